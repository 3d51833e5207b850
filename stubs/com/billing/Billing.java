/*
 * Stand-in for a billing service: the code names no billing SDK and none is served. It takes no
 * payment and answers every purchase unpaid.
 */
package com.billing;

import android.app.Activity;

public class Billing {

	public interface Listener {
		void onResult(String item, boolean paid);
	}

	public static void purchase(Activity activity, String item, Listener listener) {
		listener.onResult(item, false);
	}
}
