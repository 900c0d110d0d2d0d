// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SPUtils {
    /** Reads key from the app's default preferences. */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
