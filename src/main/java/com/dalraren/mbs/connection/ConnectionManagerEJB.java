/*
 * Startup singleton that owns one ManagedConnection per connection configuration id. When created,
 * it reads every configuration, manages those whose enable property is "true" and starts those
 * also flagged to start at startup. When destroyed, it stops them all. Other methods start, stop,
 * add or remove single entries, report their states, and list connection types and policy
 * connections. getAllManagedConns hands out the live map itself, which BridgeServiceEJB and
 * DataTransformerEJB iterate.
 */
package com.dalraren.mbs.connection;

import com.dalraren.mbs.api.ConnectionManager;
import com.dalraren.mbs.util.CxnHelper;
import com.dalraren.mbs.util.PropertyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Holds one ManagedConnection per connection configuration id. It starts with the module and calls
 * no other bean, so nothing calls back into it while it is being made.
 */
@Singleton
@Startup
public class ConnectionManagerEJB implements ConnectionManager, ConnectionManagerLocal {
	private static final Logger logger = Logger.getLogger(ConnectionManagerEJB.class);
	@PersistenceContext(unitName = "mbs")
	private EntityManager em;
	/**
	 * Concurrent, because the map is handed out and iterated by other beans outside this bean's
	 * lock. Meanwhile add and remove may change it, and a plain HashMap could throw
	 * ConcurrentModificationException there.
	 */
	private final Map<Integer, ManagedConnection> managedConns = new ConcurrentHashMap<Integer, ManagedConnection>();

	/**
	 * Manages every enabled configuration and starts those set to start at startup.
	 */
	@PostConstruct
	@Override
	public void run() {
		for (ConnectionConfigEntity config : em.createNamedQuery("ConnectionConfigEntity.getAll", ConnectionConfigEntity.class).getResultList()) {
			if (isSet(config, CxnHelper.RunProperty.ENABLE)) {
				ManagedConnection mc = manage(config);
				// Only configurations that passed the enable check get here; the isRunning check
				// avoids a second start.
				if (isSet(config, CxnHelper.RunProperty.START_AT_STARTUP) && !mc.isRunning()) {
					mc.start();
				}
			}
		}
	}

	/**
	 * Matches the property by name against the RunProperty name; the first match decides. Only the
	 * exact text "true" counts, so "TRUE", "yes" or a missing property all give false.
	 */
	private boolean isSet(ConnectionConfigEntity config, CxnHelper.RunProperty property) {
		for (PropertyEntity prop : config.getProperties()) {
			if (prop.getName().equals(property.getName())) {
				return "true".equals(prop.getValue());
			}
		}
		return false;
	}

	/**
	 * Creates at most one ManagedConnection per id. If the id is already managed, the old entry
	 * and the configuration it was built with are kept.
	 */
	private ManagedConnection manage(ConnectionConfigEntity config) {
		ManagedConnection mc = managedConns.get(config.getId());
		if (mc == null) {
			mc = new ManagedConnection(config);
			managedConns.put(config.getId(), mc);
		}
		return mc;
	}

	@PreDestroy
	@Override
	public void stop() {
		for (ManagedConnection mc : managedConns.values()) {
			// Calls stop on every entry, running or not.
			mc.stop();
		}
	}

	@Override
	public Map<Integer, ManagedConnection> getAllManagedConns() {
		return managedConns;
	}

	@Override
	public ManagedConnection getManagedConn(int connConfigId) {
		return managedConns.get(connConfigId);
	}

	@Override
	public void startManagedConnections() {
		for (ManagedConnection mc : managedConns.values()) {
			// Unlike run, this starts every entry without checking enable, start-at-startup or
			// isRunning.
			mc.start();
		}
	}

	@Override
	public void startManagedConnection(int connConfigId) {
		ManagedConnection mc = managedConns.get(connConfigId);
		// An unknown id is ignored silently, here and in stopManagedConnection.
		if (mc != null) {
			mc.start();
		}
	}

	@Override
	public void stopManagedConnection(int connConfigId) {
		ManagedConnection mc = managedConns.get(connConfigId);
		if (mc != null) {
			mc.stop();
		}
	}

	@Override
	public void addManagedConnection(String cxnConfigName) {
		// Unlike run, this neither checks the enable property nor starts the new connection;
		// callers start it by id.
		List<ConnectionConfigEntity> found = em.createNamedQuery("ConnectionConfigEntity.findByName", ConnectionConfigEntity.class)
				.setParameter("name", cxnConfigName).getResultList();
		if (found.isEmpty()) {
			logger.warn("No connection configuration named " + cxnConfigName);
		} else {
			manage(found.get(0));
		}
	}

	@Override
	public void removeManagedConnection(int connConfigId) {
		// Removed first, so no other caller can fetch the connection while it is being stopped.
		ManagedConnection mc = managedConns.remove(connConfigId);
		if (mc != null) {
			mc.stop();
		}
	}

	@Override
	public List<ConnectionState> getConnectionStates() {
		List<ConnectionState> states = new ArrayList<ConnectionState>();
		for (ManagedConnection mc : managedConns.values()) {
			// Each state is copied now, so the list does not follow later changes.
			states.add(new ConnectionState(mc));
		}
		return states;
	}

	@Override
	public List<ConnectionTypeEntity> getAllConnTypes() {
		return em.createNamedQuery("ConnectionTypeEntity.getAll", ConnectionTypeEntity.class).getResultList();
	}

	@Override
	public ConnectionTypeEntity getConnType(String name) {
		List<ConnectionTypeEntity> found = em.createNamedQuery("ConnectionTypeEntity.findByName", ConnectionTypeEntity.class)
				.setParameter("name", name).getResultList();
		// Type names are unique, so the list holds at most one; none gives null.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public List<PolicyConnectionEntity> getPolicyConnections() {
		return em.createNamedQuery("PolicyConnectionEntity.getAll", PolicyConnectionEntity.class).getResultList();
	}
}
