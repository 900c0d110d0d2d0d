/*
 * Checks the connectivity receiver MainUI registers: each CONNECTED broadcast adds one to the
 * static adShowCount, a DISCONNECTED one sets it to 0, and after onDestroy broadcasts no longer
 * change it.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
	/**
	 * Sends the legacy connectivity broadcast with a Wi-Fi NetworkInfo in the given state, then
	 * idles the main looper so the receiver has run before the caller asserts.
	 */
	void broadcast(MainUI ui, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
		ui.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void receiverCountsConnectionsUntilTheNetworkIsLostAndStopsWithTheActivity() {
		MainUI ui = TestSupport.startMainUI();
		// The counter is static and outlives earlier tests in the same JVM, so it is reset first.
		MainUI.adShowCount = 0;
		broadcast(ui, NetworkInfo.State.CONNECTED);
		broadcast(ui, NetworkInfo.State.CONNECTED);
		assertEquals(2, MainUI.adShowCount);
		broadcast(ui, NetworkInfo.State.DISCONNECTED);
		assertEquals(0, MainUI.adShowCount);
		ui.onDestroy();
		// A value the receiver would change on CONNECTED; it staying 5 shows the receiver was
		// unregistered.
		MainUI.adShowCount = 5;
		broadcast(ui, NetworkInfo.State.CONNECTED);
		assertEquals(5, MainUI.adShowCount);
	}
}
