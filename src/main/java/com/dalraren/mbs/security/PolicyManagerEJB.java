/*
 * Stateless bean for security policies and the filter XML each policy connection receives. Add and
 * edit copy a form map of name, description, four topic collections and role names onto a policy.
 * createPolicyXML gathers, for every user reached through an applied policy's roles, the union of
 * topics per message type. It passes that map, the sorted user names and two connection settings
 * to PolicyXMLBuilder. pushPolicyUpdate rebuilds the XML for each policy connection that applies a
 * given policy. It sends the XML as a publish message through the running managed connection with
 * the same id.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.connection.ConnectionManagerLocal;
import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.mbs.connection.PolicyConnectionEntity;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.util.Helper;
import com.dalraren.mbs.util.PolicyHelper;
import com.dalraren.mbs.util.TopicEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Keeps the security policies, builds each policy connection's filter XML and pushes it.
 */
@Stateless
public class PolicyManagerEJB implements PolicyManager {
	private static final Logger logger = Logger.getLogger(PolicyManagerEJB.class);
	/**
	 * Subject of every update message pushPolicyUpdate sends.
	 */
	private static final String CONTROL_TOPIC = "NIRVANA-CONTROL-MSG";
	@PersistenceContext(unitName = "mbs")
	private EntityManager em;
	@EJB
	private RoleManagerLocal roleManager;
	@EJB
	private ConnectionManagerLocal connectionManager;

