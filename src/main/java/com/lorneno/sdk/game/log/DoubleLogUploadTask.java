/*
 * Provides one lazily created shared uploader whose PostExecute accepts an activity, key and JSON
 * text but sends nothing.
 */
package com.lorneno.sdk.game.log;

import android.app.Activity;

public class DoubleLogUploadTask {

	private final String TAG = getClass().getName().toString();

	private static DoubleLogUploadTask mInstance = null;

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static DoubleLogUploadTask getInstance() {

		if (mInstance == null) {
			synchronized (DoubleLogUploadTask.class) {
				if (mInstance == null) {

					mInstance = new DoubleLogUploadTask();
				}
			}

		}
		return mInstance;
	}

	
	/**
	 * A null jsoncontent throws NullPointerException here; the activity and key are not read.
	 */
	public void PostExecute(Activity context, String key,
			String jsoncontent) {

		// Nothing is uploaded; the content is only dereferenced.
		jsoncontent.hashCode();
	}


	
}
