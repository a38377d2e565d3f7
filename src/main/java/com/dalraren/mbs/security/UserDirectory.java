/*
 * Contract for user storage back ends: the database, LDAP and Active Directory classes implement
 * it. isReadOnly tells callers whether writes take effect, and the two addUser overloads return
 * the new user's ID.
 */
package com.dalraren.mbs.security;

import java.util.List;
import java.util.Map;

/**
 * This is an interface for user data access.
 *
 * @see UserManager
 */
public interface UserDirectory {

    public boolean deleteUser(int id);

    public List<UserEntity> getAllUsers();

    /**
     * The implementations shown return -1 from this overload when nothing is stored.
     */
    public int addUser(Map<String, String> user);

    public int addUser(Map<String, String> user, List<String> roleIds);

    public boolean editUser(Map<String, String> user, int editId);

    public boolean editUser(Map<String, String> user, int editId, List<String> roleIds);

    boolean isReadOnly();

    UserEntity findUser(int id);
}
