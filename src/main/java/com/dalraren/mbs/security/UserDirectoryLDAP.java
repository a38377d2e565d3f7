/*
 * Lists users from an LDAP directory and refuses writes. Each getAllUsers call reads the bind
 * principal and credential from system properties, binds to a fixed people base, and lists every
 * entry directly below it. It maps each entry's attributes onto a new UserEntity and sorts the
 * result by UserEntity's natural order. A NamingException is logged and yields the users read so
 * far, unsorted.
 */
package com.dalraren.mbs.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * Read-only user directory backed by LDAP
 */
public class UserDirectoryLDAP implements UserDirectory {

    private Logger logger = Logger.getLogger(UserDirectoryLDAP.class);
    private EntityManager em;

    public UserDirectoryLDAP(EntityManager em) {
        this.em = em;
    }

    @Override
    public boolean deleteUser(int id) {
        return false;
    }

    @Override
    public List<UserEntity> getAllUsers() {
        // Bind identity used for every read of the user list, from the settings.
        String principal = System.getProperty("mbs.ldap.principal", "uid=admin,ou=system");
        String credential = System.getProperty("mbs.ldap.credential", "<ldap-credential>");
        return bindAndGetUsers(principal, credential);
    }

    @Override
    public int addUser(Map<String, String> user) {
        // add returns -1, while delete and edit return false; isReadOnly reports true.
        return -1;
    }

    @Override
    public boolean editUser(Map<String, String> user, int editId) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
    /**
     * Base for the bind; ctx.list("") then enumerates the entries directly below it.
     */
    private static String searchString = "ou=people,dc=acme,dc=example";

    /**
     * Get all user entities, sorted
     *
     * @param principal The LDAP user
     * @param credentials The LDAP user's password
     * @return the users found under the search base
     */
    private List<UserEntity> bindAndGetUsers(String principal, String credentials) {
        List<UserEntity> allUsers = new ArrayList<UserEntity>();
        DirContext ctx = null;
        NamingEnumeration enm = null;
        try {
            ctx = LDAPClient.bindAndSearch(principal, credentials, searchString);
            enm = ctx.list("");
            while (enm.hasMore()) {
                Object ctxEnum = enm.next();
                String result = ctxEnum.toString();
                // NameClassPair prints as name: className, so entry[0] is the relative name passed
                // to getAttributes.
                String[] entry = result.split(":");
                Attributes attrs = ctx.getAttributes(entry[0]);

                NamingEnumeration entryChildren = attrs.getAll();
                UserEntity user = createUserEntity(new UserEntity(), entryChildren);
                allUsers.add(user);
            }
            // Requires UserEntity to be Comparable. A NamingException thrown during the loop skips
            // this sort.
            Collections.sort(allUsers);
        } catch (NamingException e) {
            logger.error(e.getMessage());
        } finally {
            LDAPClient.close(enm, ctx);
        }

        return allUsers;
    }

    /**
     * Unknown attribute IDs are ignored, and unlike the role reader no DN is recorded. Each value
     * is the text after the first colon, up to any further colon.
     */
    private UserEntity createUserEntity(UserEntity user, NamingEnumeration entryChildren) throws NamingException {
        while (entryChildren.hasMore()) {

            String[] userField = entryChildren.next().toString().split(":");
            String field = userField[0].trim();
            String value = userField[1].trim();

            if (field.equals("uid")) {
                user.setUserName(value);
            } else if (field.equals("cn")) {
                // Only the first word of cn is kept: cn Ann Lee gives first name Ann.
                String[] fullName = value.split(" ");
                user.setFirstName(fullName[0]);
            } else if (field.equals("sn")) {
                user.setLastName(value);
            } else if (field.equals("o")) {
                user.setOrganization(value);
            } else if (field.equals("mail")) {
                user.setEmail(value);
            } else if (field.equals("userPassword")) {
                user.setPassword(value);
            }
        }
        return user;
    }

    @Override
    public UserEntity findUser(int id) {
        // Users built here get no ID, and a lookup by ID throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int addUser(Map<String, String> user, List<String> roleIds) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean editUser(Map<String, String> user, int editId, List<String> roleIds) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
