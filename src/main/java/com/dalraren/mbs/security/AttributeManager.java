package com.dalraren.mbs.security;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

/**
 * Interface for managing global attributes used by the MBS to determine how to run.
 * 
 *
 */
@Remote
public interface AttributeManager {
	public List<AttributeEntity> getAllAttributes();//get all global attributes, attributes not tied to a field in the mbs
	
	/**
	 * Values are passed as a name-to-string map; the result reports success rather than throwing.
	 */
	public boolean add(Map<String, String> values);//create a new global attribute and add it to the configuration
	
	public boolean delete(int attributeId);//delete a global attribute with the provided identifier
	
	public boolean edit(Map<String, String> values, int attributeId);//modify the global attribute with the provided identifier
	
	public List<AttributeEntity> findFieldAttributes(String name);//find the global attributes associated with the provided field name
}
