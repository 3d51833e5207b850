/*
 * Writes debug messages to Android's log under one fixed tag, LOG.
 */
package com.Scheduling.common;

import android.util.Log;

public class LOG {

	private final static String TAG = "LOG";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
