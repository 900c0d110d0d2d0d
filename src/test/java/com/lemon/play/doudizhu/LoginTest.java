/*
 * Robolectric tests of MainUI's login flow, driven through its popup menu and login dialog,
 * checking login state, the SDK's stored login record and toasts. Most tests store the user's
 * agreement first with TestSupport.agree; one starts without it to show the SDK waits. Logging in
 * is a click on the QQ or WeChat button of the dialog ShadowDialog saw last, so each click must
 * follow the call that opened that dialog.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import com.tencent.tmgp.uuapps.doudizhu.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Clicks the menu button first, so that getLatestPopupMenu returns the popup it just opened,
	 * then fires the item with the given id on it.
	 */
	static void menu(MainUI ui, int id) {
		ui.findViewById(R.id.MenuButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		menu.getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * Fills a fresh UserLoginRet from the SDK's login record and returns its platform, which tells
	 * QQ and WeChat logins apart.
	 */
	static ePlatform loggedInWith() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.platform;
	}

	@Test
	public void qqAndWeChatLogInAndLogoutEndsIt() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		ui.showLoginDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.qqdenglu).performClick();
		// Login is checked both through MainUI and through the SDK's own record.
		assertTrue(ui.checkLoginState());
		assertEquals(ePlatform.QQ, loggedInWith());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Logging out through the menu must clear both the checked state and the isLoggedIn field.
		menu(ui, R.id.menu_loginOut);
		assertFalse(ui.checkLoginState());
		assertFalse(ui.isLoggedIn);
		// 开始 without a login opens the login dialog
		menu(ui, R.id.begin);
		ShadowDialog.getLatestDialog().findViewById(R.id.weixindenglu).performClick();
		// the login survives a restart
		assertTrue(TestSupport.startMainUI().checkLoginState());
		assertEquals(ePlatform.WX, loggedInWith());
	}

	@Test
	public void untickedAgreementRefusesLogin() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		ui.showLoginDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) ui.findViewById(R.id.yueducheck)).setChecked(false);
		// The check box is found on the activity, not the dialog: unticking the banner's box is
		// what refuses the QQ click.
		dialog.findViewById(R.id.qqdenglu).performClick();
		assertEquals("你还没有同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
		assertFalse(ui.checkLoginState());
		// The refused login still closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sdkWaitsForTheAgreementBeforeLogin() {
		// No agree call here, so the stored agreement is absent when MainUI starts.
		MainUI ui = TestSupport.startMainUI();
		menu(ui, R.id.begin); // not logged in, agreement not given: the login dialog opens
		ShadowDialog.getLatestDialog().findViewById(R.id.qqdenglu).performClick();
		assertTrue(ShadowLog.getLogsForTag("YSDK_DEMO:").isEmpty()); // no SDK start, no device ids read
		((CheckBox) ui.findViewById(R.id.yueducheck)).setChecked(true);
		// After the box is ticked, 开始 reopens the dialog, and this time the QQ click starts the
		// SDK and logs in.
		menu(ui, R.id.begin);
		ShadowDialog.getLatestDialog().findViewById(R.id.qqdenglu).performClick();
		assertFalse(ShadowLog.getLogsForTag("YSDK_DEMO:").isEmpty());
		assertTrue(ui.checkLoginState());
	}

	@Test
	public void loggedInStartFromTheMenuAsksBeforeRestartingAndCostsAHundred() throws Exception {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		// Loading has to finish before the new-game button and the round it starts are tested.
		TestSupport.finishLoading(ui);
		ui.showLoginDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.qqdenglu).performClick();
		menu(ui, R.id.begin);
		assertFalse(ui.IsBegined()); // the first screen leaves starting to the new-game button
		ui.newGameButton.performClick();
		assertTrue(ui.IsBegined());
		// The score taken before the restart; the confirmed restart must take exactly 100 from it.
		int score = ui.scoreManager.score;
		// With a round begun, 开始 asks first: the confirm dialog's positive button is clicked next.
		menu(ui, R.id.begin);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted, so the score and state are read after it.
		ShadowLooper.idleMainLooper();
		assertEquals(score - 100, ui.scoreManager.score);
		// State 10 holds until the delayed start; one simulated second later it is 1, the bidding
		// state that PanelViewTest waits for.
		assertEquals(10, ui.GetState());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ui.GetState());
	}
}
