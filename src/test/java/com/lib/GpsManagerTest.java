/*
 * Checks the location fix and the authorization status that GpsManager reports through
 * nativeInvoke keys. A shadow of LocationManager keeps the GpsStatus listener the code registers,
 * so a test can fire GPS events by hand. Each test builds Bubble afresh with a new GpsManager, so
 * no state carries over between tests.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.compat.Compatibility;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.meltavel.NativeInterface;
import com.meltavel.biscuit.Bubble;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsManagerTest.GpsShadow.class)
public class GpsManagerTest {

	/** Android lets an app whose target is below 31 add a GpsStatus listener; Robolectric at 35 doesn't. */
	@Implements(LocationManager.class)
	public static class GpsShadow extends ShadowLocationManager {
		static GpsStatus.Listener listener;

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener l) {
			listener = l;
			return true;
		}
	}

	LocationManager locMgr;

	@Before
	public void start() {
		// A new GpsManager per test, so a fix or a status from an earlier test cannot leak in.
		NativeInterface.gpsManager = new GpsManager();
		GpsShadow.listener = null;
		Bubble activity = Robolectric.buildActivity(Bubble.class).setup().get();
		locMgr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void newFixShowsAfterStart() {
		NativeInterface.nativeInvoke("startUpdateLocation", "");
		// Before any fix arrives the position reads 0_0, which is latitude and longitude joined by
		// an underscore.
		assertEquals("0_0", NativeInterface.nativeInvoke("getGPSPosition", ""));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf(locMgr).simulateLocation(fix);
		// Runs pending main-looper work so the simulated fix reaches the listener before the read.
		ShadowLooper.idleMainLooper();
		assertEquals("31.2304_121.4737", NativeInterface.nativeInvoke("getGPSPosition", ""));
	}

	@Test
	public void statusFollowsGpsWithoutCachedFix() {
		assertEquals("NotDetermined", NativeInterface.nativeInvoke("getAuthorizationStatus", ""));
		NativeInterface.nativeInvoke("startUpdateLocation", "");
		// Disables the compat change with this id only inside the try block; finally clears the
		// override so that other tests run with the defaults.
		Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(144027538L)));
		try {
			// The listener is non-null only because startUpdateLocation above registered it.
			GpsShadow.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
			assertEquals("Authorized", NativeInterface.nativeInvoke("getAuthorizationStatus", ""));
			GpsShadow.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
			assertEquals("StatusDenied", NativeInterface.nativeInvoke("getAuthorizationStatus", ""));
		} finally {
			Compatibility.clearOverrides();
		}
	}
}
