/*
 * Forwards every user operation to a UserDirectory that directory() chooses on each call from the
 * User Service attribute. The LDAP label selects the LDAP directory and the active label selects
 * UserDirectoryActive; anything else, including null, selects the internal one. Because nothing is
 * cached, changing the attribute switches directories from the next call.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.util.AttrHelper;

import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Hands every call to the user directory that the User Service attribute names at that moment.
 */
@Stateless
public class UserManagerEJB implements UserManager, UserManagerLocal {

    @PersistenceContext(unitName = "mbs")
    private EntityManager em;
    @EJB
    private AttributeManagerLocal attributeManager;

    private UserDirectory directory() {
        // The attribute is read once per call, so both comparisons below test the same value.
        String service = attributeManager.configuredUserService();
        if (AttrHelper.UserDS.LDAP.getLabel().equals(service)) {
            return new UserDirectoryLDAP(em);
        } else if (AttrHelper.UserDS.ACTIVE.getLabel().equals(service)) {
            return new UserDirectoryActive(em);
        }
        // Reached for the internal label, for null and for any unrecognised label alike.
        return new UserDirectoryInternal(em);
    }

    @Override
    public boolean deleteUser(int id) {
        return directory().deleteUser(id);
    }

    @Override
    public List<UserEntity> getAllUsers() {
        return directory().getAllUsers();
    }

    @Override
    public int addUser(Map<String, String> user) {
        // Returns an id rather than a boolean; LDAPDirectoryTest expects -1 from this call when
        // the read-only LDAP directory is selected.
        return directory().addUser(user);
    }

    @Override
    public int addUser(Map<String, String> user, List<String> roleIds) {
        return directory().addUser(user, roleIds);
    }

    @Override
    public boolean editUser(Map<String, String> user, int editId) {
        return directory().editUser(user, editId);
    }

    @Override
    public boolean editUser(Map<String, String> user, int editId, List<String> roleIds) {
        return directory().editUser(user, editId, roleIds);
    }

    @Override
    public boolean isReadOnly() {
        return directory().isReadOnly();
    }

    @Override
    public UserEntity findUser(int id) {
        return directory().findUser(id);
    }
}
