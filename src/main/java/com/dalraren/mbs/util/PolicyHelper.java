/*
 * Holds string key names for policy settings, plus enums for topic fields, message types and the
 * apply-policy choice, with helpers that turn the enums into ordered lists or maps. Message types
 * and topics print as lowercase names. Ordering follows enum declaration order: publish,
 * subscribe, request, reply. ApplyPolicyChoice maps case-insensitively between constant names and
 * display labels.
 */
package com.dalraren.mbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PolicyHelper extends Helper {

	public static String NAME = "name";
	public static String DESCRIPTION = "description";
	public static String SECURITY_SERVER = "securityServer";
	public static String POLICY_MANAGER = "policyManager";
	public static String POLICY_MANAGER_PORT = "policyManagerPort";
	public static String PUBLISH_TOPICS = "publishTopics";
	public static String SUBSCRIBE_TOPICS = "subscribeTopics";
	public static String REQUEST_TOPICS = "requestTopics";
	public static String REPLY_TOPICS = "replyTopics";
	public static String ROLES = "roles";
	public static String MESSAGE_TYPES = "messageTypes";
	public static String SECURITY_TYPE = "securityType";
	public static String POLICIES_TO_APPLY = "policiesToApply";
	public static String SELECTED_POLICIES = "selectedPolicies";
	
	/**
	 * toString lowercases the constant name, giving "key", "topic" and "rate".
	 */
	public enum Topic{
		KEY,
		TOPIC,
		RATE;
		
		@Override
		public String toString() {
			String s = super.toString();
			
			return s.toLowerCase();
		}
	}
	
	public enum MessageType{
		PUBLISH,
		SUBSCRIBE,
		REQUEST,
		REPLY;
		
		@Override
		public String toString() {
			String s = super.toString();
			
			return s.toLowerCase();
		}
		
		/**
		 * Matches case-insensitively against the lowercase names, so "Reply" gives REPLY. Null or
		 * unmatched input returns null.
		 */
		public static MessageType fromString(String type){
			if(type != null){
				for(MessageType pat : MessageType.values()){
					if(type.equalsIgnoreCase(pat.toString())){
						return pat;
					}
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Sorts by enum declaration order rather than alphabetically, so {"reply", "PUBLISH"} becomes
	 * ["publish", "reply"].
	 */
	public static List<String> orderMessageTypes(Set<String> types){
		List<MessageType> typeEnums = new ArrayList<MessageType>();
		for(String pat : types){
			typeEnums.add(MessageType.fromString(pat));
		}
		
		Collections.sort(typeEnums);
		
		List<String> orderedTypes = new ArrayList<String>();
		for(MessageType p : typeEnums){
			orderedTypes.add(p.toString());
		}
		
		return orderedTypes;
	}
	
	/**
	 * Key and value are the same lowercase name, and the LinkedHashMap keeps declaration order,
	 * with publish first.
	 */
	public static Map<String,String> orderedMessageTypeMap(){
		Map<String, String> types = new LinkedHashMap<String, String>();
		
		List<MessageType> typeEnums = Arrays.asList(MessageType.class.getEnumConstants());
		
		for(MessageType type : typeEnums){
			types.put(type.toString(), type.toString());
		}
		
		return types;
	}
	
	public enum FieldSuggestions{
		POLICY_MANAGER,
		SECURITY_SERVER
	}
	
	public enum ApplyPolicyChoice{
		ALL("Apply all policies"),
		SOME("Choose policies to apply");
		
		private ApplyPolicyChoice(String label){
			this.label = label;
		}
		
		private String label;

		public String getLabel() {
			return label;
		}

		/**
		 * The lookups below read labels live, so changing one changes which text they match.
		 */
		public void setLabel(String label) {
			this.label = label;
		}
		
		/**
		 * The three lookups compare case-insensitively and return null on null or unmatched input.
		 * toStringFromLabel yields the constant name, so "apply all policies" gives "ALL", and
		 * getLabelFromString goes the other way.
		 */
		public static ApplyPolicyChoice fromLabel(String label){
			if(label != null){
				for(ApplyPolicyChoice choice : ApplyPolicyChoice.values()){
					if(label.equalsIgnoreCase(choice.getLabel())){
						return choice;
					}
				}
			}
			
			return null;
		}
		
		public static String toStringFromLabel(String label){
			if(label != null){
				for(ApplyPolicyChoice choice : ApplyPolicyChoice.values()){
					if(label.equalsIgnoreCase(choice.getLabel())){
						return choice.toString();
					}
				}
			}
			
			return null;
		}
		
		public static String getLabelFromString(String str){
			if(str != null){
				for(ApplyPolicyChoice choice : ApplyPolicyChoice.values()){
					if(str.equalsIgnoreCase(choice.toString())){
						return choice.getLabel();
					}
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Returns the display labels in declaration order, with "Apply all policies" first.
	 */
	public static List<String> orderedApplyPolicyChoices(){
		List<String> choices = new ArrayList<String>();
		
		List<ApplyPolicyChoice> enums = Arrays.asList(ApplyPolicyChoice.class.getEnumConstants());
		
		for (ApplyPolicyChoice choice : enums) {
			choices.add(choice.getLabel());
		}
		
		return choices;
	}
}
