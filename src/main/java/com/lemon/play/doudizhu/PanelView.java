package com.lemon.play.doudizhu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lemon.publish.GameSettingsManager;
import com.tencent.tmgp.uuapps.doudizhu.R;

import java.util.Arrays;
import java.util.Random;

/**
 * The game screen. It draws the table from the engine's state, lets the computer seats act one
 * step per tick of the turn loop, and takes the player's taps on cards and on the drawn buttons.
 */
public class PanelView extends View {
	static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	static final String[] SUITS = {"♦", "♣", "♥", "♠"};
	// Card height as a share of the shorter screen side, per card set (small, medium, large).
	static final float[] CARD_SIZES = {0.17f, 0.21f, 0.25f};
	// Voice key per play type (GetChuType); singles and pairs are keyed by their card instead.
	static final int[] TYPE_KEYS = {0, 0, 0, 29, 30, 31, 36, 37, 34, 32, 33, 35, 40};
	static final int STEP_MS = 600;

	public Board board = new Board();
	public Handler refreshHandler = new Handler(Looper.getMainLooper());
	public Runnable refreshRunnable = new Runnable() {
		public void run() {
			invalidate();
		}
	};
	public Handler turnHandler = new Handler(Looper.getMainLooper());
	public Runnable turnRunnable = new Runnable() {
		public void run() {
			step();
		}
	};

