/*
 * Collects device and client details as strings: the device id, fixed OS and client version
 * labels, the SDK level, the model and a timestamp in seconds. getSign produces the same DES sign
 * of "time,deviceId" that GetVerifycodeUtil builds.
 */
package com.lorvemex.djs.ui.search.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {
	Context context;
	public MobileInfoUtil(Context context){
		this.context=context;
	}
	public String getDeviceId(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}
	public String getOs() {
		 // 操作系统
		String os = "android";
		return os;
	}

	public String getSdkversion() {
		// SDK_INT is an int, so it is turned into its decimal text, for example 19 becomes "19".
		int sdkVersion = Build.VERSION.SDK_INT; // 取得SDK版本
		return String.valueOf(sdkVersion);
	}

	public String getModel() {
		String model = Build.MODEL; // 手机型号
		return model;
	}

	public String getVersion() {
		// 客户端版本
		String version = "1";
		return version;
	}
	
	/**
	 * 获取当前时间截
	 * @return
	 */
	public String getTime(){
		// Integer division drops the milliseconds, leaving whole seconds since the epoch.
		Long tsLong = System.currentTimeMillis() / 1000;
		String time = tsLong.toString();
		return time;
	}
	/**
	 * des 加密码
	 * @param time 时间截
	 * @param deviceId 设备编号
	 * @return
	 */
	public  String  getSign(String time,String deviceId){
		String sign = null;
		try {
			// On any exception the method returns "-1" instead of null.
			sign = com.lorvemex.djs.utils.DES.encryptDES(time + "," + deviceId, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			sign = "-1";
		}
		return sign;
	}
}
