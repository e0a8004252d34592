/*
 * Screen that shows one user's activities by placing a single MyActivityFragment, given the
 * username from the launching intent, in a JazzyViewPager. The isself extra only chooses the title
 * text, and the own-activities title is used when it is missing. Every touch event is also passed
 * to the registered MyOnTouchListener objects before normal dispatch.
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
import android.widget.Toast;

import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.views.TitleBarView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class MyActivityActivity extends BaseXMPPFragmentActivity{
    /**
     * Pages for the pager adapter; the list is filled in onCreate before the adapter is set, so
     * getCount sees one page.
     */
    ArrayList<Fragment> list = new ArrayList<Fragment>();
    private MyActivityFragment dynamic;
    private JazzyViewPager jviewPager;
    private TitleBarView header;
    private String username;
    /**
     * Stays 1 unless the intent says otherwise; any other value selects the other-user title.
     */
    private int isSelf = 1;
    @Override
    public int getFragContainerId() {
        // Returns 0 here and a null default fragment below to the base class; the content of this
        // screen comes from the pager.
        return 0;
    }

    @Override
    public BaseXMPPFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return "MyActivityActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        // The intent is read first so the fragment's arguments carry the username; it is null if
        // the extra is missing.
        getParam();
        dynamic = new MyActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        dynamic.setArguments(bundle);
        list.add(dynamic);
        setupView();
        jviewPager = (JazzyViewPager) findViewById(R.id.download_jazzyvp);
        jviewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    private void getParam() {
        isSelf = this.getIntent().getIntExtra("isself", 1);
        username = this.getIntent().getStringExtra("username");
    }

    private void setupView() {
        header = (TitleBarView) findViewById(R.id.header);
        header.getRightBtn().setVisibility(View.GONE);
        if (1 != isSelf) {
            header.getCenterTitle().setText("他的活动");
        } else {
            header.getCenterTitle().setText("我的活动");
        }
        header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回
                onBackPressed();
            }
        });
    }
    /**
     * Pager adapter that serves fragments from list by index; the destroyItem and instantiateItem
     * overrides only call through to the base class.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request code 10 is handled, and only a sign of 1 shows a toast.
        if(resultCode == 1) {
            switch (requestCode) {
                case 10:
                    String sign = data.getExtras().getString("sign");
                    if (sign.equals("1")) {//发布成功
                        Toast.makeText(MyActivityActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The 10 is only the initial capacity; more listeners can be added.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees the event before normal dispatch, and their return values
        // are ignored, so none of them can consume it.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Duplicates are allowed: a listener added twice gets each event twice, and each remove
        // call drops one copy.
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
}
