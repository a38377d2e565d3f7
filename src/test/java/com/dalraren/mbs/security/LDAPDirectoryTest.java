/*
 * Starts an in-memory LDAP server loaded from stubs/acme.ldif and publishes its address in the
 * mbs.ldap.url system property. It then switches the User Service and Role Service attributes to
 * their LDAP labels. Because the managers pick their implementation on each call, later calls read
 * from this directory. The attributes live in the shared server, so the LDAP selection holds for
 * everything in the run until stopDirectory restores the internal services. The tests rely on the
 * LDAP services reading the URL, principal and credential properties when they are called.
 */
package com.dalraren.mbs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;
import com.dalraren.mbs.util.AttrHelper;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users and roles read from the LDAP stand-in, once the attributes select the LDAP services.
 */
public class LDAPDirectoryTest {

    private static InMemoryDirectoryServer directory;
    private static AttributeManager attributes;
    private static UserManager users;
    private static RoleManager roles;

    /**
     * The directory of stubs/acme.ldif, taking at most maxConnections at once.
     */
    static InMemoryDirectoryServer start(String bindDN, String credential, int maxConnections) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=acme,dc=example");
        // Lets the server accept binds as this DN with this credential.
        config.addAdditionalBindCredentials(bindDN, credential);
        // Port 0 lets the system choose a free port; getListenPort reads the one actually used.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        config.setMaxConnections(maxConnections);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The true argument clears any existing entries before the LDIF is loaded.
        server.importFromLDIF(true, "stubs/acme.ldif");
        server.startListening();
        // Each call repoints the services at the server just started, which
        // bindsAsTheConfiguredIdentity depends on.
        System.setProperty("mbs.ldap.url", "ldap://localhost:" + server.getListenPort());
        return server;
    }

    @BeforeClass
    public static void startDirectory() throws Exception {
        // Allows at most three simultaneous connections, which closesEachConnection uses to detect
        // connections left open.
        directory = start("uid=admin,ou=system", "<ldap-credential>", 3);

        attributes = MBSServer.lookup(AttributeManagerEJB.class, AttributeManager.class);
        users = MBSServer.lookup(UserManagerEJB.class, UserManager.class);
        roles = MBSServer.lookup(RoleManagerEJB.class, RoleManager.class);
        select(AttrHelper.USER_DS, AttrHelper.UserDS.LDAP.getLabel());
        select(AttrHelper.ROLE_DS, AttrHelper.RoleDS.LDAP.getLabel());
    }

    @AfterClass
    public static void stopDirectory() {
        // Restores the internal services so that later test classes in the same run do not read
        // from LDAP.
        select(AttrHelper.USER_DS, AttrHelper.UserDS.INTERNAL.getLabel());
        select(AttrHelper.ROLE_DS, AttrHelper.RoleDS.INTERNAL.getLabel());
        directory.shutDown(true);
    }

    static void select(String service, String label) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", service);
        values.put("type", AttrHelper.AttributeType.DIRECTORY_SERVICE.getValue());
        values.put("value", label);
        // Edit needs the id of the existing attribute, found by its name among all attributes.
        assertTrue(attributes.edit(values, AttributeManagerTest.find(attributes.getAllAttributes(), service).getId()));
    }

    @Test
    public void listsThePeopleSorted() {
        List<String> names = new ArrayList<String>();
        for (UserEntity user : users.getAllUsers()) {
            names.add(user.getUserName());
        }
        // Expects exactly the three users in the LDIF, sorted by user name.
        assertEquals(Arrays.asList("alan", "beth", "carol"), names);
        assertEquals("Alan", users.getAllUsers().get(0).getFirstName());
        // The LDAP directory is read-only, so adding a user answers -1.
        assertEquals(-1, users.addUser(UserRoleTest.user("dave")));
        assertTrue(users.isReadOnly());
    }

    @Test
    public void listsTheGroupsAndTheirPeople() {
        assertEquals(new TreeSet<String>(Arrays.asList("engineers", "operators")), UserRoleTest.roleNames(roles.getAllRoles()));
        assertEquals(new TreeSet<String>(Arrays.asList("alan", "carol")), UserRoleTest.userNames(roles.getRoleMembers("operators")));
        assertTrue(roles.isReadOnly());
    }

    /**
     * Four rounds of two queries make eight lookups against a limit of three connections, so the
     * loop fails if connections are left open.
     */
    @Test
    public void closesEachConnection() {
        // the directory takes three connections at once
        for (int i = 0; i < 4; i++) {
            assertEquals(2, roles.getAllRoles().size());
            assertEquals(2, roles.getRoleMembers("operators").size());
        }
    }

    @Test
    public void bindsAsTheConfiguredIdentity() throws Exception {
        // Starting this server also points mbs.ldap.url at it, so the next calls must bind with
        // the new identity.
        InMemoryDirectoryServer rotated = start("uid=mbs,ou=system", "rotated", 0);
        System.setProperty("mbs.ldap.principal", "uid=mbs,ou=system");
        System.setProperty("mbs.ldap.credential", "rotated");
        try {
            assertEquals(3, users.getAllUsers().size());
            assertEquals(2, roles.getAllRoles().size());
        } finally {
            // Restores the properties and the first server's URL so later tests keep using it.
            System.clearProperty("mbs.ldap.principal");
            System.clearProperty("mbs.ldap.credential");
            System.setProperty("mbs.ldap.url", "ldap://localhost:" + directory.getListenPort());
            rotated.shutDown(true);
        }
    }
}
