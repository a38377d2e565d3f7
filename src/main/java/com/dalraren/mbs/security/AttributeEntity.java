/*
 * JPA entity for the attribute table, with name, type, value and field all stored as text. A null
 * field marks a global attribute. Named queries list the global ones in id order, list those of
 * one field in id order, or find a global one by name. Names are not unique, so findGlobalByName
 * may match several rows.
 */
package com.dalraren.mbs.security;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * An attribute of the MBS; global when it is tied to no field.
 */
@Entity
@Table(name = "attribute")
@NamedQueries({
	@NamedQuery(name = "AttributeEntity.getGlobal", query = "SELECT a FROM AttributeEntity a WHERE a.field IS NULL ORDER BY a.id"),
	@NamedQuery(name = "AttributeEntity.findByField", query = "SELECT a FROM AttributeEntity a WHERE a.field = :field ORDER BY a.id"),
	@NamedQuery(name = "AttributeEntity.findGlobalByName", query = "SELECT a FROM AttributeEntity a WHERE a.name = :name AND a.field IS NULL")})
public class AttributeEntity implements Serializable {
	private int id;
	private String name;
	private String type;
	private String value;
	private String field;

	public AttributeEntity() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * One of the AttrHelper.AttributeType values, e.g. "Number".
	 */
	@Column(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Kept as text even for numeric types; AttributeManagerEJB parses the thread pool and queue
	// sizes from it.
	@Column(name = "value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Null makes the attribute global, so it is returned by getGlobal and findGlobalByName and
	// never by findByField.
	@Column(name = "field")
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
