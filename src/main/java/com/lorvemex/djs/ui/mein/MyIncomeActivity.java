/*
 * Shows the signed-in user's income summary and the orders behind it, with a way to start a
 * withdrawal. onCreate builds the views, then initListView sends one "income.action" request; the
 * response handler fills the summary text views and, when orders come back, the list. The parsed
 * `income` and `orders` fields are shared: the item click listener reads `orders`, and the right
 * title button reads `income` to decide whether withdrawal can start. Nothing reloads the data
 * after this first request.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.lorvemex.djs.adapter.mine.IncomeOrderListAdapter;
import com.lorvemex.djs.bean.Income;
import com.lorvemex.djs.bean.IncomeOrder;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends BaseCommonAcitivty {
    //我的收入
    private TextView wincomeText;//本周收入
    private TextView mincomeText;//本月收入
    private TextView tincomeText;//总收入
    private TextView aincomeText;//可提现金额
    private TextView ordercountText;//订单总数

    private PullToRefreshListView listview;//收入订单列表
    public static final int RESULT_CODE_REFRESH = 100;
    private IncomeOrderListAdapter adapter;
    /**
     * Holds the orders from the last successful response, and only once the handler has run; the
     * item click listener indexes into it.
     */
    private List<IncomeOrder> orders;
    /**
     * Set only by a successful response with a non-empty "data" value, and read later by click()
     * to get the withdrawable amount.
     */
    private Income income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_income);
        initView();
        // Must come after initView, because the response handler writes into the text views and
        // the list that initView looks up.
        initListView();
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBar.getCenterTitle().setText("我的收入");
        titleBar.setBtnRightText("我要提现");
        titleBar.getLeftBtn().setOnClickListener(this);
        titleBar.setBtnRightOnclickListener(this);
        wincomeText=(TextView) findViewById(R.id.wincomeText);
        mincomeText=(TextView) findViewById(R.id.mincomeText);
        tincomeText=(TextView) findViewById(R.id.tincomeText);
        aincomeText=(TextView) findViewById(R.id.aincomeText);
        ordercountText=(TextView) findViewById(R.id.orderCountText);

        listview = (PullToRefreshListView) findViewById(R.id.xListView);
        // Pull gestures are off, so the list is filled once from the income response and never
        // paged or refreshed.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        // ImageLoader keeps loading images during a normal scroll but pauses while the list is
        // flung.
        listview.setOnScrollListener(pauseOnScrollListener);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        listview.setOnItemClickListener(onItemClickListener);
    }

    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position counts the refreshable list's header row, so position 1 maps to orders
            // index 0.
            IncomeOrder order=orders.get(position-1);
            Intent intent = new Intent();
            // MyIncomeOrderInfoActivity reads this back with getSerializable("order").
            intent.putExtra("order", order);
            intent.setClass(MyIncomeActivity.this, MyIncomeOrderInfoActivity.class);
            startActivity(intent);
        }
    };

     private void initListView() {

        // When nobody is logged in, no request is sent and the summary views keep their layout
        // text.
        if(MyApplication.getInstance().isLogined()) {
            final RequestParams params = new RequestParams();
            // The device, time and sign values come from NetTools.getmap, while uid and token come
            // from the application's login state.
            Map<String, String> map_all = NetTools.getmap(this);
            params.put("uid", MyApplication.getInstance().getUserBean().getUid());
            params.put("device", map_all.get("device"));
            params.put("time", map_all.get("time"));
            params.put("sign", map_all.get("sign"));
            params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

            HttpRestClient.getHttpHuaShangha(this, "income.action", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            Logger.i(TAG,response.toString());
                            try {
                                // A response whose "data" is empty or null shows the "no income"
                                // toast instead; a missing "data" key throws JSONException and
                                // lands in the catch below.
                                if (response != null&&!TextUtils.isEmpty(response.getString("data"))) {
                                    income= JSON.parseObject(response.getString("data"), Income.class);
                                    if(income!=null) {
                                        wincomeText.setText(income.getWincome());
                                        mincomeText.setText(income.getMincome());
                                        tincomeText.setText(income.getTincome());
                                        aincomeText.setText(income.getAincome());
                                        // For example, an order count of 5 is shown as "订单总数(5)".
                                        ordercountText.setText("订单总数("+income.getOrdercount()+")");
                                        orders=income.getOrders();
                                        // An adapter is created only when orders came back, so an
                                        // empty order list leaves the list view with no adapter.
                                        if(orders!=null&&orders.size()>0) {
                                            adapter = new IncomeOrderListAdapter(MyIncomeActivity.this, orders);
                                            listview.setAdapter(adapter);
                                        }
                                    }
                                } else {
                                    ToastUtil.toastL(
                                            getApplicationContext(),
                                            "没有收入信息");
                                }
                            } catch (JSONException e) {
                                ToastUtil.toastL(
                                        getApplicationContext(),
                                        "获取收入信息失败");
                                if(e!=null) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }

    }


    /**
     * Left empty because initView already sets up the title bar and both of its buttons.
     */
    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View source) {
        int id = source.getId();

        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Only an authenticated user (isauth equal to UserBean.ISAUTH_YES) can go on to
                // withdrawal; any other value sends the user to AuthenticationActivity.
                if (MyApplication.getInstance().getUserBean().getIsauth() == UserBean.ISAUTH_YES) {
                    // income stays null until the request has succeeded
                    if (income != null && !TextUtils.isEmpty(income.getAincome())) {
                        // The withdrawable amount arrives as a string and is parsed to a double,
                        // so "12.50" is passed on as 12.5 under the "money" extra.
                        double money = Double.parseDouble(income.getAincome());
                        Intent intent = new Intent();
                        intent.putExtra("money", money);
                        startActivity(intent.setClass(MyIncomeActivity.this, WithdrawalActivity.class));
                    }
                } else {
                    // This path does not depend on whether the income request has finished.
                    startActivity(new Intent().setClass(MyIncomeActivity.this, AuthenticationActivity.class));
                }
                break;
        }

    }
}
