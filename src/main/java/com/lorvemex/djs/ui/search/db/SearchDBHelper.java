/*
 * SQLite store for searched words. The search_words_no_city table holds one row per Word, with its
 * count, name and belong value as text. The constructor opens the writable database once into db,
 * which the exec, query and batch insert methods share. Raising the version given to super makes
 * onUpgrade drop and recreate the table, so stored words are lost.
 */
package com.lorvemex.djs.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lorvemex.djs.ui.search.entiy.Word;

import java.util.List;

public class SearchDBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	
	public SearchDBHelper(Context context) {
		super(context, "search_words.db", null, 2);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The drop means onCreate always builds a fresh table, including when onUpgrade calls it.
		String dropOthers = "DROP TABLE IF EXISTS search_words_no_city";
		db.execSQL(dropOthers);
		
		StringBuffer sql_1 = new StringBuffer();
		sql_1.append("CREATE TABLE IF NOT EXISTS search_words_no_city (     ");
		sql_1.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sql_1.append("       count TEXT,                                    ");
		sql_1.append("       name TEXT,                                     ");
		sql_1.append("       belong TEXT                                    ");
		sql_1.append(")                                                     ");
		db.execSQL(sql_1.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS search_words_no_city");
		onCreate(db);
	}
	
	/**
	 * 执行一条sql语句
	 * @param sql
	 * @param bindArgs
	 */
	public void executeSQL(String sql, Object... bindArgs) {
		// Runs a non-query statement with its bind arguments on the shared connection.
		db.execSQL(sql, bindArgs);
	}
	
	/**
	 * 查询sql
	 * @param sql
	 * @param selectionArgs
	 */
	public Cursor querySQL(String sql, String... selectionArgs) {
		// The caller must close the returned Cursor.
		return db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * 插入搜索的Word集合数据
	 * @param words
	 */
	public void insertSearchWords(List<Word> words) {
		// Null or empty input is ignored, and no transaction is started.
		if (words != null && words.size() > 0) {
			db.beginTransaction();
			String sql = "INSERT INTO search_words_no_city (count, name, belong) VALUES (?,?,?)";
			// The compiled statement is rebound for each word, and all inserts commit together
			// when setTransactionSuccessful is followed by endTransaction.
			SQLiteStatement stat = db.compileStatement(sql);			
			
			for (Word word : words) {
				// Unlike AreaDBHelper, belong comes from each Word and is trimmed too; any null
				// field throws at trim.
				stat.bindString(1, word.getCount().trim());
				stat.bindString(2, word.getName().trim());
				stat.bindString(3, word.getBeLong().trim());
				stat.executeInsert();
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
