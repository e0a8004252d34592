/*
 * Product keyword search screen backed by a history_search table. onCreate builds the title bar,
 * the input field and a CustomViewPager. onResume rebuilds the history rows every time the screen
 * returns, newest search first, followed by a last row that clears the table. goToSearch records
 * the keyword, either inserting it or refreshing its time, then opens SearchResultActivity with
 * type "product" and the trimmed keyword.
 */
package com.lorvemex.djs.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.search.custom.CustomViewPager;
import com.lorvemex.djs.ui.search.db.HistoryDBHelper;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends Activity implements View.OnClickListener{
	
	private TitleBarView titleBarView;
	private LinearLayout historyLayout;
	private ImageView ivSearch;
	private EditText etContent;
    private CustomViewPager mViewPager;
    /**
     * Cleared and refilled on each initHistory call; it holds the names in the order the query
     * returns them.
     */
    private List<String> historyData = new ArrayList<String>();
    
    private LinearLayout layoutViewPager;
    /**
     * Created in onCreate, before onResume first uses it in initHistory.
     */
    private HistoryDBHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		dbHelper = new HistoryDBHelper(this);
		initInputView();
		initViewPager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initHistory();
	}
	
	private void initInputView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, 0);
		titleBarView.setTitleText("产品");
		titleBarView.setBtnRightText("搜索");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		etContent = (EditText)findViewById(R.id.et_content);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		// The search icon ignores empty trimmed input without a message, while the right title
		// button shows a toast.
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.iv_search:
					String content = etContent.getText().toString().trim();
					if(content.length()>0){
						goToSearch(content);
					}
					break;
				}
			}
		});
	}
	
    /**
     * Empties the container and adds a fresh pager at full width with wrap-content height.
     */
    private void initViewPager() {
    	//** 获得控件对象
    	mViewPager = null;
    	layoutViewPager = (LinearLayout) findViewById(R.id.layout_viewpager);
    	layoutViewPager.removeAllViews();
    	mViewPager = new CustomViewPager(this);
    	layoutViewPager.addView(mViewPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    
    private void initHistory(){
    	// Clearing the views and the list first stops rows from being duplicated when onResume
    	// runs again.
    	historyLayout.removeAllViews();
    	historyData.clear();
		Cursor cursor = dbHelper.querySQL("SELECT name FROM history_search order by time desc");
		fromSQLandShow(cursor);
		// The clear row is added only when at least one history entry exists.
		if(historyData.size()>0){
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			for(int i=0;i<historyData.size();i++){
				RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.item_history, null);
				TextView textView = (TextView) itemLayout.findViewById(R.id.text_item);
				textView.setText(historyData.get(i));
				itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the keyword back from the tapped row's text rather than from
						// historyData.
						TextView text = (TextView) v.findViewById(R.id.text_item);
						goToSearch(text.getText().toString());
					}
				});
				historyLayout.addView(itemLayout);
			}
			addLastView(layoutInflater);
		}
    }
    
    /**
     * Reads the name column of every remaining row into historyData.
     */
    private void fromSQLandShow(Cursor cursor){
		while(cursor.moveToNext()){
			String name = cursor.getString(cursor.getColumnIndex("name"));
			historyData.add(name);
		}
    }
    
    /**
     * Appends the last row, which deletes all history when tapped.
     */
    private void addLastView(LayoutInflater layoutInflater){
    	RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.item_history_last, null);
    	itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearHistoryRecord();
			}
		});
    	historyLayout.addView(itemLayout);
    }
    
    /**
     * Both branches store the current time, so the "order by time desc" in initHistory lists the
     * latest search first. For example, searching a, then b, then a again updates a's time and
     * shows a above b.
     */
    private void goToSearch(String word){
		// quotes are doubled so the keyword stays a string literal in the query
		Cursor cursor = dbHelper.querySQL("SELECT name FROM history_search where name = '"+word.trim().replace("'", "''")+"'");
		// A null or empty cursor means the keyword is not stored yet, so it is inserted; otherwise
		// its existing row only gets a new time.
		if (cursor==null||cursor.getCount()==0){
			dbHelper.executeSQL("INSERT INTO history_search (name,time) VALUES (?,?)", word.trim(),System.currentTimeMillis());
		}else{
			dbHelper.executeSQL("UPDATE history_search set time=? where name=?", System.currentTimeMillis(),word.trim());
		}
		Intent intent = new Intent(this,SearchResultActivity.class);
		intent.putExtra("type", "product");
		intent.putExtra("key", word.trim());
		startActivity(intent);
    }
    
    /**
     * Deletes every row and removes the rows on screen. historyData is rebuilt on the next
     * initHistory.
     */
    private void clearHistoryRecord(){
		dbHelper.executeSQL("DELETE FROM history_search WHERE 1=1");
		historyLayout.removeAllViews();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			this.finish();
			break;
		// Empty input shows a toast and starts no search.
		case R.id.btn_right:
			String search = etContent.getText().toString().trim();
			if(TextUtils.isEmpty(search)){
				ToastUtil.toastL(getApplicationContext(), "请输入搜索关键字");
				break;
			}else{
				goToSearch(search);
				break;
			}
		}
	}

}
