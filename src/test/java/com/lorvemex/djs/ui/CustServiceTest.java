/*
 * Runs the customer service list and a real chat round trip against a local chat server on port
 * 6222, which knows two users with tokens. A second XMPP client, logged in as u2, receives
 * messages through a listener proxy that puts each incoming message into a queue. The app logs in
 * with its own XMPP client, opens the list, taps the one service person and sends a text from the
 * chat screen. The test then waits for that text to reach the queue. A second test shows that a
 * user with an empty uid is sent to sign in instead.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.ui.chat.single.ChartActivity;
import com.lorvemex.djs.ui.visitor.CustServiceActivity;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppListener;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppProtocol;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import standin.ChatServer;

/** Customer service: its list, and a chat with one of its people (u2) through the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustServiceTest extends PlazaTestBase {

    /**
     * One service person, uid u2, listed under the name both tests look up the row by.
     */
    private static final String SERVICES = "{\"result\":\"1\",\"data\":[{\"uid\":\"u2\",\"name\":\"客服小王\",\"avatar\":\"\"}]}";

    @Test
    public void chatWithCustomerService() throws Exception {
        // Username to token pairs the chat server accepts; u2 with t2 is the receiving client set
        // up below.
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        users.put("u2", "t2");
        ChatServer chat = new ChatServer(6222, users).start();
        // Filled on the client's listener thread and drained by the test thread, so it needs a
        // thread-safe queue.
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
        // Host and port must match the chat server started above.
        XmppData xd = new XmppData("127.0.0.1", "6222", "ai", 50);
        xd.setUsername("u2");
        xd.setToken("t2");
        xd.setDevInfo(new DeviceInfo());
        // Only onJxaMessageEvent is captured; every other listener callback is ignored and
        // answered with null.
        XmppProtocol service = new XmppProtocol(MyApplication.getInstance(), xd, (XmppListener) Proxy.newProxyInstance(
                XmppListener.class.getClassLoader(), new Class<?>[] {XmppListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onJxaMessageEvent")) {
                        received.add((Message) args[0]);
                    }
                    return null;
                }));
        try {
            // Start the receiving client before the app logs in, so it is connected when the app's
            // message arrives.
            service.start();
            LoginUtils.getInstance(MyApplication.getInstance()).loginXmpp();
            // Sending from the chat screen needs the app's own XMPP session, so wait for its login
            // first.
            await(() -> XmppMSGManager.getInstence().isLogined());
            // Registered before the activity is built, because setup starts the list load.
            reply("servicelist", SERVICES);
            CustServiceActivity list = Robolectric.buildActivity(CustServiceActivity.class).setup().get();
            await(() -> row(list, "客服小王") != null);
            // The first load asks for page "1".
            assertEquals("1", sent("servicelist").get(0).get("page"));
            row(list, "客服小王").performClick();
            Intent open = next(list);
            assertEquals(ChartActivity.class.getName(), open.getComponent().getClassName());

            // Built from the started intent, so the chat screen gets the recipient chosen on the
            // list.
            ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, open).setup().get();
            ((EditText) chart.findViewById(R.id.et_content)).setText("你好");
            chart.findViewById(R.id.btn_send).performClick();
            await(() -> !received.isEmpty());
            assertEquals("你好", received.poll().getBody());
        } finally {
            XmppMSGManager.getInstence().xmppLogOff();
            service.logoff();
            chat.stop();
        }
    }

    @Test
    public void aVisitorIsSentToSignInFirst() throws Exception {
        // An empty uid makes the user a visitor, so tapping the same row opens the sign-in screen
        // rather than a chat.
        login.put("uid", "");
        reply("servicelist", SERVICES);
        CustServiceActivity list = Robolectric.buildActivity(CustServiceActivity.class).setup().get();
        await(() -> row(list, "客服小王") != null);
        row(list, "客服小王").performClick();
        assertEquals(ActLogin.class.getName(), next(list).getComponent().getClassName());
    }
}
