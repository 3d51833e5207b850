/*
 * Loads the native library once, when the class loads, then on create publishes itself and a new
 * BSHandle through NativeInterface's static fields, which BSHandle reads back.
 */
package com.meltavel.biscuit;

import android.app.Activity;
import android.os.Bundle;

import com.meltavel.NativeInterface;

/**
 * The start. The game's view and logic are the native library's; this activity only loads it and
 * joins NativeInterface to itself and to the handler of its UI work.
 */
public class Bubble extends Activity {

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeInterface.activity = this;
		NativeInterface.handle = new BSHandle();
	}
}
