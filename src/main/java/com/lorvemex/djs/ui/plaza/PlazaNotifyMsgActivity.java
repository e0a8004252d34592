/*
 * Shows a paged list of the user's plaza notification messages, lets the user clear them all, and
 * opens the related plaza post when a row is tapped. initData binds the list to the adapter and
 * puts the pull-to-refresh list into its refreshing state. The refresh listener then drives
 * loadData, which fetches the page named by pageNo and either replaces or extends list. The title
 * bar's right button opens a confirm dialog whose clear button calls clearNotifyMsg, and a
 * successful clear empties the list and closes the screen. pageNo and list are the state these
 * callbacks share.
 */
package com.lorvemex.djs.ui.plaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.lorvemex.djs.adapter.plaza.NotifyMsgListAdapter;
import com.lorvemex.djs.bean.plaza.NotifyMsgBean;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.ui.base.BaseCommonAcitivty;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaNotifyMsgActivity extends BaseCommonAcitivty {

    private TitleBarView titleBarView;
    private PullToRefreshListView refreshListView;
    private NotifyMsgListAdapter adapter;

    /**
     * Confirm dialog for clearing all messages, built once in initView from dialogView and rebuilt
     * in click only if it is null.
     */
    private Dialog dialog;
    private View dialogView;

    /**
     * Backing rows for the adapter. Rows are added and removed here in place, and each change is
     * followed by adapter.notifyDataSetChanged.
     */
    private ArrayList<NotifyMsgBean> list = new ArrayList<NotifyMsgBean>();

    /**
     * Next page to request, starting at 1. It is reset to 1 on pull-down and advanced only after a
     * page that returned rows. Example: after page 1 returns rows pageNo is 2, so a pull-up asks
     * for page 2; if that page is empty, pageNo stays 2 and the next pull-up asks for page 2
     * again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_notify_msg);

        initTitleView();
        initView();
        initData();

        MyApplication.getInstance().isplazanotify(null, true);
    }

    @Override
    protected void initTitleView() {
        this.titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        this.titleBarView.getCenterTitle().setText("消息");
        this.titleBarView.setBtnRightText("清空");
        this.titleBarView.setBtnLeftOnclickListener(this);
        this.titleBarView.setBtnRightOnclickListener(this);
    }

    @Override
    protected void initView() {
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.listView);

        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
        refreshListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.color.plaza_divide_line));
        refreshListView.getRefreshableView().setDividerHeight(2);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down for a fresh first page and pull-up for the next page, matching
        // the two callbacks of refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);

        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_clear, null);
        // The dialog's buttons use the activity itself as their listener, so their ids are handled
        // in click next to the title bar buttons.
        dialogView.findViewById(R.id.btn_choice_clear).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_choice_cancel).setOnClickListener(this);
        dialog = DialogUtil.getMenuDialog(this, dialogView);

        refreshListView.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        adapter = new NotifyMsgListAdapter(this);
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        // Enters the refreshing state without a user gesture. loadData is called only from
        // refreshListener, so this starts the first load.
        refreshListView.setRefreshing();
    }

    /**
     * Requests one page of the current user's messages, sending searchType all together with the
     * uid, token and the signed device, time and sign values.
     */
    private void loadData() {
        com.garmenia.fundation.http.RequestParams requestParams = new com.garmenia.fundation.http.RequestParams();
        Map<String, String> map_all = NetTools.getmap(getApplicationContext());
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",
                MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        // The page number is sent as a string.
        requestParams.put("page", pageNo + "");
        requestParams.put("searchType", "all");

        HttpRestClient.getHttpHuaShangha(this, "getattention.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Logger.d(TAG, response.toString());
                        Log.i("tag", response.toString());
                        List<NotifyMsgBean> data_notifymsgList = new ArrayList<NotifyMsgBean>();
                        try {
                            JSONObject obj = response.getJSONObject("data");
                            Gson gson = new Gson();
                            data_notifymsgList = gson.fromJson(obj.getJSONArray("list").toString(),
                                    new TypeToken<List<NotifyMsgBean>>() {
                                    }.getType());
                            // A non-empty first page replaces the list, as after a pull-down.
                            // Later pages are appended, and this branch is the only place pageNo
                            // moves on.
                            if (data_notifymsgList.size() > 0) {
                                if (pageNo == 1) {
                                    list.clear();
                                }
                                list.addAll(data_notifymsgList);
                                adapter.notifyDataSetChanged();
                                pageNo++;
                            } else {
                                // An empty page leaves pageNo unchanged; an empty first page
                                // clears the list.
                                if (pageNo == 1) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Shown for any empty page, including an empty first page.
                                ToastUtil.toasts(getApplicationContext(), "没有更多数据");
                            }
                        } catch (JSONException e) {
                            // On a JSON error, such as a missing data object or list array, the
                            // list is left as it was and pageNo is not advanced; the refresh
                            // indicator is still stopped below.
                            e.printStackTrace();
                        }
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        ToastUtil.toasts(PlazaNotifyMsgActivity.this, "加载失败");
                        refreshListView.onRefreshComplete();
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        // Also ends the refresh indicator from the finish callback, in addition to
                        // the success and failure paths.
                        refreshListView.onRefreshComplete();
                    }

                });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Builds the dialog again from the same dialogView if it is null, so the right
                // button always has a dialog to show.
                if (dialog == null) {
                    dialog = DialogUtil.getMenuDialog(this, dialogView);
                }
                dialog.show();
                break;
            case R.id.btn_choice_clear:
                // The delete request is started before the dialog is dismissed; its result arrives
                // later on the reply callbacks.
                clearNotifyMsg();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;


            case R.id.btn_choice_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to delete all of this user's messages. A progress dialog stays up until
     * either reply callback dismisses it.
     */
    private void clearNotifyMsg() {
        startProgressDialog();
        com.garmenia.fundation.http.RequestParams requestParams = new com.garmenia.fundation.http.RequestParams();
        Map<String, String> map_all = NetTools.getmap(getApplicationContext());
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",
                MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));

        HttpRestClient.getHttpHuaShangha(this, "delattention.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        Logger.d(TAG, response.toString());
                        // optInt gives 0 when result is missing or not a number, so only an
                        // explicit 1 counts as success.
                        int resultCode = response.optInt("result");
                        if (resultCode == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtil.toasts(getApplicationContext(), "删除成功");
                            // After a successful clear the screen closes, so the emptied list is
                            // shown only briefly.
                            finish();
                        } else {
                            ToastUtil.toasts(getApplicationContext(), "删除失败");
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        ToastUtil.toasts(PlazaNotifyMsgActivity.this, "请求失败");
                        dismissProgressDialog();
                        super.onFailure(e, errorResponse);
                    }

                });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(PlazaNotifyMsgActivity.this, PlazaDetailActivity.class);
            // Item positions count one row ahead of the data, so position 1 maps to list index 0.
            NotifyMsgBean bean = list.get(position - 1);
            PlazaBean plazaBean = new PlazaBean();
            // Only the post id is copied into a new PlazaBean, so the detail screen receives
            // nothing else about the post.
            plazaBean.setId(bean.getPlazaId());
            intent.putExtra("data", plazaBean);
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page 1. The list is cleared only once that page
            // returns, with rows or empty.
            pageNo = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pull-up requests whatever pageNo currently holds, which after an empty page is that
            // same page again.
            loadData();
        }
    };

    /**
     * Image loading keeps running during a normal scroll and pauses during flings. The listener is
     * attached through setOnScrollListener in initView.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

}
