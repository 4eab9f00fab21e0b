/*
 * Copies four game settings from the app's default shared preferences into flags at construction,
 * and again on each readPreferences call; a missing key yields true.
 */
package com.seltemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Options {
	boolean bPrefsAllCombinations;
	boolean bBasicLevelGame;
	boolean bToleranceNumber;
	boolean bCalculationsInteger;
	
	public Options(Context context)
	{
		readPreferences(context);
	}
	
	/**
	 * The fields are a snapshot, so call this again after the settings change to pick up new
	 * values.
	 */
	public void readPreferences(Context context)
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		bPrefsAllCombinations = sharedPrefs.getBoolean("AllCombinations", true);  // default to all
		bBasicLevelGame = sharedPrefs.getBoolean("BasicLevelGame", true);
		bToleranceNumber = sharedPrefs.getBoolean("ToleranceNumber", true);
		bCalculationsInteger = sharedPrefs.getBoolean("CalculationsInteger", true);
	}
}
