/*
 * JPA entity for the policy_connections table, holding a named policy connection's security
 * settings, policy manager address and policy selections. The mapping uses property access: the
 * annotations sit on the getters, so the persistence provider reads and writes state through the
 * getter and setter pairs rather than the fields. Three named queries list all rows ordered by id,
 * or find rows by id or by name.
 */
package com.dalraren.mbs.connection;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * getAll sorts by id, so repeated listings come back in a stable order; the other two queries need
 * their :id or :name parameter bound before they run.
 */
@Entity
@Table(name = "policy_connections")
@NamedQueries( { @NamedQuery(name = "PolicyConnectionEntity.getAll", query = "SELECT c FROM PolicyConnectionEntity c " + "ORDER BY c.id"),
@NamedQuery(name = "PolicyConnectionEntity.findById", query = "SELECT c FROM PolicyConnectionEntity c " + "WHERE c.id = :id"), 
@NamedQuery(name = "PolicyConnectionEntity.findByName", query = "SELECT c FROM PolicyConnectionEntity c " + "WHERE c.name = :name")})

public class PolicyConnectionEntity implements Serializable {
	
	// Primary key, mapped to a column named id because the getter carries no @Column. No
	// generation strategy is declared, so the id must be set before the entity is persisted.
	private int id;
	private String name;
	private Date lastUpdate;
	private String securityType;
	private String securityServer;
	private String policyManager;
	private String policyManagerPort;
	// policiesToApply and selectedPolicies each map to a single String column, and the entity
	// imposes no format on their contents.
	private String policiesToApply;
	private String selectedPolicies;
	
	public PolicyConnectionEntity(){}
	
	@Id
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	// Stored with both date and time parts in column last_update.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_update")
	public Date getLastUpdate() {
		return this.lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	@Column(name = "security_server")
	public String getSecurityServer() {
		return securityServer;
	}

	public void setSecurityServer(String securityServer) {
		this.securityServer = securityServer;
	}
	
	@Column(name = "policy_manager")
	public String getPolicyManager() {
		return policyManager;
	}

	public void setPolicyManager(String policyManager) {
		this.policyManager = policyManager;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name = "security_type")
	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}
	
	// The port is kept as a String, so no numeric range is checked at this layer.
	@Column(name = "policy_manager_port")
	public String getPolicyManagerPort() {
		return policyManagerPort;
	}

	public void setPolicyManagerPort(String policyManagerPort) {
		this.policyManagerPort = policyManagerPort;
	}
	
	@Column(name = "policies_to_apply")
	public String getPoliciesToApply() {
		return policiesToApply;
	}

	public void setPoliciesToApply(String policiesToApply) {
		this.policiesToApply = policiesToApply;
	}
	
	@Column(name = "selected_policies")
	public String getSelectedPolicies() {
		return selectedPolicies;
	}

	public void setSelectedPolicies(String selectedPolicies) {
		this.selectedPolicies = selectedPolicies;
	}

}
