/*
 * Integration tests of the user and role managers looked up through MBSServer, run against
 * whatever store that lookup reaches. Each test builds users from the user() attribute map and
 * drives add, edit and delete through the two managers. It then checks the results by reducing the
 * returned entities to sorted name sets, so the order in which the store returns them does not
 * matter. Membership is set and cleared from both the user side and the role side, and each result
 * must show from the other side too.
 */
package com.dalraren.mbs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users and roles of the internal directory, which the seeded attributes select.
 */
public class UserRoleTest {

    /**
     * Shared by all tests and set once in lookUp before the first test runs, so every test works
     * against the same manager instances and the same stored data.
     */
    private static UserManager users;
    private static RoleManager roles;

    @BeforeClass
    public static void lookUp() throws Exception {
        users = MBSServer.lookup(UserManagerEJB.class, UserManager.class);
        roles = MBSServer.lookup(RoleManagerEJB.class, RoleManager.class);
    }

    static Map<String, String> user(String userName) {
        Map<String, String> user = new HashMap<String, String>();
        user.put("userName", userName);
        user.put("firstName", "First " + userName);
        user.put("lastName", "Last");
        user.put("email", userName + "@example.org");
        user.put("organization", "Org");
        user.put("password", "pw");
        return user;
    }

    /**
     * Turns entities into a sorted set of user names, so comparisons ignore the return order and
     * collapse duplicates; roleNames does the same for role names.
     */
    static TreeSet<String> userNames(Collection<UserEntity> entities) {
        TreeSet<String> names = new TreeSet<String>();
        for (UserEntity entity : entities) {
            names.add(entity.getUserName());
        }
        return names;
    }

    static TreeSet<String> roleNames(Collection<RoleEntity> entities) {
        TreeSet<String> names = new TreeSet<String>();
        for (RoleEntity entity : entities) {
            names.add(entity.getName());
        }
        return names;
    }

    @Test
    public void keepsInternalUsers() {
        // Adding users is only expected to work when the store is writable, so this guards the
        // rest of the test.
        assertFalse(users.isReadOnly());
        int id = users.addUser(user("uma"));
        assertTrue(id > 0);
        UserEntity stored = users.findUser(id);
        assertEquals("First uma", stored.getFirstName());
        // The stored password must differ from the plain "pw", so addUser is expected to transform
        // it before saving.
        assertFalse("pw".equals(stored.getPassword()));

        // The edit renames the user to uma2 while keeping the id, so later lookups go by id and by
        // the new name.
        Map<String, String> edited = user("uma2");
        edited.put("email", "uma@example.net");
        assertTrue(users.editUser(edited, id));
        assertEquals("uma@example.net", users.findUser(id).getEmail());
        assertTrue(userNames(users.getAllUsers()).contains("uma2"));

        assertTrue(users.deleteUser(id));
        // A second delete of the same id must report false rather than succeed again.
        assertFalse(users.deleteUser(id));
        assertFalse(userNames(users.getAllUsers()).contains("uma2"));
    }

    @Test
    public void membershipSticksFromEitherSide() {
        int ann = users.addUser(user("ann"));
        // Members are passed as user ids in string form: the role starts with ann in it, and ben
        // joins from the user side by passing the role's id.
        assertTrue(roles.addRole("ops", Arrays.asList(String.valueOf(ann))));
        RoleEntity ops = roles.findRole("ops");
        int ben = users.addUser(user("ben"), Arrays.asList(String.valueOf(ops.getId())));

        // Both memberships must show from the role side, and ann's must also show from the user
        // side, whichever side set it.
        assertEquals(new TreeSet<String>(Arrays.asList("ann", "ben")), userNames(roles.getRoleMembers("ops")));
        assertEquals(new TreeSet<String>(Arrays.asList("ops")), roleNames(users.findUser(ann).getRoles()));

        // editRole replaces both the name and the member list, so ann loses her only role and only
        // ben is listed under the new name.
        assertTrue(roles.editRole("operators", Arrays.asList(String.valueOf(ben)), ops.getId()));
        assertTrue(users.findUser(ann).getRoles().isEmpty());
        assertEquals(new TreeSet<String>(Arrays.asList("ben")), userNames(roles.getRoleMembers("operators")));

        // An empty role list removes ben from operators, yet the role itself stays listed.
        assertTrue(users.editUser(user("ben"), ben, Collections.<String>emptyList()));
        assertTrue(roles.findRole("operators").getUsers().isEmpty());
        assertTrue(roleNames(roles.getAllRoles()).contains("operators"));

        // Deletion goes by id, which the rename left unchanged; a repeat delete gives false.
        assertTrue(roles.deleteRole(ops.getId()));
        assertFalse(roles.deleteRole(ops.getId()));
        assertFalse(roleNames(roles.getAllRoles()).contains("operators"));
    }

    @Test
    public void badIdsChangeNothing() {
        // Snapshot of all user names, compared after the failed add to show that nothing was
        // stored.
        List<String> before = new ArrayList<String>(userNames(users.getAllUsers()));
        // "x" is not a numeric role id, so addUser must give -1 and store no user.
        assertEquals(-1, users.addUser(user("nobody"), Arrays.asList("x")));
        assertEquals(before, new ArrayList<String>(userNames(users.getAllUsers())));
        // 999999 is used as an id that no user has, so editing it must fail.
        assertFalse(users.editUser(user("nobody"), 999999));

        // A bad member id must stop the role from being created at all.
        assertFalse(roles.addRole("nobodies", Arrays.asList("x")));
        assertFalse(roleNames(roles.getAllRoles()).contains("nobodies"));
        assertFalse(roles.editRole("nobodies", Collections.<String>emptyList(), 999999));
    }
}
