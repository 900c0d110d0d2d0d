/*
 * Checks that choices made on the preference screen reach MainUI's settings when the screen
 * returns OK, survive a reload, and are read by the next MainUI that starts.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.tencent.tmgp.uuapps.doudizhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@SuppressWarnings("deprecation")
	@Test
	public void choicesMadeInSettingsAreAppliedAndKept() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		// The settings menu item must start the preference screen for a result; that same intent
		// builds the screen here.
		ui.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		Intent open = shadowOf(ui).getNextStartedActivityForResult().intent;
		TestPreferenctScreenActivity screen = Robolectric.buildActivity(TestPreferenctScreenActivity.class, open).setup().get();
		// The next card set modulo 3, so 2 becomes 0.
		int card = (ui.gameController.viewCardIndex + 1) % 3;
		((ListPreference) screen.findPreference("iViewCardIndex")).setValue("" + card);
		((ListPreference) screen.findPreference("iBgIndex")).setValue("2");
		((ListPreference) screen.findPreference("right")).setValue("0");
		((ListPreference) screen.findPreference("left")).setValue("1");
		((CheckBoxPreference) screen.findPreference("shengyin")).setChecked(false);
		// The result arrives with the static gameStarted flag set.
		MainUI.gameStarted = true;
		// Delivers the result to MainUI as if the screen had closed with OK.
		shadowOf(ui).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(card, ui.gameController.viewCardIndex);
		assertEquals(2, ui.gameController.bgIndex);
		// Reloading from storage must give the same values, so they were saved and not only held
		// in memory.
		ui.gameController.loadSettings();
		assertEquals(card, ui.gameController.viewCardIndex);
		assertEquals(2, ui.gameController.bgIndex);

		MainUI next = TestSupport.startMainUI();
		// Right voice "0" turns the man's voice on, left voice "1" turns the woman's voice off,
		// and the unticked box turns sound off.
		assertTrue(next.gameController.manVoiceEnabled);
		assertFalse(next.gameController.womanVoiceEnabled);
		assertFalse(next.gameController.soundEnabled);
	}
}
