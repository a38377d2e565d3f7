/*
 * Stand-in for the maker's GMSEC message library, which can't be had: a message with a type, a subject
 * and named typed fields, read and written as <MESSAGE TYPE=.. SUBJECT=..><FIELD NAME=.. TYPE=..>value</FIELD></MESSAGE>;
 * its binary form is that XML's bytes.
 */
package com.dalraren.nexus.gmsec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Header implements Serializable {
	private String type;
	private String subject;
	private String contents;
	private byte[] binary;
	private LinkedHashMap<String, Field> fields = new LinkedHashMap<String, Field>();

	public Header() {
	}

	public Header(String contents) {
		fromXML(contents);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void addField(String name, String type, String value) {
		fields.put(name, new Field(name, type, value));
	}

	public String getFieldValue(String name) {
		Field field = fields.get(name);
		return field == null ? null : field.getValue();
	}

	public Field getField(String name) {
		return fields.get(name);
	}

	public Collection<Field> getFields() {
		return fields.values();
	}

	public Set<String> getFieldNames() {
		return fields.keySet();
	}

	public HashMap getFieldMap() {
		return new HashMap<String, Field>(fields);
	}

	public void clearFields() {
		fields.clear();
	}

	public String getContents() {
		return contents;
	}

	public boolean toBinary() {
		binary = toXML().getBytes(StandardCharsets.UTF_8);
		return true;
	}

	public boolean fromBinary() {
		return binary != null && fromBinary(binary);
	}

	public boolean fromBinary(byte[] content) {
		return processXML(new ByteArrayInputStream(content));
	}

	public boolean fromXML(String content) {
		return content != null && processXML(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
	}

	public boolean fromXML(File xmlFile) {
		try (InputStream in = new FileInputStream(xmlFile)) {
			return processXML(in);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean processXML(InputStream in) {
		try {
			Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			type = message.getAttribute("TYPE");
			subject = message.getAttribute("SUBJECT");
			fields.clear();
			NodeList list = message.getElementsByTagName("FIELD");
			for (int i = 0; i < list.getLength(); i++) {
				Element field = (Element) list.item(i);
				addField(field.getAttribute("NAME"), field.getAttribute("TYPE"), field.getTextContent());
			}
			contents = toXML();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String toXML() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element message = doc.createElement("MESSAGE");
			doc.appendChild(message);
			message.setAttribute("TYPE", type == null ? "" : type);
			message.setAttribute("SUBJECT", subject == null ? "" : subject);
			for (Field f : fields.values()) {
				Element field = doc.createElement("FIELD");
				field.setAttribute("NAME", f.getName());
				field.setAttribute("TYPE", f.getType());
				field.setTextContent(f.getValue());
				message.appendChild(field);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
