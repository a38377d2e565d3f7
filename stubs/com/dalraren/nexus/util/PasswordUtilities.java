/*
 * Stand-in for the maker's password utilities, which can't be had: a one-way digest of a password.
 */
package com.dalraren.nexus.util;

import org.apache.commons.codec.digest.DigestUtils;

public class PasswordUtilities {

	public static String encrypt(String password) {
		return password == null ? null : DigestUtils.sha256Hex(password);
	}
}
