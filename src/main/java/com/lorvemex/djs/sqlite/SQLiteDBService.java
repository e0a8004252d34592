/*
 * Stores and queries the app's local chat data in two SQLite databases. The public helper holds a
 * contact-list snapshot, public groups, provinces and areas. The per-user helper holds chat
 * messages, contacts, conversation summaries, group messages, joined groups, group members and
 * notifications. initLoginUserId creates the process-wide instance: it resolves the user ID,
 * falling back to the stored preference "uid", and the constructor passes that ID to
 * SQLiteDBOpenHelper_user.init before building the user helper. Saving a single chat or group
 * message also rewrites that peer's or group's simpleMessage summary row, which carries the last
 * message and an unread counter. Some deletions are soft (isdelete=1, filtered by readers with
 * isdelete=0) and others remove rows outright.
 */
package com.lorvemex.djs.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.Area;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.Notify;
import com.lorvemex.djs.bean.Province;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.SimpleMessageType;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.haoyouliebiao;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.NotifyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ISQLiteDBService by calling getReadableDatabase or getWritableDatabase on one of the
 * two helpers inside each method. Callers get a database per call rather than holding a
 * connection, and closeDatabase is the only place both helpers are shut together.
 */
public class SQLiteDBService implements ISQLiteDBService {

	/** 公共数据库管理类 */
	private SQLiteDBOpenHelper_public dbOpenHelper_public;
	/** 用户数据库管理类 */
	private SQLiteDBOpenHelper_user dbOpenHelper_user;
	/**
	 * Shared instance. Each initLoginUserId call replaces it and clear sets it to null, so a
	 * reference kept by a caller from before that point still uses the previous user's helpers.
	 */
	private static SQLiteDBService instence;
	/**
	 * Login user ID used to pick the per-user database. The constructor reads it, and getInstence
	 * passes it back to initLoginUserId when the instance must be rebuilt.
	 */
	private static String loginUserId = null;

	/** * 初始化登陆用户ID */
	public static void initLoginUserId(String uid) {
		// A null or empty uid falls back to the "uid" entry of the application's preference map. A
		// non-empty uid is taken as given and wins over the stored preference.
		if (TextUtils.isEmpty(uid))
			loginUserId = MyApplication.getInstance()
					.getPerferceMap().get("uid");
		else
			loginUserId = uid;
		// The instance is built only after loginUserId is assigned, because the constructor reads
		// loginUserId to set up the user database. Each call replaces any existing instance, even
		// when the ID is unchanged.
		instence = new SQLiteDBService();
	}

	private SQLiteDBService() {
		// The public database helper does not depend on the logged-in user, so it is created the
		// same way for every login.
		dbOpenHelper_public = new SQLiteDBOpenHelper_public(MyApplication.getInstance());
		// init must receive the user ID before the user helper is constructed on the next line.
		// Swapping these two lines would construct the helper before init has been given the
		// current ID.
		SQLiteDBOpenHelper_user.init(loginUserId);
		dbOpenHelper_user = new SQLiteDBOpenHelper_user(MyApplication.getInstance());
	}

	/** 获取实例 */
	public static SQLiteDBService getInstence() {
		// Lazy rebuild: when no instance exists, the last known loginUserId is reused. After
		// clear, that value is null, so initLoginUserId reads the preference "uid" instead.
		if (instence == null) {
			initLoginUserId(loginUserId);
		}
		return instence;
	}
	/** 清除登录用户ID和实例 */
	public static void clear(){
		// Both static values are reset together. The next getInstence call therefore creates a
		// fresh service whose user ID comes from the stored preference.
		loginUserId=null;
		instence=null;
	}

	/** 关闭数据库 */
	public void closeDatabase() {
		// Closes the readable and writable database objects of the public helper, then the helper,
		// then does the same for the user helper. Any later method call gets a database from the
		// helpers again through getReadableDatabase or getWritableDatabase.
		dbOpenHelper_public.getReadableDatabase().close();
		dbOpenHelper_public.getWritableDatabase().close();
		dbOpenHelper_public.close();
		dbOpenHelper_user.getReadableDatabase().close();
		dbOpenHelper_user.getWritableDatabase().close();
		dbOpenHelper_user.close();
	}

	/**
	 * Writes a contact-list snapshot to the public database: one message_ecord row per list entry,
	 * followed by one message_ecord_version row holding the version string. An empty list still
	 * inserts the version row. The same ContentValues object is refilled on each pass, and all
	 * four keys are overwritten every time, so no value carries over from the previous entry.
	 */
	public void insertHaoYouLieBiao(List<haoyouliebiao> hylb, String version) {
		SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
		ContentValues values = new ContentValues();

		for (int i = 0; i < hylb.size(); i++) {
			values.put("message_ecord_uid", hylb.get(i).getUid());
			values.put("position", hylb.get(i).getPosition());
			values.put("name", hylb.get(i).getName());
			values.put("avatar", hylb.get(i).getAvatar());
			db.insert("message_ecord", null, values);
		}

		ContentValues values1 = new ContentValues();
		values1.put("version", version);
		db.insert("message_ecord_version", null, values1);
		
		// The writable database is closed once the snapshot and version rows are written.
		db.close();
	}
	
	/**
	 * Inserts one chat_message row from the message's fields, then updates the conversation
	 * summary for userTo. msgtype is stored as the int code from MessageType.getTypeInt, and
	 * readers turn it back with MessageType.getMessageType. isDisplayed and isSend are written as
	 * 1 or 0.
	 */
	@Override
	public void saveChatMessage(ChatMessage chatMessage,UserBean userTo){
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (chatMessage!=null){
			ContentValues values = new ContentValues();
			values.put("messageId",chatMessage.getMessageId());
			values.put("fromuser",chatMessage.getFromuser());
			values.put("touser",chatMessage.getTouser());
			values.put("message",chatMessage.getMessage());
			values.put("dateTimelong",chatMessage.getDateTimelong());
			values.put("msgtype",MessageType.getTypeInt(chatMessage.getMsgtype()));
			values.put("filePath",chatMessage.getFilePath());
			values.put("imageUrl",chatMessage.getImageUrl());
			values.put("voiceUrl",chatMessage.getVoiceUrl());
			values.put("videoUrl",chatMessage.getVideoUrl());
			values.put("duration",chatMessage.getDuration());
			values.put("image64_str",chatMessage.getImage64_str());
			values.put("isDelivered",chatMessage.isDelivered());
			values.put("isDisplayed",chatMessage.isReaded()?1:0);
			values.put("isSend",chatMessage.isSendMessage()? 1:0);
			db.insert("chat_message", null, values);
		}
		// This runs even when chatMessage is null. saveLastChatMessageByChatMessage checks its
		// message for null and writes nothing in that case, so a null message leaves both tables
		// unchanged.
		saveLastChatMessageByChatMessage(chatMessage,userTo); 
	}
	/**
	 * Batch insert: a null list returns at once and null entries are skipped. Unlike the
	 * single-message overload, this one does not touch the simpleMessage summary, so unread
	 * counters and last-message previews stay as they were.
	 */
	@Override
	public void saveChatMessage(List<ChatMessage> chatMessageList) {
		if (chatMessageList==null) return;
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		for (int i = 0; i < chatMessageList.size(); i++) {
			ChatMessage chatMessage= chatMessageList.get(i);
			if (chatMessage!=null){
				ContentValues values = new ContentValues();
				values.put("messageId",chatMessage.getMessageId());
				values.put("fromuser",chatMessage.getFromuser());
				values.put("touser",chatMessage.getTouser());
				values.put("message",chatMessage.getMessage());
				values.put("dateTimelong",chatMessage.getDateTimelong());
				values.put("msgtype",MessageType.getTypeInt(chatMessage.getMsgtype()));
				values.put("filePath",chatMessage.getFilePath());
				values.put("imageUrl",chatMessage.getImageUrl());
				values.put("voiceUrl",chatMessage.getVoiceUrl());
				values.put("videoUrl",chatMessage.getVideoUrl());
				values.put("image64_str",chatMessage.getImage64_str());
				values.put("duration",chatMessage.getDuration());
				// Flags are converted to 1 or 0 here, matching how the readers test them with ==1.
				values.put("isDelivered",chatMessage.isDelivered()?1:0);
				values.put("isDisplayed",chatMessage.isReaded()?1:0);
				values.put("isSend",chatMessage.isSendMessage()? 1:0);
				db.insert("chat_message", null, values);
			}
		}
		// The writable database is closed after all rows are inserted.
		db.close();
	}
	
