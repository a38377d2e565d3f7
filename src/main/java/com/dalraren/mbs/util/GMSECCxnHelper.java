/*
 * Describes the messaging middleware choices and security options for a connection. Each
 * Middleware constant carries a connection-type string, a default port and a display label, and a
 * static block copies the type-to-label pairs into a shared map when the class loads. The String
 * constants hold setting key names, and orderedSecurityTypeList turns SecurityType into display
 * labels in declaration order.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GMSECCxnHelper extends CxnHelper {

	public static String SERVER = "server";
	public static String INSUBJECTS = "inSubjects";
	public static String OUTSUBJECTS = "outSubjects";
	public static String MW_CHANNEL = "mw-channel";
	public static String CONNECTION_TYPE = "connectionType";
	public static String PORT = "port";
	public static String PARAMETERS = "parameters";
	public static String PUBLISH_HEART_BEATS = "publishHeartbeats";
	public static String HB_PUBLISH_RATE = "hbPublishRate";
	public static String APP_LAUNCHER_LOCATION = "AppLauncherLocation";
	public static String USER_CERTIFICATE_LOCATION = "UserCertificateLocation";
	public static String USER_CERTIFICATE_PASSWORD = "UserCertificatePassword";
	public static String LIB_SHIM_PATH = "libShimPath";
	public static String PREFIX = "cc:";
	
	/**
	 * Each constant's fields start from its constructor arguments. The setters change the single
	 * shared constant, so every user of it in the JVM sees the change.
	 */
	public enum Middleware{
		IBM_WEBSHPERE("gmsec_websphere7", "1414", "IBM Websphere MQ"),
		ACTIVEMQ("gmsec_activemq430", "61616", "ActiveMQ"),
		MB_SERVER("gmsec_mb", "9000", "MBServer"),
		BOLT("gmsec_bolt", "9100", "Bolt");
		
		private Middleware(String cxnType, String port, String label){
			this.cxnType = cxnType;
			this.port = port;
			this.label = label;
		}
		
		private String cxnType;
		private String port;
		private String label;
		
		public String getCxnType() {
			return cxnType;
		}

		public void setCxnType(String cxnType) {
			this.cxnType = cxnType;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
	

	/**
	 * Keyed by connection type, so "gmsec_activemq430" maps to "ActiveMQ". A HashMap keeps no
	 * order, and the map is filled once at class load, so later setter calls on Middleware do not
	 * update it.
	 */
	public static Map<String, String> middlewareMap = new HashMap<String, String>();
	static {
		middlewareMap.put(Middleware.IBM_WEBSHPERE.cxnType, Middleware.IBM_WEBSHPERE.label);
		middlewareMap.put(Middleware.MB_SERVER.cxnType, Middleware.MB_SERVER.label);
		middlewareMap.put(Middleware.ACTIVEMQ.cxnType, Middleware.ACTIVEMQ.label);
		middlewareMap.put(Middleware.BOLT.cxnType, Middleware.BOLT.label);
	}
	
	public enum SecurityType{
		NIRVANA("Nirvana Security"),
		GMSEC_SECURE("GMSEC Secure API"),
		NONE("None");
		
		private SecurityType(String label){
			this.label = label;
		}
		
		private String label;
		
		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
	
	/**
	 * Returns a fresh list in enum declaration order, by default ["Nirvana Security", "GMSEC
	 * Secure API", "None"].
	 */
	public static List<String> orderedSecurityTypeList(){
		List<String> types = new ArrayList<String>();
		
		List<SecurityType> enums = Arrays.asList(SecurityType.class.getEnumConstants());
		
		for (SecurityType type : enums) {
			types.add(type.getLabel());
		}
		
		return types;
	}
}
