/*
 * Answers every property lookup with the requested key itself, unchanged.
 */
package com.dalraren.mbs.util;

import org.apache.tomcat.util.IntrospectionUtils;

public class MBSPropertySource implements IntrospectionUtils.PropertySource {

	@Override
	public String getProperty(String key) {
		return key;
	}

}
