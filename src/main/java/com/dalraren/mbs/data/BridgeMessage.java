package com.dalraren.mbs.data;

import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.nexus.gmsec.Field;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Generic interface common to all message brokers.
 */
public interface BridgeMessage extends Serializable {
	/**
	 * sets this message's data type
	 * @param type the message type
	 */
	public void setType(String type);
	
	/**
	 * sets this message's subject
	 * @param subject the subject
	 */
	public void setSubject(String subject);
	
	/**
	 * The connection is held in a transient field by CommonMessage, so it does not survive
	 * serialization and must be set again on the receiving side.
	 */
	public void setConnectionSource(ManagedConnection mc);
	
	/**
	 * @return the type of this message
	 */
	public String getType();
	
	/**
	 * @return the subject associated with this message
	 */
	public String getSubject();
	
	/**
	 * May return null when no source was set or after the message was deserialized.
	 */
	public ManagedConnection getConnectionSource();
	
	public String getFieldValue(String field);
	
	public void addField(String name, String type, String value);
	
	/**
	 * Tries to represent this message as a binary message.
	 * 
	 * @return true if the attempt to create a binary representation of this message succeeded, false if it did not
	 */
	public boolean toBinary();
	
	/**
	 * Tries to set this message's contents based on a binary representation of a message.
	 * @return true if the attempt succeeded, false if it did not
	 */
	public boolean fromBinary();
	
	/**
	 * Tries to set this message's contents based on the given binary content
	 * @return true if the attempt succeeded, false if it did not
	 */
	public boolean fromBinary(byte[] content);
	
	/**
	 * Tries to set this message's contents based on an XML representation
	 * of a message.
	 * 
	 * @return true if the attempt to create this message content succeeded, false otherwise
	 */
	public boolean fromXML(String content);
	
	/**
	 * Tries to set this message's contents based on an XML representation
	 * of a message.
	 * 
	 * @return true if the attempt to create this message content succeeded, false otherwise
	 */
	public boolean fromXML(File xmlFile);
	
	/**
	 * Tries to represent this message as an XML message.
	 * 
	 * @return the XML representation of this message
	 */
	public String toXML();
	
	/**
	 * create internal representation of message based on XML message contents
	 * 
	 * @return true if the attempt succeeded, false if it did not
	 */
	public boolean processXML(InputStream contents);

	/**
	 * Raw contents of the message, as opposed to the parsed field view.
	 */
	public String getContents();
	
	public Collection<Field> getFields();
	
	public Set<String> getFieldNames();
	
	/**
	 * Raw map keyed by field name; callers must cast the values themselves.
	 */
	public HashMap getFieldMap();
	
	public Field getField(String name);
	
	public void clearFields();
}
