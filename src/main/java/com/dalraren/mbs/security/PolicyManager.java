/*
 * Remote EJB view over policies. It creates and edits them from a map of values, deletes them or
 * pushes an update by numeric id, finds them by name, by string id or by role names, and builds
 * policy XML for a connection.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.connection.PolicyConnectionEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Remote;

@Remote
public interface PolicyManager {
	public boolean addPolicy(Map map);

	public boolean editPolicy(Map map, int id);

	public boolean deletePolicy(int id);

	public PolicyEntity findPolicy(String name);

	public PolicyEntity findPolicyById(String id);

	public List<PolicyEntity> findPolicyForRoles(Set<String> roles);

	public List<PolicyEntity> getAll();

	public boolean pushPolicyUpdate(int policyId);

	public String createPolicyXML(PolicyConnectionEntity connection);
}
