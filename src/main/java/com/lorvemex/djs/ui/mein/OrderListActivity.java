/*
 * Lists the user's orders page by page, with pull-down to reload and pull-up to load the next
 * page. The list, its adapter and `orderList` are set up once in initView. The refresh listener
 * sets `pageNo` and calls initListView, whose response handler clears `orderList` (on page 1) or
 * appends to it, then onLoad ends the refresh and redraws. Opening an order starts
 * OrderDetailActivity for a result, and a result code of RESULT_CODE_REFRESH triggers a reload
 * from page 1.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.mine.OrderListAdapter;
import com.lorvemex.djs.bean.order.Order;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.ui.order.OrderDetailActivity;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseCommonAcitivty {

    private PullToRefreshListView listview;//订单列表
    /**
     * The last page requested: reset to 1 on pull-down and incremented on each pull-up.
     */
    private int pageNo;

    /**
     * Used both as the request code for OrderDetailActivity and as the result code that
     * onActivityResult checks.
     */
    public static final int RESULT_CODE_REFRESH=100;

    private ArrayList<Order> orderList;
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBar.getCenterTitle().setText("我的订单");
        titleBar.getLeftBtn().setOnClickListener(this);

        listview = (PullToRefreshListView) findViewById(R.id.xListView);
        // The adapter keeps this same list instance, so later clears and appends show up after
        // notifyDataSetChanged without creating a new adapter.
        orderList = new ArrayList<Order>();
        adapter = new OrderListAdapter(this, orderList);
        listview.setAdapter(adapter);

        listview.setOnRefreshListener(refreshListener);
        // BOTH turns on both gestures, so onPullDownToRefresh and onPullUpToRefresh below can each
        // be reached.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnScrollListener(pauseOnScrollListener);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        // Starts a refresh through refreshListener, so the first load goes down the same request
        // path as a user's pull.
        listview.setRefreshing();
        listview.setOnItemClickListener(onItemClickListener);
    }
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position counts the refreshable list's header row, so position 1 maps to
            // orderList index 0.
            Order order = orderList.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("order", order);
            intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
            // OrderDetailActivity can end with RESULT_CODE_REFRESH to make this list reload
            // itself.
            startActivityForResult(intent, RESULT_CODE_REFRESH);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            initListView(pageNo);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // For example, after a first load at page 1, two pulls up request pages 2 and 3, and
            // the pages are appended in that order.
            pageNo = pageNo + 1;
            initListView(pageNo);
        }
    };

    /**
     * The parameter hides the field of the same name, so the response handler checks the page this
     * request was sent for, not the page of any later request.
     */
    private void initListView(final int pageNo) {

        if(MyApplication.getInstance().isLogined()) {
            final RequestParams params = new RequestParams();
            Map<String, String> map_all = NetTools.getmap(this);
            params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
            params.put("device", map_all.get("device"));
            params.put("time", map_all.get("time"));
            params.put("sign", map_all.get("sign"));
            params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
            // The server is sent the page as a decimal string, such as "2".
            params.put("page", String.valueOf(pageNo));

            HttpRestClient.getHttpHuaShangha(this,"oflist.action",params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            Logger.i(response.toString());
                            try {
                                if (response != null&&!TextUtils.isEmpty(response.getString("data"))) {
                                    ArrayList<Order> glist = (ArrayList<Order>) JSON.parseArray(response.getString("data"), Order.class);
                                    // Only a first-page response replaces the list; every other
                                    // page adds to what is already shown.
                                    if (pageNo == 1) {
                                        orderList.clear();
                                    }
                                    orderList.addAll(glist);

                                }
                            } catch (JSONException e) {
                                if(e!=null) {
                                    e.printStackTrace();
                                }
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Called after success and failure alike, so the refresh indicator
                            // always ends and the adapter redraws whatever orderList holds now.
                            onLoad();
                        }
                    }
            );
        }

    }

    /**
     * Ends the pull animation and redraws from orderList.
     */
    private void onLoad() {
        listview.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // The toast shows only when the whole list is empty; a pull-up that adds nothing to a
        // non-empty list gives no message.
        if (orderList.isEmpty()) {
            ToastUtil.toastL(this,"没有更多数据");
        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: any screen started for a result that finishes with 100
        // reloads the list through the refresh listener.
        if(resultCode==RESULT_CODE_REFRESH){
            listview.setRefreshing();
        }
    }

    @Override
    protected void click(View source) {
        int id = source.getId();

        switch (id) {
            case R.id.btn_left:
                finish();
                break;
        }

    }
}
