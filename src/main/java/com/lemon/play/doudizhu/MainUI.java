/*
 * Runs the main screen of a card game whose rules and state live in a native library, loaded when
 * the class is first used and reached through the many native methods below. onCreate builds the
 * window and layout, reads the agreement flag "ysxy", and only when it is set prepares the SDK and
 * places a banner ad in a container laid over the content. It then wires the new-game and menu
 * buttons, loads settings, score and sound options, and posts an update check to the main thread.
 * The menus route actions (begin, quit, settings, login, policy) through login checks and score
 * penalties. SDK and ad callbacks then change login state, progress dialogs and the ad container.
 * The static activityInstance ties these pieces together and is set before any of them run.
 */
package com.lemon.play.doudizhu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.multi.Updater;
import com.lemon.publish.DeviceInfo;
import com.lemon.publish.GameSettingsManager;
import com.lemon.publish.ScoreManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.tmgp.uuapps.doudizhu.R;
import com.tencent.tmgp.yybtestsdk.AppUtils;
import com.tencent.tmgp.yybtestsdk.IShowView;
import com.tencent.tmgp.yybtestsdk.YSDKCallback;
import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;
import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;
import com.tencent.tmgp.yybtestsdk.utils.SPUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.uuapps.ad.AdClickLimiter;
import net.uuapps.ad.DebugLog;
import update.core.config.UpdateConfig;

/**
 * Implements IShowView so the SDK layer can drive login progress, logout and hideModule, and
 * UnifiedBannerADListener so banner events reach onADClicked and onADClosed; the
 * View.OnClickListener onClick has an empty body, because each button gets its own listener.
 */
public class MainUI extends Activity implements IShowView, View.OnClickListener, UnifiedBannerADListener{
	/**
	 * Static handle to the latest created activity, assigned in onCreate; dialogs, menu handlers
	 * and other classes reach views and controllers through it, so it must be set before any of
	 * them run.
	 */
	public static MainUI activityInstance;
	/**
	 * Created lazily by showProgressBar, set back to null by hideProgressBar after dismissal, and
	 * cancelled in onDestroy if still present.
	 */
	public ProgressDialog loginProgressDialog;
	/**
	 * Also names the SharedPreferences file that stores the "ysxy" agreement flag, and is handed
	 * to the updater.
	 */
	public static String packageName =  "com.lemon.play.doudizhu";
	static {
		// Runs once when the class loads, before any native method below can be called; without it
		// every native call fails with UnsatisfiedLinkError.
		System.loadLibrary("cardgamedoudizhu");
	}
	AnimationDrawable animationDrawable;
	ImageView animationView,planeView;
	Animation planeAnimation;
	public GameSettingsManager gameController = null;
	public PanelView panelView;
	float density;
	/**
	 * Both sizes are overwritten in onCreate with the display's real size, which includes the
	 * system bar areas; they drive the board viewport, the ad container width and the animation
	 * sizes.
	 */
	int screenWidth;
	public int screenHeight;
	public AlertDialog m_dialog;
	/**
	 * Set by showInitDialog or onCreateDialog(17), and read by updateProgress and progressHandler.
	 */
	ProgressDialog initProgressDialog;
	public Signature m_playid;
	Button newGameButton;
	ScoreManager scoreManager;
	NetBroadCastReciver netReceiver;
	/**
	 * Counts CONNECTED connectivity broadcasts since the last disconnect; the receiver resets it
	 * on loss of connection and exitApp resets it too.
	 */
	public static int adShowCount=0;
	/**
	 * initDone turns true once onCreate has wired the views; gameStarted is set by the Begin
	 * action and changes how onActivityResult treats the background index.
	 */
	public static boolean initDone=false;
	public static boolean gameStarted=false;
	public static boolean skipDefaults=false;
	/**
	 * Cached banner and the position id it was built with; createBannerView reuses the banner only
	 * while the id is unchanged.
	 */
	UnifiedBannerView bannerView;
	String bannerPosId;
	CheckBox agreementCheckBox;
	final int signatureLevel = 7;
	int currentIndex = 0;