	/**
	 * Returns one page of up to 15 non-deleted messages exchanged with chatUserId, where the peer
	 * is either sender or receiver, newest first by dateTimelong. The list is never null; it is
	 * empty when nothing matches.
	 */
	@Override
	public List<ChatMessage> getChatMessageByUserjId(String chatUserId ,int lastMSG_id){
		List<ChatMessage> chatMessageList=new ArrayList<ChatMessage>();
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=null;
		// A negative lastMSG_id loads the newest page. Otherwise only rows with auto id below
		// lastMSG_id are considered. For example, if the oldest shown message has id 120, passing
		// 120 gives the next 15 rows by dateTimelong among those with id < 120.
		if (lastMSG_id<0){
			cursor = db.rawQuery("select *  from chat_message where (fromuser=? or touser=?)  and  isdelete=0  order by dateTimelong desc limit 15 ",new String[] { 
				chatUserId,chatUserId });
		}else{
			cursor = db.rawQuery("select *  from chat_message where (fromuser=? or touser=?)  and isdelete=0 and id<? order by dateTimelong  desc limit 15 ",new String[] {
				chatUserId,chatUserId,""+lastMSG_id });
		}
		if (cursor!=null )	{
			// Each cursor row becomes a ChatMessage. Integer flag columns become true only when
			// the stored value is exactly 1, so 0 and NULL both read as false.
			if (cursor.moveToFirst()) {
				do {
				ChatMessage chatMessage=new ChatMessage();
				chatMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
				chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
				chatMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
				chatMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
				chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				chatMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
				chatMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
				chatMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				chatMessage.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				chatMessage.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
				chatMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
				chatMessage.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				chatMessage.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
				chatMessage.setDelivered(cursor.getInt(cursor.getColumnIndex("isDelivered"))==1);
				chatMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isDisplayed"))==1);
				chatMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSend"))==1);
				chatMessageList.add(chatMessage);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return chatMessageList;
	}
	
	@Override
	public void setChatMessageDisplayed(String chatMessageId, boolean isDisplayed) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message  set  isDisplayed=?  where messageId=? ",
					new Object[] {isDisplayed?1:0,chatMessageId});
		}
		
	}

