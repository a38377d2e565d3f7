/*
 * Stateless bean that keeps connection configurations in the database. Form input arrives as a raw
 * map keyed by the CxnHelper constants, and setValues copies it into a new or found entity. Adds
 * flush at once, so a database error becomes a false result. Edits change a managed entity and
 * reach the database when the container transaction commits. Listing methods flatten types and
 * configurations into string arrays for forms. The other methods fetch, merge, delete or look up
 * configurations by type name or name.
 */
package com.dalraren.mbs.connection;

import com.dalraren.mbs.api.ConnectionEditor;
import com.dalraren.mbs.util.CxnHelper;
import com.dalraren.mbs.util.PropertyEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Keeps the connection configurations in the database.
 */
@Stateless
public class ConnectionEditorEJB implements ConnectionEditor, ConnectionEditorLocal {
	private static final Logger logger = Logger.getLogger(ConnectionEditorEJB.class);
	@PersistenceContext(unitName = "mbs")
	private EntityManager em;

	@Override
	public List<String[]> getConnectionTypeNamesIds() {
		List<String[]> namesIds = new ArrayList<String[]>();
		for (ConnectionTypeEntity type : em.createNamedQuery("ConnectionTypeEntity.getAll", ConnectionTypeEntity.class).getResultList()) {
			// Each array is {type name, type id as text}, in id order.
			namesIds.add(new String[] { type.getName(), String.valueOf(type.getId()) });
		}
		return namesIds;
	}

	@Override
	public List<String[]> getConnectionConfigNameIdTypes() {
		List<String[]> nameIdTypes = new ArrayList<String[]>();
		for (ConnectionConfigEntity config : getAllConnectionConfig()) {
			// Each array is {config name, config id as text, type name}.
			nameIdTypes.add(new String[] { config.getName(), String.valueOf(config.getId()), config.getType().getName() });
		}
		return nameIdTypes;
	}

	@Override
	public boolean deleteConnectionConfig(int connConfigId) {
		ConnectionConfigEntity config = em.find(ConnectionConfigEntity.class, connConfigId);
		if (config == null) {
			return false;
		}
		// Only marks the row for removal; the delete happens when the transaction commits. An
		// unknown id returns false.
		em.remove(config);
		return true;
	}

	@Override
	public List<ConnectionConfigEntity> getAllConnectionConfig() {
		return em.createNamedQuery("ConnectionConfigEntity.getAll", ConnectionConfigEntity.class).getResultList();
	}

	@Override
	public boolean addConnectionConfig(Map map) {
		ConnectionConfigEntity config = new ConnectionConfigEntity();
		if (!setValues(config, map)) {
			return false;
		}
		try {
			em.persist(config);
			// The flush runs the insert inside the try, so a failure such as a duplicate name is
			// logged and returns false.
			em.flush();
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	@Override
	public boolean editConnectionConfig(Map map, int connConfigId) {
		ConnectionConfigEntity config = em.find(ConnectionConfigEntity.class, connConfigId);
		// An unknown id returns false without calling setValues. A found entity is managed, so its
		// new values are written at commit.
		return config != null && setValues(config, map);
	}

	/**
	 * Copies the form map into config and stamps its last update; false when the type is unknown.
	 */
	private boolean setValues(ConnectionConfigEntity config, Map map) {
		ConnectionTypeEntity type;
		try {
			// The value must be a String holding a decimal id, e.g. "7" finds type 7. Null or
			// non-numeric text throws NumberFormatException, which is treated like an unknown
			// type.
			type = em.find(ConnectionTypeEntity.class, Integer.parseInt((String) map.get(CxnHelper.CONNECTION_TYPE_ID)));
		} catch (NumberFormatException ex) {
			type = null;
		}
		if (type == null) {
			logger.warn("No connection type " + map.get(CxnHelper.CONNECTION_TYPE_ID));
			return false;
		}
		// The type is checked before anything is copied, so a false return leaves config
		// unchanged.
		Set<PropertyEntity> properties = new HashSet<PropertyEntity>();
		// Optional. Without it the configuration ends up with no properties, since the old set is
		// replaced. For example {"host":"a","port":"1"} gives two PropertyEntity values.
		Map<String, String> values = (Map<String, String>) map.get(CxnHelper.PROPERTIES);
		if (values != null) {
			for (Map.Entry<String, String> value : values.entrySet()) {
				properties.add(new PropertyEntity(value.getKey(), value.getValue()));
			}
		}
		config.setName((String) map.get(CxnHelper.NAME));
		config.setDescription((String) map.get(CxnHelper.DESCRIPTION));
		config.setType(type);
		config.setProperties(properties);
		config.setLastUpdate(new Date());
		return true;
	}

	@Override
	public void saveConnectionConfig(ConnectionConfigEntity connConfig) {
		// merge copies the state of a possibly detached configuration into the persistence
		// context. The argument itself does not become managed.
		em.merge(connConfig);
	}

	@Override
	public List<ConnectionConfigEntity> getCxnConfigForType(String type) {
		// The type is matched by type name, e.g. the name shown by getConnectionTypeNamesIds.
		return em.createNamedQuery("ConnectionConfigEntity.findByType", ConnectionConfigEntity.class).setParameter("type", type).getResultList();
	}

	@Override
	public ConnectionConfigEntity findByName(String name) {
		List<ConnectionConfigEntity> found = em.createNamedQuery("ConnectionConfigEntity.findByName", ConnectionConfigEntity.class)
				.setParameter("name", name).getResultList();
		// Names are unique, so the list holds at most one; an empty list gives null.
		return found.isEmpty() ? null : found.get(0);
	}
}
