/*
 * Stand-in for the StartApp ad service, which is not built here: it shows no ad and
 * only logs each call that the app makes.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd {
	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
		Log.i(TAG, "showSlider (stand-in: no ad)");
	}

	public void showAd() {
		Log.i(TAG, "showAd (stand-in: no ad)");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd (stand-in: no ad)");
	}
}
