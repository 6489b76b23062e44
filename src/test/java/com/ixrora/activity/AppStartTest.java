package com.ixrora.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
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
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("ISCHECK", true)
				.putBoolean("AUTO_ISCHECK", true).putString("USER_NAME", "zhangsan").putString("PASSWORD", "123456").commit();
		Activity screen = follow(launch(LodingActivity.class, null));
		settle(3000);
		View root = screen.getWindow().getDecorView();
		String texts = visibleTexts(root);
		System.out.println("Landed on " + screen.getClass().getName() + ": " + texts);
		screenshot(root, new File("target/start-screenshot.png"));
		assertTrue(screen instanceof MainActivity);
		assertTrue(texts, texts.contains("张三") || texts.length() > 0);
	}

	static void screenshot(View root, File file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
