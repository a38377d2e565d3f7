/*
 * Tests attribute management through the remote view and the seeded settings through the local
 * view. Attributes are given as name, type, value and field maps. Those with a null field are
 * global and appear in getAllAttributes; those with a field appear only through
 * findFieldAttributes. Edit and delete by an id that no longer exists answer false.
 */
package com.dalraren.mbs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;
import com.dalraren.mbs.util.App;
import com.dalraren.mbs.util.AttrHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AttributeManagerTest {

	/**
	 * A null field makes the attribute global.
	 */
	static Map<String, String> attribute(String name, String type, String value, String field) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("name", name);
		values.put("type", type);
		values.put("value", value);
		values.put("field", field);
		return values;
	}

	/**
	 * Exact-name linear search that returns null when no attribute matches.
	 */
	static AttributeEntity find(List<AttributeEntity> attributes, String name) {
		for (AttributeEntity attribute : attributes) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	@Test
	public void keepsGlobalAndFieldAttributes() throws Exception {
		AttributeManager manager = MBSServer.lookup(AttributeManagerEJB.class, AttributeManager.class);
		assertEquals("Internal Directory Service", find(manager.getAllAttributes(), AttrHelper.USER_DS).getValue());

		assertTrue(manager.add(attribute("Retry Limit", "Number", "3", null)));
		assertTrue(manager.add(attribute("Color", "String", "red", "topicField")));
		assertEquals("red", find(manager.findFieldAttributes("topicField"), "Color").getValue());
		// A field attribute does not appear among the global attributes.
		assertEquals(null, find(manager.getAllAttributes(), "Color"));

		AttributeEntity retry = find(manager.getAllAttributes(), "Retry Limit");
		assertTrue(manager.edit(attribute("Retry Limit", "Number", "5", null), retry.getId()));
		assertEquals("5", find(manager.getAllAttributes(), "Retry Limit").getValue());
		assertTrue(manager.delete(retry.getId()));
		assertEquals(null, find(manager.getAllAttributes(), "Retry Limit"));

		// Deleting again, or editing the deleted id, both answer false.
		assertFalse(manager.delete(retry.getId()));
		assertFalse(manager.edit(attribute("Retry Limit", "Number", "5", null), retry.getId()));
	}

	@Test
	public void answersTheSeededSettings() throws Exception {
		// The local view is looked up directly, bypassing MBSServer.lookup, so the server has to
		// be started first.
		MBSServer.start();
		AttributeManagerLocal local = (AttributeManagerLocal) App.webContext().lookup("AttributeManagerEJBLocal");
		assertEquals(AttrHelper.UserDS.INTERNAL.getLabel(), local.configuredUserService());
		assertEquals(AttrHelper.RoleDS.INTERNAL.getLabel(), local.configuredRoleService());
		assertEquals(AttrHelper.PolicyDS.INTERNAL.getLabel(), local.configuredPolicyService());
		// The seeded bridge thread pool holds 4 threads and the message queue 100 messages.
		assertEquals(4, local.processBridgeThreadPoolSize());
		assertEquals(100, local.processBridgeMessageQueueSize());
	}
}
