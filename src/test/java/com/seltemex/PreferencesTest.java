/*
 * Checks the options end to end. Tests open the Preferences screen from the options menu, toggle a
 * check box there, and see the numbers screen react on resume. They also show BasicLevelGame
 * changing which operators a search may use. Options set through App.setOption stay in the default
 * shared preferences and are read by any later start within the same test.
 */
package com.seltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The options menu, the Preferences screen and the options' effect on the numbers screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * The keys in their order on the screen. performItemClick(2) below depends on ToleranceNumber
	 * being third.
	 */
	static final String[] KEYS = {"AllCombinations", "BasicLevelGame", "ToleranceNumber", "CalculationsInteger"};

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuOpensPreferencesWhereToleranceAsPercentageShowsThePercentLabel() throws Exception {
		ActivityController<LettersAndNumbers> controller = App.build(tmp.getRoot(), null);
		LettersAndNumbers a = controller.get();
		// A PopupMenu supplies an empty Menu, so the activity's menu callbacks can be called
		// directly.
		Menu menu = new PopupMenu(a, a.bMode).getMenu();
		assertTrue(a.onCreateOptionsMenu(menu));
		a.onOptionsItemSelected(menu.findItem(R.id.preferences));
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), opened.getComponent().getClassName());
		// The activity is paused here so that resume() further down makes it read the changed
		// option.
		controller.pause();

		PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class, opened).setup().get();
		assertEquals(KEYS.length, p.getPreferenceScreen().getPreferenceCount());
		for (String key : KEYS) assertTrue(key, ((CheckBoxPreference) p.findPreference(key)).isChecked());
		ListView list = (ListView) p.findViewById(android.R.id.list);
		// A click on the row flips the check box from its default of checked to unchecked.
		shadowOf(list).performItemClick(2); // ToleranceNumber
		App.idle();
		controller.resume();

		assertEquals("%", a.tToleranceLabel.getText().toString());
	}

	@Test
	public void basicLevelOffLetsTheSearchUsePowerAndRoot() throws Exception {
		String line = "2.0,10.0,1.0,1.0,1.0,1.0,1024.0,0.05";
		App.setOption("AllCombinations", false);
		// With the basic level on, the numbers 2, 10 and four ones cannot make 1024. Turning it
		// off allows 2^10, and the test then checks that the found formula contains "^".
		assertEquals("Unlucky!!!", App.search(tmp.newFolder(), line).titleView.getText().toString());

		App.setOption("BasicLevelGame", false);
		LettersAndNumbers a = App.search(tmp.newFolder(), line);

		assertEquals("Lucky!!! 1024.0", a.titleView.getText().toString());
		String formula = a.tResult.getText().toString();
		assertTrue(formula, formula.contains("^"));
		assertEquals(formula, 1024, App.eval(formula), 1e-9);
	}
}
