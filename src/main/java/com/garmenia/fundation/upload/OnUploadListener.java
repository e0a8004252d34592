/*
 * Callback contract for file uploads: initUpload gives the file size, onUploadProcess the uploaded
 * amount, onUploadDone a *_CODE result with message and file type, onUploadCancer a cancellation.
 */
package com.garmenia.fundation.upload;

public interface OnUploadListener {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 待上传文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器处理失败 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	// upload message
	public static final int WHAT_TO_UPLOAD = 1;
	/**
	 * These message codes reuse the values 1 and 2 of the result codes.
	 */
	public static final int WHAT_UPLOAD_DONE = 2;

	void onUploadProcess(int uploadSize);

	void onUploadCancer(Object object);

	void initUpload(int fileSize);

	void onUploadDone(int responseCode, String message, String fileType);

	/**
	 * Listener whose methods do nothing, for callers that need no upload callbacks.
	 */
	OnUploadListener NULL = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
		}

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadCancer(Object object) {
		}
	};

}
