/*
 * Keeps the search history in one SQLite table, history_search, with a row id, the word and its
 * time. The constructor opens the writable database at once, which runs onCreate on first use.
 * Both helpers below run raw SQL on that one connection.
 */
package com.lorvemex.djs.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The words searched before, each with the time it was last searched.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public HistoryDBHelper(Context context) {
		super(context, "history_search.db", null, 1);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS history_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void executeSQL(String sql, Object... bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	public Cursor querySQL(String sql, String... selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
}
