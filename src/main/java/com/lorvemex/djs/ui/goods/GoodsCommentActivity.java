/*
 * Shows the comments for one goods item, identified by the "goodsid" extra, in a paged list that
 * can be filtered by satisfaction. Four filter tabs set type and trigger a refresh. Pulling down
 * resets pageNo to 1, and pulling up keeps the current pageNo. httpReauest sends the page and
 * filter to "goodscmmt.action". On success it parses a GoodsComment, uses setData to update the
 * tab counts and score and to append the comments, then advances pageNo. pageNo, type and
 * commentBeans are shared between the refresh listener, the request and its response handler.
 */
package com.lorvemex.djs.ui.goods;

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
import com.lorvemex.djs.adapter.GoodsCommentAdapter;
import com.lorvemex.djs.bean.goods.CommentBean;
import com.lorvemex.djs.bean.goods.GoodsComment;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.views.rating.FlexibleRatingBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品点评界面
 */
public class GoodsCommentActivity extends BaseCommonAcitivty {
    /**
     * 满意度，1为满意，2为一般，3为不满意，0为全部
     */
    public static final int SCORE_ALL = 0;
    /**
     * These constants are the values sent as the request's "type" parameter.
     */
    public static final int SCORE_SATISFY = 1;
    public static final int SCORE_NORMAL = 2;
    public static final int SCORE_DISSATISFIED = 3;

    private GoodsComment goodsComment;
    private ArrayList<CommentBean> commentBeans;
    private String goodsId;
    /**
     * Next page to request. It is advanced only after a response with non-empty data, and reset to
     * 1 on pull-down.
     */
    private int pageNo = 1;
    /**
     * Filter used by every request. It changes only through changeText.
     */
    private int type = SCORE_ALL;//满意度，1为满意，2为一般，3为不满意，0为全部

    //头布局
    private TitleBarView header;
    private TextView socreText;
    private FlexibleRatingBar starImg;
    private TextView allText, satisfyText, normalText, dissatisfiedText;

    private PullToRefreshListView listView;
    private GoodsCommentAdapter adapter;

    /**
     * Pull-down reloads from page 1 with the current filter. Pull-up asks for pageNo, which
     * already points past the last loaded page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            httpReauest(type);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            httpReauest(type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coment);
        goodsId = getIntent().getStringExtra("goodsid");
        commentBeans = new ArrayList<>();
        // initTitleView looks up the header itself, so it does not depend on the fields that
        // initView sets.
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        header = (TitleBarView) findViewById(R.id.header);
        listView = (PullToRefreshListView) findViewById(R.id.list_comment);
        socreText = (TextView) findViewById(R.id.socreText);
        starImg = (FlexibleRatingBar) findViewById(R.id.ratingBar);
        allText = (TextView) findViewById(R.id.allText);
        satisfyText = (TextView) findViewById(R.id.satisfyText);
        normalText = (TextView) findViewById(R.id.normalText);
        dissatisfiedText = (TextView) findViewById(R.id.dissatisfiedText);

        // BOTH enables the pull-down reload and the pull-up next-page callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GoodsCommentAdapter(this, commentBeans);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(onRefreshListener2);
        // Starts the first load through the refresh listener, with type still SCORE_ALL and pageNo
        // at 1.
        listView.setRefreshing();
        allText.setOnClickListener(this);
        satisfyText.setOnClickListener(this);
        normalText.setOnClickListener(this);
        dissatisfiedText.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("评价");
        header.getLeftBtn().setOnClickListener(this);
    }

    @Override
    protected void click(View view) {
        // Filter tabs are ignored while a refresh is running, so the filter cannot change while a
        // request for the previous filter is still pending.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.allText:
                if (listView.isRefreshing())
                    break;
                changeText(view);
                break;
            case R.id.satisfyText:
                if (listView.isRefreshing())
                    break;
                changeText(view);
                break;
            case R.id.normalText:
                if (listView.isRefreshing())
                    break;
                changeText(view);
                break;
            case R.id.dissatisfiedText:
                if (listView.isRefreshing())
                    break;
                changeText(view);
                break;
        }
    }

    /**
     * Records the chosen filter and disables its tab, which marks it as selected, while enabling
     * the other three. It then reloads through the refresh listener. pageNo is not changed here;
     * the refresh callback that runs decides the page.
     */
    private void changeText(View view) {
        if (view.getId() == R.id.allText) {
            type = SCORE_ALL;
            allText.setEnabled(false);
            satisfyText.setEnabled(true);
            normalText.setEnabled(true);
            dissatisfiedText.setEnabled(true);
        } else if (view.getId() == R.id.satisfyText) {
            type = SCORE_SATISFY;
            allText.setEnabled(true);
            satisfyText.setEnabled(false);
            normalText.setEnabled(true);
            dissatisfiedText.setEnabled(true);
        } else if (view.getId() == R.id.normalText) {
            type = SCORE_NORMAL;
            allText.setEnabled(true);
            satisfyText.setEnabled(true);
            normalText.setEnabled(false);
            dissatisfiedText.setEnabled(true);
        } else if (view.getId() == R.id.dissatisfiedText) {
            type = SCORE_DISSATISFIED;
            allText.setEnabled(true);
            satisfyText.setEnabled(true);
            normalText.setEnabled(true);
            dissatisfiedText.setEnabled(false);
        }
        listView.setRefreshing();
    }

