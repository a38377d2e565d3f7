/*
 * Stateless bean that keeps attributes in the database. Add and edit copy a map with the keys
 * "name", "type", "value" and "field" onto an entity. Add flushes at once, so errors become false.
 * An edit of a managed entity is written at commit. The typed getters each read one global
 * attribute by name through globalValue and return its text or parse it as an int.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.AttrHelper;

import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Keeps the MBS attributes in the database; the global ones tell the MBS how to run.
 */
@Stateless
public class AttributeManagerEJB implements AttributeManager, AttributeManagerLocal {
	private static final Logger logger = Logger.getLogger(AttributeManagerEJB.class);
	@PersistenceContext(unitName = "mbs")
	private EntityManager em;

	@Override
	public List<AttributeEntity> getAllAttributes() {
		// Despite the method name, only global attributes (no field) are returned.
		return em.createNamedQuery("AttributeEntity.getGlobal", AttributeEntity.class).getResultList();
	}

	@Override
	public List<AttributeEntity> findFieldAttributes(String name) {
		return em.createNamedQuery("AttributeEntity.findByField", AttributeEntity.class).setParameter("field", name).getResultList();
	}

	@Override
	public boolean add(Map<String, String> values) {
		try {
			AttributeEntity attribute = new AttributeEntity();
			setValues(attribute, values);
			em.persist(attribute);
			// The flush runs the insert inside the try, so a database error is logged and returns
			// false.
			em.flush();
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	@Override
	public boolean edit(Map<String, String> values, int attributeId) {
		AttributeEntity attribute = em.find(AttributeEntity.class, attributeId);
		if (attribute == null) {
			return false;
		}
		// Overwrites all four values. A key missing from the map sets that value to null, e.g.
		// leaving out "field" makes the attribute global.
		setValues(attribute, values);
		return true;
	}

	@Override
	public boolean delete(int attributeId) {
		AttributeEntity attribute = em.find(AttributeEntity.class, attributeId);
		if (attribute == null) {
			return false;
		}
		em.remove(attribute);
		return true;
	}

	private void setValues(AttributeEntity attribute, Map<String, String> values) {
		attribute.setName(values.get("name"));
		attribute.setType(values.get("type"));
		attribute.setValue(values.get("value"));
		attribute.setField(values.get("field"));
	}

	@Override
	public String configuredUserService() {
		return globalValue(AttrHelper.USER_DS);
	}

	@Override
	public String configuredRoleService() {
		return globalValue(AttrHelper.ROLE_DS);
	}

	@Override
	public String configuredPolicyService() {
		return globalValue(AttrHelper.POLICY_DS);
	}

	@Override
	public int processBridgeThreadPoolSize() {
		// A missing attribute gives null, and Integer.parseInt(null) throws NumberFormatException,
		// as does non-numeric text. "8" gives 8.
		return Integer.parseInt(globalValue(AttrHelper.THREAD_POOL_SIZE));
	}

	@Override
	public int processBridgeMessageQueueSize() {
		return Integer.parseInt(globalValue(AttrHelper.MESSAGE_QUEUE_SIZE));
	}

	private String globalValue(String name) {
		List<AttributeEntity> found = em.createNamedQuery("AttributeEntity.findGlobalByName", AttributeEntity.class)
				.setParameter("name", name).getResultList();
		// The query has no ORDER BY, so when several global attributes share a name, the database
		// decides which value is returned.
		return found.isEmpty() ? null : found.get(0).getValue();
	}
}
