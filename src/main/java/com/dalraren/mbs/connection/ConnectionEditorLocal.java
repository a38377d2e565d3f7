/*
 * Local connection config editing for in-container callers. Unlike the remote view, it saves an
 * already built ConnectionConfigEntity instead of taking a Map, and it has no lookup by name.
 */
package com.dalraren.mbs.connection;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ConnectionEditorLocal {
	
	public List<String[]> getConnectionTypeNamesIds();
	public void saveConnectionConfig(ConnectionConfigEntity connConfig);
	public List<String[]> getConnectionConfigNameIdTypes();
	public boolean deleteConnectionConfig(int connConfigId);
	public List<ConnectionConfigEntity> getAllConnectionConfig();
	public List<ConnectionConfigEntity> getCxnConfigForType(String type);
}
