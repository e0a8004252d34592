package com.lorvemex.djs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lorvemex.djs.bean.plaza.PlazaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the first page of each plaza list (by its type), so that a list shows at once when it is
 * opened again. Each post is kept as its JSON.
 */
public class SQLitePlazaDBHelper extends SQLiteOpenHelper {
	private final Gson gson = new Gson();

	public SQLitePlazaDBHelper(Context context) {
		super(context, "plaza.sqlite", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS plaza(id integer primary key autoincrement,type varchar(20),json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces the kept posts of this type with these. */
	public synchronized void insertPlaza(List<PlazaBean> list, String type) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts share one transaction. A failure midway rolls back to the old
		// rows instead of leaving a partial page.
		db.beginTransaction();
		try {
			// An empty list clears this type's rows. A null list throws after the delete, which is
			// then rolled back.
			db.delete("plaza", "type=?", new String[] { type });
			for (PlazaBean bean : list) {
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("json", gson.toJson(bean));
				db.insert("plaza", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns an empty list, never null, when nothing is kept for type.
	 */
	public synchronized List<PlazaBean> queryPlaza(String type) {
		List<PlazaBean> list = new ArrayList<PlazaBean>();
		// Ordering by id returns posts in the order insertPlaza was given them.
		Cursor cursor = getReadableDatabase().rawQuery("select json from plaza where type=? order by id", new String[] { type });
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), PlazaBean.class));
		}
		cursor.close();
		return list;
	}

	public synchronized void clearData() {
		getWritableDatabase().delete("plaza", null, null);
	}
}
