/*
 * Creates and opens one SQLite file per user: init sets the static file name from a user id, and
 * each helper built afterwards opens that file, laying down seven tables the first time the file
 * is created. The name is shared and static, so a helper built before init, or after init with a
 * null uid, opens user_.sqlite. The version is fixed at 1 and onUpgrade does nothing, so edits to
 * the statements here reach only files created after the edit.
 */
package com.lorvemex.djs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 用户库: one database for each logged-in user, named after the user id given to init.
 */
public class SQLiteDBOpenHelper_user extends SQLiteOpenHelper {
	private static final int version = 1;
	/**
	 * Starts with an empty id; init replaces it, e.g. init("42") gives user_42.sqlite.
	 */
	private static String name = "user_.sqlite";

	/** Names the database of the user who logs in; call before the constructor. */
	public static void init(String uid) {
		// A null uid gives the same name as before init.
		name = "user_" + (uid == null ? "" : uid) + ".sqlite";
	}

	public SQLiteDBOpenHelper_user(Context context) {
		// The name is read now, so a later init does not move this helper to another file; build a
		// new helper after switching users.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets every statement run on a file that already holds some tables; the
		// flag columns default to 0 when an insert leaves them out.
		db.execSQL("CREATE TABLE IF NOT EXISTS userBean(" +
				"id integer primary key autoincrement," +
				"userId varchar(50),account varchar(50),password varchar(50),jid varchar(50)," +
				"name varchar(50),nickName varchar(50),position varchar(50),sex varchar(10)," +
				"focusBusiness varchar(100),companyName varchar(100),companyUrl varchar(100)," +
				"companytel varchar(50),companyAddress varchar(100),companyDesc text," +
				"smallAvatar varchar(200),largeAvatar varchar(200)," +
				"headsmallImageUrl varchar(200),headlargerImageUrl varchar(200)," +
				"email varchar(50),phone varchar(50),education varchar(50),interests varchar(100)," +
				"profession varchar(50),atBusiness varchar(100),goodat varchar(100),selfintroduce text," +
				"isFriend smallint default 0,isdelete smallint default 0)");

		// Keeps the time twice, as the dateTimelong integer and the messagedate string;
		// isDelivered, isDisplayed and isSend start at 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_message(" +
				"id integer primary key autoincrement," +
				"messageId varchar(50),userId varchar(50),fromuser varchar(50),touser varchar(50)," +
				"message text,dateTimelong integer,messagedate varchar(50),msgtype smallint," +
				"filePath varchar(200),imageUrl varchar(200),voiceUrl varchar(200),videoUrl varchar(200)," +
				"duration integer,image64_str text," +
				"isDelivered smallint default 0,isDisplayed smallint default 0,isSend smallint default 0," +
				"isdelete smallint default 0)");

		// One row per conversation: a user (jid) or a group (groupId), with its last message.
		db.execSQL("CREATE TABLE IF NOT EXISTS simpleMessage(" +
				"id integer primary key autoincrement," +
				"type smallint,modifytime integer,notReadNumble integer default 0," +
				"messageId varchar(50),message text,dateTimelong integer,msgtype smallint," +
				"userId varchar(50),jid varchar(50),nickName varchar(50)," +
				"groupId varchar(50),groupName varchar(50)," +
				"headsmallImageUrl varchar(200),headlargerImageUrl varchar(200))");

		// Only isReaded and isdelete have defaults; isSendSuccess, isSendMessage and msgType are
		// NULL unless an insert sets them.
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMessage(" +
				"id integer primary key autoincrement," +
				"gid varchar(50),groupId varchar(50),gMessageId varchar(50),msg_text text," +
				"link_image varchar(200),link_voice varchar(200),link_video varchar(200)," +
				"string2ImageCode text,voice_len integer,isSendSuccess smallint,isReaded smallint default 0," +
				"erroCode varchar(50),erroMsg varchar(200),msg_Date integer,filePath varchar(200)," +
				"isSendMessage smallint,msgType smallint,fromuser varchar(50),touser varchar(50)," +
				"fromuserName varchar(50),fromouserhead varchar(200)," +
				"oldGroupId varchar(50),newGroupId varchar(50),gcb_newAvater varchar(200)," +
				"gcb_newName varchar(50),gcb_userid varchar(50),isdelete smallint default 0)");

		// status defaults to 1, unlike the 0 defaults elsewhere; picturecount and membercount are
		// stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS mychatgroup(" +
				"id integer primary key autoincrement," +
				"groupId varchar(50),name varchar(50),headsmallImageUrl varchar(200)," +
				"headlargerImageUrl varchar(200),introduction varchar(200),harmastId varchar(50)," +
				"harmastName varchar(50),isPrivates smallint,status smallint default 1," +
				"picturecount varchar(20),membercount varchar(20),groupType varchar(50))");

		// No unique constraint, so the same groupId and userId pair can be inserted more than
		// once.
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMember(" +
				"id integer primary key autoincrement,groupId varchar(50),userId varchar(50))");

		db.execSQL("CREATE TABLE IF NOT EXISTS mynotify(" +
				"id integer primary key autoincrement," +
				"notifyId varchar(50),gid varchar(50),gname varchar(50),gavatar varchar(200)," +
				"uid varchar(50),name varchar(50),avatar varchar(200),post varchar(200)," +
				"type smallint,state varchar(20),date integer,isGroupNotify smallint)");
	}

	/**
	 * Not called while version stays 1; raising the version with this body empty leaves existing
	 * tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
