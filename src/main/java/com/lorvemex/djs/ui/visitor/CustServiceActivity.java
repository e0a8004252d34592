/*
 * Shows a paged list of service staff from servicelist.action, with pull-down to reload and
 * pull-up to fetch the next page. Both gestures call loadData. It sends the stored uid and token,
 * the device, time and sign values from NetTools, and the current page number. On success the JSON
 * "data" array is parsed into UserBean objects and added to the list the adapter shares. pageNo
 * advances only after a non-empty page, and onFinish ends the refresh animation.
 */
package com.lorvemex.djs.ui.visitor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CustServiceListAdapter;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustServiceActivity extends BaseCommonAcitivty {
    private TitleBarView titleBarView;
    private PullToRefreshListView listView;
    private ArrayList<UserBean> list;
    private CustServiceListAdapter adapter;
    /**
     * Next page to request, starting at 1. It is reset on pull-down and incremented after each
     * non-empty response, so after pages 1 and 2 load it holds 3.
     */
    private int pageNo = 1;
    /**
     * Universal Image Loader listener with pauseOnScroll false and pauseOnFling true: images keep
     * loading during a slow drag but wait while the list is flung.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_service);
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView)findViewById(R.id.listView);
        listView.getRefreshableView().setFooterDividersEnabled(true);
        listView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh of onRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnScrollListener(pauseOnScrollListener);
        listView.setOnRefreshListener(onRefreshListener2);
        // The adapter is given this same list object, so loadData changes it in place and then
        // notifies the adapter instead of replacing it.
        list = new ArrayList<>();
        adapter = new CustServiceListAdapter(this,list);
        listView.setAdapter(adapter);
        // setRefreshing starts the indicator and runs the pull-down callback, so the first page
        // loads through onRefreshListener2 with pageNo 1.
        listView.setRefreshing();

    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        titleBarView.getCenterTitle().setText("客服列表");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void click(View view) {

    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
    };

    private void loadData() {
        RequestParams requestParams = new RequestParams();
        Map<String,String> map_all = NetTools.getmap(this);
        requestParams.put("uid",MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign",map_all.get("sign"));
        requestParams.put("page",""+pageNo);
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        HttpRestClient.getHttpHuaShangha(this, "servicelist.action", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG,response.toString());
                ArrayList<UserBean> userBeans = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    List<UserBean> userBeans2 = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<UserBean>>() {}.getType());
                    if(userBeans2 != null && userBeans2.size() > 0) {
                        // Clearing only for page 1 makes pull-down replace the rows while later
                        // pages append. Because the clear happens after a non-empty parse, an
                        // empty reload leaves the old rows on screen.
                        if(pageNo == 1) {
                            list.clear();
                        }
                        list.addAll(userBeans2);
                        adapter.notifyDataSetChanged();
                        pageNo ++;
                    } else {
                        ToastUtil.toasts(CustServiceActivity.this,"没有数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastUtil.toasts(CustServiceActivity.this,"加载失败");
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                // The indicator is reset in onFinish rather than in the success or failure branch,
                // so one call ends it in either case.
                listView.onRefreshComplete();
                super.onFinish();
            }
        });
    }
}
