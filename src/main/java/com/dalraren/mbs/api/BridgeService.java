/*
 * Remote entry point for loading connections and for handing in a bridge message tagged with its
 * source connection config id.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.data.BridgeMessage;

import javax.ejb.Remote;

@Remote
public interface BridgeService {
	
	public void loadConnections();
	public void processBridgeMsg(BridgeMessage message,
			int connConfigId);

}
