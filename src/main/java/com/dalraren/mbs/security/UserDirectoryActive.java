/*
 * User directory that stores and returns no users. Listing gives null, the single-map add gives
 * -1, delete and edit give false, and isReadOnly reports true, while findUser and the role-aware
 * add and edit throw UnsupportedOperationException.
 */
package com.dalraren.mbs.security;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * Read-only user directory for Active Directory
 */
public class UserDirectoryActive implements UserDirectory {

    private Logger logger = Logger.getLogger(UserDirectoryActive.class);
    private EntityManager em;

    public UserDirectoryActive(EntityManager em) {
        this.em = em;
    }

    @Override
    public boolean deleteUser(int id) {
        return false;
    }

    @Override
    public List<UserEntity> getAllUsers() {
        // Returns null rather than an empty list, so callers that iterate the result must check
        // for null first.
        return null;
    }

    @Override
    public int addUser(Map<String, String> user) {
        // -1 is the same value UserDirectoryInternal returns when its persist fails.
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

    @Override
    public UserEntity findUser(int id) {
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
