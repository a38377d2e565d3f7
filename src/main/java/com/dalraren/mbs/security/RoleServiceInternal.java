/*
 * Keeps roles in the database through a JPA EntityManager, and turns member user IDs into entities
 * through a UserManagerLocal looked up by JNDI name at construction. getAllRoles and
 * findRole(String) touch each role's users before returning. addRole and editRole convert string
 * user IDs with getUsers, then persist a new role or change a found one. Failures in create, edit
 * and delete are logged and reported as false. The Subject, permission and description methods of
 * Role throw UnsupportedOperationException.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.App;

import java.security.Permissions;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * Internal role service, which stores data in the database
 */
public class RoleServiceInternal implements Role {

    private Logger logger = Logger.getLogger(RoleServiceInternal.class);
    private EntityManager em;
    private UserManagerLocal userManager;

    public RoleServiceInternal(EntityManager em) {
        this.em = em;
        try {
            // If this lookup fails, the error is logged and userManager stays null. A later
            // addRole or editRole with a non-empty ID list then throws inside getUsers, and its
            // catch turns that into false.
            userManager = (UserManagerLocal) App.webContext().lookup("UserManagerEJBLocal");
        } catch (NamingException ex) {
            logger.error(ex);
        }
    }

    @Override
    public List<RoleEntity> getAllRoles() {
        List<RoleEntity> roles = em.createNamedQuery("RoleEntity.getAll").getResultList();
        for (RoleEntity role : roles) {
            // The return value is discarded; the call only reaches each role's users before the
            // list leaves this method.
            role.getUsers();
        }

        return roles;
    }

    @Override
    public boolean addRole(RoleEntity role) {
        // This overload stores nothing and returns false in every case; only the name-and-IDs
        // overload persists a role.
        return false;
    }
    @Override
    public boolean addRole(String name, List<String> userIds) {
        try {
            // IDs are resolved before the entity is built, so a non-numeric ID throws
            // NumberFormatException, nothing is persisted and false is returned.
            Set<UserEntity> users = getUsers(userIds);
            RoleEntity role = new RoleEntity();
            role.setName(name);
            role.setUsers(users);
            em.persist(role);
            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        }
    }

    @Override
    public boolean editRole(String name, List<String> userIds, int editId) {
        try {
            Set<UserEntity> users = getUsers(userIds);
            // No persist follows, so the new name and users depend on the entity being managed. If
            // editId matches no role, find returns null, the setter throws, and false is returned.
            RoleEntity role = em.find(RoleEntity.class, editId);
            role.setName(name);
            role.setUsers(users);
            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        }
    }

    @Override
    public boolean deleteRole(int id) {
        // -1 remains when the query throws, so a failure and a delete matching no rows both give
        // false; a count of 1 gives true.
        int deleted = -1;
        try {
            Query q = em.createNamedQuery("RoleEntity.delete");
            q.setParameter("id", id);
            deleted = q.executeUpdate();
        } catch (Exception ex) {
            logger.error(ex);
        }
        return deleted > 0;
    }

    @Override
    public RoleEntity findRole(String name) {
        Query q = em.createNamedQuery("RoleEntity.getByName");
        q.setParameter("name", name);
        // getSingleResult throws when no role or more than one role has this name, and nothing
        // here catches it, so the exception reaches the caller.
        RoleEntity role = (RoleEntity) q.getSingleResult();
        role.getUsers();
        return role;
    }

    @Override
    public RoleEntity findRole(int id) {
        // Returns null when no role has this ID, and unlike the lookup by name it does not touch
        // the users.
        return em.find(RoleEntity.class, id);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Results go into a HashSet, so duplicate IDs collapse by UserEntity equality. If findUser
     * returns null for an ID, that null is added to the set.
     */
    private Set<UserEntity> getUsers(List<String> userIds) throws NumberFormatException {
        Set<UserEntity> users = new HashSet<UserEntity>();
        for (String userId : userIds) {
            UserEntity user = userManager.findUser(Integer.parseInt(userId));
            users.add(user);
        }
        return users;
    }

    @Override
    public String getDescription() {
        // This and every Role method below it, up to the end of the class, throws
        // UnsupportedOperationException.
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
}
