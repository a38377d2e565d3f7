/*
 * Keeps the catalogue of policy topics in the database through the container's EntityManager.
 * Adding builds a new entity, and editing loads an existing one; both fill it through setValues
 * from a form map. Edit and delete look the topic up by id and answer false when it is absent.
 * Lookup by topic name answers the first row of a named query, or null when there is none.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.PolicyHelper;

import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Keeps the catalogue of topics that policies choose from.
 */
@Stateless
public class PolicyTopicManagerEJB implements PolicyTopicManager {
	private static final Logger logger = Logger.getLogger(PolicyTopicManagerEJB.class);
	@PersistenceContext(unitName = "mbs")
	private EntityManager em;

	@Override
	public boolean addTopic(Map map) {
		try {
			PolicyTopicEntity topic = new PolicyTopicEntity();
			setValues(topic, map);
			em.persist(topic);
			// Flushing inside the try makes insert failures, such as constraint violations,
			// surface here, where they are logged and turned into false rather than thrown at
			// commit.
			em.flush();
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	@Override
	public boolean editTopic(Map map, int id) {
		PolicyTopicEntity topic = em.find(PolicyTopicEntity.class, id);
		if (topic == null) {
			return false;
		}
		// The entity from find is managed, so the changed values are written when the transaction
		// commits without any persist call.
		setValues(topic, map);
		return true;
	}

	private void setValues(PolicyTopicEntity topic, Map map) {
		// Each value is cast to String, so a non-String value throws ClassCastException; a missing
		// key sets the field to null.
		topic.setKey((String) map.get(PolicyHelper.Topic.KEY.toString()));
		topic.setTopic((String) map.get(PolicyHelper.Topic.TOPIC.toString()));
		topic.setRate((String) map.get(PolicyHelper.Topic.RATE.toString()));
	}

	@Override
	public boolean deleteTopic(int id) {
		PolicyTopicEntity topic = em.find(PolicyTopicEntity.class, id);
		if (topic == null) {
			return false;
		}
		em.remove(topic);
		return true;
	}

	@Override
	public PolicyTopicEntity findTopic(String topic) {
		List<PolicyTopicEntity> found = em.createNamedQuery("PolicyTopicEntity.findByTopic", PolicyTopicEntity.class)
				.setParameter("topic", topic).getResultList();
		// When several rows share the topic name, only the first is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public List<PolicyTopicEntity> getAllTopics() {
		return em.createNamedQuery("PolicyTopicEntity.getAll", PolicyTopicEntity.class).getResultList();
	}
}
