package com.seltemex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//==============================================================================
// The Preferences screen: four check boxes saved in the default shared preferences, which
// Options reads.
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
