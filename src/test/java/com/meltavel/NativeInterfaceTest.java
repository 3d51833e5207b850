/*
 * Checks the nativeInvoke keys that answer at once with a string, one test per key group.
 * Robolectric shadows set the connectivity, telephony, clipboard and Wi-Fi state that each answer
 * is read from. Some keys keep state between calls, in a file or in shared preferences, and the
 * tests check that later calls return that kept value.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;

import com.meltavel.biscuit.Bubble;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {

	Bubble activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Bubble.class).setup().get();
	}

	static String info(String key) {
		return NativeInterface.nativeInvoke("GetSystemInfo", key);
	}

	/** Leaves only the network of the given type connected, none for -1. */
	String netStatusWith(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int t : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both networks are rewritten on each call, so only the requested one is connected and
			// an earlier call leaves nothing behind; type -1 matches neither.
			boolean on = t == type;
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
					t, on ? subtype : 0, true, on ? State.CONNECTED : State.DISCONNECTED));
		}
		return NativeInterface.nativeInvoke("GetNetStatus", "");
	}

	@Test
	public void netStatusByConnectedNetwork() {
		assertEquals("wifi", netStatusWith(ConnectivityManager.TYPE_WIFI, 0));
		// Mobile networks are told apart by subtype: UMTS reads as 3g and EDGE as gprs.
		assertEquals("3g", netStatusWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
		assertEquals("gprs", netStatusWith(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		// With both networks disconnected, the answer is the literal "no net work".
		assertEquals("no net work", netStatusWith(-1, 0));
	}

	@Test
	public void pasteContentComesBack() {
		NativeInterface.nativeInvoke("setPasteContent", "room 42");
		assertEquals("room 42", NativeInterface.nativeInvoke("getPasteContent", ""));
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(new SpannableString("styled"));
		assertEquals("styled", NativeInterface.nativeInvoke("getPasteContent", ""));
	}

	@Test
	public void systemInfoByKey() throws Exception {
		assertEquals("com.meltavel.biscuit", info("package_name"));
		assertEquals("1.0", info("version_name"));
		assertEquals(Build.VERSION.RELEASE, info("system_version"));
		assertEquals(Build.MODEL, info("system_hardware"));
		assertEquals("" + activity.getWindowManager().getDefaultDisplay().getWidth(), info("w"));
		assertEquals("" + activity.getWindowManager().getDefaultDisplay().getHeight(), info("h"));
		assertEquals("" + activity.getResources().getDisplayMetrics().densityDpi, info("density"));
		// memory must equal the first line of /proc/meminfo as the test host reads it.
		assertEquals(Files.readAllLines(new File("/proc/meminfo").toPath()).get(0), info("memory"));
		// An unknown key gives the empty string, not null.
		assertEquals("", info("nothing_known"));
	}

	@Test
	public void phoneChannelBySubscriber() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The pairs expect 46000 and 46002 to give YiDong, 46001 LianTong and 46003 DianXin; any
		// other id, or no id at all, gives NoNumber.
		String[] subscribers = { "460001234", "460021234", "460011234", "460031234", "310261234", null };
		String[] channels = { "YiDong", "YiDong", "LianTong", "DianXin", "NoNumber", "NoNumber" };
		for (int i = 0; i < subscribers.length; i++) {
			shadowOf(tm).setSubscriberId(subscribers[i]);
			assertEquals(channels[i], info("phone_channel"));
		}
	}

	@Test
	public void cpuInfoSavedThenReadBack() throws Exception {
		// The first read must save its answer in the files directory; later reads return that
		// file's content, even content written by hand.
		String first = info("cpu_hardware");
		File saved = new File(activity.getFilesDir(), "SKKFGAJSDKSKSKKAKSKDA.dpr");
		assertEquals(first, new String(Files.readAllBytes(saved.toPath())));
		Files.write(saved.toPath(), "Max_1800000_MIN_300000".getBytes());
		assertEquals("Max_1800000_MIN_300000", info("cpu_hardware"));
	}

	@Test
	public void deviceIdKeptAcrossCalls() {
		String id = info("device_id");
		// Changing the MAC afterwards must not change the id. The first id is kept under
		// STRING_KEY in the DeviceId preferences, and the UUID key answers the same value.
		assertEquals("020000000000", id);
		WifiInfo other = ShadowWifiInfo.newInstance();
		shadowOf(other).setMacAddress("12:34:56:78:9a:bc");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(other);
		assertEquals(id, info("device_id"));
		assertEquals(id, info("UUID"));
		assertTrue(activity.getSharedPreferences("DeviceId", Context.MODE_PRIVATE).contains("STRING_KEY"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void measureGrowsWithTextAndSize() {
		// setTypeFace takes a family and a size joined by ###. MeasureStringWidth answers two
		// numbers joined by ###: an integer first and a decimal second.
		NativeInterface.nativeInvoke("setTypeFace", "serif###24");
		String[] hello = NativeInterface.nativeInvoke("MeasureStringWidth", "Hello").split("###");
		String[] helloWorld = NativeInterface.nativeInvoke("MeasureStringWidth", "Hello world").split("###");
		// Longer text must measure wider at the same size, and doubling the size from 24 to 48
		// must enlarge the second number.
		assertTrue(Integer.parseInt(helloWorld[0]) > Integer.parseInt(hello[0]));
		NativeInterface.nativeInvoke("setTypeFace", "serif###48");
		String[] large = NativeInterface.nativeInvoke("MeasureStringWidth", "Hello").split("###");
		assertTrue(Double.parseDouble(large[1]) > Double.parseDouble(hello[1]));
	}
}
