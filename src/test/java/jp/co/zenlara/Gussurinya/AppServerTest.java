package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.facebook.Request.StubGraph;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import standin.AppServer;

/**
 * The app's own server (its stand-in, reached at https://server.example through the run's hosts
 * file and trust store): the notification flag from the title screen, and the login data with the
 * friends who have the app after the wake-up post.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

	/**
	 * Sets up the sounds before each test and puts the default time zone back after it.
	 */
	@Rule
	public final Night tz = new Night();

	@Before
	public void setUp() throws Exception {
		// Started before any AppDriver, so the app's first calls find it running.
		AppServer.start();
		// Static fields outlive a test within one JVM, so the id and the last server reply are
		// cleared here.
		SaveData.g_GCMRegID = null;
		MyUtil.termResult = null;
	}

	@Test
	public void titleScreenSendsTheNotificationFlagOnceARegistrationIdExists() throws Exception {
		AppDriver first = new AppDriver().frames(2);
		Intent reg = shadowOf(first.activity).getNextStartedService();
		ServiceController<GCMIntentService> sc = Robolectric.buildService(GCMIntentService.class, reg).create().startCommand(0, 1);
		// Up to 500 waits of 10 ms for the service's background thread to store the id.
		for (int i = 0; i < 500 && SaveData.g_GCMRegID == null; i++) {
			Thread.sleep(10);
		}
		sc.destroy();
		String id = SaveData.g_GCMRegID;
		first.settle(200);
		// The first title screen opened with no id, so nothing reached the server for it.
		assertNull("no id yet when the first title screen opened", AppServer.notificationFlag(id));
		first.controller.pause().stop().destroy();

		AppDriver later = new AppDriver().frames(2);
		// Waits for both the stored flag and the recorded reply, since each comes from separate
		// background work.
		AppDriver.idleUntil(() -> AppServer.notificationFlag(id) != null && "{\"result\":\"OK\"}".equals(MyUtil.termResult));
		// The flag is 1 while items are still left to get and 0 otherwise; for example, 3 items
		// left gives 1.
		int expected = new SaveData(later.activity).getNewItemLeft() > 0 ? 1 : 0;
		assertEquals(Integer.valueOf(expected), AppServer.notificationFlag(id));
		assertEquals("{\"result\":\"OK\"}", MyUtil.termResult);
	}

	/**
	 * Logged in to Facebook (a cached token) with friends, one of whom has the app, and with a
	 * registration id: good night sends the before-sleep post; after a night of two hours, the key
	 * and the first feel button send the wake-up post and then the login data. Both posts carry
	 * the user's name.
	 */
	@Test
	public void wakeUpPostSendsTheLoginDataWithTheFriendsWhoHaveTheApp() throws Exception {
		StubGraph.reset();
		StubGraph.setUser("11", "Tama");
		StubGraph.addFriend("21", "Mike", true);
		StubGraph.addFriend("22", "Kuro", false);
		// Clearing the active session makes the next login read the cached token written below.
		Session.setActiveSession(null);
		// A cached token with publish_actions is stored for the Facebook stub, so no login screen
		// appears.
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("com.facebook.stub.Session", 0).edit().putString("token", "t")
				.putString("permissions", "publish_actions").commit();
		String id = "reg-wake-" + System.nanoTime();
		// A stored id means the app does not register again.
		c.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", id).commit();

		// 22:00:20 GMT of today, so the night starts in the evening.
		Night.clockTo(Night.day() + 22 * Night.HOUR + 20_000);
		AppDriver app = Night.sleepTab(true);
		List<String> results = new ArrayList<String>();
		SensorLoggerActivity.SnsUtils().registerListener((code, status, message) -> results.add(code + " " + status));
		Night.sleep(app);
		// Two hours later the wall time is 00:00:20 of the next day.
		Night.clockTo(ShadowSystem.currentTimeMillis() + 2 * Night.HOUR);
		app.drag(100, 1150, 560, 1150, 8);	// the key
		Night.until(app, CtrlSuiminkiroku.SMODE_WAKEUP);
		app.tap(300, 810);	// feel 0

		// Two listener results are expected: one for the before-sleep post and one for the wake-up
		// post.
		AppDriver.idleUntil(() -> AppServer.loginData(id) != null && results.size() == 2);
		JSONObject login = AppServer.loginData(id);
		assertEquals("11", login.getString("social_id"));
		assertEquals("Tama", login.getString("name"));
		assertEquals("[\"21\"]", login.getJSONArray("friend_list").toString());	// only the friend who has the app
		assertEquals(Arrays.asList("SLEEPING COMPLETED", "WAKEUP COMPLETED"), results);
		List<String> posts = StubGraph.getStatusMessages();
		// The posts are read in the order they were made: the before-sleep post first, then the
		// wake-up post.
		assertTrue(posts.get(0).startsWith("Tamaさんに代わって") && posts.get(0).contains("Tamaさん寝た"));
		assertTrue(posts.get(1).contains("Tamaさん、"));
		assertFalse(posts.get(1).contains("__NAME__"));
	}
}
