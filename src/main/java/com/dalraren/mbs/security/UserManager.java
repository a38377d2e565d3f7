package com.dalraren.mbs.security;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

/**
 * Manages users in the user directory (all CRUD functions are available)
 *
 * @see UserDirectory
 */
@Remote
public interface UserManager {

    /**
     * Returns true only when a user was actually removed.
     */
    public boolean deleteUser(int id);

    public List<UserEntity> getAllUsers();

    /**
     * Returns the new user's id, or -1 on failure.
     */
    public int addUser(Map<String, String> user);

    public int addUser(Map<String, String> user, List<String> roleIds);

    public boolean editUser(Map<String, String> user, int editId);

    public boolean editUser(Map<String, String> user, int editId, List<String> roleIds);

    boolean isReadOnly();

    UserEntity findUser(int id);
}
