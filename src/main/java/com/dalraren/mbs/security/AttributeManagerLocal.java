package com.dalraren.mbs.security;

import javax.ejb.Local;

/**
 * Attribute Manager interface.  Makes a number of query methods available
 * on the attributes set for the MBS.
 * 
 *
 */
@Local
public interface AttributeManagerLocal {
	public String configuredUserService();//determine which implementation of the user service is configured
	
	public String configuredRoleService();//determine which implementation of the role service is configured
	
	public String configuredPolicyService();//determine which implementation of the policy service is configured

	/**
	 * Sizes the pool of on/off ramp threads.
	 */
	public int processBridgeThreadPoolSize();//get the thread pool size used to determine how many on/off ramp threads to pool

	/**
	 * Capacity of the queue the on/off ramp uses to hold messages.
	 */
	public int processBridgeMessageQueueSize();//get the message queue size used by the on/off ramp to queue messages
}
