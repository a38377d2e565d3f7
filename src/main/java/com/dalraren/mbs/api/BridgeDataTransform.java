/*
 * Pairs decode and encode operations between a bridge-specific form and the common form, for whole
 * messages and for packets; decode goes from bridge to common and encode goes back.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.BridgePacket;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.data.CommonPacket;

public interface BridgeDataTransform {

	public boolean usesMessages();
	public CommonMessage decodeMessage(BridgeMessage bMessage);
	public BridgeMessage encodeMessage(CommonMessage cMessage);
	public CommonPacket decodePacket(BridgePacket bridgePacket);
	public BridgePacket encodePacket(CommonPacket commonPacket);
}
