package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import android.util.Xml;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.PlazanotifyBean;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Presence;
import com.lorvemex.djs.xmpp.utils.log.Mylog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a whole received stanza (the XML XmppProtocol has collected for it) into the packet it
 * began, and tells the listener. The values of an iq's query, of a notice and of a message are its
 * child elements (name and text); the count of offline group messages comes as
 * <group gid='..' count='..'/>; a notice is <notify type='..' .../> with its values as attributes.
 */
public class XmppParseConfigue {

	/** A server's ping (an iq get urn:xmpp:ping): the listener answers it. */
	public void getIQParser(IQ iq, String xml, XmppListener listener) {
		// Reported as pong 0 without reading xml. The listener answers with the iq's id.
		listener.onJxaGetPingEvent(0, iq.getId(), iq.getFrom(), iq.getTo());
	}

	/** An iq with a namespace: the reply to a request, by the request's namespace. */
	public void getIQMSGParser(IQ iq, String xml, XmppListener listener) {
		// The reply's child-element texts become the iq's map, so each listener reads its values
		// by element name.
		Stanza s = read(xml, "iq");
		iq.setMap(s.texts);
		String ns = iq.getNameSpace();
		// A namespace not listed here falls through with no listener call.
		if ("urn:xmpp:ping".equals(ns)) {
			listener.onJxaGetPingEvent(1, iq.getId(), iq.getFrom(), iq.getTo());
		} else if ("jabber:groupchat:send".equals(ns)) {
			listener.onGroupMessageReciverBackEvent(iq.getFrom(), iq.getId());
		} else if ("jabber:group:create".equals(ns)) {
			listener.onGroupCreatedBackEvent(iq);
		} else if ("jabber:group:add:member".equals(ns)) {
			listener.sendGroupAddMemberBack(iq);
		} else if ("jabber:group:delete:member".equals(ns)) {
			listener.sendGroupDeleteMemberBack(iq);
		} else if ("jabber:group:quite".equals(ns)) {
			listener.sendGroupQuietBack(iq);
		} else if ("jabber:group:levelup".equals(ns)) {
			listener.sendGroupLeveUpBack(iq);
		} else if ("jabber:group:invite".equals(ns)) {
			listener.sendGroupHarmastInvitedBack(iq);
		} else if ("jabber:group:invite:process".equals(ns)) {
			listener.sendGroupInvitedReBackBack(iq);
		} else if ("jabber:group:join:request".equals(ns)) {
			listener.sendGroupRequestAddBack(iq);
		} else if ("jabber:group:join:process".equals(ns)) {
			listener.sendGroupRequestDealWithBack(iq);
		} else if ("jabber:groupchat:offline:message".equals(ns)) {
			listener.getGroupOfflineMessageBack(iq);
		} else if ("jabber:groupchat:offline:message:count".equals(ns)) {
			ArrayList<SimpleMessage> smList = new ArrayList<SimpleMessage>();
			// One entry per <group> element, in document order.
			for (HashMap<String, String> group : s.elements("group")) {
				SimpleMessage sm = new SimpleMessage();
				sm.setId(group.get("gid"));
				sm.setNotReadNumble(Integer.parseInt(group.get("count")));
				smList.add(sm);
			}
			iq.setSmList(smList);
			listener.getGroupMessageOfflineNumbleBack(iq);
		} else if ("jabber:sns:add:friend".equals(ns)) {
			listener.sendGroupMakeFriendBack(iq);
		} else if ("jabber:sns:request:process".equals(ns)) {
			listener.sendGroupAgreeFriendBack(iq);
		} else if ("jabber:sns:delete:friend".equals(ns)) {
			listener.sendGroupDeleteFriendBack(iq);
		} else if ("jabber:moblove:logout".equals(ns)) {
			listener.onJxaLogoutEvent(true);
		}
	}

	public void getPresenceParser(Presence presence, String xml, XmppListener listener) {
		// Only the presence type's name and the sender are passed on; xml is not read.
		listener.onJxaStatusEvent(presence.getType().name(), presence.getFrom());
	}

