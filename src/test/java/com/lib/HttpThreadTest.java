/*
 * Serves two images and one 404 from a local HttpServer, queues three downloads through
 * nativeInvoke, and waits up to ten seconds for the two reports. It then checks that the callC
 * reports come in queue order, that the saved bytes match, and that the failed download left no
 * file.
 */
package com.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meltavel.NativeInterface;
import com.meltavel.ShadowNativeInterface;
import com.meltavel.biscuit.Bubble;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeInterface.class)
public class HttpThreadTest {

	@Test
	public void imagesSavedAndReportedInOrder() throws Exception {
		Bubble activity = Robolectric.buildActivity(Bubble.class).setup().get();
		ShadowNativeInterface.calls.clear();
		byte[] a = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		byte[] b = { (byte) 0xFF, (byte) 0xD8, 0, 9, 8 };
		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/img/a.png") ? a : path.equals("/img/b.jpg") ? b : null;
			// For a 404 the length -1 sends no body, and the client's getInputStream then throws,
			// so that URL gets no report.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
		try {
			for (String name : new String[] { "a.png", "missing.png", "b.jpg?v=2" })
				NativeInterface.nativeInvoke("GetHttpImage", base + name);
			// Polls every 100 ms, at most 100 times, because the downloads run on HttpThread
			// rather than on the test thread.
			for (int i = 0; i < 100 && ShadowNativeInterface.calls.size() < 2; i++)
				Thread.sleep(100);
		} finally {
			server.stop(0);
		}
		File dir = activity.getFilesDir();
		assertEquals(Arrays.asList("GetHttpImage " + base + "a.png###" + new File(dir, "a.png").getPath(),
				"GetHttpImage " + base + "b.jpg?v=2###" + new File(dir, "b.jpg").getPath()), ShadowNativeInterface.calls);
		assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.png").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.jpg").toPath()));
		assertFalse(new File(dir, "missing.png").exists());
	}
}
