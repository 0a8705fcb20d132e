/*
 * Launches the activity the package manager gives as the launcher entry, checks that it is
 * ActivityHome, and waits until its search button is enabled. The texts of all visible TextViews
 * are printed, and the search button's text must be among them. NATIVE graphics mode lets draw()
 * render real pixels, so the decor view can be saved as a PNG in the directory named by the
 * buildDir system property.
 */
package com.galriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: the launcher screen from the manifest, its texts printed and a PNG of it
 * saved in the build directory (target/ActivityHome.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void startsFromLauncher() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		assertEquals(ActivityHome.class, home.getClass());
		waitFor(() -> home.findViewById(R.id.btnSearchJob).isEnabled());

		View root = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + texts);
		assertTrue(texts.toString().contains(((TextView) home.findViewById(R.id.btnSearchJob)).getText()));

		// The bitmap takes the decor view's laid-out size, and a zero width or height would make
		// createBitmap throw.
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("buildDir") + "/ActivityHome.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks the tree depth first and skips a view that is not VISIBLE along with everything under
	 * it. Each non-empty TextView, which includes buttons, adds one line in layout order.
	 */
	static void collectTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
