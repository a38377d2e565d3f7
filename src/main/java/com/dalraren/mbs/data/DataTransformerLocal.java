/*
 * Local EJB view that loads data transformations and converts messages between BridgeMessage and
 * CommonMessage by transformation id.
 */
package com.dalraren.mbs.data;

import java.util.List;

import javax.ejb.Local;

@Local
public interface DataTransformerLocal {

	public void loadDataTransformations();	
	
	public List<String[]> getDataTransConfigNamesIds();
	
	public CommonMessage transformBr2Com(BridgeMessage brMsg, int transId);
	
	public BridgeMessage transformCom2Br(CommonMessage cMsg, int transId);
}
