/*
 * Shows friend requests from a list of FriendRequestListBean. Each row has a name line, post text,
 * a rounded avatar, and either an actionable state view or an agreed label. Tapping the state view
 * sends an agree request as an IQ through XmppMSGManager. Tapping the avatar opens the requester's
 * profile. The list is kept by reference, so the caller's changes appear after the adapter is
 * notified.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.ImageLoadUtil;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.FriendRequestListBean;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendRequestAdapter extends BaseAdapter {
    ArrayList<FriendRequestListBean> list;
    Context context;

    public FriendRequestAdapter(ArrayList<FriendRequestListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        // The list must be non-null; its size is read directly.
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendRequestAdapter.ViewHolder vHolder;
        if (convertView != null) {
            vHolder = (FriendRequestAdapter.ViewHolder) convertView.getTag();
        } else {
            vHolder = new FriendRequestAdapter.ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_item_newfriend, (ViewGroup) null);
            vHolder.titleimg = (ImageView) convertView.findViewById(R.id.iv_header);
            vHolder.title = (TextView) convertView.findViewById(R.id.tv_userName);
            vHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            vHolder.tv_agreed = (TextView) convertView.findViewById(R.id.tv_agreed);
            vHolder.content_summary = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(vHolder);
        }

        // An ask of "I" shows tv_state and hides tv_agreed; any other value does the reverse.
        // getAsk must not return null here.
        if (((FriendRequestListBean) this.list.get(position)).getAsk().equals("I")) {
            vHolder.tv_state.setVisibility(View.VISIBLE);
            vHolder.tv_agreed.setVisibility(View.GONE);
        } else {
            vHolder.tv_state.setVisibility(View.GONE);
            vHolder.tv_agreed.setVisibility(View.VISIBLE);
        }

        vHolder.title.setText(((FriendRequestListBean) this.list.get(position)).getName() + " 请求添加你为好友");
        vHolder.content_summary.setText(((FriendRequestListBean) this.list.get(position)).getPost());
        ImageLoadUtil.getInstance().displayRoundImg(((FriendRequestListBean) this.list.get(position)).getAvatar(), vHolder.titleimg, 11);
        vHolder.tv_state.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The IQ is built from the stored "uid" preference suffixed with "@ai", and
                // "sns.ai". The map carries the requester's uid, process "agree" and an empty
                // post.
                IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "sns.ai");
                HashMap<String, String> map = new HashMap();
                // position was captured at bind time; if the list has since shrunk below it, the
                // tap does nothing.
                if (FriendRequestAdapter.this.list.size() > position) {
                    map.put("uid", ((FriendRequestListBean) FriendRequestAdapter.this.list.get(position)).getUid());
                    map.put("process", "agree");
                    map.put("post", "");
                    iq.setMap(map);
                    XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
                }

            }
        });
        vHolder.titleimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the uid is known here, so a UserBean is built from it alone for the profile
                // screen.
                UserBean userBean = new UserBean(((FriendRequestListBean) FriendRequestAdapter.this.list.get(position)).getUid());
                IntentUtils.gotoPersonInfo(FriendRequestAdapter.this.context, userBean);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView titleimg;
        TextView title;
        TextView tv_state;
        TextView tv_agreed;
        TextView content_summary;

        private ViewHolder() {
        }
    }
}
