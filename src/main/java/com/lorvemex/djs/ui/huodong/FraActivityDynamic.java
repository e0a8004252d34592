/*
 * Shows a pull-to-refresh list of group activities loaded page by page from activitylist.action,
 * optionally filtered by an activity type taken from the fragment arguments. setupView wires the
 * list, adapter and refresh listener, then starts a refresh. Pulling down resets pageNo to 1 and
 * pulling up asks for the current pageNo, both through lastInitView. The request runs on a thread
 * pool and its callbacks post back through the handler, where page 1 replaces the rows, later
 * pages are appended, and pageNo advances only when a page returns items. Tapping a row opens the
 * detail screen with request code 10, and its result either reloads the list or drops the tapped
 * row.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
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
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动动态
 */
public class FraActivityDynamic extends Fragment {
    /**
     * uid and token are read once from the LoginPref preferences in setupView and sent with every
     * page request.
     */
    private String uid;
    private String token;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list shared with the adapter; callbacks change it in place and then notify the
     * adapter, so it must not be swapped for a new list object.
     */
    private List<GroupActivity> list;
    private GroupActivityAdapter adapter;
    private PreferenceUtils preferences;
    private AsyncHttpPost httpPost;
    /**
     * Extras of the last result received for request code 10.
     */
    private Bundle resultExtras;
    /**
     * List index of the last tapped row, used to remove that row when the detail screen reports a
     * deletion.
     */
    private int clickedPosition;
    /**
     * Created with the fragment, so posted runnables run on the thread that created it; onDestroy
     * sets it to null so that later network callbacks are dropped.
     */
    private Handler handler = new Handler();
    /**
     * Public list that collects every request this fragment starts.
     */
    public List<BaseRequest> requestList = null;

