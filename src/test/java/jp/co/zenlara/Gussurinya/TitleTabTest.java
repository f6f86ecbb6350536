/*
 * Runs the app from a fresh start through AppDriver and checks where the title screen, the
 * explanation page and the tab bar lead, reading each screen as the number app.mode() returns.
 * startFromTitle gives the title 140 frames, taps START at (360, 960) and returns the mode the app
 * reaches once it leaves 5, the title's mode. Links are checked through the ACTION_VIEW intents
 * the activity starts, which nextUrl takes one at a time.
 */
package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title, the explanation page and the tab bar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TitleTabTest {
	static final String SITE = "http://www.vendor.example/app/sp/";
	static final String STORY = "http://www.vendor.example/app/sp/story/";

	/** Waits for the title to animate in, taps START and waits for the fade-out to change mode. */
	static int startFromTitle(AppDriver app) throws Exception {
		app.frames(140).tap(360, 960);
		// Steps one frame at a time for at most 60 frames, so if the mode stays 5 the method
		// returns 5 and the caller's assertion fails instead of the loop running on.
		for (int i = 0; i < 60 && app.mode() == 5; i++) {
			app.frames(1);
		}
		return app.mode();
	}

	static String nextUrl(AppDriver app) {
		// Takes the oldest started intent off Robolectric's queue, so two taps in a row are read
		// in the order they opened their pages.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void startGoesToTheExplanationOnceThenToTheSleepRecord() throws Exception {
		AppDriver first = new AppDriver();
		assertEquals(0, startFromTitle(first));
		// This saved flag is what makes the next run differ: a second AppDriver, started after
		// this activity is destroyed, reaches mode 1 instead of 0 from the same START tap.
		assertTrue(new SaveData(first.activity).checkKaisetsuDone());
		first.controller.pause().stop().destroy();

		assertEquals(1, startFromTitle(new AppDriver()));
	}

	@Test
	public void linksOpenTheVendorPages() throws Exception {
		AppDriver app = new AppDriver().frames(140);
		app.tap(220, 1156);
		assertEquals(SITE, nextUrl(app));
		app.tap(220, 1217);
		assertEquals(STORY, nextUrl(app));
		// The two links leave the title in mode 5; only the START tap below moves the app on.
		assertEquals(5, app.mode());

		// The explanation page scrolls by drag and fling down to its own two links.
		app.tap(360, 960).frames(40);
		for (int i = 0; i < 6; i++) {
			app.drag(360, 1000, 360, 100, 6);
		}
		app.frames(30).tap(220, 4837 - 3970);
		assertEquals(SITE, nextUrl(app));
		app.tap(220, 4898 - 3970);
		assertEquals(STORY, nextUrl(app));
		assertEquals(0, app.mode());
	}

	@Test
	public void eachTabOpensItsScreen() throws Exception {
		AppDriver app = new AppDriver();
		assertEquals(0, startFromTitle(app));
		int[] tabX = {20, 157, 294, 434, 576};
		// Tab n is tapped at x tabX[n] + 62, y 1190, e.g. tab 2 at x 356; tab 0 comes twice, so a
		// tap on the tab already open must also keep mode 0.
		for (int tab : new int[] {1, 2, 3, 4, 0, 0}) {
			app.frames(30).tap(tabX[tab] + 62, 1190);
			assertEquals(tab, app.mode());
		}
	}
}
