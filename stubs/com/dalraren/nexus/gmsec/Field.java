/*
 * Stand-in for the maker's GMSEC message library, which can't be had: a named, typed message field.
 */
package com.dalraren.nexus.gmsec;

import java.io.Serializable;

public class Field implements Serializable {
	private final String name;
	private final String type;
	private final String value;

	public Field(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
