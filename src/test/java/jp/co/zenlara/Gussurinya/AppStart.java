package jp.co.zenlara.Gussurinya;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppServer;
import standin.TwitterApi;

/**
 * The app's start under Robolectric (left out of the default test run; see README): the activity
 * runs its frame loop for a few seconds and the window is written to target/start-screenshot.png.
 * The screen (720x1280 pixels) and native graphics come from robolectric.properties. The Twitter
 * API's and the app server's stand-ins run first (stubs/standin; see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		TwitterApi.start();
		AppServer.start();
		AppDriver app = new AppDriver().frames(150);
		// The path is relative to the working directory, so the target directory must already
		// exist.
		File out = new File("target/start-screenshot.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			// Quality 100 has no effect for PNG, which is lossless.
			app.screenshot().compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
