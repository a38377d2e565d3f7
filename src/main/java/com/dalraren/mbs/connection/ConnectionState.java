/*
 * Copies, at construction, the id, name, type name, running flag and statistics of a
 * ManagedConnection, so the values stay fixed if the connection later changes.
 */
package com.dalraren.mbs.connection;

import com.dalraren.mbs.statistics.StatisticsSnapshot;

import java.io.Serializable;

/**
 * Serializable state of one managed connection, as reported to remote callers.
 */
public class ConnectionState implements Serializable {
	private int id;
	private String name;
	private String typeName;
	private boolean running;
	private StatisticsSnapshot statistics;

	public ConnectionState(ManagedConnection mc) {
		ConnectionConfigEntity config = mc.getConnConfig();
		id = config.getId();
		name = config.getName();
		typeName = config.getType().getName();
		running = mc.isRunning();
		// A connection without a bridge service reports null statistics instead of asking for a
		// snapshot.
		statistics = mc.getBridgeService() == null ? null : mc.getStatisticsSnapshot();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isRunning() {
		return running;
	}

	public StatisticsSnapshot getStatistics() {
		return statistics;
	}
}
