package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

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
}
