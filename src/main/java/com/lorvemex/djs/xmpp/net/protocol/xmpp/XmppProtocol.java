/*
 * Runs one client session over a TCP socket on its own thread. run connects to the host and port
 * in mData, logs in by writing a stream header and an auth stanza when the connection mode asks
 * for it, then reads stanzas in a loop until the stream ends or fails. Incoming stanzas are
 * dispatched by element name to the message, presence and iq handlers; these let the reader's
 * buffer fill with the stanza's raw text, pass that text with the listener to XmppParseConfigue,
 * then clear the buffer through printRecvMsg. Outgoing requests are built with XMLGenerator and
 * written through the shared writer, so they need run to have connected first. State changes go
 * through setConnectionState, which informs the listener; failures close the streams and socket
 * and call the listener's failure callback.
 */
package com.lorvemex.djs.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.PlazanotifyBean;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.data.XmppData;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQType;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Presence;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.util.PackactIdGenerator;
import com.lorvemex.djs.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

//协议的连接与解析
public class XmppProtocol extends Thread
{
	/**
	 * Created in run with a 10000 ms connect timeout; logoff and both connectionFailed overloads
	 * close it.
	 */
	private Socket socket; //基于TCP的Socket
	private InputStream is; //输入流
	/**
	 * login and logoff also write to this stream directly, for the stream header, the auth stanza
	 * and the stream close, without going through writer.
	 */
	private OutputStream os; //输出流

	/**
	 * Besides yielding parse events, it accumulates the raw text of the current stanza in buf; the
	 * parsers read that text and printRecvMsg clears it.
	 */
	private XmlReader reader; //XML读取器
	/**
	 * Every stanza built with XMLGenerator is sent through this writer.
	 */
	private XmlWriter writer; //XML写入器

	/**
	 * Supplies host, port, domain, username, token, connection mode and device info for the whole
	 * session; login also stores the jid here.
	 */
	private XmppData mData; //存放用户名、主机等数据
	/**
	 * run proceeds only while this is IDLE, so it also blocks a second connection attempt on the
	 * same object.
	 */
	private XmppConnectionState connectionState = XmppConnectionState.XMPP_STATE_IDLE;
	/**
	 * Set true only when login reaches its second success element; cleared at the start of run, on
	 * an auth rejection and in both connectionFailed overloads.
	 */
	private boolean authenticated = false; //是否登陆成功
	/**
	 * Receives state changes, auth results and connection failures, and parsed stanzas through
	 * mParseConfigure; it is called without null checks.
	 */
	private XmppListener listener = null; //连接事件监听
	/**
	 * Turns the raw text of each received stanza into packets delivered to the listener.
	 */
	private XmppParseConfigue mParseConfigure; //解析配置
	
	private final String TAG = "XmppProtocol";
	/**
	 * Used only to broadcast the loginsuccess intent.
	 */
	Context context;
	/**
	 * Only stores the collaborators; no socket is opened until the thread runs.
	 */
	public XmppProtocol (Context context,XmppData data, XmppListener listener)
	{
		this.context = context;
		mData = data;
		this.listener = listener;
		mParseConfigure = new XmppParseConfigue(); 
	}
	
	/**
	 * run reads host and port only when it starts, so a later replacement applies to the next
	 * session and to later sends.
	 */
	public void setXmppData(XmppData data)
	{
		mData = data;
	}
	
	public XmppData getXmppData()
	{
		return mData;
	}
	
	public XmppConnectionState getConnectionState()
	{
		return connectionState;
	}

	/**
	 * Synchronized, so capturing the old state, assigning the new one and calling back happen
	 * together. The listener gets the new state and the one it replaced, e.g. (SOCKET_CONNECTED,
	 * CONNECTING_SOCKET) right after the socket opens.
	 */
	public synchronized void setConnectionState (XmppConnectionState newState)
	{
		String oldState = connectionState2String();
		XmppConnectionState lastState = connectionState;
		connectionState = newState;
		Mylog.e("connection state change to " + connectionState2String() + " last state is " + oldState);
		listener.onJxaConnStateChange(newState, lastState);
	}
	
