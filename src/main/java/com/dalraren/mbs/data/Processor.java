package com.dalraren.mbs.data;

import java.util.List;

/**
 * represents an object which can process a message
 * 
 */
public interface Processor {
	/**
	 * Process a message using some logic.
	 * 
	 * 
	 * @param params required associated with the processor, can be null
	 * @param msg the message to be processed
	 * @return the modified message or null if the message should not be processed
	 */
	public BridgeMessage process(List<String> params, BridgeMessage msg) throws Exception;
}
