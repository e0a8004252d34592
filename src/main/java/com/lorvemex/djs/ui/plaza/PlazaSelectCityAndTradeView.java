/*
 * Builds a two-column picker whose choices are loaded from the area_search table for either CITY
 * or TRADE. The constructor first queries the rows, then groups them into AreaWord entries that
 * each hold their Word children, and only after that builds the views. Picking an entry in the
 * left column fills the right column with that entry's children. Picking a right entry, or the
 * "all" label, sends one string to the ItemClickListener set by the caller. The left index last
 * clicked is kept in leftPosition, so the right-click handler can find its parent entry.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.normelor.base.util.DensityUtil;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.mein.EditSelecActivity;
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlazaSelectCityAndTradeView {

    /**
     * Each of these is used both as the constructor's option and as the belong value matched in
     * the query, and it also picks which title and "all" label are shown.
     */
    public static String CITY = "city";
    public static String TRADE = "trade";

    private Context context;

    private View view;
    private ListView leftListView;
    private ListView rightListView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;

    private TextView allTextView;

    /**
     * Holds one entry per group built by initData, in query order; the left adapter is given this
     * same list.
     */
    private List<AreaWord> areaWordList;

    private AreaDBHelper dbHelper;

    private PlazaOptionsView.ItemClickListener itemClickListener;

    private String option = CITY;

    TitleBarView titleBarView;
    int padLeft = 0;

    /**
     * Starts at 0 because the right column first shows the children of entry 0.
     */
    private int leftPosition = 0;

    public PlazaSelectCityAndTradeView(Context context, String option) {
        this.context = context;
        this.option = option;
        areaWordList = new ArrayList<AreaWord>();
        dbHelper = new AreaDBHelper(context);
        // The data must be grouped before initView runs, since initView gives areaWordList to the
        // left adapter and reads its first entry.
        initData(getData());
        initView();
    }

    public View getView() {
        return view;
    }

    private void initView() {
        // Converts 12dp to pixels; RightAdapter uses this as the left padding of each new row.
        padLeft = DensityUtil.dipToPixels(context, 12);
        view = LayoutInflater.from(context).inflate(R.layout.plaza_city_listview_layout, null);
        titleBarView = (TitleBarView) view.findViewById(R.id.titleBar);

        titleBarView.setBtnLeft(R.drawable.back_arrow_white);
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PlazaSendActivity) {
                    PlazaSendActivity activity = (PlazaSendActivity) context;
                } else if (context instanceof EditSelecActivity) {
                    EditSelecActivity activity = (EditSelecActivity) context;
                    activity.finish();
                }
            }
        });
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        allTextView = (TextView) view.findViewById(R.id.allCity);
        // Any option other than CITY or TRADE keeps the layout's own title and label text.
        if (CITY.equals(option)) {
            titleBarView.setTitleText("选择地区");
            allTextView.setText("所有地区");
        } else if (TRADE.equals(option)) {
            titleBarView.setTitleText("选择行业");
            allTextView.setText("所有行业");
        }

        leftListView = (ListView) view.findViewById(R.id.listView1);
        rightListView = (ListView) view.findViewById(R.id.listView2);

        leftAdapter = new LeftAdapter(context);
        leftAdapter.setList(areaWordList);
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new RightAdapter(context);
        // If the query returned no rows, the right list gets no adapter, and the left list is
        // empty, so no click can fill it.
        if (areaWordList.size() > 0) {
            rightAdapter.setList(areaWordList.get(0).getSubWord());
            rightListView.setAdapter(rightAdapter);
        }

        rightListView.setFooterDividersEnabled(true);
        leftListView.setFooterDividersEnabled(true);

        // Sends the label text as shown, trimmed, as the selection.
        allTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.click(allTextView.getText().toString().trim());
                }
            }
        });

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Moves the highlight first, then swaps the right column's data to the children of
                // the clicked entry.
                leftAdapter.checked(position);

                rightAdapter.setList(leftAdapter.getList().get(position).getSubWord());
                rightAdapter.notifyDataSetChanged();
                // Saved for the right-click handler, which reads the parent entry by this index.
                leftPosition = position;

            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (itemClickListener != null) {
                    // The result joins parent and child names with one space, so left entry "A"
                    // and right entry "B" give "A B".
                    String value = leftAdapter.getList().get(leftPosition).getName() + " ";
                    itemClickListener.click(value + rightAdapter.getList().get(position).getName());
                }
            }
        });
    }

    private List<Map<String, String>> getData() {
        // Single quotes in option are doubled before it is put into the SQL literal, so an option
        // such as x'y is matched as the text x'y.
        Cursor cursor = dbHelper.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = '"
                + String.valueOf(option).replace("'", "''") + "'");
        List<Map<String, String>> totalData = new ArrayList<Map<String, String>>();
        String count, name, area_count, area_name;
        Map<String, String> map;
        while (cursor.moveToNext()) {
            count = cursor.getString(cursor.getColumnIndex("count"));
            name = cursor.getString(cursor.getColumnIndex("name"));
            area_count = cursor.getString(cursor.getColumnIndex("area_count"));
            area_name = cursor.getString(cursor.getColumnIndex("area_name"));

            map = new HashMap<String, String>();
            map.put("count", count);
            map.put("name", name);
            map.put("area_count", area_count);
            map.put("area_name", area_name);

            totalData.add(map);
        }
        return totalData;
    }

    // Groups consecutive rows with the same area name into one AreaWord.
    private void initData(List<Map<String, String>> list) {

        // Rows with area names A, A, B, A give three groups: A with two Words, B with one, and a
        // second A with one. Only adjacent rows merge, so the query's row order decides the
        // grouping.
        String temp = "";
        List<Word> currentList = null;
        for (Map<String, String> map : list) {
            String currentAreaName = map.get("area_name");
            if (currentAreaName.equals(temp)) {
                String count = map.get("count");
                String name = map.get("name");
                currentList.add(new Word(name, count, currentAreaName));
            } else {
                // The group's area_count is read only from its first row; any later row of that
                // group has its area_count ignored.
                String areaCount = map.get("area_count");
                List<Word> subWordList = new ArrayList<Word>();
                String count = map.get("count");
                String name = map.get("name");
                subWordList.add(new Word(name, count, currentAreaName));

                AreaWord tempAreaWord = new AreaWord(areaCount, currentAreaName, subWordList);
                areaWordList.add(tempAreaWord);
                currentList = subWordList;
                temp = currentAreaName;
            }
        }

    }


    /**
     * Draws the parent column. The row at markPosition gets the selected color and hides its
     * vertical line, and every other row gets white and shows the line.
     */
    class LeftAdapter extends BaseListAdapter<AreaWord> {

        public LeftAdapter(Context context) {
            super(context);
        }

        /**
         * Defaults to 0, which matches the entry whose children are first put in the right column.
         */
        private int markPosition;

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_city_right, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.verticalView = convertView.findViewById(R.id.verticalLine);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AreaWord areaWord = list.get(position);
            viewHolder.nameTextView.setText(areaWord.getName());

            // Both branches set the background and the line's visibility, because a recycled row
            // may carry the state of another position.
            if (position == markPosition) {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(
                        R.color.single_list_item_select));
                viewHolder.verticalView.setVisibility(View.GONE);
            } else {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                viewHolder.verticalView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * The mark is stored even when the position is out of range, but the list is redrawn only
         * for an index inside areaWordList.
         */
        public void checked(int position) {
            markPosition = position;
            if (position >= 0 && position < areaWordList.size()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Draws the child column with the selected color as its background, so it looks joined to the
     * highlighted left row.
     */
    class RightAdapter extends BaseListAdapter<Word> {

        public RightAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_city_right, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                // Padding and background are set only when a row is inflated; recycled rows keep
                // them, so only the text is updated each time.
                viewHolder.layout.setPadding(padLeft, 0, 0, 0);
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(
                        R.color.single_list_item_select));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameTextView.setText(list.get(position).getName());
            return convertView;
        }

    }

    /**
     * Shared by both adapters; verticalView is found and used only by LeftAdapter.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView nameTextView;
        View verticalView;
    }

    public PlazaOptionsView.ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * The listener is read only when a click happens, so it can be set at any time after
     * construction.
     */
    public void setItemClickListener(PlazaOptionsView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
