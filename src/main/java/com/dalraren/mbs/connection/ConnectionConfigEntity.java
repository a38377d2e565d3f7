/*
 * JPA entity for the connection_config table, with mappings on the getters. Each row has a
 * generated id, a unique name, a description, a last-update timestamp and a type from
 * connection_type joined through type_id. Its name/value properties sit in connection_property,
 * keyed by config_id. The named queries list every configuration by id, find one by name, or
 * select those whose type has a given type name. ConnectionEditorEJB and ConnectionManagerEJB read
 * and write configurations through these.
 */
package com.dalraren.mbs.connection;

import com.dalraren.mbs.util.PropertyEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted configuration of one connection: its type and its name/value properties.
 */
@Entity
@Table(name = "connection_config")
@NamedQueries({
	// findByType compares the joined type's name, not its id, and returns matches in id order.
	@NamedQuery(name = "ConnectionConfigEntity.getAll", query = "SELECT c FROM ConnectionConfigEntity c ORDER BY c.id"),
	@NamedQuery(name = "ConnectionConfigEntity.findByName", query = "SELECT c FROM ConnectionConfigEntity c WHERE c.name = :name"),
	@NamedQuery(name = "ConnectionConfigEntity.findByType", query = "SELECT c FROM ConnectionConfigEntity c WHERE c.type.name = :type ORDER BY c.id")})
public class ConnectionConfigEntity implements Serializable {
	private int id;
	private String name;
	private String description;
	private Date lastUpdate;
	private ConnectionTypeEntity type;
	// Starts as an empty set, so a new configuration never has null properties. setProperties
	// replaces the whole set; ConnectionEditorEJB always passes a freshly built one.
	private Set<PropertyEntity> properties = new HashSet<PropertyEntity>();

	public ConnectionConfigEntity() {
	}

	// The id is a primitive int, so it reads 0 until the entity is persisted and the generator
	// assigns one.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Unique, so a lookup by name finds at most one row; a second configuration with the same name
	// fails when it is flushed.
	@Column(name = "name", unique = true)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// ConnectionEditorEJB sets this to the current time on every add or edit.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_update")
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	// Loaded eagerly with the configuration, so ConnectionState and the editor can read the type
	// name from any fetched configuration.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "type_id")
	public ConnectionTypeEntity getType() {
		return type;
	}

	public void setType(ConnectionTypeEntity type) {
		this.type = type;
	}

	// Also eager. ConnectionManagerEJB scans this set for the enable and start-at-startup flags as
	// soon as it loads the configurations.
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "connection_property", joinColumns = @JoinColumn(name = "config_id", referencedColumnName = "id"))
	public Set<PropertyEntity> getProperties() {
		return properties;
	}

	public void setProperties(Set<PropertyEntity> properties) {
		this.properties = properties;
	}
}
