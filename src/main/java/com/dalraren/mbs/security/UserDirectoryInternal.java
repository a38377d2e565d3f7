/*
 * Stores users in the database through a JPA EntityManager and resolves role IDs through a
 * RoleManagerLocal looked up by JNDI name at construction. New users are built by
 * createUserEntity, which passes the password through PasswordUtilities.encrypt and records its
 * creation time, then persisted. Edits change the managed entity found by ID and leave the
 * password unchanged. Failures are logged and reported as -1 or false rather than thrown.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.App;
import com.dalraren.nexus.util.PasswordUtilities;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Internal user directory, which stores data in the database
 */
public class UserDirectoryInternal implements UserDirectory {

    private Logger logger = Logger.getLogger(UserDirectoryInternal.class);
    private EntityManager em;
    private RoleManagerLocal roleManager;

    public UserDirectoryInternal(EntityManager em) {
        this.em = em;
        try {
            // If the lookup fails, roleManager stays null, and the role-aware add and edit with
            // any role ID end in a caught exception.
            roleManager = (RoleManagerLocal) App.webContext().lookup("RoleManagerEJBLocal");
        } catch (NamingException e) {
            logger.error(e);
        }
    }

    @Override
    public boolean deleteUser(int id) {
        // -1 remains when the query throws, so a failure and a delete matching no rows both return
        // false.
        int deleted = -1;
        try {
            Query q = em.createNamedQuery("UserEntity.delete");
            q.setParameter("id", id);
            deleted = q.executeUpdate();
        } catch (Exception ex) {
            logger.error(ex);
        }
        return deleted > 0;
    }

    @Override
    public List<UserEntity> getAllUsers() {
        List<UserEntity> users = em.createNamedQuery("UserEntity.getAll").getResultList();
        for (UserEntity u : users) {
            // The return value is discarded; the call only reaches each user's roles before the
            // list is returned.
            u.getRoles();
        }

        return users;
    }

    @Override
    public int addUser(Map<String, String> user) {
        // createUserEntity runs outside the try, so a failure there, such as a null map,
        // propagates; only errors from persist become -1.
        UserEntity u = createUserEntity(user);
        int id = -1;
        try {
            em.persist(u);
            id = u.getId();
        } catch (Exception ex) {
            logger.error(ex);
        }
        // Logged even when persist failed and -1 is returned.
        logger.info("Saving user " + u.getUserName());
        return id;
    }

    @Override
    public int addUser(Map<String, String> user, List<String> roleIds) {
        int id = -1;
        try {
            // Roles are resolved first, so a non-numeric role ID aborts before any entity is built
            // and -1 is returned.
            Set<RoleEntity> roles = getRoles(roleIds);
            UserEntity u = createUserEntity(user);
            u.setRoles(roles);
            em.persist(u);
            id = u.getId();
        } catch (Exception ex) {
            logger.error(ex);
        }
        return id;
    }

    @Override
    public boolean editUser(Map<String, String> newUser, int editId) {
        try {
            // An unknown editId makes find return null and the first setter throw, giving false. A
            // key missing from the map sets that field to null.
            UserEntity user = em.find(UserEntity.class, editId);
            user.setFirstName(newUser.get("firstName"));
            user.setLastName(newUser.get("lastName"));
            user.setUserName(newUser.get("userName"));
            user.setEmail(newUser.get("email"));
            user.setOrganization(newUser.get("organization"));
            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        }
    }

    @Override
    public boolean editUser(Map<String, String> user, int editId, List<String> roleIds) {
        try {
            Set<RoleEntity> roles = getRoles(roleIds);
            UserEntity u = em.find(UserEntity.class, editId);
            u.setFirstName(user.get("firstName"));
            u.setLastName(user.get("lastName"));
            u.setUserName(user.get("userName"));
            u.setEmail(user.get("email"));
            u.setOrganization(user.get("organization"));
            // Replaces the whole role set, so an empty ID list leaves the user with no roles.
            u.setRoles(roles);
            return true;
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        }
    }

    /**
     * Create a new Internal user
     *
     * @param user user fields to copy into the entity
     * @return a new, not yet persisted User Entity
     */
    private UserEntity createUserEntity(Map<String, String> user) {
        UserEntity u = new UserEntity();
        u.setFirstName(user.get("firstName"));
        u.setLastName(user.get("lastName"));
        u.setUserName(user.get("userName"));
        u.setEmail(user.get("email"));
        // Only creation touches the password; neither editUser overload changes it.
        u.setPassword(PasswordUtilities.encrypt(user.get("password")));
        u.setPasswordCreatedDate(new Date(System.currentTimeMillis()));
        u.setOrganization(user.get("organization"));
        return u;
    }

    private Set<RoleEntity> getRoles(List<String> roleIds) throws NumberFormatException {
        Set<RoleEntity> roles = new HashSet<RoleEntity>();
        for (String roleId : roleIds) {
            // Duplicate IDs collapse in the HashSet, and whatever findRole returns for an
            // unmatched ID, null included, is added.
            RoleEntity role = roleManager.findRole(Integer.parseInt(roleId));
            roles.add(role);
        }
        return roles;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public UserEntity findUser(int id) {
        return em.find(UserEntity.class, id);
    }
}