	/**
	 * The game state these methods read and change is held on the native side, not in fields of
	 * this class; for methods taking a byte[] or int[], the caller passes in an array it
	 * allocated.
	 */
	public native boolean IsWaiting();
	public native void SetIsWaiting(boolean isWaiting);
	public native boolean IsBegined();
	public native void RandCard();
	public native int GetCurMaxIndex();
	public native boolean QiangDiZhu();
	public native int GetDiZhuIndex();
	public native int ChuPai();
	public native int ChuPai2();
	public native void QiangDiZhu2(boolean check);
	public native int GetLastMaxPokerOrder();
	public native int GetJustOperaterIndex();
	public native boolean GetJustChuIsFirst();
	public native void Clear();
	public native void InitData();
	public native int GetCardCount(int index);
	public native void GetCards(int index,byte[] cards);
	public native int GetChuCards(int index,byte[] cards);
	public native int GetBakChuCards(int index,byte[] cards);
	public native boolean PutCard();
	public native boolean GetChuCheck(int index);
	public native int GetChuType(int index);
	public native int GetBeiShu();
	public native int GetImgIndex(byte pai);
	public native int PeopleCanChu();
	public native int GetState();
	public native void SetState(int s);
	public native int GetChuPokerCount(int index);
	public native void DaDi();
	public native void GetDiCards(byte[] cards);
	public native void GetPaiBytes(byte[] cards,int find_index);
	public native boolean ChuPai2_Guo();
	public native void SetSelPokers(byte[] sels,int count);
	public native boolean GetTiShi();
	public native boolean GetTiShiAsSelect(int[] cells,int index);
	public native int GetTiShiIndex(int[] cells);
	public native int GetWantChutIndex();
	public native boolean GetIsQiang(int index);
	public native boolean GetQiangCheck(int index);
	public boolean m_IsPauseGame=false;
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		// 该方法在主线程中运行
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only what 0x1111 is handled: it copies the current progressValue into
			// initProgressDialog; any other what value, including 0x2222, has no effect.
			case 0x1111:
				initProgressDialog.setProgress(progressValue);
				break;
			}
		};
	};
	/**
	 * createBannerView needs adContainer to exist, so this may only run after a container has been
	 * added to the window.
	 */
	private void loadBannerAd() {
		bannerView = createBannerView();
		bannerView.loadAD();
	}

	@SuppressLint("WrongConstant")
	private void setupNotchSupport() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			YSDKApi.setNotchSupport(SPUtils.getBoolean(MainUI.this, "KEY_YSDK_SUPPORT_NOTCH", false));
			if (SPUtils.getBoolean(MainUI.this, "KEY_APP_IS_SUPPORT_NOTCH", false)) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		}
	}
	/**
	 * Stays null until onCreate (with the agreement flag set) or reloadAdContainer creates it;
	 * createBannerView, onADClicked and onADClosed depend on it.
	 */
	RelativeLayout adContainer = null;
	/**
	 * On the first call bannerView is null, so the && stops before bannerPosId.equals and a null
	 * bannerPosId is never dereferenced.
	 */
	private UnifiedBannerView createBannerView() {
		String posId = getBannerPosId();
		if (bannerView != null && bannerPosId.equals(posId)) {
			return bannerView;
		}
		// 重新创建广告需要先移除原有广告
		if (bannerView != null) {
			// The old banner is taken out of the container and destroyed before its replacement is
			// made, so two banners never share the container.
			adContainer.removeView(bannerView);
			bannerView.destroy();
		}
		bannerPosId = posId;
		bannerView = new UnifiedBannerView(this, posId, this);
		bannerView.setBackgroundColor(Color.WHITE); // 设置广告背景色
		// The banner refreshes itself every 30 seconds; this activity is passed as listener, so
		// click, close and failure events arrive at the callbacks near the end of the class.
		bannerView.setRefresh(30);
		adContainer.addView(bannerView);

		return bannerView;
	}

	/**
	 * The single source of the slot id; returning a different value makes the next
	 * createBannerView destroy and rebuild the banner.
	 */
	private String getBannerPosId() {
		return "YOUR_BANNER_POS_ID";
	}

	private boolean pendingFlag = false;
	private boolean pendingRestart = false;
	private int pendingValue = 0;
	/**
	 * When true, onCreate shows the loading dialog and starts the image and sound loading thread;
	 * otherwise it only redraws the panel.
	 */
	public native boolean IsFirstUsed();

	/**
	 * netReceiver keeps the registered instance so that unregisterReceiver can pass the same
	 * object back; onDestroy performs that unregistration.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 监听wifi连接
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 监听wifi是打开还是关闭
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可以使用的连接
		netReceiver = new NetBroadCastReciver();
		registerReceiver(netReceiver, intentFilter);
	}
	/**
	 * Private no-argument overload of Context.unregisterReceiver; the platform throws
	 * IllegalArgumentException if netReceiver was never registered.
	 */
	private void unregisterReceiver(){
		unregisterReceiver(netReceiver);
	}
	public class NetBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 这个监听wifi的打开与关闭，与wifi的连接无关
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			}
			// 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取网络连接的信息
				NetworkInfo wifiNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only CONNECTIVITY_ACTION reaches this line; for example two CONNECTED broadcasts
				// in a row leave adShowCount at 2, and any other state sets it back to 0.
				if (NetworkInfo.State.CONNECTED == wifiNetworkInfo.getState()) {
					DebugLog.log("adnet","有网络连接" + adShowCount);
					adShowCount++;
					if (adShowCount == 1) {
					}
				} else {
					DebugLog.log("adnet","无网络连接");
					adShowCount = 0;
				}
			}
		}
	}
	/**
	 * Rebuilds the ad setup from scratch: it points the demo API at this activity, adds a fresh
	 * container and loads a banner, and like onCreate it ends with checkFirstLogin.
	 */
	public void reloadAdContainer(){
		YSDKDemoApi.sActivityRef = new WeakReference<Activity>(MainUI.this);
		YSDKApi.setAntiAddictLogEnable(false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		// The WRAP_CONTENT width is overridden with screenHeight in pixels, the same value
		// onCreate uses for its container.
		params.width=screenHeight;
		params.leftMargin=0;
		adContainer = new RelativeLayout(this);
		addContentView(adContainer, params);
		// loadBannerAd calls createBannerView again, which returns this same banner because the
		// position id has not changed, so only one banner is built.
		bannerView = createBannerView();
		loadBannerAd();
		gameController.checkFirstLogin();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
		// On one brand the immersive flags are skipped here; setFullScreenFlags below still
		// applies its own flags for every device.
		if(DeviceInfo.brand.equals("xiaomi")) {
			System.out.println("是小米手机");
		}else {
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setFullScreenFlags();
		// Must be set before gameController and setupAgreementCheckBox reach the activity through
		// activityInstance.
		activityInstance = this;
		gameController = new GameSettingsManager();
		// Both branches inflate the same layout, so the screen does not depend on the isNewDay
		// result.
		if (gameController.isNewDay()) {
			setContentView(R.layout.main);
		} else {
			setContentView(R.layout.main);
		}

		// Uses findViewById, so it must run after setContentView has inflated the layout.
		setupAgreementCheckBox();
		registerReceiver();
		gameController.showPolicyBanner(MainUI.this, "用户协议和隐私政策概要", "我已阅读并同意《用户协议》和《隐私政策》及第三方信息共享清单", com.qq.e.union.bd.R.color.colorAccent, gameController);
		// The SDK gets each lifecycle event forwarded: onCreate here, then onResume, onPause,
		// onStop, onDestroy and onActivityResult in their overrides.
		YSDKApi.onCreate(this);
		YSDKDemoApi.sShowView = this;
		AppUtils.updateActivity(this);
		// Defaults to false on a first launch; in that case prepareSdk is deferred until the user
		// agrees and taps a login button in showLoginDialog.
		boolean agreed = getSharedPreferences(packageName, MODE_PRIVATE).getBoolean("ysxy", false);
		System.out.println("onCreate是否同意隐私协议" + agreed);
		if(agreed){
			prepareSdk();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		// These deprecated size reads are replaced a few lines down by getRealSize, so only the
		// real size is kept.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);
		screenWidth =  point.x;
		screenHeight = point.y;
		// Permission requests, the ad container and the banner all wait for the stored agreement;
		// requestPermissions2 calls the platform only when its list is non-empty.
		if(agreed){
			if (Build.VERSION.SDK_INT >= 23 ) requestPermissions2();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			params.width=screenHeight;
			params.leftMargin=0;
			adContainer = new RelativeLayout(this);
			addContentView(adContainer, params);
			// No banner is created once the daily click limit is reached.
			boolean limitReached=AdClickLimiter.isLimitReached(this);
			if(!limitReached){
				bannerView = createBannerView();
				loadBannerAd();
			}
		}
		// Runs whether or not the agreement was given, after any ad setup above.
		gameController.checkFirstLogin();
		newGameButton = findViewById(R.id.btnNew);
		newGameButton.setVisibility(View.VISIBLE);
		// The button is hidden while the native side reports a round already begun.
		if(IsBegined()) newGameButton.setVisibility(View.GONE);
		newGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the same checkSignature(7) and InitData pair that onCreate runs at startup,
				// before the panel starts a new round and plays sound effect 1.
				gameController.checkSignature(7);
				InitData();
				newGameButton.setVisibility(View.GONE);
				panelView.startNewRound();
				gameController.playEffect(1);
			}
		});
		View ib = findViewById(R.id.MenuButton);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuClick(view);
			}
		});
		gameController.loadSettings();
		initDone=true;
		// -1 is the value stopGame, hideModule and onActivityResult use when no game is shown;
		// both Begin handlers stop early while it is -1.
		activityInstance.gameController.bgIndex=-1;
		panelView = findViewById(R.id.panelview);
		// The board draws into the full real screen size, so a change of screen size needs a new
		// viewport before resetScene.
		panelView.board.setViewport(0, 0, screenWidth, screenHeight);
		panelView.board.resetScene();
		if(IsFirstUsed()){
			showInitDialog();
		}else {
			panelView.invalidate();
		}
		gameController.checkSignature(7);
		InitData();
		scoreManager = new ScoreManager(this);
		// The three option strings go through Integer.parseInt, so a non-numeric stored value
		// throws NumberFormatException; defaults "0", "1", "1" feed setSoundOption slots 0, 1 and
		// 2.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String auto = settings.getString("self", "0");
		String right = settings.getString("right", "1");
		String left = settings.getString("left", "1");
		boolean sound = settings.getBoolean("shengyin", true);//音效
		gameController.setSoundEnabled(sound);
		gameController.setSoundOption(0,Integer.parseInt(auto));
		gameController.setSoundOption(1,Integer.parseInt(right));
		gameController.setSoundOption(2,Integer.parseInt(left));
		scoreManager.score=scoreManager.loadScore();
		// The thread only posts message 0; mUpdateHandler belongs to the main looper, so the
		// update check runs on the main thread after onCreate returns.
		new Thread(){
			public void run(){
				mUpdateHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Updater updater = new Updater(MainUI.this);
				Updater.apkName = "jddjdoudizhu.apk";
				updater.packageName = MainUI.packageName;
				updater.xmlName = "up_jddjdoudizhu.xml";
				updater.updateUrl = "https://www.updates.example/update/";
				UpdateConfig.appName = "tqjddoudizhu";
				// Online checks happen at most once per day key (yyyyMMdd in the default locale),
				// unless no cached info exists; when the updater reports it cannot check online,
				// it shows the cached info instead.
				if (updater.canCheckOnline()) {
					String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
					String lastDate = gameController.getSoftUpdate();
					if (!today.equals(lastDate) || !updater.hasCachedInfo()) {
						updater.checkUpdate();
						// Today's key is saved right after checkUpdate returns, so later launches
						// on the same day skip the online check while a cache exists.
						gameController.saveSoftUpdate(today);
					}
				} else {
					updater.showUpdate(updater.getCachedInfo(), false);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler hideAnimationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				animationView.setVisibility(View.GONE);
			}
		}
	};
	Handler animationHandler = new Handler();
	/**
	 * Shows a square frame animation a third of the screen height wide, e.g. 1080 px height gives
	 * 360 by 360, then hides it after the summed frame time and plays effect 7 if effects are on.
	 */
	Runnable showAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			animationView = findViewById(R.id.animationIV);
			ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
			layoutParams.height = screenHeight / 3;
			layoutParams.width = screenHeight / 3;
			animationView.setLayoutParams(layoutParams);
			animationView.setVisibility(View.VISIBLE);
			animationView.setImageResource(R.drawable.animation1);
			// The cast only works while animation1 is an animation-list drawable; any other type
			// throws ClassCastException.
			animationDrawable = (AnimationDrawable) animationView.getDrawable();
			animationDrawable.start();
			// 累加所有帧的时长，动画播完后再隐藏
			int duration = 0;
			for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
				duration += animationDrawable.getDuration(i);
			}
			// new Handler() binds to the looper of the thread running this runnable, so the
			// runnable must run on a looper thread such as the main one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GameSettingsManager controller = activityInstance.gameController;
					if (controller.effectEnabled) {
						controller.playEffect(7);
					}
					animationView.setVisibility(View.GONE);
				}
			}, duration);
		}
	};
	Runnable planeAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			planeView = findViewById(R.id.animationplane);
			planeView.setVisibility(View.VISIBLE);
			// TranslateAnimation offsets are relative to the view's layout position: with a width
			// of 2340 the plane slides from +1560 to +585 px in one second.
			planeAnimation = new TranslateAnimation(screenWidth / 3 * 2, screenWidth / 4, 0.0F, 0.0F);
			planeAnimation.setDuration(1000L);
			planeAnimation.setRepeatCount(0);
			planeView.startAnimation(planeAnimation);
			// Start plays effect 8 and end hides the plane, so the view is visible only while it
			// moves.
			planeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.v("debug", "平移停止动画");
					planeView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationStart(Animation animation) {
					Log.v("debug", "平移开始动画");
					activityInstance.gameController.playEffect(8);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	};
	/**
	 * Same show-then-hide pattern as showAnimationRunnable, with a larger square of half plus a
	 * quarter of the height, e.g. 540 + 270 = 810 px for 1080, and no sound.
	 */
	Runnable noCardAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			animationView = findViewById(R.id.animationIV);
			ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
			layoutParams.height = screenHeight / 2 + screenHeight / 4;
			layoutParams.width = screenHeight / 2 + screenHeight / 4;
			animationView.setLayoutParams(layoutParams);
			animationView.setVisibility(View.VISIBLE);
			animationView.setImageResource(R.drawable.nopai);
			animationDrawable = (AnimationDrawable) animationView.getDrawable();
			animationDrawable.start();
			int duration = 0;
			for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
				duration += animationDrawable.getDuration(i);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					animationView.setVisibility(View.GONE);
				}
			}, duration);
		}
	};
	/**
	 * A login record with ret 0 counts as logged in and also hides the agreement layout and sets
	 * isLoggedIn; a non-zero ret returns false and leaves the UI and isLoggedIn as they were.
	 */
	public boolean checkLoginState() {
		boolean isLogin = true;
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		System.out.println("#######IsLoginState###############"+ret.ret);
		if (ret.ret != 0) {
			isLogin = false;
		}
		else{
			RelativeLayout yueDuLayout=activityInstance.findViewById(R.id.yuedu);
			yueDuLayout.setVisibility(View.GONE);
			activityInstance.isLoggedIn=true;
		}

		return isLogin;
	}
	public void showLoginDialog(){
		// The SDK is prepared at each login, after the agreement check, so login works even when
		// onCreate skipped prepareSdk.
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(MainUI.this).inflate(R.layout.login_dialog, null);
		Button qqdeLu = view.findViewById(R.id.qqdenglu);
		Button weixinDenglu = view.findViewById(R.id.weixindenglu);
		// The checkbox is the one in the activity layout, not in the dialog; it is first synced to
		// the stored flag, and its listener is replaced by one that writes the flag the same way.
		agreementCheckBox = MainUI.activityInstance.findViewById(R.id.yueducheck);
		SharedPreferences settings = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Activity.MODE_PRIVATE);
		boolean agree = settings.getBoolean("ysxy", false);
		if (agree) {
			agreementCheckBox.setChecked(true);
		} else {
			agreementCheckBox.setChecked(false);
		}
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (agreementCheckBox.isChecked()) {
					SharedPreferences.Editor share = MainUI.activityInstance.getSharedPreferences(
							MainUI.packageName, Context.MODE_PRIVATE)
							.edit();
					share.putBoolean("ysxy", true);
					// commit writes synchronously, so the flag is on disk before onCreate or the
					// login buttons read it next.
					share.commit();
				} else {
					SharedPreferences.Editor share = MainUI.activityInstance.getSharedPreferences(
							MainUI.packageName, Context.MODE_PRIVATE)
							.edit();
					share.putBoolean("ysxy", false);
					share.commit();
				}
			}
		});
		qqdeLu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the agreement check, so a refused tap also closes it
				// and the user must open it again.
				dialog.dismiss();
				if(!agreementCheckBox.isChecked()) {
					Toast.makeText(MainUI.activityInstance, "你还没有同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
				}else {
					prepareSdk();
					YSDKApi.login(ePlatform.QQ);
				}
			}
		});

		weixinDenglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				if(!agreementCheckBox.isChecked()) {
					Toast.makeText(MainUI.activityInstance, "你还没有同意同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
				}else {
					prepareSdk();
					YSDKApi.login(ePlatform.WX);
				}

			}
		});

		dialog.setContentView(view);
		dialog.show();
		// 参数需在 show 之后设置
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Sized from the display size: 2340 by 1080 gives a dialog 819 wide and 432 high.
		p.width = (int) (width *0.35);    //设置dialog的宽度为当前手机的宽度的0.35
		p.height = (int) (height *0.4);
		dialog.getWindow().setAttributes(p);

	}
	public void openSettings() {
		Intent intent = new Intent(this, TestPreferenctScreenActivity.class);
		// Request code 0 is the case onActivityResult handles by reloading card images and
		// background.
		startActivityForResult(intent, 0);
	}

	/**
	 * Percentages below 99 are posted to progressHandler, and 100 or more dismisses the dialog;
	 * exactly 99 does neither, so the bar keeps its previous value until 100.
	 */
	public void updateProgress() {
		if (initProgressDialog != null) {
			progressValue=getProgressPercent();
			if (progressValue < 99) {
				Message msg = new Message();
				msg.what = 0x1111;
				progressHandler.sendMessage(msg);
			}
			if (progressValue >= 100) {
				initProgressDialog.dismiss();
				Message msg = new Message();
				msg.what = 0x2222;
				progressHandler.sendMessage(msg);
			}
		}
	}
	public boolean m_Init = true;
	public boolean debuging = true;
	private int progressValue = 0;
	/**
	 * The first 10 percent tracks image loading and the remaining 90 tracks the controller's load
	 * progress, in integer math: 30 of 60 images gives 5, then 15 of 30 items gives 45 + 10 = 55;
	 * defaultCount must be non-zero once images are done.
	 */
	public int getProgressPercent() {
		int percent = 0;
		if (panelView.board.loadedCount < panelView.board.totalCount) {
			percent = panelView.board.loadedCount * 10 / panelView.board.totalCount;
		} else {
			percent = gameController.loadProgress * 90/gameController.defaultCount + 10;
		}
		return percent;
	}
	@Override
	protected void onResume() {
		super.onResume();
		YSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YSDKApi.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}
	/**
	 * Called from onCreate when the agreement is stored, and again on each login tap, so initYsdk
	 * can run more than once in one process.
	 */
	public void prepareSdk() {
		initYsdk();
		YSDKDemoApi.sActivityRef = new WeakReference<Activity>(MainUI.this);
		YSDKApi.setAntiAddictLogEnable(false);

	}

	/**
	 * Kills this process; onDestroy and every exit dialog go through it, so closing the activity
	 * ends the app.
	 */
	public void exitApp(){
		DebugLog.log("adnet", "desAd=" + adShowCount);
		adShowCount=0;
		android.os.Process.killProcess(android.os.Process.myPid());
		adShowCount=0;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showExitDialog();
			return true;
		}else   {
			return false;
		}
	}

