/*
 * Tests the sleep record, from START on the sleep tab to a saved night, and the SaveData,
 * AccelRecorder and LowpassFilter rules under it. The Night rule and its statically imported
 * helpers (clockTo, sleepTab, sensors, sleep, until, sMode, rec, field, sync, HOUR, MIN, day) set
 * the clocks and drive the app, with times given as offsets from day, 0:00 GMT of the real day.
 * savedNight runs a whole night through the UI with sensor events fed by feed; the later tests
 * build records and GraphData directly and check how dates, counts, levels, comments and files
 * come out.
 */
package jp.co.zenlara.Gussurinya;

import static jp.co.zenlara.Gussurinya.Night.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

/**
 * The sleep record (mode 1) from the title's START to a saved night, and the rules it rests on;
 * both clocks kept together by Night.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepRecordTest {
	@Rule
	public final Night tz = new Night();
	private Context ctx;
	private long day;	// 0:00 GMT of the real day

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		day = day();
	}

	private static SensorEvent accel(SensorManager sm) {
		// An accelerometer event at rest, with gravity on z; feed changes x to make stirs.
		return SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0f, 0f, 9.8f}).build();
	}

	private void click(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
		// Idling the main looper lets the button's handler run before the next check.
		ShadowLooper.idleMainLooper();
	}

	private static String night(GraphData gd) {
		// Printed like "2024/3/5 22:0-8:15 10h15": months count from 0 and minutes are not padded.
		return gd.yyyy + "/" + gd.mm + "/" + gd.dd + " " + gd.st_hh + ":" + gd.st_mm + "-" + gd.ed_hh + ":" + gd.ed_mm + " " + gd.slp_hh + "h" + gd.slp_mm;
	}

	/** The real day's date as the app stores it: year/month from 0/day. */
	private String date() {
		// Worked in GMT so it matches day and the app's stored date fields.
		java.util.Calendar c = new java.util.GregorianCalendar(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(day);
		return c.get(java.util.Calendar.YEAR) + "/" + c.get(java.util.Calendar.MONTH) + "/" + c.get(java.util.Calendar.DAY_OF_MONTH);
	}

	@Test
	public void savedNight() {
		// Starts at 22:00 and 20 s of the real day.
		clockTo(day + 22 * HOUR + 20_000);
		AppDriver app = sleepTab(false);
		SensorManager sm = sensors(app);
		assertEquals(1, app.mode());
		app.tap(100, 1000);	// sleep START
		until(app, CtrlSuiminkiroku.SMODE_TIME);
		// the hour reel dragged up one row and held (7 -> 8); the minute reel flung up 174 px from
		// 0: the drag alone would stop it at 10, the fling carries it on to 15
		app.touch(MotionEvent.ACTION_DOWN, 280, 600);
		for (int i = 1; i <= 9; i++) {
			app.touch(MotionEvent.ACTION_MOVE, 280, 600 - Math.min(4, i) * 23);
			app.frames(1);
		}
		app.touch(MotionEvent.ACTION_UP, 280, 508);
		app.frames(2);
		app.drag(440, 600, 440, 426, 3);
		app.frames(60);
		// the drum has undone its reel clip: the wheel and focus frame are drawn whole every frame
		assertEquals(new Rect(0, 0, 317, 463), ((Canvas) field(field(rec(app), "drum"), "cvDrumBase")).getClipBounds());
		app.tap(500, 1000);	// YES
		until(app, CtrlSuiminkiroku.SMODE_WARN);
		app.tap(100, 1000);	// OK, not charging: dialog 4
		// Dialog 4 comes up because the phone is not charging: its positive button goes back to
		// the warning, and its negative button carries on.
		click(AlertDialog.BUTTON_POSITIVE);	// "いいえ": back to the warning
		until(app, CtrlSuiminkiroku.SMODE_WARN);
		app.tap(100, 1000);
		click(AlertDialog.BUTTON_NEGATIVE);	// "はい": on
		app.frames(20);
		assertEquals(CtrlSuiminkiroku.SMODE_GOODNIGHT, sMode(app));
		assertTrue(rec(app).mp.isPlaying());	// bedtime tone
		ImageView balloon = (ImageView) app.activity.findViewById(R.id.iv_fukidashi);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertTrue(((BitmapDrawable) balloon.getDrawable()).getBitmap().getPixel(360, 100) != 0);
		until(app, CtrlSuiminkiroku.SMODE_SLEEPING);
		assertEquals(8, SaveData.alarmHour);
		// The minute reel stores an index in 5-minute steps, so 3 means 15 and the alarm is 8:15.
		assertEquals(3, SaveData.alarmMin);	// reel index: 8:15
		assertTrue(shadowOf(sm).hasListener(app.activity));

		// a filtered sample about every 100 ms, none while a call is off-hook
		AccelRecorder r = app.activity.alarmView.recordManager.currentRecord;
		SensorEvent ev = accel(sm);
		int n = feed(sm, ev, r);	// sample n is due 100 n + 90 ms after the start
		// One millisecond before the sample is due, an event adds nothing; one millisecond later,
		// the next event adds it.
		clockTo(r.getStartDate().currentTimeMillis + n * 100 + 89);
		shadowOf(sm).sendSensorEventToListeners(ev);
		assertEquals(n, r.getCount());
		clockTo(ShadowSystem.currentTimeMillis() + 1);
		shadowOf(sm).sendSensorEventToListeners(ev);
		assertEquals(n + 1, r.getCount());
		TelephonyManager tm = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// While a call is off-hook, no sample is added even after a full second.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		clockTo(ShadowSystem.currentTimeMillis() + 1000);
		shadowOf(sm).sendSensorEventToListeners(ev);
		assertEquals(n + 1, r.getCount());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(sm).sendSensorEventToListeners(ev);
		assertEquals(n + 2, r.getCount());
		// something near the proximity sensor dims the screen
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[] {0f}).build());
		// A proximity reading of 0 dims the window to brightness 0.1.
		assertEquals(0.1f, app.activity.getWindow().getAttributes().screenBrightness, 0f);

		// the night: both clocks to 8:15 the next morning, the samples (a stir every 10 minutes) fed at once
		clockTo(day + 32 * HOUR + 15 * MIN + 20_000);
		feed(sm, ev, r);
		// The wake-up state is watched for up to 40 frames, with sync between them.
		for (int i = 0; i < 40 && !(Boolean) field(rec(app), "morningBgF"); i++) {
			app.frames(1);
			sync();
		}
		assertTrue((Boolean) field(rec(app), "morningBgF"));
		assertTrue(rec(app).mp.isPlaying() && rec(app).mp.isLooping());	// built-in wake tone
		Vibrator vib = (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vib).isVibrating());

		// Sliding the key ends the alarm: the player is released, vibration stops and the night is
		// saved.
		app.drag(100, 1150, 560, 1150, 8);	// the key slid across
		until(app, CtrlSuiminkiroku.SMODE_WAKEUP);
		assertNull(rec(app).mp);
		assertFalse(shadowOf(vib).isVibrating());
		assertEquals(1, SaveData.gDataList.size());
		GraphData gd = SaveData.gDataList.get(0);
		// The saved start is 22:0 because START was pressed at 22:00:20, and 22:00 to 8:15 is
		// 10h15.
		assertEquals(date() + " 22:0-8:15 10h15", night(gd));
		float max = 0;
		for (int i = 6; i < 60; i++) max = Math.max(max, gd.data[i]);	// points from the second hour on
		// Stirs give the later points a maximum of exactly 1, matching the scaling filterAndGraph
		// checks.
		assertEquals(1f, max, 0f);
		assertEquals(1, SaveData.cnt);

		app.tap(300, 810);	// feel 0
		until(app, CtrlSuiminkiroku.SMODE_COMMENT_A);
		assertEquals(0, gd.feel);
		// For feel 0 the comment comes from band 0-29 or from 90-99, the same rule commentBands
		// checks.
		assertTrue(gd.comment < 30 || gd.comment >= 90);
		app.tap(600, 1010);	// NEXT
		until(app, CtrlSuiminkiroku.SMODE_COMMENT_B);
		app.tap(600, 1010);
		until(app, CtrlSuiminkiroku.SMODE_ITEMGET);
		int type = (Integer) field(rec(app), "presentedItemType"), num = (Integer) field(rec(app), "presentedItemNum");
		// The item shown must already be owned by the time its screen comes up.
		assertTrue(((SaveData) field(app.view(), "saveData")).chkItemExist(type, num));
		app.tap(300, 980);	// OK
		app.frames(5);
		assertEquals(2, app.mode());
		// OK leads to the data tab (mode 2) showing this same GraphData object.
		assertTrue(gd == field(field(app.view(), "modeSuimindataCtrl"), "currentDaily_gData"));
	}

	/** Accelerometer events until the record has caught up with the clock; returns the count. */
	private static int feed(SensorManager sm, SensorEvent ev, AccelRecorder r) {
		// Sends events until one no longer raises the count, that is until the record has caught
		// up with the clock.
		int c;
		do {
			c = r.getCount();
			// Even samples among the first 50 of every 6000 stir x to 3; at 10 Hz, 6000 samples is
			// 10 minutes.
			ev.values[0] = (c % 6000 < 50 && c % 2 == 0) ? 3f : 0f;
			shadowOf(sm).sendSensorEventToListeners(ev);
		} while (r.getCount() > c);
		ev.values[0] = 0f;
		// Returns the count before the event that added nothing, which is the index of the next
		// sample due.
		return c;
	}

	@Test
	public void shortNightAndScreenOff() {
		clockTo(day + 23 * HOUR + 20_000);
		AppDriver app = sleepTab(true);
		SensorManager sm = sensors(app);
		sleep(app);
		// under 90 minutes the key asks (dialog 5): continue, then cancel; nothing is saved
		clockTo(ShadowSystem.currentTimeMillis() + 80 * MIN);
		app.drag(100, 1150, 560, 1150, 8);
		click(AlertDialog.BUTTON_POSITIVE);	// "続ける"
		until(app, CtrlSuiminkiroku.SMODE_SLEEPING);
		assertTrue(shadowOf(sm).hasListener(app.activity));
		app.drag(100, 1150, 560, 1150, 8);
		// Cancelling goes back to START, removes the sensor listener and saves nothing, so neither
		// the list nor the count changes.
		click(AlertDialog.BUTTON_NEGATIVE);	// "キャンセル"
		until(app, CtrlSuiminkiroku.SMODE_START);
		assertFalse(shadowOf(sm).hasListener(app.activity));
		assertEquals(0, SaveData.gDataList.size());
		assertEquals(0, SaveData.cnt);

		// a night from 1:00 whose screen goes off two hours in: found on resume, it ends there,
		// and belongs to the day before (shown as 25:00-27:00)
		clockTo(day + 25 * HOUR + 20_000);
		sleep(app);
		long start = app.activity.alarmView.recordManager.currentRecord.getStartDate().currentTimeMillis;
		clockTo(start + 2 * HOUR);
		// The screen-off time is the end of the night, even though the app only notices on the
		// resume at 5 hours.
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		clockTo(start + 5 * HOUR);
		app.controller.pause().resume();
		until(app, CtrlSuiminkiroku.SMODE_WAKEUP);
		assertEquals(1, SaveData.gDataList.size());
		// Times after midnight show on the evening's scale: 1:00 to 3:00 is 25:0-27:0, 2 hours.
		assertEquals(date() + " 25:0-27:0 2h0", night(SaveData.gDataList.get(0)));
		app.controller.pause().stop().destroy();	// the screen-off receiver goes with the activity
		// No receiver for screen-off remains once the activity is destroyed.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void fullDayIsCapped() {
		clockTo(day + 22 * HOUR + 20_000);
		AppDriver app = sleepTab(true);
		SensorManager sm = sensors(app);
		sleep(app);
		AccelRecorder r = app.activity.alarmView.recordManager.currentRecord;
		// One hour more than the record can hold, so the feed stops once the record is full.
		clockTo(r.getStartDate().currentTimeMillis + 25 * HOUR);
		feed(sm, accel(sm), r);	// the record is full after 24 hours of samples: that ends it
		// 24 hours at 10 samples a second is 24 x 36000 = 864000 samples.
		assertEquals(24 * 36000, r.getCount());
		app.frames(2);
		assertEquals(1, SaveData.gDataList.size());
		// A full day ends where it began: 22:0-22:0, 24h0.
		assertEquals(date() + " 22:0-22:0 24h0", night(SaveData.gDataList.get(0)));
		app.drag(100, 1150, 560, 1150, 8);	// the key leads on: a full day counts
		until(app, CtrlSuiminkiroku.SMODE_WAKEUP);
		assertEquals(1, SaveData.cnt);
	}

	@Test
	public void twoNightsADayTurningAt4() {
		// 3:59 still counts toward the day before, so the two nights saved below fall on it.
		clockTo(day + 27 * HOUR + 59 * MIN);	// 3:59 belongs to the day before
		SaveData sd = new SaveData(ctx);
		String[] d = date().split("/");
		for (int i = 0; i < 2; i++) {
			GraphData gd = new GraphData(i);
			// Two nights already saved on that day make START show dialog 7 instead of the time
			// screen.
			gd.setData(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]), 1, 7, 0, 22, 0, 5, 0, 1, 0, new float[60]);
			sd.addGraph(gd);
		}
		AppDriver app = sleepTab(true);
		app.tap(100, 1000);	// START: dialog 7, its OK goes back
		assertEquals(1, MyUtil.dialogStat);
		click(AlertDialog.BUTTON_POSITIVE);
		until(app, CtrlSuiminkiroku.SMODE_START);
		// From 4:00 a new day begins, so START leads on to setting the time.
		clockTo(day + 28 * HOUR + 20_000);	// 4:00: a new day
		app.tap(100, 1000);
		until(app, CtrlSuiminkiroku.SMODE_TIME);
	}

	@Test
	public void nightAcrossMidnight() {
		SaveData sd = new SaveData(ctx);
		// 23:30 to 6:15 the next day: 6h45 on the first day
		assertEquals(date() + " 23:30-6:15 6h45", night(sd.getGraphData(sd.addGraphData(record(23 * HOUR + 30 * MIN, 30 * HOUR + 15 * MIN)))));
		// 1:30 to 7:00: the day before, from 25:30
		assertEquals(date() + " 25:30-7:0 5h30", night(sd.getGraphData(sd.addGraphData(record(25 * HOUR + 30 * MIN, 31 * HOUR)))));
		// 2:00 to 3:30 stays on the same evening's scale, 26:00-27:30
		assertEquals(date() + " 26:0-27:30 1h30", night(sd.getGraphData(sd.addGraphData(record(26 * HOUR, 27 * HOUR + 30 * MIN)))));
		// the record's date strings count months from 1
		AccelRecorder r = new AccelRecorder();
		// The record's start date string uses months from 1 and dots, while NSDate.strDate uses
		// underscores.
		r.start();
		java.util.Calendar c = java.util.Calendar.getInstance();
		String ymd = c.get(java.util.Calendar.YEAR) + "." + (c.get(java.util.Calendar.MONTH) + 1) + "." + c.get(java.util.Calendar.DAY_OF_MONTH);
		assertTrue(r.getStartDateString().startsWith(ymd + " "));
		assertEquals(ymd.replace('.', '_'), new NSDate().strDate);
	}

	@Test
	public void filterAndGraph() {
		LowpassFilter f = new LowpassFilter();
		f.initWithSampleRate(SensorLoggerActivity.kUpdateFrequency, 5.0);	// dt 0.1 s, RC 0.2 s: a third of each step
		f.addAcceleration(new UIAcceleration(0.3, 0, 1));	// the first sample seeds the output
		assertEquals(0.3, f.x, 1e-9);
		f.addAcceleration(new UIAcceleration(0, 0, 1));
		// The output moves a third of the way toward each new value: 0.3 - 0.3 / 3 = 0.2.
		assertEquals(0.2, f.x, 1e-9);

		// two hours at 10 Hz: restless from 17 to 33 minutes, one stir at 83 minutes
		AccelRecorder r = new AccelRecorder();
		// The capacity is a full day of samples, as in the app.
		r.initWithCapacity(24 * 36000);
		r.startDate = at(day);
		for (int i = 0; i < 72000; i++) {
			// At 10 Hz, samples 10000 to 20000 are about 17 to 33 minutes in, and samples 50000 to
			// 51000 about 83 to 85 minutes in.
			boolean move = (i >= 10000 && i < 20000) || (i >= 50000 && i < 51000);
			r.addX(move && i % 2 == 0 ? 0.1f : 0f, 0f, 1f);
		}
		r.stopDate = at(day + 2 * HOUR);
		r.setSleepTime(2 * HOUR);
		r.calcGraph(1f);
		// 72000 samples over 60 points is 1200 samples per point.
		assertEquals(60, r.graphData.size());
		assertEquals(1f, r.getAverageValue(2), 0f);	// z is 1 throughout
		float early = 0, late = 0;
		for (int i = 0; i < 60; i++) {
			// A point starting at sample 36000 or later falls in the second hour.
			if (i * 1200 >= 36000) late = Math.max(late, r.graphData.get(i));
			else early = Math.max(early, r.graphData.get(i));
		}
		assertEquals(1f, late, 0f);	// scaled by the maximum after the first hour
		// The restless first-hour points go above 1, because the scaling uses only the later
		// maximum.
		assertTrue(early > 1f);
	}

	@Test
	public void levelsAndItems() {
		clockTo(day + 22 * HOUR);
		SaveData sd = new SaveData(ctx);
		// The first night is counted and the level starts at 0.
		assertTrue(sd.addSuiminCount());
		assertEquals(0, SaveData.level);
		// after the first night, items of level 0 come one by one until none is left
		int left = sd.getNewItemLeft(), got = 0;
		// chooseNewItem returns type x 100 + number, or a negative value once none is left;
		// itemLevelTbl is read as triples of level, type and number.
		for (int id; (id = sd.chooseNewItem(false)) >= 0; got++) {
			assertTrue(sd.chkItemExist(id / 100, id % 100));
			for (int i = 0; i < DefAvatar.itemLevelTbl.length; i += 3) {
				if (DefAvatar.itemLevelTbl[i + 1] * 100 + DefAvatar.itemLevelTbl[i + 2] == id) assertEquals(0, DefAvatar.itemLevelTbl[i]);
			}
			assertEquals(left - got - 1, sd.getNewItemLeft());
		}
		assertTrue(got > 0);
		// two nights a day count, a third does not
		assertTrue(sd.addSuiminCount());
		// A third night on the same day is refused and the count stays at 2.
		assertFalse(sd.addSuiminCount());
		assertEquals(2, SaveData.cnt);
		// a night a day from here: the level steps at 6, 16, 31 and 51 nights
		String levels = "";
		for (int n = 3; n <= 51; n++) {
			// Each round moves the clock to 22:00 of a new day, so every call counts.
			clockTo(day + (n - 1) * 24 * HOUR + 22 * HOUR);
			assertTrue(sd.addSuiminCount());
			if (n == 5 || n == 6 || n == 15 || n == 16 || n == 30 || n == 31 || n == 50 || n == 51) levels += SaveData.level;
			if (n == 6) assertEquals(-1, sd.chooseNewItem(false));	// no item on the 6th night
		}
		// Levels read at nights 5, 6, 15, 16, 30, 31, 50 and 51: 0,1,1,2,2,3,3,4.
		assertEquals("01122334", levels);
	}

	@Test
	public void commentBands() {
		SaveData sd = new SaveData(ctx);
		float[] deep = new float[60], light = new float[60];
		java.util.Arrays.fill(deep, 0.9f);
		java.util.Arrays.fill(light, 0.1f);
		// Ids 0 and 1 match the positions addGraph gives them, so they stay valid as list
		// positions too.
		GraphData a = new GraphData(0), b = new GraphData(1);	// ids as addGraph hands them out
		a.setData(2026, 0, 1, 5, 7, 0, 22, 0, 5, 0, 1, 0, deep);
		b.setData(2026, 0, 2, 6, 7, 0, 22, 0, 5, 0, 1, 0, light);
		int ida = sd.addGraph(a), idb = sd.addGraph(b);
		// 30 comments a feel by the night's average (the top and bottom of its band), or one of 90-99
		for (int feel = 0; feel < 3; feel++) {
			for (int i = 0; i < 20; i++) {
				int c = sd.resetComment(ida, feel);
				// A deep night (average 0.9) gets the top of its feel's band, feel x 30 + 29; a
				// light one (0.1) gets the bottom, feel x 30; or either gets a comment from 90-99.
				assertTrue(c == feel * 30 + 29 || c >= 90 && c <= 99);
				c = sd.resetComment(idb, feel);
				assertTrue(c == feel * 30 || c >= 90 && c <= 99);
			}
		}
		int c = sd.resetComment(ida, 2);
		new SaveData(ctx);	// read back: feel and comment were saved
		assertEquals(2, SaveData.gDataList.get(0).feel);
		assertEquals(c, SaveData.gDataList.get(0).comment);
	}

	@Test
	public void recordFiles() throws Exception {
		// With no record saved yet, latestRecord is null.
		assertNull(new AccelManager("SensTest").latestRecord());	// none recorded yet
		AccelRecorder r = new AccelRecorder();
		r.initWithCapacity(2);
		r.addX(1f, 2f, -3f);
		r.addX(4f, 5f, 6f);	// full
		// A full two-sample record is saved with a 5-minute sleep time.
		assertTrue(r.saveSD(5 * MIN));
		File dir = new File(Environment.getExternalStorageDirectory(), "SensDat");
		AccelRecorder b = new AccelRecorder();
		b.initWithCapacity(2);
		// readSD returns the number of samples read and restores the sleep time and values.
		assertEquals(2, b.readSD(dir.list()[0]));
		assertEquals(5 * MIN, b.getSleepTime());
		assertEquals(6f, b.getValueZ(1), 0f);
		// A missing file reads as -1.
		assertEquals(-1, b.readSD("none.bin"));
		// SensDat a plain file: nothing can be written or listed there
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
		// A plain file where the directory should be makes both saveSD and checkDataDir fail, even
		// with storage mounted.
		new FileOutputStream(dir).close();
		assertFalse(r.saveSD(0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertFalse(MyUtil.checkDataDir(true, ctx));
	}

	/** A record from start to stop, in millis after 0:00 of the real day. */
	private AccelRecorder record(long start, long stop) {
		AccelRecorder r = new AccelRecorder();
		r.startDate = at(day + start);
		r.stopDate = at(day + stop);
		// The empty graph list is enough for addGraphData to store a night here.
		r.graphData = new java.util.ArrayList<Float>();
		return r;
	}

	private static NSDate at(long millis) {
		// The fields come from GMT, months from 0, with the same millis kept alongside.
		java.util.Calendar c = new java.util.GregorianCalendar(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(millis);
		NSDate n = new NSDate();
		n.year = c.get(java.util.Calendar.YEAR);
		n.month = c.get(java.util.Calendar.MONTH);
		n.day = c.get(java.util.Calendar.DAY_OF_MONTH);
		n.hour = c.get(java.util.Calendar.HOUR_OF_DAY);
		n.min = c.get(java.util.Calendar.MINUTE);
		n.currentTimeMillis = millis;
		return n;
	}
}
