/*
 * Adapts the inherited Header message to the BridgeMessage interface and records which managed
 * connection a message came from. That link is transient, so serialization drops it. Header
 * supplies the remaining interface methods.
 */
package com.dalraren.mbs.data;

import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.nexus.gmsec.Header;

public class CommonMessage extends Header implements BridgeMessage {
	private transient ManagedConnection connectionSource;//source connection
	
	public CommonMessage() {
		super();		
	}
	
	public CommonMessage(String contents) {
		super(contents);
	}

	@Override
	public void setConnectionSource(ManagedConnection mc) {
		connectionSource = mc;
	}
	
	@Override
	public ManagedConnection getConnectionSource() {
		return connectionSource;
	}
}
