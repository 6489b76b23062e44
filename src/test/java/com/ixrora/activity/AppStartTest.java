/*
 * Starts the app signed in as a seeded account, waits for the home tab's data to load, then checks
 * that it landed on MainActivity with both expected texts and saves the rendered window as a PNG
 * under target/.
 */
package com.ixrora.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixrora.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher screen, as Android does, with a seeded account's saved
 * credentials, lets it run its course, prints where it lands and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void savedCredentialsLandOnMainActivityWithTheHomeTab() throws Exception {
		Activity screen = startAs("zhangsan", "123456");
		View root = screen.getWindow().getDecorView();
		// Both texts come from data loaded after the screen opens, so the test polls for them
		// instead of reading the views at once.
		waitFor("the home tab's data", () -> visibleTexts(root).contains("热门招标") && visibleTexts(root).contains("李四"));
		String texts = visibleTexts(root);
		System.out.println("Landed on " + screen.getClass().getName() + ": " + texts);
		screenshot(root, new File("target/start-screenshot.png"));
		assertTrue(screen instanceof MainActivity);
		assertTrue(texts, texts.contains("热门招标") && texts.contains("李四"));
	}

	static void screenshot(View root, File file) throws Exception {
		// Measuring and laying out the decor view at exactly 480×800 gives it a size before
		// drawing, and the bitmap has the same size, so the whole window is captured.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs creates target/ when it does not exist yet, so the FileOutputStream can open the
		// file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
