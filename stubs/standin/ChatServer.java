package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's chat server (HttpUrls.BaseImUrl, port 6222), which cannot be had. It
 * speaks the app's XMPP dialect as XmppProtocol writes and reads it, on 127.0.0.1 only:
 * <ul>
 * <li>a stream, then a login (auth PLAIN with uid and token) that must match a uid:token pair given
 * at start; a second login of the same user pushes the first out with a conflict;</li>
 * <li>chat messages and their receipts routed between users; one for a user who is not online is
 * kept until that user logs in;</li>
 * <li>pings, the roster (the user's friends) and presence (to and from online friends);</li>
 * <li>groups kept in memory (jabber:group:*: create, add and remove members, quit, level up,
 * invite and its answer, join request and its answer) and group messages (jabber:groupchat:*) to
 * every other member, kept for a member who is offline until that member asks for them;</li>
 * <li>friends kept in memory (jabber:sns:*: request, answer, delete), with the notices the other
 * user gets.</li>
 * </ul>
 * Run: java standin.ChatServer [port] uid:token ... (6222; port 0 picks a free one).
 */
public class ChatServer {
	private static final String DOMAIN = "ai";

	private final ServerSocket serverSocket;
	private final Map<String, String> tokens;
	private final Map<String, Session> online = new HashMap<String, Session>();
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> friendRequests = new HashMap<String, Set<String>>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, Map<String, List<String>>> offlineGroupMessages = new HashMap<String, Map<String, List<String>>>();
	private int nextGroupId = 1001;
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		int port = 6222;
		Map<String, String> users = new HashMap<String, String>();
		for (String arg : args) {
			int colon = arg.indexOf(':');
			if (colon > 0) {
				users.put(arg.substring(0, colon), arg.substring(colon + 1));
			} else {
				port = Integer.parseInt(arg);
			}
		}
		ChatServer server = new ChatServer(port, users);
		System.out.println("chat server stand-in on 127.0.0.1:" + server.getPort() + " for " + users.keySet());
		server.accept();
	}

	/** Listens on 127.0.0.1 at port (0: a free one); tokens maps each user id to its token. */
	public ChatServer(int port, Map<String, String> tokens) throws IOException {
		this.tokens = new HashMap<String, String>(tokens);
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Accepts connections on a background thread. */
	public ChatServer start() {
		Thread t = new Thread(this::accept, "chatserver");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closed already
		}
		synchronized (this) {
			for (Session s : new ArrayList<Session>(online.values())) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread t = new Thread(new Session(socket), "chatserver-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- state

	private static class Group {
		String gid;
		String name = "";
		String status = "1";
		String type = "";
		String smallavatar = "";
		String largeavatar = "";
		String owner;
		Set<String> members = new LinkedHashSet<String>();
		Set<String> invited = new LinkedHashSet<String>();
		Set<String> joinRequests = new LinkedHashSet<String>();
	}

	private synchronized String id() {
		return "s" + (nextId++);
	}

	private static String uidOf(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		int slash = jid.indexOf('/');
		int end = at >= 0 ? at : (slash >= 0 ? slash : jid.length());
		return jid.substring(0, end);
	}

	private static String jid(String uid) {
		return uid + "@" + DOMAIN;
	}

	/** Sends to the user if online, else keeps it for the next login. */
	private synchronized void deliver(String uid, String xml) {
		Session s = online.get(uid);
		if (s != null) {
			s.send(xml);
		} else {
			List<String> queue = offline.get(uid);
			if (queue == null) {
				queue = new ArrayList<String>();
				offline.put(uid, queue);
			}
			queue.add(xml);
		}
	}

	private synchronized void sendIfOnline(String uid, String xml) {
		Session s = online.get(uid);
		if (s != null) {
			s.send(xml);
		}
	}

	private Set<String> friendsOf(String uid) {
		Set<String> set = friends.get(uid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			friends.put(uid, set);
		}
		return set;
	}

	/** A notice to a user: <message type='sns|groupnotify'><notify type=.. (values)/></message>. */
	private void notice(String to, String messageType, String from, String notifyType, String... values) {
		Element notify = new Element("notify");
		notify.attrs.put("type", notifyType);
		for (int i = 0; i + 1 < values.length; i += 2) {
			notify.attrs.put(values[i], values[i + 1] == null ? "" : values[i + 1]);
		}
		Element msg = new Element("message");
		msg.attrs.put("type", messageType);
		msg.attrs.put("from", from);
		msg.attrs.put("to", jid(to));
		msg.attrs.put("id", id());
		msg.children.add(notify);
		deliver(to, msg.toXml());
	}

	// ---------------------------------------------------------------- one connection

	private class Session implements Runnable {
		private final Socket socket;
		private final Reader in;
		private final Writer out;
		private String uid;
		private final StringBuilder text = new StringBuilder();

		Session(Socket socket) throws IOException {
			this.socket = socket;
			in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}

		@Override
		public void run() {
			try {
				Tag open = readTag();
				if (open == null || !open.name.equals("stream:stream")) {
					return;
				}
				send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
						+ DOMAIN + "' id='" + id() + "' version='1.0'>");
				Tag authTag = readTag();
				if (authTag == null) {
					return;
				}
				Element auth = readElement(authTag);
				if (!login(auth)) {
					send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure></stream:stream>");
					return;
				}
				while (true) {
					Tag tag = readTag();
					if (tag == null || tag.end) {
						break;
					}
					handle(readElement(tag));
				}
			} catch (IOException e) {
				// the connection ended
			} finally {
				logout();
				close();
			}
		}

		private boolean login(Element auth) {
			String user = auth.child("uid");
			String token = auth.child("token");
			if (!auth.name.equals("auth") || user == null || token == null || !token.equals(tokens.get(user))) {
				return false;
			}
			synchronized (ChatServer.this) {
				uid = user;
				Session old = online.put(uid, this);
				if (old != null) {
					old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
					old.uid = null;
					old.close();
				}
				send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><jid>" + jid(uid) + "</jid></success>");
				List<String> queue = offline.remove(uid);
				if (queue != null) {
					for (String xml : queue) {
						send(xml);
					}
				}
			}
			return true;
		}

		private void logout() {
			synchronized (ChatServer.this) {
				if (uid != null && online.get(uid) == this) {
					online.remove(uid);
					for (String friend : friendsOf(uid)) {
						sendIfOnline(friend, "<presence type='unavailable' from='" + jid(uid) + "'/>");
					}
				}
			}
		}

		private void handle(Element stanza) {
			synchronized (ChatServer.this) {
				if (uid == null) {
					return;
				}
				if (stanza.name.equals("message")) {
					message(stanza);
				} else if (stanza.name.equals("presence")) {
					presence(stanza);
				} else if (stanza.name.equals("iq")) {
					iq(stanza);
				}
			}
		}

		/** A chat message or a receipt: to its user, from this one. */
		private void message(Element msg) {
			String to = uidOf(msg.attrs.get("to"));
			if (to.isEmpty()) {
				return;
			}
			msg.attrs.put("from", jid(uid));
			if ("chat".equals(msg.attrs.get("type"))) {
				deliver(to, msg.toXml());
			} else {
				sendIfOnline(to, msg.toXml());
			}
		}

		private void presence(Element presence) {
			presence.attrs.put("from", jid(uid));
			String to = presence.attrs.get("to");
			if (to != null) {
				sendIfOnline(uidOf(to), presence.toXml());
				return;
			}
			for (String friend : friendsOf(uid)) {
				Session s = online.get(friend);
				if (s != null) {
					s.send(presence.toXml());
					send("<presence from='" + jid(friend) + "'/>");
				}
			}
		}

		private void iq(Element iq) {
			String type = iq.attrs.get("type");
			if ("result".equals(type) || "error".equals(type)) {
				return;
			}
			Element query = iq.find("query");
			if (iq.find("ping") != null) {
				Element reply = reply(iq, "result");
				reply.children.add(new Element("ping").attr("xmlns", "urn:xmpp:ping"));
				send(reply.toXml());
				return;
			}
			String ns = query == null ? "" : query.attrs.get("xmlns");
			Element result = new Element("query").attr("xmlns", ns);
			boolean ok = true;
			if ("jabber:iq:roster".equals(ns)) {
				for (String friend : friendsOf(uid)) {
					result.children.add(new Element("item").attr("jid", jid(friend)).attr("subscription", "both"));
				}
			} else if (ns.startsWith("jabber:group:")) {
				ok = group(ns, query, result);
			} else if (ns.startsWith("jabber:groupchat:")) {
				ok = groupChat(ns, iq, query, result);
			} else if (ns.startsWith("jabber:sns:")) {
				ok = sns(ns, query, result);
			} else if (!"jabber:moblove:logout".equals(ns) && !"jabber:iq:suggest".equals(ns)) {
				ok = false;
			}
			Element reply = reply(iq, ok ? "result" : "error");
			reply.children.add(result);
			send(reply.toXml());
		}

		private Element reply(Element iq, String type) {
			Element reply = new Element("iq").attr("type", type).attr("id", iq.attrs.get("id"));
			String to = iq.attrs.get("to");
			reply.attr("from", to == null ? DOMAIN : to).attr("to", jid(uid));
			return reply;
		}

		private boolean group(String ns, Element q, Element result) {
			if (ns.equals("jabber:group:create")) {
				Group g = new Group();
				g.gid = String.valueOf(nextGroupId++);
				g.owner = uid;
				g.status = orDefault(q.child("status"), "1");
				g.name = orDefault(q.child("name"), "");
				g.type = orDefault(q.child("type"), "");
				g.smallavatar = orDefault(q.child("smallavatar"), "");
				g.largeavatar = orDefault(q.child("largeavatar"), "");
				g.members.add(uid);
				g.members.addAll(uids(q));
				groups.put(g.gid, g);
				result.add("gid", g.gid).add("name", g.name).add("status", g.status)
						.add("smallavatar", g.smallavatar).add("largeavatar", g.largeavatar);
				return true;
			}
			String gid = q.child("gid");
			Group g = groups.get(gid);
			if (g == null) {
				return false;
			}
			result.add("gid", gid);
			if (ns.equals("jabber:group:add:member")) {
				if (!g.members.contains(uid)) {
					return false;
				}
				g.members.addAll(uids(q));
			} else if (ns.equals("jabber:group:delete:member")) {
				String member = q.child("uid");
				if (!g.owner.equals(uid) || !g.members.remove(member)) {
					return false;
				}
				result.add("uid", member);
			} else if (ns.equals("jabber:group:quite")) {
				if (!g.members.remove(uid)) {
					return false;
				}
			} else if (ns.equals("jabber:group:levelup")) {
				if (!g.owner.equals(uid)) {
					return false;
				}
				g.status = "1";
				result.add("id", g.gid).add("name", g.name);
			} else if (ns.equals("jabber:group:invite")) {
				if (!g.members.contains(uid)) {
					return false;
				}
				for (String invitee : uids(q)) {
					if (!g.members.contains(invitee)) {
						g.invited.add(invitee);
						notice(invitee, "groupnotify", "group." + DOMAIN, "invite", "gid", gid, "gname", g.name, "uid", uid);
					}
				}
			} else if (ns.equals("jabber:group:invite:process")) {
				String process = q.child("process");
				if (!g.invited.remove(uid)) {
					return false;
				}
				if ("agree".equals(process)) {
					g.members.add(uid);
				}
				result.add("process", process);
				notice(g.owner, "groupnotify", "group." + DOMAIN, "inviteprocess", "gid", gid, "gname", g.name, "uid", uid,
						"process", process, "post", q.child("post"));
			} else if (ns.equals("jabber:group:join:request")) {
				if (g.members.contains(uid)) {
					return false;
				}
				g.joinRequests.add(uid);
				notice(g.owner, "groupnotify", "group." + DOMAIN, "joinrequest", "gid", gid, "gname", g.name, "uid", uid,
						"post", q.child("post"));
			} else if (ns.equals("jabber:group:join:process")) {
				String requester = q.child("uid");
				String process = q.child("process");
				if (!g.owner.equals(uid) || !g.joinRequests.remove(requester)) {
					return false;
				}
				if ("agree".equals(process)) {
					g.members.add(requester);
				}
				result.add("uid", requester).add("process", process);
				notice(requester, "groupnotify", "group." + DOMAIN, "requestprocess", "gid", gid, "gname", g.name, "uid", uid,
						"process", process, "post", q.child("post"));
			} else {
				return false;
			}
			return true;
		}

		private boolean groupChat(String ns, Element iq, Element q, Element result) {
			Map<String, List<String>> kept = offlineGroupMessages.get(uid);
			if (ns.equals("jabber:groupchat:offline:message:count")) {
				if (kept != null) {
					for (Map.Entry<String, List<String>> e : kept.entrySet()) {
						result.children.add(new Element("group").attr("gid", e.getKey())
								.attr("count", String.valueOf(e.getValue().size())));
					}
				}
				return true;
			}
			String gid = q.child("gid");
			Group g = groups.get(gid);
			if (g == null || !g.members.contains(uid)) {
				return false;
			}
			result.add("gid", gid);
			if (ns.equals("jabber:groupchat:offline:message")) {
				List<String> messages = kept == null ? null : kept.remove(gid);
				if (messages != null) {
					for (String xml : messages) {
						send(xml);
					}
				}
				result.add("more", "false");
				return true;
			}
			if (!ns.equals("jabber:groupchat:send")) {
				return false;
			}
			Element msg = new Element("message").attr("type", "gchat").attr("from", uid);
			String media = q.child("media");
			if (media != null) {
				msg.attr("media", media);
			}
			msg.add("gid", gid).add("uid", uid);
			for (String name : new String[] { "body", "link", "len", "data" }) {
				Element child = q.find(name);
				if (child != null) {
					msg.children.add(child);
				}
			}
			for (String member : g.members) {
				if (member.equals(uid)) {
					continue;
				}
				msg.attr("to", jid(member)).attr("id", id());
				if (online.containsKey(member)) {
					online.get(member).send(msg.toXml());
				} else {
					Map<String, List<String>> memberKept = offlineGroupMessages.get(member);
					if (memberKept == null) {
						memberKept = new LinkedHashMap<String, List<String>>();
						offlineGroupMessages.put(member, memberKept);
					}
					List<String> list = memberKept.get(gid);
					if (list == null) {
						list = new ArrayList<String>();
						memberKept.put(gid, list);
					}
					list.add(msg.toXml());
				}
			}
			return true;
		}

		private boolean sns(String ns, Element q, Element result) {
			String other = q.child("uid");
			if (other == null || other.equals(uid)) {
				return false;
			}
			result.add("uid", other);
			if (ns.equals("jabber:sns:add:friend")) {
				Set<String> requests = friendRequests.get(other);
				if (requests == null) {
					requests = new LinkedHashSet<String>();
					friendRequests.put(other, requests);
				}
				requests.add(uid);
				notice(other, "sns", "sns." + DOMAIN, "personalrequest", "uid", uid, "post", q.child("post"));
			} else if (ns.equals("jabber:sns:request:process")) {
				Set<String> requests = friendRequests.get(uid);
				if (requests == null || !requests.remove(other)) {
					return false;
				}
				String process = q.child("process");
				result.add("process", process);
				if ("agree".equals(process)) {
					friendsOf(uid).add(other);
					friendsOf(other).add(uid);
					notice(other, "sns", "sns." + DOMAIN, "personalrequestagree", "uid", uid, "post", q.child("post"));
				} else {
					notice(other, "sns", "sns." + DOMAIN, "personalrequestrefuse", "uid", uid, "post", q.child("post"));
				}
			} else if (ns.equals("jabber:sns:delete:friend")) {
				if (!friendsOf(uid).remove(other)) {
					return false;
				}
				friendsOf(other).remove(uid);
				// the app deletes a friend found in a received <... uid='..' action='delete'>
				notice(other, "sns", "sns." + DOMAIN, "personalrequestdelete", "uid", uid, "action", "delete");
			} else {
				return false;
			}
			return true;
		}

		private List<String> uids(Element q) {
			List<String> list = new ArrayList<String>();
			Element member = q.find("member");
			if (member != null) {
				for (Element u : member.children) {
					if (u.name.equals("uid") && u.text.length() > 0) {
						list.add(u.text.toString());
					}
				}
			}
			return list;
		}

		// ------------------------------------------------------------ reading XML

		/** The next tag, with the text before it kept in text; null at the end of the stream. */
		private Tag readTag() throws IOException {
			text.setLength(0);
			int c;
			while ((c = in.read()) != '<') {
				if (c == -1) {
					return null;
				}
				text.append((char) c);
			}
			StringBuilder raw = new StringBuilder();
			char quote = 0;
			while ((c = in.read()) != -1) {
				if (quote == 0 && c == '>') {
					break;
				}
				if (c == '\'' || c == '"') {
					quote = quote == 0 ? (char) c : (quote == c ? 0 : quote);
				}
				raw.append((char) c);
			}
			if (c == -1) {
				return null;
			}
			String s = raw.toString().trim();
			// Any tag starting with ? or ! is skipped whole, up to the first > outside quotes. So
			// a CDATA section is dropped rather than read as text, as XML would read it, and a
			// comment holding a > ends early, with the rest of it read as text.
			if (s.startsWith("?") || s.startsWith("!")) {
				return readTag();
			}
			Tag tag = new Tag();
			if (s.startsWith("/")) {
				tag.end = true;
				tag.name = s.substring(1).trim();
				return tag;
			}
			if (s.endsWith("/")) {
				tag.empty = true;
				s = s.substring(0, s.length() - 1);
			}
			int i = 0;
			while (i < s.length() && !Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			tag.name = s.substring(0, i);
			while (i < s.length()) {
				int eq = s.indexOf('=', i);
				if (eq < 0) {
					break;
				}
				String key = s.substring(i, eq).trim();
				int open = eq + 1;
				while (open < s.length() && s.charAt(open) != '\'' && s.charAt(open) != '"') {
					open++;
				}
				if (open >= s.length()) {
					break;
				}
				int close = s.indexOf(s.charAt(open), open + 1);
				if (close < 0) {
					break;
				}
				tag.attrs.put(key, unescape(s.substring(open + 1, close)));
				i = close + 1;
			}
			return tag;
		}

		private Element readElement(Tag start) throws IOException {
			Element e = new Element(start.name);
			e.attrs.putAll(start.attrs);
			if (start.empty) {
				return e;
			}
			while (true) {
				Tag tag = readTag();
				if (tag == null) {
					throw new IOException("stream ended inside <" + start.name + ">");
				}
				e.text.append(unescape(text.toString()));
				if (tag.end) {
					return e;
				}
				e.children.add(readElement(tag));
			}
		}
	}

	private static String orDefault(String value, String def) {
		return value == null ? def : value;
	}

	private static class Tag {
		String name;
		boolean end;
		boolean empty;
		Map<String, String> attrs = new LinkedHashMap<String, String>();
	}

	private static class Element {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();
		final StringBuilder text = new StringBuilder();

		Element(String name) {
			this.name = name;
		}

		Element attr(String key, String value) {
			attrs.put(key, value);
			return this;
		}

		/** Adds a child element holding only text. */
		Element add(String childName, String value) {
			Element child = new Element(childName);
			child.text.append(value == null ? "" : value);
			children.add(child);
			return this;
		}

		Element find(String childName) {
			for (Element child : children) {
				if (child.name.equals(childName)) {
					return child;
				}
			}
			return null;
		}

		String child(String childName) {
			Element child = find(childName);
			return child == null ? null : child.text.toString();
		}

		String toXml() {
			StringBuilder xml = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				xml.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
			}
			if (children.isEmpty() && text.length() == 0) {
				return xml.append("/>").toString();
			}
			xml.append('>').append(escape(text.toString()));
			for (Element child : children) {
				xml.append(child.toXml());
			}
			return xml.append("</").append(name).append('>').toString();
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String unescape(String s) {
		// Only the five named entities are decoded. Numeric character references such as &#60; are
		// left as they stand, whereas XML requires them to be decoded. &amp; is replaced last, so
		// &amp;lt; gives &lt; rather than <.
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
