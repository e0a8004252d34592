/*
 * Exercises XmppProtocol end to end under Robolectric against a local ChatServer that knows three
 * uid and token pairs. Before each test the server starts on a free port. Each Client builds a
 * protocol whose listener is a dynamic proxy that queues every callback in arrival order. Tests
 * then use await to block until a named callback arrives, and assert on its arguments. After each
 * test, every Client created in it logs off before the server stops, so the server is still up
 * while the clients disconnect.
 */
package com.lorvemex.djs.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppListener;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppProtocol;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import standin.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Users of the app talking through XmppProtocol to the chat server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private ChatServer server;
	/**
	 * Each Client constructor adds itself here, so stopServer can reach the clients a test made
	 * without the test keeping them.
	 */
	private final List<Client> clients = new ArrayList<Client>();

	/** One user of the app: a protocol whose listener calls are kept in order. */
	private class Client {
		final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
		final XmppProtocol protocol;

		Client(String uid, String token) {
			// The third argument, "ai", is the domain, so uid u1 authenticates as u1@ai; the port
			// comes from the running server, so this constructor needs startServer to have run
			// first.
			XmppData data = new XmppData("127.0.0.1", String.valueOf(server.getPort()), "ai", 50);
			data.setUsername(uid);
			data.setToken(token);
			data.setDevInfo(new DeviceInfo());
			XmppListener listener = (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(),
					new Class<?>[] { XmppListener.class }, (proxy, method, args) -> {
						// Only XmppListener methods are queued; calls to methods declared
						// elsewhere, such as Object's, are not recorded.
						if (method.getDeclaringClass() == XmppListener.class) {
							calls.add(new Object[] { method.getName(), args });
						}
						return null;
					});
			protocol = new XmppProtocol(MyApplication.getInstance(), data, listener);
			// Starting here means connection and authentication proceed in the background, so
			// callers must await onJxaAuth before sending.
			protocol.start();
			clients.add(this);
		}

		/** The arguments of the next call of this listener method, passing over other calls. */
		Object[] await(String method) throws InterruptedException {
			// A single 5 second deadline covers the whole search, not each poll.
			long end = System.currentTimeMillis() + 5000;
			Object[] call;
			// Each loop polls only for the time still left, and a call for any other method is
			// consumed and dropped. For example, after await("onJxaMessageEvent") an earlier
			// onJxaAuth can no longer be awaited.
			while ((call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (call[0].equals(method)) {
					return (Object[]) call[1];
				}
			}
			throw new AssertionError("no " + method);
		}
	}

	@Before
	public void startServer() throws Exception {
		HashMap<String, String> users = new HashMap<String, String>();
		users.put("u1", "t1");
		users.put("u2", "t2");
		users.put("u3", "t3");
		// Port 0 lets the operating system choose a free port, which Client reads back with
		// getPort.
		server = new ChatServer(0, users).start();
	}

	@After
	public void stopServer() {
		for (Client c : clients) {
			c.protocol.logoff();
		}
		server.stop();
	}

	@Test
	public void chatMessageReachesTheOtherUser() throws Exception {
		Client ann = new Client("u1", "t1");
		Client bob = new Client("u2", "t2");
		// The first argument of onJxaAuth is the full JID, uid plus "@" plus the domain.
		assertEquals("u1@ai", ann.await("onJxaAuth")[0]);
		bob.await("onJxaAuth");

		Message msg = new Message("u1@ai", "u2@ai");
		// The angle brackets and ampersand check that the body survives XML escaping on the way
		// through the server.
		msg.setBody("hello <Bob> & co");
		assertTrue(ann.protocol.sendChatMessage(msg));
		Message got = (Message) bob.await("onJxaMessageEvent")[0];
		assertEquals("hello <Bob> & co", got.getBody());
		assertEquals("u1@ai", got.getFrom());
		assertEquals(msg.getMsgId(), got.getMsgId());

		Message image = new Message("u2@ai", "u1@ai");
		image.setType(MessageType.IMAGE_MSG);
		image.setImageUrl("http://127.0.0.1:9090/a.jpg");
		// The image fields must arrive unchanged, including the Bob value.
		image.setBob("AAAA");
		bob.protocol.sendChatMessage(image);
		got = (Message) ann.await("onJxaMessageEvent")[0];
		assertEquals(MessageType.IMAGE_MSG, got.getType());
		assertEquals("http://127.0.0.1:9090/a.jpg", got.getImageUrl());
		assertEquals("AAAA", got.getBob());
	}

	@Test
	public void messageToTheAppArrivesThroughTheManagerAndIsStored() throws Exception {
		SQLiteDBService.clear();
		SQLiteDBService.initLoginUserId("u1");
		UserBean bobContact = new UserBean("u2");
		bobContact.setName("Bob");
		SQLiteDBService.getInstence().saveUserBean(bobContact);
		XmppData data = new XmppData("127.0.0.1", String.valueOf(server.getPort()), "ai", 50);
		data.setUsername("u1");
		data.setToken("t1");
		data.setDevInfo(new DeviceInfo());
		// Ann logs in through the XmppMSGManager singleton rather than a Client, so her messages
		// are handled and stored by the app's own code; the finally block logs her off.
		XmppMSGManager.getInstence().xmppLogin(MyApplication.getInstance(), data);
		Client bob = new Client("u2", "t2");
		bob.await("onJxaAuth");
		try {
			Message msg = new Message("u2@ai", "u1@ai");
			msg.setBody("hi Ann");
			assertTrue(bob.protocol.sendChatMessage(msg));
			List<ChatMessage> stored = new ArrayList<ChatMessage>();
			long end = System.currentTimeMillis() + 5000;
			// The polling loop waits up to 5 seconds for a message from u2@ai to be stored. Idling
			// the main looper each round runs any work posted to the main thread, which does not
			// happen on its own under Robolectric.
			while (stored.isEmpty() && System.currentTimeMillis() < end) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				stored = SQLiteDBService.getInstence().getChatMessageByUserjId("u2@ai", -1);
			}
			assertTrue(XmppMSGManager.getInstence().isLogined());
			assertEquals(1, stored.size());
			assertEquals("hi Ann", stored.get(0).getMessage());
			// The stored message also adds one unread item to the conversation list.
			assertEquals(1, SQLiteDBService.getInstence().getSMessageList().get(0).getNotReadNumble());
		} finally {
			XmppMSGManager.getInstence().xmppLogOff();
		}
	}

	@Test
	public void aMessageCannotRemoveAContact() throws Exception {
		SQLiteDBService.clear();
		SQLiteDBService.initLoginUserId("u1");
		// The contact u3 is saved first so the end of the test can check that it still exists.
		SQLiteDBService.getInstence().saveUserBean(new UserBean("u3"));
		Client ann = new Client("u1", "t1");
		ann.await("onJxaAuth");
		// Another user's own client may put any attributes on its message.
		try (Socket bob = new Socket("127.0.0.1", server.getPort())) {
			// The raw socket lets the test send a message that carries extra attributes, uid='u3'
			// and action='delete', which a Client would not produce.
			bob.getOutputStream().write(("<stream:stream to='ai'><auth><uid>u2</uid><token>t2</token></auth>"
					+ "<message type='chat' to='u1@ai' id='m1' uid='u3' action='delete'><body>one</body></message>"
					+ "<message type='chat' to='u1@ai' id='m2'><body>two</body></message>").getBytes("UTF-8"));
			// The first event is m1. Waiting for m2 next shows that m1 was fully handled before
			// the contact is checked.
			ann.await("onJxaMessageEvent");
			assertEquals("two", ((Message) ann.await("onJxaMessageEvent")[0]).getBody());
		}
		assertNotNull(SQLiteDBService.getInstence().getUserBeanByUseruId("u3"));
	}

	@Test
	public void groupMessageReachesEveryMember() throws Exception {
		Client ann = new Client("u1", "t1");
		Client bob = new Client("u2", "t2");
		Client cid = new Client("u3", "t3");
		ann.await("onJxaAuth");
		bob.await("onJxaAuth");
		cid.await("onJxaAuth");

		Group group = new Group();
		group.setState(0);
		ArrayList<UserBean> members = new ArrayList<UserBean>();
		members.add(new UserBean("u2"));
		members.add(new UserBean("u3"));
		group.setMemberList(members);
		IQ create = new IQ("u1@ai", "group.ai");
		create.setGroup(group);
		ann.protocol.sendCreateGroup(create);
		IQ created = (IQ) ann.await("onGroupCreatedBackEvent")[0];
		// The server answers the create request with the new group's id under the key "gid".
		String gid = created.getMap().get("gid");
		assertNotNull(gid);

		UserBean me = new UserBean("u1");
		GroupMessage gmsg = new GroupMessage(gid, gid, "hi all", null, null, null, null, 0,
				System.currentTimeMillis(), MessageType.TEXT_MSG, me, null, true, true);
		assertTrue(ann.protocol.sendGroupMessage(gmsg));
		// The second argument of the sender's acknowledgement is the id of the group message it
		// acknowledges.
		assertEquals(gmsg.getGMessageId(), ann.await("onGroupMessageReciverBackEvent")[1]);
		for (Client member : new Client[] { bob, cid }) {
			GroupMessage got = (GroupMessage) member.await("onGroupMessageReciverEvent")[0];
			assertEquals(gid, got.getGroupId());
			assertEquals("hi all", got.getMsg_text());
			assertEquals("u1", got.getFromUserBean().getUid());
		}
	}

	@Test
	public void wrongTokenIsRefused() throws Exception {
		// The token t2 belongs to u2, so u1's login must be refused.
		Client mallory = new Client("u1", "t2");
		mallory.await("onJxaAuthFailed");
		assertFalse(mallory.protocol.isAuthenticated());
	}

}