	final boolean[] selected = new boolean[20];
	// the drawn buttons, placed by Board.place()
	final Rect btnBid = new Rect(), btnNoBid = new Rect();
	final Rect btnPass = new Rect(), btnHint = new Rect(), btnPlay = new Rect();
	boolean roundOver;
	int lastDelta;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public class Board {
		public int loadedCount, totalCount = 7;
		int left, top, width, height, cardW, cardH;
		Bitmap face, back;
		final Bitmap[] backgrounds = new Bitmap[5]; // bg0..bg3, then the title screen

		public void setViewport(int x, int y, int w, int h) {
			left = x;
			top = y;
			width = w;
			height = h;
			place();
		}

		/** Sizes the cards for the card set and places the buttons; clears the selection. */
		public void resetScene() {
			Arrays.fill(selected, false);
			place();
			postInvalidate();
		}

		/** Runs on a loading thread: decodes the art and moves the loading dialog on. */
		public void loadImages() {
			int[] ids = {R.drawable.card_face, R.drawable.card_back, R.drawable.bg0, R.drawable.bg1,
					R.drawable.bg2, R.drawable.bg3, R.drawable.bg_title};
			Bitmap[] bitmaps = new Bitmap[ids.length];
			totalCount = ids.length;
			loadedCount = 0;
			for (int i = 0; i < ids.length; i++) {
				bitmaps[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
				loadedCount++;
				MainUI.activityInstance.updateProgress();
			}
			face = bitmaps[0];
			back = bitmaps[1];
			System.arraycopy(bitmaps, 2, backgrounds, 0, 5);
			place();
			refreshHandler.post(refreshRunnable);
		}

		void place() {
			int set = Math.max(0, Math.min(2, MainUI.activityInstance.gameController.viewCardIndex));
			cardH = (int) (Math.min(width, height) * CARD_SIZES[set]);
			cardW = cardH * 2 / 3;
			int bw = Math.max(cardW, width / 8), bh = Math.max(cardH / 3, 1), gap = bw / 4;
			int cx = left + width / 2, y = top + height - cardH * 3 / 2 - bh;
			btnNoBid.set(cx - gap / 2 - bw, y, cx - gap / 2, y + bh);
			btnBid.set(cx + gap / 2, y, cx + gap / 2 + bw, y + bh);
			btnHint.set(cx - bw / 2, y, cx + bw / 2, y + bh);
			btnPass.set(btnHint.left - gap - bw, y, btnHint.left - gap, y + bh);
			btnPlay.set(btnHint.right + gap, y, btnHint.right + gap + bw, y + bh);
		}
	}

	static MainUI ui() {
		return MainUI.activityInstance;
	}

	static GameSettingsManager settings() {
		return MainUI.activityInstance.gameController;
	}

	public void startNewRound() {
		MainUI m = ui();
		MainUI.gameStarted = true;
		m.gameController.loadSettings();
		board.resetScene();
		roundOver = false;
		m.newGameButton.setVisibility(View.GONE);
		m.RandCard();
		schedule();
	}

	/** Starts the round after ms unless the start request (state 10) was withdrawn meanwhile. */
	public void startGameDelayed(int ms) {
		turnHandler.removeCallbacks(turnRunnable);
		turnHandler.postDelayed(turnRunnable, ms);
	}

	/**
	 * After an act: ends the round, or stops for seat 0's play (with the no-card animation when
	 * it cannot beat the table), or ticks on.
	 */
	void schedule() {
		MainUI m = ui();
		turnHandler.removeCallbacks(turnRunnable);
		if (m.GetState() == 3) {
			endRound();
		} else if (m.GetState() == 2 && m.GetWantChutIndex() == 0) {
			if (m.PeopleCanChu() == 0) m.animationHandler.post(m.noCardAnimationRunnable);
		} else {
			turnHandler.postDelayed(turnRunnable, STEP_MS);
		}
	}

	/** One tick of the turn loop: a requested start, a computer act or DaDi; or a stop for seat 0. */
	void step() {
		MainUI m = ui();
		int state = m.GetState(), seat = m.GetWantChutIndex();
		invalidate();
		if (state == 10) {
			startNewRound();
			return;
		}
		if (state == 1 && m.GetDiZhuIndex() >= 0) {
			m.DaDi();
			Arrays.fill(selected, false);
		} else if (state != 1 && state != 2 || seat == 0 || m.IsWaiting()) {
			return;
		} else if (state == 1) {
			voice(seat, m.QiangDiZhu() ? 38 : 39);
		} else {
			acted(seat, m.ChuPai());
		}
		schedule();
	}

	void endRound() {
		if (roundOver) return;
		roundOver = true;
		MainUI m = ui();
		int lord = m.GetDiZhuIndex();
		boolean won = (m.GetCardCount(lord) == 0) == (lord == 0);
		lastDelta = 100 * m.GetBeiShu() * (lord == 0 ? 2 : 1) * (won ? 1 : -1);
		m.scoreManager.addScore(lastDelta);
		m.scoreManager.score = m.scoreManager.loadScore();
		effect(won ? 9 : 10);
		m.newGameButton.setVisibility(View.VISIBLE);
	}

	/** After a seat played n cards (0 = pass): animations for bombs and planes, and its voice. */
	void acted(int seat, int n) {
		MainUI m = ui();
		GameSettingsManager g = settings();
		int type = m.GetChuType(seat);
		if (n > 0 && type >= 11) m.animationHandler.post(m.showAnimationRunnable);
		if (n > 0 && type == 8) m.animationHandler.post(m.planeAnimationRunnable);
		boolean man = seat == 1;
		if (seat == 0 || !soundsLoaded() || !(man ? g.manVoiceEnabled : g.womanVoiceEnabled)) return;
		if (n == 0) {
			if (man) g.playManBuyao(1 + random.nextInt(4));
			else g.playWomanBuyao(1 + random.nextInt(4));
		} else if (!m.GetJustChuIsFirst() && type > 2 && type < 11) {
			if (man) g.playManDani();
			else g.playWomanDani();
		} else {
			// the seat's play is now the highest on the table
			int o = m.GetLastMaxPokerOrder();
			voice(seat, type == 1 ? o + 1 : type == 2 ? 16 + o : TYPE_KEYS[type]);
		}
	}

	void voice(int seat, int key) {
		GameSettingsManager g = settings();
		if (!soundsLoaded()) return;
		if (seat == 1 && g.manVoiceEnabled) g.playManSound(key);
		if (seat == 2 && g.womanVoiceEnabled) g.playWomanSound(key);
	}

	/** The voice pools fill on the loading thread; they are usable once loadSounds has finished. */
	static boolean soundsLoaded() {
		GameSettingsManager g = settings();
		return g.womanSoundPool != null && g.loadProgress >= g.defaultCount;
	}

	static void effect(int code) {
		if (settings().effectPool != null) settings().playEffect(code);
	}

	/** Hit area of hand card i: the visible strip, or the whole card for the last one. */
	Rect cardRect(int i) {
		int n = ui().GetCardCount(0), cw = board.cardW, ch = board.cardH;
		int step = n > 1 ? Math.min(cw / 2, (board.width - cw - ch / 5) / (n - 1)) : 0;
		int x = board.left + (board.width - cw - (n - 1) * step) / 2 + i * step;
		int y = board.top + board.height - ch - ch / 10 - (selected[i] ? ch / 5 : 0);
		return new Rect(x, y, x + (i == n - 1 ? cw : step), y + ch);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_DOWN) return true;
		int x = (int) e.getX(), y = (int) e.getY();
		MainUI m = ui();
		int state = m.GetState();
		boolean mine = m.GetWantChutIndex() == 0;
		if (state == 1 && mine && m.GetDiZhuIndex() < 0 && (btnBid.contains(x, y) || btnNoBid.contains(x, y))) {
			m.QiangDiZhu2(btnBid.contains(x, y));
			effect(1);
			playerActed();
		} else if (state == 2 && mine && btnPlay.contains(x, y)) {
			play();
		} else if (state == 2 && mine && btnPass.contains(x, y)) {
			if (!m.ChuPai2_Guo()) {
				effect(4);
				return true;
			}
			effect(1);
			playerActed();
		} else if (state == 2 && mine && btnHint.contains(x, y)) {
			hint();
		} else if (state == 2) {
			for (int i = m.GetCardCount(0) - 1; i >= 0; i--) {
				if (cardRect(i).contains(x, y)) {
					selected[i] = !selected[i];
					effect(2);
					invalidate();
					break;
				}
			}
		}
		return true;
	}

