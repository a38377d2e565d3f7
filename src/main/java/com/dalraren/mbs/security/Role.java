/*
 * Principal for a named role whose members are user and group subjects, with membership lookups
 * that take a nested flag. It also declares management calls that work on RoleEntity records by id
 * or name, matching those of RoleManager.
 */
package com.dalraren.mbs.security;

import java.security.Permissions;

import javax.security.auth.Subject;

/**
 * a group of subjects, each of which is authenticated as participating in the role.
 * 
 *
 */

public interface Role extends java.security.Principal {
	
        /**
         * One of two addRole overloads; this one takes a role name and user list, and the other
         * takes a RoleEntity.
         */
        public boolean addRole(String roleName, java.util.List<String> users);
        
        public String getRoleName();
        
        /**
         * Like setDescription, returns a String rather than void.
         */
        public String setRoleName(String roleName);
        
        public boolean addUserMember(Subject u);
        
        public boolean addGroupMember(Subject g);
        
        public java.util.List<Subject> getUserMembers(boolean nested);
        
        public java.util.List<Subject> getGroupMembers(boolean nested);
        
        public boolean isUserMember(Subject u, boolean nested);
        
        public boolean isGroupMember(Subject g, boolean nested);
        
        public boolean removeUserMember(Subject u);
        
        public boolean removeGroupMember(Subject g);
        
        public String getDescription();
        
        public String setDescription(String description);
        
        public Permissions getPermissions();
        
        public String getUserDatabase();
        
        public Subject getSubject(Subject iPrincipal);
	
	public java.util.List<RoleEntity> getAllRoles();
	
		public RoleEntity findRole(int id);
	
		public boolean addRole(RoleEntity roleEntity);
	
		public boolean deleteRole(int id);
		
		public boolean editRole(String roleName, java.util.List<String> users, int roleId);
		
		public boolean isReadOnly();
	
		public RoleEntity findRole(String roleName);
}
