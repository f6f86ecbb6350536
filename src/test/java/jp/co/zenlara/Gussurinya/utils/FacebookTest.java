package jp.co.zenlara.Gussurinya.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.facebook.Request.StubGraph;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zenlara.Gussurinya.AppDriver;
import jp.co.zenlara.Gussurinya.R;
import jp.co.zenlara.Gussurinya.SensorLoggerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Facebook jobs through DrewellSendUtils and FBUtils, as the sleep-record, sleep-data and
 * collection screens call them, with the app started by AppDriver and (but for one case) a login
 * cached from before.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Reports in arrival order, kept across both start calls of one test, so each check sees every
	 * job the test ran.
	 */
	private final List<String> results = new ArrayList<String>();
	private AppDriver app;
	private DrewellSendUtils sns;

	@Before
	public void setUp() {
		StubGraph.reset();
		StubGraph.setUser("11", "Tama");
	}

	/** The app starts with a cached Facebook token holding these permissions, or none if null. */
	private void start(String permissions) {
		// No session is active at start, so the app must open one from the cached token or by
		// logging in.
		Session.setActiveSession(null);
		Context c = RuntimeEnvironment.getApplication();
		// With null no token is stored, which is the case the class comment leaves out of the
		// cached login.
		if (permissions != null) {
			c.getSharedPreferences("com.facebook.stub.Session", 0).edit().putString("token", "t")
					.putString("permissions", permissions).commit();
		}
		app = new AppDriver();
		sns = SensorLoggerActivity.SnsUtils();
		sns.registerListener((code, status, message) -> results.add(code + " " + status));
	}

	private void share() throws InterruptedException {
		// Counts the reports before the job, so the wait ends on the one report this share adds.
		int n = results.size();
		sns.coordinatePostFB_Start(sns.coodinateMessageBuild(), DrewellSendUtils.c_FACEBOOK_ALBUM_NAME,
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		AppDriver.idleUntil(() -> results.size() > n);
	}

	@Test
	public void sameBeforeSleepPostTwiceIsReportedAsDuplicate() throws Exception {
		start("publish_actions");
		sns.beforeSleepMessagePost_Start(sns.beforeMessageBuild());
		AppDriver.idleUntil(() -> results.size() == 1);
		// The stub refuses the same message a second time with code 506, which the app reports as
		// DUPLICATE_ERROR and shows as a toast; only the first status is stored.
		sns.beforeSleepMessagePost_Start(sns.beforeMessageBuild());
		AppDriver.idleUntil(() -> results.size() == 2);

		assertEquals(Arrays.asList("SLEEPING COMPLETED", "SLEEPING DUPLICATE_ERROR"), results);
		assertEquals(1, StubGraph.getStatusMessages().size());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("投稿出来ませんでした。", toast.getText().toString());
	}

	@Test
	public void wakeUpPostWithoutFriendListSendingIsReportedAsCompleted() throws Exception {
		start("publish_actions");
		sns.wakeupMessagePost_Start(sns.wakeupMessageBuild("よく眠れたニャ"), "reg-1", false, false);
		AppDriver.idleUntil(() -> results.size() == 1);

		assertEquals(Arrays.asList("WAKEUP COMPLETED"), results);
		// The wake-up message begins with the name the graph answers for "me", set to Tama in
		// setUp.
		assertTrue(StubGraph.getStatusMessages().get(0).contains("Tamaさん、よく眠れたニャ"));
	}

	@Test
	public void albumIsMadeOnceAndFoundAgainByName() throws Exception {
		start("publish_actions");
		share();
		// The second share finds the album by name in me/albums instead of making another one, so
		// both photos land in a single album.
		share();

		assertEquals(Arrays.asList("COORDINATE COMPLETED", "COORDINATE COMPLETED"), results);
		assertEquals(1, StubGraph.getAlbums().size());
		String album = StubGraph.getAlbums().keySet().iterator().next();
		assertEquals(DrewellSendUtils.c_FACEBOOK_ALBUM_NAME, StubGraph.getAlbums().get(album));
		assertEquals(2, StubGraph.getPhotos().size());
		for (StubGraph.Photo p : StubGraph.getPhotos()) {
			assertEquals(album, p.albumId);
		}
	}

	/** Logged in without the right to post: the post logs in again first, then goes out. */
	@Test
	public void postWithoutPublishRightLogsInFirstThenPostsIntoTheAlbum() throws Exception {
		start("publish_actions");
		share();
		// Restarts with a token that lacks publish_actions; the stub refuses every POST with code
		// 200 until the app logs in again.
		start("user_photos");
		assertFalse(Session.getActiveSession().getPermissions().contains("publish_actions"));
		share();

		assertEquals(Arrays.asList("COORDINATE COMPLETED", "COORDINATE COMPLETED"), results);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		String album = StubGraph.getAlbums().keySet().iterator().next();
		assertEquals(1, StubGraph.getAlbums().size());
		assertEquals(2, StubGraph.getPhotos().size());
		// The graph is not reset between the two starts, so the album made by the first share is
		// found again.
		assertEquals(album, StubGraph.getPhotos().get(1).albumId);
	}

	/** Not logged in: a post without an album logs in first, then goes out. */
	@Test
	public void postWhileLoggedOutLogsInFirstThenPosts() throws Exception {
		start(null);
		// A null album posts to me/photos, so the photo has no album; only its message is checked.
		sns.coordinatePostFB_Start("my cat", null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		AppDriver.idleUntil(() -> results.size() == 1);

		assertEquals(Arrays.asList("COORDINATE COMPLETED"), results);
		assertEquals("my cat", StubGraph.getPhotos().get(0).message);
	}

	@Test
	public void loginWithoutPublishRightAsksForItOnANewSession() throws Exception {
		start("user_photos");
		// A login over a cached token that lacks publish_actions must end with a session that has
		// it.
		sns.loginFB_Start();
		AppDriver.idleUntil(() -> results.size() == 1);

		assertEquals(Arrays.asList("LOGIN COMPLETED"), results);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}
}
