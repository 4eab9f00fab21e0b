/*
 * Launches the app the way a launcher would, without any assertions, for looking at the first
 * screen. The launcher activity is found by resolving an ACTION_MAIN and CATEGORY_LAUNCHER intent
 * against the app's own package and is loaded by name. Its save file is pointed under
 * target/device when it is the numbers screen. The activity is then set up and the main looper
 * idled. The visible texts are printed depth first, and the decor view is drawn into a bitmap
 * saved as PNG.
 */
package com.seltemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: finds the manifest's launcher activity, creates it, prints the
 * texts on its screen and saves a picture of it to target/screen.png. The device's storage is a
 * folder under target/. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The resolved activity name is loaded by reflection. asSubclass throws if the class is
		// not an Activity.
		Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		org.robolectric.android.controller.ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(activityClass, launch);
		// The path must be set before setup() so that the activity reads and writes its numbers
		// under target/device.
		if (controller.get() instanceof LettersAndNumbers) {
			((LettersAndNumbers) controller.get()).myPath = new File("target/device/saved_numbers.txt").getAbsolutePath();
		}
		Activity activity = controller.setup().get();
		// Running queued main-thread work makes the screen complete before it is read and drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen of " + activityClass.getSimpleName() + ":");
		printTexts(screen);
		// The bitmap takes its size from the decor view as laid out by setup.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private static void printTexts(View view) {
		// Views that are GONE or INVISIBLE are skipped together with all their children, so only
		// what is on screen is printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Children are visited in index order, so texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
