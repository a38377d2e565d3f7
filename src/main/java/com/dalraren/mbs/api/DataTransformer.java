/*
 * Remote transformation service. It turns a bridge message into the common form using the source
 * connection config id, and turns a common message back into bridge form for a destination config
 * id.
 */
package com.dalraren.mbs.api;

import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.CommonMessage;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface DataTransformer {
	
	public void loadDataTransformations();
	public List<String[]> getDataTransConfigNamesIds();
	public CommonMessage transformBr2Com(BridgeMessage bMessage, int connConfigSource);
	public BridgeMessage transformCom2Br(CommonMessage cMessage, int connConfigDest);
	
}
