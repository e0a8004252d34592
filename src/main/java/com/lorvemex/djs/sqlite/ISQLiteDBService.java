/*
 * Declares the reads, writes and deletes over the local store, grouped by what they touch:
 * one-to-one chat, users and contacts, the conversation list, group messages, the user's own
 * groups and groups in general, members, notices and regions. Lookups take string keys such as a
 * jid, a user id, a group id or a message id. Read and delivery state is set either per message
 * with a boolean or for a whole conversation at once.
 */
package com.lorvemex.djs.sqlite;

import com.lorvemex.djs.bean.Area;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.Notify;
import com.lorvemex.djs.bean.Province;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: chat and group messages, the conversation list (simpleMessage), contacts,
 * groups and their members, notices, and the province and city lists. Rows of the logged-in user
 * are kept in that user's own database.
 */
public interface ISQLiteDBService {
	/**
	 * Two overloads: one message with the user it goes to, or a batch given with no receiver.
	 */
	void saveChatMessage(ChatMessage chatMessage, UserBean userTo);

	void saveChatMessage(List<ChatMessage> chatMessageList);

	/**
	 * Chat messages are read by chat user id with an int id bound, while group messages below take
	 * a long date bound.
	 */
	List<ChatMessage> getChatMessageByUserjId(String chatUserId, int lastMSG_id);

	void setChatMessageDisplayed(String chatMessageId, boolean isDisplayed);

	int getChatMessageNotDisplayedNumble(String chatUserId);

	ChatMessage getChatMessageTheNew(String chatUserId);

	void setChatMessageALLDisplayed(String chatUserId);

	void setChatMessageIsDelivered(String chatMessageId, boolean isDelivered);

	void saveUserBean(UserBean userBean);

	void saveContacts(UserBean userBean);

	ArrayList<UserBean> getContactsBystr(String key);

	void deleteChatMessageByUserjId(String chatUserId);

	void deleteChatMessageByMessageId(String chatMessageId);

	/**
	 * Two lookups of one user: by jid here, by user id in the next.
	 */
	UserBean getUserBeanByUserjId(String Jid);

	UserBean getUserBeanByUseruId(String userId);

	ArrayList<UserBean> getUserBeanList();

	void deleteUserBeanByUserUId(String userUId);

	void deleteAllUserBean();

	void updateUserBean(UserBean userBean);

	void setChatMessageDateToNullByMessageId(String mId, String displayDate);

	ArrayList<SimpleMessage> getSMessageList();

	void saveSMessage(SimpleMessage simpleMessage);

	void deleteSMessageBySMId(String simepleMessageId);

	/**
	 * Conversation-list updates come in pairs, one from a chat message and its user, one from a
	 * group message and its group.
	 */
	void saveLastChatMessageByChatMessage(ChatMessage msg, UserBean userTo);

	void saveLastChatMessageByGroup(GroupMessage msg, Group group);

	void setChatMessageIsReadByChatMessage(UserBean userTo);

	void setChatMessageIsReadByGroup(Group group);

	SimpleMessage getSMessageByGroupId(String groupId);

	SimpleMessage getSMessageById(String smId);

	ArrayList<SimpleMessage> getSMessageByKey(String key);

	SimpleMessage getSMessageByUserTojId(String jid);

	void saveGroupMessageByMsg(GroupMessage gMessage, Group mygroup);

	ArrayList<GroupMessage> getGroupMessageByGroupId(String groupId, long LastGMessageDate);

	GroupMessage getGroupMessageByGMsgId(String gMsgId);

	void setGroupMessageReaded(String groupId, String GMsgId);

	void setAllGroupMessageReaded(String groupId);

	int getGroupMessageNotReadNumble(String groupId);

	/**
	 * Two sets of groups with separate save, list, lookup and delete: the user's own groups
	 * (MyGroup) and groups in general.
	 */
	void saveMyGroup(Group group);

	ArrayList<Group> getMyGroupList();

	Group getMyGroupBygroupId(String groupId);

	void deleteMyGroupBygroupId(String groupId);

	void saveGroup(Group group);

	ArrayList<Group> getGroupList();

	Group getGroupBygroupId(String groupId);

	void deleteGroupBygroupId(String groupId);

	ArrayList<UserBean> getGroupMemberList(String groupId);

	void saveGroupMemberList(String gIid, ArrayList<UserBean> memberList);

	void deleteGroupMemberList(String gIid, String MemberId);

	void saveNotify(Notify notify);

	Notify getNotifyByNotifyId(String notifyId);

	ArrayList<Notify> getNotifyAllGroupType();

	ArrayList<Notify> getNotifyAllPersonalType();

	/**
	 * Notice state is passed as a string, not a number.
	 */
	void updateNotifyState(String notifyId, String state);

	void deleteNotifyByNotifyId(String notifyId);

	/**
	 * These use com.lorvemex.djs.bean.Province and Area, not the Region tree classes of the region
	 * package.
	 */
	ArrayList<Province> getProvinceList();

	ArrayList<Area> getAreaByProvinceId(String provinceId);

	ArrayList<Group> getSearchMyGroupList(String key);

	void setGroupOffLineNumble(SimpleMessage sm);

	void deleteSMessageByGroupId(String groupId);

	void deleteSMessageByUserId(String userId);

	/**
	 * Both take a user id and differ from deleteChatMessageByUserjId, whose parameter is a chat
	 * user id.
	 */
	void deleteChatByUserId(String userId);

	void deleteChatMessageByUserId(String userId);

	void deleteGroupMessageByGroupId(String groupId);

	void deleteNotifyByGroupId(String groupId);

	void deleteNotifyByUserId(String userId);

	void deleteGroupMessageByGroupMessageId(String GroupMessageId);
}
