package com.lemon.play.doudizhu;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.tencent.tmgp.uuapps.doudizhu.R;

/**
 * Settings: sound, voices, card set and background, kept as strings in the default preferences
 * that MainUI reads on start and in onActivityResult.
 */
public class TestPreferenctScreenActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
