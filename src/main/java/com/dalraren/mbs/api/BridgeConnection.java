/*
 * Contract for a pluggable bridge adapter. ManagedConnection builds one by reflection from a class
 * name, so an implementation needs a public no-argument constructor. It calls configureConnection
 * and then setSource before any connect, startMessaging after a successful connect, and
 * stopMessaging before disconnect.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.connection.ConnectionConfigEntity;
import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.statistics.StatisticsSnapshot;

import java.io.Serializable;

public interface BridgeConnection extends Serializable {
	
	public boolean connect();
	public boolean disconnect();
	public void startMessaging();
	public void stopMessaging();
	public void configureConnection(ConnectionConfigEntity ccEntity);
	public void setSource(ManagedConnection mc);
	public boolean wantsMessage(CommonMessage cm);
	public void sendMessage(BridgeMessage bm);
	public boolean hasPreProcessor();
	public boolean hasPostProcessor();
	/**
	 * The worker calls this only when hasPreProcessor returns true, and it routes the returned
	 * message onward in place of the original.
	 */
	public BridgeMessage preProcessMessage(BridgeMessage message);
	public BridgeMessage postProcessMessage(BridgeMessage message);
	public StatisticsSnapshot getLatestStatistics();
	public BridgeDataTransform getDataTransform();
	
}
