package com.zentanix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in up, the app launched from its launcher under
 * Robolectric, followed to the screen it opens; prints what that screen shows and saves a PNG of
 * it as target/start.png. Not one of the tests (surefire runs it only when named).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("[start] server stand-in at " + System.getProperty("zentanix.server"));
		Robolectric.buildActivity(Splash.class).setup();
		// Follows the activity Splash starts on to the screen that is finally opened.
		Activity screen = open(nextStarted());
		System.out.println("[start] the app opened " + screen.getClass().getSimpleName() + ", which shows:");
		System.out.println(textOf(screen.getWindow().getDecorView()).trim());
		View root = screen.getWindow().getDecorView();
		// The decor view is given an exact 1080×1920 size and laid out, so draw has bounds that
		// match the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target directory must exist, or
		// FileOutputStream throws.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[start] saved " + png.getAbsolutePath());
	}
}
