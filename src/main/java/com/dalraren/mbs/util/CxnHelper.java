/*
 * Holds the fixed vocabularies for configuring connections: key names, the preprocessor and
 * postprocessor kinds with their type strings and labels, connection types and run properties.
 * Static maps from type string to label, and from each preprocessor to the postprocessor it pairs
 * with, are filled at class load. orderPreTypes and orderPostTypes turn an unordered set of type
 * strings into the enums' declaration order.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CxnHelper extends Helper {

    public static String NAME = "name";
    public static String DESCRIPTION = "description";
    public static String CONNECTION_TYPE_ID = "connectionTypeId";
    public static String PROPERTIES = "properties";
    public static String PREPROCESSORS = "preprocessors";
    public static String POSTPROCESSORS = "postprocessors";

    /**
     * Static initialization runs in textual order: this map, then the block below, then the sorted
     * copies, so the block must stay above preprocessors and postprocessors or they would be built
     * from an empty or null map.
     */
    public static Map<String, String> preprocessorMap = new HashMap<String, String>();
    public static Map<String, String> postprocessorMap;
    public static Map<String, String> pairedProcessors;
    static {
        preprocessorMap.put(Preprocessor.UNZIP.type, Preprocessor.UNZIP.label);
        preprocessorMap.put(Preprocessor.DE_AES.type, Preprocessor.DE_AES.label);

        postprocessorMap = new HashMap<String, String>();
        postprocessorMap.put(Postprocessor.ZIP.type, Postprocessor.ZIP.label);
        postprocessorMap.put(Postprocessor.AES.type, Postprocessor.AES.label);

        // Keyed by preprocessor type with the paired postprocessor type as value: unzip to zip and
        // decrypt_aes to encrypt_aes.
        pairedProcessors = new HashMap<String, String>();
        pairedProcessors.put(Preprocessor.UNZIP.type, Postprocessor.ZIP.type);
        pairedProcessors.put(Preprocessor.DE_AES.type, Postprocessor.AES.type);
    }

    public static TreeMap<String, String> preprocessors = sortMap(preprocessorMap);
    public static TreeMap<String, String> postprocessors = sortMap(postprocessorMap);

    public enum Preprocessor {
        UNZIP("unzip", "Zlib Decompressor"),
        DE_AES("decrypt_aes", "AES Decrypter");

        // Fields
        private String type;
        private String label;

        // Constructor
        Preprocessor(String type, String label) {
            this.type = type;
            this.label = label;
        }

        /**
         * Matches ignoring case against the current type string; null or an unknown type returns
         * null.
         */
        public static Preprocessor fromString(String type) {
            if (type != null) {
                for (Preprocessor pre : Preprocessor.values()) {
                    if (type.equalsIgnoreCase(pre.type)) {
                        return pre;
                    }
                }
            }
            return null;
        }

        /**
         * Gives the type string, not the constant name; Postprocessor has no such override, so its
         * toString is the constant name.
         */
        @Override
        public String toString() {
            return type;
        }

        public String getType() {
            return type;
        }

        /**
         * A new type changes what fromString matches, but the static maps keep the strings
         * captured at class load.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Every entry must be a known type: an unknown or null one becomes null and the method throws
     * NullPointerException. Sorting follows declaration order and the output uses each enum's own
     * spelling, so {"DECRYPT_AES", "unzip"} gives [unzip, decrypt_aes].
     */
    public static List<String> orderPreTypes(Set<String> preTypes) {

        List<Preprocessor> preList = new ArrayList<Preprocessor>();
        for (String type : preTypes) {
            preList.add(Preprocessor.fromString(type));
        }
        Collections.sort(preList);
        List<String> orderTypes = new ArrayList<String>();
        for (Preprocessor p : preList) {
            orderTypes.add(p.getType());
        }
        return orderTypes;
    }

    public enum Postprocessor {
        AES("encrypt_aes", "AES Encrypter"),
        ZIP("zip", "Zlib Compressor");

        // Fields
        private String type;
        private String label;

        // Constructor
        Postprocessor(String type, String label) {
            this.type = type;
            this.label = label;
        }

        public static Postprocessor fromString(String type) {
            if (type != null) {
                for (Postprocessor post : Postprocessor.values()) {
                    if (type.equalsIgnoreCase(post.type)) {
                        return post;
                    }
                }
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Same as orderPreTypes but for postprocessors: {zip, encrypt_aes} gives [encrypt_aes, zip].
     * Mapped through pairedProcessors, this order is the reverse of the preprocessor order.
     */
    public static List<String> orderPostTypes(Set<String> postTypes) {

        List<Postprocessor> postList = new ArrayList<Postprocessor>();
        for (String type : postTypes) {
            postList.add(Postprocessor.fromString(type));
        }
        Collections.sort(postList);
        List<String> orderTypes = new ArrayList<String>();
        for (Postprocessor p : postList) {
            orderTypes.add(p.getType());
        }
        return orderTypes;
    }

    /**
     * Each constant pairs a display name with a fully qualified class name held only as a string.
     */
    public enum ConnectionType {
        GMSEC("GMSEC", "com.dalraren.mbs.gmsec.GMSECConnection"),
        WS("Web Services", "com.dalraren.mbs.ws.WebServicesConnection");

        private String name;
        private String className;

        ConnectionType(String name, String className) {
            this.name = name;
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    public enum RunProperty {
        ENABLE("enable"),
        START_AT_STARTUP("startAtStartup");

        private String name;

        RunProperty(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
