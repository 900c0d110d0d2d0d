package com.lemon.play.doudizhu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainUI as an installed, signed app would start. */
public class TestSupport {
	public static MainUI startMainUI() {
		Context app = RuntimeEnvironment.getApplication();
		// An installed package always has a signing certificate; Robolectric gives none.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
		return Robolectric.buildActivity(MainUI.class).setup().get();
	}

	/** Stores the user's agreement to the policy, as the banner's check box does. */
	public static void agree() {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.packageName, 0).edit().putBoolean("ysxy", true).commit();
	}

	/** Waits for the first-use loading thread (images, then sounds) and runs what it posted. */
	public static void finishLoading(MainUI ui) throws InterruptedException {
		for (int i = 0; i < 200 && ui.gameController.loadProgress < 10; i++) Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}
}
