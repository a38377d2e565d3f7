/*
 * Remote control surface for managed connections: start all or one by id, stop one by id, add one
 * by name, remove one by id, and read their states, the connection types and the policy connection
 * records. Unlike the local view, it never hands out the ManagedConnection objects themselves.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.connection.ConnectionState;
import com.dalraren.mbs.connection.ConnectionTypeEntity;
import com.dalraren.mbs.connection.PolicyConnectionEntity;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface ConnectionManager {

	public void run();
	public void stop();	
	public void startManagedConnections();
	public void startManagedConnection(int id);
	public void stopManagedConnection(int id);
	public void addManagedConnection(String name);
	public void removeManagedConnection(int id);
	public List<ConnectionState> getConnectionStates();
	public List<ConnectionTypeEntity> getAllConnTypes();
	public ConnectionTypeEntity getConnType(String name);
	public List<PolicyConnectionEntity> getPolicyConnections();

	
}