	/** 出牌: plays the selection; an illegal one is refused with effect 4 and stays selected. */
	void play() {
		MainUI m = ui();
		byte[] hand = new byte[20], sels = new byte[20];
		int k = 0;
		m.GetCards(0, hand);
		for (int i = 0; i < m.GetCardCount(0); i++) {
			if (selected[i]) sels[k++] = hand[i];
		}
		m.SetSelPokers(sels, k);
		int n = k > 0 ? m.ChuPai2() : 0;
		if (n == 0) {
			effect(4);
			return;
		}
		effect(3);
		acted(0, n);
		playerActed();
	}

	/** 提示: selects the hint after the one now selected, from the first again after the last. */
	void hint() {
		MainUI m = ui();
		if (!m.GetTiShi() || m.PeopleCanChu() == 0) {
			m.animationHandler.post(m.noCardAnimationRunnable);
			return;
		}
		int[] cells = new int[20];
		for (int i = 0; i < 20; i++) cells[i] = selected[i] ? 1 : 0;
		if (!m.GetTiShiAsSelect(cells, m.GetTiShiIndex(cells) + 1)) m.GetTiShiAsSelect(cells, 0);
		for (int i = 0; i < 20; i++) selected[i] = cells[i] == 1;
		effect(2);
		invalidate();
	}

	void playerActed() {
		Arrays.fill(selected, false);
		invalidate();
		schedule();
	}

	@Override
	protected void onDraw(Canvas c) {
		MainUI m = ui();
		Board b = board;
		if (b.width == 0) b.setViewport(0, 0, getWidth(), getHeight());
		int bg = settings().bgIndex, state = m.GetState();
		Bitmap bitmap = b.backgrounds[bg < 0 ? 4 : bg % 4];
		Rect screen = new Rect(b.left, b.top, b.left + b.width, b.top + b.height);
		if (bitmap != null) c.drawBitmap(bitmap, null, screen, null);
		else c.drawColor(Color.DKGRAY);
		int cw = b.cardW, ch = b.cardH, pad = ch / 10, cx = b.left + b.width / 2;
		if (bg < 0 || state < 1 || state > 3) {
			text(c, "斗地主", cx, b.top + b.height * 0.3f, ch * 0.6f, Color.WHITE, 0);
			return;
		}
		String status = "倍数 " + m.GetBeiShu() + "   积分 " + m.scoreManager.score;
		text(c, status, b.left + pad, b.top + pad + ch / 5f, ch / 5f, Color.WHITE, 1);
		byte[] cards = new byte[20];
		m.GetDiCards(cards);
		for (int i = 0; i < 3; i++) {
			drawCard(c, state == 1 ? 0 : cards[i], cx + (i - 1.5f) * cw * 0.6f, b.top + pad, cw * 0.55f, ch * 0.55f);
		}
		int lord = m.GetDiZhuIndex(), tableY = b.top + b.height / 4;
		for (int s = 1; s <= 2; s++) {
			float x = s == 1 ? b.left + b.width - pad - cw : b.left + pad;
			drawCard(c, (byte) 0, x, tableY, cw, ch);
			text(c, "" + m.GetCardCount(s), x + cw / 2f, tableY + ch / 2f, ch / 4f, Color.WHITE, 0);
			if (lord == s) text(c, "地主", x + cw / 2f, tableY + ch + ch / 4f, ch / 5f, Color.YELLOW, 0);
			drawTable(c, s, s == 1 ? x - pad : x + cw + pad, tableY, s == 1 ? -1 : 1);
		}
		drawTable(c, 0, cx, b.top + b.height * 0.42f, 0);
		m.GetCards(0, cards);
		for (int i = 0; i < m.GetCardCount(0); i++) {
			Rect r = cardRect(i);
			drawCard(c, cards[i], r.left, r.top, cw, ch);
		}
		if (lord == 0) text(c, "地主", b.left + pad, b.top + b.height - ch - 2 * pad, ch / 5f, Color.YELLOW, 1);
		if (state == 1 && m.GetWantChutIndex() == 0 && lord < 0) {
			drawButton(c, btnNoBid, "不叫", true);
			drawButton(c, btnBid, "叫地主", true);
		} else if (state == 2 && m.GetWantChutIndex() == 0) {
			int max = m.GetCurMaxIndex();
			drawButton(c, btnPass, "不出", max > 0);
			drawButton(c, btnHint, "提示", true);
			drawButton(c, btnPlay, "出牌", true);
		} else if (state == 3) {
			boolean lordWon = m.GetCardCount(lord) == 0;
			String who = lordWon ? "地主胜" : "农民胜";
			who += (lastDelta > 0 ? "  你赢了 +" : "  你输了 ") + lastDelta;
			float y = b.top + b.height * 0.36f;
			paint.setColor(0xA0000000);
			c.drawRect(b.left, y - ch / 2.5f, b.left + b.width, y + ch / 6f, paint);
			text(c, who, cx, y, ch / 3f, Color.YELLOW, 0);
		}
	}

