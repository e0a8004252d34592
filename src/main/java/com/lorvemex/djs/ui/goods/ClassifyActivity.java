/*
 * Shows a pull-to-refresh list of goods categories loaded from the server. initView binds the list
 * view to an adapter over the shared list and puts the view into its refreshing state. The
 * pull-down callback then runs initListView with page 1. That method sends a signed
 * "categorylist.action" request and parses the response's "data" array into Category objects,
 * which replace the list contents. onFinish closes the refresh header after each request, and
 * click handles the back and search buttons.
 */
package com.lorvemex.djs.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.CategoryListAdapter;
import com.lorvemex.djs.bean.Category;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class ClassifyActivity extends BaseCommonAcitivty {
    /**
     * Backing list that the adapter displays and the response handler fills. initView assigns a
     * new instance before building the adapter, so both always work on that same list.
     */
    private List<Category> list = new ArrayList<>();
    private CategoryListAdapter adapter;

    private PullToRefreshListView listview;
    /**
     * Only pull-down loads data. The pull-up callback is empty, and initView limits the mode to
     * PULL_FROM_START, so the user is only offered the pull-down path.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            initListView(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * Passed as pauseOnScroll false and pauseOnFling true, so the image loader keeps loading
     * during a normal scroll and pauses only while the list is flung.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_classify);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        listview = (PullToRefreshListView) findViewById(R.id.listView);
        list = new ArrayList<>();

        adapter = new CategoryListAdapter(this, list);
        listview.setAdapter(adapter);
        // Pull from the top only, matching the single working callback of refreshListener.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listview.setOnScrollListener(pauseOnScrollListener);
        listview.setOnRefreshListener(refreshListener);
        listview.getRefreshableView().setFooterDividersEnabled(true);

        // Starts the first load through the refresh listener rather than calling initListView
        // directly, so the refresh header is shown and later closed by onFinish.
        listview.setRefreshing();
    }

    @Override
    protected void initTitleView() {

    }

    /**
     * Fetches one page of categories. The user id and token come from the application preference
     * map, and device, time and sign are all taken from one NetTools map so they are sent as one
     * set. Page 1 replaces the list, and any other page would be appended. Only page 1 is
     * requested in this class.
     */
    private void initListView(final int pageNo) {
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(ClassifyActivity.this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("page", String.valueOf(pageNo));

        HttpRestClient.getHttpHuaShangha(this, "categorylist.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.i(response.toString());
                try {
                    // If "data" is missing or empty the list is left as it is, but the adapter is
                    // still notified below.
                    if (response != null && !TextUtils.isEmpty(response.getString("data"))) {
                        ArrayList<Category> glist = (ArrayList<Category>) JSON.parseArray(response.getString("data"), Category.class);
                        // Example: pulling down again with 12 categories shown clears them before
                        // the new page is added, so entries are not duplicated.
                        if (pageNo == 1) list.clear();
                        list.addAll(glist);
                    }
                    // Runs whether or not data arrived, so the view always reflects the current
                    // list.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    if (e != null)
                        e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh animation when the request finishes, so the list can be pulled
                // again.
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    protected void click(View view) {
        // Dispatches the clicks registered in initView: the back button closes the screen, and the
        // search box opens GoodsSearchActivity.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_search:
                startActivity(new Intent(this, GoodsSearchActivity.class));
                break;
        }
    }


}
