/*
 * Sends one file to an HTTP endpoint as a multipart/form-data POST on a background thread and
 * reports progress and the outcome through OnUploadListener. Each uploadFile call wraps the file,
 * URL, extra entries and listener in an UploadTask and starts it on a new Thread. The task's run
 * hands off to toUploadFile, which writes the multipart body, streams the file in 1024-byte chunks
 * and then reads the response. The timeouts are read when the task runs, so set them before
 * calling uploadFile. The elapsed request time is kept in a static field that getRequestTime
 * returns.
 */
package com.garmenia.fundation.upload;

import com.garmenia.fundation.utils.Dlog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UploadTools {

	private static final String TAG = "UploadUtil";
	private static final String CHARSET = "utf-8";

	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static UploadTools uploadUtil;

	/**
	 * Holds only the most recently started task, so setOnUploadListener reaches only that one.
	 */
	private UploadTask uploadTask;

	/**
	 * Reset to 0 when each upload starts and set to whole seconds once the response code arrives;
	 * for example, 2500 ms gives 2.
	 */
	private static int requestTimeToalt = 0;

	public static UploadTools getInstance() {

		if (null == uploadUtil) {
			uploadUtil = new UploadTools();
		}
		return uploadUtil;
	}

	/** 连接读取的超时时间 */
	private int readTimeOut = 10 * 1000;
	/**
	 * Milliseconds, like readTimeOut: 10 * 1000 is ten seconds.
	 */
	private int connectTimeout = 10 * 1000;

	/**
	 * 上传文件。
	 * @param filePath
	 *            : 上传文件的路径
	 * @param RequestURL
	 *            : 请求的URL地址
	 * @param param
	 *            : 上传的参数
	 * @param fileType
	 *            : 上传文件的类型。注：使用此类型的匿名类判断当前请求结果属于那种文件类型【预留字段】
	 * @param onUploadListener
	 *            : 请求URL时的状态监听器(接收到服务器的请求自动回调该监听器)【注：此监听器会在非UI线程中运行，如需在回调时做UI更新则请切换到主线程】
	 */
	public void uploadFile(String filePath, String RequestURL, Map<String, String> param, String fileType, OnUploadListener onUploadListener) {
		// A null path reports the not-exists code without starting a thread. Existence is not
		// checked here, so a missing file later fails to open and is reported through the
		// IOException branch as a server error.
		if (filePath == null) {
			onUploadListener.onUploadDone(OnUploadListener.UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在", fileType);
			return;
		}
		try {
			File file = new File(filePath);
			uploadTask = new UploadTask(file, RequestURL, param, fileType, onUploadListener);
			new Thread(uploadTask).start();
		} catch (Exception e) {
			onUploadListener.onUploadDone(OnUploadListener.UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在", fileType);
			e.printStackTrace();
			return;
		}

	}

	/**
	 * 上传文件。
	 * @param file
	 *            : 上传的文件对象
	 * @param RequestURL
	 *            : 请求的URL地址
	 * @param param
	 *            : 上传的参数
	 * @param fileType
	 *            : 上传文件的类型。注：使用此类型的匿名类判断当前请求结果属于那种文件类型【预留字段】
	 * @param onUploadListener
	 *            : 请求URL时的状态监听器(接收到服务器的请求自动回调该监听器)【注：此监听器会在非UI线程中运行，如需在回调时做UI更新则请切换到主线程】
	 */
	public void uploadFile(File file, String RequestURL, Map<String, String> param, String fileType, OnUploadListener onUploadListener) {
		// This overload rejects a missing file up front, before any thread is started.
		if (file == null || !file.exists()) {
			onUploadListener.onUploadDone(OnUploadListener.UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在", fileType);
			return;
		}
		Dlog.i(TAG, "请求的URL=" + RequestURL);
		Dlog.i(TAG, "请求的fileName=" + file.getName());
		uploadTask = new UploadTask(file, RequestURL, param, fileType, onUploadListener);
		new Thread(uploadTask).start();
	}

	/**
	 * Swaps the listener of the latest task. A running task uses the new listener for its later
	 * callbacks, and nothing happens if no upload has been started.
	 */
	public void  setOnUploadListener(OnUploadListener onUploadListener){
		if(uploadTask!=null){
			uploadTask.onUploadListener = onUploadListener;
		}
	}

	final class UploadTask implements Runnable {
		/**
		 * One random boundary per task, used in both the Content-Type header and the body so that
		 * the two match.
		 */
		private final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
																		// 随机生成
		private final String PREFIX = "--", LINE_END = "\r\n";
		private final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		private final String fileType;

		private String RequestURL;
		private Map<String, String> param;
		private File file;
		private OnUploadListener onUploadListener;

		UploadTask(File file, String RequestURL, Map<String, String> param, String fileType, OnUploadListener onUploadListener) {
			this.file = file;
			this.RequestURL = RequestURL;
			this.param = param;
			this.onUploadListener = onUploadListener;
			this.fileType = fileType;
		}

		@Override
		public void run() {
			toUploadFile(file, RequestURL, param);
		}

		protected void setOnUploadListener(OnUploadListener onUploadListener) {
			this.onUploadListener = onUploadListener;
		}

		private void sendMessage(int responseCode, String responseMessage) {
			onUploadListener.onUploadDone(responseCode, responseMessage, fileType);
		}

		/**
		 * 上传文件到服务器
		 * 
		 * @param file
		 *            需要上传的文件
		 * @param RequestURL
		 *            请求的rul
		 */
		private void toUploadFile(File file, String RequestURL, Map<String, String> param) {
			requestTimeToalt = 0;
			long requestTime = System.currentTimeMillis();
			try {
				URL url = new URL(RequestURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(readTimeOut);
				conn.setConnectTimeout(connectTimeout);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				// Each entry is sent as an HTTP request header, not as a form field.
				if (param != null && param.size() > 0) {
					Set<String> set = param.keySet();
					Iterator<String> it = set.iterator();
					while (it.hasNext()) {
						String key = it.next();
						String value = param.get(key);
						conn.setRequestProperty(key, value);
						Dlog.i("upload===" + "key=" + key + "value=" + value);
					}
				}

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				// Part header for a field named "file" carrying the file's own name; the blank
				// line ends the part headers.
				dos.write((PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
						.getBytes(CHARSET));
				InputStream is = new FileInputStream(file);
				// The total length is cast to int, and progress then reports cumulative bytes; a
				// 2500-byte file reports 1024, 2048 and 2500.
				onUploadListener.initUpload((int) file.length());
				byte[] bytes = new byte[1024];
				int len = 0;
				int curLen = 0;
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
					onUploadListener.onUploadProcess(curLen);
				}
				is.close();
				// Closing delimiter: CRLF, "--", the boundary, "--", CRLF.
				dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Measured after the response code is received, so it covers connecting, sending
				// and waiting for the server.
				requestTimeToalt=(int) ((System.currentTimeMillis() - requestTime) / 1000);
				if (res == 200) {
					Dlog.i(TAG, "request success");
					InputStream input = conn.getInputStream();
					ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
					int ss;
					// Reads the body one byte at a time into a buffer, which is then decoded as
					// UTF-8 and passed on as the success message.
					while ((ss = input.read()) != -1) {
						sb1.write(ss);
					}
					String result = sb1.toString(CHARSET);
					Dlog.i(TAG, "result : " + result);
					sendMessage(OnUploadListener.UPLOAD_SUCCESS_CODE, result);
				} else {
					// Any status other than 200 is reported with the status number in the message.
					sendMessage(OnUploadListener.UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
				}
			} catch (MalformedURLException e) {
				// A malformed URL is reported with the same server-error code as I/O failures.
				sendMessage(OnUploadListener.UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				sendMessage(OnUploadListener.UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取连接读取的超时时间
	 */
	public int getReadTimeOut() {
		return readTimeOut;
	}

	/**
	 * 设置连接读取的超时时间
	 * 
	 * @param readTimeOut
	 */
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	/**
	 * 获取连接超时时间
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param connectTimeout
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Seconds taken by the last request to reach a response; it reads 0 while a request is in
	 * flight or when the request failed before a response code was received.
	 */
	public static int getRequestTime() {
		return requestTimeToalt;
	}
}
