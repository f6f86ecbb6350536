/*
 * Helpers for tests that play a night. sleepTab prepares the save data, the sensors and the
 * battery before the title opens, titleStart and until advance frames to a sleep state, and sleep
 * walks the taps through to sleeping. Every frame loop is followed by sync, because frames move
 * Robolectric's clock and the time zone offset has to follow it. field and sMode read private
 * state by reflection.
 */
package jp.co.zenlara.Gussurinya;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A night on the sleep record (mode 1), from the title's START, for the tests that drive one.
 * Robolectric's clock (System.currentTimeMillis and android.text.format.Time in the app) is set
 * with SystemClock.setCurrentTimeMillis; java.util.Calendar reads the real clock, so the default
 * time zone is set to the gap between the two after every step (sync), and both show the same
 * wall time (as GMT). As a rule, it sets up the sounds before each test and puts the time zone
 * back after it. Not instrumented as the app package is, so that System.currentTimeMillis here is
 * the real clock.
 */
@DoNotInstrument
final class Night extends ExternalResource {
	/**
	 * Both values are in milliseconds.
	 */
	static final long MIN = 60_000L, HOUR = 60 * MIN;
	/**
	 * Captured when the rule is created, before any test changes the default.
	 */
	private final TimeZone realTz = TimeZone.getDefault();

	/** Sounds that play (3 s) and no dialog left open from before. */
	@Override
	protected void before() {
		// Every media source reports a 3000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MyUtil.dialogStat = 0;
	}

	@Override
	protected void after() {
		TimeZone.setDefault(realTz);
	}

	/** 0:00 GMT of the real day. */
	static long day() {
		// Integer division drops the time of day: a time 1.5 days after the epoch gives exactly 1
		// day.
		return System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
	}

	/** Both clocks to the given wall time (Robolectric's only moves forward). */
	static void clockTo(long millis) {
		SystemClock.setCurrentTimeMillis(millis);
		// Synced straight away so that Calendar agrees with the new time before the next frame.
		sync();
	}

	static void sync() {
		// The offset is Robolectric time minus real time: if Robolectric is 3 hours ahead, the
		// zone is GMT+3, so Calendar on the real clock shows Robolectric's wall time. The cast to
		// int requires the gap to stay within about 24.8 days.
		TimeZone.setDefault(new SimpleTimeZone((int) (ShadowSystem.currentTimeMillis() - System.currentTimeMillis()), "GMT"));
	}

	static Object field(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static CtrlSuiminkiroku rec(AppDriver app) {
		return app.view().modeSuiminkirokuCtrl;
	}

	static int sMode(AppDriver app) {
		return (Integer) field(rec(app), "sMode");
	}

	/** Frames (both clocks kept together) until the sleep screen is in the given state and its fade is over. */
	static void until(AppDriver app, int smode) {
		for (int i = 0; i < 400; i++) {
			// A non-null correctBtnInfo is taken as the end of the fade, when the buttons are
			// handed out.
			if (rec(app) != null && sMode(app) == smode && rec(app).correctBtnInfo() != null) {
				app.frames(2);
				return;
			}
			app.frames(1);
			// Each frame moves Robolectric's clock, so the zone is synced again.
			sync();
		}
		throw new AssertionError("state " + smode + " not reached; mode " + app.mode() + (rec(app) == null ? "" : " state " + sMode(app)));
	}

	/** The title's START once the title has come in (its buttons are handed out only then). */
	private static void titleStart(AppDriver app) {
		Object title = field(app.view(), "modeTitleCtrl");
		for (int i = 0; i < 300 && ((CtrlTitle) title).correctBtnInfo() == null; i++) {
			app.frames(1);
			sync();
		}
		// The tap on the title's START.
		app.tap(100, 950);
	}

	static SensorManager sensors(AppDriver app) {
		SensorManager sm = (SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE);
		// The two sensors are added only once, when none are registered yet.
		if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		}
		return sm;
	}

	/** From the app's start through the title's START to the sleep tab, plugged in or not. */
	static AppDriver sleepTab(boolean charging) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Marks the explanation done, so START leads on to the sleep tab.
		new SaveData(ctx).setKaisetsuDone();
		AppDriver app = new AppDriver();
		sensors(app);
		// Sent sticky, so the battery receiver gets it as soon as it registers; EXTRA_PLUGGED is
		// AC when charging and 0 otherwise.
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0));
		titleStart(app);
		until(app, CtrlSuiminkiroku.SMODE_START);
		return app;
	}

	/** Sleep START, no alarm, the warning's OK (plugged in), good night, on to sleeping. */
	static void sleep(AppDriver app) {
		// Each tap is followed by until, so the next tap only lands once the new state's buttons
		// are live.
		app.tap(100, 1000);
		until(app, CtrlSuiminkiroku.SMODE_TIME);
		app.tap(150, 1000);
		until(app, CtrlSuiminkiroku.SMODE_WARN);
		app.tap(100, 1000);
		until(app, CtrlSuiminkiroku.SMODE_SLEEPING);
	}
}
