/*
 * JPA entity for the connection_type table: a generated id, a unique name and a class name. Its
 * named queries list every type in id order or find one by name. ConnectionManagerEJB and
 * ConnectionEditorEJB use them to fill type lists and to resolve a configuration's type.
 */
package com.dalraren.mbs.connection;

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
 * A kind of connection and the adapter class that ManagedConnection instantiates for it.
 */
@Entity
@Table(name = "connection_type")
@NamedQueries({
	@NamedQuery(name = "ConnectionTypeEntity.getAll", query = "SELECT t FROM ConnectionTypeEntity t ORDER BY t.id"),
	@NamedQuery(name = "ConnectionTypeEntity.findByName", query = "SELECT t FROM ConnectionTypeEntity t WHERE t.name = :name")})
public class ConnectionTypeEntity implements Serializable {
	private int id;
	private String name;
	private String className;

	public ConnectionTypeEntity() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Unique, because ConnectionConfigEntity.findByType and ConnectionManagerEJB.getConnType
	// select by this name, not by id.
	@Column(name = "name", unique = true)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Stored as plain text in class_name; nothing in these beans checks that the class exists.
	@Column(name = "class_name")
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