	/**
	 * Counts unread messages (isDisplayed=0) that are not soft-deleted. A null or empty chatUserId
	 * counts across all conversations. Otherwise it counts only messages where that user is sender
	 * or receiver. The result is the cursor's row count, and it stays 0 if no cursor comes back.
	 */
	@Override
	public int getChatMessageNotDisplayedNumble(String chatUserId) {
		int nread=0;
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=null;
			if (TextUtils.isEmpty(chatUserId)) {
				cursor = db.rawQuery("select *  from chat_message where isDisplayed=0 and isdelete=0 order by id ", null);
			}else{
				cursor = db.rawQuery("select *  from chat_message where (fromuser=? or touser=?) and isDisplayed=0 and isdelete=0 order by id ",
						new String[] { chatUserId ,chatUserId});
			}
			if (cursor!=null )	{
				nread=cursor.getCount();
			}
		}
		return nread;
	}
	
	/**
	 * Returns the single newest non-deleted message exchanged with chatUserId, chosen by
	 * dateTimelong desc limit 1. Returns null when the conversation has no live rows.
	 */
	@Override
	public ChatMessage getChatMessageTheNew(String chatUserId) {
		ChatMessage chatMessage=null;
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Cursor cursor=db.rawQuery("select *  from chat_message where (fromuser=? or touser=?)  and isdelete=0 order by dateTimelong desc limit 1 ",
				new String[] { chatUserId ,chatUserId });
		if (cursor!=null && cursor.moveToNext())	{
			chatMessage=new ChatMessage();
			chatMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
			chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
			chatMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
			chatMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
			chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			chatMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
			chatMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
			chatMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			chatMessage.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
			chatMessage.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
			chatMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
			chatMessage.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
			chatMessage.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
			chatMessage.setDelivered(cursor.getInt(cursor.getColumnIndex("isDelivered"))==1);
			chatMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isDisplayed"))==1);
			chatMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSend"))==1);
		}
		return chatMessage;
	}
	/**
	 * Marks every message to or from chatUserId as displayed. isdelete is not part of the
	 * condition, so soft-deleted rows are updated too. The summary counter in simpleMessage is
	 * separate; see setChatMessageIsReadByChatMessage.
	 */
	@Override
	public void setChatMessageALLDisplayed(String chatUserId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update chat_message  set  isDisplayed=1  where fromuser=? or touser=?",
					new Object[]{chatUserId,chatUserId});
		}
	}
	/**
	 * Sets isDelivered to 1 or 0 on every chat_message row whose messageId matches. Rows are
	 * matched by the message's own messageId, not by the auto id.
	 */
	@Override
	public void setChatMessageIsDelivered(String chatMessageId, boolean isDelivered) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update chat_message  set  isDelivered=?  where messageId=? ",
					new Object[] {isDelivered?1:0,chatMessageId});
		}
		
	}
	/**
	 * Upsert keyed on userId. If a row exists, every profile column is overwritten by an UPDATE;
	 * otherwise a full row is inserted. The UPDATE leaves isdelete alone, so a soft-deleted
	 * contact stays hidden from readers that filter isdelete=0. saveContacts, by contrast, resets
	 * isdelete to 0.
	 */
	@Override
	public void saveUserBean(UserBean userBean) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from userBean where userId=? ",new String[]{userBean.getUid()});
			// On a fresh cursor, moveToNext returns true only when at least one row has this
			// userId, and that result chooses between the update and the insert.
			if (cursor.moveToNext()){
				db.execSQL("update userBean set userId=?,account=?,password=?,position=?,sex=?,focusBusiness=?,companyName=?,smallAvatar=?,companyUrl=?,name=?,largeAvatar=?,companytel=?,companyAddress=?,email=? ,phone=? ,education=?,interests=? ,profession=?,atBusiness=? ,companyDesc=? ,goodat=?,selfintroduce=?,jid=?,isfriend=? where userId=?",
						new Object[] { userBean.getUid(),userBean.getAccount(), userBean.getPassword(),userBean.getPosition(),userBean.getSex(),userBean.getFocusBusiness(),userBean.getCompanyName(),userBean.getSmallavatar(),userBean.getCompanyUrl(),userBean.getName(),userBean.getLargeavatar(),userBean.getCompanytel(),userBean.getCompanyAddress(),userBean.getEmail(),userBean.getPhone(),userBean.getEducation(),userBean.getInterests(),userBean.getProfession(),userBean.getAtBusiness(),userBean.getCompanyDesc(),userBean.getGoodat(),userBean.getSelfIntroduce(),userBean.getJid() ,userBean.getIsfriend(),userBean.getUid()});
			}else{
				ContentValues values = new ContentValues();
				values.put("account",userBean.getAccount());
				values.put("password",userBean.getPassword());
				values.put("jid",userBean.getJid());
				values.put("userId",userBean.getUid());
				values.put("position",userBean.getPosition());
				values.put("sex",userBean.getSex());
				values.put("focusBusiness",userBean.getFocusBusiness());
				values.put("companyName",userBean.getCompanyName());
				values.put("smallAvatar",userBean.getSmallavatar());
				values.put("companyurl",userBean.getCompanyUrl());
				values.put("name",userBean.getName());
				values.put("largeAvatar",userBean.getLargeavatar());
				values.put("companytel",userBean.getCompanytel());
				values.put("companyAddress",userBean.getCompanyAddress());
				values.put("email",userBean.getEmail());
				values.put("phone",userBean.getPhone());
				values.put("education",userBean.getEducation());
				values.put("interests",userBean.getInterests());
				values.put("profession",userBean.getProfession());
				values.put("atBusiness",userBean.getAtBusiness());
				values.put("companyDesc",userBean.getCompanyDesc());
				values.put("goodat",userBean.getGoodat());
				values.put("selfintroduce",userBean.getSelfIntroduce());
				values.put("isFriend",userBean.getIsfriend());
				db.insert("userBean", null, values);
			}
		}
	}
	/**
	 * Lighter upsert for contact-list entries. Only position, small avatar, name, jid and the
	 * friend flag are written, and other profile columns keep their stored values. An existing row
	 * is also revived by setting isdelete=0, which undoes deleteUserBeanByUserUId.
	 */
	@Override
	public void saveContacts(UserBean userBean) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from userBean where userId=? ",new String[]{userBean.getUid()});
			if (cursor.moveToNext()){
				db.execSQL("update userBean set position=?,smallAvatar=?,name=?,jid=?,isfriend=?,isdelete=0 where userId=?",
						new Object[] { userBean.getPosition(),userBean.getSmallavatar(),userBean.getName(),userBean.getJid()   ,userBean.getIsfriend(),userBean.getUid()});
			}else{
				ContentValues values = new ContentValues();
				values.put("jid",userBean.getJid());
				values.put("userId",userBean.getUid());
				values.put("position",userBean.getPosition());
				values.put("smallAvatar",userBean.getSmallavatar());
				values.put("name",userBean.getName());
				values.put("isFriend",userBean.getIsfriend());
				db.insert("userBean", null, values);
			}
			if (cursor!=null){
				cursor.close();
			}
		}
	}
	/**
	 * Substring search on contact name: the key is wrapped as %key% for LIKE, so "li" matches
	 * "Alice" and "Lisa". % or _ typed in the key keep their LIKE meaning. A null key returns an
	 * empty list, and soft-deleted contacts are excluded.
	 */
	@Override
	public ArrayList<UserBean> getContactsBystr(String key) {
		ArrayList<UserBean> userList=new ArrayList<UserBean>();
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		if (db!=null && key!=null){
			Cursor cursor = db.rawQuery("select *  from userBean where name like ?  and isdelete=0 ",new String[] { "%"+key+"%" });
			if (cursor!=null )	{
				if (cursor.moveToFirst()) {
					do {
						UserBean userBean=new UserBean();
						userBean.setUid(cursor.getString(cursor.getColumnIndex("userId")));
						userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
						userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
						userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
						userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
						userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
						userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
						userBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
						userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
						userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
						userBean.setLargeavatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
						userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
						userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
						userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
						userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
						userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
						userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
						userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
						userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
						userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
						userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
						userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
						userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
						// isFriend is read as an int, so the bean carries the raw stored flag
						// rather than a boolean.
						userBean.setIsfriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
						userList.add(userBean);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return userList;
	}

	/**
	 * Soft delete: every message with the peer gets isdelete=1. The rows stay in the table but
	 * drop out of the paged, newest and unread queries above. deleteChatByUserId removes them
	 * instead.
	 */
	@Override
	public void deleteChatMessageByUserjId(String chatUserId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update chat_message set isdelete=1 where fromuser=? or touser=?",new String[]{chatUserId,chatUserId});
		}
		
	}

	/**
	 * Soft delete of messages with this messageId. Other messages in the same conversation are
	 * untouched.
	 */
	@Override
	public void deleteChatMessageByMessageId(String chatMessageId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update chat_message set isdelete=1 where messageId=?",new String[]{chatMessageId});
		}
		
	}
	/**
	 * Finds a non-deleted contact by jid. Returns null when Jid is null or no row matches, and
	 * uses only the first row if several share the jid.
	 */
	@Override
	public UserBean getUserBeanByUserjId(String Jid) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		UserBean userBean =null;
		if (db!=null && Jid!=null){
			Cursor cursor = db.rawQuery("select *  from userBean where jid=?  and isdelete=0 ",new String[] {Jid });
			if (cursor.moveToNext())	{
				userBean=new UserBean();
				userBean.setUid(cursor.getString(cursor.getColumnIndex("userId")));
				userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
				userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				userBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
				userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				userBean.setLargeavatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
				userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
				userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
				userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
				userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
				userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
				userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
				userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
				userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
				userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userBean.setIsfriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
			}
			cursor.close();
		}
		return userBean;
	}
	/**
	 * Same mapping as the jid lookup, keyed on userId instead. Returns null for a null userId, a
	 * missing row or a soft-deleted row.
	 */
	@Override
	public UserBean getUserBeanByUseruId(String userId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		UserBean userBean =null;
		if (db!=null && userId!=null){
			Cursor cursor = db.rawQuery("select *  from userBean where userId=?  and isdelete=0 "
							, new String[] {userId });
			if (cursor.moveToNext())	{
				userBean=new UserBean();
				userBean.setUid(cursor.getString(cursor.getColumnIndex("userId")));
				userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
				userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				userBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
				userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				userBean.setLargeavatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
				userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
				userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
				userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
				userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
				userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
				userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
				userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
				userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
				userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userBean.setIsfriend(cursor.getInt(cursor.getColumnIndex("isFriend")));
			}
			cursor.close();
		}
		return userBean;
	}
	/**
	 * Lists non-deleted contacts marked as friends (isFriend=1). It returns null, not an empty
	 * list, when there are none, so callers must check for null. isFriend is not copied onto the
	 * returned beans.
	 */
	@Override
	public ArrayList<UserBean> getUserBeanList() {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		
		ArrayList<UserBean> userBeanList=null;
		if (db!=null){
			Cursor cursor=db.rawQuery("select * from userBean where isdelete=0 and isFriend=1",new String[]{});
			if (cursor.moveToFirst()) {
				userBeanList = new ArrayList<UserBean>();
				do {
					UserBean userBean=new UserBean();
					userBean.setUid(cursor.getString(cursor.getColumnIndex("userId")));
					userBean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
					userBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
					userBean.setFocusBusiness(cursor.getString(cursor.getColumnIndex("focusBusiness")));
					userBean.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
					userBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("smallAvatar")));
					userBean.setCompanyUrl(cursor.getString(cursor.getColumnIndex("companyUrl")));
					userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					userBean.setLargeavatar(cursor.getString(cursor.getColumnIndex("largeAvatar")));
					userBean.setCompanytel(cursor.getString(cursor.getColumnIndex("companytel")));
					userBean.setCompanyAddress(cursor.getString(cursor.getColumnIndex("companyAddress")));
					userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					userBean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
					userBean.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
					userBean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
					userBean.setAtBusiness(cursor.getString(cursor.getColumnIndex("atBusiness")));
					userBean.setCompanyDesc(cursor.getString(cursor.getColumnIndex("companyDesc")));
					userBean.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
					userBean.setSelfIntroduce(cursor.getString(cursor.getColumnIndex("selfintroduce")));
					userBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					userBeanList.add(userBean);
				}while (cursor.moveToNext());
			}
		}
		return userBeanList;
	}

	/**
	 * Soft delete that also clears the friend flag. The row disappears from getUserBeanList and
	 * from every lookup that filters isdelete=0, and saveContacts can bring it back.
	 */
	@Override
	public void deleteUserBeanByUserUId(String userUId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update userBean set isFriend=0,isdelete=1 where userId=? ", new Object[] { userUId });
			
		}
	}

	/**
	 * Removes every row of userBean outright. Afterwards getGroupMemberList finds no profile for
	 * any member and returns beans with no fields set.
	 */
	@Override
	public void deleteAllUserBean() {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("DELETE FROM userBean");
			
		}
	}

	/**
	 * Updates only account, name, password, both avatars, position and jid of an existing row,
	 * keyed on userId. When no row has that userId, nothing is inserted.
	 */
	@Override
	public void updateUserBean(UserBean userBean) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update userBean  set  account=?,name=?,password=?,smallAvatar=?,largeAvatar=?,position=?,jid=? where userId=?",
					new Object[] { userBean.getAccount(), userBean.getName(),  userBean.getPassword(), userBean.getSmallavatar(),userBean.getLargeavatar(),userBean.getPosition(),userBean.getJid(),userBean.getUid()});
		}
	}

	/**
	 * Writes displayDate into the messagedate column of rows with this messageId, so passing null
	 * stores NULL there. None of the readers in this class map messagedate back onto a
	 * ChatMessage.
	 */
	@Override
	public void setChatMessageDateToNullByMessageId(String mId,
			String displayDate) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL( "update chat_message set messagedate=? where messageId=?",
				new Object[] { displayDate ,mId} );
		}
	}

	/**
	 * Loads every conversation summary, most recently modified first, and returns null when the
	 * table is empty. Each row becomes a SimpleMessage with a user part, a last-message part and a
	 * group part. The user and the group both take the same headsmallImageUrl/headlargerImageUrl
	 * columns, because a summary row stores one avatar pair.
	 */
	@Override
	public ArrayList<SimpleMessage> getSMessageList() {
		ArrayList<SimpleMessage> sMessageList=null;
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage  order by modifytime desc", new String[]{});
			if (cursor!=null && cursor.moveToFirst()){
				sMessageList=new ArrayList<SimpleMessage>();
				do{
					SimpleMessage smsg=new SimpleMessage();
					smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					UserBean userTo=new UserBean();
					userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
					userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smsg.setUserTo(userTo);
					
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smsg.setLastMessage(cMsg);
					
					
					Group group=new Group();
					group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					smsg.setGroup(group);
					smsg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
					sMessageList.add(smsg);
				}while(cursor.moveToNext());
			}
		}
		return sMessageList;
	}


	/**
	 * Inserts a summary row without checking for an existing one for the same peer or group.
	 * getLastMessage, getUserTo and getGroup are dereferenced without null checks, so all three
	 * must be present.
	 */
	@Override
	public void saveSMessage(SimpleMessage simpleMessage) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null && simpleMessage!=null){
			ContentValues values = new ContentValues();
			values.put("modifytime",simpleMessage.getModifytime());
			values.put("type",SimpleMessageType.getTypeInt(simpleMessage.getType()));
			values.put("notReadNumble",simpleMessage.getNotReadNumble());
			ChatMessage cMsg=simpleMessage.getLastMessage();
			values.put("messageId",cMsg.getMessageId());
			values.put("message",cMsg.getMessage());
			values.put("dateTimelong",cMsg.getDateTimelong());
			values.put("msgtype",MessageType.getTypeInt(cMsg.getMsgtype()));
			UserBean userTo=simpleMessage.getUserTo();
			values.put("userId",userTo.getUid());
			values.put("headsmallImageUrl",userTo.getSmallavatar());
			values.put("headlargerImageUrl",userTo.getLargeavatar());
			values.put("nickName",userTo.getName());
			values.put("jid",userTo.getJid());
			Group group=simpleMessage.getGroup();
			values.put("groupId",group.getGroupId());
			values.put("groupName",group.getName());
			// Both the user and the group write to the same avatar columns. For any type other
			// than CHATMESSAGE, the group's pair overwrites the user's values put just above.
			if (simpleMessage.getType()!=SimpleMessageType.CHATMESSAGE){
				values.put("headsmallImageUrl",group.getHeadsmallImageUrl());
				values.put("headlargerImageUrl",group.getHeadlargerImageUrl());
			}
			db.insert("simpleMessage", null, values);
		}
	}

	/**
	 * Hard delete of one summary row by its row id.
	 */
	@Override
	public void deleteSMessageBySMId(String simepleMessageId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from simpleMessage  where id=?", new String[]{simepleMessageId});
		}
	}

	/**
	 * Keeps one summary row per peer jid. If a row exists, it is updated only when the new message
	 * is not older than the stored dateTimelong: a read message resets notReadNumble to 0 and an
	 * unread one adds 1. With no row, a CHATMESSAGE summary is inserted. When msg is non-null,
	 * userTo must be too, because its jid is read first.
	 */
	@Override
	public void saveLastChatMessageByChatMessage(ChatMessage msg,UserBean userTo) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null&&msg!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage where jid=?  ",
							new String[] { userTo.getJid()});
			if (cursor.moveToNext()){
				long oldtime=cursor.getLong(cursor.getColumnIndex("dateTimelong"));
				// The comparison uses >=. With a stored time of 1000, a message at 1000 updates
				// the row, while one at 900 is ignored completely, including its unread increment.
				if (msg.getDateTimelong()>=oldtime){
					// A read message sets the counter to 0 rather than leaving it. Seeing the
					// latest message in the conversation thus clears any earlier unread count.
					if (msg.isReaded()){
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=0  where jid=? ",
								new Object[] { msg.getMessageId(),msg.getMessage(),msg.getDateTimelong(),
										MessageType.getTypeInt(msg.getMsgtype()) ,
										msg.getDateTimelong(),userTo.getSmallavatar(),userTo.getLargeavatar(),userTo.getName(),userTo.getJid()});
					}else{
						// notReadNumble is incremented inside SQL from the stored value. Three
						// unread messages arriving in time order on a row at 0 leave it at 3.
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=notReadNumble+1  where jid=? ",
								new Object[] { msg.getMessageId(),msg.getMessage(),msg.getDateTimelong(),
										MessageType.getTypeInt(msg.getMsgtype()) ,
										msg.getDateTimelong(),userTo.getSmallavatar(),userTo.getLargeavatar(),userTo.getName(),userTo.getJid()});
					}
					
				}
			}else{
				ContentValues values = new ContentValues();
				values.put("modifytime",msg.getDateTimelong());
				values.put("type",SimpleMessageType.getTypeInt(SimpleMessageType.CHATMESSAGE));
				ChatMessage cMsg=msg;
				values.put("messageId",cMsg.getMessageId());
				values.put("message",cMsg.getMessage());
				values.put("dateTimelong",cMsg.getDateTimelong());
				values.put("msgtype",MessageType.getTypeInt(cMsg.getMsgtype()));
				values.put("userId",userTo.getUid());
				values.put("headsmallImageUrl",userTo.getSmallavatar());
				values.put("headlargerImageUrl",userTo.getLargeavatar());
				values.put("nickName",userTo.getName());
				values.put("jid",userTo.getJid());
				// A new summary starts at 1 for an unread message and 0 for a read one. groupId
				// and groupName are not set here.
				values.put("notReadNumble",msg.isReaded()?0:1);
				db.insert("simpleMessage", null, values);
			}
		}
	}

	/**
	 * Group version of the summary upsert, keyed on groupId, with the same newest-wins rule and
	 * the same reset-or-increment handling of notReadNumble. When msg is non-null, group must be
	 * too, because its groupId is read first.
	 */
	@Override
	public void saveLastChatMessageByGroup(GroupMessage msg ,Group group) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null&&msg!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage where groupId=?  ",
							new String[] { group.getGroupId()});
			if (cursor.moveToNext()){
			    long oldtime=cursor.getLong(cursor.getColumnIndex("dateTimelong"));
				// With a stored dateTimelong of 5000, a group message dated 4999 leaves the
				// summary untouched, while one dated 5000 or later replaces the preview.
				if (msg.getMsg_Date()>=oldtime){
					if (msg.isReaded()){
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=0  where groupId=? ",
								new Object[] {msg.getGMessageId(),msg.getMsg_text(),msg.getMsg_Date(),
										MessageType.getTypeInt(msg.getMsgType()) ,
										msg.getMsg_Date(),group.getHeadsmallImageUrl(),group.getHeadlargerImageUrl(),group.getName(),group.getGroupId()});
					}else{
						db.execSQL("update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=notReadNumble+1  where groupId=? ",
								new Object[] {msg.getGMessageId(),msg.getMsg_text(),msg.getMsg_Date(),
										MessageType.getTypeInt(msg.getMsgType()) ,
										msg.getMsg_Date(),group.getHeadsmallImageUrl(),group.getHeadlargerImageUrl(),group.getName(),group.getGroupId()});
					}
				}
			}else{
				ContentValues values = new ContentValues();
				values.put("modifytime",msg.getMsg_Date());
				// The group's state chooses the summary type: 1 gives GROUPMESSAGE and any other
				// value gives DISCUSSMESSAGE. saveMyGroup stores that state in the status column.
				if (group.getState()==1){
					values.put("type",SimpleMessageType.getTypeInt(SimpleMessageType.GROUPMESSAGE));
				}else{
					values.put("type",SimpleMessageType.getTypeInt(SimpleMessageType.DISCUSSMESSAGE));
				}
				GroupMessage cMsg=msg;
				values.put("messageId",cMsg.getGMessageId());
				values.put("message",cMsg.getMsg_text());
				values.put("dateTimelong",cMsg.getMsg_Date());
				values.put("msgtype",MessageType.getTypeInt(cMsg.getMsgType()));
				values.put("groupId",group.getGroupId());
				values.put("headsmallImageUrl",group.getHeadsmallImageUrl());
				values.put("headlargerImageUrl",group.getHeadlargerImageUrl());
				values.put("groupName",group.getName());
				values.put("notReadNumble",msg.isReaded()?0:1);
				db.insert("simpleMessage", null, values);
			}
		}
	}

	/**
	 * Clears only the summary unread counter for the peer's jid. The chat_message rows keep their
	 * isDisplayed values; setChatMessageALLDisplayed changes those.
	 */
	@Override
	public void setChatMessageIsReadByChatMessage(UserBean userTo) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
			if(db!=null){
				db.execSQL("update simpleMessage set notReadNumble=0 where jid=?",new String[]{userTo.getJid()});
			
		}
	}

	/**
	 * Clears only the summary unread counter for the group. groupMessage rows keep their isReaded
	 * values; setAllGroupMessageReaded changes those.
	 */
	@Override
	public void setChatMessageIsReadByGroup(Group group) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update simpleMessage set notReadNumble=0 where groupId=?",new String[]{group.getGroupId()});
		
	}
		
	}

	/**
	 * Returns the first summary for the group, or null if none exists. Only the group part and the
	 * last message are filled in; the user part is left unset.
	 */
	@Override
	public SimpleMessage getSMessageByGroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smsg=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage where groupId=? ", new String[]{groupId});
			if (cursor!=null && cursor.moveToNext()){
				smsg=new SimpleMessage();
				smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
				smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
				smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
				ChatMessage cMsg=new ChatMessage();
				cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
				cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
				cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
				Group group=new Group();
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
				smsg.setGroup(group);
				smsg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
				smsg.setLastMessage(cMsg);
			}
		}
		return smsg;
	}

	/**
	 * Fetches a summary by its row id and fills all three parts: user, last message and group.
	 * Returns null when no row has that id.
	 */
	@Override
	public SimpleMessage getSMessageById(String smId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smsg=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage where id=? ", new String[]{smId});
			if (cursor!=null && cursor.moveToNext()){
				smsg=new SimpleMessage();
				smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
				smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
				smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
				UserBean userTo=new UserBean();
				userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
				userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
				smsg.setUserTo(userTo);
				ChatMessage cMsg=new ChatMessage();
				cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
				cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
				cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
				smsg.setLastMessage(cMsg);
				Group group=new Group();
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
				smsg.setGroup(group);
				smsg.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
				smsg.setLastMessage(cMsg);
			}
		}
		return smsg;
	}

	/**
	 * Searches summaries whose nickName or groupName contains key, most recently modified first,
	 * and returns null when nothing matches. notReadNumble is not copied onto the results.
	 */
	@Override
	public ArrayList<SimpleMessage> getSMessageByKey(String key) {
		ArrayList<SimpleMessage> sMessageList =null;
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=db.rawQuery("select * from simpleMessage  where  nickName like ? or groupName like ?  order by modifytime desc", 
					new String[] {"%"+key+"%","%"+key+"%"});
			if (cursor!=null && cursor.moveToFirst()){
				sMessageList=new ArrayList<SimpleMessage>();
				do{
					SimpleMessage smsg=new SimpleMessage();
					smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
					smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
					smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
					UserBean userTo=new UserBean();
					userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
					userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					smsg.setUserTo(userTo);
					
					ChatMessage cMsg=new ChatMessage();
					cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
					cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
					cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
					smsg.setLastMessage(cMsg);
					
					
					Group group=new Group();
					group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
					group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
					group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
					smsg.setGroup(group);
					sMessageList.add(smsg);
				}while(cursor.moveToNext());
			}
		}
		return sMessageList ;
	}

	/**
	 * Finds the summary for a peer by jid and returns null if there is none. notReadNumble is not
	 * copied onto the returned object.
	 */
	@Override
	public SimpleMessage getSMessageByUserTojId(String jid) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		SimpleMessage smsg=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from simpleMessage where jid=? ", new String[]{jid});
			if (cursor!=null && cursor.moveToNext()){
				smsg=new SimpleMessage();
				smsg.setId(cursor.getString(cursor.getColumnIndex("id")));
				smsg.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
				smsg.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));
				UserBean userTo=new UserBean();
				userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
				userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
				smsg.setUserTo(userTo);
				ChatMessage cMsg=new ChatMessage();
				cMsg.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
				cMsg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				cMsg.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
				cMsg.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
				smsg.setLastMessage(cMsg);
				Group group=new Group();
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
				smsg.setGroup(group);
				smsg.setLastMessage(cMsg);
			}
		}
		return smsg;
	}

	/**
	 * Inserts one groupMessage row, then refreshes the group's summary through
	 * saveLastChatMessageByGroup, which does nothing for a null message. Sender name and avatar go
	 * into fromuserName and fromouserhead only when a sender bean is attached; otherwise those
	 * keys are left out of the insert.
	 */
	@Override
	public void saveGroupMessageByMsg(GroupMessage gMessage ,Group mygroup) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if(gMessage!=null && db!=null){
			ContentValues values = new ContentValues();
			values.put("gid",gMessage.getGid());
			values.put("groupId",gMessage.getGroupId());
			values.put("gMessageId",gMessage.getGMessageId());
			values.put("msg_text",gMessage.getMsg_text());
			values.put("link_image",gMessage.getLink_image());
			values.put("link_voice",gMessage.getLink_voice());
			values.put("link_video",gMessage.getLink_video());
			values.put("string2ImageCode",gMessage.getString2ImageCode());
			values.put("voice_len",gMessage.getVoice_len());
			values.put("isSendSuccess",gMessage.isSendSuccess()?1:0);
			values.put("isReaded",gMessage.isReaded()?1:0);
			values.put("erroCode",gMessage.getErroCode());
			values.put("erroMsg",gMessage.getErroMsg());
			values.put("msg_Date",gMessage.getMsg_Date());
			values.put("filePath",gMessage.getFilePath());
			values.put("isSendMessage",gMessage.isSendMessage()?1:0);
			values.put("msgType",MessageType.getTypeInt(gMessage.getMsgType()));
			values.put("fromuser",gMessage.getFromuser());
			values.put("touser",gMessage.getTouser());
			if (gMessage.getFromUserBean()!=null){
				values.put("fromuserName", gMessage.getFromUserBean().getName()); 
				values.put("fromouserhead",gMessage.getFromUserBean().getSmallavatar());
			}
			values.put("oldGroupId",gMessage.getOldGroupId());
			values.put("newGroupId",gMessage.getNewGroupId());
			values.put("gcb_newAvater",gMessage.getGcb_newAvater());
			values.put("gcb_newName",gMessage.getGcb_newName());
			values.put("gcb_userid",gMessage.getGcb_userid());
			db.insert("groupMessage", null, values);
		}
		saveLastChatMessageByGroup(gMessage,mygroup);
	}

	/**
	 * Returns a page of up to 15 non-deleted messages for the group, newest first by msg_Date. The
	 * list is never null.
	 */
	@Override
	public ArrayList<GroupMessage> getGroupMessageByGroupId(String groupId ,long LastGMessageDate) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		ArrayList<GroupMessage> gMessageList=new ArrayList<GroupMessage>();
		if (db!=null){
			Cursor cursor=null;
			// A date of zero or less loads the newest page. Otherwise only rows strictly older
			// than the date are returned. For example, 5000 returns up to 15 rows with msg_Date <
			// 5000, so rows sharing exactly the boundary date are not repeated.
			if (LastGMessageDate<=0) {
				cursor = db.rawQuery("select *  from groupMessage where groupId=?  and  isdelete=0  order by msg_Date desc limit 15 ",new String[] { groupId });
			}else{
				cursor = db.rawQuery("select *  from groupMessage where groupId=?  and isdelete=0 and msg_Date<? order by msg_Date desc limit 15 ",new String[] { groupId ,LastGMessageDate+""});
			}
			if (cursor.moveToFirst()) {
				do {
					GroupMessage gMessage=new GroupMessage();
					gMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gMessage.setGid(cursor.getString(cursor.getColumnIndex("gid")));
					gMessage.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					gMessage.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
					gMessage.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
					gMessage.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
					gMessage.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
					gMessage.setLink_video(cursor.getString(cursor.getColumnIndex("link_video")));
					gMessage.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
					gMessage.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
					gMessage.setSendSuccess(cursor.getInt(cursor.getColumnIndex("isSendSuccess"))==1);
					gMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isReaded"))==1);
					gMessage.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
					gMessage.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
					gMessage.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
					gMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					gMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSendMessage"))==1);
					gMessage.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
					gMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
					gMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
					// The sender bean is rebuilt from the fromuser, fromuserName and fromouserhead
					// columns of the message row itself, not from the userBean table.
					UserBean fromUser=new UserBean();
					fromUser.setUid(cursor.getString(cursor.getColumnIndex("fromuser")));
					fromUser.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
					fromUser.setSmallavatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
					gMessage.setFromUserBean(fromUser);
					gMessage.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
					gMessage.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
					gMessage.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
					gMessage.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
					gMessage.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
					gMessageList.add(gMessage);
				}while (cursor.moveToNext());
			}
			
		}
		return gMessageList;
	}

	/**
	 * Looks up one non-deleted group message by gMessageId. Returns null when gMsgId is null or no
	 * row matches.
	 */
	@Override
	public GroupMessage getGroupMessageByGMsgId(String gMsgId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		GroupMessage gMessage=null ;
		if (db!=null && gMsgId!=null){
			Cursor cursor = db.rawQuery("select *  from groupMessage where gMessageId=?  and isdelete=0 ",new String[] { gMsgId });
			if (cursor.moveToNext())	{
				gMessage=new GroupMessage();
				gMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
				gMessage.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				gMessage.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				gMessage.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
				gMessage.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
				gMessage.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
				gMessage.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
				gMessage.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
				gMessage.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
				gMessage.setSendSuccess(cursor.getInt(cursor.getColumnIndex("isSendSuccess"))==1);
				gMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isReaded"))==1);
				gMessage.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
				gMessage.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
				gMessage.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
				gMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				gMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSendMessage"))==1);
				gMessage.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
				gMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
				gMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
				UserBean fromUser=new UserBean();
				fromUser.setUid(cursor.getString(cursor.getColumnIndex("fromuser")));
				fromUser.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
				fromUser.setSmallavatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
				gMessage.setFromUserBean(fromUser);
				gMessage.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
				gMessage.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
				gMessage.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
				gMessage.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
				gMessage.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
			}
		}
		return gMessage;
	}

	/**
	 * Marks one group message as read, matched on both groupId and gMessageId.
	 */
	@Override
	public void setGroupMessageReaded(String groupId, String GMsgId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update groupMessage set isReaded=1 where groupId=? and gMessageId=?   ",
					new Object[] { groupId ,GMsgId });
		}
	}

	/**
	 * Marks every message of the group as read, including soft-deleted ones, since isdelete is not
	 * part of the condition.
	 */
	@Override
	public void setAllGroupMessageReaded(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update groupMessage set isReaded=1 where groupId=?  ",
					new Object[] { groupId  });
		}
	}

	/**
	 * Counts unread, non-deleted group messages. A null or empty groupId counts across all groups.
	 * The count is the cursor's row count, and it stays 0 if no cursor comes back.
	 */
	@Override
	public int getGroupMessageNotReadNumble(String groupId) {
		int nread=0;
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		if(db!=null){
			Cursor cursor=null;
			if (TextUtils.isEmpty(groupId)) {
				cursor = db.rawQuery("select * from groupMessage where isReaded=0 and isdelete=0", null);
			}else{
				cursor = db.rawQuery("select * from groupMessage where isReaded=0 and groupId=?  and isdelete=0",
						new String[] { groupId });
			}
			if (cursor!=null )	{
				nread=cursor.getCount();
			}
		}
		return nread;
	}

	/**
	 * Upsert into mychatgroup keyed on groupId. getHarmast() must be non-null because its uid and
	 * name are stored. isPrivates is saved as 1 or 0, and status holds group.getState(), the value
	 * the group summary code compares with 1.
	 */
	@Override
	public void saveMyGroup(Group group) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from mychatgroup where groupId=? ", new String[]{group.getGroupId()});
			if (cursor.moveToNext()){ 
				db.execSQL("update mychatgroup set groupId=?,name=?,headsmallImageUrl=?,headlargerImageUrl=?,introduction=?,harmastId=?,harmastName=?,isPrivates=?,status=?,picturecount=?,membercount=?,groupType=? where groupId=?",
						new Object[] { group.getGroupId(), group.getName(),group.getHeadsmallImageUrl(),
								group.getHeadlargerImageUrl(),group.getIntroduction(),
								group.getHarmast().getUid(),group.getHarmast().getName(),group.isPrivates()?1:0 ,group.getState(),group.getPictureCount(),group.getGroupmemberCount(),group.getGroupType(), group.getGroupId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("groupId", group.getGroupId());
				values.put("name", group.getName());
				values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
				values.put("headlargerImageUrl",group.getHeadlargerImageUrl());
				values.put("introduction", group.getIntroduction());
				values.put("harmastId", group.getHarmast().getUid());
				values.put("harmastName", group.getHarmast().getName());
				values.put("isPrivates", group.isPrivates()?1:0);
				values.put("status", group.getState());
				values.put("picturecount", group.getPictureCount());
				values.put("membercount", group.getGroupmemberCount());
				values.put("groupType", group.getGroupType());
				db.insert("mychatgroup", null, values);
			}
		}
	}

	/**
	 * Lists every joined group and marks each with setMyGroup(true). The list is empty, never
	 * null, when there are none. Picture count, member count and isPrivates are not mapped here.
	 */
	@Override
	public ArrayList<Group> getMyGroupList() {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		ArrayList<Group> groupList=new ArrayList<Group>();
			if(db!=null){
				Cursor cursor=db.rawQuery("select * from mychatgroup ",new String[]{});
				if(cursor.moveToFirst()){
					do{
						Group group=new Group();
						group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
						group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
						group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
						group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
						group.setName(cursor.getString(cursor.getColumnIndex("name")));
						group.setState(cursor.getInt(cursor.getColumnIndex("status"))); 
						group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
						UserBean userBean=new UserBean();
						userBean.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
						userBean.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
						group.setHarmast(userBean);
						group.setMyGroup(true);
						groupList.add(group);
					}while(cursor.moveToNext());
				}
			}
			return groupList;
	}

	/**
	 * Loads one joined group with all stored columns, including isPrivates, picture count and
	 * member count. Returns null when the groupId is not in mychatgroup.
	 */
	@Override
	public Group getMyGroupBygroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Group group=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from mychatgroup where groupId=? ", new String[]{groupId});
			if (cursor.moveToNext()){
				group=new Group();
				group.setPrivates(cursor.getInt(cursor.getColumnIndex("isPrivates"))==1);
				group.setPictureCount(cursor.getString(cursor.getColumnIndex("picturecount")));
				group.setGroupmemberCount(cursor.getString(cursor.getColumnIndex("membercount")));
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction"))); 
				group.setName(cursor.getString(cursor.getColumnIndex("name")));
				group.setState(cursor.getInt(cursor.getColumnIndex("status")));
				group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
				group.setMyGroup(true);
				UserBean userBean=new UserBean();
				userBean.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("harmastName"))); 
				group.setHarmast(userBean);
			}
		}
		return group;
	}

	/**
	 * Hard delete of the joined-group row. Its messages, members and summary live in other tables
	 * and are not touched here.
	 */
	@Override
	public void deleteMyGroupBygroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from mychatgroup where groupId=? ", new Object[] { groupId });
		}
	}

	/**
	 * Upsert into the public chatgroup table keyed on groupId. getHarmast() must be non-null.
	 * Unlike saveMyGroup, it writes no status, privacy or count columns.
	 */
	@Override
	public void saveGroup(Group group) {
		SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from chatgroup where groupId=? ", new String[]{group.getGroupId()});
			if (cursor.moveToNext()){ 
				db.execSQL("update chatgroup set groupId=?,name=?,headsmallImageUrl=?,headlargerImageUrl=?,introduction=?,harmastId=?,harmastName=?,groupType=?  where groupId=?",
						new Object[] { group.getGroupId(), group.getName(),group.getHeadsmallImageUrl(),
								group.getHeadlargerImageUrl(),group.getIntroduction(),
								group.getHarmast().getUid(),group.getHarmast().getName(),group.getGroupType(), group.getGroupId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("groupId", group.getGroupId());
				values.put("name", group.getName());
				values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
				values.put("headlargerImageUrl",group.getHeadlargerImageUrl());
				values.put("introduction", group.getIntroduction());
				values.put("harmastId", group.getHarmast().getUid());
				values.put("harmastName", group.getHarmast().getName());
				values.put("groupType", group.getGroupType());
				db.insert("chatgroup", null, values);
			}
		}
	}

	/**
	 * Lists groups from the public database and returns an empty list, not null, when there are
	 * none.
	 */
	@Override
	public ArrayList<Group> getGroupList() {
		SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
		ArrayList<Group> groupList=new ArrayList<Group>();
			if(db!=null){
				Cursor cursor=db.rawQuery("select * from chatgroup ",new String[]{});
				if(cursor.moveToFirst()){
					do{
						Group group=new Group();
						group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
						group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
						group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
						group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
						group.setName(cursor.getString(cursor.getColumnIndex("name")));
						group.setState(cursor.getInt(cursor.getColumnIndex("status")));
						group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
						UserBean userBean=new UserBean();
						userBean.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
						userBean.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
						group.setHarmast(userBean);
						groupList.add(group);
					}while(cursor.moveToNext());
				}
			}
			return groupList;
	}

	/**
	 * Looks up one group in the public database and returns null when the groupId is absent.
	 */
	@Override
	public Group getGroupBygroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
		Group group=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from chatgroup where groupId=? ", new String[]{groupId});
			if (cursor.moveToNext()){
				group=new Group();
				group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
				group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
				group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction"))); 
				group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
				group.setName(cursor.getString(cursor.getColumnIndex("name")));
				group.setState(cursor.getInt(cursor.getColumnIndex("status")));
				UserBean userBean=new UserBean();
				userBean.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
				userBean.setName(cursor.getString(cursor.getColumnIndex("harmastName"))); 
				group.setHarmast(userBean);
			}
		}
		return group;
	}

	/**
	 * Hard delete from the public chatgroup table only; mychatgroup in the user database is
	 * separate.
	 */
	@Override
	public void deleteGroupBygroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from chatgroup where groupId=? ", new Object[] { groupId });
		}
	}

	/**
	 * Builds the member list by running a second query against userBean for each groupMember row.
	 * A member with no live userBean row, or with a null userId, still adds a UserBean with no
	 * fields set, not even uid. Returns null when the group has no member rows.
	 */
	@Override
	public ArrayList<UserBean> getGroupMemberList(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		ArrayList<UserBean> memberList=null;
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from groupMember where groupId=? ", new String[]{groupId});
			if (cursor.moveToFirst()){
				memberList=new ArrayList<UserBean>();
				do{
					UserBean userBean=new UserBean();
					String uid=cursor.getString(cursor.getColumnIndex("userId"));
					if (uid!=null){
						Cursor cursor1 = db.rawQuery("select *  from userBean where userId=?  and isdelete=0 ", new String[] { uid });
						if (cursor1.moveToNext()){
							userBean.setAccount(cursor1.getString(cursor1.getColumnIndex("account")));
							userBean.setUid(uid);
							userBean.setSmallavatar(cursor1.getString(cursor1.getColumnIndex("smallAvatar")));
							userBean.setLargeavatar(cursor1.getString(cursor1.getColumnIndex("largeAvatar")));
							userBean.setJid(cursor1.getString(cursor1.getColumnIndex("jid")));
							userBean.setName(cursor1.getString(cursor1.getColumnIndex("name")));
							userBean.setPassword(cursor1.getString(cursor1.getColumnIndex("password")));
							userBean.setPosition(cursor1.getString(cursor1.getColumnIndex("position")));
						}
						// The inner cursor is closed after each member so that only the outer
						// cursor stays open across the loop.
						cursor1.close();
					}
					memberList.add(userBean);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return memberList;
	}

	/**
	 * Adds only the (groupId, userId) pairs that are not already present, so calling it again with
	 * the same list adds nothing. Members are never removed here. memberList must not be null.
	 */
	@Override
	public void saveGroupMemberList(String gIid, ArrayList<UserBean> memberList) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			for (UserBean gMember :memberList){
				Cursor cursor = db.rawQuery("select * from groupMember where groupId=? and userId=?",new String[]{gIid,gMember.getUid()});
				if(!cursor.moveToNext()){ 
					ContentValues values = new ContentValues();
					values.put("groupId", gIid);
					values.put("userId", gMember.getUid());
					db.insert("groupMember", null, values);
				}
				cursor.close();
			}
		}
	}
	

	/**
	 * Hard delete of one membership row. The member's userBean profile is kept.
	 */
	@Override
	public void deleteGroupMemberList(String gIid, String MemberId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from groupMember where groupId=? and userId=?", new String[]{gIid,MemberId});
		}
	}

	/**
	 * Upsert into mynotify keyed on notifyId. type is stored as the NotifyType int code.
	 * isGroupNotify is stored as 1 or 0, and that flag is what separates the group and personal
	 * list queries below.
	 */
	@Override
	public void saveNotify(Notify notify) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			Cursor cursor = db.rawQuery("select * from mynotify where notifyId=? ", new String[]{notify.getId()});
			if (cursor.moveToNext()){ 
				db.execSQL("update mynotify set gid=?,gname=?,gavatar=?,uid=?,name=?,avatar=?,post=?,type=?,state=?,date=?,isGroupNotify=? where notifyId=?",
						new Object[] { notify.getGid(), notify.getGname(),notify.getGavatar(),
								notify.getUid(),notify.getName(),
								notify.getAvatar(), notify.getPost(),NotifyType.getTypeInt(notify.getType()) ,notify.getState(),
								notify.getDate(),(notify.isGroupNotify()?1:0), notify.getId()});
			}else{
				ContentValues values = new ContentValues();
				values.put("notifyId", notify.getId());
				values.put("gid", notify.getGid());
				values.put("gname", notify.getGname());
				values.put("gavatar",notify.getGavatar());
				values.put("uid", notify.getUid());
				values.put("name", notify.getName());
				values.put("avatar", notify.getAvatar());
				values.put("post", notify.getPost());
				values.put("type", NotifyType.getTypeInt(notify.getType()));
				values.put("state", notify.getState());
				values.put("date", notify.getDate());
				values.put("isGroupNotify", (notify.isGroupNotify()?1:0));
				db.insert("mynotify", null, values);
			}
		}
	}

	/**
	 * Returns the notification with this notifyId, or null when none exists. The type is mapped
	 * back through NotifyType.getMessageType.
	 */
	@Override
	public Notify getNotifyByNotifyId(String notifyId) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from mynotify where notifyId=?",
				new String[] { notifyId });
		Notify notify = null;
		if (cursor.moveToNext()) {
			notify = new Notify();
			notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
			notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
			notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
			notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			notify.setName(cursor.getString(cursor.getColumnIndex("name")));
			notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
			notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
			notify.setState(cursor.getString(cursor.getColumnIndex("state")));
			notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
			notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify"))==1);
		}
		return notify;
	}

	/**
	 * Returns group notifications (isGroupNotify=1), newest inserted first by row id, or null when
	 * there are none.
	 */
	@Override
	public ArrayList<Notify> getNotifyAllGroupType() {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from mynotify where isGroupNotify=? order by id desc",
				new String[] {"1"});
		ArrayList<Notify> atl =null;
		if (cursor.moveToFirst()) {
			atl=new ArrayList<Notify>();
			do {
				Notify notify = new Notify();
				notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
				notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
				notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				notify.setName(cursor.getString(cursor.getColumnIndex("name")));
				notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
				notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
				notify.setState(cursor.getString(cursor.getColumnIndex("state")));
				notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify"))==1);
				atl.add(notify);
			} while (cursor.moveToNext());
		}
		return atl;
	}

	/**
	 * Returns personal notifications (isGroupNotify=0), newest inserted first by row id, or null
	 * when there are none.
	 */
	@Override
	public ArrayList<Notify> getNotifyAllPersonalType() {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from mynotify where isGroupNotify=? order by id desc",
				new String[] {"0"});
		ArrayList<Notify> atl =null;
		if (cursor.moveToFirst()) {
			atl=new ArrayList<Notify>();
			do {
				Notify notify = new Notify();
				notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
				notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
				notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				notify.setName(cursor.getString(cursor.getColumnIndex("name")));
				notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
				notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
				notify.setState(cursor.getString(cursor.getColumnIndex("state")));
				notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify"))==1);
				atl.add(notify);
			} while (cursor.moveToNext());
		}
		return atl;
	}

	/**
	 * Changes only the state column of the matching notification. All other stored fields are
	 * kept.
	 */
	@Override
	public void updateNotifyState(String notifyId,String state) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update mynotify set state=? where notifyId=?", new Object[] { state, notifyId });
		}
	}
	

	@Override
	public void deleteNotifyByNotifyId(String notifyId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from mynotify where notifyId=?", new Object[] { notifyId });
		}
	}

	/**
	 * Reads every province from the public database and returns null, not an empty list, when the
	 * table is empty.
	 */
	@Override
	public ArrayList<Province> getProvinceList() {
		SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from province",null);
		ArrayList<Province> atl =null;
		if (cursor.moveToFirst()) {
			atl=new ArrayList<Province>();
			do {
				Province province=new Province();
				province.setId(cursor.getString(cursor.getColumnIndex("id")));
				province.setProvinceID(cursor.getString(cursor.getColumnIndex("provinceID")));
				province.setProvince(cursor.getString(cursor.getColumnIndex("province")));
				atl.add(province);
			} while (cursor.moveToNext());
		}
		return atl;
	}

	/**
	 * Returns the areas whose father column equals provinceId, or null when none match.
	 */
	@Override
	public ArrayList<Area> getAreaByProvinceId(String provinceId) {
		SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from area where father=?",new String[] {provinceId});
		ArrayList<Area> atl =null;
		if (cursor.moveToFirst()) {
			atl=new ArrayList<Area>();
			do {
				Area area=new Area();
				area.setId(cursor.getString(cursor.getColumnIndex("id")));
				area.setCityID(cursor.getString(cursor.getColumnIndex("cityID")));
				area.setCity(cursor.getString(cursor.getColumnIndex("city")));
				area.setFather(cursor.getString(cursor.getColumnIndex("father")));
				atl.add(area);
			} while (cursor.moveToNext());
		}
		return atl;
	}

	/**
	 * Substring search on joined-group names using %key%. It returns an empty list, never null,
	 * and each result is marked as one of the user's groups.
	 */
	@Override
	public ArrayList<Group> getSearchMyGroupList(String key) {
		SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
		ArrayList<Group> groupList=new ArrayList<Group>();
			if(db!=null){
				Cursor cursor=db.rawQuery("select * from mychatgroup where  name like ? ",new String[]{"%"+key+"%"});
				if(cursor.moveToFirst()){
					do{
						Group group=new Group();
						group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
						group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
						group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
						group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
						group.setName(cursor.getString(cursor.getColumnIndex("name")));
						group.setState(cursor.getInt(cursor.getColumnIndex("status"))); 
						group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
						UserBean userBean=new UserBean();
						userBean.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
						userBean.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
						group.setHarmast(userBean);
						group.setMyGroup(true);
						groupList.add(group);
					}while(cursor.moveToNext());
				}
			}
			return groupList;
	}

	/**
	 * Adds sm's unread count to the summary whose groupId equals sm.getId(). Here the
	 * SimpleMessage id is matched against groupId. For example, a stored count of 2 and an sm
	 * count of 3 give 5.
	 */
	@Override
	public void setGroupOffLineNumble(SimpleMessage sm) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if(db!=null){
			db.execSQL("update simpleMessage  set  notReadNumble=notReadNumble+? where groupId=?",
					new Object[] {sm.getNotReadNumble(),sm.getId()});
		}
	}

	/**
	 * Hard delete of the group's summary row.
	 */
	@Override
	public void deleteSMessageByGroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from simpleMessage  where groupId=?", new String[]{groupId});
		}
	}

	/**
	 * Hard delete of summary rows whose userId matches. Rows keyed only by jid without a userId
	 * are not matched.
	 */
	@Override
	public void deleteSMessageByUserId(String userId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from simpleMessage  where userId=?", new String[]{userId});
		}
	}

	/**
	 * Hard delete of every message where the user is sender or receiver. The soft-delete variant
	 * is deleteChatMessageByUserjId.
	 */
	@Override
	public void deleteChatByUserId(String userId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from chat_message  where (fromuser=? or touser=?)", new String[]{userId,userId});
		}
	}

	/**
	 * Runs the same hard delete as deleteChatByUserId.
	 */
	@Override
	public void deleteChatMessageByUserId(String userId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from chat_message  where (fromuser=? or touser=?)", new String[]{userId,userId});
		}
	}

	/**
	 * Hard delete of all the group's messages, in contrast to the per-message soft delete below.
	 */
	@Override
	public void deleteGroupMessageByGroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from groupMessage  where groupId=?", new String[]{groupId});
		}
	}

	/**
	 * Removes every notification whose gid equals the group ID.
	 */
	@Override
	public void deleteNotifyByGroupId(String groupId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from mynotify  where gid=?", new String[]{groupId});
		}
	}

	/**
	 * Removes every notification whose uid equals the user ID.
	 */
	@Override
	public void deleteNotifyByUserId(String userId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("delete from mynotify  where uid=?", new String[]{userId});
		}
	}

	/**
	 * Soft delete of one group message by gMessageId. The row stays in the table but drops out of
	 * the paged, lookup and unread-count queries.
	 */
	@Override
	public void deleteGroupMessageByGroupMessageId(String GroupMessageId) {
		SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
		if (db!=null){
			db.execSQL("update groupMessage set isdelete=1 where gMessageId=?", new String[]{GroupMessageId});
		}
	}

	
}
