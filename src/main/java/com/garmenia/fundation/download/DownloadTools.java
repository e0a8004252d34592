/*
 * Downloads a URL into a cached local file on a new thread, or reports an already cached file at
 * once on the caller's thread. The singleton holds only the latest DownloadTask, which
 * setonDownloadListener and CancerDownloadTask act on and which is cleared when a download ends.
 * Progress, completion and cancellation reach the caller through onDownloadListener.
 */
package com.garmenia.fundation.download;

import android.util.Log;

import com.garmenia.fundation.utils.Dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTools {
	private static DownloadTools instance;

	private DownloadTools() {

	}

	/**
	 * Created lazily on first call; all callers share one instance and task field.
	 */
	public static DownloadTools getInstance() {
		if (instance == null) {
			instance = new DownloadTools();
		}
		return instance;
	}

	private AbstractFileCache fileCache = new FileCache();
	private DownloadTask downloadTask;

	public void downloadFile(String downloadurl, onDownloadListener _dlistener) {
		Dlog.i("down==", downloadurl);
		File local_path = fileCache.getFile(downloadurl);
		Log.e("第一次<<<<<<<<file.getPath()>>>>>>>>", local_path.getPath());
		if (local_path != null && local_path.exists() && local_path.isFile()) {
			_dlistener.onDownloadDone(onDownloadListener.DOWNLOAD_SUCCESS_CODE, local_path);
		} else {
			if (!local_path.isFile()) {
				try {
					// Creates an empty file first; a failure is only logged and the download still
					// starts.
					local_path.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("第二次<<<<<<<<file.getPath()>>>>>>>>", local_path.getPath());
			// Replaces any earlier task reference, so cancel and listener changes reach only this
			// download.
			downloadTask = new DownloadTask(downloadurl, local_path, _dlistener);
			new Thread(downloadTask).start();
		}
	}

	public void setonDownloadListener(onDownloadListener listener) {
		if (downloadTask != null) {
			downloadTask.setonDownloadListenerDelegate(listener);
		}
	}

	public void CancerDownloadTask() {
		if (downloadTask != null) {
			downloadTask.canceDownTask();
		}
	}

	final class DownloadTask implements Runnable {

		private onDownloadListener downloadListener;
		private String downloadurl;
		private File local_path;
		private boolean _CANCE = false;

		DownloadTask(String durl, File local_path, onDownloadListener _dlistener) {
			this.downloadListener = _dlistener;
			this.downloadurl = durl;
			this.local_path = local_path;
		}

		@Override
		public void run() {
			download(downloadurl, local_path);
		}

		protected void setonDownloadListenerDelegate(onDownloadListener downloadListener) {
			this.downloadListener = downloadListener;
		}

		protected void canceDownTask() {
			_CANCE = true;
		}

		private void download(String durl, File local_path) {
			InputStream inStream = null;
			OutputStream os = null;
			HttpURLConnection http = null;
			try {
				URL url = new URL(durl);
				http = (HttpURLConnection) url.openConnection();
				inStream = http.getInputStream();
				os = new FileOutputStream(local_path);
				// Status is checked after the output file is opened; a non-200 reply gives no
				// listener callback.
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int size = http.getContentLength();
					int len = 0;
					int finished = 0;
					int curLen = 0;
					downloadListener.initDownload(size);
					byte[] bufferbyte = new byte[2048];
					// For a 5000-byte body read as 2048, 2048 and 904 bytes, progress reports
					// 2048, 4096 and 5000.
					while ((len = inStream.read(bufferbyte)) != -1) {
						// Checked after each read, so the chunk read after cancelling is dropped
						// unwritten.
						if (_CANCE) {
							break;
						}
						if (len == 0) {
							break;
						}
						os.write(bufferbyte, 0, len);
						finished += len;
						curLen += len;
						downloadListener.onDownloadProcess(curLen);
					}
					if (_CANCE) {
						// The partial file is only scheduled for deletion at JVM exit.
						local_path.deleteOnExit();
						downloadListener.onDownloadCancer();
						return;
					} else {
						downloadListener.onDownloadDone(onDownloadListener.DOWNLOAD_SUCCESS_CODE, local_path);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// A failure while closing, such as a stream never opened, still clears the task
				// reference in the catch.
				try {
					os.close();
					inStream.close();
					http.disconnect();
					realseTask();
				} catch (Exception e) {
					e.printStackTrace();
					realseTask();
				}
			}
		}
	}

	private void realseTask() {
		downloadTask = null;
	}

}
