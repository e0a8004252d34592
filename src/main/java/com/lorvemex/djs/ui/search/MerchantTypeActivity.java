/*
 * Lists merchant-type search words from the local search database and opens SearchResultActivity
 * for the one tapped. onCreate first loads every row of search_words_no_city whose belong column
 * is 'zhaoshang' into the data list, then binds the inner adapter to that list, so the list must
 * be filled before the adapter is set. Tapping a row sends type "type" and the row's trimmed name
 * as key. The "all" header shows a total read from the softConfig preferences and sends empty type
 * and key.
 */
package com.lorvemex.djs.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.search.db.SearchDBHelper;
import com.lorvemex.djs.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

public class MerchantTypeActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private SearchDBHelper dbHelper;
	private ListView lvInvestAmount;
	private InvestAmountAdapter adapter;
    /**
     * Shared with the inner adapter, which reads it directly; it is filled once, in initData, and
     * never changed afterwards.
     */
    private List<Word> data;
    private RelativeLayout layout_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_type);
		initData();
		initListView();
	}

	/**
	 * Builds one Word per cursor row. Columns are looked up by name, so their order in the SELECT
	 * does not matter. An empty result leaves data empty and the list shows no rows.
	 */
	private void initData() {
		dbHelper = new SearchDBHelper(this);
		Cursor cursor = dbHelper.querySQL("SELECT count, name, belong FROM search_words_no_city where belong = 'zhaoshang'");
		data = new ArrayList<Word>();
		while(cursor.moveToNext()){
			String count = cursor.getString(cursor.getColumnIndex("count"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String beLong = cursor.getString(cursor.getColumnIndex("belong"));
			// The Word constructor takes name first, then count, then belong, which is not the
			// SELECT column order.
			Word tempWord = new Word(name,count,beLong);
			data.add(tempWord);
		}
	}

	private void initListView() {
		lvInvestAmount = (ListView) findViewById(R.id.lv_invest_amount);
		adapter = new InvestAmountAdapter(this);
		lvInvestAmount.setAdapter(adapter);
		lvInvestAmount.setOnItemClickListener(this);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		TextView tv_all_count = (TextView) layout_all.findViewById(R.id.tv_all_count);
		// A missing search_sum preference falls back to "", so the header count shows empty text.
		String sum = getSharedPreferences("softConfig", MODE_PRIVATE).getString("search_sum", "");
		tv_all_count.setText(sum.trim());
		layout_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to layout_all, so only the first case is reached.
				switch (v.getId()) {
				case R.id.layout_all:
					Intent intent = new Intent(MerchantTypeActivity.this,SearchResultActivity.class);
					// Empty type and key, unlike a row tap, which sends type "type" and the word's
					// name.
					intent.putExtra("type", "");
					intent.putExtra("key", "");
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is a direct index into data, because getItem returns data.get(position).
		Word word = (Word) adapter.getItem(position);
	    String name = word.getName();
	    Intent intent = new Intent(this,SearchResultActivity.class);
	    intent.putExtra("type", "type");
	    intent.putExtra("key", name.trim());
	    startActivity(intent);
	}
	
	/**
	 * Adapter over the activity's data list, showing each word's name and count.
	 */
	class InvestAmountAdapter extends BaseAdapter{

		private Context context;
		
		public InvestAmountAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        // A view is inflated only when none is recycled. The holder is stored in the view's
	        // tag, so later calls skip the findViewById lookups.
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(context).inflate(R.layout.item_invest_amount, null);
	            holder = new ViewHolder();
	            holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
	            holder.tvCount = (TextView) convertView.findViewById(R.id.text_count);
	            convertView.setTag(holder);
	        } else {
	                holder = (ViewHolder) convertView.getTag();
	        }
	        // Name and count must be non-null, since both are trimmed before display.
	        holder.tvName.setText(data.get(position).getName().trim());
	        holder.tvCount.setText(data.get(position).getCount().trim());
	        return convertView;
		}
		
	}
	
	/**
	 * Caches a row's two TextViews so that recycled rows can be filled without further lookups.
	 */
	class ViewHolder {
        public TextView tvName;
        public TextView tvCount;
    }

}
