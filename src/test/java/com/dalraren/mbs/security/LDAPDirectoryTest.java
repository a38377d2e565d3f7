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

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=acme,dc=example");
        config.addAdditionalBindCredentials("uid=admin,ou=system", "<ldap-credential>");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, "stubs/acme.ldif");
        directory.startListening();
        System.setProperty("mbs.ldap.url", "ldap://localhost:" + directory.getListenPort());

        attributes = MBSServer.lookup(AttributeManagerEJB.class, AttributeManager.class);
        users = MBSServer.lookup(UserManagerEJB.class, UserManager.class);
        roles = MBSServer.lookup(RoleManagerEJB.class, RoleManager.class);
        select(AttrHelper.USER_DS, AttrHelper.UserDS.LDAP.getLabel());
        select(AttrHelper.ROLE_DS, AttrHelper.RoleDS.LDAP.getLabel());
    }

    @AfterClass
    public static void stopDirectory() {
        select(AttrHelper.USER_DS, AttrHelper.UserDS.INTERNAL.getLabel());
        select(AttrHelper.ROLE_DS, AttrHelper.RoleDS.INTERNAL.getLabel());
        directory.shutDown(true);
    }

    static void select(String service, String label) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", service);
        values.put("type", AttrHelper.AttributeType.DIRECTORY_SERVICE.getValue());
        values.put("value", label);
        assertTrue(attributes.edit(values, AttributeManagerTest.find(attributes.getAllAttributes(), service).getId()));
    }

    @Test
    public void listsThePeopleSorted() {
        List<String> names = new ArrayList<String>();
        for (UserEntity user : users.getAllUsers()) {
            names.add(user.getUserName());
        }
        assertEquals(Arrays.asList("alan", "beth", "carol"), names);
        assertEquals("Alan", users.getAllUsers().get(0).getFirstName());
        assertEquals(-1, users.addUser(UserRoleTest.user("dave")));
        assertTrue(users.isReadOnly());
    }

    @Test
    public void listsTheGroupsAndTheirPeople() {
        assertEquals(new TreeSet<String>(Arrays.asList("engineers", "operators")), UserRoleTest.roleNames(roles.getAllRoles()));
        assertEquals(new TreeSet<String>(Arrays.asList("alan", "carol")), UserRoleTest.userNames(roles.getRoleMembers("operators")));
        assertTrue(roles.isReadOnly());
    }
}
