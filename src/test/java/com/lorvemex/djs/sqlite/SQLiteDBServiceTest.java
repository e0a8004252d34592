/*
 * Stores two received chat messages for logged-in user u2 and reads them back as the chat with u1
 * and as one conversation with an unread count. It then marks them read and logs in another user.
 * SQLiteDBService is a static singleton: clear() followed by initLoginUserId() has to come before
 * getInstence() for the instance to belong to that user.
 */
package com.lorvemex.djs.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDBServiceTest {

	/**
	 * Builds a text message from u1 to u2 at the given time.
	 */
	private static ChatMessage received(String text, long time) {
		ChatMessage msg = new ChatMessage();
		msg.setFromuser("u1@ai");
		msg.setTouser("u2@ai");
		msg.setMessage(text);
		msg.setDateTimelong(time);
		msg.setMsgtype(MessageType.TEXT_MSG);
		return msg;
	}

	@Test
	public void receivedMessagesAreKeptForTheLoggedInUserWithAnUnreadCount() {
		// Resets the singleton so that the login below selects the database.
		SQLiteDBService.clear();
		SQLiteDBService.initLoginUserId("u2");
		SQLiteDBService db = SQLiteDBService.getInstence();
		UserBean ann = new UserBean("u1");
		ann.setJid("u1@ai");
		ann.setName("Ann");
		// The second message is newer, 2000 against 1000.
		db.saveChatMessage(received("one", 1000), ann);
		db.saveChatMessage(received("two", 2000), ann);

		// -1 is passed as the second argument; the two messages come back.
		List<ChatMessage> chat = db.getChatMessageByUserjId("u1@ai", -1);
		assertEquals(2, chat.size());
		// Newest first: "two" is at index 0.
		assertEquals("two", chat.get(0).getMessage());
		// The conversation list holds one entry for u1, whose last message is the newer one.
		SimpleMessage conversation = db.getSMessageList().get(0);
		assertEquals("two", conversation.getLastMessage().getMessage());
		// Both saved messages count as unread.
		assertEquals(2, conversation.getNotReadNumble());
		// Marking u1's messages read brings the count to 0.
		db.setChatMessageIsReadByChatMessage(ann);
		assertEquals(0, db.getSMessageList().get(0).getNotReadNumble());

		// another user who logs in on this device has a database of their own
		SQLiteDBService.clear();
		SQLiteDBService.initLoginUserId("u3");
		assertTrue(SQLiteDBService.getInstence().getChatMessageByUserjId("u1@ai", -1).isEmpty());
	}
}
