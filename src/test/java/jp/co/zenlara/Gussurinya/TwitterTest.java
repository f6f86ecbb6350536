/*
 * Runs Twitter jobs through the DrewellSendUtils that SensorLoggerActivity.SnsUtils() returns,
 * with TwitterStandIn completing any sign-in and TwitterApi holding the timeline that posts land
 * on. Each job is started, and then await settles the app until the listener registered by listen
 * has recorded a code and a status. post combines these steps: it registers, starts an image post
 * of a 64 by 48 bitmap, signs in when the caller says the app will ask, and waits for the
 * POST_IMAGE result. The tests cover a post that needs a login, a token kept across a restart, a
 * logout result, a cancelled login and a repeated text.
 */
package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;
import jp.co.zenlara.Gussurinya.utils.TWUtils;
import standin.TwitterApi;

/**
 * Twitter through DrewellSendUtils and TWUtils against the Twitter API stand-in: a post while
 * logged out logs in first and then posts, the token survives a restart, and a duplicate post is
 * reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/**
	 * Status of the last job reported, null while waiting; listen clears it and await polls it.
	 */
	private DrewellSendUtils.CallbackListener.eStatus result;

	/**
	 * Code of the last job reported, which await checks against the one expected.
	 */
	private DrewellSendUtils.CallbackListener.eCode code;

	/** Listens on the app's DrewellSendUtils as the screens do. */
	private void listen() {
		result = null;
		final DrewellSendUtils sns = SensorLoggerActivity.SnsUtils();
		sns.registerListener(new DrewellSendUtils.CallbackListener() {
			public void onFinish(eCode c, eStatus status, String message) {
				code = c;
				result = status;
				// The listener unregisters itself after its first report, so each listen catches
				// exactly one job.
				sns.unregisterListener();
			}
		});
	}

	private DrewellSendUtils.CallbackListener.eStatus await(AppDriver app, DrewellSendUtils.CallbackListener.eCode expected) throws Exception {
		// At most 250 settle(20) steps; if no report comes, code keeps its earlier value and null
		// is returned as the status.
		for (int i = 0; i < 250 && result == null; i++) {
			app.settle(20);
		}
		assertEquals(expected, code);
		return result;
	}

	/** Posts the picture as the share screens do; signs in on the stand-in if asked; waits for the result. */
	private DrewellSendUtils.CallbackListener.eStatus post(AppDriver app, String text, boolean loginFirst) throws Exception {
		listen();
		SensorLoggerActivity.SnsUtils().imagePostTW_Start(text, "gussuri.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// When logged out, the post first starts the login activity, which signIn must complete
		// before anything can be posted.
		if (loginFirst) {
			assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(app));
		}
		return await(app, DrewellSendUtils.CallbackListener.eCode.POST_IMAGE);
	}

	@Test
	public void postWhileLoggedOutLogsInFirstThenPostsAndTheTokenSurvivesARestart() throws Exception {
		AppDriver app = new AppDriver().frames(2);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginTW());
		// nanoTime makes the text unlike any earlier post, so it is never refused as a duplicate.
		String text = "logged-out post " + System.nanoTime();

		assertEquals(DrewellSendUtils.CallbackListener.eStatus.COMPLETED, post(app, text, true));
		List<TwitterApi.Tweet> timeline = TwitterApi.timeline();
		// The newest tweet is last in the timeline, so it must be the one just posted.
		TwitterApi.Tweet last = timeline.get(timeline.size() - 1);
		assertEquals(text, last.text);
		assertEquals("gussuri.jpg", last.mediaName);
		assertTrue(last.mediaBytes > 0);
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginTW());

		app.controller.pause().stop().destroy();
		// A new AppDriver, started after the first activity is destroyed, reports isLoginTW
		// without signing in, so the token outlived that activity.
		AppDriver restarted = new AppDriver().frames(2);
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginTW());
		String again = "after restart " + System.nanoTime();
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.COMPLETED, post(restarted, again, false));
		assertEquals(again, TwitterApi.timeline().get(TwitterApi.timeline().size() - 1).text);
	}

	/** The screen lets go of the listener before the posted result runs: the result still reaches it. */
	@Test
	public void logoutResultReachesTheListenerUnregisteredBeforeItRuns() throws Exception {
		AppDriver app = new AppDriver().frames(2);
		listen();
		SensorLoggerActivity.SnsUtils().logoutTW_Start();
		// Unregistering right after starting the logout stands for a screen going away; the
		// COMPLETED report must still reach the listener registered before it.
		SensorLoggerActivity.SnsUtils().unregisterListener();
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.COMPLETED, await(app, DrewellSendUtils.CallbackListener.eCode.LOGOUT));
	}

	/** The login a post started is cancelled; a later login posts nothing and is reported on the main thread. */
	@Test
	public void laterLoginAfterACancelledPostLoginPostsNothingAndReportsOnTheMainThread() throws Exception {
		AppDriver app = new AppDriver().frames(2);
		int posted = TwitterApi.timeline().size();
		listen();
		SensorLoggerActivity.SnsUtils().imagePostTW_Start("cancelled " + System.nanoTime(), "gussuri.jpg", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		ShadowActivity shadow = shadowOf(app.activity);
		AppDriver.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		// Answering the login request with RESULT_CANCELED stands for a user backing out, and the
		// post must then end with AUTH_ERROR.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.AUTH_ERROR, await(app, DrewellSendUtils.CallbackListener.eCode.POST_IMAGE));

		List<String> reports = new CopyOnWriteArrayList<String>();
		TWUtils tw = SensorLoggerActivity.SnsUtils().TW();
		// Each report is recorded as its code, its status and whether it ran on the main looper,
		// so the single expected entry also proves which thread it ran on.
		tw.registerListener((c, status, id, param) -> reports.add(c + " " + status + " " + (Looper.myLooper() == Looper.getMainLooper())));
		tw.login_Start();
		assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(app));
		AppDriver.idleUntil(() -> !reports.isEmpty());
		assertEquals(Arrays.asList("LOGIN COMPLETED true"), reports);
		// An unchanged timeline shows that the later login did not send the cancelled post.
		assertEquals(posted, TwitterApi.timeline().size());
	}

	@Test
	public void duplicatePostIsReportedAsFailedAndKeepsTheSession() throws Exception {
		AppDriver app = new AppDriver().frames(2);
		listen();
		// Logs in on its own first, so both posts below go out without a sign-in.
		SensorLoggerActivity.SnsUtils().loginTW_Start();
		assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(app));
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.COMPLETED, await(app, DrewellSendUtils.CallbackListener.eCode.LOGIN));
		String text = "same text " + System.nanoTime();
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.COMPLETED, post(app, text, false));
		int posted = TwitterApi.timeline().size();

		// Posting the same text again ends with ERROR, adds nothing to the timeline and leaves the
		// login in place.
		assertEquals(DrewellSendUtils.CallbackListener.eStatus.ERROR, post(app, text, false));
		assertEquals(posted, TwitterApi.timeline().size());
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginTW());
	}
}