	/**
	 * Seat s's play (align: -1 ends at x, 0 centred on x, 1 starts at x) or its bid/pass label;
	 * at the round's end the computer seats' remaining cards.
	 */
	void drawTable(Canvas c, int s, float x, float y, int align) {
		MainUI m = ui();
		int state = m.GetState();
		byte[] cards = new byte[20];
		int n;
		if (state == 3 && s > 0 && m.GetCardCount(s) > 0) {
			n = m.GetCardCount(s);
			m.GetCards(s, cards);
		} else if (state == 2 && m.GetCurMaxIndex() < 0) {
			n = m.GetBakChuCards(s, cards); // a new trick: the last one stays in view
		} else {
			n = state == 1 ? 0 : m.GetChuPokerCount(s);
			m.GetChuCards(s, cards);
		}
		float w = board.cardW * 0.75f, h = board.cardH * 0.75f, step = w * 0.4f;
		if (n > 0) {
			float width = w + (n - 1) * step;
			float x0 = align < 0 ? x - width : align == 0 ? x - width / 2 : x;
			for (int i = 0; i < n; i++) drawCard(c, cards[i], x0 + i * step, y, w, h);
			return;
		}
		String label = null;
		if (state == 1 && m.GetQiangCheck(s)) label = m.GetIsQiang(s) ? "叫地主" : "不叫";
		if (state == 2 && m.GetChuCheck(s)) label = "不出";
		if (label != null) {
			text(c, label, x, y + h / 2, h / 4, Color.WHITE, align);
		}
	}

	/** A card face with its rank and suit written on it, or a back for card 0. */
	void drawCard(Canvas c, byte card, float x, float y, float w, float h) {
		RectF r = new RectF(x, y, x + w, y + h);
		Bitmap bitmap = card == 0 ? board.back : board.face;
		paint.setColor(card == 0 ? Color.BLUE : Color.WHITE);
		if (bitmap != null) c.drawBitmap(bitmap, null, r, null);
		else c.drawRect(r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		c.drawRect(r, paint);
		paint.setStyle(Paint.Style.FILL);
		if (card == 0) return;
		int index = ui().GetImgIndex(card);
		String rank = index >= 52 ? (index == 53 ? "大" : "小") : RANKS[index % 13];
		String suit = index >= 52 ? "王" : SUITS[index / 13];
		int color = index == 53 || (index < 52 && index / 13 % 2 == 0) ? Color.RED : Color.BLACK;
		text(c, rank, x + w * 0.06f, y + w * 0.32f, w * 0.3f, color, 1);
		text(c, suit, x + w * 0.06f, y + w * 0.66f, w * 0.3f, color, 1);
	}

	void drawButton(Canvas c, Rect r, String label, boolean enabled) {
		paint.setColor(enabled ? 0xFFE8A33C : 0xFF888888);
		c.drawRoundRect(new RectF(r), r.height() / 4f, r.height() / 4f, paint);
		float size = r.height() * 0.5f;
		text(c, label, r.exactCenterX(), r.exactCenterY() + size / 3, size, Color.BLACK, 0);
	}

	/** Text ending at x (align -1), centred on x (0) or starting at x (1). */
	void text(Canvas c, String s, float x, float y, float size, int color, int align) {
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(align < 0 ? Paint.Align.RIGHT : align == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
		c.drawText(s, x, y, paint);
	}
}
