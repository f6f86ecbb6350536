package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.facebook.Request.StubGraph;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import standin.AppServer;

/**
 * The app's own server (its stand-in, reached at https://server.example through the run's hosts
 * file and trust store): the notification flag from the title screen, and the login data with the
 * friends who have the app after the wake-up post.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

	@Before
	public void setUp() throws Exception {
		AppServer.start();
		SaveData.g_GCMRegID = null;
		MyUtil.termResult = null;
	}

	private static void waitFor(AppDriver app, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			app.settle(20);
		}
	}

	@Test
	public void titleScreenSendsTheNotificationFlagOnceARegistrationIdExists() throws Exception {
		AppDriver first = new AppDriver().frames(2);
		Intent reg = shadowOf(first.activity).getNextStartedService();
		ServiceController<GCMIntentService> sc = Robolectric.buildService(GCMIntentService.class, reg).create().startCommand(0, 1);
		for (int i = 0; i < 500 && SaveData.g_GCMRegID == null; i++) {
			Thread.sleep(10);
		}
		sc.destroy();
		String id = SaveData.g_GCMRegID;
		first.settle(200);
		assertNull("no id yet when the first title screen opened", AppServer.notificationFlag(id));
		first.controller.pause().stop().destroy();

		AppDriver later = new AppDriver().frames(2);
		waitFor(later, () -> AppServer.notificationFlag(id) != null && "{\"result\":\"OK\"}".equals(MyUtil.termResult));
		int expected = new SaveData(later.activity).getNewItemLeft() > 0 ? 1 : 0;
		assertEquals(Integer.valueOf(expected), AppServer.notificationFlag(id));
		assertEquals("{\"result\":\"OK\"}", MyUtil.termResult);
	}

	private static void set(Object o, String field, int value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(o, value);
	}

	/**
	 * Logged in to Facebook (a cached token) with friends, one of whom has the app. The night is
	 * not driven: the sleep-record screen is put where the lock key leaves it after a full night
	 * (SMODE_SLEEPING_OUT), and the wake-up screen's first feel button is tapped, which sends the
	 * wake-up post and then the login data.
	 */
	@Test
	public void wakeUpPostSendsTheLoginDataWithTheFriendsWhoHaveTheApp() throws Exception {
		StubGraph.reset();
		StubGraph.setUser("11", "Tama");
		StubGraph.addFriend("21", "Mike", true);
		StubGraph.addFriend("22", "Kuro", false);
		Session.setActiveSession(null);
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("com.facebook.stub.Session", 0).edit().putString("token", "t")
				.putString("permissions", "publish_actions").commit();
		String id = "reg-wake-" + System.nanoTime();
		c.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", id).commit();

		AppDriver app = new AppDriver();
		assertEquals(0, TitleTabTest.startFromTitle(app));
		app.frames(30).tap(157 + 62, 1190).frames(40);
		assertEquals(1, TitleTabTest.mode(app));
		Field v = SensorLoggerActivity.class.getDeclaredField("mainLoopView");
		v.setAccessible(true);
		CtrlSuiminkiroku rec = ((MainLoopView) v.get(app.activity)).modeSuiminkirokuCtrl;
		set(rec, "nextMode", 41);
		set(rec, "fadeCnt", 1);
		app.frames(60).tap(360, 764 + 48);

		waitFor(app, () -> AppServer.loginData(id) != null);
		JSONObject login = AppServer.loginData(id);
		assertEquals("11", login.getString("social_id"));
		assertEquals("Tama", login.getString("name"));
		assertEquals("[\"21\"]", login.getJSONArray("friend_list").toString());
		assertTrue(StubGraph.getStatusMessages().get(0).contains("Tamaさん、"));
	}
}
