/*
 * Local connection manager view that, unlike the remote one, hands out the live ManagedConnection
 * objects. It returns either all of them in a map keyed by connection config id, which is the
 * shape the worker's routing map takes, or a single one by that id.
 */
package com.dalraren.mbs.connection;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

@Local
public interface ConnectionManagerLocal {

	public void run();
	public void stop();
	public Map<Integer, ManagedConnection> getAllManagedConns();
	public ManagedConnection getManagedConn(int connConfigId);
	public void startManagedConnections();
	public void startManagedConnection(int connConfigId);
	public void stopManagedConnection(int connConfigId);
	public void addManagedConnection(String cxnConfigName);
	public void removeManagedConnection(int connConfigId);
	public List<ConnectionState> getConnectionStates();

	public List<ConnectionTypeEntity> getAllConnTypes();
	public ConnectionTypeEntity getConnType(String name);
}
