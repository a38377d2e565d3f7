/*
 * Forwards each role operation to a Role implementation that service() builds anew on every call.
 * A change to the Role Service attribute therefore applies from the next call, with no restart.
 * Both implementations receive this bean's EntityManager.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.AttrHelper;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Hands every call to the role service that the Role Service attribute names at that moment.
 */
@Stateless
public class RoleManagerEJB implements RoleManager, RoleManagerLocal {

    @PersistenceContext(unitName = "mbs")
    private EntityManager em;
    @EJB
    private AttributeManagerLocal attributeManager;

    /**
     * Nothing is cached between calls, so every delegated method pays for one attribute lookup and
     * one construction.
     */
    private Role service() {
        // Calling equals on the constant label tolerates a null configured value; null or any
        // other label falls through to the internal service.
        if (AttrHelper.RoleDS.LDAP.getLabel().equals(attributeManager.configuredRoleService())) {
            return new RoleServiceLDAP(em);
        }
        return new RoleServiceInternal(em);
    }

    @Override
    public List<RoleEntity> getAllRoles() {
        return service().getAllRoles();
    }

    @Override
    public RoleEntity findRole(int id) {
        return service().findRole(id);
    }

    @Override
    public RoleEntity findRole(String roleName) {
        return service().findRole(roleName);
    }

    @Override
    public List<UserEntity> getRoleMembers(String roleName) {
        // Copying into a new ArrayList gives callers a list separate from the role's own user
        // collection, in that collection's iteration order.
        return new ArrayList<UserEntity>(findRole(roleName).getUsers());
    }

    @Override
    public boolean addRole(RoleEntity roleEntity) {
        return service().addRole(roleEntity);
    }

    @Override
    public boolean addRole(String roleName, List<String> userIds) {
        return service().addRole(roleName, userIds);
    }

    @Override
    public boolean editRole(String roleName, List<String> users, int id) {
        return service().editRole(roleName, users, id);
    }

    @Override
    public boolean deleteRole(int id) {
        return service().deleteRole(id);
    }

    @Override
    public boolean isReadOnly() {
        return service().isReadOnly();
    }
}
