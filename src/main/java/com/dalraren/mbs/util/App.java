/*
 * Static helpers that lazily create and cache JNDI naming contexts for the EJB container, an
 * in-process client and a remote server, plus non-caching remote context builders and a
 * random-suffix generator. Each cached context is built on its first request and then the same
 * instance is returned, so its configuration is fixed by that first call.
 */
package com.dalraren.mbs.util;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This provides handy utility functions for MBS.
 *
 */
public class App {
    
    /**
     * Each cache stays null until its accessor first runs; nothing here resets or closes them.
     */
    private static Context ejbContext = null;
    private static Context webContext = null;
    private static Context remoteContext = null;

    public static final String JSF_FILE_EXTENSION = ".xhtml";
	
    public static Context ejbContext() throws NamingException {
        if (ejbContext == null)
            ejbContext = new InitialContext();
        return ejbContext;
    }

    public static Context webContext() throws NamingException {
        if (webContext == null) {
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
            webContext = new InitialContext(p);
        }
        return webContext;
    }

    /**
     * Only the host and port of the first call are used; later calls return the cached context
     * even when given a different host or port.
     */
    public static Context remoteContext(String host, int port) throws NamingException {
        if (remoteContext == null) {
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
            p.put(Context.PROVIDER_URL, "http://" + host + ":" + port + "/tomee/ejb");
            p.put(Context.SECURITY_PRINCIPAL, "mbs");
            p.put(Context.SECURITY_CREDENTIALS, "REPLACE_WITH_PASSWORD");
            remoteContext = new InitialContext(p);
        }
        return remoteContext;
    }
    
    /**
     * Builds a fresh context on every call, unlike remoteContext, with the same fixed principal
     * and credentials; being an instance method it needs an App object.
     */
    public Context newRemoteContext(String host, int port) throws NamingException {      
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
        p.put(Context.PROVIDER_URL, "http://" + host + ":" + port + "/tomee/ejb");
        p.put(Context.SECURITY_PRINCIPAL, "mbs");
        p.put(Context.SECURITY_CREDENTIALS, "REPLACE_WITH_PASSWORD");
        return new InitialContext(p);
    }
    
    /**
     * Same as the two-argument form but with a caller-supplied principal and credentials.
     */
    public Context newRemoteContext(String host, int port, String username, String password) throws NamingException {
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
        p.put(Context.PROVIDER_URL, "http://" + host + ":" + port + "/tomee/ejb");
        p.put(Context.SECURITY_PRINCIPAL, username);
        p.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialContext(p);
    }

    /**
     * Appends 5 random digits to the given input String and returns the newly created String
     * 
     * @param prefix
     * @return prefix with 5 random digits appended
     */
    public static String getRandom(String prefix) {
        // Each pass appends one digit from 0 to 9 (floor of random times 10, printed with no
        // decimals), so prefix "id" might become "id40917"; a null prefix yields the text "null"
        // followed by the digits.
        String random = prefix;
        for (int n = 0; n < 5; n++) {
            random += String.format("%1.0f", Math.floor(Math.random()*10));
        }
        return random;
    }

}
