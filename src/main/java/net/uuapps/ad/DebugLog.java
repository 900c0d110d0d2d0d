/*
 * Sends a tag and message to Android's debug-level log.
 */
package net.uuapps.ad;

import android.util.Log;

public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