    /**
     * Single-letter type codes; the type string actually sent is whatever arrives under
     * activity_type in the arguments.
     */
    public static final String ACTIVITY_OFFLINE = "G";//线下
    public static final String ACTIVITY_RECENTLY = "O";//最近
    public static final String ACTIVITY_MERCHANTS = "C";//商家
    private String activityType;
    /**
     * Next page to request: it starts at 1, is reset to 1 on pull-down and advances by one after
     * each non-empty page.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_activity_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    private void setupView(View v) {
        requestList = new ArrayList<BaseRequest>();
        // Missing credentials fall back to empty strings, which are still sent as parameters.
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        list = new ArrayList<GroupActivity>();
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down at the top and pull-up at the bottom, which map to the two
        // refreshListener callbacks.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        adapter = new GroupActivityAdapter(getActivity());
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        // With no arguments or no activity_type entry, activityType stays null and the request
        // leaves out the activityType parameter.
        if(null != getArguments()){
            activityType = getArguments().getString("activity_type");
        }
        // Puts the list into its refreshing state, which goes through refreshListener to load the
        // first page; the listener is attached above so it is in place before this call.
        refreshListView.setRefreshing();
        refreshListView.setOnItemClickListener(new MyItemClickListener());
    }

    /**
     * Builds the POST parameters for one page and runs the request on the shared thread pool. The
     * page argument only sets the page parameter; the success callback reads the pageNo field to
     * decide whether to clear the list. For example, after pages 1 and 2 have loaded, pageNo is 3,
     * so a pull-up sends page=3 and a non-empty reply is appended and makes pageNo 4.
     */
    private void lastInitView(final int page){
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        if (null != activityType) {
            requestparam.add(new RequestParameter("activityType", activityType));
        }
        requestparam.add(new RequestParameter("page",String.valueOf(page)));
        // The common base parameters from NetTools are added after the page-specific ones.
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new GroupActivityParser(),
                NetTools.makeUrl("activitylist.action"),
                requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                Dlog.i("info", "FraActivityDynamic onSuccess==" + result.toString());
                // Copies the handler to a local so the null check and the post use the same
                // reference even if onDestroy clears the field in between; after destruction the
                // result is ignored.
                final Handler h = handler;
                if (h == null) {
                    return;
                }
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        List<GroupActivity> lts = (List<GroupActivity>) result;
                        if (lts != null && lts.size() > 0) {
                            // A first page replaces the old rows, so a pull-down shows fresh data
                            // instead of duplicates.
                            if(pageNo == 1){
                                list.clear();
                            }
                            // pageNo moves on only when items came back, so an empty reply leaves
                            // it on the same page for the next pull-up.
                            pageNo++;
                            list.addAll(lts);
                            // Each row slides in from one screen width to the left over 500 ms;
                            // with a delay of 0.5, each next row starts half a duration (250 ms)
                            // after the one before, in list order.
                            TranslateAnimation animation = new TranslateAnimation(-Utils.getScreenWidth(getActivity()),
                                    0, 0, 0);
                            animation.setDuration(500);
                            LayoutAnimationController controller = new LayoutAnimationController(animation, 0.5f);
                            controller.setInterpolator(new AccelerateDecelerateInterpolator());
                            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                            ListView mListView = refreshListView.getRefreshableView();
                            // The layout animation is set before notifyDataSetChanged so it plays
                            // on the layout pass that shows the new rows.
                            mListView.setLayoutAnimation(controller);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null or empty result is reported as no more data and the list is
                            // left unchanged.
                            ToastUtil.toasts(getActivity(), "没有更多数据");
                        }
                        // Runs in both branches, so the pull indicator closes after every reply.
                        refreshListView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                // Failure and error only close the refresh indicator; the list and pageNo stay
                // unchanged, so the next pull asks for the same page again.
                if(handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    });
                }
            }
            @Override
            public void onError(Object error) {
                if(handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    /**
     * 下拉刷新&&上拉加载监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from page 1.
            pageNo = 1;
            lastInitView(pageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up asks for pageNo, which already points one past the last loaded page.
            lastInitView(pageNo);
        }
    };
    /**
     * 快速滑动时暂停加载图片
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    @Override
    public void onDestroy() {
        // Aborts the request held by the most recent httpPost, if it has one.
        if(httpPost !=null && httpPost.getRequest() !=null){
            httpPost.getRequest().abort();
        }
        if(handler != null){
            // Drops any result runnables that are already queued; setting the field to null then
            // makes later callbacks skip posting.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position runs one ahead of the data index, so position 1 is list item 0;
            // the index is kept for a later delete.
            clickedPosition = position - 1;
            Intent intent = new Intent(getActivity(), ActGroupActivityParticulars.class);
            intent.putExtra("activityid", list.get(position - 1).getId().toString());
            intent.putExtra("smallpicture", list.get(position - 1).getSmallpicture().toString());
            // Starts the detail screen through the host activity with request code 10 and a
            // slide-in-from-right transition.
            getActivity().startActivityForResult(intent,10);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 together with request code 10 is handled; any other result is
        // ignored.
        if(resultCode == 1) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        resultExtras = data.getExtras();
                        // sign selects the action. A value of 2 removes the tapped row locally,
                        // and each other listed code shows a toast and reloads from page 1 through
                        // setRefreshing; unknown or empty codes do nothing.
                        String sign = resultExtras.getString("sign");
                        Logger.d("onActivityResult", "sign==" + sign );
                        // getActivity() is null while the fragment is detached, so no toast or
                        // refresh is attempted then.
                        if (!TextUtils.isEmpty(sign) && getActivity() != null) {
                            if (sign.equals("0")) {//发布成功
                                Toast.makeText(getActivity(), "发布成功!", Toast.LENGTH_SHORT).show();
                                refreshListView.setRefreshing();
                            } else if (sign.equals("1")) {//退出成功
                                Toast.makeText(getActivity(), "活动退出成功!", Toast.LENGTH_SHORT).show();
                                refreshListView.setRefreshing();
                            } else if (sign.equals("2")) {//删除成功
                                Toast.makeText(getActivity(), "活动删除成功!", Toast.LENGTH_SHORT).show();
                                // Removes the row by the index saved at click time instead of
                                // reloading, so the removal matches the row the user tapped.
                                list.remove(clickedPosition);
                                adapter.notifyDataSetChanged();
                            } else if (sign.equals("3")) {//参加成功
                                Toast.makeText(getActivity(), "活动参加成功!", Toast.LENGTH_SHORT).show();
                                refreshListView.setRefreshing();
                            } else if (sign.equals("4")) {//修改成功
                                Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
                                refreshListView.setRefreshing();
                            }else if (sign.equals("5")) {//招商参加成功
                                Toast.makeText(getActivity(), "招商参加成功!", Toast.LENGTH_SHORT).show();
                                refreshListView.setRefreshing();
                            }else if (sign.equals("6")) {//退出招商
                                Toast.makeText(getActivity(), "退出招商成功！", Toast.LENGTH_LONG).show();
                                refreshListView.setRefreshing();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
