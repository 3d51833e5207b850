/*
 * Runs on the main thread each request that arrives as a Message whose data holds a method key and
 * a param string. The action is chosen by exact key match, and unknown keys are ignored. Outcomes
 * the native side must hear of go back through NativeInterface.callC, joined by PARAM_SPLIT.
 */
package com.meltavel.biscuit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.ViewGroup.LayoutParams;

import com.billing.Billing;
import com.meltavel.GameVideoView;
import com.meltavel.NativeInterface;
import com.umeng.fb.FeedbackAgent;

/**
 * Does on the UI thread the methods that NativeInterface.nativeInvoke hands on with sendMessage.
 */
public class BSHandle extends Handler {

	/**
	 * Non-null exactly while this handler holds its screen-bright lock, so repeated WakeupLock or
	 * ReleaseWakeup requests do nothing.
	 */
	PowerManager.WakeLock wakeLock = null;

	public BSHandle() {
		// Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends
		// the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		final Bubble activity = NativeInterface.activity;
		// The method key must be set: a null key throws at the first equals below.
		String method = msg.getData().getString("method");
		String param = msg.getData().getString("param");
		if (method.equals("PurchaseGameCoin")) {
			Billing.purchase(activity, param, new Billing.Listener() {
				public void onResult(String item, boolean paid) {
					// The boolean becomes the word paid or unpaid; for example, BubbleTest expects
					// coin_100###unpaid.
					NativeInterface.callC("PurchaseGameCoin", item + NativeInterface.PARAM_SPLIT + (paid ? "paid" : "unpaid"));
				}
			});
		} else if (method.equals("UmengFeedBack")) {
			new FeedbackAgent(activity).startFeedbackActivity();
		} else if (method.equals("FeedBack")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, param);
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
		} else if (method.equals("ShowQuitDialog")) {
			new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(param)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK finishes the activity. Cancel has no listener, so it only
							// dismisses the dialog.
							activity.finish();
						}
					})
					.setNegativeButton(android.R.string.cancel, null).show();
		} else if (method.equals("WebBrowser")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
		} else if (method.equals("PlayVideo")) {
			GameVideoView video = new GameVideoView(activity, param);
			activity.addContentView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			video.start();
		} else if (method.equals("WakeupLock")) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Bubble");
				wakeLock.acquire();
			}
		} else if (method.equals("ReleaseWakeup")) {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
}
