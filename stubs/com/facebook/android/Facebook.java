// Stand-in for the Facebook SDK, a sign-in service that can't be had here. It signs in at once and
// writes what a dialog would publish to the log (tag "Facebook"); nothing is sent.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * The app id is ignored.
	 */
	public Facebook(String appId) {
	}

	/**
	 * The activity, permissions and request code are ignored; the SDK would start a sign-in flow.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		for (String key : parameters.keySet()) {
			Log.i("Facebook", action + " " + key + "=" + parameters.getString(key));
		}
		listener.onComplete(new Bundle());
	}
}
