/*
 * SQLite store for area search results. Each sub-word of an AreaWord becomes one area_search row
 * that also carries the parent area's name and count, plus a belong tag the caller supplies. The
 * constructor opens the writable database once and keeps it in db, and the exec, query and insert
 * methods all share it; SQLiteOpenHelper runs onCreate or onUpgrade during that open. Raising the
 * version passed to super makes onUpgrade drop and rebuild the table, so all stored rows are lost.
 */
package com.lorvemex.djs.ui.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;

import java.util.List;

public class AreaDBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	
	public AreaDBHelper(Context context) {
		super(context, "area_search.db", null, 2);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The drop lets onCreate start from no table, whether it runs for a new file or from
		// onUpgrade.
		String drop = "DROP TABLE IF EXISTS area_search";
		db.execSQL(drop);
		
		StringBuffer sql = new StringBuffer();
		// Every column except _id is TEXT, so counts are stored as strings.
		sql.append("CREATE TABLE IF NOT EXISTS area_search (              ");
		sql.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		sql.append("       count TEXT,                                    ");
		sql.append("       name TEXT,                                     ");
		sql.append("       area_count TEXT,                               ");
		sql.append("       area_name TEXT,                                ");
		sql.append("       belong TEXT                                    ");
		sql.append(")                                                     ");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS area_search");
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
		// The caller owns the returned Cursor and must close it.
		return db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * 将AreaWord集合数据插入到数据库中去
	 * @param obj
	 * @param belong
	 */
	public void insertData(List<AreaWord> obj, String belong) {
		// A null or empty list writes nothing and opens no transaction.
		if (obj != null && obj.size() > 0) {
			// All inserts go into one transaction, so they are committed together rather than one
			// commit per row.
			db.beginTransaction();
			String sql = "INSERT INTO area_search (count, name, area_count, area_name, belong) VALUES (?,?,?,?,?)";
			// One compiled statement is reused, and each bindString overwrites the previous row's
			// values before executeInsert runs.
			SQLiteStatement stat = db.compileStatement(sql);			
			
			for (AreaWord areaWord : obj) {
				String areaName = areaWord.getName();
				String areaCount = areaWord.getCount();
				List<Word> subWords = areaWord.getSubWord();
				// An AreaWord with no sub-words adds no row. For example, two areas with 3 and 0
				// sub-words give 3 rows, all with the same belong.
				if (subWords != null && subWords.size() > 0) {
					for (Word word : subWords) {
						String name = word.getName();
						
						// Every value is trimmed except belong, which is stored as given; a null
						// count, name, area count or area name throws at trim.
						stat.bindString(1, word.getCount().trim());
						stat.bindString(2, name.trim());
						stat.bindString(3, areaCount.trim());
						stat.bindString(4, areaName.trim());
						stat.bindString(5, belong);
						stat.executeInsert();
					}
				}
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
