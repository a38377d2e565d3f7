/*
 * Singleton that keeps a map of the managed connections whose adapter has a data transform, keyed
 * by connection source id. loadDataTransformations rebuilds it from ConnectionManagerEJB, and
 * BridgeServiceEJB calls it before each message. The two transform methods find the connection by
 * that id and decode or encode through its transform. Before any load, or for an unknown id, they
 * return null.
 */
package com.dalraren.mbs.data;

import com.dalraren.mbs.api.BridgeDataTransform;
import com.dalraren.mbs.api.DataTransformer;
import com.dalraren.mbs.connection.ConnectionManagerLocal;
import com.dalraren.mbs.connection.ManagedConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Singleton;

/**
 * Transforms messages with the data transform of each managed connection's adapter.
 */
@Singleton
public class DataTransformerEJB implements DataTransformer, DataTransformerLocal {
	@EJB
	private ConnectionManagerLocal connectionManager;
	private Map<Integer, ManagedConnection> loaded = new HashMap<Integer, ManagedConnection>();

	@Override
	public void loadDataTransformations() {
		// Built in a new map and swapped in with one assignment, so a reader sees either the old
		// map or the new one, never a half-filled one.
		Map<Integer, ManagedConnection> connections = new HashMap<Integer, ManagedConnection>();
		for (ManagedConnection mc : connectionManager.getAllManagedConns().values()) {
			if (mc.getBridgeService() != null && mc.getBridgeService().getDataTransform() != null) {
				// Keyed by connection source, not by configuration id. If two connections share a
				// source, the one met later in the iteration replaces the earlier.
				connections.put(mc.getConnSource(), mc);
			}
		}
		loaded = connections;
	}

	@Override
	public List<String[]> getDataTransConfigNamesIds() {
		List<String[]> namesIds = new ArrayList<String[]>();
		for (ManagedConnection mc : loaded.values()) {
			// Each array is {config name, connection source as text}; the source is the id the
			// transform methods expect.
			namesIds.add(new String[] { mc.getConnConfig().getName(), String.valueOf(mc.getConnSource()) });
		}
		return namesIds;
	}

	@Override
	public CommonMessage transformBr2Com(BridgeMessage brMsg, int transId) {
		BridgeDataTransform transform = transform(transId);
		return transform == null ? null : transform.decodeMessage(brMsg);
	}

	@Override
	public BridgeMessage transformCom2Br(CommonMessage cMsg, int transId) {
		BridgeDataTransform transform = transform(transId);
		return transform == null ? null : transform.encodeMessage(cMsg);
	}

	private BridgeDataTransform transform(int transId) {
		ManagedConnection mc = loaded.get(transId);
		// The transform is read from the bridge service at call time, not taken from the load.
		return mc == null ? null : mc.getBridgeService().getDataTransform();
	}
}
