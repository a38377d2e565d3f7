/*
 * Routes queued bridge messages from their source connection to every other running connection
 * that wants them. Producers enqueue through addMessageToProcess. Each run takes one item and
 * passes it to processMessage, which pre-processes the message, converts it to a common message
 * and then re-encodes it for each destination. The queue and its capacity are class-wide and fixed
 * when the class first loads.
 */
package com.dalraren.mbs.bridge;

import com.dalraren.mbs.api.BridgeConnection;
import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.data.DataTransformerLocal;
import com.dalraren.mbs.security.AttributeManagerLocal;
import com.dalraren.mbs.statistics.StatisticsSnapshot;
import com.dalraren.mbs.util.App;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class BridgeServiceWorker implements Runnable {
	
	private Logger logger = Logger.getLogger(BridgeServiceWorker.class);
	private static int mQueueSize = 100;
	/**
	 * Shared by every worker and producer; fairness makes blocked put and take callers proceed in
	 * arrival order.
	 */
	private static final ArrayBlockingQueue<BridgeMessageToProcess> msgQueue;
	
	private static  class BridgeMessageToProcess{
		public BridgeMessage bridgeMessage;
		public int connConfigID;
		public DataTransformerLocal dataXform;
		public Map<Integer, ManagedConnection> connections;
		
		public BridgeMessageToProcess(BridgeMessage bMessage, int cxnConfigId, Map<Integer, ManagedConnection> mConnections, DataTransformerLocal dataTransform) {
			this.bridgeMessage = bMessage;
			this.connConfigID = cxnConfigId;
			this.connections = mConnections;
			this.dataXform = dataTransform;
		}
	}
	
	
	// Queue size comes from the attribute manager when it can be looked up
	static {
		AttributeManagerLocal attrManager = null;
		try {
			attrManager =
					(AttributeManagerLocal) App.webContext().lookup("AttributeManagerEJBLocal");
		} catch (NamingException ne) {
			System.out.println("BridgeServiceWorker null lookup of AttributeManager");
			ne.printStackTrace();
		}
		
		if (null != attrManager) {
			mQueueSize = attrManager.processBridgeMessageQueueSize();
		}	
		// The capacity must be positive; otherwise this constructor throws
		// IllegalArgumentException and the class fails to initialize.
		msgQueue = new ArrayBlockingQueue<BridgeMessageToProcess>(mQueueSize, true);
	}
	
	public BridgeServiceWorker() {
		
		
	}
	
	
	
	/**
	 * Blocks while the queue is full; if the caller is interrupted while waiting, the message is
	 * dropped after its stack trace is printed.
	 */
	public static void addMessageToProcess(BridgeMessage bm, int ccId, Map<Integer, ManagedConnection> mCxns, DataTransformerLocal dt) {
		try {
			msgQueue.put(new BridgeMessageToProcess(bm,ccId, mCxns, dt));
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Handles exactly one message per call, blocking until one arrives; an interrupt during take
	 * ends the call with nothing processed.
	 */
	@Override
	public void run() {
		
		try{
			processMessage(msgQueue.take());
		} catch (InterruptedException ex) {
			logger.error(ex);
		}
	}
	

	public void processMessage(BridgeMessageToProcess msg) {
		CommonMessage cm = null;
		BridgeMessage bm = msg.bridgeMessage;
		int connConfigID = msg.connConfigID;
		DataTransformerLocal dataXform = msg.dataXform;
		Map<Integer, ManagedConnection> connections = msg.connections;
		
		ManagedConnection mc = connections.get(connConfigID);
		BridgeConnection bc = mc.getBridgeService();
		logger.info("Processing bridge message for connection => "+mc.connInfo());					
		// The common message is built from the pre-processed form, not from the message as queued.
		if (bc.hasPreProcessor()) {
			bm = bc.preProcessMessage(bm);
		}
		
		cm = dataXform.transformBr2Com(bm, connConfigID);
		if (null == cm) {
			logger.warn("Failed to create common message for connection => "+mc.connInfo());
			return;
		}
		
		logger.info("Common message transformation ...\n" + cm.toXML());
	
		// Pump the message to all configured destinations
		for (Map.Entry<Integer, ManagedConnection> conn : connections.entrySet()) {
			int bridgeId = conn.getKey();
			BridgeConnection bridgeSvc = conn.getValue().getBridgeService();
			StatisticsSnapshot bridgeStats = bridgeSvc.getLatestStatistics();
				
			// Do not send data back to the source bridge
			logger.info("Does connection want message => source=" + connConfigID + ", destination="+bridgeStats.connInfo());
			// Example: with connections 1, 2 and 3 and a message from 1, only 2 and 3 are checked,
			// and each one only if its latest statistics report it as running.
			if (bridgeId != connConfigID && bridgeStats.isRunning()) {
				if ( bridgeSvc.wantsMessage(cm)) {
					try {
						logger.info("Sending message on connection => "+bridgeStats.connInfo());
						// Transform the common message for the destination bridge
						BridgeMessage bm2 = dataXform.transformCom2Br(cm, bridgeId);
						if(null != bm2) {
							
							bridgeSvc.sendMessage(bm2);
						}
						else {
							logger.warn("Failed to transform bridge message");
						} 
					} catch (Exception e) {
						logger.error("Failed to process message for connection => "+mc.connInfo(),e);
					}
				}
				
			}
		}
	}
}
