package com.lorvemex.djs.xmpp.net.protocol.xmpp.data;

/**
 * What a chat connection needs: the server's host and port, its domain, and the user id and token
 * to log in with. The jid is known once the server has accepted the login.
 */
public class XmppData {
	/** XmppProtocol logs in on connecting in this mode, the only one there is. */
	private static final int CONNECTION_MODE_LOGIN = 1000;

	private String host;
	private String port;
	private String domain;
	private int priority;
	private String username;
	private String token;
	private String password;
	/**
	 * Null until setJid is called.
	 */
	private String jid;
	private DeviceInfo devInfo;

	/**
	 * Username, token and device info are not part of construction. They stay null until their
	 * setters are called.
	 */
	public XmppData(String host, String port, String domain, int priority) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.priority = priority;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Always 1000, whatever the data holds.
	 */
	public int getConnectionMode() {
		return CONNECTION_MODE_LOGIN;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public DeviceInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DeviceInfo devInfo) {
		this.devInfo = devInfo;
	}
}
