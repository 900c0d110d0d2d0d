package net.uuapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts banner clicks per calendar day in the preferences. The banner stops at LIMIT clicks a
 * day and comes back the next day.
 */
public class AdClickLimiter {
    public static final int LIMIT = 3;
    private static final String PREFS = "ad_click_limit";
    private static final String KEY_DATE = "clickDate";
    private static final String KEY_COUNT = "clickCount";
    public static int clickCount = 0;

    /** Loads today's count into clickCount (zero on a new day) and tells whether it is at the limit. */
    public static boolean isLimitReached(Context context) {
        SharedPreferences prefs = prefs(context);
        clickCount = today().equals(prefs.getString(KEY_DATE, "")) ? prefs.getInt(KEY_COUNT, 0) : 0;
        return clickCount >= LIMIT;
    }

    /** Marks today as the click day; on a new day the count starts again from zero. */
    public static void recordClickDate(Context context) {
        SharedPreferences prefs = prefs(context);
        String today = today();
        if (!today.equals(prefs.getString(KEY_DATE, ""))) {
            prefs.edit().putString(KEY_DATE, today).putInt(KEY_COUNT, 0).commit();
            clickCount = 0;
        }
    }

    public static void saveClickCount(Context context, int count) {
        clickCount = count;
        prefs(context).edit().putInt(KEY_COUNT, count).commit();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
