/*
 * Shows the signed-in user's coupons in a pull-to-refresh list that loads pages from the server.
 * Pulling down resets the page counter to 1, and pulling up advances it. Both gestures call
 * initListView, which sends uid, token, device, time, sign and page to mycouponlist.action. A
 * successful first page replaces the shared list, and later pages append to it. An empty or
 * unreadable reply shows the empty label on page 1 and a "no more data" toast on any page. The
 * adapter holds the same ArrayList, so every change reaches the screen through
 * notifyDataSetChanged.
 */
package com.lorvemex.djs.ui.mein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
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
import com.lorvemex.djs.adapter.mine.MyPromotionsListAdapter;
import com.lorvemex.djs.bean.order.Coupon;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠劵
 *
 */
public class PromotionsActivity extends BaseCommonAcitivty {

    private PullToRefreshListView listView;
    private MyPromotionsListAdapter adapter;
    private ArrayList<Coupon> list;
    private TextView emptyText;
    /**
     * Next page to request. It starts at 1, and every pull-down sets it back to 1.
     */
    private int pageNo=1;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo=1;
            initListView(pageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before the request is sent, so after pages 1 and 2 have loaded, a
            // pull-up asks for page 3.
            pageNo++;
            initListView(pageNo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        initTitleView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the list into its refreshing state each time the screen comes to the front, for
        // example after returning from GetCouponActivity, so the coupons are requested again.
        listView.setRefreshing();
    }

    @Override
    protected void initView() {
        emptyText=(TextView)findViewById(R.id.emptyText);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        list=new ArrayList<Coupon>();
        // The adapter keeps this very list, so initListView must change it in place rather than
        // replace it, or the adapter would keep showing the old items.
        adapter=new MyPromotionsListAdapter(this,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        // BOTH turns on the two gestures handled by refreshListener: pull-down reloads page 1 and
        // pull-up fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // pauseOnScrollListener is a field initialised when the activity is constructed, so it is
        // already set here even though it is declared further down.
        listView.setOnScrollListener(pauseOnScrollListener);
        listView.getRefreshableView().setFooterDividersEnabled(true);
    }

    @Override
    protected void initTitleView() {
        TitleBarView titleBarView=(TitleBarView)findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(0, 0, 0);
        titleBarView.getCenterTitle().setText("我的优惠券");
        titleBarView.setBtnRightText("领取");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionsActivity.this.startActivity(new Intent().setClass(PromotionsActivity.this,GetCouponActivity.class));
            }
        });
    }

    @Override
    protected void click(View v) {

    }

    /**
     * Universal Image Loader keeps loading images during a normal scroll (false) and pauses
     * loading during a fling (true).
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    /**
     * pageNo here is the final parameter captured by the callback, not the field, so each reply is
     * handled against the page it asked for even if the field changes before the reply arrives.
     */
    private void initListView(final int pageNo){
        RequestParams requestParams=new RequestParams();
        Map<String,String>map_all= NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign",map_all.get("sign"));
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("page",String.valueOf(pageNo));
        HttpRestClient.getHttpHuaShangha(this, "mycouponlist.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.i(response.toString());
                if(response!=null){
                    try {
                        // Only a non-empty data string that parses to at least one Coupon counts
                        // as new data. A missing key throws JSONException, which is caught, and
                        // every other case falls through to the empty handling below.
                        if(!TextUtils.isEmpty(response.getString("data"))){
                            ArrayList<Coupon>glist=(ArrayList)JSON.parseArray(response.getString("data"),Coupon.class);
                            if(glist!=null && glist.size()>0){
                                emptyText.setVisibility(View.GONE);
                                // Page 1 replaces the current items and other pages append to
                                // them; for example, 10 items plus a second page of 10 gives 20.
                                if(pageNo==1){
                                    list.clear();
                                }
                                list.addAll(glist);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        if (e != null)
                            e.printStackTrace();
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a null response, a missing or empty data value, a parse error or an
                // empty array. Items already shown stay on screen unless this was page 1.
                if(pageNo==1){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.VISIBLE);
                }
                ToastUtil.toasts(getApplicationContext(), "没有更多数据");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh spinner is stopped in onFinish rather than in onSuccess, so stopping
                // it does not depend on the success path.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.toasts(getApplicationContext(),"获取失败");
            }
        });
    }
}
