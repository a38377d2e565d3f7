/*
 * JPA entity for the users table. Mapping annotations sit on the getters, so the provider reads
 * and writes the fields through the accessors. Roles are joined many-to-many through user_role and
 * loaded eagerly. Two named queries list users ordered by name and delete one user by id, and
 * compareTo gives a case-insensitive order by user name.
 */
package com.dalraren.mbs.security;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A user of the internal directory; LDAP users are built in memory from directory entries.
 */
@Entity
@Table(name = "users")
@NamedQueries({
    // The ORDER BY runs in the database, so its case handling follows the database collation
    // rather than compareTo.
    @NamedQuery(name = "UserEntity.getAll", query = "SELECT u FROM UserEntity u ORDER BY u.userName"),
    @NamedQuery(name = "UserEntity.delete", query = "DELETE FROM UserEntity u WHERE u.id = :id")})
public class UserEntity implements Serializable, Comparable<UserEntity> {
    // Stays 0 until the provider assigns a generated value on persist.
    private int id;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String organization;
    private String password;
    private Date passwordCreatedDate;
    // Starts as an empty set so roles can be added to a new user without a null check; setRoles
    // may replace it.
    private Set<RoleEntity> roles = new HashSet<RoleEntity>();

    public UserEntity() {
    }

    // Placing @Id on a getter selects property access for the whole entity, so any new mapping
    // annotation must also go on a getter.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Declared unique, so a second user with the same name is refused at insert.
    @Column(name = "user_name", unique = true)
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "first_name")
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Column(name = "last_name")
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Column(name = "email")
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column(name = "organization")
    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    @Column(name = "password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // TIMESTAMP keeps both the date and the time of day.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "password_created_date")
    public Date getPasswordCreatedDate() {
        return passwordCreatedDate;
    }

    public void setPasswordCreatedDate(Date passwordCreatedDate) {
        this.passwordCreatedDate = passwordCreatedDate;
    }

    // This side owns the join table: user_id refers to this user and role_id to the role. EAGER
    // fetching lets the roles be read after the entity leaves the persistence context.
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_role",
    joinColumns = @JoinColumn(name = "user_id", referencedColumnName = "id"),
    inverseJoinColumns = @JoinColumn(name = "role_id", referencedColumnName = "id"))
    public Set<RoleEntity> getRoles() {
        return roles;
    }

    public void setRoles(Set<RoleEntity> roles) {
        this.roles = roles;
    }

    // Both user names must be non-null. Example: "alan" and "Beth" compare as "ALAN" and "BETH",
    // so alan comes first, whereas a plain compare puts "Beth" first because upper case sorts
    // before lower case.
    @Override
    public int compareTo(UserEntity other) {
        // Case-insensitive ordering by user name, as RoleEntity orders by name.
        return getUserName().toUpperCase().compareTo(other.getUserName().toUpperCase());
    }
}
