/*
 * Checks the server for a newer app version each time the service is started and, when one exists,
 * opens DialogActivity to ask the user. Answers come back as "dialogback" broadcasts to
 * MyReceiver2, which can start the download, install the file or delete the download folder. The
 * download thread streams the apk to external storage and posts progress to a Handler, which
 * redraws a custom notification and finally opens the install dialog. Calls must run in order:
 * updata sets apkDownloadPath, and initview then sets the notification objects and save paths that
 * the thread, the Handler and installApk read. The service also listens for XMPP events, where
 * only the conflict callback does anything, and on a "beiti" broadcast it clears the saved login
 * and sends the user to the login screen.
 */
package com.lorvemex.djs.xmpp.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.normelor.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.ui.ActHost;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.DialogActivity;
import com.lorvemex.djs.ui.base.IXmppNotify;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.SystemUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.pojo.LocalData;
import com.lorvemex.djs.xmpp.utils.android.net.ALNetworkReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;

public class BackgroundService extends Service implements IXmppNotify {
    Dialog dialog1 = null;
    Dialog dialogqueding = null;
    /**
     * Gets the system connectivity-change broadcasts registered in initService and unregistered in
     * onDestroy.
     */
    private ALNetworkReceiver mConnectionReceiver = new ALNetworkReceiver();
    private MyReceiver1 myReceiver1 = new MyReceiver1();
    private MyReceiver2 myReceiver2 = new MyReceiver2();
    private PreferenceUtils preferences;
    /**
     * These values go in the TYPE extra of DialogActivity intents, and MyReceiver2 switches on the
     * same values, so the two sides must use the same strings.
     */
    public final static String INSTALLAPK = "installApk";
    public final static String LOADAPK = "loadApk";
    public final static String INSTALLAPKCANCLE = "installapkcancle";
    public final static String TYPE = "type";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service only runs through start
        // commands.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // MyReceiver1 writes to this preferences store to blank the saved login.
        preferences = PreferenceUtils.getInstance(getApplicationContext(),
                "LoginPref");
        initService();// 初始化广播
        // Pairs with unRegisterListener in onDestroy, so the manager keeps no reference to a
        // destroyed service.
        XmppEventNotifyManager.getInstence().registerListener(this);
        System.out.println(">>>>>>>>>>>>>serviece的oncerewate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "onStartCommand");
        // The version check runs on every start command, not only on the first creation, so
        // repeated starts can show the update dialog more than once.
        updata();
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not restart the service after killing it; a new
        // version check waits for the next explicit start.
        return START_NOT_STICKY;

    }

    // 提示
    private static void ShowToast(Object obj, Context ctx) {
        Toast.makeText(ctx, obj + "", Toast.LENGTH_SHORT).show();
    }

