/*
 * Checks that the data source cipher and CryptoUtil share one format: text that CryptoUtil
 * encrypts must decrypt through the cipher, and the cipher must round-trip its own output. Input
 * that is not cipher text must raise IllegalStateException, and CryptoUtil must round-trip
 * correctly from four threads at once.
 */
package com.dalraren.mbs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class MBSDataSourceCipherTest {

	private final MBSDataSourceCipher cipher = new MBSDataSourceCipher();

	@Test
	public void decryptsWhatCryptoUtilEncrypts() throws Exception {
		String encrypted = CryptoUtil.encrypt("mbs");
		assertNotEquals("mbs", encrypted);
		assertEquals("mbs", cipher.decrypt(encrypted.toCharArray()));
		// The cipher's own encrypt output goes straight into its decrypt, with no conversion
		// between them.
		assertEquals("secret", cipher.decrypt(cipher.encrypt("secret")));
	}

	@Test(expected = IllegalStateException.class)
	public void failureIsThrown() {
		cipher.decrypt("not a cipher text".toCharArray());
	}

	@Test
	public void encryptsAndDecryptsFromManyThreads() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> roundTrips = new ArrayList<Future<Boolean>>();
		// Each of the four threads round-trips its own distinct text 2000 times and stops at the
		// first mismatch, so any interference between threads inside CryptoUtil shows up as a
		// false result.
		for (int t = 0; t < 4; t++) {
			final String text = "password of thread " + t;
			roundTrips.add(pool.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					for (int i = 0; i < 2000; i++) {
						if (!text.equals(CryptoUtil.decrypt(CryptoUtil.encrypt(text)))) {
							return false;
						}
					}
					return true;
				}
			}));
		}
		for (Future<Boolean> roundTrip : roundTrips) {
			// get waits for each thread in turn and rethrows any exception that thread hit, which
			// fails the test.
			assertTrue(roundTrip.get());
		}
		pool.shutdown();
	}
}
