/*
 * Opens the words screen the way the app does, by pressing Mode on the numbers screen and building
 * Words1Activity from the resulting intent. It then drives the letter keys, space, help, web page
 * and Mode buttons, and checks the slots, vibration and intents.
 */
package com.seltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The words screen, opened with the numbers screen's Mode button. */
@RunWith(RobolectricTestRunner.class)
public class WordsScreenTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Renders the nine slots as one string, with "_" for each empty slot.
	 */
	static String slots(Words1Activity w) {
		StringBuilder letters = new StringBuilder();
		for (int id : w.LETTER_SLOTS) {
			CharSequence letter = ((TextView) w.findViewById(id)).getText();
			letters.append(letter.length() == 0 ? "_" : letter);
		}
		return letters.toString();
	}

	@Test
	public void modeOpensTheWordsScreenWhereKeysFillTheSlots() throws Exception {
		LettersAndNumbers numbers = App.start(tmp.getRoot(), null);
		numbers.bMode.performClick();
		Intent opened = shadowOf(numbers).getNextStartedActivity();
		assertEquals(Words1Activity.class.getName(), opened.getComponent().getClassName());
		Words1Activity w = Robolectric.buildActivity(Words1Activity.class, opened).setup().get();

		assertEquals("Letters and Numbers - Words", ((TextView) w.findViewById(R.id.WTitleView)).getText().toString());
		assertEquals("_________", slots(w));
		w.findViewById(R.id.bSpace).performClick();
		// Space with every slot empty has nothing to clear.
		assertTrue(App.vibrated(w)); // nothing to empty

		for (int id : new int[] {R.id.bW, R.id.bO, R.id.bR, R.id.bD, R.id.bS}) w.findViewById(id).performClick();
		assertEquals("WORDS____", slots(w));
		// Space clears the last filled slot, the S.
		w.findViewById(R.id.bSpace).performClick();
		assertEquals("WORD_____", slots(w));
		for (int id : new int[] {R.id.bQ, R.id.bA, R.id.bZ, R.id.bM, R.id.bL}) w.findViewById(id).performClick();
		assertEquals("WORDQAZML", slots(w));
		assertFalse(App.vibrated(w));
		w.findViewById(R.id.bE).performClick();
		assertEquals("WORDQAZML", slots(w));
		// A tenth letter, E, has no slot and leaves the row unchanged.
		assertTrue(App.vibrated(w)); // a tenth letter has no slot

		w.findViewById(R.id.bWHelp).performClick();
		NumbersScreenTest.assertHelp("Tap the letter keys");

		w.findViewById(R.id.bWWebPage).performClick();
		Intent browser = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser intent's address is the same text as the button's label.
		assertEquals(((TextView) w.findViewById(R.id.bWWebPage)).getText().toString(), browser.getDataString());

		w.findViewById(R.id.bWMode).performClick();
		// Mode finishes the words screen, which returns to the numbers screen beneath it.
		assertTrue(w.isFinishing());
	}
}
