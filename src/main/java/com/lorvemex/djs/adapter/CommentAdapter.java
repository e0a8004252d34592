/*
 * Shows a list of comments, each row with the poster's avatar, name, text and a formatted time,
 * and turns a tap on an avatar into a background POST that looks up that poster's card. getView
 * binds rows through a ViewHolder kept in each view's tag, and the avatar listener passes the
 * row's uid to initialize, which sends the request on the shared thread pool. A successful reply
 * is parsed into a UserBean, stored in the user field, and signalled to the handler as message 0.
 * Error and failure replies are only logged.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.actionParser.PersonageDataParse;
import com.lorvemex.djs.bean.Comments;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, held by reference and read by position, so changes made by the caller show
     * after notifyDataSetChanged; getCount expects it to be non-null.
     */
    private ArrayList<Comments> groupList;

    public CommentAdapter(ArrayList<Comments> groupList, Context context) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        return groupList.size();

    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View container, ViewGroup parent) {
        ViewHolder holder = null;

        // A null container means no recycled row is available, so a new one is inflated and its
        // child views are cached in a ViewHolder tag; later recycled rows then skip findViewById.
        if (container == null) {
            holder = new ViewHolder();

            container = LayoutInflater.from(context).inflate(R.layout.item_select_comment, null);


            holder.iv_header = (ImageView) container.findViewById(R.id.itemselect_iv);
            holder.tv_name = (TextView) container.findViewById(R.id.itemselect_ti);
            holder.tv_harmas = (TextView) container.findViewById(R.id.itemselect_ti2);
            holder.tv_num = (TextView) container.findViewById(R.id.itemselect_ti3);
            container.setTag(holder);
        } else {
            holder = (ViewHolder) container.getTag();
        }

        final Comments group = groupList.get(position);


        ImageLoader.getInstance().displayImage(group.getAvatar(), holder.iv_header);


        // A new listener is set on every bind, so a recycled avatar always opens the card of the
        // comment it now shows, not the one it was first bound to.
        holder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialize(String.valueOf(group.getUid()));
            }
        });


        holder.tv_name.setText(group.getName());
        holder.tv_harmas.setText(group.getContent());
        // Long.valueOf throws NumberFormatException unless the datetime is a whole-number string,
        // so every comment must carry a numeric datetime; DateTimeUtils.getTime turns it into the
        // displayed text.
        long time_long = Long.valueOf(group.getDatetime());
        String timeString = DateTimeUtils.getTime(time_long);
        holder.tv_num.setText(timeString);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return container;
    }

    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_name, tv_harmas, tv_num;
    }

    /**
     * Holds the request last started by initialize; each avatar tap replaces it with a new one.
     */
    private AsyncHttpPost httpPost;
    private UserBean user;

    /**
     * Receives message 0 after a successful lookup; a Handler built with no arguments is bound to
     * the looper of the thread that creates the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Builds the lookup for uid from the signed-in user's uid and token in the preference map, the
     * person to look up as searchperson, and the common base parameters, then posts them to the
     * searchvcard.action URL to be parsed by PersonageDataParse.
     */
    private void initialize(String uid) {

        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();

        // A missing key in the preference map passes null as the value.
        requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
        requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
        requestparam.add(new RequestParameter("searchperson", uid));
        requestparam.addAll(NetTools.getRequestBaseParams(context));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context, new PersonageDataParse(), NetTools.makeUrl("searchvcard.action"), requestparam, new RequestResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                System.out.println("数据获取成功");
                Dlog.i("info", "FraSimplenessPersonal success==" + obj.toString());
                // The cast relies on the parser returning a UserBean; any other type throws
                // ClassCastException inside the callback.
                user = (UserBean) obj;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Object errorObj) {
                Dlog.i("info", "FraSimplenessPersonal error==" + errorObj.toString());
            }

            @Override
            public void onFail(Exception e) {
                Dlog.i("info", "FraSimplenessPersonal fail==" + e.toString());
            }
        });
        // The request runs on the shared pool, so initialize returns at once and the callbacks
        // arrive later.
        DefaultThreadPool.getInstance().execute(httpPost);
    }
}
