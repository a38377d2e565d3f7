/*
 * Builds a policy XML document from per-user topic sets. The constructor looks up the connection
 * editor through JNDI and presets the security server and policy manager by scanning GMSEC
 * connection configurations until both are found. createXML then overwrites those two fields with
 * its own arguments before writing. The document has one MasterFilter root holding client entries,
 * master publish and subscribe topic lists, the security server, the policy manager, and one
 * element per user carrying that user's topics. A fixed control-message topic is added to the
 * master publish list and to each user's publish list.
 */
package com.dalraren.mbs.security;

import com.dalraren.mbs.connection.ConnectionConfigEntity;
import com.dalraren.mbs.connection.ConnectionEditorLocal;
import com.dalraren.mbs.util.App;
import com.dalraren.mbs.util.CxnHelper;
import com.dalraren.mbs.util.PolicyHelper;
import com.dalraren.mbs.util.PropertyEntity;
import com.dalraren.mbs.util.TopicEntity;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PolicyXMLBuilder {
	private static final Logger logger = Logger.getLogger(PolicyXMLBuilder.class);
	private ConnectionEditorLocal cxnEditor;
	/**
	 * Both start empty so setupSecuritySettings can tell when a value has been found; every
	 * element that names the security server or policy manager reads them.
	 */
	private String securityServer = "";
	private String policyManager = "";
	
	/**
	 * Built once in the constructor. Its rate appears only in per-user entries, because
	 * buildMasterTopic writes no rate.
	 */
	private TopicEntity cntlMsgTopic;

	/**
	 * If the lookup fails, the failure is thrown, wrapped in an IllegalStateException.
	 */
	public PolicyXMLBuilder() {
		try {
			// The lookup must succeed before setupSecuritySettings runs, since that method reads
			// configurations through cxnEditor.
			cxnEditor = (ConnectionEditorLocal) App.webContext().lookup("ConnectionEditorEJBLocal");
			setupSecuritySettings();
			
			cntlMsgTopic = new TopicEntity();
			cntlMsgTopic.setTopic("NIRVANA-CONTROL-MSG");
			cntlMsgTopic.setKey("intercomms");
			cntlMsgTopic.setRate("999/Second");			
		} catch (NamingException ne) {
			throw new IllegalStateException(ne);
		}
	}

	private void setupSecuritySettings() {
		List<ConnectionConfigEntity> gmsecConfigs = cxnEditor.getCxnConfigForType(CxnHelper.ConnectionType.GMSEC.getName());
		// A config lacking a property leaves the earlier value in place, and a later config may
		// overwrite either value; the loop stops once both are non-empty. For example, if config A
		// names only the policy manager and config B names both, B's values win and the loop ends
		// after B.
		for (ConnectionConfigEntity config : gmsecConfigs) {
			for (PropertyEntity prop : config.getProperties()) {
				if (prop.getName().equals(PolicyHelper.POLICY_MANAGER)) {
					setPolicyManager(prop.getValue());
				} else if (prop.getName().equals(PolicyHelper.SECURITY_SERVER)) {
					setSecurityServer(prop.getValue());
				}
			}
			if (!getPolicyManager().isEmpty() && !getSecurityServer().isEmpty()) {
				break;
			}
		}
	}

	/**
	 * usersTopics maps a message type name to a map from user to topic set. The PUBLISH and
	 * SUBSCRIBE maps must be present, and each of the four type maps must hold a set for every
	 * user, because these are iterated directly. Returns an empty string when a parser, transform
	 * or encoding error is logged.
	 */
	public String createXML(Map<String, Map<String, Set<TopicEntity>>> usersTopics, Set<String> users, String securityServer,
			String policyManager) {
		// These arguments replace the configured values for this call and for any later one.
		setSecurityServer(securityServer);
		setPolicyManager(policyManager);
		String policyXml = "";
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root element
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("MasterFilter");
			doc.appendChild(rootElement);

			// Every user gets a client entry with fixed NoChallenge challenge and response
			// attributes.
			for (String user : users) {
				Element masterClient = doc.createElement("MasterClientList");
				rootElement.appendChild(masterClient);
				masterClient.setAttribute("challenge", "NoChallenge");
				masterClient.setAttribute("response", "NoChallenge");
				masterClient.setAttribute("user", user);
			}
			
			//master publish topics
			for (TopicEntity topic : getMasterTopicSet(usersTopics.get(PolicyHelper.MessageType.PUBLISH.toString()))) {
				buildMasterTopic(doc, rootElement, topic, "MasterPublishTopics");
			}
			//control message topic
			buildMasterTopic(doc, rootElement, cntlMsgTopic, "MasterPublishTopics");
			
			//master subscribe topics
			for (TopicEntity topic : getMasterTopicSet(usersTopics.get(PolicyHelper.MessageType.SUBSCRIBE.toString()))) {
				buildMasterTopic(doc, rootElement, topic, "MasterSubscribeTopics");
			}

			// security host
			Element securityServerE = doc.createElement("MasterSecList");
			rootElement.appendChild(securityServerE);
			securityServerE.setAttribute("secname", getSecurityServer());

			// policy manager
			Element policyManagerE = doc.createElement("MasterPolicyManagers");
			rootElement.appendChild(policyManagerE);
			policyManagerE.setAttribute("addr", getPolicyManager());

			for (String user : users) {
				// The user name becomes an element name, so a user whose name is not a valid XML
				// name gets no element of its own; the error is logged.
				try {
					Element userPolicy = doc.createElement(user);
					rootElement.appendChild(userPolicy);
					buildUserPolicy(doc, userPolicy, user, usersTopics);
				} catch (DOMException de) {
					logger.error("No policy element for user => " + user + ": " + de.getMessage());
				}
			}

			// serialize the document to a string
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			transformer.transform(source, result);
			policyXml = baos.toString("UTF-8");
			// debug
			StreamResult resultConsole = new StreamResult(System.out);
			transformer.transform(source, resultConsole);

		} catch (UnsupportedEncodingException uee) {
			logger.error(uee);
		} catch (TransformerException ex) {
			logger.error(ex);
		} catch (ParserConfigurationException pce) {
			logger.error(pce);
		}
		return policyXml;
	}

	/**
	 * Writes a Connect entry with allow set to yes, then the user's publish topics plus the
	 * control topic, then the subscribe, request and reply topics, and finally a SecRelay entry
	 * naming the security server.
	 */
	private void buildUserPolicy(Document doc, Element userPolicy, String user,
			Map<String, Map<String, Set<TopicEntity>>> usersTopics) {
		Element connect = doc.createElement("Connect");
		userPolicy.appendChild(connect);
		connect.setAttribute("allow", "yes");
		
		for (TopicEntity topic : getTopicSet(user, usersTopics.get(PolicyHelper.MessageType.PUBLISH.toString()))) {
			buildTopic(doc, userPolicy, topic, "PublishTopics");
		}
		//control message topic
		buildTopic(doc, userPolicy, cntlMsgTopic, "PublishTopics");
		
		for (TopicEntity topic : getTopicSet(user, usersTopics.get(PolicyHelper.MessageType.SUBSCRIBE.toString()))) {
			buildTopic(doc, userPolicy, topic, "SubscribeTopics");
		}

		for (TopicEntity topic : getTopicSet(user, usersTopics.get(PolicyHelper.MessageType.REQUEST.toString()))) {
			buildTopic(doc, userPolicy, topic, "RequestTopics");
		}

		for (TopicEntity topic : getTopicSet(user, usersTopics.get(PolicyHelper.MessageType.REPLY.toString()))) {
			buildTopic(doc, userPolicy, topic, "ReplyTopics");
		}

		Element secRelay = doc.createElement("SecRelay");
		userPolicy.appendChild(secRelay);
		secRelay.setAttribute("secname", getSecurityServer());
	}

	/**
	 * A topic without a rate gets no rate attribute.
	 */
	private void buildTopic(Document doc, Element userPolicy, TopicEntity topic, String elementName) throws DOMException {
		Element elem = doc.createElement(elementName);
		userPolicy.appendChild(elem);
		elem.setAttribute("key", topic.getKey());
		elem.setAttribute("topic", topic.getTopic());
		String rate = topic.getRate();
		if (null != rate) {
			elem.setAttribute("rate", rate);
		}
	}
	
	/**
	 * Master entries carry only key and topic, never a rate.
	 */
	private void buildMasterTopic(Document doc, Element rootElement, TopicEntity topic, String elementName) throws DOMException {
		Element masterTopic = doc.createElement(elementName);
		rootElement.appendChild(masterTopic);
		masterTopic.setAttribute("key", topic.getKey());
		masterTopic.setAttribute("topic", topic.getTopic());
	}

	/**
	 * Gathers every user's topics of one type into a new set; a null or empty per-user set adds
	 * nothing.
	 */
	private Set<TopicEntity> getMasterTopicSet(Map<String, Set<TopicEntity>> userTopics) {
		Set<TopicEntity> topics = new HashSet<TopicEntity>();
		for(Map.Entry<String, Set<TopicEntity>> entry : userTopics.entrySet()) {
			Set<TopicEntity> te = entry.getValue();
			if ( null != te && !te.isEmpty() ) {
				for(TopicEntity t : te) {
					topics.add(t);
				}
			}
		}
		return topics;
	}
	
	/**
	 * Returns the user's set as stored, or null when the user has no entry.
	 */
	private Set<TopicEntity> getTopicSet(String user, Map<String, Set<TopicEntity>> usersTopics) {
		return usersTopics.get(user);
	}

	/**
	 * @return the securityServer
	 */
	public String getSecurityServer() {
		return securityServer;
	}

	/**
	 * @param securityServer
	 *            the securityServer to set
	 */
	public void setSecurityServer(String securityServer) {
		this.securityServer = securityServer;
	}

	/**
	 * @return the policyManager
	 */
	public String getPolicyManager() {
		return policyManager;
	}

	/**
	 * @param policyManager
	 *            the policyManager to set
	 */
	public void setPolicyManager(String policyManager) {
		this.policyManager = policyManager;
	}
}
