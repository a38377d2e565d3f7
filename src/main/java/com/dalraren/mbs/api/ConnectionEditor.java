/*
 * Remote operations to create, edit, delete and look up stored connection configurations. Add and
 * edit take untyped Maps rather than entities, and the list views return String arrays. Lookups
 * are by connection type or by config name.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.connection.ConnectionConfigEntity;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

@Remote
public interface ConnectionEditor {
	
	public List<String[]> getConnectionTypeNamesIds();
	public List<String[]> getConnectionConfigNameIdTypes();
	public boolean deleteConnectionConfig(int connConfigId);
	public List<ConnectionConfigEntity> getAllConnectionConfig();
	public boolean addConnectionConfig(Map map);
	public boolean editConnectionConfig(Map map, int connConfigId);
	public List<ConnectionConfigEntity> getCxnConfigForType(String type);
	public ConnectionConfigEntity findByName(String name);
}
