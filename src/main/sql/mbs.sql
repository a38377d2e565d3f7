-- MBS schema: every table the entities map, OpenJPA's sequence table, the policy_connections view and the seed rows.

CREATE TABLE openjpa_sequence_table (id SMALLINT PRIMARY KEY, sequence_value BIGINT);

CREATE TABLE connection_type (id INTEGER PRIMARY KEY, name VARCHAR(255) UNIQUE, class_name VARCHAR(255));

CREATE TABLE connection_config (
	id INTEGER PRIMARY KEY, name VARCHAR(255) UNIQUE, description VARCHAR(1024), last_update TIMESTAMP,
	type_id INTEGER REFERENCES connection_type (id) DEFERRABLE INITIALLY DEFERRED);

CREATE TABLE connection_property (
	config_id INTEGER REFERENCES connection_config (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,
	name VARCHAR(255), value VARCHAR(4096));

CREATE TABLE users (
	id INTEGER PRIMARY KEY, user_name VARCHAR(255) UNIQUE, first_name VARCHAR(255), last_name VARCHAR(255),
	email VARCHAR(255), organization VARCHAR(255), password VARCHAR(255), password_created_date TIMESTAMP);

CREATE TABLE role (id INTEGER PRIMARY KEY, name VARCHAR(255) UNIQUE);

CREATE TABLE user_role (
	user_id INTEGER REFERENCES users (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,
	role_id INTEGER REFERENCES role (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,
	PRIMARY KEY (user_id, role_id));

CREATE TABLE attribute (id INTEGER PRIMARY KEY, name VARCHAR(255), type VARCHAR(255), value VARCHAR(1024), field VARCHAR(255));

CREATE TABLE policy_topic (id INTEGER PRIMARY KEY, topic VARCHAR(255) UNIQUE, key VARCHAR(255), rate VARCHAR(255));

CREATE TABLE policy (id INTEGER PRIMARY KEY, name VARCHAR(255) UNIQUE, description VARCHAR(1024));

CREATE TABLE policy_role (
	policyname VARCHAR(255),
	policy_id INTEGER REFERENCES policy (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,
	role_id INTEGER REFERENCES role (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED);

CREATE TABLE pub_topics (policy_id INTEGER REFERENCES policy (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, topic VARCHAR(255), key VARCHAR(255), rate VARCHAR(255));
CREATE TABLE sub_topics (policy_id INTEGER REFERENCES policy (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, topic VARCHAR(255), key VARCHAR(255), rate VARCHAR(255));
CREATE TABLE req_topics (policy_id INTEGER REFERENCES policy (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, topic VARCHAR(255), key VARCHAR(255), rate VARCHAR(255));
CREATE TABLE rep_topics (policy_id INTEGER REFERENCES policy (id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, topic VARCHAR(255), key VARCHAR(255), rate VARCHAR(255));

-- One row per GMSEC connection configuration that has a securityType property.
CREATE VIEW policy_connections AS
	SELECT c.id, c.name, c.last_update,
		MAX(CASE WHEN p.name = 'securityType' THEN p.value END) AS security_type,
		MAX(CASE WHEN p.name = 'securityServer' THEN p.value END) AS security_server,
		MAX(CASE WHEN p.name = 'policyManager' THEN p.value END) AS policy_manager,
		MAX(CASE WHEN p.name = 'policyManagerPort' THEN p.value END) AS policy_manager_port,
		MAX(CASE WHEN p.name = 'policiesToApply' THEN p.value END) AS policies_to_apply,
		MAX(CASE WHEN p.name = 'selectedPolicies' THEN p.value END) AS selected_policies
	FROM connection_config c
	JOIN connection_type t ON t.id = c.type_id
	JOIN connection_property p ON p.config_id = c.id
	WHERE t.name = 'GMSEC'
	GROUP BY c.id, c.name, c.last_update
	HAVING MAX(CASE WHEN p.name = 'securityType' THEN p.value END) IS NOT NULL;

INSERT INTO connection_type (id, name, class_name) VALUES
	(1, 'GMSEC', 'com.dalraren.mbs.gmsec.GMSECConnection'),
	(2, 'Web Services', 'com.dalraren.mbs.ws.WebServicesConnection');

INSERT INTO attribute (id, name, type, value, field) VALUES
	(1, 'User Service', 'Directory Service', 'Internal Directory Service', NULL),
	(2, 'Role Service', 'Directory Service', 'Internal Directory Service', NULL),
	(3, 'Policy Service', 'Directory Service', 'Internal Directory Service', NULL),
	(4, 'Thread Pool Size', 'Number', '4', NULL),
	(5, 'Message Queue Size', 'Number', '100', NULL);

-- OpenJPA allocates ids from here, past the seeded rows.
INSERT INTO openjpa_sequence_table (id, sequence_value) VALUES (0, 100);
