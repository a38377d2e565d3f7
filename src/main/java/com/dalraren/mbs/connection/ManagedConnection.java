/*
 * Wraps one stored connection configuration together with the bridge adapter built for it, and
 * tracks whether that adapter is running. The constructor loads the adapter class named by the
 * configuration's type through reflection, configures it and gives it a back reference to this
 * wrapper. start and stop then drive the adapter's connect, messaging and disconnect calls in a
 * fixed order.
 */
package com.dalraren.mbs.connection;

import com.dalraren.mbs.api.BridgeConnection;
import com.dalraren.mbs.statistics.StatisticsSnapshot;

import org.apache.log4j.Logger;

public class ManagedConnection {
	
	Logger logger = Logger.getLogger(ManagedConnection.class);
	protected ConnectionConfigEntity connConfig;
	private BridgeConnection bridgeConn;
	boolean running;
	
	public ManagedConnection(ConnectionConfigEntity connConfig) {
		
		this.connConfig = connConfig;
		String className = connConfig.getType().getClassName();
		Class adapter = null;
		if (null != className) {
			try {
				// Any failure to load or instantiate the class is logged only at debug level and
				// leaves bridgeConn null.
				adapter = Class.forName(className);
				bridgeConn = (BridgeConnection)adapter.newInstance();
			} catch (Exception e) {
				logger.debug(e);
			}	
		}
		
		if (null != bridgeConn) {
			try {
				logger.info("Configuring connection => " + connInfo());
				bridgeConn.configureConnection(connConfig);
				bridgeConn.setSource(this);
			} catch (Exception e) {
				
				logger.error("Failed to configure bridge connection => "+connInfo(), e );
			}
		} else {
			logger.warn("Bridge connection was not instantiated => " + connInfo());
		}
		
		running = false;
	}
	
	public StatisticsSnapshot getStatisticsSnapshot() {
		return bridgeConn.getLatestStatistics();
	}
	
	public BridgeConnection getBridgeService() {
		return bridgeConn;
	}
	

	public void start() {

		try {
			logger.info("Starting managed connection => "+connInfo());
			// Messaging starts only after connect returns true; a false return or any exception
			// leaves running false.
			if (bridgeConn.connect()) {
				bridgeConn.startMessaging();
				running = true;
			} else {
				running = false;
			}
		} catch (Exception e) {
			logger.error("Failed to start managed connection => "+connInfo(), e);
			running = false;
		}
	}

	public void stop() {

		// running is cleared first, so the connection reads as stopped even if stopMessaging or
		// disconnect then fails.
		running = false;
		
		try {
			logger.info("Stopping managed connection => " + connInfo());
			bridgeConn.stopMessaging();
			bridgeConn.disconnect();
		} catch (Exception e) {
			logger.error("Failed to stop managed connection => "+connInfo(), e);
		}
	}

	public boolean isRunning() {
		return running;
	}
	
	public int getConnSource() {
		return connConfig.getId();
	}
	
	public ConnectionConfigEntity getConnConfig() {
		return connConfig;
	}
	
	public String connInfo() {
		return "["+connConfig.getId()+"] " + connConfig.getName();
	}
	
}
