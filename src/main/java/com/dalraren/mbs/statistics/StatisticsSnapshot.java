package com.dalraren.mbs.statistics;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * StatisticsSnapshot tracks the operation of a single connection
 *
 */
public class StatisticsSnapshot implements Serializable {
    
    /**
     * Change this when a field change breaks the serialized form of saved snapshots.
     */
    private static final long serialVersionUID = 20130401L;    
    
    private int id;
    private String name;
    private int connType;
    private boolean connected;
    private boolean running;
    private int inboundConnections;
    private int outboundConnections;
    private int incomingMsgs;
    private int messagesReceived;
    private int messagesDenied;
    private int messagesSent;
    private int bytesReceived;
    private int bytesSent;
    private int unauthorizedConnectionAttempts;
    private int dataTransformationFailures;
    private int messageDeliveryFailures;
    
    /* Initial capacity 8, load factor 0.75, concurrency level 4.
     * See the ConcurrentHashMap spec for details.
     */
    private ConcurrentHashMap<String, Integer> incomingNodes = 
                new ConcurrentHashMap<>(8,0.75f,4);
    
    /**
     * Basic constructor for StatisticsSnapshots
     * @param id the unique ID of this snapshot
     * @param name the string label for the snapshot
     * @param connType the connection type
     */
    public StatisticsSnapshot(int id, String name, int connType) {
        
        this.id = id;
        this.name = name;
        this.connType = connType;
        
        this.connected = false;     //not connected (or even running) by default
        this.running = false;
        this.inboundConnections = 0;
        this.outboundConnections = 0;
        this.incomingMsgs = 0;
        this.messagesReceived = 0;
        this.messagesDenied = 0;
        this.messagesSent = 0;
        this.bytesReceived = 0;
        this.bytesSent = 0;
        this.unauthorizedConnectionAttempts = 0;
        this.dataTransformationFailures = 0;
        this.messageDeliveryFailures = 0;
    }
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public int getConnType() {
        return connType;
    }
    
    public boolean isConnected() {
        return connected;
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public int getInboundConnections() {
        return inboundConnections;
    }
    
    public int getOutboundConnections() {
        return outboundConnections;
    }
    
    /**
     * Calls with "a", "a", "b" leave {a=2, b=1} and raise incomingMsgs by 3. A null node throws
     * NullPointerException.
     */
    public synchronized void addIncomingNode(String node) {
        
        // synchronized makes this check-then-act atomic only against other calls here, not against
        // writes through getMapIncomingNodes.
        Integer oldCount = 0;
        //Non-atomic function, need synchronization
        
        if (!incomingNodes.containsKey(node)) {
            //If node is new, add it, and set its count to one
            incomingNodes.putIfAbsent(node, 1);
        }
        else {
            //If node is already in discovered nodes list, increment message 
            //counter for the node
            oldCount = incomingNodes.get(node);
            // replace succeeds only while the value still equals oldCount; a false result is
            // ignored.
            incomingNodes.replace(node, oldCount, oldCount+1);
        }
        incomingMsgs++;     //Increment total
    }
    
    /**
     * Counts distinct nodes, equal to the map size; 2 in the example above.
     */
    public int getIncomingConns() {
        int totConns = 0;
        
        for (Map.Entry<String,Integer> node: incomingNodes.entrySet()) {
            totConns++;
        }

        return totConns;
    }
    
    /**
     * Sums the per-node counts; this equals incomingMsgs while only addIncomingNode writes the
     * map.
     */
    public int getTotIncomingMsgs() {
        int totalMsgsRecvd = 0;
        
        for (Map.Entry<String,Integer> node: incomingNodes.entrySet()) {
            totalMsgsRecvd += node.getValue();
        }

        return totalMsgsRecvd;
    }
    
    /**
     * Returns the live map, so changes made by callers alter both totals above.
     */
    public ConcurrentHashMap<String,Integer> getMapIncomingNodes() {
        return incomingNodes;
    }
    
    public int getMessagesReceived() {        
        return messagesReceived;
    }
    
    public int getMessagesDenied() {
        return messagesDenied;
    }
    
    public int getMessagesSent() {
        return messagesSent;
    }
    
    public int getBytesReceived() {
        return bytesReceived;
    }
    
    public int getBytesSent() {
        return bytesSent;
    }
    
    public int getUnauthorizedConnectionAttempts() {
        return unauthorizedConnectionAttempts;
    }
    
    public int getDataTransformationFailures() {
        return dataTransformationFailures;
    }
    
    public int getMessageDeliveryFailures() {
        return messageDeliveryFailures;
    }
    
    /**
     * Id 3 and name "gw" give "[3] gw".
     */
    public String connInfo() {
        return "[" + id + "] " + name;
    }
    
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    /**
     * Only addIncomingNode is synchronized; this and the counters below use plain unsynchronized
     * increments.
     */
    public void newInboundConnection() {
        inboundConnections++;
    }
    
    public void newOutboundConnection() {
        outboundConnections++;
    }
    
    /**
     * Used to increment the number of messages received by a node
     * @param numBytes The number of bytes to add to the current
     * byte count of received data
     */
    public void receivedMessage(long numBytes) {
        messagesReceived++;
        // The compound assignment narrows the long to int, so large byte counts wrap. Every int
        // counter here wraps negative past Integer.MAX_VALUE.
        bytesReceived += numBytes;
    }
    
    public void sentMessage(int numBytes) {
        messagesSent++;
        bytesSent += numBytes;
    }
    
    public void unauthorizedConnectionAttempt() {
        unauthorizedConnectionAttempts++;
    }
    
    public void dataTransformationFailure() {
        dataTransformationFailures++;
    }
    
    public void messageDeliveryFailure() {
        messageDeliveryFailures++;
    }
        
}