	/** A chat message: its text, or its media address with the length or the small picture. */
	public void getMessageParser(Message msg, String xml, XmppListener listener) {
		Stanza s = read(xml, "message");
		msg.setBody(s.texts.get("body"));
		String link = s.texts.get("link");
		// The link goes to the field matching the type. A text message keeps none of it.
		if (msg.getType() == MessageType.IMAGE_MSG) {
			msg.setImageUrl(link);
		} else if (msg.getType() == MessageType.Voice_MSG) {
			msg.setVoiceUrl(link);
		} else if (msg.getType() == MessageType.VIDEO_MSG) {
			msg.setVideoUrl(link);
		}
		// 0 when len is absent or not a number.
		msg.setDuration(toInt(s.texts.get("len")));
		msg.setBob(s.texts.get("data"));
		listener.onJxaMessageEvent(msg);
	}

	/** A group message: the group (gid), its sender (uid, name, smallavatar) and its content. */
	public void getGroupMessageParser(GroupMessage gmsg, String xml, XmppListener listener) {
		Stanza s = read(xml, "message");
		// The same gid fills both group id fields.
		gmsg.setGid(s.texts.get("gid"));
		gmsg.setGroupId(s.texts.get("gid"));
		gmsg.setMsg_text(s.texts.get("body"));
		String link = s.texts.get("link");
		if (gmsg.getMsgType() == MessageType.IMAGE_MSG) {
			gmsg.setLink_image(link);
		} else if (gmsg.getMsgType() == MessageType.Voice_MSG) {
			gmsg.setLink_voice(link);
		} else if (gmsg.getMsgType() == MessageType.VIDEO_MSG) {
			gmsg.setLink_video(link);
		}
		gmsg.setVoice_len(toInt(s.texts.get("len")));
		gmsg.setString2ImageCode(s.texts.get("data"));
		// The sender comes from the message's own uid, name and smallavatar elements, not from its
		// from attribute.
		UserBean from = new UserBean();
		from.setUid(s.texts.get("uid"));
		from.setName(s.texts.get("name"));
		from.setSmallavatar(s.texts.get("smallavatar"));
		gmsg.setFromUserBean(from);
		listener.onGroupMessageReciverEvent(gmsg);
	}

	/** A notice line for a group chat: the group, its text, and a new name, avatar or group id. */
	public void getGroupChatNotifyParser(GroupMessage gcNotify, String xml, XmppListener listener) {
		Stanza s = read(xml, "message");
		gcNotify.setGid(s.texts.get("gid"));
		gcNotify.setGroupId(s.texts.get("gid"));
		gcNotify.setMsg_text(s.texts.get("body"));
		gcNotify.setGcb_newName(s.texts.get("name"));
		gcNotify.setGcb_newAvater(s.texts.get("avatar"));
		gcNotify.setOldGroupId(s.texts.get("oldgid"));
		gcNotify.setNewGroupId(s.texts.get("newgid"));
		// Notices go through the same callback as group messages.
		listener.onGroupMessageReciverEvent(gcNotify);
	}

	/** A notice about a group or a friend: <notify type='..'/>, its attributes in the iq's map. */
	public void getGroupNotifyMessageParser(String xml, XmppListener listener) {
		Stanza s = read(xml, "message");
		// The root's attributes: its from, to and id become the new IQ's.
		HashMap<String, String> message = s.first("message");
		HashMap<String, String> notify = s.first("notify");
		// Both elements must be present; otherwise nothing is reported.
		if (message == null || notify == null) {
			Mylog.w("notice without notify: " + xml);
			return;
		}
		IQ iq = new IQ(message.get("from"), message.get("to"), message.get("id"));
		iq.setMap(notify);
		String type = notify.get("type");
		if ("joinrequest".equals(type)) {
			listener.ReciverNOTIFY_joinrequest(iq);
		} else if ("requestprocess".equals(type)) {
			listener.ReciverNOTIFY_requestprocess(iq);
		} else if ("invite".equals(type)) {
			listener.ReciverNOTIFY_invite(iq);
		} else if ("inviteprocess".equals(type)) {
			listener.ReciverNOTIFY_inviteprocess(iq);
		} else if ("personalrequest".equals(type)) {
			listener.ReciverNOTIFY_personalrequest(iq);
		} else if ("personalrequestagree".equals(type)) {
			listener.ReciverNOTIFY_personalrequestagree(iq);
		} else if ("personalrequestrefuse".equals(type)) {
			listener.ReciverNOTIFY_personalrequestrefuse(iq);
		} else if ("personalrequestdelete".equals(type)) {
			listener.ReciverNOTIFY_personalrequestdelete(iq);
		} else {
			// Any other type, including a missing one, counts as a group-chat notice.
			listener.ReciverGroupChatNotify(iq);
		}
	}

