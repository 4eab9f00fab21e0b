/*
 * Robolectric tests that start the LettersAndNumbers launcher activity through the App helpers,
 * press its keys and buttons, and check texts, colours, visibility, dialogs and the save file. The
 * TemporaryFolder rule gives each test its own empty folder, so a saved line reaches only the test
 * that writes it. Tests that press Go call App.waitForSearch before reading results, so that the
 * background search and its final updates have finished.
 */
package com.seltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the numbers screen, each from the launcher activity's start. */
@RunWith(RobolectricTestRunner.class)
public class NumbersScreenTest {
	/**
	 * Six numbers, then the target 281 and the tolerance 0.05, in the saved-line format. On
	 * restore, whole values come back without ".0".
	 */
	static final String EXAMPLE = "5.0,50.0,3.0,10.0,3.0,2.0,281.0,0.05";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the eight field texts in saved-line order: six numbers, then target, then tolerance.
	 */
	static String[] fields(LettersAndNumbers a) {
		View[] views = {a.bN1, a.bN2, a.bN3, a.bN4, a.bN5, a.bN6, a.bTarget, a.bTolerance};
		String[] texts = new String[views.length];
		for (int i = 0; i < views.length; i++) texts[i] = ((android.widget.TextView) views[i]).getText().toString();
		return texts;
	}

