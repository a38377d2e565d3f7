/*
 * JPA entity for a named role with a unique name and a set of users. The users side is the inverse
 * of a roles mapping on UserEntity, so that side owns the join rows. Roles sort by name ignoring
 * case, but are equal by id alone.
 */
package com.dalraren.mbs.security;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "role")
@NamedQueries({
	@NamedQuery(name = "RoleEntity.getAll", query = "SELECT c FROM RoleEntity c ORDER BY c.name"), 
	@NamedQuery(name = "RoleEntity.getByID", query = "SELECT c FROM RoleEntity c WHERE c.id = :id"), 
	@NamedQuery(name = "RoleEntity.delete", query = "DELETE FROM RoleEntity c WHERE c.id = :id"),
	@NamedQuery(name = "RoleEntity.getByName", query = "SELECT c FROM RoleEntity c WHERE c.name = :name ORDER BY c.name"), 
	@NamedQuery(name = "RoleEntity.findByIds", query = "SELECT c FROM RoleEntity c WHERE c.id IN :ids")})
public class RoleEntity implements Serializable, Comparable<RoleEntity> {
	private int id;
	private String name;
	// Starts null, unlike PolicyEntity's sets, until it is set or loaded.
	private Set<UserEntity> users;

	public RoleEntity() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "name", unique = true)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ManyToMany(cascade = CascadeType.ALL, mappedBy = "roles")
	public Set<UserEntity> getUsers() {
		return users;
	}

	public void setUsers(Set<UserEntity> users) {
		this.users = users;
	}

	@Override
	public int compareTo(RoleEntity other) {
		// Throws NullPointerException if either name is null. For example, "admin" and "Admin"
		// compare as 0, yet equals calls them unequal if their ids differ.
		return getName().toUpperCase().compareTo(other.getName().toUpperCase());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality is by id alone; null or another type is never equal, and hashCode follows the id.
		if (!(obj instanceof RoleEntity)) {
			return false;
		}
		RoleEntity otherRole = (RoleEntity)obj;
		return getId() == otherRole.getId();
	}

	@Override
	public int hashCode() {
		// Two unsaved roles both have id 0, so they are equal and collide in hash sets.
		return getId();
	}
}