	/** A plaza notice: <plazanotify .../> with the comment it tells of; shown as unread. */
	public void getPlazaParser(PlazanotifyBean bean, String xml, XmppListener listener) {
		HashMap<String, String> notify = read(xml, "message").first("plazanotify");
		// No plazanotify element: nothing is recorded.
		if (notify == null) {
			return;
		}
		// A null bean is replaced, so callers may pass none.
		if (bean == null) {
			bean = new PlazanotifyBean();
		}
		bean.setCommentuid(notify.get("commentuid"));
		bean.setCommentname(notify.get("commentname"));
		bean.setCommentavatar(notify.get("commentavatar"));
		bean.setCommenttext(notify.get("commenttext"));
		bean.setResourcetext(notify.get("resourcetext"));
		// Reported to the application, not to the listener.
		MyApplication.getInstance().isplazanotify(bean, false);
	}

	/**
	 * Null, blank or non-numeric text gives 0. Surrounding spaces are allowed, e.g. " 12 " gives
	 * 12.
	 */
	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One stanza: the text of each element holding only text, and each element's attributes. */
	private static class Stanza {
		/**
		 * Keyed by element name, so a name seen twice keeps its last text.
		 */
		HashMap<String, String> texts = new HashMap<String, String>();
		/**
		 * names and attributes are parallel lists in start-tag order, root first.
		 */
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<HashMap<String, String>> attributes = new ArrayList<HashMap<String, String>>();

		/**
		 * Attributes of the first element with this name, or null if there is none.
		 */
		HashMap<String, String> first(String name) {
			int i = names.indexOf(name);
			return i < 0 ? null : attributes.get(i);
		}

		ArrayList<HashMap<String, String>> elements(String name) {
			ArrayList<HashMap<String, String>> all = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equals(name)) {
					all.add(attributes.get(i));
				}
			}
			return all;
		}
	}

	/** Reads the first element named root in xml, with all inside it. */
	private static Stanza read(String xml, String root) {
		Stanza s = new Stanza();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			StringBuilder text = null;
			boolean in = false;
			// Tags before root are skipped. Once inside, every start tag is recorded, nested or
			// not.
			for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					if (!in && !p.getName().equals(root)) {
						continue;
					}
					in = true;
					HashMap<String, String> attrs = new HashMap<String, String>();
					for (int i = 0; i < p.getAttributeCount(); i++) {
						attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
					}
					s.names.add(p.getName());
					s.attributes.add(attrs);
					// A start tag drops any text gathered for its parent, so only leaf elements
					// get a text entry. E.g. <message><body>hi</body></message> gives body=hi and
					// no entry for message.
					text = new StringBuilder();
				} else if (e == XmlPullParser.TEXT && text != null) {
					text.append(p.getText());
				} else if (e == XmlPullParser.END_TAG && in) {
					if (text != null) {
						// An empty element such as <group gid='..'/> records empty text.
						s.texts.put(p.getName(), text.toString());
						text = null;
					}
					if (p.getName().equals(root)) {
						// Stops at the first end tag named root, so anything after the stanza is
						// not read.
						break;
					}
				}
			}
		} catch (Exception e) {
			// A parse error keeps whatever was read so far. Callers then see missing keys as null.
			Mylog.e("cannot read " + xml + ": " + e);
		}
		return s;
	}
}
