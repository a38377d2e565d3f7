/*
 * Adapts CryptoUtil's string encryption to OpenEJB's PasswordCipher for data source passwords.
 * encrypt turns any exception into an empty array, while decrypt rethrows.
 */
package com.dalraren.mbs.util;

import org.apache.openejb.resource.jdbc.cipher.PasswordCipher;

public class MBSDataSourceCipher implements PasswordCipher {

	@Override
	public char[] encrypt(String plainPassword) {
		char[] encrypted = new char[0];
		
		try {
			encrypted = CryptoUtil.encrypt(plainPassword).toCharArray();
		} catch (Exception e) {
			encrypted = new char[0];
		}
		
		return encrypted;
	}

	/**
	 * Any failure, including a null array, is thrown as an IllegalStateException with its cause.
	 */
	@Override
	public String decrypt(char[] encryptedPassword) {
		String decrypted = "";
		
		try {
			decrypted = CryptoUtil.decrypt(new String(encryptedPassword));
		} catch (Exception e) {
			throw new IllegalStateException("The data source password could not be decrypted", e);
		}
		
		return decrypted;
	}

}
