/*
 * Plays the game through PanelView by sending touch events to the centres of its button and card
 * rectangles, while MainUI's turn loop is advanced in 50 ms steps of simulated main-looper time.
 * As these tests use them, state 1 is bidding, 2 is playing and 3 means the round is over;
 * GetWantChutIndex names the seat to move and seat 0 is the player. The tests also check loading,
 * refusal of an illegal play, scoring of a finished round, and settings applied to the drawn
 * board.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tmgp.uuapps.doudizhu.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PanelViewTest {
	/**
	 * Stores the agreement and the voice settings before MainUI starts, then waits for loading so
	 * the board and new-game button are ready.
	 */
	static MainUI start() throws InterruptedException {
		TestSupport.agree();
		// both computer seats' voices on
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("right", "0").putString("left", "0").commit();
		MainUI ui = TestSupport.startMainUI();
		TestSupport.finishLoading(ui);
		return ui;
	}

	/**
	 * Sends only a down event with no matching up; the taps in these tests count on PanelView
	 * acting on the down event alone.
	 */
	static void tap(PanelView v, Rect r) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
	}

	/** Runs the turn loop until seat 0 must bid or play (true) or the round is over (false). */
	static boolean playersTurn(MainUI ui) {
		// The bound is 5000 steps of 50 ms, about 250 simulated seconds, before the loop is judged
		// stuck.
		for (int i = 0; i < 5000; i++) {
			int s = ui.GetState();
			if (s == 3) return false;
			// && binds tighter than ||, so seat 0 must act when playing (state 2), or when bidding
			// (state 1) while no landlord has been chosen.
			if (ui.GetWantChutIndex() == 0 && (s == 2 || s == 1 && ui.GetDiZhuIndex() < 0)) return true;
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("the turn loop stopped in state " + ui.GetState());
	}

	@Test
	public void loadingDialogFillsAndCloses() throws InterruptedException {
		MainUI ui = start();
		assertFalse(ui.initProgressDialog.isShowing());
		// The dialog only has to have reached 90 or more before closing, not exactly 100.
		assertTrue(ui.initProgressDialog.getProgress() >= 90);
		// Every image counted for loading must be loaded and the face image set.
		assertEquals(ui.panelView.board.totalCount, ui.panelView.board.loadedCount);
		assertNotNull(ui.panelView.board.face);
	}

	@Test
	public void newGameButtonStartsARoundPlayedByTappingToItsEnd() throws InterruptedException {
		MainUI ui = start();
		PanelView v = ui.panelView;
		ImageView anim = ui.findViewById(R.id.animationIV);
		int before = ui.scoreManager.score;
		ui.newGameButton.performClick();
		assertEquals(View.GONE, ui.newGameButton.getVisibility());
		assertTrue(ui.IsBegined());
		// Starting a round must leave a background index chosen.
		assertTrue(ui.gameController.bgIndex >= 0);
		// Both flags must be set by the end: passed once seat 0 has passed while GetCurMaxIndex
		// was above 0, stepped once a second hint chose a different play.
		boolean passed = false, stepped = false;
		while (playersTurn(ui)) {
			// In bidding, seat 0 always bids, and the bid must be recorded for seat 0.
			if (ui.GetState() == 1) {
				tap(v, v.btnBid);
				assertTrue(ui.GetIsQiang(0));
				continue;
			}
			int n = ui.GetCardCount(0), max = ui.GetCurMaxIndex();
			boolean none = ui.PeopleCanChu() == 0;
			// the no-card animation was put up (a bomb's timer may hide the shared view early)
			assertEquals(none, anim.getDrawable() != null && shadowOf(anim.getDrawable()).getCreatedFromResId() == R.drawable.nopai);
			// The shared view is cleared so the next turn's check sees only an animation put up
			// for that turn.
			anim.setImageDrawable(null);
			// Pass when there is nothing playable, or once while GetCurMaxIndex is above 0 and no
			// such pass has been made yet.
			if (none || !passed && max > 0) {
				tap(v, v.btnPass);
				// A pass hands the turn to seat 1 and leaves seat 0's hand as it was.
				assertEquals(1, ui.GetWantChutIndex());
				assertEquals(n, ui.GetCardCount(0));
				passed |= max > 0;
				continue;
			}
			tap(v, v.btnHint);
			// Copied because the next hint changes the same array in place.
			boolean[] first = v.selected.clone();
			// With more than one playable choice, a second hint must select a different set of
			// cards.
			if (ui.PeopleCanChu() > 1) {
				tap(v, v.btnHint);
				assertFalse(Arrays.equals(first, v.selected));
				stepped = true;
			}
			tap(v, v.btnPlay);
			// Playing the hinted cards must shrink the hand.
			assertTrue(ui.GetCardCount(0) < n);
		}
		assertTrue(passed && stepped);
		int lord = ui.GetDiZhuIndex();
		// Seat 0 wins when it is the landlord and has emptied its hand, or is not the landlord and
		// the landlord still holds cards: both sides of == are false in the second case.
		boolean won = (ui.GetCardCount(lord) == 0) == (lord == 0);
		// For example, a multiplier of 2 gives 100 × 2 × 2 = 400 when seat 0 is the landlord and
		// 200 otherwise, added on a win and taken off on a loss.
		int points = 100 * ui.GetBeiShu() * (lord == 0 ? 2 : 1);
		assertEquals(won ? points : -points, ui.scoreManager.score - before);
		// The new score must already be stored, so loading it gives the same value.
		assertEquals(ui.scoreManager.loadScore(), ui.scoreManager.score);
		assertEquals(View.VISIBLE, ui.newGameButton.getVisibility());
	}

	@Test
	public void anIllegalPlayIsRefusedAndNothingMoves() throws InterruptedException {
		MainUI ui = start();
		PanelView v = ui.panelView;
		ui.newGameButton.performClick();
		while (playersTurn(ui) && ui.GetState() == 1) tap(v, v.btnNoBid);
		// The loop only stops here with seat 0 to play; declining every bid must not leave the
		// game in bidding.
		assertEquals(2, ui.GetState());
		int n = ui.GetCardCount(0);
		// The highest and the lowest card never make a play together.
		tap(v, v.cardRect(0));
		tap(v, v.cardRect(n - 1));
		assertTrue(v.selected[0] && v.selected[n - 1]);
		// Clears earlier sounds so the check below sees only what this play did.
		shadowOf(ui.gameController.effectPool).clearPlayed();
		tap(v, v.btnPlay);
		// The refused play sounds the wrong effect and changes nothing: the hand, seat 0's played
		// count, the turn and the selection all stay as they were.
		assertTrue(shadowOf(ui.gameController.effectPool).wasResourcePlayed(R.raw.wrong));
		assertEquals(n, ui.GetCardCount(0));
		assertEquals(0, ui.GetChuPokerCount(0));
		assertEquals(0, ui.GetWantChutIndex());
		assertTrue(v.selected[0] && v.selected[n - 1]);
	}

	@Test
	public void cardSetAndBackgroundChosenInSettingsAreApplied() throws InterruptedException {
		MainUI ui = start();
		PanelView v = ui.panelView;
		// Mirrors the restart path: state 10 until the delayed start runs 300 ms later and the
		// game reaches state 1.
		ui.SetState(10);
		v.startGameDelayed(300);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(1, ui.GetState());
		// Picks values that differ from the current ones: card set 2 becomes 0 and any other
		// becomes 2; the background steps on modulo 4, so 3 becomes 0.
		int set = ui.gameController.viewCardIndex == 2 ? 0 : 2, bg = (ui.gameController.bgIndex + 1) % 4;
		int height = v.board.cardH;
		PreferenceManager.getDefaultSharedPreferences(ui).edit()
				.putString("iViewCardIndex", "" + set).putString("iBgIndex", "" + bg).commit();
		// Delivers an OK result, as on return from the settings screen, so MainUI reads the new
		// preferences.
		ui.onActivityResult(0, Activity.RESULT_OK, null);
		// Card set 2 must make the cards taller; the other set must not.
		assertEquals(set == 2, v.board.cardH > height);
		Bitmap shot = Bitmap.createBitmap(v.board.width, v.board.height, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		// Draws the whole view to a bitmap and compares one pixel at its left edge half way down
		// with the chosen background's first pixel.
		assertEquals(v.board.backgrounds[bg].getPixel(0, 0), shot.getPixel(1, v.board.height / 2));
	}
}
