/*
 * Reads roles from an LDAP directory for the Role interface and refuses writes. Each read binds
 * through LDAPClient.bindAndSearch with a principal and credential held from system properties,
 * looks up ou=groups or ou=people from the returned context, and closes what it opened in finally
 * blocks. getAllRoles returns only the cn of each group. findRole(String) reads one group's
 * uniqueMember DNs, builds a DN-to-user map from every person entry, and keeps the members found
 * in that map. Attribute values come from splitting each attribute's toString on colons.
 */
package com.dalraren.mbs.security;

import java.security.Permissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.Rdn;
import javax.persistence.EntityManager;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Read-only role service backed by LDAP
 */
public class RoleServiceLDAP implements Role {

    /**
     * Logger shared by the LDAP reads.
     */
    Logger logger = Logger.getLogger(RoleServiceLDAP.class);
    private Map<String, UserEntity> uidUserEntityMap;
    /**
     * Bind DN, read from the mbs.ldap.principal system property when the instance is created, with
     * a fallback when the property is unset.
     */
    private String principal = System.getProperty("mbs.ldap.principal", "uid=admin,ou=system");
    /**
     * Bind password from mbs.ldap.credential, also read at construction, so changing the property
     * later has no effect on an existing instance.
     */
    private String credential = System.getProperty("mbs.ldap.credential", "<ldap-credential>");
    /**
     * Base given to every bind; the ou=groups and ou=people lookups are resolved against the
     * context that bind returns.
     */
    private static String searchString = "dc=acme,dc=example";

    /**
     * The EntityManager argument is ignored, because every value comes from LDAP.
     */
    public RoleServiceLDAP(EntityManager em) {
    }

    @Override
    public List<RoleEntity> getAllRoles() {
        return getLDAPRoles(principal, credential);
    }

    @Override
    public RoleEntity findRole(String roleName) {
        return getLDAPRole(principal, credential, roleName);
    }

    /**
     * Get all role entities
     *
     * @param principal The LDAP user
     * @param credential The LDAP user's password
     * @return role entities carrying only their names
     */
    private List<RoleEntity> getLDAPRoles(String principal, String credential) {

        // A NamingException from the bind or from getRoles is thrown before any role is added, so
        // on failure the error is logged and an empty list is returned.
        List<RoleEntity> allRoles = new ArrayList<RoleEntity>();
        DirContext ctx = null;
        try {
            ctx = LDAPClient.bindAndSearch(principal, credential, searchString);
            //get all groups
            List<String> allRoleNames = getRoles(ctx);
            for (String role : allRoleNames) {
                // These entities carry only a name, with no ID and no users; members come from
                // findRole(String).
                RoleEntity re = new RoleEntity();
                re.setName(role);
                allRoles.add(re);
            }

        } catch (NamingException e) {
            logger.error(e.getMessage());
        } finally {
            // Runs on success and on failure; ctx is still null when the bind itself threw.
            LDAPClient.close(null, ctx);
        }

        return allRoles;
    }

    /**
     * Get an LDAP role and its associated users
     *
     * @param principal The LDAP user
     * @param credential The LDAP user's password
     * @param roleName The role's cn
     * @return the role with its users, or null when it can't be read
     */
    private RoleEntity getLDAPRole(String principal, String credential, String roleName) {

        // createRoleUserMap always yields one entry, so on success this entity gets a name, which
        // is empty when the group has no cn, and a users set, which may be empty.
        RoleEntity role = new RoleEntity();
        DirContext ctx = null;
        try {
            ctx = LDAPClient.bindAndSearch(principal, credential, searchString);
            //role name -> member DNs
            Map<String, String[]> roleUserDN = findRoleUserDNMap(ctx, roleName);
            //user DN -> user entity
            Map<String, UserEntity> dnUserMap = getDNUserMap(ctx);

            //add role users
            for (Map.Entry<String, String[]> userDNs : roleUserDN.entrySet()) {
                // dnUserMap.get returns null for a member DN with no matching entry, and that
                // member is left out.
                Set users = new HashSet();
                // Matching is exact string equality on the DN, so a member DN that differs from
                // the person entry's DN in spacing or case is dropped.
                for (String dn : userDNs.getValue()) {
                    UserEntity user = dnUserMap.get(dn);
                    if (user != null) {
                        users.add(user);
                    }
                }
                // The map holds at most one entry, so the name and users are set once.
                role.setName(userDNs.getKey());
                role.setUsers(users);
            }
        } catch (NamingException e) {
            logger.error(e.getMessage());
            // null marks a failed read, for example a lookup for a cn that does not exist, as
            // distinct from a role with no users.
            role = null;
        } finally {
            LDAPClient.close(null, ctx);
        }

        return role;
    }

    /**
     *
     * @param ctx The LDAP context
     * @param role The role
     * @return Map of role->complete user DNs
     */
    private Map<String, String[]> findRoleUserDNMap(DirContext ctx, String role) throws NamingException {

        // The name is escaped as an RDN value, so a comma in it cannot split the DN: role a,b
        // becomes cn=a\,b,ou=groups. A null name is concatenated as the text null.
        String search = "cn=" + (role == null ? role : Rdn.escapeValue(role)) + ",ou=groups";
        DirContext roleCtx = (DirContext) ctx.lookup(search);
        Map<String, String[]> roleUserIdMap = null;
        try {
            //read the group's attributes
            Attributes attrs = roleCtx.getAttributes("");
            NamingEnumeration entryChildren = attrs.getAll();
            roleUserIdMap = createRoleUserMap(entryChildren);
        } finally {
            // The group context is closed even when reading its attributes throws, and that
            // exception still goes up to getLDAPRole.
            LDAPClient.close(null, roleCtx);
        }
        return roleUserIdMap;
    }

