/*
 * JPA entity for the policy_topic table, the catalogue of topics: a generated id, a unique topic
 * name, and key and rate kept as text. Its named queries list every topic in name order or find
 * one by name.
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
 * A topic of the catalogue that policies choose from.
 */
@Entity
@Table(name = "policy_topic")
@NamedQueries({
	@NamedQuery(name = "PolicyTopicEntity.getAll", query = "SELECT t FROM PolicyTopicEntity t ORDER BY t.topic"),
	@NamedQuery(name = "PolicyTopicEntity.findByTopic", query = "SELECT t FROM PolicyTopicEntity t WHERE t.topic = :topic")})
public class PolicyTopicEntity implements Serializable {
	private int id;
	private String topic;
	private String key;
	private String rate;

	public PolicyTopicEntity() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Unique, so findByTopic returns at most one row, and a duplicate fails when flushed.
	@Column(name = "topic", unique = true)
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Column(name = "key")
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// The rate is kept as text; nothing here parses or checks it.
	@Column(name = "rate")
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
