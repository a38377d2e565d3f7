/*
 * Holds string key names for web-service connection settings and builds display lists from three
 * enums. getSamlVersions and getKeySizes return each constant's value string, while getKeyTypes
 * returns the constant names. All three keep declaration order and build a new list on each call.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WSCxnHelper extends CxnHelper {

	public static String SERVICE_URL = "serviceUrl";
	public static String TRUSTSTORE = "trustStore";
	public static String TRUSTSTORE_PASSWORD = "trustStorePassword";
	public static String USE_POLICY = "usePolicy";
	public static String USE_USERNAME_TOKEN = "useUsernameToken";
	public static String UT_USERNAME = "utUsername";
	public static String UT_PASSWORD = "utPassword";
	public static String POLICY_FILE = "policyFile";
	public static String USE_STS = "useSts";
	public static String STS_URL = "stsUrl";
	public static String STS_POLICY_FILE = "stsPolicyFile";
	public static String SAML_VERSION = "samlVersion";
	public static String KEY_TYPE = "keyType";
	public static String KEY_SIZE = "keySize";
	
	/**
	 * Gives ["1.0", "2.0"] unless setValue has changed a constant.
	 */
	public static List<String> getSamlVersions(){
		List<String> versions = new ArrayList<String>();
		
		List<SamlVersion> sVersions = Arrays.asList(SamlVersion.class.getEnumConstants());
		
		for (SamlVersion sv : sVersions) {
			versions.add(sv.getValue());
		}
		
		return versions;
	}
	
	public enum SamlVersion{
		V_1_0("1.0"), 
		V_2_0("2.0");
		
		private SamlVersion(String version){
			value = version;
		}
		
		private String value;

		public String getValue() {
			return value;
		}

		/**
		 * Changes the shared constant, and the list methods read values live, so the change shows
		 * up in their output.
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/**
	 * KeyType does not override toString, so the list holds the raw names "SYMM_KEY" and
	 * "PUBLIC_KEY".
	 */
	public static List<String> getKeyTypes(){
		List<String> kTypes = new ArrayList<String>();

		List<KeyType> keyTypes = Arrays.asList(KeyType.class.getEnumConstants());
		
		for (KeyType kt : keyTypes) {
			kTypes.add(kt.toString());
		}

		return kTypes;
	}
	
	public enum KeyType{
		SYMM_KEY, 
		PUBLIC_KEY
	}
	
	/**
	 * Gives ["128", "192", "256"] as strings, so numeric comparison needs parsing.
	 */
	public static List<String> getKeySizes(){
		List<String> kSizes = new ArrayList<String>();

		List<KeySize> keySizes = Arrays.asList(KeySize.class.getEnumConstants());
		
		for (KeySize ks : keySizes) {
			kSizes.add(ks.getValue());
		}

		return kSizes;
	}
	
	public enum KeySize{
		STRENGTH_128("128"), 
		STRENGTH_192("192"),
		STRENGTH_256("256");
		
		private KeySize(String value){
			this.value = value;
		}
			
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
