/*
 * Tests the update check against a local HTTP server that serves files from stubs/update-server,
 * and an older version under /old/, with the update.url property pointing MainUI at it. Each start
 * records the paths it requested; requests accumulates over a test, so start(n) asserts the total
 * so far. Tests cover showing a newer version once a day, cached info offline, an older version,
 * and a failed fetch retried the same day.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update check against an in-JVM server holding stubs/update-server (and an older version under /old/). */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
	/**
	 * A fresh server is made before each test and stopped after it.
	 */
	HttpServer server;
	/**
	 * previousUrl keeps the update.url value from before the test so it can be restored.
	 */
	String base, previousUrl;
	/**
	 * Filled on the server's threads while the test thread reads it, hence a concurrent list.
	 */
	final List<String> requests = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			File file = new File("stubs/update-server" + path);
			// Paths under /old/ always get an update of version 1; other paths get the stub file,
			// or no body if it is not there.
			byte[] body = path.startsWith("/old/") ? "<update><versionCode>1</versionCode></update>".getBytes()
					: file.exists() ? Files.readAllBytes(file.toPath()) : null;
			// A missing body gives 404 with length -1, meaning no response body is sent.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// setProperty returns the old value, which stopServer puts back.
		previousUrl = System.setProperty("update.url", base);
	}

	@After
	public void stopServer() {
		// Clears the property when it had no value before, since setProperty does not accept null.
		if (previousUrl == null) System.clearProperty("update.url");
		else System.setProperty("update.url", previousUrl);
		server.stop(0);
	}

	/** Starts MainUI and runs the main looper until the requests reach count and a little after. */
	AlertDialog start(int count) throws Exception {
		TestSupport.startMainUI();
		// Polls for up to 100 rounds of about 20 ms until the expected number of requests has
		// arrived.
		for (int i = 0; i < 100 && requests.size() < count; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Ten more rounds let late work post its dialog and let any extra request show up in the
		// count.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(count, requests.size());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns a dialog only if it is showing and its title holds 新版本; otherwise null.
		return d != null && d.isShowing() && ("" + shadowOf(d).getTitle()).contains("新版本") ? d : null;
	}

	@Test
	public void newerVersionIsShownOnceADayWithDownload() throws Exception {
		AlertDialog dialog = start(1);
		assertEquals("/up_jddjdoudizhu.xml", requests.get(0));
		// The title carries the version from the served file.
		assertEquals("发现新版本 1.1", "" + shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Download opens the apk from the same base address.
		assertEquals(base + "jddjdoudizhu.apk", open.getDataString());
		dialog.dismiss();
		// The count stays 1: a second start the same day makes no request and shows nothing.
		assertNull(start(1));
	}

	@Test
	public void noNetworkShowsCachedInfoWithoutDownload() throws Exception {
		start(1).dismiss();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the second start still shows the cached update, with its
		// download button hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		AlertDialog dialog = start(1);
		assertNotNull(dialog);
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void versionNoNewerShowsNothing() throws Exception {
		// The older version served under /old/ shows no dialog.
		System.setProperty("update.url", base + "old/");
		assertNull(start(1));
	}

	@Test
	public void failedDownloadKeepsNothingAndRetriesThatDay() throws Exception {
		System.setProperty("update.url", base + "missing/");
		// The 404 stores nothing, so the second start still fetches that day, making 2 requests in
		// all, and shows the update.
		assertNull(start(1));
		System.setProperty("update.url", base);
		assertNotNull(start(2));
	}
}
