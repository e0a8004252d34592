/*
 * Shows another user's profile header and a two-tab pager, and lets the viewer add that user as a
 * friend or start a chat. onCreate reads the UserBean from the intent, binds views, then queues a
 * searchvcard.action request on DefaultThreadPool. MinePersonParse turns the response into a
 * UserBean that replaces the one from the intent. On success, the add-friend and send-message
 * click handlers are attached. Then, on the main looper, the name, gender icon, avatar, button
 * visibility and pager fragments are set up. Errors and failures only show a toast through
 * handler.
 */
package com.lorvemex.djs.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.astuetz.PagerSlidingTabStrip;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.MinePersonParse;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.base.BaseCommonFragment;
import com.lorvemex.djs.ui.base.BaseCommonFragmentActivity;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.ui.find.ActAddFriend;
import com.lorvemex.djs.ui.personal.son_page.MyPlazaFragment;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseCommonFragmentActivity implements View.OnClickListener {
    private ImageView ivGender;
    private TextView tvMakeFriend;
    private ImageView tvSendMsg;
    private TextView tvName;
    private ImageView circleAvatar;
    private Button ivBack;
    /**
     * Uid is the viewed user's id from the intent, while uid below is the signed-in user's id from
     * LoginPref; comparing the two detects the viewer's own profile.
     */
    private String Uid;
    private DisplayImageOptions options;
    private UserBean userBean;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * thread.
     */
    private Handler handler = new Handler();
    private AsyncHttpPost httpPost;
    private List<RequestParameter> requestparam;

    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerTabs; //tab

    /**
     * Filled only in the success callback, in the same order as titles.
     */
    private ArrayList<Fragment> fragments;
    private MyViewPagerAdapter viewPagerAdapter;
    private PreferenceUtils preferences;
    private String uid;
    private String token;

    /**
     * Tab titles paired by index with fragments: the first with PersonDataFragment, the second
     * with MyPlazaFragment.
     */
    private String[] titles = new String[]{"资料","动态"};

    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public BaseCommonFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        getParam();
        initializeView();
        httpRequest();

        // Read only inside the success runnable for the avatar; an empty URI, loading and failure
        // all show the same circular placeholder.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar_circle)
                .showImageOnLoading(R.drawable.default_avatar_circle)
                .showImageOnFail(R.drawable.default_avatar_circle).build();
    }

    private void getParam() {
        // The intent must carry a UserBean under user, as FragmentByNearPerson sends it; without
        // one, getUid throws NullPointerException.
        userBean = (UserBean) getIntent().getSerializableExtra("user");
        Uid = userBean.getUid();
        Logger.e(TAG, "Uid=" + Uid+"   jid="+userBean.getJid());

        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");

    }

    private void initializeView() {
        fragments = new ArrayList<Fragment>();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // ViewPager raises any limit below 1 to 1, so one page on each side stays loaded.
        viewPager.setOffscreenPageLimit(0);
        pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tvMakeFriend = (TextView) findViewById(R.id.tv_info_make_friend);
        tvName = (TextView) findViewById(R.id.tv_info_name);
        tvSendMsg = (ImageView) findViewById(R.id.send_message);
        ivGender = (ImageView) findViewById(R.id.iv_info_gender);
        ivBack = (Button) findViewById(R.id.iv_info_back);
        circleAvatar = (CircleImageView) findViewById(R.id.circle_iv_info_avatar);


        // Only the back button gets its listener here; add-friend and send-message stay inert
        // until the profile request succeeds.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info_back:
                finish();
                break;
            case R.id.tv_info_make_friend:
                Intent intentM = new Intent(this, ActAddFriend.class);
                intentM.putExtra("user", userBean);
                startActivity(intentM);
                break;
            case R.id.send_message:
                // A signed-in user opens the chat with the viewed user under toChatUser; otherwise
                // the login screen opens with finish set to true.
                if(MyApplication.getInstance().isLogined()){
                    Intent intentS = new Intent(this, ChartActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toChatUser", userBean);
                    intentS.putExtras(bundle);
                    startActivity(intentS);
                }else{
                    Intent intentL = new Intent(this, ActLogin.class);
                    intentL.putExtra("finish", true);
                    startActivity(intentL);
                }


                break;
        }
    }





    private void httpRequest() {
        // searchperson names the profile to fetch, while uid and token identify the viewer;
        // NetTools adds the shared base parameters.
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("searchperson", userBean.getUid()));

        requestparam.addAll(NetTools.getRequestBaseParams(this));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                this, new MinePersonParse(),
                NetTools.makeUrl("searchvcard.action"), requestparam,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(final Object result) {
                        Dlog.i("isme", "PersonInfoActivity success==" + result.toString());
                        // From here on userBean is the parsed response, so later clicks and the
                        // pager fragments use it rather than the intent's bean.
                        userBean = (UserBean) result;
                        tvMakeFriend.setOnClickListener(PersonInfoActivity.this);
                        tvSendMsg.setOnClickListener(PersonInfoActivity.this);
                        // All view updates below are posted to the main looper, so they run on the
                        // UI thread whatever thread delivers this callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {

                                tvName.setText(userBean.getName());

                                // Either "male" in any letter case or 男 picks the male icon; any
                                // other value, including null, shows the female icon.
                                if ("male".equalsIgnoreCase(userBean.getSex()) || "男".equals(userBean.getSex())) {
                                    ivGender.setImageResource(R.drawable.icon_male);
                                } else {
                                    ivGender.setImageResource(R.drawable.icon_female);
                                }

                                ImageLoader.getInstance().displayImage(userBean.getLargeavatar(), circleAvatar, options);

                                /* 0表示陌生人，1表示好友 */
                                if(userBean.getIsfriend()==0){
                                    // For a stranger, the add-friend button is hidden on the
                                    // viewer's own profile or when the viewer is a service
                                    // account, and shown otherwise; friends never see it.
                                    if(uid!=null&&Uid!=null&&uid.equals(Uid)){
                                        tvMakeFriend.setVisibility(View.GONE);
                                    }else if(MyApplication.getInstance().getUserBean().getIsservice()==1){
                                        tvMakeFriend.setVisibility(View.GONE);
                                    }else{
                                        tvMakeFriend.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    tvMakeFriend.setVisibility(View.GONE);
                                }

                                /**
                                 * 服务账号，不能添加好友
                                 */
                                if(userBean.getIsservice()==1||MyApplication.getInstance().getUserBean().getIsservice()==1){
                                    // This overrides the choice above: for example, a stranger who
                                    // is a service account ends with the button GONE even though
                                    // the stranger branch made it VISIBLE.
                                    tvMakeFriend.setVisibility(View.GONE);
                                }
                                // Send-message is forced visible only for service accounts; for
                                // other users it keeps whatever visibility the layout gives it.
                                if(userBean.getIsservice()==1){
                                    tvSendMsg.setVisibility(View.VISIBLE);
                                }

                                // The data tab receives the whole bean, while the posts tab gets
                                // only the uid plus type search.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("user", userBean);
                                PersonDataFragment personDataFragment=new PersonDataFragment();
                                personDataFragment.setArguments(bundle);

                                MyPlazaFragment myPlazaFragment=new MyPlazaFragment();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("userid",userBean.getUid() );
                                bundle1.putString("type","search");
                                myPlazaFragment.setArguments(bundle1);

                                fragments.add(personDataFragment);
                                fragments.add(myPlazaFragment);

                                // The adapter is set only once both fragments are in the list, and
                                // the tab strip is bound with setViewPager after the adapter
                                // exists so it can read the titles.
                                viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
                                pagerTabs.setTextColorResource(R.color.gray);
                                pagerTabs.setSelectedTextColorResource(R.color.title_bg_color);
                                pagerTabs.setUnderlineHeight(1);
                                pagerTabs.setViewPager(viewPager);
                                pagerTabs.setShouldExpand(true);
                                pagerTabs.setAllCaps(false);
                                pagerTabs.setOnPageChangeListener(onPageChangeListener);

                            }
                        });
                    }

                    @Override
                    public void onError(Object result) {
                        Dlog.i("info", "PersonInfoActivity error==" + result.toString());
                        // Errors only toast; the header keeps its layout defaults and the pager
                        // stays empty.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toasts(getApplicationContext(),"获取个人信息失败");
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "PersonInfoActivity fail==" + e.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toasts(getApplicationContext(),"获取个人信息失败");
                            }
                        });
                    }
                });

        // The request runs on the shared pool, so onCreate returns before any response.
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener= new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment instances; FragmentPagerAdapter calls this only when the
            // FragmentManager has no fragment for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Size of fragments, which is 2 after a successful load; the null check covers an
            // unset list.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so the fragment count must not exceed its two entries.
            return titles[position];
        }

    }
}
