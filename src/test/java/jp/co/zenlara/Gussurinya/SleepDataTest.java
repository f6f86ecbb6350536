/*
 * Covers the sleep-data tab and SaveData's storage of nights. Nights are written through SaveData,
 * just as a finished record writes them, before openDataTab starts the app, so the tab opens on
 * them. Checks read screen pixels, dialog titles, the static SaveData.gDataList, the default
 * shared preferences, and the posts that Request.StubGraph and TwitterApi keep. setUp resets
 * MyUtil.dialogStat and StubGraph so that dialogs and posts from other tests don't count.
 * Implementing DefValue brings its tables, such as dialogTitle and shareTxtTbl, into scope
 * unqualified.
 */
package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TwitterApi;

/**
 * The sleep-data tab (CtrlSuimindata, mode 2) on nights that SaveData holds: reached from the
 * app's start through the tab bar, driven by taps at the positions of ../shared/assets.tsv.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepDataTest implements DefValue {
	private Context app;
	private SaveData saveData;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Constructing SaveData reads the stored nights into the static gDataList; the tests build
		// a fresh one later to prove that a change was persisted.
		saveData = new SaveData(app);
		MyUtil.dialogStat = 0;
		// Only the photos and albums of this test are then present in StubGraph.
		Request.StubGraph.reset();
	}

	/** A night as the sleep record saves it (SaveData.addGraphData), then its feel picked. */
	private int night(int y, int m, int d, int sh, int sm, int eh, int em, int feel, float... g) {
		AccelRecorder rec = new AccelRecorder();
		rec.graphData = new ArrayList<Float>();
		for (float f : g) {
			rec.graphData.add(f);
		}
		rec.startDate = date(y, m, d, sh, sm);
		rec.stopDate = date(y, m, d + 1, eh, em);
		int id = saveData.addGraphData(rec);
		// resetComment stores the feel and picks a comment for it, as choosing a feel on screen
		// does.
		saveData.resetComment(id, feel);
		return id;
	}

	private static NSDate date(int y, int m, int d, int h, int min) {
		NSDate n = new NSDate();
		n.year = y;
		n.month = m;
		n.day = d;
		n.hour = h;
		n.min = min;
		// Only the calendar fields are set; the millisecond time is left at 0.
		n.currentTimeMillis = 0;
		return n;
	}

	/** Title START, then the DATA tab of the tab bar. */
	private static AppDriver openDataTab() {
		// Same route as the settings tests: START on the title, then the DATA tab.
		AppDriver a = new AppDriver().frames(150);
		a.tap(360, 960).frames(40);
		return a.tap(356, 1190).frames(40);
	}

	private static void waitFor(AppDriver a, BooleanSupplier cond) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms real sleep plus one frame, about ten seconds, for work the
		// tap started; the final assert fails the test on a timeout.
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			a.frames(1);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** The shown dialog's text, after checking it is the latest one and still open. */
	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when the latest dialog has already been closed, so a stale dialog cannot be
		// mistaken for the expected one.
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.tv_dialogTitle)).getText().toString();
	}

	private static void pressDialog(AppDriver a, int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		a.frames(30);
	}

	/** The daily line (196,235,255) reaches the top of the graph at sample k. */
	private static boolean peakAt(AppDriver a, int k) {
		// Sample k sits at x = 210 + 7.5k, so k = 1 is x 217 and k = 3 is x 232, read at row 460;
		// the colour thresholds loosely match the line colour.
		int c = a.screenshot().getPixel((int) (200 + 10 + 7.5f * k), 460);
		return Color.red(c) > 150 && Color.green(c) > 200 && Color.blue(c) > 200;
	}

	private static float[] peak(int k) {
		// Sixty samples, all 0 except 1.0 at k, so only sample k reaches the top of the graph.
		float[] g = new float[60];
		g[k] = 1.0f;
		return g;
	}

	@Test
	public void dailyViewShowsNewestNightAndPages() throws Exception {
		// The second night is the newer one, so the tab opens on it and its peak at 1 shows.
		night(2024, 4, 10, 23, 30, 6, 15, 2, peak(3));
		night(2024, 4, 11, 22, 0, 7, 0, 0, peak(1));
		AppDriver a = openDataTab();
		assertTrue("newest night, sample 1 on the line", peakAt(a, 1));
		assertFalse(peakAt(a, 3));

		a.tap(56, 104).frames(20);          // < : the night before
		assertTrue(peakAt(a, 3));
		assertFalse(peakAt(a, 1));

		// A leftward swipe moves forward one night, undoing the "<" tap.
		a.drag(600, 600, 250, 600, 7).frames(20);   // swipe left: the next night
		assertTrue(peakAt(a, 1));
	}

	@Test
	public void deleteRemovesTheChosenNightForGood() throws Exception {
		night(2024, 4, 10, 23, 30, 6, 15, 0, 0.5f);
		int kept = night(2024, 4, 11, 22, 0, 7, 0, 1, 0.5f);
		int gone = night(2024, 4, 12, 23, 0, 7, 0, 2, 0.5f);
		// After id 0 is deleted, ids 1 and 2 sit at list positions 0 and 1, so deleting by
		// position would remove the wrong night.
		saveData.delGraph(0);               // an earlier run deleted the first: ids and rows differ
		AppDriver a = openDataTab();
		a.tap(428, 1036).frames(30);        // CAL
		a.tap(360, 380).frames(30);         // second row: night 'gone'
		a.tap(634, 98).frames(5);           // EDIT
		a.tap(360, 982).frames(5);          // DELETE
		// DELETE asks first with dialog 0; its positive button confirms.
		assertEquals(dialogTitle[0], dialogText());
		pressDialog(a, AlertDialog.BUTTON_POSITIVE);

		assertEquals(1, SaveData.gDataList.size());
		assertEquals(kept, SaveData.gDataList.get(0).id);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// The night's own preference key must be removed, not just the list entry.
		assertNull(sp.getString(SaveData.KEY_GRP_HEAD + gone, null));
		new SaveData(app);
		assertEquals(1, SaveData.gDataList.size());
		assertEquals(kept, SaveData.gDataList.get(0).id);
		// The list shows the rest: a row at the first place, none at the second.
		Bitmap shot = a.screenshot();
		// At y 200 a row differs from the empty area at y 700, and y 334 already matches the empty
		// area, so no second row is drawn.
		assertTrue(shot.getPixel(600, 200) != shot.getPixel(600, 700));
		assertEquals(shot.getPixel(600, 700), shot.getPixel(600, 334));
	}

	@Test
	public void shareByEmailWritesPictureAndOpensChooser() throws Exception {
		night(2024, 4, 11, 22, 0, 7, 0, 0, 0.5f);
		AppDriver a = openDataTab();
		a.tap(597, 1033).frames(30);        // SHARE
		// SHARE captures the graph as a 640 x 755 bitmap, which both mail and the SNS posts send.
		Bitmap cap = MainLoopView.sharePostBitmapData;
		assertEquals(640, cap.getWidth());
		assertEquals(755, cap.getHeight());

		// Storage must be checked first: with it removed, MAIL shows dialog 14.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.tap(570, 855).frames(3);          // MAIL without storage
		assertEquals(dialogTitle[14], dialogText());
		pressDialog(a, AlertDialog.BUTTON_POSITIVE);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With storage present but no network, dialog 12 comes up and no activity is started.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		a.tap(570, 855).frames(3);          // MAIL without network
		assertEquals(dialogTitle[12], dialogText());
		pressDialog(a, AlertDialog.BUTTON_POSITIVE);
		assertNull(Shadows.shadowOf(a.activity).getNextStartedActivity());

		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		a.tap(570, 855).frames(3);          // MAIL
		// The capture is written as gussuri/gussuri.jpg on external storage and decodes back to
		// the same 640 x 755.
		File f = new File(Environment.getExternalStorageDirectory(), "gussuri/gussuri.jpg");
		byte[] bytes = Files.readAllBytes(f.toPath());
		Bitmap jpg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(640, jpg.getWidth());
		assertEquals(755, jpg.getHeight());
		// The mail goes through a chooser that wraps an ACTION_SEND carrying the file URI and
		// subject shareSubjectTbl[2].
		Intent chooser = Shadows.shadowOf(a.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(f), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(shareSubjectTbl[2], mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareToFacebookLogsInThenPostsEditedText() throws Exception {
		night(2024, 4, 11, 22, 0, 7, 0, 0, 0.5f);
		AppDriver a = openDataTab();
		a.tap(597, 1033).frames(30);        // SHARE
		a.tap(350, 850).frames(30);         // FB
		TextView small = (TextView) a.activity.findViewById(R.id.tv_shareSmall);
		// Facebook preloads shareTxtTbl[1], while Twitter uses shareTxtTbl[0].
		assertEquals(shareTxtTbl[1], small.getText().toString());
		a.tap(360, 845).frames(30);         // the text: edit it
		EditText et = (EditText) a.activity.findViewById(R.id.editText1);
		assertEquals(shareTxtTbl[1], et.getText().toString());
		et.setText("ぐっすり寝たニャ");
		a.tap(635, 100).frames(30);         // DONE
		// The session is closed at this point, so POST must lead to the login screen.
		assertFalse(Session.getActiveSession().isOpened());
		a.tap(520, 1010).frames(30);        // POST: logged out, so the login screen first
		// Nothing is posted before login.
		assertTrue(Request.StubGraph.getPhotos().isEmpty());
		a.tap(520, 986);                    // LOGIN
		// LOGIN both logs in and posts the edited text; dialog 1 shows once posting is done.
		waitFor(a, () -> MyUtil.dialogStat == 1);
		assertEquals(dialogTitle[1], dialogText());
		List<Request.StubGraph.Photo> photos = Request.StubGraph.getPhotos();
		assertEquals(1, photos.size());
		assertEquals("ぐっすり寝たニャ", photos.get(0).message);
		// The photo is filed under the album name the app uses for sleep graphs.
		assertEquals("【ドリエル】ぐっすり～ニャ睡眠記録グラフ",
				Request.StubGraph.getAlbums().get(photos.get(0).albumId));
		assertEquals(640, ((Bitmap) photos.get(0).picture).getWidth());
		pressDialog(a, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void shareToTwitterLogsInThenPostsPicture() throws Exception {
		night(2024, 4, 11, 22, 0, 7, 0, 0, 0.5f);
		AppDriver a = openDataTab();
		a.tap(597, 1033).frames(30);        // SHARE
		a.tap(165, 850).frames(30);         // TW
		TextView small = (TextView) a.activity.findViewById(R.id.tv_shareSmall);
		assertEquals(shareTxtTbl[0], small.getText().toString());
		a.tap(360, 845).frames(30);         // the text: edit it
		// nanoTime makes the text unique, so the tweet matched below comes from this run.
		String text = "ぐっすり" + System.nanoTime();
		((EditText) a.activity.findViewById(R.id.editText1)).setText(text);
		a.tap(635, 100).frames(30);         // DONE
		// The timeline is counted first, so exactly one new tweet can be checked.
		int before = TwitterApi.timeline().size();
		a.tap(520, 1010);                   // POST: logged out, so the Twitter login first
		assertEquals(Activity.RESULT_OK, TwitterStandIn.signIn(a));
		waitFor(a, () -> MyUtil.dialogStat == 1);
		assertEquals(dialogTitle[1], dialogText());
		List<TwitterApi.Tweet> tl = TwitterApi.timeline();
		assertEquals(before + 1, tl.size());
		TwitterApi.Tweet t = tl.get(tl.size() - 1);
		assertEquals(text, t.text);
		assertEquals("gussuri.jpg", t.mediaName);
		assertTrue(t.mediaBytes > 0);
		pressDialog(a, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void recordStringWrittenAndReadBack() {
		GraphData gd = new GraphData(0);
		float[] g = new float[60];
		g[0] = 0.12345f;
		g[59] = 1.5f;
		// The twelve leading values are stored in this order, followed by the 60 samples.
		gd.setData(2024, 0, 5, 6, 7, 45, 23, 30, 7, 15, 2, 77, g);
		int id = saveData.addGraph(gd);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		String rec = sp.getString(SaveData.KEY_GRP_HEAD + id, null);
		// Samples are written with three decimals: 0.12345 becomes "0.123" and 0 becomes "0.000";
		// 12 header fields plus 60 samples make the 72 values.
		assertTrue(rec, rec.startsWith("2024,0,5,6,7,45,23,30,7,15,2,77,0.123,0.000,"));
		assertTrue(rec.endsWith(",1.500"));
		assertEquals(72, rec.split(",").length);

		// A short record from storage is kept in the list but matches no id.
		sp.edit().putString(SaveData.KEY_GRP_HEAD + 1, "2024,0,6,7,8").putInt(SaveData.KEY_RECORD, 2).commit();
		new SaveData(app);
		GraphData back = SaveData.gDataList.get(0);
		// The good record reads back with the rounded 0.123 sample.
		assertEquals(id, back.id);
		assertEquals(2024, back.yyyy);
		assertEquals(5, back.dd);
		assertEquals(23, back.st_hh);
		assertEquals(15, back.ed_mm);
		assertEquals(77, back.comment);
		assertEquals(0.123f, back.data[0], 1e-6);
		assertEquals(1.5f, back.data[59], 1e-6);
		assertEquals(2, SaveData.gDataList.size());
		// The damaged entry stays in the list with id -1, so getGraphData(1) finds nothing.
		assertEquals(-1, SaveData.gDataList.get(1).id);
		assertNull(saveData.getGraphData(1));
	}

	@Test
	public void deleteByIdWhenIdsAndPositionsDiffer() {
		// The three nights get ids 0, 1 and 2.
		for (int d = 10; d < 13; d++) {
			night(2024, 4, d, 23, 0, 7, 0, 1, 0.5f);
		}
		saveData.delGraph(0);
		// delGraph takes an id: after id 0 goes, id 2 is at position 1, and it is id 2 that is
		// removed.
		saveData.delGraph(2);               // id 2 sits at list position 1
		assertEquals(1, SaveData.gDataList.size());
		assertEquals(1, SaveData.gDataList.get(0).id);
		assertEquals(11, saveData.getGraphData(1).dd);
		new SaveData(app);
		assertEquals(1, SaveData.gDataList.size());
		assertEquals(11, SaveData.gDataList.get(0).dd);
		// Only one night is left, yet the next id is 3, because the id counter does not go back.
		assertEquals(3, night(2024, 4, 20, 23, 0, 7, 0, 1, 0.5f));   // ids are never handed out twice
	}

	/** White bars of the monthly graph, counted along one row of the screen. */
	private static int bars(AppDriver a) {
		// Each new run of white pixels along y 770, between x 210 and 645, counts as one bar, so
		// bars that touch would count as one.
		Bitmap shot = a.screenshot();
		int n = 0;
		boolean in = false;
		for (int x = 210; x < 646; x++) {
			boolean white = shot.getPixel(x, 770) == Color.WHITE;
			if (white && !in) {
				n++;
			}
			in = white;
		}
		return n;
	}

	@Test
	public void monthIndexAndPaging() throws Exception {
		// Month 2 is March, as month 4 is May.
		night(2024, 2, 30, 23, 0, 7, 0, 0, 0.5f);                 // March
		night(2024, 3, 5, 23, 0, 7, 0, 0, 0.5f);                  // April
		night(2024, 3, 6, 23, 0, 7, 0, 1, 0.5f);
		// The night that starts at 1:30 on 1 May counts toward 30 April, giving April three bars.
		night(2024, 4, 1, 1, 30, 8, 0, 1, 0.5f);                  // 1:30 on 1 May: still 30 April
		night(2024, 4, 2, 23, 0, 7, 0, 2, 0.5f);                  // May
		night(2024, 4, 3, 23, 0, 7, 0, 2, 0.5f);
		AppDriver a = openDataTab();
		a.tap(279, 1036).frames(30);        // MONTH: the newest month
		assertEquals(2, bars(a));
		// Paging back from May gives April's three bars, then March's one.
		a.tap(56, 104).frames(20);          // <
		assertEquals(3, bars(a));           // April, with the night of 1 May at 1:30
		a.tap(56, 104).frames(20);
		assertEquals(1, bars(a));
		// There is no month before the first, so the view stays on March.
		a.tap(56, 104).frames(20);          // no page before the first
		assertEquals(1, bars(a));
		a.tap(666, 104).frames(20);         // >
		assertEquals(3, bars(a));
	}
}
