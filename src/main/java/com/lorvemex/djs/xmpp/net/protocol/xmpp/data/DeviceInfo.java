package com.lorvemex.djs.xmpp.net.protocol.xmpp.data;

import android.os.Build;

/**
 * The device as the chat server is told of it: the stream names the device by its IMEI, or by its
 * uuid when there is no IMEI; the login and the feedback carry the client version and the device.
 */
public class DeviceInfo {
	private String IMEI;
	private String uuid;
	/**
	 * Fixed defaults: no setter changes these.
	 */
	private String clientVersion = "1.0";
	/**
	 * Model and SDK level are read from the running device when the object is built, e.g.
	 * sdkVersion "33".
	 */
	private String deviceModel = Build.MODEL;
	private String downloadSource = "";
	private String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
	private String networkType = "wifi";

	public String getIMEI() {
		return IMEI;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDownloadSource() {
		return downloadSource;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getNetworkType() {
		return networkType;
	}
}
