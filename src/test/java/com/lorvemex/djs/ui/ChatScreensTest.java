/*
 * Tests the message list, one-to-one chat, contacts and friend requests against a chat server
 * started on a free port with two accounts. Ann signs in through XmppMSGManager. Bob signs in
 * through a bare XmppProtocol whose listener is a dynamic proxy, and the proxy records each
 * callback in bobCalls so the tests can wait for what reached him. Each test resets the local
 * database and seeds Bob as a contact. receivedFromBob writes past messages straight into that
 * database. Most screens are reached from ActHost's message tab, and tearDown signs both users out
 * before stopping the server.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.ContactsAdapter;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.ui.chat.single.ActPersonalChatSet;
import com.lorvemex.djs.ui.chat.single.CantactListActivity;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.ui.chat.single.FragChart;
import com.lorvemex.djs.ui.personal.ActNewFriend;
import com.lorvemex.djs.views.TitleBarView;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppListener;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppProtocol;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ChatServer;

/**
 * Conversations, one-to-one chat, contacts and new friends, as user u1 (Ann) on the app with Bob
 * (u2) on a plain protocol client, through the backend and chat server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends BackendTestBase {

    private ChatServer chat;
    private XmppProtocol bob;
    /**
     * Each entry is {method name, argument array}. The protocol's thread adds entries, and the
     * test thread drains them through bobAwait or awaitBobMessage.
     */
    private final LinkedBlockingQueue<Object[]> bobCalls = new LinkedBlockingQueue<Object[]>();

    @Before
    public void setUp() throws Exception {
        login.put("uid", "u1");
        login.put("token", "t1");
        login.put("Login_nickname", "Ann");
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        users.put("u2", "t2");
        // Port 0 lets the server pick a free port. xmppData reads it back through getPort, so the
        // server must be started first.
        chat = new ChatServer(0, users).start();
        // Clears the notifier and the database so listeners and rows from an earlier test don't
        // carry over.
        XmppEventNotifyManager.clear();
        SQLiteDBService.clear();
        // Sets the login user before getInstence is used for saves.
        SQLiteDBService.initLoginUserId("u1");
        UserBean contact = new UserBean("u2");
        contact.setName("Bob");
        SQLiteDBService.getInstence().saveUserBean(contact);

        XmppMSGManager.getInstence().xmppLogin(MyApplication.getInstance(), xmppData("u1", "t1"));
        XmppListener listener = (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(),
                new Class<?>[] {XmppListener.class}, (proxy, method, args) -> {
                    bobCalls.add(new Object[] {method.getName(), args});
                    return null;
                });
        bob = new XmppProtocol(MyApplication.getInstance(), xmppData("u2", "t2"), listener);
        bob.start();
        // Waits for Bob's authentication and then for Ann's login, so every test starts with both
        // users online.
        bobAwait("onJxaAuth");
        await(() -> XmppMSGManager.getInstence().isLogined());
    }

    @After
    public void tearDown() {
        // Ann signs out first, then Bob, and the server stops last, so both clients leave while it
        // still runs.
        XmppMSGManager.getInstence().xmppLogOff();
        bob.logoff();
        chat.stop();
    }

    private XmppData xmppData(String uid, String token) {
        XmppData xd = new XmppData("127.0.0.1", String.valueOf(chat.getPort()), "ai", 50);
        xd.setUsername(uid);
        xd.setToken(token);
        xd.setDevInfo(new DeviceInfo());
        return xd;
    }

    /** The arguments of Bob's next call of this listener method, passing over other calls. */
    private Object[] bobAwait(String method) throws InterruptedException {
        // The 5-second limit covers the whole search, and each poll waits only for the time left.
        // Calls to other methods are taken off the queue and dropped, so a later bobAwait cannot
        // find them.
        long end = System.currentTimeMillis() + 5000;
        Object[] call;
        while ((call = bobCalls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (call[0].equals(method)) {
                return (Object[]) call[1];
            }
        }
        throw new AssertionError("no " + method);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages Bob sent to Ann before she opened the app. */
    private void receivedFromBob(String... texts) {
        UserBean bobBean = SQLiteDBService.getInstence().getUserBeanByUseruId("u2");
        // Times start a minute before now and rise by 1 ms per message, so "one" gets t and "two"
        // gets t+1, and the last text given is the newest.
        long time = System.currentTimeMillis() - 60000;
        for (String text : texts) {
            ChatMessage msg = new ChatMessage("u2@ai", "u1@ai", text, time++, MessageType.TEXT_MSG,
                    "", null, false, true);
            SQLiteDBService.getInstence().saveChatMessage(msg, bobBean);
        }
    }

    private static ListView conversations(ActHost host) {
        // Idles the main looper after the click so the message list is built before it is read.
        OrderTestBase.tab(host, "消息").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (ListView) host.findViewById(R.id.lv_sMessageList);
    }

    @Test
    public void conversationsShowTheirUnreadCounts() throws Exception {
        receivedFromBob("one", "two");
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        ListView list = conversations(host);
        // Two messages from the same sender give one conversation row, showing the newest text and
        // an unread count of 2.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("two", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        TextView unread = (TextView) row.findViewById(R.id.tv_messagenumble);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.emptyText).getVisibility());
    }

    private ChartActivity openChatWithBob() throws Exception {
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        ListView list = conversations(host);
        list.performItemClick(null, 0, 0);
        Intent open = next(host);
        assertEquals(ChartActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChartActivity.class, open).setup().get();
    }

    @Test
    public void aRecreatedChatShowsOneChat() throws Exception {
        receivedFromBob("hi");
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        conversations(host).performItemClick(null, 0, 0);
        ActivityController<ChartActivity> chart = Robolectric.buildActivity(ChartActivity.class, next(host)).setup();
        // Destroys and rebuilds the activity. frag_content must then hold a single child, with no
        // second copy of the chat.
        chart.recreate();
        assertEquals("Bob", ((TitleBarView) chart.get().findViewById(R.id.header)).getCenterTitle().getText().toString());
        assertEquals(1, ((ViewGroup) chart.get().findViewById(R.id.frag_content)).getChildCount());
    }

    private static ListView chatList(FragmentActivity chart) {
        // The pull-to-refresh view wraps the real ListView. Its adapter counts header and footer
        // views, which the tests subtract.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) chart.findViewById(R.id.chartListView))
                .getRefreshableView();
    }

    private static void touch(Activity activity, int action, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches 2 pixels inside the view's top-left corner. The event goes through the activity,
        // so it travels the window's normal dispatch path.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + 2, at[1] + 2, 0);
        activity.dispatchTouchEvent(event);
    }

    @Test
    public void chatSendsTextPictureAndVoiceAndReceives() throws Exception {
        receivedFromBob("hello Ann");
        ChartActivity chart = openChatWithBob();
        ListView list = chatList(chart);
        // Only "hello Ann" is present at the start.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        ((EditText) chart.findViewById(R.id.et_content)).setText("hi Bob");
        chart.findViewById(R.id.btn_send).performClick();
        Message text = (Message) bobAwait("onJxaMessageEvent")[0];
        assertEquals("hi Bob", text.getBody());

        File picture = tmp.newFile("p.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Fragment frag = chart.getSupportFragmentManager().findFragmentById(R.id.frag_content);
        // Calls the fragment's result handler directly with a file uri, so no camera or picker is
        // involved.
        frag.onActivityResult(FragChart.RESULTCODE_TEKEPICTURE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Message image = (Message) awaitBobMessage();
        assertEquals(MessageType.IMAGE_MSG, image.getType());
        // The image is uploaded to the backend's files path before the message is sent.
        assertTrue(image.getImageUrl().startsWith("http://127.0.0.1:9090/files/"));

        chart.findViewById(R.id.btn_voice).performClick();
        View speak = chart.findViewById(R.id.btn_presstospeak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        touch(chart, MotionEvent.ACTION_DOWN, speak);
        // Holding for 1100 ms produces a voice message of duration 1.
        // voiceShorterThanASecondIsNotSent shows that a press released at once is not sent.
        Thread.sleep(1100);
        touch(chart, MotionEvent.ACTION_UP, speak);
        Message voice = (Message) awaitBobMessage();
        assertEquals(MessageType.Voice_MSG, voice.getType());
        assertEquals(1, voice.getDuration());
        assertTrue(voice.getVoiceUrl().startsWith("http://127.0.0.1:9090/files/"));

        Message answer = new Message("u2@ai", "u1@ai");
        answer.setBody("got them");
        bob.sendChatMessage(answer);
        // The five rows are hello Ann, hi Bob, the picture, the voice message and Bob's answer.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
        assertEquals(5, SQLiteDBService.getInstence().getChatMessageByUserjId("u2@ai", -1).size());
    }

    /** Bob's next chat message, waiting on the app's main thread (where upload results are sent). */
    private Object awaitBobMessage() throws Exception {
        // A one-element array lets the lambda store its result.
        Object[][] got = new Object[1][];
        await(() -> {
            Object[] call;
            // Drains the queue without blocking on each check and stops at the first message
            // event. Calls of other methods are dropped.
            while (got[0] == null && (call = bobCalls.poll()) != null) {
                if (call[0].equals("onJxaMessageEvent")) {
                    got[0] = (Object[]) call[1];
                }
            }
            return got[0] != null;
        });
        // The callback's first argument is the Message.
        return got[0][0];
    }

    @Test
    public void voiceShorterThanASecondIsNotSent() throws Exception {
        receivedFromBob("hello Ann");
        ChartActivity chart = openChatWithBob();
        chart.findViewById(R.id.btn_voice).performClick();
        View speak = chart.findViewById(R.id.btn_presstospeak);
        touch(chart, MotionEvent.ACTION_DOWN, speak);
        touch(chart, MotionEvent.ACTION_UP, speak);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        // Sleeps and then idles so that any delayed work has run before the requests are checked
        // for a FileService upload.
        Thread.sleep(300);
        idle();
        for (Map<String, String> request : backend.requests()) {
            assertFalse("FileService".equals(request.get("action")));
        }
    }

    private CantactListActivity openContacts() throws Exception {
        ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
        // The title bar belongs to the host's root view, not to the list.
        TitleBarView title = (TitleBarView) conversations(host).getRootView().findViewById(R.id.titlebar);
        title.getRightBtn().performClick();
        Intent open = next(host);
        return Robolectric.buildActivity(CantactListActivity.class, open).setup().get();
    }

    @Test
    public void contactsAreSortedByPinyinWithAnIndex() throws Exception {
        // Five friends are listed, two of them named Bob, so the sorted list has four groups. The
        // pinyin initials put 阿明 (A) before Bob, then 李四 (L), then 张三 (Z).
        reply("friendlist", "{\"result\":\"1\",\"data\":{\"version\":\"2\",\"friend\":["
                + "{\"uid\":\"u4\",\"name\":\"张三\",\"avatar\":\"\"},{\"uid\":\"u2\",\"name\":\"Bob\",\"avatar\":\"\"},"
                + "{\"uid\":\"u3\",\"name\":\"李四\",\"avatar\":\"\"},{\"uid\":\"u5\",\"name\":\"阿明\",\"avatar\":\"\"},"
                + "{\"uid\":\"u6\",\"name\":\"Bob\",\"avatar\":\"\"}]}}");
        CantactListActivity contacts = openContacts();
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elist);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        ContactsAdapter adapter = (ContactsAdapter) list.getExpandableListAdapter();
        String[] names = {"阿明", "Bob", "李四", "张三"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getChild(i, 0));
        }
        assertEquals(2, adapter.getChildrenCount(1)); // two friends named Bob

        View index = contacts.findViewById(R.id.assort);
        // With 27 equal slots, slot 12 spans 12/27 to 13/27 of the height, so 12.5/27 touches its
        // middle.
        float y = index.getHeight() * 12.5f / 27;  // "L", after "#" and A to K
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("L", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Releasing the index hides the letter popup again.
        assertFalse(popup.isShowing());
    }

    @Test
    public void newFriendRequestIsAccepted() throws Exception {
        IQ ask = new IQ("u2@ai", "sns.ai");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", "u1");
        map.put("post", "hi");
        ask.setMap(map);
        // Bob sends a friend request to u1 and waits for the server's acknowledgement before the
        // request list is served.
        bob.sendGroupMakeFriend(ask);
        bobAwait("sendGroupMakeFriendBack");
        reply("friendrequestlist", "{\"result\":\"1\",\"data\":[{\"uid\":\"u2\",\"name\":\"Bob\",\"avatar\":\"\","
                + "\"ask\":\"I\",\"post\":\"hi\"}]}");

        CantactListActivity contacts = openContacts();
        contacts.findViewById(R.id.rl_newfriend).performClick();
        Intent open = next(contacts);
        ActNewFriend requests = Robolectric.buildActivity(ActNewFriend.class, open).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.lv_List);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // Accepting the request notifies Bob with an IQ whose map carries Ann's uid.
        row.findViewById(R.id.tv_state).performClick();
        assertEquals("u1", ((IQ) bobAwait("ReciverNOTIFY_personalrequestagree")[0]).getMap().get("uid"));
        await(() -> "已添加为好友".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebuilt so that it shows the state after acceptance.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_agreed).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_state).getVisibility());
    }

    @Test
    public void newFriendListThatCannotBeFetchedSaysSo() throws Exception {
        // No friendrequestlist reply is set in this test, and the screen shows the failure toast
        // with an empty list.
        ActNewFriend requests = Robolectric.buildActivity(ActNewFriend.class).setup().get();
        await(() -> "获取好友申请失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) requests.findViewById(R.id.lv_List)).getAdapter().getCount());
    }

    @Test
    public void chatHistoryIsCleared() throws Exception {
        receivedFromBob("one", "two");
        ChartActivity chart = openChatWithBob();
        ((TitleBarView) chart.findViewById(R.id.header)).getRightBtn().performClick();
        Intent open = next(chart);
        ActPersonalChatSet settings = Robolectric.buildActivity(ActPersonalChatSet.class, open).setup().get();
        settings.findViewById(R.id.rl_deleteChatRecord).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SQLiteDBService.getInstence().getChatMessageByUserjId("u2@ai", -1).isEmpty());
        // After clearing, the conversation list comes back as null, not as an empty list.
        assertTrue(SQLiteDBService.getInstence().getSMessageList() == null);
        // Without a user to show, the screen still opens.
        Robolectric.buildActivity(ActPersonalChatSet.class).setup();
    }
}
