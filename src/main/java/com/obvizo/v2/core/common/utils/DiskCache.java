package com.obvizo.v2.core.common.utils;

import com.obvizo.v2.GBApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept on disk by key, serialised in a folder of the app's cache directory. The objects
 * must be Serializable.
 */
public class DiskCache {

	private static final String TAG = DiskCache.class.getSimpleName();

	private File mDir;

	public DiskCache(String name) {
		// The system may clear the cache directory, and getObject then just returns null.
		mDir = new File(GBApplication.getAppContext().getCacheDir(), name);
	}

	/** The object saved under the key; null when there is none or it cannot be read. */
	public Object getObject(String key) {
		// The key is used as the file name, so it must be a valid one.
		File file = new File(mDir, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			GBLog.w(TAG, "cannot read " + file + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/** Saves the object under the key, replacing the previous one; a failure is only logged. */
	public void saveObject(Object value, String key) {
		// The folder may already exist; the result is not needed.
		mDir.mkdirs();
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates the old file. A write that fails midway leaves a file
			// that later reads as null.
			out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)));
			out.writeObject(value);
		} catch (Exception e) {
			GBLog.w(TAG, "cannot save " + key + ": " + e);
		} finally {
			close(out);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing left to do
			}
		}
	}
}
