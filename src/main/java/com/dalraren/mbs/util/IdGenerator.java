/*
 * Hands out increasing ints from 0, one per synchronized call.
 */
package com.dalraren.mbs.util;

public class IdGenerator {
	
	private static int id = 0;
	
	public static synchronized int generate(){
		return id++;
	}
}
