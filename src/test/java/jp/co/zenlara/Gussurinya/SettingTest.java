/*
 * Drives the settings tab under Robolectric through an AppDriver, which taps window positions and
 * steps frames, then checks the outcome in SaveData, the default preferences, the media players
 * and the SNS login state. FakeMedia answers MediaStore-style audio queries from one fixed table,
 * so the music picker and the wake-up player see the same songs; the song test registers it and
 * creates the matching files before the app starts. reset clears static dialog and session state
 * before every test, toSettings brings each UI test to the SET tab, and answer checks a MyUtil
 * dialog by its title and then dismisses it.
 */
package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import jp.co.zenlara.Gussurinya.utils.MusicItem;
import jp.co.zenlara.Gussurinya.utils.MusicSearchActivity;
import jp.co.zenlara.Gussurinya.utils.SnsTwitterLoginActivity;

/**
 * The settings tab (mode 4) from the app's start: the wake-up sound picked from the music library
 * and played by the alarm, the dress-up switch, and the Facebook and Twitter log in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** The host's MediaStore: a few songs of the test's own, internal and external. */
	public static class FakeMedia extends ContentProvider {
		/**
		 * The order here matches the `all` array built in query; a projected column missing from
		 * this list makes indexOf return -1, and building the row then throws.
		 */
		static final String[] COLS = {"_id", "title", "artist", "album", "duration", "_display_name", "_data", "is_music"};
		// {external?, _id, title, artist, album, duration}
		static final Object[][] SONGS = {
			{false, 1L, "Morning Bell", "Rooster", "Farm", 65000L},
			{true, 7L, "apple pie", "Baker", "Kitchen", 185000L},
			{true, 8L, "Zebra", "Stripes", "Savanna", 3725000L},
			{true, 9L, "あさ", "Tori", "Mori", 5000L},
		};

		/**
		 * Each song's _data path is a file in the cache dir named after its id, for example
		 * song8.mp3 for Zebra; the song test creates these files and later deletes song8.mp3 so
		 * that track can no longer be opened.
		 */
		static File file(Object[] s) {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "song" + s[1] + ".mp3");
		}

		/**
		 * Returning true lets Robolectric attach the provider; nothing needs loading because all
		 * rows come from SONGS.
		 */
		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<String> seg = uri.getPathSegments();	// internal|external, audio, media[, id]
			String[] cols = projection != null ? projection : COLS;
			MatrixCursor c = new MatrixCursor(cols);
			for (Object[] s : SONGS) {
				// The Boolean flag must equal whether the first segment is "external", so an
				// internal URI yields only Morning Bell and an external one yields the other
				// three.
				if ((Boolean) s[0] != seg.get(0).equals("external")) continue;
				// A fourth segment is a row id: .../external/audio/media/8 keeps only Zebra, and a
				// non-numeric segment throws NumberFormatException.
				if (seg.size() > 3 && Long.parseLong(seg.get(3)) != (Long) s[1]) continue;
				// Display name is the title plus ".mp3", and is_music is always 1, so every row
				// counts as music.
				Object[] all = {s[1], s[2], s[3], s[4], s[5], s[2] + ".mp3", file(s).getPath(), 1};
				Object[] row = new Object[cols.length];
				// Each requested column is found by name in COLS, so a projection may ask for any
				// subset in any order.
				for (int i = 0; i < cols.length; i++) row[i] = all[Arrays.asList(COLS).indexOf(cols[i])];
				c.addRow(row);
			}
			// An unknown volume or id gives an empty cursor, not null.
			return c;
		}

		/**
		 * The provider is read-only: writes change nothing and report no rows touched.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void reset() throws Exception {
		// These fields and the Facebook active session are static and outlive a single test, so a
		// dialog state or login left by the previous test would leak into the next one.
		MyUtil.dialogStat = 0;
		MyUtil.dialogAns = 0;
		Session.setActiveSession(null);
	}

	/** From the title through the explanation to the SET tab. */
	private AppDriver toSettings() {
		// The frame counts after each tap give the screen time to change before the next tap is
		// sent.
		AppDriver app = new AppDriver().frames(150);
		app.tap(360, 960).frames(80);	// START (28,901)
		return app.tap(638, 1190).frames(30);	// SET tab (576,1135)
	}

	/** The dialog MyUtil shows, checked to be of the given type, answered with its right button. */
	private static void answer(AppDriver app, int type) {
		// Only the most recent dialog is checked, so the caller must answer each dialog before the
		// next one appears.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		// Comparing the title with DefValue.dialogTitle[type] makes the test fail when a different
		// dialog comes up, even if it has the same buttons.
		assertEquals(DefValue.dialogTitle[type], ((TextView) d.findViewById(R.id.tv_dialogTitle)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.frames(30);
	}

	@Test
	public void songPickedAndSavedIsTheOneTheAlarmPlays() throws Exception {
		// The provider must be in place before the picker or the alarm queries media, which is why
		// it is registered before toSettings.
		Robolectric.setupContentProvider(FakeMedia.class, "media");
		for (Object[] s : FakeMedia.SONGS) FakeMedia.file(s).createNewFile();
		// Every data source reports a 1000 ms duration with no preparation delay, so prepare and
		// start succeed on the empty song files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppDriver app = toSettings();

		app.tap(360, 308).frames(20);	// SOUND (25,253)
		app.tap(360, 736).frames(5);	// MUSIC (22,656)
		// The picker is only recorded as started for a result; the test builds it itself from the
		// captured intent and later hands the result back by hand.
		ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(MusicSearchActivity.class.getName(), picker.intent.getComponent().getClassName());

		// The picker lists the library internal then external, grouped by the first letter.
		ActivityController<MusicSearchActivity> pc = Robolectric.buildActivity(MusicSearchActivity.class, picker.intent).setup();
		// Idling the main looper lets queued list work run before the rows are read.
		ShadowLooper.idleMainLooper();
		ListView list = pc.get().findViewById(R.id.musicListView);
		// populateItems lays out the adapter's rows so getChildAt returns them.
		shadowOf(list).populateItems();
		String[] shown = new String[list.getChildCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString();
		}
		// The asserted order is by title with case ignored, with internal Morning Bell between two
		// external songs and the kana title last; plain String order would put "apple pie" after
		// Zebra.
		assertEquals(Arrays.asList("apple pie", "Morning Bell", "Zebra", "あさ"), Arrays.asList(shown));
		View zebra = list.getChildAt(2);
		// Minutes are not folded into hours: 3725000 ms shows as 62:05.
		assertEquals("62:05", ((TextView) zebra.findViewById(R.id.timeTextView)).getText().toString());
		assertEquals("Stripes:Savanna", ((TextView) zebra.findViewById(R.id.artistTextView)).getText().toString());
		assertEquals("Z", ((TextView) zebra.findViewById(R.id.indexTextView)).getText().toString());
		zebra.performClick();
		// Clicking a row must finish the picker with RESULT_OK; its result intent is what the
		// settings screen reads the song from.
		assertTrue(pc.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pc.get()).getResultCode());
		shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(pc.get()).getResultIntent());
		app.frames(20);

		TextView songName = app.activity.findViewById(R.id.tv_songname);
		assertEquals(View.VISIBLE, songName.getVisibility());
		assertEquals("Zebra", songName.getText().toString());
		// DONE writes the choice to SaveData.sndTitle.
		app.tap(635, 100).frames(20);	// DONE (564,62)
		assertEquals("Zebra", SaveData.sndTitle);

		// Back on the sound page the saved song shows; DEFAULT then CANCEL drops that change.
		app.tap(360, 308).frames(20);
		assertEquals(View.VISIBLE, songName.getVisibility());
		// DEFAULT only hides the song name on screen; whether that change is kept depends on DONE
		// or CANCEL.
		app.tap(360, 560).frames(5);	// DEFAULT (22,480)
		assertEquals(View.INVISIBLE, songName.getVisibility());
		app.tap(84, 100).frames(20);	// CANCEL (14,62)
		assertEquals("Zebra", SaveData.sndTitle);

		// The alarm: the SLEEP tab's controller plays the wake-up sound as at the alarm time.
		app.tap(219, 1190).frames(20);	// SLEEP tab (157,1135)
		CtrlSuiminkiroku kiroku = app.view().modeSuiminkirokuCtrl;
		// playMusic_wakeup is private, so it is reached through reflection; calling it plays the
		// wake-up sound without waiting for an alarm time.
		Method wakeup = CtrlSuiminkiroku.class.getDeclaredMethod("playMusic_wakeup");
		wakeup.setAccessible(true);
		wakeup.invoke(kiroku);
		assertNotNull(app.activity.mp);
		// The library song plays on the activity's player, from the content URI of external id 8.
		assertEquals(DataSource.toDataSource(app.activity, Uri.parse(MusicItem.ContentPathGet(8, true))),
				shadowOf(app.activity.mp).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.activity.mp).getState());

		// Once the song is gone, the built-in tone plays instead.
		kiroku.stopMusic();
		FakeMedia.file(FakeMedia.SONGS[2]).delete();
		wakeup.invoke(kiroku);
		// With the file gone, the activity's player stays null and the controller's own player
		// takes the built-in raw tone, so the two outcomes use different player fields.
		assertNull(app.activity.mp);
		assertEquals(R.raw.new_wakeup_ctypedemo, shadowOf(kiroku.mp).getSourceResId());
	}

	/** A track that can no longer be opened: the picker plays nothing and stays up. */
	@Test
	public void pickerPlaysNothingForATrackThatCannotBeOpened() {
		// No intent extras and no media provider: the picker opens with nothing behind id 99.
		MusicSearchActivity picker = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
		picker.MusicPlay(MusicItem.ContentPathGet(99, true));
		// Failing to open the track must leave the picker running rather than finishing it.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void dressUpSwitchIsSaved() throws Exception {
		AppDriver app = toSettings();
		// The dress-up flag starts true on a fresh install.
		assertTrue(SaveData.kigaeF);
		app.drag(360, 900, 360, 100, 10).frames(10);	// to the page's end: the switch at (535,996)
		// A leftward drag across the switch turns it off.
		app.drag(610, 1036, 450, 1036, 8).frames(10);
		assertFalse(SaveData.kigaeF);
		// Reading with default true proves that false was actually stored, not merely absent.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app.activity).getBoolean(SaveData.KEY_KIGAE, true));
	}

	@Test
	public void facebookLoginThenLogout() throws Exception {
		AppDriver app = toSettings();
		app.drag(360, 900, 360, 100, 10).frames(10);	// FB LOGIN now at (25,492)
		// The test uses the static connectManager that SensorLoggerActivity holds, and keeps the
		// online network info so it can put it back.
		ConnectivityManager cm = SensorLoggerActivity.connectManager;
		NetworkInfo online = cm.getActiveNetworkInfo();

		// No network: dialog 12, still logged out.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.tap(360, 547).frames(30);	// FB LOGIN
		app.tap(520, 986).frames(5);	// LOGIN (360,936)
		answer(app, 12);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginFB());

		shadowOf(cm).setActiveNetworkInfo(online);
		app.tap(360, 547).frames(30);
		// With the network back, the same two taps log in.
		app.tap(520, 986).frames(30);
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginFB());

		// While logged in, the same button logs out, but only after dialog 9 is confirmed.
		app.tap(360, 547).frames(5);	// FB LOGOUT, then dialog 9
		answer(app, 9);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginFB());
	}

	@Test
	public void twitterLoginThenLogout() throws Exception {
		AppDriver app = toSettings();
		ConnectivityManager cm = SensorLoggerActivity.connectManager;
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The progress bar shows while the Twitter sign-in is in progress; its hiding marks the
		// end.
		View progress = app.activity.findViewById(R.id.progressBar);

		// No network: dialog 12.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.tap(360, 624).frames(5);	// TW LOGIN (25,569)
		answer(app, 12);
		shadowOf(cm).setActiveNetworkInfo(online);

		// Back on the authorize page: dialog 3.
		app.tap(360, 624).frames(5);
		ShadowActivity shadow = shadowOf(app.activity);
		// The authorize page is requested some time after the tap, so the loop settles up to 250
		// times until that request appears.
		for (int i = 0; i < 250 && shadow.peekNextStartedActivityForResult() == null; i++) app.settle(20);
		ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
		SnsTwitterLoginActivity login = Robolectric.buildActivity(SnsTwitterLoginActivity.class, page.intent).setup().get();
		// Back on the login page ends it with whatever result code it sets; that code goes back
		// with no data, and the app must show dialog 3 and stay logged out.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadow.receiveResult(page.intent, shadowOf(login).getResultCode(), null);
		app.frames(5);
		answer(app, 3);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginTW());

		app.tap(360, 624).frames(5);
		// TwitterStandIn.signIn completes the sign-in the tap started and must report RESULT_OK.
		assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(app));
		// Login is only checked once the progress bar has gone, with at most 250 settles of 20.
		for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) app.settle(20);
		app.frames(10);
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginTW());

		app.tap(360, 624).frames(5);	// TW LOGOUT, then dialog 9
		answer(app, 9);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginTW());
	}
}
