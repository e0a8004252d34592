/*
 * Builds a standalone selection screen that lists option names from the local search database for
 * one category string, matched against the belong column. The constructor inflates the layout,
 * sets a title chosen by the category, loads the names into list and binds them to MyAdapter. A
 * row tap passes the chosen name to the ItemClickListener if one is set. The host gets the screen
 * through getView and attaches it itself.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.normelor.base.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.mein.EditSelecActivity;
import com.lorvemex.djs.ui.search.db.SearchDBHelper;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class PlazaOptionsView {
    private View view;
    private Context context;
    private PullToRefreshListView pullToRefreshListView;
    private List<String> list = new ArrayList<String>();
    private String options;
    private ItemClickListener itemClickListener;

    /**
     * Category keys accepted by the constructor. Each picks its own title; any other string gets a
     * generic title and is still used as the belong value in the query.
     */
    public static String TYPE = "zhaoshang";// 招商
    public static String MONEY = "money";// 投资
    public static String BRAND = "brand";// 品牌

    public PlazaOptionsView(Context ctx, String opt) {
        context = ctx;
        options = opt;
        initView();
    }

    public View getView() {
        return view;
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.plaza_industry, null);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.titleBar);

        // Left and center title items are shown and the right one is hidden.
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setBtnLeft(R.drawable.back_arrow);
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button acts on the host by its type: an EditSelecActivity host is
                // finished, a PlazaSendActivity host gets no action here, and any other context is
                // ignored.
                if (context instanceof PlazaSendActivity) {
                    PlazaSendActivity head = (PlazaSendActivity) context;
                } else if (context instanceof EditSelecActivity) {
                    EditSelecActivity head = (EditSelecActivity) context;
                    head.finish();
                }

            }
        });
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Refresh gestures are off, so the list acts only as a plain scrolling list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        pullToRefreshListView.getRefreshableView().setSelector(
                R.drawable.plaza_city_right_listview_selector);
        pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(true);

        SearchDBHelper sqlHelper = new SearchDBHelper(this.context);

        if (TYPE.equals(options)) {
            titleBarView.setTitleText("选择招商类型");
        } else if (MONEY.equals(options)) {
            titleBarView.setTitleText("选择投资额");
        } else if (BRAND.equals(options)) {
            titleBarView.setTitleText("选择品牌");
        } else {
            titleBarView.setTitleText("选择");
        }
        // Collects the names whose belong column equals the category, in the order the cursor
        // returns them. A null cursor leaves the list empty, so the screen shows no rows.
        Cursor cursor = sqlHelper.querySQL("select name from search_words_no_city where belong=?",
                options);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex("name"));
                list.add(str);
            }
            cursor.close();
        }
        MyAdapter adapter = new MyAdapter(context);
        adapter.setList(list);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // position - 1 skips the row placed before the data, so the first name is at
                    // position 1.
                    itemClickListener.click(list.get(position - 1));
                }
            }
        });
    }

    /**
     * Renders each name as a plain TextView created in code, reusing convertView when the list
     * hands one back.
     */
    class MyAdapter extends BaseListAdapter<String> {

        /**
         * These field initializers run after super(context) returns, so they use the context the
         * base adapter holds. The 26 dp horizontal and 15 dp vertical padding are converted to
         * pixels once per adapter.
         */
        int left_right = DensityUtil.dipToPixels(mContext, 26);
        int top_bottom = DensityUtil.dipToPixels(mContext, 15);

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            if (convertView == null) {
                textView = new TextView(mContext);
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.single_list_item_text));
                textView.setPadding(left_right, top_bottom, left_right, top_bottom);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                convertView = textView;
            } else {
                textView = (TextView) convertView;
            }
            // The text comes from the outer view's list field.
            textView.setText(list.get(position));
            return convertView;
        }
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the selected name string from a row tap.
     */
    public interface ItemClickListener {
        public void click(String value);
    }

}
