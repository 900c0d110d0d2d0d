/*
 * Tests the policy agreement and permission steps that guard the first start, through the app's
 * SharedPreferences file: "ysxy" records agreement to the policy and "ysxyQX" the confirmed
 * permissions. A new install shows the banner and policy dialog; agreeing leads to the permission
 * dialog, and confirming it registers the SDK user listener, after which an ad and the login
 * dialog appear. Refusing permissions keeps the app running while disagreeing finishes it, and the
 * banner's check box and links, the menu entry and the UI handler's view switching are checked
 * too.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lemon.publish.GameSettingsManager;
import com.tencent.tmgp.uuapps.doudizhu.R;
import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import permissiondialog.RuleActivity;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
	/**
	 * The same preferences file, named by MainUI.packageName, that TestSupport.agree writes.
	 */
	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.packageName, 0);
	}

	@Test
	public void newInstallAgreesConfirmsPermissionsAndIsAskedToLogIn() {
		MainUI ui = TestSupport.startMainUI();
		GameSettingsManager gc = ui.gameController;
		assertEquals(View.VISIBLE, ui.findViewById(R.id.yuedu).getVisibility());
		assertTrue(gc.policyDialog.isShowing());
		gc.okText.performClick();
		assertTrue(prefs().getBoolean("ysxy", false));
		Dialog permission = ShadowDialog.getLatestDialog();
		assertTrue(permission.isShowing());
		((permissiondialog.dialog.PermissionDialog) permission).confirmButton.performClick();
		assertTrue(prefs().getBoolean("ysxyQX", false));
		assertNotNull(YSDKDemoApi.sUserListener);
		// Ten simulated seconds let the delayed ad and login dialog appear.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(1, ui.adContainer.getChildCount());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.qqdenglu));
	}

	@Test
	public void refusingPermissionsKeepsTheAppRunningAndDisagreeingEndsIt() {
		MainUI ui = TestSupport.startMainUI();
		// With permissions already recorded, agreeing must not show the permission dialog again.
		prefs().edit().putBoolean("ysxyQX", true).commit();
		ui.gameController.okText.performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof permissiondialog.dialog.PermissionDialog);
		prefs().edit().putBoolean("ysxyQX", false).commit();
		ui.gameController.showPermissionDialog(false);
		((permissiondialog.dialog.PermissionDialog) ShadowDialog.getLatestDialog()).refuseButton.performClick();
		// The default is true, so reading false proves false was stored.
		assertFalse(prefs().getBoolean("ysxyQX", true));
		assertFalse(ui.isFinishing());
		// Reopens the policy dialog directly so its cancel text can be tested; disagreeing stores
		// false and finishes the activity.
		ui.gameController.showPolicyDialog(true, ui, "t", ui.gameController.policyText, R.color.link, ui.gameController);
		ui.gameController.cancelText.performClick();
		assertFalse(prefs().getBoolean("ysxy", true));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void checkBoxesStoreAgreementThatTheNextStartUses() {
		MainUI ui = TestSupport.startMainUI();
		// Ticking the dialog's box agrees at once and closes the dialog.
		ui.gameController.agreeCheckBox.setChecked(true);
		assertTrue(prefs().getBoolean("ysxy", false));
		assertFalse(ui.gameController.policyDialog.isShowing());
		View box = ui.findViewById(R.id.yueducheck);
		// Each click toggles the stored flag; the third click leaves agreement stored for the
		// restart below.
		box.performClick();
		assertTrue(prefs().getBoolean("ysxy", false));
		box.performClick();
		assertFalse(prefs().getBoolean("ysxy", true));
		box.performClick();
		// Cleared so that only the next start can register the listener again, which it does
		// because agreement is now stored.
		YSDKDemoApi.sUserListener = null;
		TestSupport.startMainUI();
		assertNotNull(YSDKDemoApi.sUserListener);
	}

	@Test
	public void linksOpenTheRulePages() {
		MainUI ui = TestSupport.startMainUI();
		TextView banner = ui.findViewById(R.id.yuedutitle);
		// The banner holds exactly two links; the first opens the user rules page.
		ClickableSpan[] links = ((Spanned) banner.getText()).getSpans(0, banner.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[0].onClick(banner);
		assertTrue(shadowOf(ui).getNextStartedActivity().getStringExtra("url").endsWith("userRules.html"));
		TextView dialogText = ui.gameController.policyDialog.findViewById(R.id.tv_text);
		((Spanned) dialogText.getText()).getSpans(0, dialogText.length(), ClickableSpan.class)[1].onClick(dialogText);
		Intent privacy = shadowOf(ui).getNextStartedActivity();
		assertTrue(privacy.getBooleanExtra("privateRule", false));
		// Starting RuleActivity with that intent must load the url it carries.
		RuleActivity page = Robolectric.buildActivity(RuleActivity.class, privacy).setup().get();
		assertEquals(privacy.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void menuReopensThePolicyAndHandlerSwitchesItsViews() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		// Opened from the menu, the policy dialog can be cancelled.
		ui.onOptionsItemSelected(new RoboMenuItem(R.id.yszc));
		GameSettingsManager gc = ui.gameController;
		assertTrue(gc.policyDialog.isShowing());
		assertTrue(shadowOf(gc.policyDialog).isCancelable());
		// Each row gives a message's arg1 and the visibility expected for okButton, okText and
		// agreeLayout after it is handled.
		int[][] shown = {{2, View.VISIBLE, View.GONE, View.GONE}, {3, View.GONE, View.VISIBLE, View.GONE}, {4, View.GONE, View.GONE, View.VISIBLE}};
		for (int[] state : shown) {
			// The pending text is what the handler must show as the title.
			gc.pendingText = "state " + state[0];
			Message msg = Message.obtain();
			msg.arg1 = state[0];
			ui.uiHandler.dispatchMessage(msg);
			assertEquals("state " + state[0], gc.titleText.getText().toString());
			assertEquals(state[1], gc.okButton.getVisibility());
			assertEquals(state[2], gc.okText.getVisibility());
			assertEquals(state[3], gc.agreeLayout.getVisibility());
		}
		// After the messages the root view is hidden and the dialog can no longer be cancelled;
		// okButton then closes it.
		assertEquals(View.GONE, gc.rootView.getVisibility());
		assertFalse(shadowOf(gc.policyDialog).isCancelable());
		gc.okButton.performClick();
		assertFalse(gc.policyDialog.isShowing());
	}
}
