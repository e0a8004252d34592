/*
 * Shows one plaza feed (new, hot or official, chosen by the type argument) as a pull-to-refresh
 * list with paged loading. initView fills the list from the SQLite cache for that type, and
 * initData shows the notification banner and starts a refresh. loadData posts plazalist.action
 * with the current pageNo, then either replaces or extends the list, and caches page-1 results on
 * a worker thread. Results from the send, comment and detail screens reload or patch the list. On
 * the new tab, a broadcast receiver keeps the unread banner and the tab-0 red dot in step.
 */
package com.lorvemex.djs.ui.plaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.NetUtil;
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
import com.lorvemex.djs.adapter.plaza.PlazaListAdapter;
import com.lorvemex.djs.bean.PlazanotifyBean;
import com.lorvemex.djs.bean.plaza.Comment;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.sqlite.SQLitePlazaDBHelper;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.ThreadUtils;
import com.lorvemex.djs.views.AvatarImageView;
import com.lorvemex.djs.utils.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsListFragment extends BaseViewPageFragment {

    private final String TAG = MerchantsListFragment.class.getSimpleName();
    /**
     * These values are used both for the type argument and for the type request parameter.
     * PLAZA_NEW is the only type that shows the notification banner.
     */
    public  static final String PLAZA_NEW="new";
    public  static final String PLAZA_HOT="hot";
    public  static final String PLAZA_OFFICIAL="official";
    public static final String ACTION_RECIVER_MSG = "action.reciver.plazanotify";
    
    /**
     * Result codes matched both here and in MerchantsFragment, which routes each one to a single
     * list.
     */
    public static final  int RESULT_CODE_SEND=101;
    public static final  int RESULT_CODE_COMMENT=102;
    public static final  int RESULT_CODE_DETAIL=103;
    
    protected RelativeLayout msgLayout;
    protected TextView msgContenTextView;
    protected AvatarImageView avatarImageView;
    protected  MsgReciver msgReciver;
    protected PreferenceUtils preferences;
    protected PlazaListAdapter adapter;
    protected List<PlazaBean> list;
    protected SQLitePlazaDBHelper dbHelper;
    protected PullToRefreshListView refreshListView;
    protected String plazaType= PLAZA_NEW;
    /**
     * Next page to request, starting at 1. Pull-down and a successful send reset it to 1, and only
     * a non-empty response advances it.
     */
    protected int pageNo=1;
    /**
     * With mode BOTH the list can be pulled from either end. Pulling down restarts at page 1;
     * pulling up requests the current pageNo, which already points at the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
           pageNo=1;
           loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
           loadData();
        }
    };
    
    /**
     * Image loading keeps running during slow scrolls and pauses only during flings.
     */
    private PauseOnScrollListener pauseOnScrollListener  = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    
    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
    }
  
    @Override
    protected void initData() {
        showNofity();
        // Puts the widget into the refreshing state, which calls refreshListener to load the first
        // page.
        refreshListView.setRefreshing();
    }
    
    protected void loadData(){
        // With no network the refresh indicator is still stopped; otherwise the list would stay in
        // the refreshing state.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.toasts(getActivity(), "无网络连接");
            refreshListView.onRefreshComplete();
            return;
        }
        RequestParams requestParams = new RequestParams();
        // device, time and sign all come from this one map, which is built anew for each request.
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid",MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("type",plazaType);
        requestParams.put("page", ""+pageNo);
        HttpRestClient.postHttpHuaShangha(getActivity(), "plazalist.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                List<PlazaBean> listBeans = new ArrayList<PlazaBean>();
                try {
                    JSONObject mJsonObject = response.getJSONObject("data");
                    Gson gson = new Gson();
                    // Parses data.list into PlazaBean objects. A missing data or list field throws
                    // JSONException, which is caught below and leaves the list unchanged.
                    listBeans = gson.fromJson(mJsonObject.getJSONArray("list").toString(), new TypeToken<List<PlazaBean>>() {}.getType());
                   savePlaza(listBeans);
                    // Example: at pageNo 1, a 20-item response replaces the list and sets pageNo
                    // to 2. A pull-up then asks for page 2; if that comes back empty, the list and
                    // pageNo stay as they are and only the toast shows. An empty page-1 response
                    // clears the list.
                    if(listBeans.size()>0){
                        if(pageNo==1){
                            list.clear();
                        }
                        list.addAll(listBeans);
                        adapter.notifyDataSetChanged();
                        pageNo++;
                    }else{
                        if(pageNo==1){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.toasts(getActivity(), "没有更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(Throwable e, String errorResponse) {
               ToastUtil.toasts(getActivity(), "获取数据失败:"+errorResponse);
               refreshListView.onRefreshComplete(); super.onFailure(e, errorResponse);}
            @Override
            public void onFinish() {
                refreshListView.onRefreshComplete();
            }});
    }
    
    
    /**
     * The write goes to SQLite on a ThreadUtils worker, so the response callback does not wait on
     * the database.
     */
    private void savePlaza( final List<PlazaBean> listBeans){
        ThreadUtils.getInstance().excute(new Runnable() {
            
            @Override
            public void run() {
                if(dbHelper==null){
                    dbHelper = new SQLitePlazaDBHelper(getActivity());
                }
                // The insert happens only if pageNo is 1 at the moment the task runs. Rows are
                // stored under plazaType.
                if(pageNo==1){
                    dbHelper.insertPlaza(listBeans, plazaType);
                }
                
            }
        });
    }
    @Override
    protected void initView() {
        // MerchantsFragment sets this to one of the three PLAZA_ constants, replacing the
        // PLAZA_NEW default. The value is sent with every request and used as the cache key.
        plazaType=getArguments().getString("type");
        list=new ArrayList<PlazaBean>();
        msgLayout = (RelativeLayout) baseView.findViewById(R.id.msgLayout);
        avatarImageView = (AvatarImageView) baseView.findViewById(R.id.avatar);
        msgContenTextView = (TextView) baseView.findViewById(R.id.msg);

        refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent); 
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        // The adapter receives the target fragment (MerchantsFragment) rather than this one,
        // together with the inner ListView.
        adapter=new PlazaListAdapter(getActivity(), getTargetFragment(),refreshListView.getRefreshableView());
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        msgLayout.setOnClickListener(this);
        if(dbHelper==null){
            dbHelper = new SQLitePlazaDBHelper(getActivity());
        }
        // Cached rows for this type show at once. The first successful page-1 load clears and
        // replaces them.
        list.addAll(dbHelper.queryPlaza(plazaType));
        adapter.notifyDataSetChanged();
    }
    
   
    
    @Override
    protected boolean isFristFragment() {
        return PLAZA_NEW.equals(plazaType);
    }
    
    /**
     * Does nothing unless the user is logged in and this is the new tab, so at most the new tab
     * registers a receiver.
     */
    private void showNofity(){
        if (MyApplication.getInstance().isLogined()) {
            if(PLAZA_NEW.equals(plazaType)){
                preferences=PreferenceUtils.getInstance(getActivity(), "LoginPref");
                // A missing flag counts as read, so the banner stays hidden and the tab-0 red dot
                // is dismissed. Otherwise the saved avatar and count fill the banner.
                if(preferences.getBoolean("plaza_notify_isread", true)){
                    msgLayout.setVisibility(View.GONE);
                    ((MerchantsFragment)getTargetFragment()).pagerTabs.dismissRedCircle(0);
                }else{
                    ImageLoader.getInstance().displayImage(preferences.getString("plaza_notify_avatar", ""), avatarImageView);
                    msgContenTextView.setText(preferences.getInt("plaza_notify_number",0)+"条新动态");
                    msgLayout.setVisibility(View.VISIBLE);
                    ((MerchantsFragment)getTargetFragment()).pagerTabs.showRedCircle(0);
                }
                // Registered here and released in onDestroy. msgReciver stays null on the other
                // tabs, which is the condition onDestroy checks.
                msgReciver=new MsgReciver();
                SystemUtils.registerAppReceiver(getActivity(), msgReciver, new IntentFilter(ACTION_RECIVER_MSG));
            }
            
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG,"onActivityResult===="+resultCode);
        switch (resultCode) {
            case RESULT_CODE_SEND:
                // After a new post the list reloads from page 1 and scrolls back to the top.
                pageNo=1;
                loadData();
                refreshListView.getRefreshableView().setSelection(0);
                break;
            case RESULT_CODE_COMMENT:
                Comment comment=null;
                int position=-1;
                // data must carry a comment and a position of at least 0; the default of -1 skips
                // the update. Example: position 2 raises item 2's comment count by one and appends
                // the comment to that item.
                if(data!=null){
                    comment=(Comment) data.getExtras().getSerializable("comment");
                    position=data.getIntExtra("position", -1);
                    if(comment!=null&&position>-1){
                        list.get(position).setCommentcount(list.get(position).getCommentcount()+1);
                        list.get(position).getComments().add(comment);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case RESULT_CODE_DETAIL:
                PlazaBean merchants=null;
                if(data!=null){
                    position=data.getIntExtra("position", -1);
                    // With a merchants extra, the item at position is replaced by the returned
                    // bean. Without one the item is removed, so position 0 with no bean drops the
                    // first row.
                    if (position >= 0) {
                        if (data.getExtras() != null && data.getSerializableExtra("merchants")!= null) {
                            merchants = (PlazaBean) data.getExtras().get("merchants");
                            list.set(position, merchants);
                        } else {
                            list.remove(position);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            default:
                break;
        }
    }
   

    @Override
    protected void click(View view) {
        switch (view.getId()) {
        case R.id.msgLayout:

            startActivity(new Intent().setClass(getActivity(), PlazaNotifyMsgActivity.class));

            break;
        default:
            break;
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() can return null once the fragment is detached, and msgReciver is only set
        // on the new tab, so both are checked before unregistering.
        if(getActivity()!=null&&msgReciver!=null){
            getActivity().unregisterReceiver(msgReciver);
        }
        
    }
    
    /**
     * Updates the banner and the tab-0 red dot from plazanotify broadcasts while the new tab is
     * alive.
     */
    private class MsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, intent.getAction());
            if (ACTION_RECIVER_MSG.equals(intent.getAction())&&PLAZA_NEW.equals(plazaType)) {
                // When isRead is false, the banner shows the bean's avatar, rounded, and its count
                // of new items, and the red dot appears. When isRead is true, both are hidden.
                if (!intent.getExtras().getBoolean("isRead")) {
                    PlazanotifyBean plazanotifyBean = (PlazanotifyBean) intent.getExtras().getSerializable("plazanotify");
                    ImageLoadUtil.getInstance().displayRoundImg(plazanotifyBean.getAvatar(), avatarImageView,11);
                    msgContenTextView.setText(plazanotifyBean.getNumber()+ "条新动态");
                    msgLayout.setVisibility(View.VISIBLE);
                    ((MerchantsFragment)getTargetFragment()).pagerTabs.showRedCircle(0);
                    
                } else {
                    msgLayout.setVisibility(View.GONE);
                    ((MerchantsFragment)getTargetFragment()).pagerTabs.dismissRedCircle(0);
                }
            }
        }
    }
}