	/**
	 * Maps the current state to a log label; a state not listed returns an empty string.
	 */
	public String connectionState2String()
	{
		String state = "";
		switch (connectionState)
		{
		case XMPP_STATE_IDLE:
			state = "offline";
			break;
		case XMPP_STATE_CONNECTING_SOCKET:
			state = "connecting socket...";
			break;
		case XMPP_STATE_SOCKET_CONNECTED:
			state = "socket connected";
			break;
		case XMPP_STATE_OPENNING_STREAM:
			state = "opening stream to server...";
			break;
		case XMPP_STATE_CHECKING_LOGIN_PROTOCOL:
			state = "verifying...";
			break;
		case XMPP_STATE_CONNECTION_ESTABLISHED:
			state = "Logged in";
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * Logs the buffered stanza text, applies a server-side contact removal to the local database,
	 * then empties the buffer so the next stanza starts with no text. A parse path that hands
	 * buffer text to a parser needs to call this afterwards, or the next stanza's text would also
	 * contain this one.
	 */
	private void printRecvMsg ()
	{
		Mylog.e("RECV: " + reader.buf.toString());
		String str=reader.buf.toString();
		// Only an iq, which the server sends, removes a contact: a message's text may hold the same words.
		if (str.trim().startsWith("<iq")&&str.contains("uid='")&&str.contains("action='delete'")) {
			// Example: for the text <iq uid='42' action='delete'/> the first split leaves 42'
			// action='delete'/> in element 1, and the second split on the quote leaves 42 in
			// element 0.
			String[] spStr=str.split("uid='");
			System.out.println(spStr[1]);
			spStr=spStr[1].split("'");
			System.out.println(spStr[0]);
			// Removes the user record, the chat history keyed by the uid with @ai appended and the
			// messages keyed by the bare uid; uid 42 clears the chat for 42@ai.
			sqliteDBService=SQLiteDBService.getInstence();
			sqliteDBService.deleteUserBeanByUserUId(spStr[0]);
			sqliteDBService.deleteChatMessageByUserjId(spStr[0]+"@ai");
			sqliteDBService.deleteSMessageByUserId(spStr[0]);
		}
		reader.buf.setLength(0);
	}
	/**
	 * Holds the previous character read by parseOpenStream; as a field it keeps its last value
	 * between calls.
	 */
	int t=-1;
	/**
	 * Thread body for one session: connect, log in when the mode asks for it, read stanzas until
	 * the stream ends, then report why the connection ended. Each step goes through
	 * setConnectionState, so the listener sees CONNECTING_SOCKET, then SOCKET_CONNECTED and,
	 * during login, OPENNING_STREAM, CHECKING_LOGIN_PROTOCOL and CONNECTION_ESTABLISHED in that
	 * order.
	 */
	@Override
	public void run ()
	{
		// Any non-idle state means a connection is under way or established, so that connection is
		// left alone and this thread ends at once.
		if (getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE)
		{
			Mylog.w("正在连接中");
			return;
		}
		
		authenticated = false;
		try
		{
			setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET);
			// The port is stored as a string; a non-numeric value throws NumberFormatException,
			// which the IOException handler below does not catch.
			InetSocketAddress sa = new InetSocketAddress(mData.getHost(), Integer.parseInt(mData.getPort()));
			socket = new Socket();
			// Blocks for at most 10000 ms; a timeout or refusal lands in the catch, which resets
			// to IDLE and reports the exception text.
			socket.connect(sa, 10000);
			is = socket.getInputStream();
			os = socket.getOutputStream();
			// Reader and writer exist only after a successful connect, which is why every send
			// method needs run to have got this far.
			reader = new XmlReader(is);
			writer = new XmlWriter(os);
		}
		catch(IOException e)
		{
			Mylog.e("Connect To Server Failed: " + e.toString());
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
			return;
		}
		setConnectionState(XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED);//socket已连接完成

		try
		{
			// Only connection mode 1000 performs login; any other mode goes straight to parsing
			// without authenticating.
			switch (mData.getConnectionMode())
			{
			case 1000:
				login();
				break;
			default:
				break;
			}

			// Returns once reader.next() yields anything other than 2, and closes the reader
			// itself before returning.
			parse();
			// A conflict text left in the buffer is reported as "conflict" only when the session
			// was fully established; a conflict seen in any other state changes nothing here. Any
			// other ending resets to IDLE and uses the no-argument failure callback.
			if(reader.buf.toString().contains("conflict"))
			{
				if(connectionState == XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED){
					setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
					connectionFailed("conflict");
				}
			}else{
				setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
				connectionFailed();
			}
			// Logs and clears whatever text the final read left in the buffer.
			printRecvMsg();
		}
		catch (IOException e)
		{
			Mylog.e("Connection Close: " + e.toString());
			// An IOException whose text contains "Invalid argument" first sends the stream close
			// and closes everything through logoff, before the usual reset and failure report.
			if(e.toString().contains("Invalid argument")){
				logoff();
			}
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
		}
	}

	/**
	 * Replaces the single listener; there is no list of listeners.
	 */
	public void addListener (XmppListener xl)
	{
		listener = xl;
	}

	/**
	 * Clears the listener whatever argument is given; setConnectionState and the failure paths
	 * call the listener without a null check, so they throw if they are reached after this.
	 */
	public void removeListener (XmppListener xl)
	{
		listener = null;
	}

	/**
	 * Reads raw characters until a '>' directly follows a single quote. Trace: for version='1.0'>
	 * the quote is stored in t on the next pass, and the following '>' with t equal to the quote
	 * returns true. End of input or a read error returns false, which login turns into an
	 * IOException.
	 */
	private boolean parseOpenStream()
	{
		int c = -1;
		do
		{
			// t takes the character from the previous pass, starting from -1 on the first one.
			t = c;
			try
			{
				c = reader.getNextCharacter();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			if(c == -1)
			{
				return false;
			}
			if(c == '>' && t == '\'')
			{
				Mylog.e("open stream parse completed");
				return true;
			}
		}
		while (true);
	}

	/**
	 * Sends a set iq with an empty logout query to the customaccount component of the domain; it
	 * does not close the stream, which logoff does separately.
	 */
	private void logoutIq() throws IOException{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("to", "customaccount." + mData.getDomain());
		xml.attribute("type", "set");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:moblove:logout");
		xml.endTag();//query
		xml.endTag();//iq
		writer.write(xml.getXml());
	}
	/**
	 * Sends the user's comment and email together with the client version, model, download source
	 * and SDK version from mData's device info. A write failure tears the connection down through
	 * connectionFailed(String) and returns false.
	 */
	private boolean feedBackMsg(String comment,String email)
	{
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "suggest." + mData.getDomain());
			xml.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:iq:suggest");
			xml.startTag("body");
			xml.text(comment);
			xml.endTag();
			xml.startTag("version");
			xml.text(mData.getDevInfo().getClientVersion());
			xml.endTag();
			xml.startTag("os");
			xml.text("Android");
			xml.endTag();
			xml.startTag("model");
			xml.text(mData.getDevInfo().getDeviceModel());
			xml.endTag();
			xml.startTag("downfrom");
			xml.text(mData.getDevInfo().getDownloadSource());
			xml.endTag();
			xml.startTag("firmware");
			xml.text(mData.getDevInfo().getSdkVersion());
			xml.endTag();
			xml.startTag("email");
			xml.text(email);
			xml.endTag();
			xml.endTag();//query
			xml.endTag();//iq
			writer.write(xml.getXml());
			return true;
		}
		catch (IOException e)
		{
			Mylog.e("Send Feedback Failed: " + e.toString());
			connectionFailed(e.toString());
			return false;
		}
	}
	
