/*
 * Embeddable topic entry with topic, key and rate columns, filled only through setters. PolicyTest
 * leaves the rate null for topics without a limit and expects the policy XML to then omit the rate
 * attribute.
 */
package com.dalraren.mbs.util;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * A topic granted by a policy, with its key and optional rate.
 */
@Embeddable
public class TopicEntity implements Serializable {
	private String topic;
	private String key;
	private String rate;

	public TopicEntity() {
	}

	@Column(name = "topic")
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

	@Column(name = "rate")
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
