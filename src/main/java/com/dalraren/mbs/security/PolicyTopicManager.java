/*
 * Remote EJB view for adding, editing, deleting, finding and listing policy topics, with edits and
 * deletes addressed by numeric id.
 */
package com.dalraren.mbs.security;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

@Remote
public interface PolicyTopicManager {
	public boolean addTopic(Map map);

	public boolean editTopic(Map map, int id);

	public boolean deleteTopic(int id);

	public PolicyTopicEntity findTopic(String topic);

	public List<PolicyTopicEntity> getAllTopics();
}
