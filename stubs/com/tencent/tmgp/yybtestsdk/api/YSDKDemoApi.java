// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk.api;

import android.app.Activity;

import com.tencent.tmgp.yybtestsdk.IShowView;
import com.tencent.ysdk.module.antiaddiction.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;

import java.lang.ref.WeakReference;

public class YSDKDemoApi {
    public static WeakReference<Activity> sActivityRef;
    public static IShowView sShowView;
    public static BuglyListener sBugylyListener;
    public static UserListener sUserListener;
    public static PayListener sPayListener;
    public static AntiAddictListener sAntiAddictListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;
}