    /**
     *
     * @param ctx The LDAP context
     * @return the names of all groups under ou=groups
     */
    private List<String> getRoles(DirContext ctx) throws NamingException {

        DirContext grpCtx = (DirContext) ctx.lookup("ou=groups");
        NamingEnumeration grpEnm = null;
        List<String> allRoles = new ArrayList<String>();
        try {
            grpEnm = grpCtx.list("");
            //collect the name of each group
            while (grpEnm.hasMore()) {

                Object ctxEnum = grpEnm.next();
                String result = ctxEnum.toString();
                // list yields NameClassPair items that print as name: className, so entry[0] is
                // the relative name passed to getAttributes.
                String[] entry = result.split(":");
                Attributes attrs = grpCtx.getAttributes(entry[0]);
                NamingEnumeration entryChildren = attrs.getAll();
                // A group without a cn adds an empty string to the list.
                allRoles.add(getRoleName(entryChildren));
            }
        } finally {
            LDAPClient.close(grpEnm, grpCtx);
        }
        return allRoles;
    }

    private String getRoleName(NamingEnumeration entryChildren) throws NamingException {
        while (entryChildren.hasMore()) {

            // An attribute prints as id: values, so index 0 is the attribute ID and index 1 is the
            // value text up to the next colon.
            String[] groupField = entryChildren.next().toString().split(":");
            String field = groupField[0].trim();
            String value = groupField[1].trim();

            if (field.equals("cn")) {
                return value;
            }
        }
        return "";
    }

    /**
     *
     * @param entryChildren The LDAP group attributes
     * @return Map of complete user DNs
     * @throws NamingException
     */
    private Map<String, String[]> createRoleUserMap(NamingEnumeration entryChildren) throws NamingException {
        // Exactly one entry is put, keyed by the group's cn or by the empty string when the group
        // has none, with no member DNs when uniqueMember is absent.
        Map<String, String[]> roleUserIds = new HashMap<String, String[]>();
        String roleName = "";
        String[] memberDNs =new String[0];
        while (entryChildren.hasMore()) {

            String[] groupField = entryChildren.next().toString().split(":");
            String field = groupField[0].trim();
            String value = groupField[1].trim();

            if (field.equals("cn")) {
                roleName = value;
            } else if (field.equals("uniqueMember")) {
                // Multiple values print joined by comma-space, while a DN's own commas have no
                // space. For example, uid=a,ou=people, uid=b,ou=people splits into uid=a,ou=people
                // and uid=b,ou=people.
                memberDNs = value.split(", ");
            }
        }
        roleUserIds.put(roleName, memberDNs);
        return roleUserIds;
    }

    /**
     *
     * @param ctx the LDAP context
     * @return A map of complete username(DN) to user entity
     */
    private Map<String, UserEntity> getDNUserMap(DirContext ctx) throws NamingException {

        DirContext usrCtx = (DirContext) ctx.lookup("ou=people");
        NamingEnumeration usrEnm = null;
        Map dnUserMap = new HashMap();

        try {
            usrEnm = usrCtx.list("");
            while (usrEnm.hasMore()) {

                // The cast gives access to getNameInNamespace, whose full DN is the default key
                // for this user.
                NameClassPair ctxEnum = (NameClassPair) usrEnm.next();
                String result = ctxEnum.toString();
                String[] entry = result.split(":");
                Attributes attrs = usrCtx.getAttributes(entry[0]);

                NamingEnumeration entryChildren = attrs.getAll();
                String dn = ctxEnum.getNameInNamespace();
                UserEntity user = new UserEntity();

                while (entryChildren.hasMore()) {

                    String[] userField = entryChildren.next().toString().split(":");
                    String field = userField[0].trim();
                    String value = userField[1].trim();

                    if (field.equals("uid")) {
                        user.setUserName(value);
                    } else if (field.equals("cn")) {
                        // Only the first space-separated word of cn is kept: cn Ann Lee sets first
                        // name Ann, and sn supplies the last name.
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
                    } else if (field.equals("dn")) {
                        //full DN
                        dn = value;
                    }
                }
                // An entry with a DN already in the map replaces the earlier user.
                dnUserMap.put(dn, user);
            }
        } finally {
            LDAPClient.close(usrEnm, usrCtx);
        }
        return dnUserMap;
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getRoleName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getUserDatabase() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Permissions getPermissions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Subject getSubject(Subject name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean addUserMember(Subject newMember) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean addGroupMember(Subject newMember) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Subject> getUserMembers(boolean getChildMembers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Subject> getGroupMembers(boolean getChildMembers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isUserMember(Subject member, boolean checkChildren) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isGroupMember(Subject member, boolean checkChildren) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String setDescription(String description) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean removeGroupMember(Subject member) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean removeUserMember(Subject member) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String setRoleName(String role) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isReadOnly() {
        // The write methods below return false without contacting the directory.
        return true;
    }

    @Override
    public RoleEntity findRole(int roleId) {
        // Roles built by this class get no ID, and a lookup by ID throws.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public boolean addRole(RoleEntity role) {
        return false;
    }

    @Override
    public boolean addRole(String name, List<String> userIds) {
        return false;
    }

    @Override
    public boolean deleteRole(int roleId) {
        return false;
    }

    @Override
    public boolean editRole(String name, List<String> userIds, int editId) {
        return false;
    }
}
