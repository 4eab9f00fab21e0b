/*
 * A word-entry screen with a row of nine letter slots. The 26 letter keys fill the slots from left
 * to right, and the space key empties them from right to left. onCreate collects the slot views
 * into wLetters in screen order and makes the activity the click listener for every key. onClick
 * then tells the keys apart by comparing the clicked view with the four button fields. Any other
 * click counts as a letter key. A key that changes nothing gives a short vibration.
 */
package com.seltemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//==============================================================================
public class Words1Activity extends Activity implements View.OnClickListener {

	// The letter keys, each putting the letter of its label into the first empty slot
	final int LETTER_KEYS[] = { R.id.bA, R.id.bB, R.id.bC, R.id.bD, R.id.bE, R.id.bF, R.id.bG,
			R.id.bH, R.id.bI, R.id.bJ, R.id.bK, R.id.bL, R.id.bM, R.id.bN, R.id.bO, R.id.bP,
			R.id.bQ, R.id.bR, R.id.bS, R.id.bT, R.id.bU, R.id.bV, R.id.bW, R.id.bX, R.id.bY,
			R.id.bZ };
	/**
	 * The nine slot ids in filling order. wLetters holds the views at the same indexes, so the two
	 * lengths must stay equal for the loop in onCreate.
	 */
	final int LETTER_SLOTS[] = { R.id.WLetter1, R.id.WLetter2, R.id.WLetter3, R.id.WLetter4,
			R.id.WLetter5, R.id.WLetter6, R.id.WLetter7, R.id.WLetter8, R.id.WLetter9 };

	/**
	 * Sized to match LETTER_SLOTS. Entries stay null until onCreate has run.
	 */
	TextView wLetters[] = new TextView[9];
	Button bSpace;
	Button bWHelp;
	Button bWWebPage;
	Button bWMode;
	/**
	 * Null until help is first opened. Each press of help replaces it with a new dialog.
	 */
	AlertDialog dHelp = null;

	//==============================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.words_main);

		for (int i = 0; i < LETTER_SLOTS.length; i++) {
			wLetters[i] = (TextView) findViewById(LETTER_SLOTS[i]);
		}
		for (int i = 0; i < LETTER_KEYS.length; i++) {
			// All 26 keys share this listener and end up in the last branch of onClick.
			findViewById(LETTER_KEYS[i]).setOnClickListener(this); // Set listeners
		}
		bSpace = (Button) findViewById(R.id.bSpace);
		bWHelp = (Button) findViewById(R.id.bWHelp);
		bWWebPage = (Button) findViewById(R.id.bWWebPage);
		bWMode = (Button) findViewById(R.id.bWMode);
		bSpace.setOnClickListener(this);
		bWHelp.setOnClickListener(this);
		bWWebPage.setOnClickListener(this);
		bWMode.setOnClickListener(this);
	}
	//=============================================================================
	public void DisplayWordsHelpDialog() {

		// A new dialog is built on every press. The OK listener only lets the dialog close.
		dHelp = new AlertDialog.Builder(this).create();
		dHelp.setTitle(Html.fromHtml("<h1><center>" + getString(R.string.WTitleName) + "</center></h1>"));
		dHelp.setMessage(Html.fromHtml(getString(R.string.sWHelpText)));
		dHelp.setButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {  return; }});
		dHelp.show();
	}
	//============================================================================
	@Override
	public void onClick(View v) {
		// These are identity comparisons against the fields bound in onCreate. Any view that
		// matches none of them is cast to Button and treated as a letter.
		if (v == bWMode) { // Back to the numbers activity
			finish();
		} else if (v == bWHelp) {
			DisplayWordsHelpDialog();
		} else if (v == bWWebPage) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sWWebPage))));
		} else if (v == bSpace) {
			// Empty the last filled slot
			for (int i = wLetters.length - 1; i >= 0; i--) {
				// The scan runs from slot 9 back to slot 1. For example, with "WORDS____" the
				// first non-empty slot found is slot 5, and its S is cleared.
				if (wLetters[i].getText().length() > 0) {
					wLetters[i].setText("");
					return;
				}
			}
			// This is reached only when all nine slots are already empty.
			vibrate();
		} else {
			// A letter key fills the first empty slot
			for (int i = 0; i < wLetters.length; i++) {
				if (wLetters[i].getText().length() == 0) {
					// Copies the key's label. For example, with "WORD_____" a press of Q fills
					// slot 5.
					wLetters[i].setText(((Button) v).getText());
					return;
				}
			}
			// This is reached only when all nine slots are full, so the letter is dropped.
			vibrate();
		}
	}
	//============================================================================
	// A short vibration marks a key that changed nothing, as on the numbers keypad
	void vibrate() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Lasts 50 milliseconds.
		v.vibrate(50);
	}
}
