/*
 * Shows the activity list for one activity type in a JazzyViewPager. The pager holds a single
 * FraActivityDynamic page. onCreate gets that fragment, passes the "activity_type" extra to it and
 * sets the title bar from that type. The right button opens ActIssueActivity for a result, or the
 * login page when no user is logged in, and the result is handed to the same fragment. Before
 * normal dispatch, every touch event is also sent to the listeners that registered here.
 */
package com.lorvemex.djs.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.views.TitleBarView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * 活动
 */
public class ActActivitylist extends BaseXMPPFragmentActivity {

    /**
     * The only page in the pager and the receiver of every onActivityResult call, so it must be
     * the same instance the adapter returns.
     */
    private FraActivityDynamic dynamic;
    private TitleBarView header;
    private String activityType;
    private JazzyViewPager jviewPager;
    /**
     * Backing list for MyAdapter, whose position indexes it. onCreate adds one fragment, so the
     * count is 1.
     */
    ArrayList<Fragment> list = new ArrayList<Fragment>();

    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public BaseXMPPFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return "ActSelectActivity";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_activity);
        // The same fragment instance is paged and receives onActivityResult, so it must be created
        // or found again after recreation before setupView and the adapter.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.download_jazzyvp);
        if (restored instanceof FraActivityDynamic) {
            this.dynamic = (FraActivityDynamic) restored;
        } else {
            this.dynamic=new FraActivityDynamic();
        }
        this.activityType = getIntent().getStringExtra("activity_type");
        Bundle b = new Bundle();
        // A null or empty type leaves the bundle empty, so the fragment gets no "activity_type"
        // key.
        if (activityType != null && !"".equals(activityType)) {
            b.putString("activity_type", activityType);
        }
        // A fragment restored from saved state keeps the arguments it already had. Only a new
        // instance gets the bundle.
        if (this.dynamic != restored) {
            this.dynamic.setArguments(b);
        }
        this.list.add(this.dynamic);
        // Must run after activityType is read, because the title and right button depend on it.
        setupView();
        jviewPager=(JazzyViewPager)findViewById(R.id.download_jazzyvp);
        jviewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    private void setupView() {
        header = (TitleBarView) findViewById(R.id.header);
        header.getRightBtn().setText("发活动");
        String txt = "招商活动";
        // Any type other than G, C or O, null included, keeps the default title "招商活动" and leaves
        // the right button as the layout set it.
        if ("G".equals(activityType)) {
            txt = "线下招商";
            header.getRightBtn().setVisibility(View.GONE);
        } else if ("C".equals(activityType)) {
            txt = "招商活动";
            header.getRightBtn().setVisibility(View.VISIBLE);
        }else if ("O".equals(activityType)) {
            txt = "近期活动";
            header.getRightBtn().setVisibility(View.VISIBLE);
        }
        header.getCenterTitle().setText(txt);

        header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if (MyApplication.getInstance().isLogined()) {
                    Intent intent = new Intent(ActActivitylist.this,
                            ActIssueActivity.class);
                    intent.putExtra("activity_type", activityType);
                    // The issue screen gets the same type as this list. Its result comes back with
                    // request code 10 and is passed on to the list fragment.
                    ActActivitylist.this.startActivityForResult(intent, 10);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    // 去登录页面
                    IntentUtils.gotoLogin(ActActivitylist.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将返回结果直接交给活动列表Fragment处理
        dynamic.onActivityResult(requestCode, resultCode, data);
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            return obj;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than a new one, so the pager's page is the same
            // object as dynamic.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
    /**
     * 10 is only the starting capacity. Listeners are kept in the order they registered.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<ActActivitylist.MyOnTouchListener>(
            10);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener's boolean return is ignored. The event always goes on to
        // super.dispatchTouchEvent as well.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    /**
     * No duplicate check: a listener added twice is called twice for each event.
     */
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice must be removed twice.
     */
    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
}
