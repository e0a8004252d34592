/*
 * Application singleton that sets up push, the file cache and image loading at startup, then acts
 * as the app-wide hub for the logged-in user's data. User fields live in the "LoginPref"
 * preference store. onCreate opens that store, and most methods read or write it, so they need
 * onCreate to have run first; isLogined opens the store itself if it is still null. Other screens
 * learn about unread messages, lottery results, plaza notices and contact changes through
 * broadcasts sent from here. tongzhi keeps a single status-bar notification under one fixed id,
 * while payment types and the address are held in memory only.
 */
package com.lorvemex.djs;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.normelor.base.BaseApplication;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.ImageLoadUtil;
import com.normelor.base.util.Logger;
import com.garmenia.fundation.DefaultThreadPool;
import com.lorvemex.djs.bean.PlazanotifyBean;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.order.AddressBean;
import com.lorvemex.djs.bean.order.PayType;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends BaseApplication {

    /**
     * 当前用户nickname,密码
     */
    private String uname;
    private String upwd;
    private String uid;
    private String token;
    /**
     * Null until onCreate or isLogined opens the "LoginPref" store.
     */
    private PreferenceUtils preferences;
    private static MyApplication instance = null;
    private UserBean userBean;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;
    private AddressBean addressBean;
    private List<PayType> payType;

    public boolean isActive = true;
    public long inBackTime = 0;
    /** Groups with offline messages still on the server: group id to "true". */
    public Map<String, String> offlineGroup_map = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        FileCacheUtil.init("DJS");
        ImageLoadUtil.init(this);
        if (preferences == null) {
            preferences = PreferenceUtils.getInstance(
                    getApplicationContext(), "LoginPref");
        }
        // Assigned last, so getInstance returns null until onCreate has finished the setup above.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Built from preferences on the first call and cached after that, so later preference writes
     * reach it only through setUserBean. Missing keys give empty strings.
     */
    public UserBean getUserBean() {
        if (userBean == null) {
            userBean = new UserBean();
            String username = preferences.getString("Login_nickname", "");
            String smallhead = preferences.getString("smallhead", "");
            String uid = preferences.getString("uid", "");
            String medal = preferences.getString("medal", "");
            userBean.setSmallavatar(smallhead);
            userBean.setMedal(medal);
            userBean.setUid(uid);
            userBean.setName(username);
        }
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * 获取存储在SharedPreferences中的用户信息
     *
     */
    public Map<String, String> getPerferceMap() {
        uname = preferences.getString("Login_uname", "");
        upwd = preferences.getString("Login_upwd", "");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        String nickName = preferences.getString("Login_nickname", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("uname", uname);
        map.put("upwd", upwd);
        map.put("uid", uid);
        map.put("token", token);
        map.put("nickname", nickName);
        return map;
    }

    /**
     * 清除所有用户信息
     *
     */
    public void clearUserPref() {
        // Each key is set to an empty string rather than removed; isLogined returns false
        // afterwards because uid becomes empty. The in-memory fields and the cached user bean are
        // not changed here.
        preferences.put("Login_uname", "");
        preferences.put("Login_upwd", "");
        preferences.put("uid", "");
        preferences.put("token", "");
        preferences.put("smallhead", "");
        preferences.put("Login_nickname", "");
        preferences.put("medal", "");
        preferences.put("refresh_token", "");
    }

    public boolean isLogined() {
        if (preferences == null) {
            preferences = PreferenceUtils.getInstance(
                    getApplicationContext(), "LoginPref");
        }
        // Reads uid fresh on each call and also stores it in the uid field; any non-empty uid
        // counts as logged in.
        uid = preferences.getString("uid", "");
        return !TextUtils.isEmpty(uid);
    }

    public void beiti() {
        // Sends a broadcast with action "beiti" and no extras; only receivers registered for that
        // action react. beishan does the same with action "beishan".
        Intent perference = new Intent();
        perference.setAction("beiti");
        this.sendBroadcast(perference);
    }

    public void beishan() {
        Intent perference = new Intent();
        perference.setAction("beishan");
        this.sendBroadcast(perference);
    }

    /**
     * 发送未读消息广播
     *
     */
    public void isnoread() {
        Intent perference = new Intent();
        // isnoreadquanzi sends the same action and value plus a "cicle" extra, which is how a
        // receiver tells the two broadcasts apart.
        perference.putExtra("isnoread", "3");
        perference.setAction("isnoread");
        this.sendBroadcast(perference);
    }

    /**
     * 朋友圈没有读取
     *
     */
    public void isnoreadquanzi() {
        Intent perference = new Intent();
        perference.putExtra("isnoread", "3");
        perference.putExtra("cicle", "cicle");
        perference.setAction("isnoread");
        this.sendBroadcast(perference);
    }

    /**
     * 标记好友有未读
     *
     */
    public void isnoreadpreferences() {
        // The redfriend and redcicle flags hold "1" for unread and "0" for read; this sets the
        // same value as noreadpreferencesfriend.
        preferences.put("redfriend", "1");
    }

    /**
     * 朋友圈标记为已读
     *
     */
    public void noreadpreferences() {
        preferences.put("redcicle", "0");
    }

    /**
     * 读取了好友圈里面的
     *
     */
    public void readpreferencesfriend() {
        preferences.put("redfriend", "0");
    }

    /**
     * 未读取新消息
     *
     */
    public void noreadpreferencesfriend() {
        preferences.put("redfriend", "1");
    }

    /**
     * 如果里面不读，朋友圈为1=有未读消息
     *
     */
    public void noreadpreferencescicle() {
        Logger.d(TAG, "noreadpreferencescicle");
        preferences.put("redcicle", "1");
    }

    public void isplazanotify(PlazanotifyBean plazanotifyBean, boolean flag) {
        // Avatar and number are saved only when flag is false, so plazanotifyBean must be non-null
        // then. A read notice leaves the last unread details stored. The bean and the flag are
        // broadcast either way.
        preferences.put("plaza_notify_isread", flag);
        if (!flag) {
            preferences.put("plaza_notify_avatar", plazanotifyBean.getAvatar());
            preferences.put("plaza_notify_number", plazanotifyBean.getNumber());
        }
        Intent perference = new Intent();
        perference.putExtra("plazanotify", plazanotifyBean);
        perference.putExtra("isRead", flag);
        perference.setAction("action.reciver.plazanotify");
        this.sendBroadcast(perference);
    }

    /**
     * 发送抽奖结果广播
     *
     */
    public void lottery(String win, String title, String desc) {
        Intent perference = new Intent();
        // Each argument travels as a string extra under its own name.
        perference.putExtra("win", win);
        perference.putExtra("title", title);
        perference.putExtra("desc", desc);

        perference.setAction("lottery");
        this.sendBroadcast(perference);
    }

    /**
     * 通知刷新联系人列表
     *
     */
    public void upcontactslist() {
        Intent intent = new Intent();
        intent.setAction("upcontactslist");
        getApplicationContext().sendBroadcast(intent);
    }

    public void tongzhi(String title, String name) {
        // Nothing is shown when set_have_notify is false; it defaults to true. A previous
        // notification is cancelled by its fixed id before the new one is posted, so at most one
        // stays visible. title becomes the expanded text and name the ticker.
        boolean is = preferences.getBoolean("set_have_notify", true);
        if (is) {
            if (notification == null) {
                addNotification(title, name);
            } else {
                manager.cancel(R.drawable.logo);
                addNotification(title, name);
            }
        }
    }

    /**
     * Both stay null until the first addNotification call; tongzhi treats a non-null notification
     * as a sign that one may be showing.
     */
    NotificationManager manager;
    Notification notification;

    private void addNotification(String title, String name) {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.logo;// 图标
        notification.tickerText = name;// 内容
        // This reads the same preference tongzhi already checked, so the sound is always set when
        // called from tongzhi.
        boolean isNotify = preferences.getBoolean("set_have_notify", true);// 提示音
        if (isNotify) {
            notification.defaults = Notification.DEFAULT_SOUND;// 声音
            notification.audioStreamType = Notification.STREAM_DEFAULT;
        }
        // 下拉显示的内容
        Intent intent = new Intent(getApplicationContext(), ActHost.class);
        intent.putExtra("islogin", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // FLAG_ONE_SHOT makes the pending intent usable once; FLAG_AUTO_CANCEL, set above, removes
        // the notification when it is tapped.
        PendingIntent pendingInt = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notification.contentIntent = pendingInt;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, "消息通知");
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, title);
        // The logo resource id doubles as the notification id, which matches the cancel call in
        // tongzhi.
        manager.notify(R.drawable.logo, notification);

    }

    /**
     * <p>
     * Description: 判断是否在后台运行
     * </p>
     *
     */
    public boolean isBackground(Context context) {
        // Stops at the first process whose name equals the package name. Only
        // IMPORTANCE_BACKGROUND counts as background, so other importance levels return false, and
        // so does finding no matching process.
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfoList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : mRunningAppProcessInfoList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackground = true;
                    Log.i("后台", processInfo.processName);
                } else {
                    Log.i("前台", processInfo.processName);
                    isBackground = false;
                }
                break;
            }
        }
        return isBackground;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory and termination both shut down the shared thread pool.
        DefaultThreadPool.shutdown();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DefaultThreadPool.shutdown();
    }

    @Override
    public int getBackgroundColor() {
        // Returns a resource id, not a color value.
        return R.color.title_bg_color;
    }

    public List<PayType> getPayType() {
        // Payment types and the address are kept only in memory and are lost when the process
        // ends.
        return payType;
    }

    public void setPayType(List<PayType> payType) {
        this.payType = payType;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }
}
