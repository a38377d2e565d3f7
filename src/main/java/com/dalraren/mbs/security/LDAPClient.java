package com.dalraren.mbs.security;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

/**
 * Binds to the LDAP server named by the setting mbs.ldap.url.
 */
public class LDAPClient {

    private static final Logger logger = Logger.getLogger(LDAPClient.class);
    public static final String DEFAULT_URL = "ldap://localhost:10389";

    /**
     * Simple bind as principal; the context returned is at searchBase, so names are relative to it.
     */
    public static DirContext bindAndSearch(String principal, String credentials, String searchBase) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The URL comes from the system property, or the default, and searchBase is appended after
        // a slash, so the context is rooted at that base.
        env.put(Context.PROVIDER_URL, System.getProperty("mbs.ldap.url", DEFAULT_URL) + "/" + searchBase);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, credentials);
        // The bind happens here, so bad credentials throw NamingException and no context is
        // returned.
        return new InitialDirContext(env);
    }

    /**
     * Closes the enumeration, then the context, so the connection is released; either may be null.
     */
    public static void close(NamingEnumeration<?> enm, Context ctx) {
        try {
            if (enm != null) {
                enm.close();
            }
            if (ctx != null) {
                ctx.close();
            }
        } catch (NamingException e) {
            // Only logged, never rethrown, so this can be called from a finally block.
            logger.error(e.getMessage());
        }
    }
}
