/*
 * Starts one daemon thread on the first request. The thread takes URLs from an unbounded queue in
 * arrival order, streams each response into a file named after the URL's last path segment, and
 * then reports the url and the path to the native side. If a download fails, the error is printed
 * and the loop goes on to the next URL.
 */
package com.lib;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

import com.meltavel.NativeInterface;

/**
 * Downloads, one after another, the images that the game asks for with GetHttpImage into Bubble's
 * files directory, and tells the game where each was saved.
 */
public class HttpThread extends Thread {

	static final LinkedBlockingQueue<String> urls = new LinkedBlockingQueue<String>();
	static HttpThread thread = null;

	public static synchronized void pushImageUrl(String url) {
		urls.add(url);
		// Synchronized, so concurrent callers cannot start a second thread; add never blocks,
		// because the queue is unbounded.
		if (thread == null) {
			thread = new HttpThread();
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void run() {
		while (true) {
			File file = null;
			try {
				String url = urls.take();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				file = new File(NativeInterface.activity.getFilesDir(), Uri.parse(url).getLastPathSegment());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				NativeInterface.callC("GetHttpImage", url + NativeInterface.PARAM_SPLIT + file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				// Only a file that was already named is removed. A 404 throws at getInputStream
				// before that happens, so no file is created or reported.
				if (file != null)
					file.delete();
			}
		}
	}
}