	@Test
	public void startShowsTheNumbersScreenWithNumberOneFocused() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);

		assertEquals("Letters and Numbers", a.titleView.getText().toString());
		// With no save file, every number and the target start at 0 and the tolerance at 0.05.
		assertEquals("[0, 0, 0, 0, 0, 0, 0, 0.05]", Arrays.toString(fields(a)));
		// An empty label goes with the default options. PreferencesTest shows it turning to "%"
		// once ToleranceNumber is unchecked.
		assertEquals("", a.tToleranceLabel.getText().toString());
		assertEquals(View.VISIBLE, a.LayoutKeyPad.getVisibility());
		assertEquals(View.GONE, a.tResult.getVisibility());
		// The focused field is shown in yellow and the others in light gray.
		assertEquals(Color.YELLOW, a.bN1.getCurrentTextColor());
		assertEquals(Color.LTGRAY, a.bN2.getCurrentTextColor());
		assertEquals("Show Answer", a.bKKeyPad.getText().toString());
		assertEquals("Go Help Exit Words", a.bGoStop.getText() + " " + a.bHelp.getText() + " "
				+ a.bExit.getText() + " " + a.bMode.getText());
		assertTrue(a.bGoStop.isEnabled());
	}

	@Test
	public void startRestoresTheSavedLine() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), EXAMPLE);

		assertEquals("[5, 50, 3, 10, 3, 2, 281, 0.05]", Arrays.toString(fields(a)));
	}

	@Test
	public void pauseSavesTheFieldsAsOneLineEvenInANewFolder() throws Exception {
		// These nested folders do not exist yet. The assertion below shows that the save file
		// still appears in them after the pause.
		File folder = new File(tmp.getRoot(), "Android/data/com.seltemex");
		ActivityController<LettersAndNumbers> controller = App.build(folder, null);
		LettersAndNumbers a = controller.get();
		// Number 1 has focus, so 7 replaces its lone 0. The target then receives 12, and Number 2
		// receives a single dot.
		a.bKN7.performClick();
		a.bTarget.performClick();
		a.bKN1.performClick();
		a.bKN2.performClick();
		a.bN2.performClick();
		a.bKDot.performClick(); // a lone dot counts as 0

		// The save happens on pause. Values are written as decimals, and the lone dot is rewritten
		// in the field as "0.0".
		controller.pause();

		assertEquals("0.0", a.bN2.getText().toString());
		assertEquals(Arrays.asList("7.0,0.0,0.0,0.0,0.0,0.0,12.0,0.05"),
				Files.readAllLines(new File(folder, "saved_numbers.txt").toPath()));
	}

	@Test
	public void keypadEditsTheFocusedFieldAndVibratesWhenNothingChanges() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);
		a.bN2.performClick();
		assertEquals(Color.YELLOW, a.bN2.getCurrentTextColor());
		assertEquals(Color.LTGRAY, a.bN1.getCurrentTextColor());

		a.bKN1.performClick();
		assertEquals("1", a.bN2.getText().toString()); // the lone 0 is replaced
		// App.vibrated reports the vibration state and then lets 100 ms pass, so the next key
		// press starts without vibration.
		assertFalse(App.vibrated(a));
		a.bKDot.performClick();
		a.bKDot.performClick();
		assertTrue(App.vibrated(a)); // a second dot changes nothing
		a.bKN5.performClick();
		assertEquals("1.5", a.bN2.getText().toString());
		// Backspace removes only the last character: "1.5" becomes "1.".
		a.bKBsp.performClick();
		assertEquals("1.", a.bN2.getText().toString());
		assertFalse(App.vibrated(a));
		// Clear empties the field. A second Clear, or a backspace on the empty field, changes
		// nothing and vibrates. Number 1 keeps its "0" throughout.
		a.bKClr.performClick();
		assertEquals("", a.bN2.getText().toString());
		a.bKClr.performClick();
		assertTrue(App.vibrated(a));
		a.bKBsp.performClick();
		assertTrue(App.vibrated(a));
		assertEquals("0", a.bN1.getText().toString());
	}

	@Test
	public void keypadKeepsEachFieldWithinItsLength() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);
		// The limits are 5 characters for a number field, 7 for the target and 3 for the
		// tolerance. The tolerance is cleared first so that three nines fit.
		View[] fields = {a.bN6, a.bTarget, a.bTolerance};
		String[] full = {"99999", "9999999", "999"};
		a.bTolerance.performClick();
		a.bKClr.performClick();
		for (int f = 0; f < fields.length; f++) {
			fields[f].performClick();
			for (int i = 0; i < full[f].length(); i++) {
				a.bKN9.performClick();
				assertFalse(App.vibrated(a));
			}
			// One key press beyond the limit vibrates and leaves the text unchanged.
			a.bKN9.performClick();
			assertTrue(App.vibrated(a));
			assertEquals(full[f], ((android.widget.TextView) fields[f]).getText().toString());
		}
		assertEquals(20f, a.bN6.getTextSize(), 0.01f); // five characters shrink a number field
	}

	@Test
	public void showAnswerKeyHidesTheKeypadAndShowsTheAnswerArea() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);

		// The key labelled Show Answer swaps the keypad for the answer area.
		a.bKKeyPad.performClick();

		assertEquals(View.GONE, a.LayoutKeyPad.getVisibility());
		assertEquals(View.VISIBLE, a.tResult.getVisibility());
		assertEquals("Answer will be displayed here", a.tResult.getText().toString());
	}

	@Test
	public void goFindsAFormulaThatMakesTheTarget() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), EXAMPLE);

		a.bGoStop.performClick();
		// The progress dialog is up while the search runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		App.waitForSearch();

		assertEquals("Lucky!!! 281.0", a.titleView.getText().toString());
		String formula = a.tResult.getText().toString();
		// Any formula that makes 281 is accepted, so the test checks its value with App.eval
		// rather than its text.
		assertEquals(formula, 281, App.eval(formula), 1e-9);
		// Stripping everything but digits lists the numbers used. They are sorted as strings, so
		// "10" comes before "2". The check confirms each of the six numbers is used exactly once.
		String[] used = formula.replaceAll("[^0-9]+", " ").trim().split(" ");
		Arrays.sort(used);
		assertEquals("[10, 2, 3, 3, 5, 50]", Arrays.toString(used));
		assertEquals("Go again", a.bGoStop.getText().toString());
		// The dialog shows the entered order, laid out as two rows of three.
		assertEquals("5 50 3\n10 3 2", a.TextProgressDialogView.getText().toString()); // the ordering tried
		assertEquals("100%", a.PercentProgressProgressDialogView.getText().toString());
		assertEquals(100, a.ProgressBarId.getProgress());
		assertTrue(a.BestFindProgressDialog.getText().toString().startsWith("Closest match found within "));
	}

	@Test
	public void goWithoutAFormulaRaisesTheToleranceByFiveUpTo99() throws Exception {
		// Options are stored in shared preferences, and this one limits the search to the entered
		// order. Six ones cannot make 999, so the search fails.
		App.setOption("AllCombinations", false);
		LettersAndNumbers a = App.start(tmp.newFolder(), "1.0,1.0,1.0,1.0,1.0,1.0,999.0,0.05");
		// Number 1 has focus, so it becomes 0 and the tolerance stays at 0.05. After the failure
		// the tolerance becomes 0.05 + 5 = 5.05.
		a.bKClr.performClick();
		a.bKDot.performClick(); // a lone dot counts as 0
		a.bGoStop.performClick();
		App.waitForSearch();

		assertEquals("Unlucky!!!", a.titleView.getText().toString());
		assertEquals("5.05", a.bTolerance.getText().toString());
		assertEquals(Color.RED, a.bTolerance.getCurrentTextColor());
		assertEquals("Increased tolerance\nTry again", a.bGoStop.getText().toString());
		assertEquals("Take the opportunity to have another go.", a.tResult.getText().toString());
		// Starting from 98, adding 5 would give 103, which is capped at 99. A fresh folder makes
		// sure that saved line is the one read.
		assertEquals("99.0", App.search(tmp.newFolder(), "1.0,1.0,1.0,1.0,1.0,1.0,999.0,98.0").bTolerance.getText().toString());
	}

	@Test
	public void stopEndsARunningSearchWithTheClosestFormula() throws Exception {
		App.setOption("BasicLevelGame", false); // a long search: every ordering, six operators
		// Six ones cannot make 99999, so the search keeps running until it is stopped.
		LettersAndNumbers a = App.start(tmp.getRoot(), "1.0,1.0,1.0,1.0,1.0,1.0,99999.0,0.05");
		a.bGoStop.performClick();
		long end = System.currentTimeMillis() + 10000;
		// The test waits until the search has shown a percentage before pressing Stop.
		while (a.PercentProgressProgressDialogView.getText().length() == 0 && System.currentTimeMillis() < end) {
			App.idle();
			Thread.sleep(20);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		a.bStop.performClick();
		App.waitForSearch();

		String title = a.titleView.getText().toString();
		assertTrue(title, title.startsWith("Stopped ! "));
		// The value after "Stopped ! " in the title is the closest value found, and the formula
		// shown must evaluate to it.
		double closest = Double.parseDouble(title.substring("Stopped ! ".length()));
		assertEquals(closest, App.eval(a.tResult.getText().toString()), 1e-3);
		assertEquals("Try again", a.bGoStop.getText().toString());
	}

	@Test
	public void helpButtonAnswerAreaAndTitleEachOpenHelp() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);

		a.bHelp.performClick();
		assertHelp("Introduction");
		// Tapping the title and tapping the answer area each open a different help text. The
		// answer area is first made visible with the Show Answer key.
		a.titleView.performClick();
		assertHelp("where the calculated value is displayed");
		a.bKKeyPad.performClick();
		a.tResult.performClick();
		assertHelp("where the calculated formula is displayed");
	}

	/**
	 * Reads the latest alert dialog's message through its shadow, then dismisses the dialog so the
	 * next check finds a new one. WordsScreenTest uses it as well.
	 */
	static void assertHelp(String text) {
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		String message = String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(help)).getMessage());
		assertTrue(message, message.contains(text));
		help.dismiss();
	}

	@Test
	public void exitFinishes() throws Exception {
		LettersAndNumbers a = App.start(tmp.getRoot(), null);

		a.bExit.performClick();

		assertTrue(a.isFinishing());
	}
}
