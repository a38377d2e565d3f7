/*
 * Integration tests for connection configuration, managed running and message bridging, run
 * against the embedded server. lookUp fetches four remote views into static fields. PolicyTest
 * reuses these fields and the add, sent and manager helpers, calling lookUp itself. All tests
 * share one server and database, so each test uses its own connection names; reusing a name makes
 * addConnectionConfig answer false.
 */
package com.dalraren.mbs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalraren.mbs.MBSServer;
import com.dalraren.mbs.api.BridgeService;
import com.dalraren.mbs.api.ConnectionEditor;
import com.dalraren.mbs.api.ConnectionManager;
import com.dalraren.mbs.api.DataTransformer;
import com.dalraren.mbs.bridge.BridgeServiceEJB;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.data.DataTransformerEJB;
import com.dalraren.mbs.util.CxnHelper;
import com.dalraren.mbs.util.GMSECCxnHelper;
import com.dalraren.mbs.util.PropertyEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {

	/**
	 * Public so that PolicyTest can create connections of this type.
	 */
	public static final String GMSEC = CxnHelper.ConnectionType.GMSEC.getName();
	static final String WS = CxnHelper.ConnectionType.WS.getName();
	static final String ENABLE = CxnHelper.RunProperty.ENABLE.getName();
	static final String START_AT_STARTUP = CxnHelper.RunProperty.START_AT_STARTUP.getName();
	/**
	 * Public and static for PolicyTest, and null until lookUp has run.
	 */
	public static ConnectionEditor editor;
	public static ConnectionManager manager;
	private static BridgeService bridge;
	private static DataTransformer transformer;

	@BeforeClass
	public static void lookUp() throws Exception {
		// MBSServer.lookup starts the server on first use, so the first lookup also pays for
		// startup.
		editor = MBSServer.lookup(ConnectionEditorEJB.class, ConnectionEditor.class);
		manager = MBSServer.lookup(ConnectionManagerEJB.class, ConnectionManager.class);
		bridge = MBSServer.lookup(BridgeServiceEJB.class, BridgeService.class);
		transformer = MBSServer.lookup(DataTransformerEJB.class, DataTransformer.class);
	}

	/**
	 * The connection form map; properties are given as name, value pairs.
	 */
	static Map<String, Object> config(String name, String typeName, String... properties) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(CxnHelper.NAME, name);
		map.put(CxnHelper.DESCRIPTION, "about " + name);
		// The type id is found by matching the display name against the [name, id] rows. An
		// unknown name leaves the type id key out of the map.
		for (String[] type : editor.getConnectionTypeNamesIds()) {
			if (type[0].equals(typeName)) {
				map.put(CxnHelper.CONNECTION_TYPE_ID, type[1]);
			}
		}
		Map<String, String> values = new HashMap<String, String>();
		// Properties must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		// Example: (OUTSUBJECTS, "X") yields {OUTSUBJECTS=X}.
		for (int i = 0; i < properties.length; i += 2) {
			values.put(properties[i], properties[i + 1]);
		}
		map.put(CxnHelper.PROPERTIES, values);
		return map;
	}

	public static int add(String name, String typeName, String... properties) {
		// addConnectionConfig answers only a boolean, so the new id is read back by name.
		assertTrue(editor.addConnectionConfig(config(name, typeName, properties)));
		return editor.findByName(name).getId();
	}

	static ConnectionState state(int id) {
		// Null means the manager holds no state for the id, which the tests use to assert that a
		// connection is not managed.
		for (ConnectionState state : manager.getConnectionStates()) {
			if (state.getId() == id) {
				return state;
			}
		}
		return null;
	}

	public static int sent(int id) {
		// The connection must be managed, otherwise state returns null and this throws.
		return state(id).getStatistics().getMessagesSent();
	}

	static int awaitSent(int id, int count) throws InterruptedException {
		// Polls at most 100 times every 100 ms, about ten seconds, and stops early once the count
		// is reached. It returns the actual count so a failed assertion shows how far delivery
		// got.
		for (int i = 0; i < 100 && sent(id) < count; i++) {
			Thread.sleep(100);
		}
		return sent(id);
	}

	static Set<String> names(List<?> rowsOrConfigs) {
		Set<String> names = new HashSet<String>();
		for (Object row : rowsOrConfigs) {
			// Name listings are String arrays with the name at index 0; any other element is cast
			// to ConnectionConfigEntity.
			names.add(row instanceof String[] ? ((String[]) row)[0] : ((ConnectionConfigEntity) row).getName());
		}
		return names;
	}

	@Test
	public void editsConfigurations() {
		int gmsec = add("edit-gmsec", GMSEC, GMSECCxnHelper.OUTSUBJECTS, "X");
		int ws = add("edit-ws", WS);
		Map<String, Object> edited = config("edit-gmsec", GMSEC, GMSECCxnHelper.OUTSUBJECTS, "X,Y");
		edited.put(CxnHelper.DESCRIPTION, "edited");
		assertTrue(editor.editConnectionConfig(edited, gmsec));

		ConnectionConfigEntity found = editor.findByName("edit-gmsec");
		assertEquals("edited", found.getDescription());
		assertNotNull(found.getLastUpdate());
		// Takes the first property, which relies on the edited configuration holding exactly one.
		PropertyEntity property = found.getProperties().iterator().next();
		assertEquals(GMSECCxnHelper.OUTSUBJECTS + "=X,Y", property.getName() + "=" + property.getValue());

		boolean listed = false;
		for (String[] row : editor.getConnectionConfigNameIdTypes()) {
			// Each row is [name, id, type name].
			listed |= row[0].equals("edit-ws") && row[1].equals(String.valueOf(ws)) && row[2].equals(WS);
		}
		assertTrue(listed);
		assertTrue(names(editor.getAllConnectionConfig()).contains("edit-gmsec"));
		assertTrue(names(editor.getCxnConfigForType(WS)).contains("edit-ws"));
		assertFalse(names(editor.getCxnConfigForType(WS)).contains("edit-gmsec"));

		assertTrue(editor.deleteConnectionConfig(ws));
		assertNull(editor.findByName("edit-ws"));
	}

	@Test
	public void badInputGivesFalse() {
		// Id 999999 is assumed to belong to no configuration.
		assertFalse(editor.editConnectionConfig(config("nothing", GMSEC), 999999));
		assertFalse(editor.deleteConnectionConfig(999999));
		Map<String, Object> unknownType = config("unknown-type", GMSEC);
		// A type id that no connection type has makes the add fail.
		unknownType.put(CxnHelper.CONNECTION_TYPE_ID, "999");
		assertFalse(editor.addConnectionConfig(unknownType));
		add("twice", GMSEC);
		// A second configuration with an existing name is refused.
		assertFalse(editor.addConnectionConfig(config("twice", GMSEC)));
	}

	@Test
	public void runManagesEnabledAndStartsStartupConnections() {
		int startup = add("run-startup", GMSEC, ENABLE, "true", START_AT_STARTUP, "true");
		int enabled = add("run-enabled", GMSEC, ENABLE, "true", START_AT_STARTUP, "false");
		int disabled = add("run-disabled", GMSEC, START_AT_STARTUP, "true");
		// run() manages only enabled configurations. Those set to start at startup are running,
		// enabled ones are managed but stopped, and a disabled one is not managed even with
		// START_AT_STARTUP true.
		manager.run();
		assertTrue(state(startup).isRunning());
		assertTrue(state(startup).getStatistics().isConnected());
		assertFalse(state(enabled).isRunning());
		assertNull(state(disabled));

		manager.stopManagedConnection(startup);
		assertFalse(state(startup).isRunning());
		manager.removeManagedConnection(enabled);
		assertNull(state(enabled));
		// The connection type is resolved by its display name.
		assertEquals("com.dalraren.mbs.gmsec.GMSECConnection", manager.getConnType(GMSEC).getClassName());
	}

	@Test
	public void bridgesToRunningConnectionsThatWantTheMessage() throws Exception {
		int source = add("bridge-source", GMSEC, GMSECCxnHelper.OUTSUBJECTS, "X");
		int wants = add("bridge-wants", GMSEC, GMSECCxnHelper.OUTSUBJECTS, "X");
		int other = add("bridge-other", GMSEC, GMSECCxnHelper.OUTSUBJECTS, "Y");
		// A WS connection with subject X that is managed but never started.
		int stopped = add("bridge-stopped", WS, GMSECCxnHelper.OUTSUBJECTS, "X");
		for (String name : new String[] { "bridge-source", "bridge-wants", "bridge-other", "bridge-stopped" }) {
			// Connections are added to management by name but started by id.
			manager.addManagedConnection(name);
		}
		for (int id : new int[] { source, wants, other }) {
			manager.startManagedConnection(id);
		}
		CommonMessage message = new CommonMessage();
		message.setType("PUBLISH");
		message.setSubject("X");
		message.addField("A", "STRING", "1");
		message.addField("B", "STRING", "2");

		// Only other running connections whose OUTSUBJECTS contain the subject receive the
		// message; the source is skipped even though it also lists X.
		bridge.processBridgeMsg(message, source);
		// Delivery is asynchronous, hence the wait before counting.
		assertEquals(1, awaitSent(wants, 1));
		assertEquals(0, sent(source));
		assertEquals(0, sent(other));
		assertEquals(0, sent(stopped));
		assertTrue(names(transformer.getDataTransConfigNamesIds()).contains("bridge-wants"));
		assertEquals("2", transformer.transformCom2Br(message, wants).getFieldValue("B"));
		// An unknown connection id gives null.
		assertNull(transformer.transformBr2Com(message, 999999));

		// A message from an unknown source id must not raise an error or be delivered anywhere.
		bridge.processBridgeMsg(message, 999999);
		manager.stopManagedConnection(wants);
		bridge.processBridgeMsg(message, source);
		message.setSubject("Y");
		bridge.processBridgeMsg(message, source);
		// After wants is stopped, the X message no longer reaches it and the Y message reaches
		// other, so wants stays at 1.
		assertEquals(1, awaitSent(other, 1));
		assertEquals(1, sent(wants));
	}
}
