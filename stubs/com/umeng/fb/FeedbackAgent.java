/*
 * Stand-in for Umeng's feedback SDK, which isn't served: it shows no screen and only logs that its
 * feedback screen was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "feedback screen asked for by " + context.getPackageName());
	}
}