    /**
     * @param type 1为满意，2为一般，3为不满意，0为全部
     */
    private void httpReauest(int type) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("id", goodsId);
        // The filter is sent as a decimal string, for example "2" for SCORE_NORMAL.
        requestParams.put("type", "" + type);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("page", String.valueOf(pageNo));

        HttpRestClient.getHttpHuaShangha(this, "goodscmmt.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.i(response.toString());
                // The list is cleared before the data is checked, so a first page with no data
                // leaves the list empty rather than showing the previous filter's comments.
                if (pageNo == 1)
                    commentBeans.clear();
                try {
                    if (response != null && !TextUtils.isEmpty(response.getString("data"))) {
                        // getJSONObject throws JSONException if "data" is not an object. That
                        // exception is caught below, so setData and pageNo++ are skipped.
                        goodsComment = JSON.parseObject(response.getJSONObject("data").toString(), GoodsComment.class);
                        setData(goodsComment);
                        // For example, after page 1 loads pageNo becomes 2, so the next pull-up
                        // requests page 2.
                        pageNo++;
                    }
                } catch (JSONException e) {
                    if (e != null)
                        e.printStackTrace();
                }
                // Placed outside the try block so the view also updates after a parse failure or
                // an empty first page.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh animation after every request, which also makes the tabs
                // clickable again.
                listView.onRefreshComplete();
            }
        });
    }

    private void setData(GoodsComment goodsComment) {
        if (goodsComment != null) {
            allText.setText(String.format("全部(%d)", goodsComment.getCtcount()));
            satisfyText.setText(String.format("满意(%d)", goodsComment.getStsfct()));
            normalText.setText(String.format("一般(%d)", goodsComment.getCmnct()));
            dissatisfiedText.setText(String.format("不满意(%d)", goodsComment.getUnstsfct()));
            // Rounds the average score half-up to a whole number for the label and the stars. For
            // example, 4.5 becomes 5 and 4.49 becomes 4.
            int socre = new BigDecimal(goodsComment.getAvgct()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            socreText.setText(String.format("综合评分: %d", socre));
            starImg.setRating(socre);
            ArrayList<CommentBean> glist = goodsComment.getCmmts();
            // A toast is shown when the page has no comments. pageNo is still advanced in this
            // case, because the response's data was not empty.
            if (glist == null || glist.size() <= 0)
                ToastUtil.toastL(getApplicationContext(), "没有更多数据");
            if (glist != null)
                commentBeans.addAll(glist);
        }
    }
}
