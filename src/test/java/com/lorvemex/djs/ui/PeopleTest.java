/*
 * Drives the add-friend screen end to end against a local chat server. The test starts the server
 * with two accounts and signs the app in over XMPP as the user that PlazaTestBase.signIn stores.
 * It then opens ActAddFriend for account u2, types a message, taps send and waits for the screen
 * to finish. The finally block logs the XMPP manager off before stopping the server, so no session
 * outlives the test.
 */
package com.lorvemex.djs.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.find.ActAddFriend;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.ChatServer;

/**
 * Sending a friend request. A person's page, people nearby and the person search are in
 * PeopleScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends PlazaTestBase {

    @Test
    public void sendAFriendRequestThroughTheChatServer() throws Exception {
        // Account ids mapped to tokens. The pair u1/t1 is the one PlazaTestBase.signIn stores
        // before each test, and u2 is the account the request is addressed to.
        Map<String, String> users = new HashMap<String, String>();
        users.put("u1", "t1");
        users.put("u2", "t2");
        ChatServer chat = new ChatServer(6222, users).start();
        try {
            LoginUtils.getInstance(MyApplication.getInstance()).loginXmpp();
            // Login does not complete inside the call, so the test polls until the manager reports
            // a session before it opens the screen.
            await(() -> XmppMSGManager.getInstence().isLogined());
            UserBean bob = new UserBean("u2");
            bob.setName("Bob");
            ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class, new Intent().putExtra("user", bob)).setup().get();
            // The name shown comes from the UserBean passed as the "user" extra.
            assertEquals("Bob", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
            ((EditText) add.findViewById(R.id.et_post)).setText("Hi, I'm Ann");
            add.findViewById(R.id.btn_right).performClick();
            // The screen closes when the chat server has taken the request.
            await(add::isFinishing);
        } finally {
            XmppMSGManager.getInstence().xmppLogOff();
            chat.stop();
        }
    }
}
