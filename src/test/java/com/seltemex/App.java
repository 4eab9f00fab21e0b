package com.seltemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: start the numbers screen on a save file in a test folder, and wait for a search. */
final class App {
	private App() {}

	/** Builds the launcher activity with myPath in the given folder, holding the given line (or none). */
	static ActivityController<LettersAndNumbers> build(File folder, String savedLine) throws IOException {
		File file = new File(folder, "saved_numbers.txt");
		if (savedLine != null) {
			try (FileWriter out = new FileWriter(file)) {
				out.write(savedLine + "\n");
			}
		}
		ActivityController<LettersAndNumbers> controller = Robolectric.buildActivity(LettersAndNumbers.class);
		controller.get().myPath = file.getPath();
		return controller.setup();
	}

	static LettersAndNumbers start(File folder, String savedLine) throws IOException {
		return build(folder, savedLine).get();
	}

	/** Starts and presses Go once: Robolectric prepares a managed dialog only when it first shows it. */
	static LettersAndNumbers search(File folder, String savedLine) throws Exception {
		LettersAndNumbers a = start(folder, savedLine);
		a.bGoStop.performClick();
		waitForSearch();
		return a;
	}

	static void setOption(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean(key, value).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the progress dialog has closed, for at most a minute. */
	static void waitForSearch() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 60000;
		while (progress.isShowing() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		if (progress.isShowing()) throw new AssertionError("the search did not finish");
		// The search task may still be ending: let it finish and run its onPostExecute, so that
		// what a test reads is final and no task runs on into the next start.
		CountDownLatch taskDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(taskDone::countDown);
		taskDone.await(60, TimeUnit.SECONDS);
		idle();
	}

	/** Whether the last key vibrated; lets the vibration run out so the next key starts still. */
	static boolean vibrated(Context context) {
		boolean vibrating = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return vibrating;
	}

	/** Value of a formula as the app shows it: fully bracketed, read left to right, an optional leading minus. */
	static double eval(String formula) {
		int[] at = {0};
		return expression(formula.replace(" ", ""), at);
	}

	private static double expression(String s, int[] at) {
		double value = operand(s, at);
		while (at[0] < s.length() && s.charAt(at[0]) != ')') {
			char op = s.charAt(at[0]++);
			double right = operand(s, at);
			switch (op) {
				case '+': value += right; break;
				case '-': value -= right; break;
				case '*': value *= right; break;
				case '/': value /= right; break;
				case '^': value = Math.pow(value, right); break;
				case '&': value = Math.pow(value, 1 / right); break;
				default: throw new IllegalArgumentException(s);
			}
		}
		return value;
	}

	private static double operand(String s, int[] at) {
		if (s.charAt(at[0]) == '(') {
			at[0]++;
			double value = expression(s, at);
			at[0]++; // ')'
			return value;
		}
		if (s.charAt(at[0]) == '-') {
			at[0]++;
			return -operand(s, at);
		}
		int start = at[0];
		while (at[0] < s.length() && (Character.isDigit(s.charAt(at[0])) || s.charAt(at[0]) == '.')) at[0]++;
		return Double.parseDouble(s.substring(start, at[0]));
	}
}
