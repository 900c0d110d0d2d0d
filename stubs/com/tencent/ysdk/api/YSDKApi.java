// Stand-in for the sign-in SDK: no real service behind it. A login is only a record of the
// chosen platform in the app's preferences, so it survives a restart until logout.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Keeps a login only as the chosen platform's name in private preferences and reports it to the
 * listener at once, unlike the real SDK, which signs in through the QQ or WeChat app and reports
 * later; apart from setUserListener, the lifecycle, listener and setup calls do nothing here.
 */
public class YSDKApi {
    private static final String PREFS = "ysdk_stand_in";
    private static final String KEY_PLATFORM = "platform";
    private static Context context;
    private static UserListener userListener;

    public static void onCreate(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void init(boolean debug) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setNotchSupport(boolean support) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    /**
     * This is a fixed string here, while the real SDK returns a device identifier.
     */
    public static String getQImei() {
        return "stand-in-qimei16";
    }

    public static String getQImei36() {
        return "stand-in-qimei36";
    }

    /** Fills ret from the stored login: ret 0 and the platform when logged in. */
    public static void getLoginRecord(UserLoginRet ret) {
        String platform = prefs().getString(KEY_PLATFORM, null);
        ret.ret = platform == null ? 1 : 0;
        ret.platform = platform == null ? ePlatform.None : ePlatform.valueOf(platform);
    }

    /** Logs in at once on QQ or WX; ePlatform.None fails. */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        if (platform != ePlatform.None) {
            prefs().edit().putString(KEY_PLATFORM, platform.name()).commit();
            getLoginRecord(ret);
        }
        if (userListener != null) {
            userListener.onLoginNotify(ret);
        }
    }

    public static void logout() {
        prefs().edit().remove(KEY_PLATFORM).commit();
        if (userListener != null) {
            userListener.onLogoutNotify();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
