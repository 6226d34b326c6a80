// Stand-in for Play services (com.google.android.gms.common.api.GoogleApiClient): only the calls
// GBGeofenceManager makes. connect() always succeeds and calls onConnected on the main thread, as the
// real client does once Play services answer, unless disconnect() came first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	private final Context mContext;
	public final List<Api> mApis;
	private final List<ConnectionCallbacks> mCallbacks;
	public boolean mConnected;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mApis = builder.mApis;
		mCallbacks = builder.mCallbacks;
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mConnected = true;
				for (ConnectionCallbacks callbacks : mCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	/** Drops a connection not yet made; a disconnected client calls back no more. */
	public void disconnect() {
		mHandler.removeCallbacksAndMessages(null);
		mConnected = false;
	}

	public static class Builder {
		private final Context mContext;
		private final List<Api> mApis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
