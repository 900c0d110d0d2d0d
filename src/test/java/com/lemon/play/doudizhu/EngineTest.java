/*
 * Drives the card engine through MainUI's native methods, in the same call order the game screen
 * uses: RandCard, the bids, DaDi, then plays. Helpers deal with seat 0 bidding as told, let the
 * computer play every seat until seat 0 must follow, and turn hints or chosen bytes into plays.
 * Many tests loop over random deals until the needed situation appears, with a fixed cap so that a
 * missing case fails rather than hangs.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card engine driven through MainUI's natives, as the game screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	MainUI m;

	@Before
	public void setUp() {
		// get() returns the activity without running its lifecycle, so InitData is called directly
		// to set up the engine.
		m = Robolectric.buildActivity(MainUI.class).get();
		m.InitData();
	}

	/**
	 * Maps a card byte to a comparable order: low nibbles 3 and up give 0 upward, nibbles 1 and 2
	 * give 11 and 12, and bytes from 0x4E up give 13 and 14.
	 */
	static int ord(byte c) {
		int p = c & 15;
		return c >= 0x4E ? c - 0x4E + 13 : p >= 3 ? p - 3 : p + 10;
	}

	/**
	 * Trims the 20-byte buffer to the seat's current card count.
	 */
	byte[] cards(int seat) {
		byte[] b = new byte[20];
		m.GetCards(seat, b);
		return Arrays.copyOf(b, m.GetCardCount(seat));
	}

	/**
	 * Collects the state, turn, table holder, table order, multiplier, table counts and hands, so
	 * a refused move can be checked as changing nothing.
	 */
	int[] snapshot() {
		return new int[] {m.GetState(), m.GetWantChutIndex(), m.GetCurMaxIndex(), m.GetLastMaxPokerOrder(), m.GetBeiShu(),
				m.GetChuPokerCount(0), m.GetChuPokerCount(1), m.GetChuPokerCount(2), Arrays.hashCode(cards(0)),
				m.GetCardCount(1), m.GetCardCount(2)};
	}

	void deal(boolean bid0) {
		m.RandCard();
		// Asks each seat in turn until someone is lord; a round in which nobody bids keeps looping
		// on the new deal.
		while (m.GetDiZhuIndex() < 0) {
			if (m.GetWantChutIndex() == 0) m.QiangDiZhu2(bid0);
			else m.QiangDiZhu();
		}
		m.DaDi();
	}

	/** Computer moves for every seat until seat 0 is to follow a play; false when the round ends first. */
	boolean toFollow() {
		while (m.GetState() == 2) {
			// Stop at seat 0 only when seat 1 or 2 holds the table, so seat 0 has something to
			// follow.
			if (m.GetWantChutIndex() == 0 && m.GetCurMaxIndex() > 0) return true;
			m.ChuPai();
		}
		return false;
	}

	/**
	 * Returns the bytes of hint i, or null when there is no such hint; it also checks that
	 * GetTiShiIndex recognises the selection as hint i.
	 */
	byte[] hint(int i) {
		int[] cells = new int[20];
		byte[] hand = cards(0), sel = new byte[20];
		if (!m.GetTiShiAsSelect(cells, i)) return null;
		int k = 0;
		for (int j = 0; j < hand.length; j++) if (cells[j] != 0) sel[k++] = hand[j];
		assertEquals(i, m.GetTiShiIndex(cells));
		return Arrays.copyOf(sel, k);
	}

	int play(byte... sel) {
		m.SetSelPokers(sel, sel.length);
		// PutCard gives the legality verdict, and ChuPai2 must agree with it: a positive count
		// exactly when the selection is legal.
		boolean legal = m.PutCard();
		int n = m.ChuPai2();
		assertEquals(legal, n > 0);
		return n;
	}

	@Test
	public void roundsEndWithEveryCardAccountedFor() {
		for (int r = 0; r < 20; r++) {
			boolean[] seen = new boolean[80];
			int out = 0;
			m.RandCard();
			// The 1000-step cap fails a round that never reaches state 3.
			for (int g = 0; m.GetState() != 3; g++) {
				assertTrue(g < 1000);
				int s = m.GetWantChutIndex(), n = 0;
				if (m.GetState() == 1) {
					if (m.GetDiZhuIndex() >= 0) m.DaDi();
					else if (s == 0) m.QiangDiZhu2(r % 2 == 0);
					else m.QiangDiZhu();
				} else if (s == 0 && r % 2 == 0) {
					// At seat 0's turn, either a hint exists or another seat holds the table, so
					// passing is allowed.
					assertTrue(m.GetTiShi() || m.GetCurMaxIndex() > 0);
					byte[] h = m.PeopleCanChu() > 0 ? hint(0) : null;
					if (h == null) assertTrue(m.ChuPai2_Guo());
					else assertEquals(h.length, n = play(h));
				} else n = m.ChuPai();
				byte[] b = new byte[20];
				if (n > 0) {
					// The seat that just acted must show exactly n cards on the table; each byte
					// is marked as seen.
					assertEquals(n, m.GetChuCards(m.GetJustOperaterIndex(), b));
					for (int k = 0; k < n; k++) seen[b[k]] = true;
					out += n;
				}
				boolean[] all = seen.clone();
				int total = out;
				for (int i = 0; i < 3; i++) for (byte c : cards(i)) all[c] = true;
				m.GetDiCards(b);
				// While bidding, the three bottom cards are still outside the hands and are
				// counted separately.
				if (m.GetState() == 1) for (int k = 0; k < 3; k++) all[b[k]] = true;
				for (int i = 0; i < 3; i++) total += m.GetCardCount(i);
				total += m.GetState() == 1 ? 3 : 0;
				// Table cards, hands and bottom cards together must always make 54.
				assertEquals(54, total);
				// Converts index c into its byte: c=0 gives 1, c=13 gives 17, c=52 gives 78, c=53
				// gives 79; all 54 present with total 54 also rules out duplicates.
				for (int c = 0; c < 54; c++) assertTrue(all[c < 52 ? c / 13 * 16 + c % 13 + 1 : c + 26]);
			}
			assertFalse(m.IsBegined());
			// At the end at least one seat has no cards left.
			assertEquals(0, Math.min(m.GetCardCount(0), Math.min(m.GetCardCount(1), m.GetCardCount(2))));
		}
	}

	@Test
	public void legalPlaysAreAccepted() {
		// Deals again until seat 0 is the lord.
		do deal(true); while (m.GetDiZhuIndex() != 0);
		byte[] hand = cards(0);
		assertTrue(m.IsWaiting());
		// The lord holds 17+3=20 cards, so a single leaves 19, and the turn passes to seat 1.
		assertEquals(1, play(hand[hand.length - 1]));
		assertEquals(1, m.GetChuType(0));
		assertEquals(19, m.GetCardCount(0));
		assertTrue(m.GetJustChuIsFirst());
		assertEquals(1, m.GetWantChutIndex());
		while (!(toFollow() && m.PeopleCanChu() > 0)) if (m.GetState() == 2) m.ChuPai(); else deal(false);
		// After following, the first hint must take the table and match the table's type, or be
		// type 11 or higher.
		int type = m.GetChuType(m.GetCurMaxIndex()), n = m.GetCardCount(0);
		byte[] h = hint(0);
		assertEquals(h.length, play(h));
		assertEquals(0, m.GetCurMaxIndex());
		assertEquals(n - h.length, m.GetCardCount(0));
		assertTrue(m.GetChuType(0) == type || m.GetChuType(0) >= 11);
	}

	@Test
	public void illegalOrTooLowPlaysAndLeaderPassAreRefused() {
		do deal(true); while (m.GetDiZhuIndex() != 0);
		byte[] hand = cards(0);
		int[] before = snapshot();
		// Seat 0 leads here, so a pass is expected to be refused.
		assertFalse(m.ChuPai2_Guo());
		// Refused plays: a pair of the first and last cards, a card from seat 1's hand, and one
		// card given twice.
		assertEquals(0, play(hand[0], hand[19]));
		assertEquals(0, play(cards(1)[0]));
		assertEquals(0, play(hand[19], hand[19]));
		assertArrayEquals(before, snapshot());
		for (int r = 0; r < 500; r++) {
			if (!toFollow()) deal(false);
			else if (m.GetChuType(m.GetCurMaxIndex()) == 1) {
				// Looks for a card of the same order as the table's single; equal order must not
				// beat it.
				int i = 0, key = m.GetLastMaxPokerOrder();
				hand = cards(0);
				while (i < hand.length && ord(hand[i]) != key) i++;
				if (i == hand.length) m.ChuPai();
				else {
					before = snapshot();
					assertEquals(0, play(hand[i]));
					assertEquals(0, play(hand[hand.length - 1]));
					assertArrayEquals(before, snapshot());
					// Passing while following is expected to be accepted.
					assertTrue(m.ChuPai2_Guo());
					return;
				}
			} else m.ChuPai();
		}
		fail("no single to follow");
	}

	@Test
	public void bombAndRocketBeatTheTable() {
		boolean bomb = false, rocket = false;
		for (int r = 0; r < 3000 && !(bomb && rocket); r++) {
			if (!toFollow()) {
				deal(false);
				continue;
			}
			byte[] h = cards(0);
			int bei = m.GetBeiShu(), t = m.GetChuType(m.GetCurMaxIndex()), n = h.length;
			// The 0x4F/0x4E pair is counted as rocket (type 12); otherwise, when the table is
			// below type 11, equal ord at i and i+3 is tried as a four-card bomb (type 11).
			if (n > 1 && h[0] == 0x4F && h[1] == 0x4E) {
				assertEquals(2, play(h[0], h[1]));
				assertEquals(12, m.GetChuType(0));
				rocket = true;
			} else for (int i = 0; i + 3 < n && t < 11; i++) if (ord(h[i]) == ord(h[i + 3])) {
				assertEquals(4, play(Arrays.copyOfRange(h, i, i + 4)));
				assertEquals(11, m.GetChuType(0));
				bomb = true;
				break;
			}
			// If seat 0 played nothing, the computer plays for it; otherwise the multiplier must
			// have doubled, for example 2 to 4.
			if (m.GetCardCount(0) == n) m.ChuPai();
			else assertEquals(bei * 2, m.GetBeiShu());
		}
		assertTrue(bomb && rocket);
	}

	@Test
	public void trickClearsWhenBothOthersPass() {
		int cleared = 0;
		for (int g = 0; cleared < 5; g++) {
			assertTrue(g < 5000);
			if (m.GetState() != 2) deal(true);
			// Remembers the table holder and its card count before the move.
			int max = m.GetCurMaxIndex(), n = max < 0 ? 0 : m.GetChuPokerCount(max);
			// A pass that leaves no table holder cleared the trick.
			if (m.ChuPai() == 0 && m.GetCurMaxIndex() < 0) {
				// The lead returns to the seat that held the table, and GetBakChuCards still
				// returns that play.
				assertEquals(max, m.GetWantChutIndex());
				assertEquals(n, m.GetBakChuCards(max, new byte[20]));
				for (int i = 0; i < 3; i++) assertTrue(m.GetChuPokerCount(i) == 0 && !m.GetChuCheck(i));
				cleared++;
			}
		}
	}

	@Test
	public void biddingDoublesTheMultiplierAndNoBidDealsAgain() {
		boolean doubled = false, redealt = false;
		for (int g = 0; !(doubled && redealt); g++) {
			assertTrue(g < 2000);
			m.RandCard();
			int bids = 0, last = -1;
			for (int d = 0; d < 3; d++) {
				int s = m.GetWantChutIndex();
				// Seat 0 bids only when it is the third to decide.
				if (s == 0) m.QiangDiZhu2(d == 2);
				else m.QiangDiZhu();
				if (m.GetIsQiang(s)) {
					bids++;
					last = s;
				}
				// After each of the first two decisions the multiplier is 1 for 0 or 1 bids and 2
				// for 2 bids.
				if (d < 2) assertEquals(1 << Math.max(0, bids - 1), m.GetBeiShu());
			}
			// The lord is the last seat that bid, or -1; with no bids the round must be re-dealt,
			// with seat 0 unchecked, state 1 and multiplier 1.
			assertEquals(last, m.GetDiZhuIndex());
			if (last < 0) redealt = !m.GetQiangCheck(0) && m.GetState() == 1 && m.GetBeiShu() == 1;
			else doubled |= bids > 1 && m.GetBeiShu() == 1 << (bids - 1);
		}
	}
}
