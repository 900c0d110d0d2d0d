/*
 * Starts the app as a new install would and prints what it shows instead of asserting: the banner,
 * every dialog shown so far, the update address, settings, loading progress, score and the
 * new-game button.
 */
package com.lemon.play.doudizhu;


import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a new install does and prints what started: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainUI ui = TestSupport.startMainUI();
		System.out.println("started: " + ui.getClass().getName()
				+ ", policy banner shown " + (ui.findViewById(com.tencent.tmgp.uuapps.doudizhu.R.id.yuedu).getVisibility() == View.VISIBLE));
		// Lists every dialog shown since start, naming the policy dialog and giving other dialogs
		// their class name.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + (d == ui.gameController.policyDialog ? "policy dialog" : d.getClass().getSimpleName()) + (d.isShowing() ? " showing" : " closed"));
		}
		// Waits for loading so the settings and progress printed next are final.
		TestSupport.finishLoading(ui);
		// The update address comes only from a system property; nothing here sets it.
		System.out.println("update server: " + System.getProperty("update.url"));
		System.out.println("settings: background " + ui.gameController.bgIndex + ", card set " + ui.gameController.viewCardIndex
				+ ", sound " + ui.gameController.soundEnabled + ", loading " + ui.getProgressPercent() + "%");
		System.out.println("score " + ui.scoreManager.score + ", new game button shown " + (ui.newGameButton.getVisibility() == View.VISIBLE));
	}
}