/**
 * Popup form of the options menu, anchored on the menu button: Begin needs a login, does nothing
 * while bgIndex is -1, and restarting a begun round costs 100 points after confirmation.
 */
public void menuClick(View view){
	PopupMenu popupMenu = new PopupMenu(this,   findViewById(R.id.MenuButton));
	MenuInflater inflater = popupMenu.getMenuInflater();
	inflater.inflate(R.menu.main_ui, popupMenu.getMenu());
	popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.begin:
				if(activityInstance.checkLoginState()){
					if(activityInstance.gameController.bgIndex==-1) break;
					gameStarted=true;
					activityInstance.gameController.loadSettings();
					activityInstance.panelView.board.resetScene();
					if (!IsBegined()) {
						// State 10 is set before the panel starts the game, after 300 ms for a
						// fresh start or 1000 ms after a confirmed restart.
						activityInstance.SetState(10);
						activityInstance.panelView.startGameDelayed(300);
					} else {
						new AlertDialog.Builder(activityInstance).setTitle("友情提示").setMessage("重新开始要扣除相应积分，您确定要重新开始吗?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activityInstance.gameController.playEffect(1);
										activityInstance.scoreManager.addScore(-100);
										activityInstance.scoreManager.score = activityInstance.scoreManager.loadScore();
										activityInstance.SetState(10);
										activityInstance.panelView.startGameDelayed(1000);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activityInstance.gameController.playEffect(1);
							}
						}).show();
					}
				}
			else activityInstance.showLoginDialog();
				break;
			case R.id.action_settings:
				openSettings();
				break;
			case R.id.menu_loginOut:
				YSDKApi.logout();
				break;
			case R.id.yszc:
				// The policy dialog gets the stored agreement flag read fresh at the moment the
				// item is tapped.
				boolean agreed = activityInstance.getSharedPreferences(packageName, MODE_PRIVATE).getBoolean("ysxy", false);
				gameController.showPolicyDialog(agreed,activityInstance,"用户协议和隐私政策概要",gameController.policyText, R.color.link,gameController);
				break;
			case R.id.quit:
				if(!IsBegined()){
					showExitDialog();
				} else {
					// Quitting during a begun round deducts 100 points, reloads the score and then
					// exits; with no round begun the plain exit dialog is used.
					new AlertDialog.Builder(activityInstance).setTitle("友情提示").setMessage("当前局未结束，退出要扣除相应积分，您确定退出吗?")
							.setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activityInstance.gameController.playEffect(1);
									activityInstance.scoreManager.addScore(-100);
									activityInstance.scoreManager.score = activityInstance.scoreManager.loadScore();
									exitApp();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activityInstance.gameController.playEffect(1);
								}
							}).show();
				}
			break;

			}
			// Returning false reports the item as not consumed by this listener, whichever case
			// ran.
			return false;
		}
	});

	popupMenu.show();
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_ui, menu);
		return true;
	}

	/**
	 * Mirrors menuClick case for case; each branch breaks out to the final super call rather than
	 * returning early.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				openSettings();
				break;
			case R.id.begin:
				if(activityInstance.checkLoginState()){
					GameSettingsManager controller = activityInstance.gameController;
					if(controller.bgIndex==-1) break;
					gameStarted=true;
					controller.loadSettings();
					activityInstance.panelView.board.resetScene();
					if (!IsBegined()) {
						activityInstance.SetState(10);
						activityInstance.panelView.startGameDelayed(300);
						break;
					}
					new AlertDialog.Builder(activityInstance).setTitle("友情提示").setMessage("重新开始要扣除相应积分，您确定要重新开始吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activityInstance.gameController.playEffect(1);
									activityInstance.scoreManager.addScore(-100);
									activityInstance.scoreManager.score = activityInstance.scoreManager.loadScore();
									activityInstance.SetState(10);
									activityInstance.panelView.startGameDelayed(1000);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activityInstance.gameController.playEffect(1);
						}
					}).show();
					break;
				}
				activityInstance.showLoginDialog();
				break;
			case R.id.menu_loginOut:
				YSDKApi.logout();
				break;
			case R.id.quit:
				if(!IsBegined()){
					showExitDialog();
					break;
				}
				new AlertDialog.Builder(activityInstance).setTitle("友情提示").setMessage("当前局未结束，退出要扣除相应积分，您确定退出吗?")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activityInstance.gameController.playEffect(1);
								activityInstance.scoreManager.addScore(-100);
								activityInstance.scoreManager.score = activityInstance.scoreManager.loadScore();
								exitApp();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activityInstance.gameController.playEffect(1);
					}
				}).show();
				break;
			case R.id.yszc:
				boolean agreed = getSharedPreferences(packageName, MODE_PRIVATE).getBoolean("ysxy", false);
				gameController.showPolicyDialog(agreed,activityInstance,"用户协议和隐私政策概要",gameController.policyText, R.color.link,gameController);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK sees every result first; only request code 0, from openSettings, is handled
		// here.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int iViewCardIndex = Integer.parseInt(prefs.getString("iViewCardIndex", "0"));
            // Card images are reloaded only when the stored card index differs from the current
            // one.
            if(iViewCardIndex!=gameController.viewCardIndex){
            	gameController.viewCardIndex=iViewCardIndex;
    			panelView.board.loadImages();
            }
			int iBgIndex = Integer.parseInt(prefs.getString("iBgIndex", "0"));
			// The second check also applies a changed index when no game has started, and the last
			// block then sets bgIndex back to -1; e.g. with no game and a stored "2" the value 2
			// is saved but the board shows -1.
			if(iBgIndex!=gameController.bgIndex&&gameStarted){
				gameController.bgIndex=iBgIndex;
				panelView.board.resetScene();
				gameController.saveSettings();
			}
			if(iBgIndex!=gameController.bgIndex) {
				gameController.bgIndex = iBgIndex;
				panelView.board.resetScene();
				gameController.saveSettings();
			}
			if(!gameStarted){
				gameController.bgIndex=-1;
				panelView.board.resetScene();
			}
        panelView.invalidate();
		}
	}
	@Override
	protected void onDestroy() {
		// SDK teardown and receiver unregistration come before exitApp, which ends the process.
		super.onDestroy();
		YSDKApi.onDestroy(this);
		unregisterReceiver();
		exitApp();

		if (loginProgressDialog != null) {
			loginProgressDialog.cancel();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Legacy dialog id 17 builds the same non-cancelable progress dialog as showInitDialog;
		// onPrepareDialog starts a loading thread each time it is shown.
		if (17 == id) {
			initProgressDialog = new ProgressDialog(this);
			initProgressDialog.setMax(100);
			initProgressDialog.setMessage("初始化数据，请稍等...");
			initProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			initProgressDialog.setCancelable(false);
			return initProgressDialog;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 17) {
			new Thread() {
				public void run() {
					panelView.board.loadImages();
					gameController.loadSounds();
				}
			}.start();
		}
	}

	/**
	 * Confirm plays effect 1 and ends the process through exitApp; cancel plays the same effect
	 * and only closes the dialog.
	 */
	protected void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框
		//设置内容和标题
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		//设置按钮
		builder.setPositiveButton("确认", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activityInstance.gameController.playEffect(1);
				exitApp();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activityInstance.gameController.playEffect(1);
				dialog.dismiss(); //关闭对话框
			}
		});
		AlertDialog dialog = builder.create(); //创建对话框
		dialog.show();//显示对话框

	}
	@Override
	public void onADClicked() {
		//广告被点击时调用
		AdClickLimiter.recordClickDate(this);
		AdClickLimiter.saveClickCount(this, ++AdClickLimiter.clickCount);
		// Once the limit is reached the banner is cleared, and the counter stays saved for later
		// launches.
		boolean limitReached=AdClickLimiter.isLimitReached(MainUI.this);
		if (limitReached) {
			adContainer.removeAllViews();
		}
	}
	@Override
	public void onNoAD(AdError error) {
		//加载广告失败时调用
		System.out.println("######onNoAD#######" +error.getErrorCode()+ "=="+ error.getErrorMsg());
	}
	@Override
	public void onADReceive() {
		//广告数据准备就绪时调用
	}
	@Override
	public void onADExposure() {
		//广告展现时调用
	}
	@Override
	public void onADClosed() {
		// 广告被关闭时调用
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
	}
	@Override
	public void onADLeftApplication() {
		//广告导致离开应用时调用
	}

	@Override
	public void showModule(BaseModule module) {

	}

	@Override
	public void hideModule() {
		System.out.println("#######backlogin###############"+activityInstance.gameController.bgIndex);
		if(activityInstance.gameController.bgIndex!=-1) stopGame();
	}
	/**
	 * Removes pending refresh and turn callbacks before resetting the scene, so no queued step
	 * runs on the cleared board.
	 */
	public void stopGame(){
		isGameStopped=true;
		activityInstance.gameController.bgIndex=-1;
		panelView.refreshHandler.removeCallbacks(panelView.refreshRunnable);
		panelView.turnHandler.removeCallbacks(panelView.turnRunnable);
		panelView.board.resetScene();
		panelView.invalidate();
    }

	@Override
	public void hideResult() {

	}

	@Override
	public void resetMainView() {

	}

	@Override
	public void showToastTips(String msg) {
		Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void showProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loginProgressDialog == null) {
					loginProgressDialog = new ProgressDialog(MainUI.this);
                }
                if (loginProgressDialog.isShowing()) {
					return;
				}
				loginProgressDialog.setTitle("登录中...");
				loginProgressDialog.show();
			}
		});
	}

	@Override
	public void hideProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
		public void run() {
				if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
					loginProgressDialog.dismiss();
					// Set back to null after dismissal, so the next showProgressBar builds a new
					// dialog.
					loginProgressDialog = null;
                }
            }
        });
	}
	
	/**
	 * The dialog cannot be cancelled, so it stays until updateProgress sees 100 percent; image and
	 * sound loading run on a background thread in the meantime.
	 */
	public Dialog showInitDialog() {
        initProgressDialog = new ProgressDialog(this);
        initProgressDialog.setMax(100);
        initProgressDialog.setMessage("初始化数据，请稍等...");
        initProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		initProgressDialog.setCancelable(false);
        initProgressDialog.show();
        new Thread() {
			public void run() {
        			panelView.board.loadImages();

        			gameController.loadSounds();
        	}
		}.start();

        return initProgressDialog;
   }

	@SuppressLint("WrongConstant")
	public void setFullScreenFlags() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions2() {
		List<String> permissionLists = new ArrayList<>();
		String[] permissionStrings = new String[permissionLists.size()];
		for (int i = 0; i < permissionLists.size(); i++) {
			permissionStrings[i] = permissionLists.get(i);
		}

		if (permissionStrings.length != 0) {
			requestPermissions(permissionStrings, 1024);
		}
	}

	public void initYsdk() {
		// debuging is true as declared, so the SDK is initialised in debug mode.
		YSDKApi.init(debuging);
		//设置回调
		YSDKCallback ysdkCallback = new YSDKCallback();
		YSDKDemoApi.sBugylyListener = ysdkCallback;
		YSDKDemoApi.sUserListener = ysdkCallback;

		YSDKDemoApi.sPayListener = ysdkCallback;

		//设置防沉迷回调
		YSDKDemoApi.sAntiAddictListener = ysdkCallback;
		YSDKDemoApi.sRegisterWindowCloseListener = ysdkCallback;
		YSDKApi.setUserListener(YSDKDemoApi.sUserListener);
		YSDKApi.setBuglyListener(YSDKDemoApi.sBugylyListener);
		YSDKApi.setAntiAddictListener(YSDKDemoApi.sAntiAddictListener);
		YSDKApi.setAntiRegisterWindowCloseListener(YSDKDemoApi.sRegisterWindowCloseListener);

		//刘海屏设置
		setupNotchSupport();
		Log.d("YSDK_DEMO:", "q16 = " + YSDKApi.getQImei() + " , q36 = " + YSDKApi.getQImei36());
	}
	@Override
	public void showResult(String ret, YSDKDemoFunction function) {
		// do nothing
	}
	@Override
	public void renderLogout() {
		// Only clears the login flag; resetMainView has an empty body.
		isLoggedIn = false;
		resetMainView();
	}
	public boolean loginInProgress = false;
	/**
	 * Switches on arg1, not what; as a main-thread handler it lets background code update the
	 * policy dialog, e.g. 2 shows only the OK button, 3 makes the dialog non-cancelable with OK
	 * and cancel texts, 4 shows the agree layout and hides rootView.
	 */
	public Handler uiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					System.out.println("读取协议文件异常");
					Toast.makeText(activityInstance,"读取协议文件异常",Toast.LENGTH_LONG).show();
					break;
				case 2:
					System.out.println("网络连接异常");
					gameController.titleText.setText(gameController.pendingText);
					gameController.okButton.setVisibility(View.VISIBLE);
					gameController.okText.setVisibility(View.GONE);
					gameController.cancelText.setVisibility(View.GONE);
					gameController.agreeLayout.setVisibility(View.GONE);
					break;
				case 3:
					gameController.policyDialog.setCancelable(false);
					gameController.titleText.setText(gameController.pendingText);
					gameController.agreeLayout.setVisibility(View.GONE);
					gameController.okButton.setVisibility(View.GONE);
					gameController.okText.setVisibility(View.VISIBLE);
					gameController.cancelText.setVisibility(View.VISIBLE);
					break;
				case 4:
					gameController.titleText.setText(gameController.pendingText);
					gameController.agreeLayout.setVisibility(View.VISIBLE);
					gameController.rootView.setVisibility(View.GONE);
					gameController.okButton.setVisibility(View.GONE);
					gameController.okText.setVisibility(View.GONE);
					gameController.cancelText.setVisibility(View.GONE);
					break;
			}
			return false;
		}
	});


	/**
	 * Set true only by checkLoginState, and cleared by renderLogout.
	 */
	public boolean isLoggedIn = false;
	public boolean isGameStopped = false;

	@Override
	public void onClick(View view) {
	}
	/**
	 * Unlike showLoginDialog, it does not set the checkbox from the stored flag; it only writes
	 * the flag, with commit, on each toggle.
	 */
	public void setupAgreementCheckBox() {
		agreementCheckBox = MainUI.activityInstance.findViewById(R.id.yueducheck);
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (agreementCheckBox.isChecked()) {
					SharedPreferences.Editor share = MainUI.activityInstance.getSharedPreferences(
							MainUI.packageName, Context.MODE_PRIVATE)
							.edit();
					share.putBoolean("ysxy", true);
					share.commit();
				} else {
					SharedPreferences.Editor share = MainUI.activityInstance.getSharedPreferences(
							MainUI.packageName, Context.MODE_PRIVATE)
							.edit();
					share.putBoolean("ysxy", false);
					share.commit();
				}
			}
		});
	}

}
