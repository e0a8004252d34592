/*
 * Lists the search words stored for one type and opens SearchResultActivity for the word tapped.
 * onCreate reads the names through query, trims them and shows them in the order read. Subclasses
 * change type and title in their constructors, which run before onCreate, and may override query
 * to read another table. The type and the tapped name become the result screen's type and key
 * extras.
 */
package com.lorvemex.djs.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored search words of one list (AreaActivity: the cities); the chosen one opens
 * SearchResultActivity with the list's name as its type.
 */
public class AreaActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Defaults for the city list. Subclasses overwrite both before onCreate uses them.
	 */
	protected String type = "city";
	protected String title = "地区";
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_words);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(title);
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// query must return an open cursor. It is read to the end and closed before the list is
		// built.
		Cursor cursor = query();
		while (cursor.moveToNext()) {
			// Names are trimmed, so the key passed on has no surrounding spaces. Every row must
			// have a non-null name.
			names.add(cursor.getString(cursor.getColumnIndex("name")).trim());
		}
		cursor.close();
		ListView listView = (ListView) findViewById(R.id.lv_words);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_invest_amount, R.id.text_name, names));
		listView.setOnItemClickListener(this);
	}

	protected Cursor query() {
		return new AreaDBHelper(this).querySQL("SELECT name FROM area_search where belong = ?", type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("type", type);
		// position indexes names directly, because the adapter shows that same list in the same
		// order.
		intent.putExtra("key", names.get(position));
		startActivity(intent);
	}
}
