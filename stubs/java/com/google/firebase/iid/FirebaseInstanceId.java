// Stand-in for the push registration token source (com.google.firebase.iid.FirebaseInstanceId):
// only the calls GCMRegistrationService makes. It hands out a generated token and keeps it until
// the instance id is deleted.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

	private String mToken;

	public static FirebaseInstanceId getInstance() {
		return sInstance;
	}

	/**
	 * This never gives null, while Firebase does until its token is ready.
	 */
	public synchronized String getToken() {
		if (mToken == null) {
			mToken = "stub-push-token-" + UUID.randomUUID();
		}
		return mToken;
	}

	public synchronized void deleteInstanceId() throws IOException {
		mToken = null;
	}
}
