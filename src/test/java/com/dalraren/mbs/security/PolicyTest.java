/*
 * Tests the topic catalogue, policies, the generated policy XML and pushing policy updates, all
 * against the embedded server. setUp creates users alice and bob, roles opsrole and engrole with
 * one member each, and two policies. P1 belongs to opsrole, publishing T1 with a rate and
 * subscribing to T2; P2 belongs to engrole, requesting T3. This state is made once per class and
 * shared by all tests. Tests that add policies or connections delete them again so that the counts
 * elsewhere still hold. Connections are created and run through ConnectionTest's static helpers.
 */
package com.dalraren.mbs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;
import com.dalraren.mbs.connection.ConnectionTest;
import com.dalraren.mbs.connection.PolicyConnectionEntity;
import com.dalraren.mbs.util.PolicyHelper;
import com.dalraren.mbs.util.TopicEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PolicyTest {

	private static PolicyManager policies;
	private static PolicyTopicManager topics;
	/**
	 * Id of P1, used for selecting it on connections and for pushing updates.
	 */
	private static int p1;

	@BeforeClass
	public static void setUp() throws Exception {
		policies = MBSServer.lookup(PolicyManagerEJB.class, PolicyManager.class);
		topics = MBSServer.lookup(PolicyTopicManagerEJB.class, PolicyTopicManager.class);
		UserManager users = MBSServer.lookup(UserManagerEJB.class, UserManager.class);
		RoleManager roles = MBSServer.lookup(RoleManagerEJB.class, RoleManager.class);
		// ConnectionTest's @BeforeClass does not run for this class, so its lookUp is called to
		// fill the editor and manager fields used below.
		ConnectionTest.lookUp();
		// addUser returns the new id, which role membership takes as a string.
		int alice = users.addUser(UserRoleTest.user("alice"));
		int bob = users.addUser(UserRoleTest.user("bob"));
		assertTrue(roles.addRole("opsrole", Arrays.asList(String.valueOf(alice))));
		assertTrue(roles.addRole("engrole", Arrays.asList(String.valueOf(bob))));
		assertTrue(policies.addPolicy(policy("P1", "opsrole", PolicyHelper.PUBLISH_TOPICS, topic("T1", "k1", "10/Second"),
				PolicyHelper.SUBSCRIBE_TOPICS, topic("T2", "k2", null))));
		assertTrue(policies.addPolicy(policy("P2", "engrole", PolicyHelper.REQUEST_TOPICS, topic("T3", "k3", null))));
		p1 = policies.findPolicy("P1").getId();
	}

	static TopicEntity topic(String name, String key, String rate) {
		TopicEntity topic = new TopicEntity();
		topic.setTopic(name);
		topic.setKey(key);
		topic.setRate(rate);
		return topic;
	}

	/**
	 * The policy form map; topic sets are given as key, topic pairs.
	 */
	static Map<String, Object> policy(String name, String role, Object... topicSets) {
		// Arguments after the role alternate between a PolicyHelper key and a TopicEntity, each
		// stored as a one-element HashSet. Example: (PUBLISH_TOPICS, T1) gives
		// {PUBLISH_TOPICS=[T1]}.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(PolicyHelper.NAME, name);
		map.put(PolicyHelper.DESCRIPTION, "about " + name);
		// A mutable HashSet, so a test can replace the roles as keepsPolicies does for P3.
		map.put(PolicyHelper.ROLES, new HashSet<String>(Collections.singleton(role)));
		for (int i = 0; i < topicSets.length; i += 2) {
			map.put((String) topicSets[i], new HashSet<Object>(Collections.singleton(topicSets[i + 1])));
		}
		return map;
	}

	/**
	 * Keyed by the Topic enum names, which are the keys setValues reads in PolicyTopicManagerEJB.
	 */
	static Map<String, String> catalogueTopic(String name, String key, String rate) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(PolicyHelper.Topic.TOPIC.toString(), name);
		map.put(PolicyHelper.Topic.KEY.toString(), key);
		map.put(PolicyHelper.Topic.RATE.toString(), rate);
		return map;
	}

	static PolicyConnectionEntity policyConnection(String name) {
		// Linear scan that returns null when no policy connection has the name.
		for (PolicyConnectionEntity connection : ConnectionTest.manager.getPolicyConnections()) {
			if (connection.getName().equals(name)) {
				return connection;
			}
		}
		return null;
	}

	/**
	 * A GMSEC connection carrying the security properties. apply is "SOME" with the selected
	 * policy ids, or "ALL" with an empty selection.
	 */
	static int addPolicyConnection(String name, String apply, String selected) {
		return ConnectionTest.add(name, ConnectionTest.GMSEC, PolicyHelper.SECURITY_TYPE, "Nirvana Security",
				PolicyHelper.SECURITY_SERVER, "sec-host", PolicyHelper.POLICY_MANAGER, "pm-host", PolicyHelper.POLICY_MANAGER_PORT, "9000",
				PolicyHelper.POLICIES_TO_APPLY, apply, PolicyHelper.SELECTED_POLICIES, selected);
	}

	@Test
	public void keepsTheTopicCatalogue() {
		assertTrue(topics.addTopic(catalogueTopic("CAT.ONE", "k1", "1/Second")));
		assertTrue(topics.addTopic(catalogueTopic("CAT.TWO", "k2", null)));
		assertTrue(topics.addTopic(catalogueTopic("CAT.THREE", "k3", null)));
		int two = topics.findTopic("CAT.TWO").getId();
		assertTrue(topics.editTopic(catalogueTopic("CAT.TWO", "k2b", "5/Second"), two));
		assertEquals("k2b", topics.findTopic("CAT.TWO").getKey());
		assertTrue(topics.deleteTopic(two));
		assertNull(topics.findTopic("CAT.TWO"));
		// Three added and one deleted leaves two, which assumes the catalogue was empty
		// beforehand.
		assertEquals(2, topics.getAllTopics().size());

		// The deleted id can be neither deleted nor edited again.
		assertFalse(topics.deleteTopic(two));
		assertFalse(topics.editTopic(catalogueTopic("CAT.TWO", "k", null), two));
	}

	@Test
	public void keepsPolicies() {
		int p2 = policies.findPolicy("P2").getId();
		Map<String, Object> edited = policy("P2", "engrole", PolicyHelper.REQUEST_TOPICS, topic("T3", "k3", null));
		edited.put(PolicyHelper.DESCRIPTION, "edited");
		assertTrue(policies.editPolicy(edited, p2));
		assertEquals("edited", policies.findPolicy("P2").getDescription());
		assertEquals("P1", policies.findPolicyById(String.valueOf(p1)).getName());
		// Returns the policies held by any of the given roles.
		List<PolicyEntity> forOps = policies.findPolicyForRoles(Collections.singleton("opsrole"));
		assertEquals(1, forOps.size());
		assertEquals("P1", forOps.get(0).getName());
		assertEquals(2, policies.findPolicyForRoles(new HashSet<String>(Arrays.asList("opsrole", "engrole"))).size());
		assertEquals(2, policies.getAll().size());

		// A policy name already in use is refused.
		assertFalse(policies.addPolicy(policy("P1", "engrole")));
		Map<String, Object> both = policy("P3", "engrole");
		both.put(PolicyHelper.ROLES, new HashSet<String>(Arrays.asList("opsrole", "engrole")));
		assertTrue(policies.addPolicy(both));
		// Gives 3 and not 4, so P3, which matches both roles, is listed only once.
		assertEquals(3, policies.findPolicyForRoles(new HashSet<String>(Arrays.asList("opsrole", "engrole"))).size());
		int p3 = policies.findPolicy("P3").getId();
		// Removing P3 restores the two policies other tests expect.
		assertTrue(policies.deletePolicy(p3));
		assertFalse(policies.deletePolicy(p3));
		assertEquals(2, policies.getAll().size());
	}

	@Test
	public void buildsFilterXmlForSomeAndAllPolicies() {
		int id = addPolicyConnection("filter-conn", "SOME", String.valueOf(p1));
		PolicyConnectionEntity connection = policyConnection("filter-conn");
		assertEquals("sec-host pm-host 9000 SOME", connection.getSecurityServer() + " " + connection.getPolicyManager() + " "
				+ connection.getPolicyManagerPort() + " " + connection.getPoliciesToApply());
		String some = policies.createPolicyXML(connection);
		// P1 belongs to opsrole, whose member alice becomes a master client; bob is absent because
		// P2 is not selected.
		assertTrue(some, some.contains("<MasterClientList challenge=\"NoChallenge\" response=\"NoChallenge\" user=\"alice\"/>"));
		assertTrue(some, some.contains("<PublishTopics key=\"k1\" rate=\"10/Second\" topic=\"T1\"/>"));
		assertTrue(some, some.contains("topic=\"NIRVANA-CONTROL-MSG\""));
		// T2 has a null rate, so the rate attribute is left out.
		assertTrue(some, some.contains("<SubscribeTopics key=\"k2\" topic=\"T2\"/>"));
		assertTrue(some, some.contains("<MasterSecList secname=\"sec-host\"/><MasterPolicyManagers addr=\"pm-host\"/>"));
		assertTrue(some, some.contains("<SecRelay secname=\"sec-host\"/>"));
		assertFalse(some, some.contains("bob"));

		// ALL includes every policy, so bob and T3 from P2 appear as well.
		addPolicyConnection("filter-all", "ALL", "");
		String all = policies.createPolicyXML(policyConnection("filter-all"));
		assertTrue(all, all.contains("<bob><Connect allow=\"yes\"/>"));
		assertTrue(all, all.contains("<RequestTopics key=\"k3\" topic=\"T3\"/>"));
		assertTrue(all, all.contains("<alice>"));
		// Deleting both connections keeps them out of later policy connection lists.
		assertTrue(ConnectionTest.editor.deleteConnectionConfig(id));
		assertTrue(ConnectionTest.editor.deleteConnectionConfig(ConnectionTest.editor.findByName("filter-all").getId()));
	}

	@Test
	public void pushesToRunningPolicyConnections() {
		int id = addPolicyConnection("push-conn", "SOME", String.valueOf(p1));
		ConnectionTest.manager.addManagedConnection("push-conn");
		ConnectionTest.manager.startManagedConnection(id);
		// The push succeeds because a running connection uses P1, and one message is counted at
		// once without polling.
		assertTrue(policies.pushPolicyUpdate(p1));
		assertEquals(1, ConnectionTest.sent(id));

		ConnectionTest.manager.stopManagedConnection(id);
		// With the connection stopped, and for an unknown policy id, the push answers false and
		// sends nothing more.
		assertFalse(policies.pushPolicyUpdate(p1));
		assertFalse(policies.pushPolicyUpdate(999999));
		assertEquals(1, ConnectionTest.sent(id));
		assertTrue(ConnectionTest.editor.deleteConnectionConfig(id));
	}
}
