/*
 * Shows a two-level picker of trade entries read from the local area_search table: the left list
 * holds groups, and the right list holds the entries of the selected group. getData turns each row
 * whose belong is 'trade' into a string map. initData folds consecutive rows that share an
 * area_name into AreaWord groups in areaWordList, and initView binds both adapters to that list,
 * starting on group 0. Picking an entry stores its name under "industry" and asks the host
 * ActCreateGroup to switch to a new FraSetName. onCreateView creates dbHelper and areaWordList
 * before calling getData and initData, because both of them depend on these fields.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.chat.group.create.ActCreateGroup;
import com.lorvemex.djs.ui.chat.group.create.FraSetName;
import com.lorvemex.djs.ui.search.db.AreaDBHelper;
import com.lorvemex.djs.ui.search.entiy.AreaWord;
import com.lorvemex.djs.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * describe: 选择行业的界面
 */
public class SelectedTradeFragment extends BaseXMPPFragment {
    private AreaDBHelper dbHelper;
    private ListView lv_menu_one;
    private ListView lv_menu_two;

    private OneAdapter oneAdapter;
    private TwoAdapter twoAdapter;
    /**
     * Read by both adapters and both click handlers; it is filled once in onCreateView, and the
     * code here does not change it afterwards.
     */
    private List<AreaWord> areaWordList;


    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        setupView(view);

        dbHelper = new AreaDBHelper(getActivity());
        areaWordList = new ArrayList<AreaWord>();

        initData(getData());//初始化数据
        initView(view);//初始化视图

        return view;
    }

    private void setupView(View view) {



    }

    /**
     * 从数据库中获取区域词组数据
     *
     * @return List<Map> - [{area_name = A}, {area_name = A}, {area_name = B}, {area_name = B}, ...]
     */
    private List<Map<String, String>> getData() {
        // The query has no ORDER BY, so rows arrive in whatever order the database returns them,
        // and initData groups them in that order.
        Cursor cursor = dbHelper.querySQL("SELECT count, name, area_count, area_name FROM area_search where belong = 'trade'");

        List<Map<String, String>> totalData = new ArrayList<Map<String, String>>();
        // Each row becomes its own map with the four column values as strings; an empty result
        // gives an empty list.
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("count"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String area_count = cursor.getString(cursor.getColumnIndex("area_count"));
            String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
            Map<String, String> map = new HashMap<String, String>();
            map.put("count", count);
            map.put("name", name);
            map.put("area_count", area_count);
            map.put("area_name", area_name);
            totalData.add(map);
        }
        return totalData;
    }

    /**
     * Groups are built from runs of the same area_name. For example, rows (A,x), (A,y), (B,z) give
     * an A group holding x and y, then a B group holding z. Rows of one area_name must be
     * adjacent, because a later run with a repeated name starts a second group. area_count is read
     * only from the first row of each run.
     */
    private void initData(List<Map<String, String>> list) {

        String previousAreaName = "";
        List<Word> currentList =null;
        for (Map<String, String> map : list) {
            String currentAreaName = map.get("area_name");
            // currentList points at the word list of the last group created, so a row that matches
            // the previous name is added straight into that group.
            if (currentAreaName.equals(previousAreaName)) {
                String count = map.get("count");
                String name = map.get("name");
                currentList.add(new Word(name, count, currentAreaName));
                continue;
            }

            String areaCount = map.get("area_count");
            List<Word> subWordList = new ArrayList<Word>();
            String count = map.get("count");
            String name = map.get("name");
            subWordList.add(new Word(name, count, currentAreaName));


            AreaWord tempAreaWord =  new AreaWord(areaCount, currentAreaName, subWordList);
            areaWordList.add(tempAreaWord);

            previousAreaName = currentAreaName;
            currentList = subWordList;
        }
    }


    private void initView(View view) {
        lv_menu_one = (ListView) view.findViewById(R.id.lv_menu_one);
        lv_menu_two = (ListView) view.findViewById(R.id.lv_menu_two);
        Log.i("tag", "" + areaWordList.size());
        oneAdapter = new OneAdapter(getActivity());
        lv_menu_one.setAdapter(oneAdapter);

        // The right list starts on group 0, which matches OneAdapter's markPosition default of 0.
        // The query must return at least one row for get(0) to succeed.
        twoAdapter = new TwoAdapter(getActivity(), areaWordList.get(0).getSubWord());
        lv_menu_two.setAdapter(twoAdapter);

        lv_menu_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row, then hands the group's word list to twoAdapter. setData does not
                // notify, so the explicit notifyDataSetChanged is what refreshes the right list.
                oneAdapter.checked(position);
                AreaWord tempWord = (AreaWord) oneAdapter.getItem(position);
                List<Word> citys = tempWord.getSubWord();

                twoAdapter.setData(citys);
                twoAdapter.notifyDataSetChanged();
            }
        });

        lv_menu_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Word temp = (Word) twoAdapter.getItem(position);
                String name = temp.getName();
                // The chosen name is saved before the switch. The cast requires the host activity
                // to be an ActCreateGroup.
                SharePreferenceManager.getInstence().saveStringValue("industry", name);
                FraSetName fraSetHeadd = new FraSetName();
                ((ActCreateGroup)getActivity()). switchContent(SelectedTradeFragment.this, fraSetHeadd);
            }
        });
    }

    class OneAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Index of the highlighted group; as an int field it starts at 0, so the first group is
         * highlighted before any click.
         */
        private int markPosition;


        public OneAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return areaWordList.size();
        }

        @Override
        public Object getItem(int position) {

            return areaWordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up only when a row is first inflated and are kept in its tag,
            // so recycled rows only rebind text and state. The count view is hidden here, although
            // its text is still set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =  inflater.inflate(R.layout.item_area, null);
                holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.count.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AreaWord areaWord = areaWordList.get(position);

            Log.i("tag", "getView - name  " + areaWord.getName());
            Log.i("tag", "getView - count " + areaWord.getCount());

            holder.name.setText(areaWord.getName());
            holder.count.setText(areaWord.getCount());

            // Only the marked row's layout is enabled. Every other row, including recycled ones,
            // is explicitly disabled, so a reused view never keeps an earlier highlight.
            if (position == markPosition) {
                holder.layout.setEnabled(true);
            }else {
                holder.layout.setEnabled(false);
            }

            return convertView;
        }

        /**
         * The position is stored even when it is out of range, but the list is redrawn only for a
         * valid index.
         */
        public void checked(int markPosition) {
            this.markPosition = markPosition;
            if (markPosition >= 0 && markPosition < areaWordList.size()) {
                notifyDataSetChanged();
            }
        }


        class ViewHolder {
            RelativeLayout layout;
            TextView name;
            TextView count;
        }
    }


    class TwoAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Holds the list passed in, not a copy; setData swaps the reference.
         */
        private List<Word> list;

        public TwoAdapter(Context context, List<Word> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_area_right, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.count.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Word word = list.get(position);

            holder.name.setText(word.getName());
            holder.count.setText(word.getCount());

            return convertView;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards, as the left list's click handler
         * does.
         */
        public void setData(List<Word> list) {
            this.list = list;
        }

        class ViewHolder {
            TextView name;
            TextView count;
        }
    }
}
