/*
 * Remote EJB business interface that declares no methods.
 */
package com.dalraren.mbs.security;

import javax.ejb.Remote;

@Remote
public interface SecurityManager {
    
}
