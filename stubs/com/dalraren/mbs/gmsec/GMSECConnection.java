/*
 * Stand-in for the GMSEC bridge adapter, whose middleware can't be had. It keeps a StatisticsSnapshot for
 * its configuration, wants a message when its subject is listed in the outSubjects property, logs and
 * counts each message sent, and is its own data transform (messages are copied through their XML).
 */
package com.dalraren.mbs.gmsec;

import com.dalraren.mbs.api.BridgeConnection;
import com.dalraren.mbs.api.BridgeDataTransform;
import com.dalraren.mbs.connection.ConnectionConfigEntity;
import com.dalraren.mbs.connection.ManagedConnection;
import com.dalraren.mbs.data.BridgeMessage;
import com.dalraren.mbs.data.BridgePacket;
import com.dalraren.mbs.data.CommonMessage;
import com.dalraren.mbs.data.CommonPacket;
import com.dalraren.mbs.statistics.StatisticsSnapshot;
import com.dalraren.mbs.util.GMSECCxnHelper;
import com.dalraren.mbs.util.Helper;
import com.dalraren.mbs.util.PropertyEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GMSECConnection implements BridgeConnection, BridgeDataTransform {
	private static final Logger logger = Logger.getLogger(GMSECConnection.class);
	private StatisticsSnapshot statistics;
	private List<String> outSubjects = new ArrayList<String>();
	private transient ManagedConnection source;

	public GMSECConnection() {
	}

	@Override
	public void configureConnection(ConnectionConfigEntity ccEntity) {
		statistics = new StatisticsSnapshot(ccEntity.getId(), ccEntity.getName(), ccEntity.getType().getId());
		for (PropertyEntity prop : ccEntity.getProperties()) {
			if (prop.getName().equals(GMSECCxnHelper.OUTSUBJECTS)) {
				outSubjects = Helper.getListFromCSV(prop.getValue());
			}
		}
	}

	@Override
	public void setSource(ManagedConnection mc) {
		source = mc;
	}

	@Override
	public boolean connect() {
		statistics.setConnected(true);
		return true;
	}

	@Override
	public boolean disconnect() {
		statistics.setConnected(false);
		return true;
	}

	@Override
	public void startMessaging() {
		statistics.setRunning(true);
	}

	@Override
	public void stopMessaging() {
		statistics.setRunning(false);
	}

	@Override
	public boolean wantsMessage(CommonMessage cm) {
		return outSubjects.contains(cm.getSubject());
	}

	@Override
	public void sendMessage(BridgeMessage bm) {
		String xml = bm.toXML();
		logger.info("Sent message on connection => " + statistics.connInfo() + "\n" + xml);
		statistics.sentMessage(xml.getBytes(StandardCharsets.UTF_8).length);
	}

	@Override
	public boolean hasPreProcessor() {
		return false;
	}

	@Override
	public boolean hasPostProcessor() {
		return false;
	}

	@Override
	public BridgeMessage preProcessMessage(BridgeMessage message) {
		return message;
	}

	@Override
	public BridgeMessage postProcessMessage(BridgeMessage message) {
		return message;
	}

	@Override
	public StatisticsSnapshot getLatestStatistics() {
		return statistics;
	}

	@Override
	public BridgeDataTransform getDataTransform() {
		return this;
	}

	@Override
	public boolean usesMessages() {
		return true;
	}

	@Override
	public CommonMessage decodeMessage(BridgeMessage bMessage) {
		return new CommonMessage(bMessage.toXML());
	}

	@Override
	public BridgeMessage encodeMessage(CommonMessage cMessage) {
		return new CommonMessage(cMessage.toXML());
	}

	@Override
	public CommonPacket decodePacket(BridgePacket bridgePacket) {
		return null;
	}

	@Override
	public BridgePacket encodePacket(CommonPacket commonPacket) {
		return null;
	}
}
