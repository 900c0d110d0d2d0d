/*
 * Robolectric tests of the banner's daily click limit, run through MainUI. They check that the
 * stored count survives a restart, that the third click of a day removes the banner, and that
 * back-dating the stored day brings the banner back.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import net.uuapps.ad.AdClickLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLimitTest {
	static UnifiedBannerView banner(MainUI ui) {
		// Fails unless the container holds exactly one view, the banner.
		assertEquals(1, ui.adContainer.getChildCount());
		return (UnifiedBannerView) ui.adContainer.getChildAt(0);
	}

	@Test
	public void clicksUpToTheDailyLimitRemoveTheBannerUntilAnotherDay() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		banner(ui).performClick();
		banner(ui).performClick();
		// a new process the same day continues from the stored count
		AdClickLimiter.clickCount = 0;
		ui = TestSupport.startMainUI();
		banner(ui).performClick();
		// The third click of the day reaches LIMIT (3), so the banner is expected to be gone.
		assertEquals(0, ui.adContainer.getChildCount());
		assertEquals(0, TestSupport.startMainUI().adContainer.getChildCount());
		// Setting an old stored day makes isLimitReached treat the count as a new day's zero.
		RuntimeEnvironment.getApplication().getSharedPreferences("ad_click_limit", 0).edit()
				.putString("clickDate", "20000101").commit();
		ui = TestSupport.startMainUI();
		banner(ui).performClick();
		// The count restarted, so one click leaves 1.
		assertEquals(1, AdClickLimiter.clickCount);
		assertTrue(banner(ui).isShown());
	}

	@Test
	public void closeMarkRemovesTheBanner() {
		TestSupport.agree();
		MainUI ui = TestSupport.startMainUI();
		((ViewGroup) banner(ui)).getChildAt(1).performClick();
		// The second child inside the banner acts as the close mark.
		assertEquals(0, ui.adContainer.getChildCount());
	}
}