	/**
	 * Returns false on a write failure, but unlike the feedback and ping senders it leaves the
	 * connection open.
	 */
	public boolean logout ()
	{
		try
		{
			logoutIq();
			return true;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			return false;
		}	
	}

	public boolean sendFeedBack(String comment,String email)
	{
		return feedBackMsg(comment,email);
	}

	/**
	 * Answers a server ping by reusing its id and swapping the addresses: the request's from
	 * becomes to, and its to becomes from.
	 */
	private void sendPingResponseIq(String id, String from, String to) throws IOException 
	{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		xml.attribute("from", to);
		xml.startTag("ping");
		xml.attribute("xmlns", "urn:xmpp:ping");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Pings the domain as username@domain with a freshly generated id.
	 */
	private void sendPingRequestIq() throws IOException 
	{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "get");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(5));
		xml.attribute("to", mData.getDomain());
		xml.attribute("from", mData.getUsername() + "@" + mData.getDomain());
		xml.startTag("ping");
		xml.attribute("xmlns", "urn:xmpp:ping");	
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}
	
	/**
	 * A ping that cannot be written tears the connection down and returns false.
	 */
	public boolean sendPingRequest()
	{
		try
		{
			sendPingRequestIq();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			connectionFailed(e.toString());
			return false;
		}		
	}

	public boolean sendPingResponse(String id, String from, String to)
	{
		try
		{
			sendPingResponseIq(id, from, to);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			connectionFailed(e.toString());
			return false;
		}	
	}
	
	/**
	 * Performs the handshake on the already open socket: writes the stream header, waits for the
	 * server's header, writes the auth stanza, then reads elements until a success arrives. A
	 * rejection closes the session through logoff and reports onJxaAuthFailed; an end of stream at
	 * any point throws IOException back to run.
	 */
	public void login () throws IOException
	{
		// The header carries the current time in milliseconds as its timestamp attribute.
		String timeStamp = "" + System.currentTimeMillis();

		// The device id prefers a non-empty IMEI and falls back to a non-empty UUID. It stays
		// null, so the deviceid attribute is left out, when neither is set or there is no device
		// info.
		String deviceId = null;
		if(mData.getDevInfo() != null)
		{
			if(TextUtils.isEmpty(mData.getDevInfo().getIMEI()))
			{
				if(!TextUtils.isEmpty(mData.getDevInfo().getUuid()))
				{
					deviceId = mData.getDevInfo().getUuid();
				}
			}
			else
			{
				deviceId = mData.getDevInfo().getIMEI();
			}
		}

		// Built as a plain string and left unclosed, because it opens the stream that logoff later
		// closes.
		String msg = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='" + mData.getDomain();
		msg += "' timestamp='" + timeStamp + "'";
		if(!TextUtils.isEmpty(deviceId))
		{
			msg += " deviceid='" + deviceId + "'";
		}
		msg += " version='1.0'>";
		os.write(msg.getBytes());
		os.flush();
		setConnectionState(XmppConnectionState.XMPP_STATE_OPENNING_STREAM);
		Mylog.e("SEND: " + msg);
		// The server's header has to be consumed character by character before reader.next() is
		// used for the auth reply.
		if(!parseOpenStream())
		{
			throw new IOException("stream closed while opening");
		}
		printRecvMsg();
		setConnectionState(XmppConnectionState.XMPP_STATE_CHECKING_LOGIN_PROTOCOL);//验证用户名

		// Needs device info to be set: its client version and network type go into the stanza, the
		// latter as the resource android-<networktype>.
		msg = "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>";
		msg +="<version>" + mData.getDevInfo().getClientVersion()+ "</version>";
		msg +="<uid>" + mData.getUsername() + "</uid>";
		String str = mData.getToken();
		msg +="<token>" + str + "</token>";
		msg +="<resource>" + "android-" + mData.getDevInfo().getNetworkType() + "</resource>"; 
		msg +="</auth>";
		os.write(msg.getBytes());
		os.flush();
		// the auth stanza carries the token, so only the fact of sending is logged
		Mylog.e("SEND: <auth/>");

		// The first element after auth decides the outcome: any element not named success counts
		// as a rejection.
		if(reader.next() == XmlReader.END_DOCUMENT)
		{
			throw new IOException("stream closed while authenticating");
		}
		if(!reader.getName().equals("success"))
		{
			// Skips the rejection's content so its whole text can be logged before the session is
			// closed.
			parseIgnore();
			printRecvMsg();
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			listener.onJxaAuthFailed("failed authentication");
			authenticated = false;
			logoff();
		}
		else
		{
			String tagname = "";
			// A first success only starts this loop; login completes on the next element named
			// success. A jid element seen on the way sets the jid to username@ai and does not read
			// the server's value.
			while(true)
			{
				if(reader.next() == XmlReader.END_DOCUMENT)
				{
					throw new IOException("stream closed while authenticating");
				}
				tagname = reader.getName();
				if (tagname != null)
				{
					if (tagname.equals("jid")){
						mData.setJid(mData.getUsername() + "@ai");
					}
					if (tagname.equals("success"))
					{
						Mylog.e("登陆成功!!");
						// The intent is broadcast before the state change, so its receivers may
						// run before the listener hears CONNECTION_ESTABLISHED.
						Intent intent=new Intent();
						intent.setAction("loginsuccess");
						context.sendBroadcast(intent);
						printRecvMsg();
						authenticated = true;
						setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED);
						// Reports the stored jid and password; the third argument is always null
						// here.
						listener.onJxaAuth(mData.getJid(), mData.getPassword(), null);
						break;
					}
				}
			}
			return;
		}
	}

	/**
	 * Sends the stream close directly on os, then closes writer, reader and socket, skipping any
	 * that do not exist yet. It leaves connectionState unchanged on success; a failure resets to
	 * IDLE and reports through connectionFailed(String).
	 */
	public void logoff ()
	{
		try
		{
			if (os != null)
			{
				String msg = "</stream:stream>";
				os.write(msg.getBytes());
				os.flush();
				Mylog.e("SEND: " + msg);
			}
			if(writer != null)
			{
				writer.close();
			}
			
			if(reader != null)
			{
				reader.close();
			}
			
			if(socket != null)
			{
				socket.close();
			}

		}
		catch (IOException e)
		{
			Mylog.e("logoff Failed: " + e.toString());
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
		}
	}

	//发送单聊消息
	public boolean sendChatMessage (Message msg)
	{
		// Builds a chat message whose content depends on its type: text goes in body, while voice,
		// image and video get a media attribute and a link, plus the duration in len for voice or
		// the bob data for image and video. A write failure tears the connection down through
		// connectionFailed() and returns false.
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("message");
			xml.attribute("type", "chat");
			xml.attribute("to", msg.getTo());
			xml.attribute("from", msg.getFrom());
			xml.attribute("id", msg.getMsgId());
			// A type with no case here sends the message with no content children.
			switch (msg.getType())
			{
			case TEXT_MSG:
				xml.startTag("body");
				xml.text(msg.getBody());
				xml.endTag();
				break;
			case Voice_MSG:
				xml.attribute("media", "audio");
				xml.startTag("link");
				xml.text(msg.getVoiceUrl());
				xml.endTag();
				xml.startTag("len");
				xml.text(msg.getDuration() + "");
				xml.endTag();
				break;
			case IMAGE_MSG:
				xml.attribute("media", "image");
				xml.startTag("link");
				xml.text(msg.getImageUrl());
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "rn:xmpp:bob");
				xml.text(msg.getBob());
				xml.endTag();
				break;
			case VIDEO_MSG:
				xml.attribute("media", "video");
				xml.startTag("link");
				xml.text(msg.getVideoUrl());
				xml.endTag();
				xml.startTag("data");
				xml.attribute("xmlns", "rn:xmpp:bob");
				xml.text(msg.getBob());
				xml.endTag();
				break;
			}
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		}
		catch (IOException e)
		{

			Mylog.e("Send Message Failed: " + e.toString());
			connectionFailed();

			return false;
		}
	}
	//发送群聊消息
	public boolean sendGroupMessage (GroupMessage msg)
	{
		// Group messages go out as a set iq to groupchat.ai, not as a message stanza, with the
		// message id as the iq id. Unlike chat, media is a child element and gid is written inside
		// each case, so a type with no case sends a query with no gid.
		XMLGenerator xml = new XMLGenerator();
		try
		{
			/**
			 * <iq type="set" to="groupchat.ai" id=“消息ID"> <query
			 * xmlns="jabber:groupchat:send"> <gid>16</gid> <body>
			 * 呼,还是发了群消息，有没有收到呀</body> </query> </iq>
			 */
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "groupchat.ai");
			xml.attribute("id",  msg.getGMessageId() + "");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:send");
			switch (msg.getMsgType())
			{
				case TEXT_MSG:
					xml.startTag("gid");
					xml.text(msg.getGid() + "");
					xml.endTag();
					xml.startTag("body");
					// Appending an empty string turns a null value into the text "null" rather
					// than failing.
					xml.text(msg.getMsg_text() + "");
					xml.endTag();
					break;
				case Voice_MSG:
					xml.startTag("media");
					xml.text("audio");
					xml.endTag();
					xml.startTag("gid");
					xml.text(msg.getGid() + "");
					xml.endTag();
					xml.startTag("link");
					xml.text(msg.getLink_voice() + "");
					xml.endTag();
					xml.startTag("len");
					xml.text(msg.getVoice_len() + "");
					xml.endTag();
					break;
				case IMAGE_MSG:
					xml.startTag("media");
					xml.text("image");
					xml.endTag();
					xml.startTag("gid");
					xml.text(msg.getGid() + "");
					xml.endTag();
					xml.startTag("link");
					xml.text(msg.getLink_image() + "");
					xml.endTag();
					xml.startTag("data");
					xml.attribute("xmlns", "urn:xmpp:bob");
					xml.text(msg.getString2ImageCode() + "");
					xml.endTag();
					break;
				case VIDEO_MSG:
					xml.startTag("media");
					xml.text("video");
					xml.endTag();
					xml.startTag("gid");
					xml.text(msg.getGid() + "");
					xml.endTag();
					xml.startTag("link");
					xml.text(msg.getLink_video() + "");
					xml.endTag();
					xml.startTag("data");
					xml.attribute("xmlns", "urn:xmpp:bob");
					xml.text(msg.getString2ImageCode() + "");
					xml.endTag();
					break;
			}
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		}
		catch (IOException e)
		{
			Mylog.e("Send Message Failed: " + e.toString());
			connectionFailed();
			return false;
		}

	}
	/**
	 * Sends a group:create request whose content depends on the group's state: state 1 adds the
	 * name, type and both avatar URLs, and any other state sends only status and members. Both
	 * branches list every member's uid, and their last three endTag calls close member, query and
	 * iq.
	 */
	public boolean sendCreateGroup (IQ mMessage)
	{
		XMLGenerator xml = new XMLGenerator();
		Group group = mMessage.getGroup();
		try
		{
			if(group.getState()==1){

			
				xml.startTag("iq");
				xml.attribute("type", "set");
				xml.attribute("to", "group.ai");
				xml.attribute("id",  mMessage.getId());
				xml.attribute("from", 	mMessage.getFrom());
				xml.startTag("query");
				xml.attribute("xmlns", "jabber:group:create");
				xml.startTag("status");
				xml.text(group.getState()+"");
				xml.endTag();
				xml.startTag("name");
				xml.text(group.getName()+"");
				xml.endTag();
				xml.startTag("type");
				xml.text(group.getGroupType()+"");
				xml.endTag();
				xml.startTag("smallavatar");
				xml.text(group.getHeadsmallImageUrl()+"");
				xml.endTag();
				xml.startTag("largeavatar");
				xml.text(group.getHeadlargerImageUrl()+"");
				xml.endTag();
				xml.startTag("member");
				ArrayList<UserBean> userList = group.getMemberList();
				for (int i = 0; i < group.getMemberList().size(); i++)
				{
					xml.startTag("uid");
					xml.text(userList.get(i).getUid()+"");
					xml.endTag();
				}
				xml.endTag();				
				xml.endTag();	
				xml.endTag();	
				
				writer.write(xml.getXml());
			}else{
				xml.startTag("iq");
				xml.attribute("type", "set");
				xml.attribute("to", "group.ai");
				xml.attribute("id",  mMessage.getId());
				xml.attribute("from", 	mMessage.getFrom());
				xml.startTag("query");
				xml.attribute("xmlns", "jabber:group:create");
				xml.startTag("status");
				xml.text(group.getState()+"");
				xml.endTag();
				xml.startTag("member");
				ArrayList<UserBean> userList = group.getMemberList();
				for (int i = 0; i < group.getMemberList().size(); i++)
				{
					xml.startTag("uid");
					xml.text(userList.get(i).getUid()+"");
					xml.endTag();
				}
				xml.endTag();				
				xml.endTag();	
				xml.endTag();	
				writer.write(xml.getXml());
			}
			return true;
		}
		catch (IOException e)
		{
			Mylog.e("Send Message Failed: " + e.toString());
			connectionFailed();
			return false;
		}
	}


	/**
	 * Adds every member of the group to the group with that id. Failures are only printed: there
	 * is no connection teardown and no return value.
	 */
	public void sendGroupAddMember (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:add:member");
			xml.startTag("gid");
			xml.text(group.getGroupId()+"");
			xml.endTag();
			xml.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();
			for(int i = 0 ; i < memberList.size(); i++){
				UserBean user = memberList.get(i);
				xml.startTag("uid");
				xml.text(user.getUid()+"");
				xml.endTag();
			}
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The uid and gid come from the IQ's map under the keys "uid" and "gid".
	 */
	public void sendGroupDeleteMember (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:delete:member");
			xml.startTag("uid");		
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("gid");
			xml.text(map.get("gid"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the group id, under the group:quite namespace.
	 */
	public void sendGroupQuiet (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:quite");
			xml.startTag("gid");
			xml.text(group.getGroupId()+"");
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as sendGroupQuiet, with the levelup namespace.
	 */
	public void sendGroupLeveUp (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:levelup");
			xml.startTag("gid");
			xml.text(group.getGroupId()+"");
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Invites every uid in the group's member list into the group with that id.
	 */
	public void sendGroupHarmastInvited (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		Group group = mMessage.getGroup();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:invite");
			xml.startTag("gid");
			xml.text(group.getGroupId()+"");
			xml.endTag();
			xml.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();
			for(int i = 0 ; i < memberList.size(); i++){
				UserBean user = memberList.get(i);
				xml.startTag("uid");
				xml.text(user.getUid()+"");
				xml.endTag();
			}
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Map keys groupId, process and post fill the gid, process and post children.
	 */
	public void sendGroupInvitedReBack (IQ mMessage){
	 XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", 	mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:invite:process");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks to join a group; map keys groupId and post.
	 */
	public void sendGroupRequestAdd (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", 	mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:join:request");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers a join request; map keys groupId, uid, process and post.
	 */
	public void sendGroupRequestDealWith (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "group.ai");
			xml.attribute("id", 	mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:group:join:process");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set iq for a group's offline messages, with the group id under map key groupId;
	 * getGroupOffLineMessage uses the same namespace with type get and map key gid.
	 */
	public void  sendGroupGetOfflinMessage(IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "groupchat.ai");
			xml.attribute("id", 	mMessage.getId()+"");
			xml.attribute("from", 	mMessage.getFrom()+"");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message");
			xml.startTag("gid");
			xml.text(map.get("groupId"));
			xml.endTag();		
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Friend requests go to sns.ai; map keys uid and post.
	 */
	public void sendGroupMakeFriend (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
			
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", 	mMessage.getId());
			xml.attribute("from", 	mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:add:friend");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		} 
	
	}

	/**
	 * Answers a friend request; map keys uid, post and process.
	 */
	public void sendGroupAgreeFriend (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
			
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", 	mMessage.getId());
			xml.attribute("from", 	mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:request:process");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.startTag("post");
			xml.text(map.get("post"));
			xml.endTag();
			xml.startTag("process");
			xml.text(map.get("process"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Map key uid names the friend to remove.
	 */
	public void sendGroupDeleteFriend (IQ mMessage){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = mMessage.getMap();
			
		try {
			xml.startTag("iq");
			xml.attribute("type", "set");
			xml.attribute("to", "sns.ai");
			xml.attribute("id", 	mMessage.getId());
			xml.attribute("from", 	mMessage.getFrom());
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:sns:delete:friend");
			xml.startTag("uid");
			xml.text(map.get("uid"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}


	/**
	 * Asks groupchat.ai for the offline message count; only the IQ's id goes into the request.
	 */
	public void getGroupOffLineMessageNumble(IQ iq){
		XMLGenerator xml = new XMLGenerator();
		iq.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("id", 	iq.getId());
			xml.attribute("to", "groupchat.ai");
			xml.attribute("type", "get");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message:count");
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Map key gid selects the group.
	 */
	public void getGroupOffLineMessage(IQ iq){
		XMLGenerator xml = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();
		try {
			xml.startTag("iq");
			xml.attribute("id", 	iq.getId());
			xml.attribute("to", "groupchat.ai");
			xml.attribute("type", "get");
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:groupchat:offline:message");
			xml.startTag("gid");		
			xml.text(map.get("gid"));
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acknowledges a received message by its id: an x element in the jabber:x:event namespace
	 * holds the id and an empty child named after type, which parseMessage always passes as
	 * "delivered". The from address is built as username@domain.
	 */
	public boolean sendReceipt (String to, String id, String type)
	{
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("message");
			xml.attribute("from", mData.getUsername() + "@" + mData.getDomain());
			xml.attribute("to", to);
			xml.startTag("x");
			xml.attribute("xmlns", "jabber:x:event");
			xml.startTag("id");
			xml.text(id);
			xml.endTag();
			xml.startTag(type);
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		}
		catch (IOException e)
		{
			Mylog.e("Send Receipt Fialed: " + e.toString());
			connectionFailed(e.toString());
			return false;
		}
	}

	/**
	 * Acknowledges an incoming set iq. The query element echoing the namespace is added only for a
	 * non-empty ns, so a set that had no query gets a bare result iq.
	 */
	private void sendIqResultWithNs (String id, String from, String ns) throws IOException
	{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		if(!TextUtils.isEmpty(ns))
		{
			xml.startTag("query");
			xml.attribute("xmlns", ns);
			xml.endTag();
		}
		xml.endTag();
		writer.write(xml.getXml());
	}
	
	/**
	 * A null argument, or a priority of 0, leaves out the matching attribute or child, so
	 * setStatus with priority 0 sends no priority element. A write failure tears the connection
	 * down through connectionFailed().
	 */
	private boolean sendPresence (String to, String type, String show, String status, int priority)
	{
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("presence");
			if (type != null)
			{
				xml.attribute("type", type);
			}
			if (to != null)
			{
				xml.attribute("to", to);
			}

			if (show != null)
			{
				xml.startTag("show");
				xml.text(show);
				xml.endTag();
			}

			if (status != null)
			{
				xml.startTag("status");
				xml.text(status);
				xml.endTag();
			}

			if (priority != 0)
			{
				xml.startTag("priority");
				xml.text(Integer.toString(priority));
				xml.endTag();
			}
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		}
		catch (IOException e)
		{
			Mylog.e("Send Presence Failed: " + e.toString());
			connectionFailed();
			return false;
		}
	}

	/**
	 * Presence with no type and no to attribute, carrying only show, status and priority.
	 */
	public void setStatus (String show, String status, int priority)
	{
		sendPresence(null, null, show, status, priority);
	}

	/**
	 * These four differ only in the type sent to the given address; subscribe and unSubscribe
	 * report whether the write succeeded, the other two drop the result.
	 */
	public boolean subscribe (String to)
	{
		return sendPresence(to, "subscribe", null, null, 0);
	}

	public boolean unSubscribe (String to)
	{
		return sendPresence(to, "unsubscribe", null, null, 0);
	}

	public void subscribed (String to)
	{
		sendPresence(to, "subscribed", null, null, 0);
	}

	public void unsubscribed (String to)
	{
		sendPresence(to, "unsubscribed", null, null, 0);
	}

	/**
	 * Unlike most other senders, a write failure here propagates to the caller.
	 */
	public void getRoster () throws IOException
	{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
		xml.attribute("type", "get");
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:iq:roster");
		xml.endTag();
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Empty result iq addressed back to the sender's from, with the request's id.
	 */
	private void sendIqResult (String id, String from) throws IOException
	{
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type", "result");
		xml.attribute("id", id);
		xml.attribute("to", from);
		xml.endTag();
		writer.write(xml.getXml());
	}

	/**
	 * Main read loop: each element that arrives with event code 2 is dispatched by name, and
	 * nameless or unknown elements are skipped whole by parseIgnore. The first other code ends the
	 * loop, and the reader is closed here before run examines the buffer.
	 */
	private void parse() throws IOException
	{
		while (true)
		{
			int n = reader.next();
			if (n != 2) {
				break;
			}
			String tmp = reader.getName();
			if (tmp == null) {
				parseIgnore();
			} else if (tmp.equals("message")) {
				parseMessage();
			} else if (tmp.equals("presence")) {
				parsePresence();
			} else if (tmp.equals("iq")) {
				parseIq();
			} else {
				parseIgnore();
			}
		}
		Mylog.e("leave parse() " + reader.getName());

		reader.close();
	}

	/**
	 * Walks the iq's events until the code-3 event named iq, taking the namespace from a code-2
	 * query or a code-3 ping on the way. Then a set is acknowledged first, a get ping goes to
	 * getIQParser, and any other iq with a namespace goes to getIQMSGParser, each with the
	 * buffered stanza text.
	 */
	private void parseIq () throws IOException {
		String ns = null;
		String type = reader.getAttribute("type");
		String id = reader.getAttribute("id");
		String from = reader.getAttribute("from");
		String to = reader.getAttribute("to");
		IQ iqPackact = new IQ(from, to, id);
		// A missing or unknown type gives a null IQType.
		iqPackact.setType(getIQType(type));


		while(true)
		{
			reader.next();
			String tagname = reader.getName();
			// Events without a name are skipped.
			if (tagname == null) {
				continue;
			}

			if (reader.getType() == 2 && tagname.equals("query"))
			{
				ns = reader.getAttribute("xmlns");
				iqPackact.setNameSpace(ns);
			} else if (reader.getType() == 3 && tagname.equals("ping"))
			{
				ns = reader.getAttribute("xmlns");
				iqPackact.setNameSpace(ns);
			} else if (reader.getType() == 3 && tagname.equals("erro")) {

			}
			else if (reader.getType() == 3 && tagname.equals("iq"))
			{
				// The acknowledgement is written before the parser runs, so the server gets its
				// result even if the listener is slow or throws.
				if ("set".equals(type)) {
					sendIqResultWithNs(id, from, ns);
				}
				if ((ns != null) && (ns.equals("urn:xmpp:ping")) && "get".equals(type)) {
					mParseConfigure.getIQParser(iqPackact, reader.buf.toString(), listener);
				}
				else if (ns != null) {
					mParseConfigure.getIQMSGParser(iqPackact, reader.buf.toString(), listener);
				}

				printRecvMsg();
				return;
			}
		}
	}

	/**
	 * Reads type and from from the opening element, skips the rest with parseIgnore so the buffer
	 * holds the whole stanza, then hands that text to the presence parser and clears it. A missing
	 * or unknown type is treated as available.
	 */
	private void parsePresence () throws IOException
	{
		String type = reader.getAttribute("type");
		Presence presence = new Presence(getPresenceType(type));
		presence.setFrom(reader.getAttribute("from"));
		//解析Presence
		parseIgnore();
		mParseConfigure.getPresenceParser(presence, reader.buf.toString(), listener);
		printRecvMsg();

		if ((type != null) && (type.equals("unsubscribed"))) {
			return;
		}
		if ((type == null) || (type.equals("error"))) {
			return;
		}
		if ((type.equals("subscribe"))) {
			return;
		}
		if (type.equals("unavailable"))
			return;
	}

	/**
	 * Dispatches on the type attribute. chat and gchat become Message and GroupMessage with a
	 * media-derived content type; lottery, plazanotify, sns, groupnotify, groupleaveup and
	 * grouplabel go to their own handlers, and anything else is skipped. A delivered receipt for
	 * the stanza id goes back to the sender, and the final printRecvMsg logs and clears the stanza
	 * text.
	 */
	private void parseMessage () throws IOException
	{

		String from = reader.getAttribute("from");
		String type = reader.getAttribute("type");
		String media = reader.getAttribute("media");
		String to = reader.getAttribute("to");
		String id = reader.getAttribute("id");
		if ((type != null) && (type.equals("chat"))) {

			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);
			msg.setType(getMessageType(type, media));//文本、语音、图片或视频
			// The receipt goes out after the body is skipped and before the parser sees the text.
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
			mParseConfigure.getMessageParser(msg, reader.buf.toString(), listener);
		} else if ((type != null) && (type.equals("gchat")))
		{
			GroupMessage gmsg = new GroupMessage();
			gmsg.setFromuser(from);
			gmsg.setTouser(to);
			gmsg.setGMessageId(id);
			// A received group message is stamped with the local clock at the time it is read.
			gmsg.setMsg_Date(System.currentTimeMillis());
			gmsg.setMsgType(getMessageType(type, media));
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}


			mParseConfigure.getGroupMessageParser(gmsg, reader.buf.toString(), listener);
		} else if((type != null) && (type.equals("lottery"))){
			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);
			// Reads the lottery elements directly from the reader and hands each one's win, title
			// and desc to the application.
			parseIlottery();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}	
		}else if((type != null) && (type.equals("plazanotify"))){
			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);	
			System.out.println("plazanotifyBean?>>>>>>>???????????"+reader.toString());
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}	
			// The plaza parser gets no prebuilt bean, only the stanza text.
			mParseConfigure.getPlazaParser(null, reader.buf.toString(), listener);
		}  else if ((type != null) && (type.equals("sns"))) {
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
			Log.e("getGroupNotifyMessageParser》》》》", reader.buf.toString());
			// sns and groupnotify messages go to the same notify parser.
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(), listener);
		} else if ((type != null) && (type.equals("groupnotify"))) {
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
				Log.e("getGroupNotifyMessageParser》》》》", reader.buf.toString());
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(), listener);
		} else if ((type != null) && (type.equals("groupleaveup"))) {//离开群消息
			GroupMessage gcNotify = new GroupMessage();
			// For leave and label notices the recipient, not the sender, is stored as the user id.
			gcNotify.setGcb_userid(to);
			gcNotify.setGMessageId(id);
			gcNotify.setMsg_Date(System.currentTimeMillis());
			gcNotify.setMsgType(MessageType.GROUPLEAVEUP);
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
			mParseConfigure.getGroupChatNotifyParser(gcNotify, reader.buf.toString(), listener);
		} else if ((type != null) && (type.equals("grouplabel"))) {//群聊通知
			GroupMessage gcNotify = new GroupMessage();
			gcNotify.setGcb_userid(to);
			gcNotify.setGMessageId(id);
			gcNotify.setMsg_Date(System.currentTimeMillis());
			gcNotify.setMsgType(MessageType.GROUPCHATNOTIFY);
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
			mParseConfigure.getGroupChatNotifyParser(gcNotify, reader.buf.toString(), listener);
		}
		else{
			// Only in this fallback can the receipt condition fail: a missing, empty or "error"
			// type gets no receipt.
			parseIgnore();
			//发送消息回执
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
		}
		printRecvMsg();
		String msgXML = reader.buf.toString();
		Log.e("MSG XML", msgXML);
	}

	//获取消息的类型
	private MessageType getMessageType (String type, String media)
	{

		// Only chat and gchat get a content type. Examples: media null or "" gives TEXT_MSG,
		// "image" gives IMAGE_MSG, an unrecognised "file" falls back to TEXT_MSG, and type
		// "lottery" returns null.
		if ((type != null) && ((type.equals("chat")) || (type.equals("gchat"))))
		{
			if ((media == null) || (media.equals(""))) {
				return MessageType.TEXT_MSG;
			}

			if (media.equals("image")) {
				return MessageType.IMAGE_MSG;
			}
			if (media.equals("audio")) {
				return MessageType.Voice_MSG;
			}
			if (media.equals("video")) {
				return MessageType.VIDEO_MSG;
			}
			return MessageType.TEXT_MSG;
		}

		return null;
	}

	//忽略解析
	private void parseIgnore () throws IOException
	{
		// Consumes reader events until a 3 arrives at this depth. Each 2 recurses first, so every
		// nested 2 needs its own 3 before this call can return. Example: after the caller's 2, the
		// sequence 2,3,2,2,3,3,3 makes this call return on the seventh event.
		while (true)
		{
			int x = reader.next();
			if(x == 3)
			{
				return;
			}
			if(x == 2)
				parseIgnore();
		}
	}
	/**
	 * Reads events for as long as each is a code-2 element named lottery, passing its win, title
	 * and desc attributes to MyApplication.lottery; the first event of any other kind ends the
	 * loop.
	 */
	private void parseIlottery() throws IOException{
		while (true)
		{
			reader.next();
			String tagname = reader.getName();
			if (tagname == null || reader.getType() != 2 || !tagname.equals("lottery"))
			{
				return;
			}

			String win = reader.getAttribute("win");
			String title = reader.getAttribute("title");
			String desc = reader.getAttribute("desc");
			System.out.println("win+title+desc?>>>>>>>???????????"+win+title+desc);
			MyApplication.getInstance().lottery(win, title, desc);
		}
	}
	/**
	 * Reads one event and, if it is a code-2 element named plazanotify, copies its comment and
	 * resource attributes into a new PlazanotifyBean.
	 */
	private void parseIPlazanotify()throws IOException{
		reader.next();
		String tagname = reader.getName();
		if(tagname != null && reader.getType() == 2 && tagname.equals("plazanotify"))
		{
			PlazanotifyBean plazanotifyBean=new PlazanotifyBean();
			reader.getAttribute("id");
			String commentuid = reader.getAttribute("commentuid");
			String commentname = reader.getAttribute("commentname");
			String commentavatar = reader.getAttribute("commentavatar");
			String commenttext = reader.getAttribute("commenttext");
			String resourcetext = reader.getAttribute("resourcetext");
			reader.getAttribute("datetime");
			plazanotifyBean.setCommentavatar(commentavatar);
			plazanotifyBean.setCommentname(commentname);
			plazanotifyBean.setCommenttext(commenttext);
			plazanotifyBean.setCommentuid(commentuid);
			plazanotifyBean.setResourcetext(resourcetext);
			System.out.println("parseIPlazanotify?>>>>>>>???????????"+reader.buf.toString());				
		}
	}
	/**
	 * Clears authenticated, closes whichever of writer, reader and socket exist, and reports msg
	 * to the listener. A failure to close the socket is only logged, so the callback still runs.
	 * connectionState is left unchanged, so callers set IDLE themselves where they need it.
	 */
	private void connectionFailed (String msg)
	{
		authenticated = false;

		if(writer != null)
		{
			writer.close();
		}

		if(reader != null)
		{
			reader.close();
		}

		if(socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				Mylog.e("In Callback Close Socket Failed: " + e1.toString());
			}
		}
		listener.onJxaConnFailed(msg);
	}

	/**
	 * Maps the four iq type strings; null, empty or any other value gives null.
	 */
	private IQType getIQType (String type)
	{
		IQType mType = null;
		if (!TextUtils.isEmpty(type))
		{
			if (type.equals("error")) {
				mType = IQType.ERROR;
			} else if (type.equals("set")) {
				mType = IQType.SET;
			} else if (type.equals("get")) {
				mType = IQType.GET;
			} else if (type.equals("result")) {
				mType = IQType.RESULT;
			}
		}
		else
		{
			mType = null;
		}
		return mType;
	}

	/**
	 * Defaults to available, so both an absent type and an unknown string map to available.
	 */
	private Presence.PresenceType getPresenceType (String type)
	{
		Presence.PresenceType mType = Presence.PresenceType.available;
		if(!TextUtils.isEmpty(type))
		{
			if (type.equals("available")) {
				mType = Presence.PresenceType.available;
			} else if (type.equals("error")) {
				mType = Presence.PresenceType.error;
			} else if (type.equals("subscribe")) {
				mType = Presence.PresenceType.subscribe;
			} else if (type.equals("subscribed")) {
				mType = Presence.PresenceType.subscribed;
			} else if (type.equals("unavailable")) {
				mType = Presence.PresenceType.unavailable;
			} else if (type.equals("unsubscribe")) {
				mType = Presence.PresenceType.unsubscribe;
			} else if (type.equals("unsubscribed")) {
				mType = Presence.PresenceType.unsubscribed;
			}
		}
		return mType;

	}

	/**
	 * Like connectionFailed(String), but it closes writer, reader and socket without null checks,
	 * so all three must exist; it reports through the two-argument callback with empty strings.
	 */
	private void connectionFailed()
	{
		authenticated = false;

		writer.close();
		reader.close();
		try
		{
			socket.close();
		}
		catch (IOException e1)
		{
			Mylog.e("In connectionFailed Close Socket Failed: " + e1.toString());
		}
		listener.onJxaConnFailed("","");
	}
	public boolean isAuthenticated ()
	{
		return authenticated;
	}
	/**
	 * False before run creates the socket; after that, Socket.isConnected stays true once the
	 * socket has connected, even after it is closed.
	 */
	public boolean isConnected ()
	{
		return socket != null ? socket.isConnected() : false;
	}

	/**
	 * Assigned from SQLiteDBService.getInstence() each time printRecvMsg handles a contact
	 * removal.
	 */
	public ISQLiteDBService sqliteDBService;
}
