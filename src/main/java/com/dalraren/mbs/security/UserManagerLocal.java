package com.dalraren.mbs.security;

import javax.ejb.Local;

/**
 * Provides limited access to user domain objects
 *
 * @see UserManager
 */
@Local
public interface UserManagerLocal {

    /**
     * True only when a user row was removed.
     */
    public boolean deleteUser(int id);

    /**
     * Used by the role service to resolve user ids.
     */
    UserEntity findUser(int id);
}
