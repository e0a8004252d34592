/*
 * Single-chat screen that shows a FragChart for the user in the "toChatUser" extra, under a title
 * bar whose right button opens ActPersonalChatSet for that user. Every touch event goes to each
 * registered MyOnTouchListener before normal dispatch. Back marks the chat's messages as read
 * before leaving.
 */
package com.lorvemex.djs.ui.chat.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;
import com.lorvemex.djs.views.TitleBarView;

import java.util.ArrayList;

public class ChartActivity extends BaseXMPPFragmentActivity {

    public static final String CAMERO_TEMP = "camero_pic_temp";

    private UserBean toChatUser;

    private TitleBarView headerview;
    private String fromActivity;
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    @Override
    public int getFragContainerId() {
        return R.id.frag_content;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }

    /**
     * Both extras are read here, so toChatUser and fromActivity are only set once this method has
     * been called. The same UserBean is handed to FragChart as its "toChatUser" argument.
     */
    @Override
    public BaseXMPPFragment getDefaultFragment() {
        fromActivity = getIntent().getStringExtra("fromActivity");
        toChatUser = (UserBean) getIntent().getSerializableExtra("toChatUser");

        Bundle bundle = new Bundle();
        bundle.putSerializable("toChatUser", toChatUser);

        BaseXMPPFragment frag = new FragChart();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_base_title);

        headerview = (TitleBarView) this.findViewById(R.id.header);
        // toChatUser is only assigned in getDefaultFragment, so this line needs that method to
        // have run already; otherwise toChatUser is null here.
        headerview.getCenterTitle().setText(toChatUser.getName());
        headerview.getRightBtn().setVisibility(View.VISIBLE);
        headerview.getRightBtn().setText("聊天设置");
        headerview.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
        headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        headerview.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChartActivity.this, ActPersonalChatSet.class);
                intent.putExtra("user", toChatUser);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees every event, but its return value is ignored, and the event always
        // continues to super.dispatchTouchEvent.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    @Override
    public void onBackPressed() {
        sqliteDBService.setChatMessageIsReadByChatMessage(toChatUser);
        // When fromActivity is "ActLogin", back starts ActHost as a new task and clears the old
        // one instead of using default back handling. A null or any other value takes the normal
        // path.
        if (fromActivity != null && fromActivity.equals("ActLogin")) {
            Intent intent = new Intent(ChartActivity.this, ActHost.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }
}
