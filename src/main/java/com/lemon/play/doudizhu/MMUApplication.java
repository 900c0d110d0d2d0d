package com.lemon.play.doudizhu;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's Application. mainHandler runs on the main thread; the permission dialog posts to it.
 */
public class MMUApplication extends Application {
	private static MMUApplication instance;
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MMUApplication getInstance() {
		return instance;
	}
}
