/*
 * Runs each bridge message, with its connection configuration id, on a fixed pool of worker
 * threads. The pool is built once after injection, sized by the global thread-pool-size attribute,
 * and shut down with the bean. Before each message the bean reloads its connection map and the
 * data transformations. It then passes the message, id, map and transformer to BridgeServiceWorker
 * and submits a fresh worker to the pool.
 */
package com.dalraren.mbs.bridge;

import com.dalraren.mbs.api.BridgeService;
import com.dalraren.mbs.connection.ConnectionManagerLocal;
import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.DataTransformerLocal;
import com.dalraren.mbs.security.AttributeManagerLocal;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJB;
import javax.ejb.Singleton;

/**
 * Queues each bridge message and hands a BridgeServiceWorker to its pool of worker threads.
 */
@Singleton
public class BridgeServiceEJB implements BridgeService, BridgeServiceLocal {
	@EJB
	private ConnectionManagerLocal connectionManager;
	@EJB
	private DataTransformerLocal dataTransformer;
	@EJB
	private AttributeManagerLocal attributeManager;
	private Map<Integer, ManagedConnection> connections;
	private ExecutorService workers;

	@PostConstruct
	public void init() {
		// The size is parsed from a stored attribute, so a missing or non-numeric value throws
		// here and the bean is not created.
		workers = Executors.newFixedThreadPool(attributeManager.processBridgeThreadPoolSize());
	}

	@PreDestroy
	public void shutdown() {
		// Interrupts running workers; workers still queued never run, since the list shutdownNow
		// returns is dropped.
		workers.shutdownNow();
	}

	@Override
	public void loadConnections() {
		connections = connectionManager.getAllManagedConns();
		dataTransformer.loadDataTransformations();
	}

	/**
	 * Loads the connections first, so connections managed since the last message are bridged too.
	 */
	@Override
	public void processBridgeMsg(BridgeMessage message, int connConfigId) {
		loadConnections();
		BridgeServiceWorker.addMessageToProcess(message, connConfigId, connections, dataTransformer);
		workers.execute(new BridgeServiceWorker());
	}
}
