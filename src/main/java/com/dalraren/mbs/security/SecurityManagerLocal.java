/*
 * Local EJB business interface that also declares no methods.
 */
package com.dalraren.mbs.security;

import javax.ejb.Local;

@Local
public interface SecurityManagerLocal {
    
}
