/*
 * Embeddable name/value pair whose two columns live in the owning entity's mapping. The
 * no-argument constructor is there for the JPA provider; the two-argument one builds a pair in
 * code.
 */
package com.dalraren.mbs.util;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * A name/value property of a connection configuration.
 */
@Embeddable
public class PropertyEntity implements Serializable {
	private String name;
	private String value;

	public PropertyEntity() {
	}

	public PropertyEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
