package com.lorvemex.djs.ui.search;

/**
 * The stored trades; the chosen one opens SearchResultActivity with type "trade".
 */
public class TradeActivity extends AreaActivity {

	/**
	 * Only type and title differ. It still queries area_search through AreaActivity.query.
	 */
	public TradeActivity() {
		type = "trade";
		title = "行业";
	}
}
