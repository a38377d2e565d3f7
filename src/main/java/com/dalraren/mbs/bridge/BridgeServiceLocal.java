/*
 * Local counterpart of the remote bridge service interface, offering the same two operations to
 * in-container callers.
 */
package com.dalraren.mbs.bridge;

import com.dalraren.mbs.data.BridgeMessage;

import javax.ejb.Local;

@Local
public interface BridgeServiceLocal {
	
	public void loadConnections();
	public void processBridgeMsg(BridgeMessage message,
			int connConfigId);

}
