/*
 * Requests an SMS verification code for a phone number. getVerifycode builds form fields for the
 * phone, the device id, the Unix time in seconds and a DES sign of "time,deviceId", stores them in
 * the params and signP fields, then starts a thread that posts them to HttpUrls.URL_Verifycode.
 * The thread reads those fields, so each call replaces them before starting its own thread. A 200
 * response is parsed as JSON, and its result decides which toast, if any, is posted to the main
 * looper.
 */
package com.lorvemex.djs.ui.search.util;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpUrls;
import com.lorvemex.djs.utils.DES;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifycodeUtil {
	private List<NameValuePair> params;
	private Context context;
	private NameValuePair signP;
	public GetVerifycodeUtil(Context context){
		this.context=context;
	}
	public void getVerifycode(String phone) {
		params = new ArrayList<NameValuePair>();
		NameValuePair phoneP = new BasicNameValuePair("phone", phone);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		String deviceId = tm.getDeviceId();
		NameValuePair deviceP = new BasicNameValuePair("device", deviceId);
		// Whole seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
		Long tsLong = System.currentTimeMillis() / 1000;
		String time = tsLong.toString();
		NameValuePair timeP = new BasicNameValuePair("time", time);
		try {
			// The DES input is the time and device id joined by a comma, which binds the sign to
			// both values.
			String sign = DES.encryptDES(time + "," + deviceId, "YOUR_KEY");
			signP = new BasicNameValuePair("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.add(phoneP);
		params.add(deviceP);
		params.add(timeP);
		params.add(signP);
		// Network I/O runs off the calling thread, and the outcome is reported only through logs
		// and toasts.
		new Thread(runnable).start();
			
	}
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			HttpPost httpRequest =new HttpPost(HttpUrls.URL_Verifycode);  
			try  
				{  
				    // The fields are sent as a UTF-8 URL-encoded form body.
				    HttpEntity httpentity =new UrlEncodedFormEntity(params, "utf-8");  
				    httpRequest.setEntity(httpentity);  
				    HttpClient httpClient =new DefaultHttpClient();  
				    HttpResponse httpResponse =httpClient.execute(httpRequest);  
				    // Any status other than 200 is only logged. Exceptions, including JSON errors
				    // thrown by PaserResult, are caught and printed.
				    if(httpResponse.getStatusLine().getStatusCode() == 200)  
				    {  
				        String returnResult = EntityUtils.toString(httpResponse.getEntity());
				        PaserResult(returnResult);
				    } else
				    {  
				    	Log.i("tag", "失败");
				    }  
				} catch(Exception e)
				{  
				  e.printStackTrace();  
				}  
		} 
		private void PaserResult(String returnResult) throws JSONException {
			JSONObject resultObject = new JSONObject(returnResult);
			// getString throws JSONException when result is missing, and run catches it.
			String requestResult = resultObject.getString("result");
			Log.i("tag",returnResult);
			// A result of "1" means the code was sent; "0" comes with an error object whose code
			// is checked below.
			if ("1".equals(requestResult)) {
				new Handler(context.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "验证码发送成功，收到后请填入", Toast.LENGTH_SHORT).show();
					}
				});
				
			}else if("0".equals(requestResult)){
				// getJSONObject throws if error is absent; optString returns "" rather than null
				// for a missing code, so the equals call still works.
				String errorcode = resultObject.getJSONObject("error").optString("code");
				// Only code 1009, the already-registered case, shows a toast; other error codes
				// stay silent.
				if(errorcode.equals("1009")){
					new Handler(context.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, "该手机号码已注册", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
			}else{
				Log.i("tag", "返回码非0非1");
			}
		}
	};
}
