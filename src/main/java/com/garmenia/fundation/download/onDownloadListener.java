/*
 * Callbacks a download reports through: size first, then running byte totals, then either
 * completion with a result code or cancellation.
 */
package com.garmenia.fundation.download;

public interface onDownloadListener{
	
	/**
	 * DownloadTools sends this with the saved File as data.
	 */
	public final static int DOWNLOAD_SUCCESS_CODE = 1;
	
	public final static int DOWNLOAD_SERVER_ERROR_CODE = 3;
	
	
	/**
	 * 初始化 下载控件（如：控制控件的最大值）
	 * @param filesize
	 */
	public void initDownload(int filesize);
	
	/**
	 * 有线程进度Tag标示 可以传递下载的当前进度
	 */
	public String getThreadTag();
	
	/**
	 *  下载中...
	 * @param dowmloadSize
	 */
	public void onDownloadProcess(int dowmloadSize);
	
	/**
	 * 下载完成
	 * @param resultCode 下载状态 1 下载成功
	 */
	public void onDownloadDone(int resultCode,Object data);
	
	
	/**
	 *  下载任务取消完成
	 */
	public void onDownloadCancer();
	
	
	/**
	 * Does nothing on every callback and returns null as thread tag, for callers that need no
	 * notifications.
	 */
	onDownloadListener NULL = new onDownloadListener() {
		
		@Override
		public void onDownloadProcess(int upLoadSize) {
			
		}
		
		@Override
		public void onDownloadDone(int resultCode,Object data) {
			
		}
		
		@Override
		public void onDownloadCancer() {
			
		}
		
		@Override
		public void initDownload(int filesize) {
			
		}

		@Override
		public String getThreadTag() {
			return null;
		}
	};
	
}