    // 安装apk
    private void installApk() {
        // saveFileName is set only by initview, so this relies on a LOADAPK download having set up
        // the paths first.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            ShowToast("要安装的文件不存在，请检查路径", getApplicationContext());
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the apk MIME type passes the downloaded file to whichever activity
        // installs packages.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        // A Service is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    // 删除目录及目录下的文件
    public static boolean deleteAllFilesOfDir(File path) {
        if (!path.exists())
            return false;
        if (path.isFile()) {
            path.delete();
            return true;
        }
        File[] files = path.listFiles();
        for (int i = 0; i < files.length; i++) {
            deleteAllFilesOfDir(files[i]);
        }
        path.delete();
        return true;
    }
    private void initService() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, mFilter);
        IntentFilter filter = new IntentFilter("beiti");
        // The two app-specific actions, "beiti" and "dialogback", are handled by MyReceiver1 and
        // MyReceiver2.
        SystemUtils.registerAppReceiver(this, myReceiver1, filter);
        IntentFilter filter1 = new IntentFilter("dialogback");
        SystemUtils.registerAppReceiver(this, myReceiver2, filter1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        // Exceptions from unregistering are caught and printed so that onDestroy does not throw.
        try {
            unregisterReceiver(mConnectionReceiver);
            unregisterReceiver(myReceiver1);
            unregisterReceiver(myReceiver2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState lastState) {
    }

    /**
     * Holds the local version name read during the last successful update check.
     */
    private String version;

    @Override
    public void XmppOnMessageReceipt() {
    }

    @Override
    public void XmppLoginedEvent(LocalData account) {
    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String err) {
    }

    @Override
    public void XmppAuthFailedEvent(String err) {

    }

    @Override
    public void XmppOnConflictEvent() {
        // This is the only XMPP callback here with a body; it shows a long toast when the account
        // is kicked out by a conflicting login.
        Toast.makeText(getApplicationContext(), "账号冲突被踢下线", Toast.LENGTH_LONG).show();
    }



    @Override
    public void XmppOnNewMessageArrivedEvent(com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg, ChatMessage cmsg) {

    }

    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ msg) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ msg) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ msg) {

    }

    @Override
    public void sendGroupQuietBack(IQ msg) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ msg) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ msg) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ msg) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ msg) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ msg) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ msg) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ msg) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ msg) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ msg) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {
    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

    // 版本更新相关
    private String saveFileName;
    /**
     * Folder on external storage set by initview; the download thread creates it and
     * INSTALLAPKCANCLE deletes it with everything in it.
     */
    private String savePath;
    /**
     * Set from the "download" field of the version response in updata; MyReceiver2 and the
     * download thread read it.
     */
    private String apkDownloadPath;

    class MyReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Blanks the five stored login keys, so no saved credentials remain after being
            // kicked.
            preferences.put("Login_uname", "");
            preferences.put("Login_upwd", "");
            preferences.put("uid", "");
            preferences.put("token", "");
            preferences.put("refresh_token", "");
            Intent hostIntent = new Intent(getApplicationContext(),
                    ActHost.class);
            // With CLEAR_TOP, any activities above an existing ActHost are removed before ActHost
            // itself is finished on the next line.
            hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(hostIntent);
            ActHost.instance.finish();
            Intent intent3 = new Intent(getApplicationContext(),
                    ActLogin.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "beiti" extra lets the login screen know it was opened because of a forced
            // logout.
            intent3.putExtra("beiti", "beiti");
            startActivity(intent3);
        }

    }

    // 处理对话框的回调
    class MyReceiver2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The TYPE extra chooses one of three actions; other values, or no extra, do nothing.
            String type = intent.getStringExtra(TYPE);
            if (LOADAPK.equals(type)) {
                // If updata never found a newer version, there is no URL and a LOADAPK answer is
                // ignored.
                if (apkDownloadPath != null) {
                    // initview must run before the thread starts, because it creates nm and nn and
                    // sets the save paths the runnable uses.
                    initview(apkDownloadPath);
                    ShowToast("开始在后台下载新版本", getApplicationContext());
                    view = new RemoteViews(getPackageName(),
                            R.layout.download_progress_state_view);
                    nn.icon = R.drawable.logo;
                    view.setImageViewResource(R.id.download_progress_img,
                            R.drawable.logo);
                    // The network and file I/O run on a new thread, because this method runs on
                    // the main thread.
                    new Thread(mdownApkRunnable).start();// 新开线程下载apk
                }
            } else if (INSTALLAPK.equals(type)) {
                // Removes the progress notification, using the same id, R.drawable.logo, that the
                // Handler passes to notify.
                nm.cancel(R.drawable.logo);
                installApk();
            } else if (INSTALLAPKCANCLE.equals(type)) {
                if (deleteAllFilesOfDir(new File(savePath))) {
                    ShowToast("存放目录和APK已删除", getApplicationContext());
                } else {
                    ShowToast("删除失败，请检查路径，并手动删除",
                            getApplicationContext());
                }
            }
        }

    }

    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;
    private int progress;
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                // Streams the apk into saveFileName and reports progress through mHandler, never
                // touching views from this background thread.
                URL url = new URL(apkDownloadPath);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                Log.e("test", "" + file.exists());
                if (!file.exists()) {
                    Log.e("test1", "" + file.exists());
                    // mkdir creates only the last folder level, so the external storage root must
                    // already exist.
                    file.mkdir();
                    Log.e("test2", "" + file.exists());
                }
                String apkFile = saveFileName;
                Log.e("test3", apkFile);
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;

                byte[] buf = new byte[1024];
                while (true) {
                    // read returns -1 at end of stream, and that -1 is added to count before the
                    // end check. For a 10240-byte file in 1024-byte reads, count ends at 10239 and
                    // the last progress is 99.
                    int numread = is.read(buf);
                    count += numread;

                    progress = (int) (((float) count / length) * 100);

                    // handmsg rises by at most one per read, so the percentage shown can lag
                    // behind. A 10240-byte file read 1024 bytes at a time gives progress values
                    // 10, 20 and so on, but the display climbs only 2, 3, 4 and so on.
                    if (handmsg < progress) {
                        handmsg++;
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }

                    // The end check comes after the progress update and before the write, so a
                    // non-positive count is never passed to fos.write.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("test", e.getMessage());
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so
     * updating the notification and starting activities run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Uses handmsg, not progress, so the bar shows the smoothed value the download
                    // thread counted up to.
                    view.setProgressBar(R.id.download_progressbar, 100,
                            handmsg, false);
                    view.setTextViewText(R.id.download_progress_text, "" + handmsg+"%");
                    nn.contentView = view;
                    // The drawable id doubles as the notification id, so each update replaces the
                    // same notification.
                    nm.notify(R.drawable.logo, nn);
                    super.handleMessage(msg);
                    break;
                case DOWN_OVER:
                    Intent intent = new Intent(BackgroundService.this,
                            DialogActivity.class);
                    // Reuses DialogActivity with the INSTALLAPK type, which MyReceiver2 handles by
                    // cancelling this notification and calling installApk.
                    intent.putExtra(TYPE, INSTALLAPK);
                    intent.putExtra("title", "下载完成");
                    intent.putExtra("message", "确定安装吗?");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
    };

    int num = 1;
    /**
     * The percentage already sent to the Handler; the download thread raises it and the Handler
     * reads it.
     */
    int handmsg = 1;
    private NotificationManager nm = null;
    private Notification nn = null;
    private RemoteViews view = null;
    private void initview(String path) {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nn = new Notification();
        apkDownloadPath = path;
        // The folder and the file name are fixed, so every download overwrites the same file.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/NotificationDemo";
        saveFileName = savePath + "/zmzys.apk";

    }

    private void updata() {
        RequestParams requestParams = new RequestParams();
        // NetTools supplies the device, time and sign values that go with the stored uid and
        // token.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance()
                .getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance()
                .getPerferceMap().get("token"));
        requestParams.put("os", "android");
        HttpRestClient.getHttpHuaShangha(this, "newversion.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        super.onSuccess(response);
                        Logger.d("newversion==" + response.toString());
                        try {
                            // Expects a "data" object holding "new_version" and "download". A
                            // missing key throws JSONException, which is printed, and then no
                            // dialog appears.
                            org.json.JSONObject obj = response
                                    .getJSONObject("data");
                            String new_version = obj.getString("new_version");
                            version = SystemUtils
                                    .getVersionName(BackgroundService.this);
                            // The dialog opens only when the server's version is newer than the
                            // installed version name; otherwise apkDownloadPath keeps its earlier
                            // value.
                            if (SystemUtils.isNewerVersion(new_version, version)) {
                                apkDownloadPath = obj.getString("download");
                                Intent intent = new Intent(
                                        BackgroundService.this,
                                        DialogActivity.class);
                                intent.putExtra(TYPE,
                                        BackgroundService.LOADAPK);
                                intent.putExtra("title", "有更新");
                                intent.putExtra("message", "确定更新吗?");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
