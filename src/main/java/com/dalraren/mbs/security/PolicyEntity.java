/*
 * JPA entity for a named access policy. It holds four topic sets, one each for publish, subscribe,
 * request and reply, plus the roles the policy grants. Each topic set is stored as an element
 * collection in its own table keyed by policy_id and loads eagerly with the policy, while roles
 * link through the policy_role join table. The annotations sit on the getters, so JPA uses
 * property access and each getter must keep its matching setter. The named queries look policies
 * up by id, by name, or by any of a set of role names.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.TopicEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "policy")
@NamedQueries({
	// findByRoles joins through roles and uses DISTINCT, so a policy matching several of the given
	// role names comes back once. getByID and findById run the same query.
	@NamedQuery(name = "PolicyEntity.getAll", query = "SELECT p FROM PolicyEntity p ORDER BY p.id"),
	@NamedQuery(name = "PolicyEntity.getByID", query = "SELECT p FROM PolicyEntity p WHERE p.id = :id"),
	@NamedQuery(name = "PolicyEntity.delete", query = "DELETE FROM PolicyEntity p WHERE p.id = :id"),
	@NamedQuery(name = "PolicyEntity.findById", query = "SELECT p FROM PolicyEntity p WHERE p.id = :id"),
	@NamedQuery(name = "PolicyEntity.findByName", query = "SELECT p FROM PolicyEntity p WHERE p.name = :name"),
	@NamedQuery(name = "PolicyEntity.findByRoles", query = "SELECT DISTINCT p FROM PolicyEntity p JOIN p.roles r WHERE r.name IN :roles")
})
public class PolicyEntity implements Serializable {
	// Generated by the provider on persist; until then it holds the int default of zero.
	private int id;
	private String name;
	private String description;
	// Each collection starts as an empty HashSet so a new policy can be filled before it is saved;
	// each setter replaces the whole set rather than merging into it.
	private Set<TopicEntity> publishTopics = new HashSet<TopicEntity>();
	private Set<TopicEntity> subscribeTopics = new HashSet<TopicEntity>();
	private Set<TopicEntity> requestTopics = new HashSet<TopicEntity>();
	private Set<TopicEntity> replyTopics = new HashSet<TopicEntity>();
	private Set<RoleEntity> roles = new HashSet<>();

	public PolicyEntity() {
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

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "pub_topics", joinColumns = @JoinColumn(name = "policy_id", referencedColumnName = "id"))
	public Set<TopicEntity> getPublishTopics() {
		return publishTopics;
	}

	public void setPublishTopics(Set<TopicEntity> publishTopics) {
		this.publishTopics = publishTopics;
	}

	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "sub_topics", joinColumns = @JoinColumn(name = "policy_id", referencedColumnName = "id"))
	public Set<TopicEntity> getSubscribeTopics() {
		return subscribeTopics;
	}

	public void setSubscribeTopics(Set<TopicEntity> subscribeTopics) {
		this.subscribeTopics = subscribeTopics;
	}

	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "req_topics", joinColumns = @JoinColumn(name = "policy_id", referencedColumnName = "id"))
	public Set<TopicEntity> getRequestTopics() {
		return requestTopics;
	}

	public void setRequestTopics(Set<TopicEntity> requestTopics) {
		this.requestTopics = requestTopics;
	}

	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "rep_topics", joinColumns = @JoinColumn(name = "policy_id", referencedColumnName = "id"))
	public Set<TopicEntity> getReplyTopics() {
		return replyTopics;
	}

	public void setReplyTopics(Set<TopicEntity> replyTopics) {
		this.replyTopics = replyTopics;
	}

	// CascadeType.ALL carries persist, merge and remove from a policy through to its linked roles
	// when done through the entity manager. The named delete query is a bulk delete and does not
	// apply this cascade. Each join row keys the policy by both its name and its id.
	@ManyToMany(cascade=CascadeType.ALL)
	@JoinTable(name="policy_role", 
	joinColumns={@JoinColumn(name="policyname", referencedColumnName="name"),@JoinColumn(name="policy_id", referencedColumnName="id")}, 
	inverseJoinColumns={@JoinColumn(name="role_id", referencedColumnName="id")})
	public Set<RoleEntity> getRoles() {
		return roles;
	}

	public void setRoles(Set<RoleEntity> roles) {
		this.roles = roles;
	}
}