	@Override
	public boolean addPolicy(Map map) {
		try {
			PolicyEntity policy = new PolicyEntity();
			setValues(policy, map);
			em.persist(policy);
			// The flush runs the insert inside the try, so a failure is logged and returns false.
			em.flush();
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	@Override
	public boolean editPolicy(Map map, int id) {
		try {
			PolicyEntity policy = em.find(PolicyEntity.class, id);
			// An unknown id gives null here and setValues then throws NullPointerException. The
			// catch turns that into false.
			setValues(policy, map);
			em.flush();
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	private void setValues(PolicyEntity policy, Map map) {
		policy.setName((String) map.get(PolicyHelper.NAME));
		policy.setDescription((String) map.get(PolicyHelper.DESCRIPTION));
		policy.setPublishTopics(topics(map, PolicyHelper.PUBLISH_TOPICS));
		policy.setSubscribeTopics(topics(map, PolicyHelper.SUBSCRIBE_TOPICS));
		policy.setRequestTopics(topics(map, PolicyHelper.REQUEST_TOPICS));
		policy.setReplyTopics(topics(map, PolicyHelper.REPLY_TOPICS));
		// Roles are rebuilt from names on each add or edit, so the stored set is exactly the
		// submitted list. A missing key clears the roles.
		Set<RoleEntity> roles = new HashSet<RoleEntity>();
		if (map.get(PolicyHelper.ROLES) != null) {
			for (String roleName : (Collection<String>) map.get(PolicyHelper.ROLES)) {
				roles.add(roleManager.findRole(roleName));
			}
		}
		policy.setRoles(roles);
	}

	private Set<TopicEntity> topics(Map map, String key) {
		Collection<TopicEntity> topics = (Collection<TopicEntity>) map.get(key);
		// Copied into a new set, so the policy does not share the form's collection. A missing key
		// gives an empty set, which clears that topic kind on edit.
		return topics == null ? new HashSet<TopicEntity>() : new HashSet<TopicEntity>(topics);
	}

	@Override
	public boolean deletePolicy(int id) {
		// A bulk JPQL delete. It returns true when at least one row went, and bypasses
		// already-loaded PolicyEntity instances.
		return em.createNamedQuery("PolicyEntity.delete").setParameter("id", id).executeUpdate() > 0;
	}

	@Override
	public PolicyEntity findPolicy(String name) {
		List<PolicyEntity> found = em.createNamedQuery("PolicyEntity.findByName", PolicyEntity.class).setParameter("name", name).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public PolicyEntity findPolicyById(String id) {
		// The id comes as text; non-numeric input throws NumberFormatException.
		return em.find(PolicyEntity.class, Integer.parseInt(id));
	}

	@Override
	public List<PolicyEntity> findPolicyForRoles(Set<String> roles) {
		return em.createNamedQuery("PolicyEntity.findByRoles", PolicyEntity.class).setParameter("roles", roles).getResultList();
	}

	@Override
	public List<PolicyEntity> getAll() {
		return em.createNamedQuery("PolicyEntity.getAll", PolicyEntity.class).getResultList();
	}

	/**
	 * The policies a connection applies: those listed in selectedPolicies for SOME, else all.
	 */
	private List<PolicyEntity> appliedPolicies(PolicyConnectionEntity connection) {
		// Any value other than the exact name SOME, including null, applies every policy.
		if (!PolicyHelper.ApplyPolicyChoice.SOME.name().equals(connection.getPoliciesToApply())) {
			return getAll();
		}
		List<PolicyEntity> policies = new ArrayList<PolicyEntity>();
		// selectedPolicies is a CSV of ids, e.g. "3,7" gives policies 3 and 7. Ids with no policy
		// are skipped, and a non-numeric id throws NumberFormatException.
		for (String id : Helper.getListFromCSV(connection.getSelectedPolicies())) {
			PolicyEntity policy = em.find(PolicyEntity.class, Integer.parseInt(id));
			if (policy != null) {
				policies.add(policy);
			}
		}
		return policies;
	}

	@Override
	public String createPolicyXML(PolicyConnectionEntity connection) {
		// One inner map per message type is made up front, so addTopics can fetch any type's map
		// without a null check.
		Map<String, Map<String, Set<TopicEntity>>> usersTopics = new HashMap<String, Map<String, Set<TopicEntity>>>();
		for (PolicyHelper.MessageType type : PolicyHelper.MessageType.values()) {
			usersTopics.put(type.toString(), new HashMap<String, Set<TopicEntity>>());
		}
		// A TreeSet keeps each user once and in name order, even when several roles or policies
		// reach the same user.
		Set<String> users = new TreeSet<String>();
		for (PolicyEntity policy : appliedPolicies(connection)) {
			for (RoleEntity role : policy.getRoles()) {
				for (UserEntity user : role.getUsers()) {
					users.add(user.getUserName());
					addTopics(usersTopics, PolicyHelper.MessageType.PUBLISH, user, policy.getPublishTopics());
					addTopics(usersTopics, PolicyHelper.MessageType.SUBSCRIBE, user, policy.getSubscribeTopics());
					addTopics(usersTopics, PolicyHelper.MessageType.REQUEST, user, policy.getRequestTopics());
					addTopics(usersTopics, PolicyHelper.MessageType.REPLY, user, policy.getReplyTopics());
				}
			}
		}
		// The connection's security server and policy manager values are passed through to the XML
		// as they are.
		return new PolicyXMLBuilder().createXML(usersTopics, users, connection.getSecurityServer(), connection.getPolicyManager());
	}

	private void addTopics(Map<String, Map<String, Set<TopicEntity>>> usersTopics, PolicyHelper.MessageType type, UserEntity user,
			Set<TopicEntity> topics) {
		Map<String, Set<TopicEntity>> typeTopics = usersTopics.get(type.toString());
		// The user's set is created on first sight, and later policies add into the same set.
		// Every reached user therefore has an entry for every type, possibly empty.
		if (!typeTopics.containsKey(user.getUserName())) {
			typeTopics.put(user.getUserName(), new HashSet<TopicEntity>());
		}
		typeTopics.get(user.getUserName()).addAll(topics);
	}

	/**
	 * Sends the filter XML to every policy connection that applies the policy; false when the policy
	 * is unknown or one of those connections is not running.
	 */
	@Override
	public boolean pushPolicyUpdate(int policyId) {
		// An unknown policy returns false before any connection is looked at.
		if (em.find(PolicyEntity.class, policyId) == null) {
			return false;
		}
		boolean pushed = true;
		for (PolicyConnectionEntity connection : em.createNamedQuery("PolicyConnectionEntity.getAll", PolicyConnectionEntity.class).getResultList()) {
			boolean applies = false;
			for (PolicyEntity policy : appliedPolicies(connection)) {
				// Checks every applied policy without stopping early; one matching id is enough.
				applies |= policy.getId() == policyId;
			}
			if (!applies) {
				continue;
			}
			// The managed connection is looked up by the policy connection's own id. A policy
			// connection therefore reaches the managed connection whose configuration has the same
			// id.
			ManagedConnection mc = connectionManager.getManagedConn(connection.getId());
			if (mc == null || !mc.isRunning()) {
				logger.warn("Policy update not sent, connection not running => " + connection.getName());
				// One missing or stopped connection makes the result false, but the loop still
				// sends to the rest.
				pushed = false;
				continue;
			}
			CommonMessage message = new CommonMessage();
			message.setType(PolicyHelper.MessageType.PUBLISH.name());
			message.setSubject(CONTROL_TOPIC);
			// A single STRING field carries the XML built for this connection, so each connection
			// gets its own user and topic list.
			message.addField("POLICY-XML", "STRING", createPolicyXML(connection));
			mc.getBridgeService().sendMessage(message);
		}
		return pushed;
	}
}
