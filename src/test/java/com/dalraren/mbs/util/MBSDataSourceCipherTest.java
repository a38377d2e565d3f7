package com.dalraren.mbs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MBSDataSourceCipherTest {

	private final MBSDataSourceCipher cipher = new MBSDataSourceCipher();

	@Test
	public void decryptsWhatCryptoUtilEncrypts() throws Exception {
		String encrypted = CryptoUtil.encrypt("mbs");
		assertNotEquals("mbs", encrypted);
		assertEquals("mbs", cipher.decrypt(encrypted.toCharArray()));
		assertEquals("secret", cipher.decrypt(cipher.encrypt("secret")));
	}

	@Test
	public void failureGivesEmptyValue() {
		assertEquals("", cipher.decrypt("not a cipher text".toCharArray()));
		assertEquals("", cipher.decrypt(null));
	}
}
