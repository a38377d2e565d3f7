/*
 * Remote EJB view for listing, finding, adding, editing and deleting roles, reading a role's
 * members by role name, and asking whether roles are read-only.
 */
package com.dalraren.mbs.security;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface RoleManager {
	public List<RoleEntity> getAllRoles();

	public RoleEntity findRole(int id);

	public RoleEntity findRole(String roleName);

	public List<UserEntity> getRoleMembers(String roleName);

	public boolean addRole(RoleEntity roleEntity);
	
	/**
	 * Creates a role by name with members given as user ids.
	 */
	public boolean addRole(String roleName, List<String> userIds);

	public boolean editRole(String roleName, List<String> users, int id);

	public boolean deleteRole(int id);

	public boolean isReadOnly();
}
