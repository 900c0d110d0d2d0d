/*
 * Keeps the point total in the private "score" preferences, defaulting to 0.
 */
package com.lemon.publish;

import android.content.Context;
import android.content.SharedPreferences;

//积分管理，积分保存在偏好设置中，重启后仍在
public class ScoreManager {

    public int score;
    private final SharedPreferences preferences;

    public ScoreManager(Context context) {
        preferences = context.getSharedPreferences("score", Context.MODE_PRIVATE);
    }

    public int loadScore() {
        return preferences.getInt("score", 0);
    }

    /** Adds points (negative for a loss) to the stored score. */
    public void addScore(int points) {
        // Writes synchronously; the public score field stays stale until reassigned from
        // loadScore.
        preferences.edit().putInt("score", loadScore() + points).commit();
    }
}
