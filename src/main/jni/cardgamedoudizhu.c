/* Card engine behind MainUI's native methods; shared/design.md fixes what each one means. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lemon_play_doudizhu_MainUI_##name
#define ARGS JNIEnv *e, jobject me
#define SEAT(i) if ((unsigned)(i) > 2) return 0
#define MAXH 64

typedef unsigned char u8;
typedef struct { u8 c[20]; int n, type, key; } Play;
typedef struct { Play p[MAXH]; int n; } List;

static u8 hand[3][20], di[3], chu[3][20], bak[3][20], sel[20];
static int hn[3], chuN[3], chuT[3], pass[3], bakN[3], qiang[3], qcheck[3], selN;
static int state, beishu = 1, waiting, turn, dizhu = -1, curMax = -1, maxKey = -1, maxType, maxN;
static int justOp = -1, justFirst, decided, lastBid = -1, bids, seeded;
static List hints, work;
static u8 g[15][4];	/* the hand being looked at, grouped by order */
static int gc[15];
static jweak lastUser;

/* 3..K = 0..10, A = 11, 2 = 12, jokers 13 and 14 */
static int ord(int b)
{
	int p = b & 15;
	if (b == 0x4E || b == 0x4F) return b - 0x4E + 13;
	return p >= 3 ? p - 3 : p + 10;
}

static int higher(const void *a, const void *b)
{
	int x = *(const u8 *)a, y = *(const u8 *)b;
	return (ord(y) * 8 + (y >> 4)) - (ord(x) * 8 + (x >> 4));
}

static void counts(const u8 *cards, int n, int *c)
{
	memset(c, 0, 15 * sizeof(int));
	while (n--) c[ord(cards[n])]++;
}

static void group(const u8 *cards, int n)
{
	int i, o;
	memset(gc, 0, sizeof gc);
	for (i = 0; i < n; i++) o = ord(cards[i]), g[o][gc[o]++] = cards[i];
}

/* key order of the cards read as type t, -1 when they are not of that type */
static int isType(const int *c, int n, int t)
{
	int o, s, k, w, m, key = -1;
	if (n < 1 || n > 20) return -1;
	switch (t) {
	case 1: case 2: case 3: case 4: case 5: case 11:
		m = t == 11 ? 4 : t > 3 ? 3 : t;	/* size of the main group */
		if (n != (t == 11 ? 4 : t)) return -1;
		for (o = 0; o < 15; o++) if (c[o] == m) key = o;
		if (t == 5) for (o = 0; o < 15; o++) if (c[o] == 1) return -1;
		return key;
	case 9: case 10:
		if (n != (t == 9 ? 6 : 8)) return -1;
		for (o = 0; o < 13; o++) if (c[o] == 4) key = o;
		if (t == 10 && key >= 0) for (o = 0; o < 15; o++) if (o != key && c[o] & 1) return -1;
		return key;
	case 12:
		return n == 2 && c[13] && c[14] ? 14 : -1;
	case 6: case 7:
		m = t - 5, k = n / m;
		if (n % m || k < (m == 1 ? 5 : 3)) return -1;
		for (s = 0; !c[s]; s++);
		if (s + k > 12) return -1;
		for (o = s; o < s + k; o++) if (c[o] != m) return -1;
		return s;
	case 8:	/* w cards per triple: alone, with singles, with pairs */
		for (w = 3; w <= 5; w++) {
			k = n / w;
			if (n % w || k < 2) continue;
			for (s = 12 - k; s >= 0; s--) {
				for (o = s; o < s + k && c[o] >= 3; o++);
				if (o < s + k) continue;
				if (w == 5) for (o = 0; o < 15 && !((c[o] - (o >= s && o < s + k ? 3 : 0)) & 1); o++);
				if (o == 15 || w < 5) return s;
			}
		}
	}
	return -1;
}

