package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request.StubGraph;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.TwitterApi;

/**
 * The collection tab (mode 3): the cat in its outfit, CHANGE, the COLLECT list and SHARE by
 * e-mail, Facebook and Twitter, reached from the start through the title, the explanation and
 * the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	// Button centres from ../shared/assets.tsv (ofsUnderY is 0 on the 720x1280 screen).
	static final float[] START = {360, 961}, TAB_ITEMS = {496, 1190};
	/**
	 * Each pair is x, y in logical pixels; a button only responds while its screen is up, so taps
	 * must follow the order of the screens.
	 */
	static final float[] CHANGE = {610, 860}, SHARE = {175, 850}, COLLECT = {175, 1000};
	static final float[] MAIL = {570, 855}, FB = {350, 850}, TW = {165, 850};
	/**
	 * EDIT, DONE and POST belong to the posting screen, and LOGIN to the login guide that follows
	 * it.
	 */
	static final float[] EDIT = {360, 845}, DONE = {635, 100}, POST = {520, 1010}, LOGIN = {520, 986};

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Cleared so that awaitDialog cannot take a dialog from an earlier test as showing.
		MyUtil.dialogStat = 0;
		StubGraph.reset();
		// Storage is mounted by default; shareErrorsShowTheirDialogs overrides this to test
		// missing storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static AppDriver tap(AppDriver app, float[] p) {
		return app.tap(p[0], p[1]);
	}

	/** From the start: title START, the explanation, then the ITEMS tab, as a user does. */
	private static AppDriver openCollection() throws Exception {
		AppDriver app = new AppDriver().frames(5);
		// START only responds once the title has come in, so it is tapped up to 40 times, 10
		// frames apart, until the mode leaves the title (5).
		for (int i = 0; i < 40 && app.mode() == 5; i++) tap(app, START).frames(10);
		// Sixty frames let the explanation come up before the tab bar is tapped.
		app.frames(60);
		// Up to 20 tries on the ITEMS tab until the mode is 3; the assertion below fails
		// otherwise.
		for (int i = 0; i < 20 && app.mode() != 3; i++) tap(app, TAB_ITEMS).frames(10);
		assertEquals(3, app.mode());
		return app.frames(30);
	}

	/** Idles the main looper in real time (for the stand-ins' threads) until the dialog shows. */
	private static AlertDialog awaitDialog(AppDriver app) throws Exception {
		// Up to 300 settles of 20 ms, about 6 s of real time plus frames; the dialog is still
		// checked afterwards, so a timeout fails there.
		for (int i = 0; i < 300 && MyUtil.dialogStat != 1; i++) {
			app.settle(20);
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	private static String dialogText(AlertDialog d) {
		return ((TextView) d.findViewById(R.id.tv_dialogTitle)).getText().toString();
	}

	private static void closeDialog(AppDriver app, AlertDialog d) {
		// The positive button closes the dialog, and the frames let the view react before the next
		// tap.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.frames(30);
	}

	private static void setNetwork(boolean on) {
		// A null active network is how the app is shown that there is no network.
		shadowOf(SensorLoggerActivity.connectManager).setActiveNetworkInfo(!on ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void itemGrantedThroughSaveDataShowsOwnedInTheList() throws Exception {
		// Kind 4 is the cap; only the drawn bitmaps are checked, not the save file.
		new SaveData(ctx).addItemF(4, 0);		// cap 0
		AppDriver app = openCollection();
		tap(app, COLLECT).frames(40);

		// thumbPos_cap holds an x, y pair for each cap, so indices 0 and 1 are cap 0 and indices 4
		// and 5 (2*2, 2*2+1) are cap 2.
		int x = (int) CtrlCollection.thumbPos_cap[0], y = (int) CtrlCollection.thumbPos_cap[1];
		int ux = (int) CtrlCollection.thumbPos_cap[2 * 2], uy = (int) CtrlCollection.thumbPos_cap[2 * 2 + 1];
		Bitmap owned = MyUtil.LoadAssetsBitmap(ctx, CtrlCollection.thumbFn_cap[0]);
		Bitmap badge = MyUtil.LoadAssetsBitmap(ctx, "gui/5-2_item_normal_notget@2x.png");
		Bitmap screen = app.screenshot();
		// The owned cap shows its own picture without the "not yet" badge; cap 2 still has it.
		assertEquals(owned.getPixel(30, 30), screen.getPixel(x + 30, y + 30));
		assertEquals(badge.getPixel(30, 30), screen.getPixel(ux + 30, uy + 30));
	}

	@Test
	public void changeSavesAndDrawsAnOutfitOfOwnedItemsOnly() throws Exception {
		// Only siki 2, maku 3, paja 4, goods 1, cap 5 and makugoods 6 are owned, and the saved
		// outfit names unowned goods, cap and makugoods.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean("init", true).putBoolean("kaisetsu", false)
				.putString("sk", "0,0,1,0,0,0,0,0,0,0,0").putString("mk", "0,0,0,1,0,0,0,0,0,0,0,0")
				.putString("pj", "0,0,0,0,1,0,0,0,0,0,0,0").putString("gd", "0,1,0,0,0,0,0,0,0,0")
				.putString("cp", "0,0,0,0,0,1,0,0,0,0").putString("mg", "0,0,0,0,0,0,1,0,0,0")
				.putInt("cdgd", 0).putInt("cdcp", 0).putInt("cdmg", 0).commit();
		AppDriver app = openCollection();
		// A pixel of the bedding scene at the left edge, kept so the change can be seen.
		int before = app.screenshot().getPixel(5, 600);
		tap(app, CHANGE).frames(40);

		SaveData saved = new SaveData(ctx);
		// Only one siki, maku and paja is owned, so CHANGE can pick nothing else for them.
		assertEquals(2, SaveData.coord_siki);
		assertEquals(3, SaveData.coord_maku);
		assertEquals(4, SaveData.coord_paja);
		// -1 means none; the saved goods 0 is not owned, so it must not survive the change.
		assertTrue(SaveData.coord_goods == -1 || saved.chkItemExist(3, SaveData.coord_goods));
		assertTrue(SaveData.coord_cap == -1 || saved.chkItemExist(4, SaveData.coord_cap));
		assertTrue(SaveData.coord_makugoods == -1 || saved.chkItemExist(5, SaveData.coord_makugoods));
		// The new bedding (a full-screen scene) is what the cat now lies on.
		assertNotEquals(before, app.screenshot().getPixel(5, 600));
	}

	@Test
	public void mailWritesTheCapturedCatAndOpensTheChooser() throws Exception {
		AppDriver app = openCollection();
		setNetwork(true);
		tap(app, SHARE).frames(30);
		tap(app, MAIL).frames(10);

		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The JPEG the app writes to external storage before sending it.
		File jpg = new File(Environment.getExternalStorageDirectory(), "gussuri/fuminci.jpg");
		assertEquals(Uri.fromFile(jpg), uri);
		byte[] bytes = java.nio.file.Files.readAllBytes(jpg.toPath());
		Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// 576 by 576, the same size as the Facebook picture below.
		assertEquals(576, pic.getWidth());
		assertEquals(576, pic.getHeight());
		// No error dialog appears on this path.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareErrorsShowTheirDialogs() throws Exception {
		// With storage removed, MAIL must stop at the storage dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppDriver app = openCollection();
		setNetwork(true);
		tap(app, SHARE).frames(30);
		tap(app, MAIL).frames(10);
		AlertDialog d = awaitDialog(app);
		assertEquals(DefValue.dialogTitle[14], dialogText(d));			// no storage
		closeDialog(app, d);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(false);
		// The share screen is still up, so MAIL is tapped again without tapping SHARE first.
		tap(app, MAIL).frames(10);
		d = awaitDialog(app);
		assertEquals(DefValue.dialogTitle[12], dialogText(d));			// no network
		closeDialog(app, d);
		// Neither error path starts the chooser.
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		// Opens Facebook's posting screen; POST then checks the network first.
		tap(app, FB).frames(30);
		tap(app, POST).frames(30);
		d = awaitDialog(app);
		assertEquals(DefValue.dialogTitle[12], dialogText(d));			// Facebook, no network
		closeDialog(app, d);
		// Nothing reached the graph stub.
		assertTrue(StubGraph.getPhotos().isEmpty());
	}

	@Test
	public void facebookLogsInFirstThenPostsTheEditedTextAndCatToTheAlbum() throws Exception {
		AppDriver app = openCollection();
		setNetwork(true);
		// There is no cached token, so posting starts with the login guide.
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginFB());
		tap(app, SHARE).frames(30);
		// Captured before FB so the cat on the share screen can be compared with the uploaded
		// picture.
		Bitmap screen = app.screenshot();
		tap(app, FB).frames(30);
		tap(app, EDIT).frames(30);
		((EditText) app.activity.findViewById(R.id.editText1)).setText("my cat tonight");
		tap(app, DONE).frames(30);
		tap(app, POST).frames(30);
		assertTrue(StubGraph.getPhotos().isEmpty());				// the login guide is up
		// LOGIN logs in through the stub graph, then posts the waiting picture, ending in the
		// success dialog.
		tap(app, LOGIN).frames(5);
		AlertDialog d = awaitDialog(app);

		// dialogTitle[1] is the dialog shown after a successful post in both SNS tests.
		assertEquals(DefValue.dialogTitle[1], dialogText(d));
		assertTrue(SensorLoggerActivity.SnsUtils().isLoginFB());
		assertEquals(1, StubGraph.getPhotos().size());
		StubGraph.Photo photo = StubGraph.getPhotos().get(0);
		Map<String, String> albums = StubGraph.getAlbums();
		// The photo lands in an album named by the app, looked up by the photo's album id.
		assertEquals("【ドリエル】フミンチ快眠コーディネート", albums.get(photo.albumId));
		assertEquals("my cat tonight", photo.message);
		// The 576x576 picture is the cat as on the screen: (49,231)-(686,868) scaled down.
		Bitmap pic = (Bitmap) photo.picture;
		assertEquals(576, pic.getWidth());
		// The 637-pixel square is scaled to 576, so picture point (288,288) maps to screen point
		// 49 + 288*637/576 ≈ 367 and 231 + 318.5 ≈ 550.
		assertEquals(screen.getPixel(367, 550), pic.getPixel(288, 288));
		closeDialog(app, d);
	}

	@Test
	public void twitterLogsInFirstThenTweetsTheEditedTextWithThePicture() throws Exception {
		AppDriver app = openCollection();
		setNetwork(true);
		assertFalse(SensorLoggerActivity.SnsUtils().isLoginTW());
		tap(app, SHARE).frames(30);
		tap(app, TW).frames(30);
		tap(app, EDIT).frames(30);
		// nanoTime keeps the text unique, so the last tweet can only be this test's.
		String text = "my cat tonight " + System.nanoTime();
		((EditText) app.activity.findViewById(R.id.editText1)).setText(text);
		tap(app, DONE).frames(30);
		tap(app, POST).frames(30);
		// Twitter's sign-in runs in its own activity; the helper answers it and returns the result
		// code.
		assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(app));
		AlertDialog d = awaitDialog(app);

		assertEquals(DefValue.dialogTitle[1], dialogText(d));
		List<TwitterApi.Tweet> timeline = TwitterApi.timeline();
		TwitterApi.Tweet last = timeline.get(timeline.size() - 1);
		assertEquals(text, last.text);
		assertEquals("fuminci.jpg", last.mediaName);
		assertTrue(last.mediaBytes > 0);
		closeDialog(app, d);
	}

	@Test
	public void changeCoordPicksOwnedItemsAndNoneOnlyWhereAllowed() {
		SaveData sd = new SaveData(ctx);
		// Siki 0 is owned from the start, so siki can only be 0 or 3.
		sd.addItemF(0, 3);			// siki: 0 and 3 owned, never none
		sd.addItemF(4, 2);			// cap: 2 and 7 owned, or none
		sd.addItemF(4, 7);
		Set<Integer> siki = new HashSet<Integer>(), cap = new HashSet<Integer>(), goods = new HashSet<Integer>();
		// 200 random picks make missing any one choice practically impossible; with three choices,
		// the chance of never seeing one is below 3*(2/3)^200.
		for (int i = 0; i < 200; i++) {
			sd.changeCoord();
			siki.add(SaveData.coord_siki);
			cap.add(SaveData.coord_cap);
			goods.add(SaveData.coord_goods);
		}
		assertEquals(Set.of(0, 3), siki);
		assertEquals(Set.of(-1, 2, 7), cap);
		assertEquals(Set.of(-1), goods);			// nothing owned: always none
		int cap0 = SaveData.coord_cap;
		// A new SaveData reads the saved outfit back into the static coord fields.
		new SaveData(ctx);
		assertEquals(cap0, SaveData.coord_cap);				// saved, read back
	}

	@Test
	public void itemFlagsAreWrittenAndReadBack() {
		SaveData sd = new SaveData(ctx);
		// One grant for each kind 0 to 5, none of them at number 1.
		int[][] granted = {{0, 10}, {1, 11}, {2, 5}, {3, 9}, {4, 0}, {5, 4}};
		for (int[] g : granted) sd.addItemF(g[0], g[1]);

		SaveData read = new SaveData(ctx);
		for (int[] g : granted) {
			assertTrue(read.chkItemExist(g[0], g[1]));
			// Number 1 was never granted for any kind.
			assertFalse(read.chkItemExist(g[0], 1));
		}
		assertTrue(read.chkItemExist(0, 0));			// the starting bedding is kept
		// Eleven siki flags: 0 is owned from the start and 10 from the grant.
		assertEquals("1,0,0,0,0,0,0,0,0,0,1",
				PreferenceManager.getDefaultSharedPreferences(ctx).getString("sk", null));
	}
}
