// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk;

import android.app.Activity;

import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;

import java.lang.ref.WeakReference;

public class AppUtils {
    /** Makes activity the one the sign-in callbacks refer to. */
    public static void updateActivity(Activity activity) {
        YSDKDemoApi.sActivityRef = new WeakReference<Activity>(activity);
    }
}
