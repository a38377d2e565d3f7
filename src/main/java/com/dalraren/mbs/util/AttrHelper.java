/*
 * Defines labelled choice lists for configurable attributes: enums whose constants carry display
 * labels, and methods that turn an enum into the list of its labels in declaration order. At class
 * load, valuesLookup maps each directory service label to the labels of the backends offered for
 * it, and orderedTypesList flattens the attribute types the same way.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttrHelper extends Helper {
    private static final String INTERNAL_DS = "Internal Directory Service";
    private static final String LDAP_DS = "LDAP Directory Service";
    private static final String ACTIVE_DS = "Active Directory Service";

    public static String USER_DS = "User Service";
    public static String ROLE_DS = "Role Service";
    public static String POLICY_DS = "Policy Service";

    public static String THREAD_POOL_SIZE = "Thread Pool Size";
    public static String MESSAGE_QUEUE_SIZE = "Message Queue Size";

    // Interface needed to create a list of ordered services and companion String labels
    private static interface DSInterface {
        public String getLabel();
        public void setLabel(String label);
    }

    /**
     * Its labels are the same strings used as keys of valuesLookup, so a chosen directory service
     * label can be looked up there.
     */
    public enum DirectoryService implements DSInterface {
        USER(USER_DS),
        ROLE(ROLE_DS),
        POLICY(POLICY_DS);
        private String label;

        public String getLabel() {
            return label;
        }

        /**
         * Changes the label on the shared constant for the whole JVM; lists already built,
         * including those in valuesLookup, keep the old string.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        private DirectoryService(String label) {
            this.label = label;
        }
    }

    public enum PolicyDS implements DSInterface {
        INTERNAL(INTERNAL_DS);
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        private PolicyDS(String label) {
            this.label = label;
        }
    }

    public enum RoleDS implements DSInterface {
        INTERNAL(INTERNAL_DS),
        LDAP(LDAP_DS);
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        private RoleDS(String label) {
            this.label = label;
        }
    }

    public enum UserDS implements DSInterface {
        ACTIVE(ACTIVE_DS),
        INTERNAL(INTERNAL_DS),
        LDAP(LDAP_DS);
        private String label;
        
        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        private UserDS(String label) {
            this.label = label;
        }
    }

    public static List<String> orderedPolicyDSList() {
        return orderedDirectoryServiceList(PolicyDS.class);
    }

    public static List<String> orderedRoleDSList() {
        return orderedDirectoryServiceList(RoleDS.class);
    }

    public static List<String> orderedUserDSList() {
        return orderedDirectoryServiceList(UserDS.class);
    }

    public static List<String> orderedDirectoryServiceList() {
        return orderedDirectoryServiceList(DirectoryService.class);
    }

    /**
     * The class must be an enum implementing DSInterface: a non-enum gives a null constants array
     * and a NullPointerException, and an enum of another type fails the array cast with
     * ClassCastException. Labels come out in declaration order, so UserDS gives Active, Internal,
     * then LDAP Directory Service.
     */
    public static List<String> orderedDirectoryServiceList(Class clazz) {
        List<String> types = new ArrayList<String>();
        List<DSInterface> enums = Arrays.asList((DSInterface[]) clazz.getEnumConstants());
        for (DSInterface type : enums) {
            types.add(type.getLabel());
        }
        return types;
    }

    /**
     * Filled by the static block below, which runs after the label constants above are set;
     * USER_DS maps to the three UserDS labels, ROLE_DS to two and POLICY_DS to one.
     */
    public static Map<String, List<String>> valuesLookup = new HashMap<String, List<String>>();
    static {
        valuesLookup.put(USER_DS, orderedUserDSList());
        valuesLookup.put(ROLE_DS, orderedRoleDSList());
        valuesLookup.put(POLICY_DS, orderedPolicyDSList());
    }

    public enum AttributeType {
        DIRECTORY_SERVICE("Directory Service"), NUMBER("Number"), STRING("String");
        private String value;
        private AttributeType(String type) {
            this.value = type;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * Returns the attribute type values in declaration order: Directory Service, Number, String.
     */
    public static List<String> orderedTypesList() {
        List<String> types = new ArrayList<String>();
        List<AttributeType> enums = Arrays.asList(AttributeType.class.getEnumConstants());
        for (AttributeType type : enums) {
            types.add(type.getValue());
        }
        return types;
    }
}