/* type code of the cards played by seat s now (0 when not legal), with its key order */
static int judge(int s, const u8 *cards, int n, int *key)
{
	static const int pri[] = {12, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	int c[15], t;
	counts(cards, n, c);
	if (curMax < 0 || curMax == s) {
		for (t = 0; t < 12; t++) if ((*key = isType(c, n, pri[t])) >= 0) return pri[t];
		return 0;
	}
	if ((*key = isType(c, n, 12)) >= 0) return 12;
	if ((*key = isType(c, n, 11)) >= 0) return maxType < 11 || (maxType == 11 && *key > maxKey) ? 11 : 0;
	if (n == maxN && (*key = isType(c, n, maxType)) > maxKey) return maxType;
	return 0;
}

static void put(Play *p, int o, int from, int m)
{
	while (m--) p->c[p->n++] = g[o][from++];
}

/* len consecutive orders from s, m cards each (no 2 or joker in a sequence) */
static int run(Play *p, int s, int len, int m, int *used)
{
	int o;
	if (len > 1 && s + len > 12) return 0;
	for (o = s; o < s + len; o++) if (o > 14 || gc[o] < m) return 0;
	for (o = s; o < s + len; o++) {
		put(p, o, 0, m);
		if (used) used[o] = 1;
	}
	return 1;
}

/* k kickers of m cards (1 singles, 2 pairs) outside the body: smallest groups, lowest orders, jokers last */
static int kick(Play *p, const int *used, int k, int m)
{
	int left[15], o, best, bv, v, n0 = p->n;
	for (o = 0; o < 15; o++) left[o] = used[o] ? 0 : gc[o];
	while (k-- > 0) {
		for (best = -1, bv = 999, o = 0; o < 15; o++) {
			v = (o > 12 ? 5 : gc[o]) * 16 + o;
			if (left[o] >= m && v < bv) bv = v, best = o;
		}
		if (best < 0) return p->n = n0, 0;
		put(p, best, gc[best] - left[best], m);
		left[best] -= m;
	}
	return 1;
}

static void add(List *l, int s, Play *p)
{
	if (l->n < MAXH && (p->type = judge(s, p->c, p->n, &p->key))) l->p[l->n++] = *p;
}

/* plays of type t and n cards that seat s (grouped in g) can make now, lowest first */
static void gen(List *l, int s, int t, int n)
{
	int o, w, ok, used[15];
	Play p;
	for (o = 0; o < 15; o++) for (w = 3; w <= (t == 8 ? 5 : 3); w++) {
		p.n = 0;
		memset(used, 0, sizeof used);
		switch (t) {
		case 1: case 2: case 3: ok = run(&p, o, 1, t, 0); break;
		case 4: case 5: ok = run(&p, o, 1, 3, used) && kick(&p, used, 1, t - 3); break;
		case 6: case 7: ok = run(&p, o, n / (t - 5), t - 5, 0); break;
		case 8: ok = n % w == 0 && n / w >= 2 && run(&p, o, n / w, 3, used) && (w == 3 || kick(&p, used, n / w, w - 3)); break;
		case 9: case 10: ok = gc[o] == 4 && run(&p, o, 1, 4, used) && kick(&p, used, 2, t - 8); break;
		case 11: ok = gc[o] == 4 && run(&p, o, 1, 4, 0); break;
		default: ok = o == 13 && gc[13] && gc[14] && run(&p, 13, 1, 1, 0) && run(&p, 14, 1, 1, 0);
		}
		if (ok) add(l, s, &p);
	}
}

/* every legal play of seat s when following; one play per group of cards when leading */
static void build(List *l, int s)
{
	int o;
	Play p;
	l->n = 0;
	if (state != 2) return;
	group(hand[s], hn[s]);
	if (curMax < 0 || curMax == s) {
		for (o = 0; o < 15; o++) if (gc[o] && !(o == 14 && gc[13])) {
			p.n = 0;
			put(&p, o, 0, gc[o]);
			if (o == 13 && gc[14]) put(&p, 14, 0, 1);
			add(l, s, &p);
		}
		return;
	}
	gen(l, s, maxType, maxN);
	if (maxType < 11) gen(l, s, 11, 4);
	if (maxType < 12) gen(l, s, 12, 2);
}

static int opponent(int s, int o)
{
	return o != s && (s == dizhu || o == dizhu);
}

/* order of a play plus a penalty for each group of the hand it breaks */
static int cost(const Play *p)
{
	int c[15], o, v = p->key + (p->type >= 11 ? 1000 : 0);
	counts(p->c, p->n, c);
	for (o = 0; o < 15; o++) if (c[o] && c[o] < gc[o]) v += gc[o] == 4 ? 100 : 10;
	if (p->type < 11 && gc[13] && gc[14] && c[13] + c[14] == 1) v += 100;
	return v;
}

/* the computer leads: its lowest group (as a sequence when it can), kept from singles when an opponent has one card */
static void lead(int s, Play *p)
{
	int o, k, m, i, used[15] = {0};
	for (o = 0; o < 13 && (!gc[o] || gc[o] == 4); o++);
	if (o == 13) {	/* only bombs and jokers left */
		for (o = 0; !gc[o]; o++);
		put(p, o, 0, gc[o]);
		if (o == 13 && gc[14]) put(p, 14, 0, 1);
		return;
	}
	m = gc[o];
	for (k = 0; o + k < 12 && gc[o + k] >= m && gc[o + k] < 4; k++);
	if ((m == 1 && k >= 5) || (m == 2 && k >= 3) || (m == 3 && k >= 2)) run(p, o, k, m, used);
	else run(p, o, 1, m, used), k = 1;
	if (m == 3 && !kick(p, used, k, 1)) kick(p, used, k, 2);
	if (p->n > 1) return;
	for (i = 0; i < 3; i++) if (opponent(s, i) && hn[i] == 1) break;
	if (i == 3) return;
	for (o = 0; o < 13 && gc[o] != 2; o++);
	p->n = 0;
	if (o < 13) put(p, o, 0, 2);
	else p->c[p->n++] = hand[s][0];
}

/* the computer's play for seat s (n = 0 is a pass) */
static void think(int s, Play *out)
{
	int i, best = -1, bv = 1 << 30;
	out->n = hn[s];
	memcpy(out->c, hand[s], hn[s]);
	if ((out->type = judge(s, out->c, out->n, &out->key))) return;
	out->n = 0;
	build(&work, s);
	if (curMax < 0 || curMax == s) lead(s, out);
	else if (opponent(s, curMax)) {
		for (i = 0; i < work.n; i++) if (cost(&work.p[i]) < bv) bv = cost(&work.p[i]), best = i;
		if (best >= 0 && (bv < 100 || hn[curMax] <= 5)) *out = work.p[best];
	}
	if (out->n) out->type = judge(s, out->c, out->n, &out->key);
}

static void reset(void)
{
	memset(hn, 0, sizeof hn);
	memset(chuN, 0, sizeof chuN);
	memset(chuT, 0, sizeof chuT);
	memset(pass, 0, sizeof pass);
	memset(bakN, 0, sizeof bakN);
	memset(qiang, 0, sizeof qiang);
	memset(qcheck, 0, sizeof qcheck);
	beishu = 1;
	dizhu = curMax = maxKey = justOp = lastBid = -1;
	maxType = maxN = justFirst = decided = bids = waiting = turn = selN = hints.n = 0;
}

static void deal(void)
{
	u8 deck[54], x;
	int i, j;
	if (!seeded) seeded = 1, srand(time(NULL));
	for (i = 0; i < 52; i++) deck[i] = i / 13 * 16 + i % 13 + 1;
	deck[52] = 0x4E, deck[53] = 0x4F;
	for (i = 53; i > 0; i--) j = rand() % (i + 1), x = deck[i], deck[i] = deck[j], deck[j] = x;
	reset();
	for (i = 0; i < 3; i++) {
		memcpy(hand[i], deck + 17 * i, 17);
		hn[i] = 17;
		qsort(hand[i], 17, 1, higher);
	}
	memcpy(di, deck + 51, 3);
	qsort(di, 3, 1, higher);
	state = 1;
	turn = rand() % 3;
	waiting = turn == 0;
}

/* the seat whose turn it is bids or not; the last seat that bid is the landlord, nobody bidding deals again */
static void bid(int yes)
{
	int s = turn;
	qcheck[s] = 1, qiang[s] = yes, justOp = s, justFirst = 0;
	if (yes) {
		if (bids++) beishu *= 2;
		lastBid = s;
	}
	if (++decided < 3) {
		turn = (s + 1) % 3, waiting = turn == 0;
		return;
	}
	if (lastBid < 0) deal();
	else dizhu = turn = lastBid, waiting = 0;
}

/* a hand strong enough to bid: jokers, 2s, aces and bombs */
static int strong(int s)
{
	int o, v = 0;
	group(hand[s], hn[s]);
	for (o = 0; o < 13; o++) v += gc[o] == 4 ? 4 : 0;
	return v + gc[14] * 4 + gc[13] * 3 + gc[12] * 2 + gc[11] >= 8;
}

/* seat s plays p (a pass when p is NULL or empty); the trick clears when the turn comes back to its highest play */
static void act(int s, Play *p)
{
	int i, j;
	justOp = s, justFirst = 0, hints.n = 0;
	if (p && p->n) {
		justFirst = curMax < 0;
		for (i = 0; i < p->n; i++) for (j = 0; j < hn[s]; j++) if (hand[s][j] == p->c[i]) {
			memmove(hand[s] + j, hand[s] + j + 1, --hn[s] - j);
			break;
		}
		qsort(p->c, p->n, 1, higher);
		memcpy(chu[s], p->c, p->n);
		chuN[s] = p->n, chuT[s] = p->type, pass[s] = 0;
		curMax = s, maxKey = p->key, maxType = p->type, maxN = p->n;
		if (p->type >= 11) beishu *= 2;
		if (!hn[s]) {
			state = 3, waiting = 0;
			return;
		}
	} else chuN[s] = chuT[s] = 0, pass[s] = 1;
	turn = (s + 1) % 3;
	if (turn == curMax) {
		memcpy(bak, chu, sizeof chu);
		memcpy(bakN, chuN, sizeof chuN);
		memset(chuN, 0, sizeof chuN);
		memset(chuT, 0, sizeof chuT);
		memset(pass, 0, sizeof pass);
		curMax = maxKey = -1, maxType = maxN = 0;
	}
	waiting = turn == 0;
}

/* seat 0's selection as a play, its type (0 when not legal now) */
static int selPlay(Play *p)
{
	int i, j;
	if (state != 2 || turn != 0 || !selN) return 0;
	for (i = 0; i < selN; i++) {
		for (j = 0; j < hn[0] && hand[0][j] != sel[i]; j++);
		if (j == hn[0] || memchr(sel, sel[i], i)) return 0;
	}
	memcpy(p->c, sel, selN);
	p->n = selN;
	return p->type = judge(0, p->c, p->n, &p->key);
}

static jint give(JNIEnv *e, jbyteArray a, const u8 *src, int n)
{
	jbyte buf[20] = {0};
	int len = (*e)->GetArrayLength(e, a);
	memcpy(buf, src, n);
	(*e)->SetByteArrayRegion(e, a, 0, len < 20 ? len : 20, buf);
	return n;
}

FN(void, InitData)(ARGS) { reset(); state = 0; }
FN(void, RandCard)(ARGS) { deal(); }
FN(jboolean, IsBegined)(ARGS) { return state == 1 || state == 2; }
FN(jint, GetState)(ARGS) { return state; }
FN(void, SetState)(ARGS, jint s) { state = s; }
FN(jboolean, IsWaiting)(ARGS) { return waiting; }
FN(void, SetIsWaiting)(ARGS, jboolean b) { waiting = b; }
FN(jint, GetWantChutIndex)(ARGS) { return turn; }
FN(jint, GetDiZhuIndex)(ARGS) { return dizhu; }
FN(jint, GetCurMaxIndex)(ARGS) { return curMax; }
FN(jint, GetLastMaxPokerOrder)(ARGS) { return maxKey; }
FN(jint, GetJustOperaterIndex)(ARGS) { return justOp; }
FN(jboolean, GetJustChuIsFirst)(ARGS) { return justFirst; }
FN(jint, GetBeiShu)(ARGS) { return beishu; }
FN(jint, GetImgIndex)(ARGS, jbyte pai) { return pai >= 0x4E ? pai - 0x4E + 52 : (pai >> 4) * 13 + (pai & 15) - 1; }

FN(jboolean, IsFirstUsed)(ARGS)
{
	if (lastUser && (*e)->IsSameObject(e, lastUser, me)) return 0;
	if (lastUser) (*e)->DeleteWeakGlobalRef(e, lastUser);
	lastUser = (*e)->NewWeakGlobalRef(e, me);
	return 1;
}

FN(jboolean, QiangDiZhu)(ARGS)
{
	int yes;
	if (state != 1 || dizhu >= 0) return 0;
	bid(yes = strong(turn));
	return yes;
}

FN(void, QiangDiZhu2)(ARGS, jboolean check)
{
	if (state == 1 && dizhu < 0 && turn == 0) bid(check != 0);
}

FN(jboolean, GetIsQiang)(ARGS, jint i) { SEAT(i); return qiang[i]; }
FN(jboolean, GetQiangCheck)(ARGS, jint i) { SEAT(i); return qcheck[i]; }

FN(void, DaDi)(ARGS)
{
	if (state != 1 || dizhu < 0) return;
	memcpy(hand[dizhu] + 17, di, 3);
	hn[dizhu] = 20;
	qsort(hand[dizhu], 20, 1, higher);
	state = 2, turn = dizhu, waiting = dizhu == 0;
}

FN(void, GetDiCards)(ARGS, jbyteArray cards) { give(e, cards, di, 3); }
FN(jint, GetCardCount)(ARGS, jint i) { SEAT(i); return hn[i]; }
FN(void, GetCards)(ARGS, jint i, jbyteArray cards) { if ((unsigned)i < 3) give(e, cards, hand[i], hn[i]); }
FN(jint, GetChuCards)(ARGS, jint i, jbyteArray cards) { SEAT(i); return give(e, cards, chu[i], chuN[i]); }
FN(jint, GetBakChuCards)(ARGS, jint i, jbyteArray cards) { SEAT(i); return give(e, cards, bak[i], bakN[i]); }
FN(jint, GetChuPokerCount)(ARGS, jint i) { SEAT(i); return chuN[i]; }
FN(jboolean, GetChuCheck)(ARGS, jint i) { SEAT(i); return pass[i]; }
FN(jint, GetChuType)(ARGS, jint i) { SEAT(i); return chuT[i]; }

FN(jint, ChuPai)(ARGS)
{
	Play p;
	if (state != 2) return 0;
	think(turn, &p);
	act(turn, &p);
	return p.n;
}

FN(void, SetSelPokers)(ARGS, jbyteArray sels, jint count)
{
	int len = (*e)->GetArrayLength(e, sels);
	selN = count < 0 ? 0 : count > 20 ? 20 : count;
	if (selN > len) selN = len;
	(*e)->GetByteArrayRegion(e, sels, 0, selN, (jbyte *)sel);
}

FN(jboolean, PutCard)(ARGS)
{
	Play p;
	return selPlay(&p) != 0;
}

FN(jint, ChuPai2)(ARGS)
{
	Play p;
	if (!selPlay(&p)) return 0;
	act(0, &p);
	return p.n;
}

FN(jboolean, ChuPai2_1Guo)(ARGS)
{
	if (state != 2 || turn != 0 || curMax < 0) return 0;
	act(0, NULL);
	return 1;
}

FN(void, Clear)(ARGS)
{
	memset(chuN, 0, sizeof chuN);
	memset(chuT, 0, sizeof chuT);
	memset(pass, 0, sizeof pass);
	memset(bakN, 0, sizeof bakN);
}

FN(jboolean, GetTiShi)(ARGS) { build(&hints, 0); return hints.n > 0; }
FN(jint, PeopleCanChu)(ARGS) { build(&hints, 0); return hints.n; }

FN(void, GetPaiBytes)(ARGS, jbyteArray cards, jint i)
{
	if (i >= 0 && i < hints.n) give(e, cards, hints.p[i].c, hints.p[i].n);
}

FN(jboolean, GetTiShiAsSelect)(ARGS, jintArray cells, jint index)
{
	jint buf[20] = {0};
	int len = (*e)->GetArrayLength(e, cells), k;
	if (index < 0 || index >= hints.n) return 0;
	for (k = 0; k < hn[0]; k++) buf[k] = memchr(hints.p[index].c, hand[0][k], hints.p[index].n) != NULL;
	(*e)->SetIntArrayRegion(e, cells, 0, len < 20 ? len : 20, buf);
	return 1;
}

FN(jint, GetTiShiIndex)(ARGS, jintArray cells)
{
	jint buf[20] = {0};
	int len = (*e)->GetArrayLength(e, cells), c[15] = {0}, h[15], i, k;
	(*e)->GetIntArrayRegion(e, cells, 0, len < 20 ? len : 20, buf);
	for (k = 0; k < hn[0]; k++) if (buf[k]) c[ord(hand[0][k])]++;
	for (i = 0; i < hints.n; i++) {
		counts(hints.p[i].c, hints.p[i].n, h);
		if (!memcmp(c, h, sizeof c)) return i;
	}
	return -1;
}
