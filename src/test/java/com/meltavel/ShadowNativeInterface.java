/*
 * Replaces NativeInterface.callC in the tests that name this class in @Config, recording each call
 * as its key, a space and its param.
 */
package com.meltavel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The C++ side's stand-in: prints and keeps each callC that the game would receive. */
@Implements(NativeInterface.class)
public class ShadowNativeInterface {

	/**
	 * Synchronized because HttpThread adds to it from its own thread while the test reads it.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Implementation
	protected static String callC(String key, String param) {
		System.out.println("callC(" + key + ", " + param + ")");
		calls.add(key + " " + param);
		return null;
	}
}
