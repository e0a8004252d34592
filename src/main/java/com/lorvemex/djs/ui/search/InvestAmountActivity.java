package com.lorvemex.djs.ui.search;

import android.database.Cursor;

import com.lorvemex.djs.ui.search.db.SearchDBHelper;

/**
 * The stored investment amounts; the chosen one opens SearchResultActivity with type "money".
 */
public class InvestAmountActivity extends AreaActivity {

	public InvestAmountActivity() {
		type = "money";
		title = "投资额";
	}

	@Override
	protected Cursor query() {
		// Reads a different database and table from AreaActivity, filtered on belong = "money".
		return new SearchDBHelper(this).querySQL("SELECT name FROM search_words_no_city where belong = ?", type);
	}
}
