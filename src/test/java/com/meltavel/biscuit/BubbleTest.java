/*
 * Drives each BSHandle action through nativeInvoke, then idles the main looper so the handler's
 * message runs before the assertions. ShadowNativeInterface records each callC, and Robolectric's
 * shadows report the activities, dialogs, views and wake locks that each action leaves behind.
 */
package com.meltavel.biscuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.meltavel.GameVideoView;
import com.meltavel.NativeInterface;
import com.meltavel.ShadowNativeInterface;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeInterface.class)
public class BubbleTest {

	Bubble activity;

	@Before
	public void start() {
		// Clears any handler left by an earlier test, so startJoinsNativeInterface proves that
		// this Bubble's onCreate set it.
		NativeInterface.handle = null;
		activity = Robolectric.buildActivity(Bubble.class).setup().get();
		// Cleared after setup, so each test sees only the callC calls that its own actions make.
		ShadowNativeInterface.calls.clear();
	}

	static void invoke(String method, String param) {
		NativeInterface.nativeInvoke(method, param);
		// nativeInvoke only sends the message to BSHandle, so the looper must run before any
		// effect can be checked.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startJoinsNativeInterface() {
		assertSame(activity, NativeInterface.activity);
		assertTrue(NativeInterface.handle instanceof BSHandle);
	}

	@Test
	public void purchaseAnswersUnpaid() {
		invoke("PurchaseGameCoin", "coin_100");
		// The billing stub answers at once, so the unpaid reply is already recorded after one
		// idle.
		assertEquals(Arrays.asList("PurchaseGameCoin coin_100###unpaid"), ShadowNativeInterface.calls);
	}

	@Test
	public void umengFeedBackAsksForItsScreen() {
		invoke("UmengFeedBack", "");
		// The feedback stub only logs, so the entry under its tag is the only trace of the
		// request.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.contains("feedback screen"));
	}

	@Test
	public void feedBackSendsTextThroughChooser() {
		invoke("FeedBack", "more levels please");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("more levels please", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void quitDialogCancelStaysAndOkFinishes() {
		invoke("ShowQuitDialog", "Quit?");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Bubble", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel must only dismiss the dialog; a second dialog is opened to test OK, since the
		// first one is gone.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		invoke("ShowQuitDialog", "Quit?");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webBrowserViewsUrl() {
		invoke("WebBrowser", "http://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
	}

	@Test
	public void videoCoversGameUntilItCompletes() {
		invoke("PlayVideo", "/sdcard/intro.mp4");
		ViewGroup content = activity.findViewById(android.R.id.content);
		GameVideoView video = (GameVideoView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
		// Finishing playback must take the video view back out of the content layout.
		video.onCompletion(null);
		assertNull(video.getParent());
	}

	@Test
	public void wakeLockHeldUntilReleased() {
		// Releasing before any lock exists does nothing and creates no lock.
		invoke("ReleaseWakeup", "");
		assertNull(ShadowPowerManager.getLatestWakeLock());
		invoke("WakeupLock", "");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The same lock object is checked after release, so its isHeld must turn false.
		assertTrue(lock.isHeld());
		invoke("ReleaseWakeup", "");
		assertFalse(lock.isHeld());
	}
}
