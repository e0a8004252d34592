/*
 * Lists the activities a user has joined, loaded page by page from joinactivitylist.action, with
 * the username argument sent when present. onViewCreated wires the list and adapter, then starts a
 * refresh. Pull-down resets pageNo to 1 and pull-up asks for the current pageNo, both through
 * lastInitView. Request callbacks post runnables to the handler, where a non-empty page replaces
 * the rows (page 1) or extends activityList, and pageNo advances. Tapping a row opens the detail
 * screen with request code 10, whose result either reloads the list or removes the tapped row.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.GroupActivityParser;
import com.lorvemex.djs.adapter.GroupActivityAdapter;
import com.lorvemex.djs.bean.GroupActivity;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动动态   我的活动
 */
public class MyActivityFragment extends BaseXMPPFragment{
    private String uid;
    private String token;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list shared with the adapter through setList; it is changed in place and the adapter
     * is then notified.
     */
    private List<GroupActivity> activityList;
    private GroupActivityAdapter adapter;
    private PreferenceUtils preferences;
    /**
     * Taken from the fragment arguments and sent as the username parameter only when not empty.
     */
    private String username;
    private AsyncHttpPost httpPost;
    private Bundle resultExtras;
    /**
     * Data index of the last tapped row, used when the detail screen reports a deletion.
     */
    private int clickPosition;



    /**
     * Next page to request: reset to 1 by pull-down and advanced by one after each non-empty page.
     */
    private int pageNo = 1;
    /**
     * 下拉刷新&&上拉加载监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from page 1; the success callback then clears the old
            // rows.
            pageNo=1;
            lastInitView();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up requests pageNo, which already points one past the last loaded page.
            lastInitView();
        }
    };
    /**
     * 快速滑动时暂停加载图片
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
/**
 * Runs on the thread that created the fragment. handleMessage runs only for Message objects sent
 * to it; the callbacks below post Runnables, which run directly and never reach handleMessage.
 */
private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
        refreshListView.onRefreshComplete();
    }
};
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return "ActActivityDynamic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_activity_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        // Starts the refresh only after setupView has attached refreshListener, so the first page
        // is requested through it.
        refreshListView.setRefreshing();
    }

    private void setupView(View v) {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle,
        // as MyActivityActivity does.
        username = getArguments().getString("username");
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        activityList = new ArrayList<GroupActivity>();
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        adapter = new GroupActivityAdapter(getActivity());
        adapter.setList(activityList);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new MyItemClickListener());
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions run one ahead of data indexes, so position 1 is item 0.
            clickPosition = position - 1;
            Intent intent = new Intent(getActivity(), ActGroupActivityParticulars.class);
            intent.putExtra("activityid", activityList.get(position - 1).getId().toString());
            intent.putExtra("smallpicture", activityList.get(position - 1).getSmallpicture().toString());
            // Started from the fragment itself with request code 10, so the result comes back to
            // this fragment's onActivityResult.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Builds the parameters for page pageNo and runs the request on the shared thread pool. For
     * example, after pages 1 and 2 have loaded, pageNo is 3, so a pull-up sends page=3. A
     * non-empty reply is appended and makes pageNo 4, while an empty one leaves pageNo at 3.
     */
    private void lastInitView(){
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("page", "" + pageNo));
        if (!TextUtils.isEmpty(username)) {
            requestparam.add(new RequestParameter("username", username));
        }
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new GroupActivityParser(),
                NetTools.makeUrl("joinactivitylist.action"),
                requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                Logger.d("response==", result.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<GroupActivity> lts = (List<GroupActivity>) result;
                        if (lts != null && lts.size() > 0) {
                            // A first page replaces the existing rows, so a pull-down does not
                            // duplicate them.
                            if (pageNo == 1) {
                                activityList.clear();
                            }
                            // Advances only on a non-empty page, so an empty reply keeps the same
                            // page for the next pull-up.
                            pageNo++;
                            activityList.addAll(lts);
                            adapter.notifyDataSetChanged();
                            refreshListView.onRefreshComplete();
                        } else {
                            // A null or empty result leaves the list unchanged and shows a
                            // no-more-data toast; both branches close the indicator.
                            ToastUtil.toasts(getActivity(), "没有更多数据");
                            refreshListView.onRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                // Failures and errors are logged and only close the indicator; pageNo is
                // unchanged, so the next pull asks for the same page again.
                Dlog.i("info", "MyActivityFragment onFail==" + e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onError(Object error) {
                Dlog.i("info", "MyActivityFragment onError==" + error.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                });
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request code 10 is handled; other results are ignored.
        if (resultCode == 1) {
            switch (requestCode) {
                case 10:
                    resultExtras = data.getExtras();
                    // A sign of 2 removes the tapped row locally; 1, 3 and 4 show a toast and
                    // reload from page 1 through setRefreshing; other values do nothing.
                    if (resultExtras.getString("sign").equals("1")) {
                        Toast.makeText(getActivity(), "活动退出成功!", Toast.LENGTH_SHORT).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("2")) {
                        Toast.makeText(getActivity(), "活动删除成功!", Toast.LENGTH_SHORT).show();
                        // Removes the row by the index saved at click time rather than reloading
                        // the list.
                        activityList.remove(clickPosition);
                        adapter.notifyDataSetChanged();
                    } else if (resultExtras.getString("sign").equals("3")) {
                        Toast.makeText(getActivity(), "活动参加成功!", Toast.LENGTH_SHORT).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("4")) {
                        Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
                        refreshListView.setRefreshing();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
