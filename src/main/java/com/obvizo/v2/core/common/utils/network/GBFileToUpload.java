package com.obvizo.v2.core.common.utils.network;

import java.io.File;

/**
 * A local file to send in a multipart post; the listener hears how many bytes of it were sent.
 */
public class GBFileToUpload {

	private final File mFile;
	/**
	 * May be null; the uploader checks it before each report.
	 */
	private GBProgressSubmitListener mListener;

	public GBFileToUpload(String filePath) {
		mFile = new File(filePath);
	}

	public File getFile() {
		return mFile;
	}

	/**
	 * @return the size of the file in bytes, 0 when it does not exist
	 */
	public long getFileTotalSize() {
		// This is read at each call, and the uploader sends it as the body length, so the file
		// must not change while it is sent.
		return mFile.length();
	}

	public void setListener(GBProgressSubmitListener listener) {
		mListener = listener;
	}

	public GBProgressSubmitListener getListener() {
		return mListener;
	}

	public interface GBProgressSubmitListener {
		/**
		 * @param bytesSent the bytes of the file sent so far
		 */
		void transferred(long bytesSent);
	}
}
