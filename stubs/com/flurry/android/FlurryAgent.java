// Stand-in for the Flurry analytics SDK, which is not served: it only logs each session's start,
// with its key, and its end (tag "FlurryAgent").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	/**
	 * The context is ignored.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session started, key " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended");
	}
}
