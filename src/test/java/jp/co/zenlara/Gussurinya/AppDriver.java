/*
 * Builds the real activity, then advances Robolectric's main looper in 40 ms slices. After each
 * slice it draws the decor view into one reused bitmap, so every slice is a rendered frame.
 * Gestures are made of touch events that share one down time, with frames between them so the
 * view's loop sees each event. settle and idleUntil sleep in real time for background threads and
 * idle the looper between sleeps so their posted results land. Most methods return this so that
 * steps chain.
 */
package jp.co.zenlara.Gussurinya;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.TwitterApi;

/**
 * Runs the app as Android would under Robolectric: SensorLoggerActivity through create, start,
 * resume and visible, its frame loop on the main looper, and the decor view drawn once a frame so
 * that MainLoopView.onDraw runs each mode. Taps are MotionEvents at logical coordinates (the
 * 720x1280-pixel screen of robolectric.properties maps them one to one).
 */
public class AppDriver {
	public final ActivityController<SensorLoggerActivity> controller;
	public final SensorLoggerActivity activity;
	/**
	 * This is the offscreen target of every frame; its size matches the configured screen, so
	 * nothing drawn is clipped.
	 */
	private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

	public AppDriver() {
		// twitter4j reads its configuration once (ConfigurationContext), so the Twitter stand-in
		// runs, and the properties that point twitter4j at it are set, before any app starts.
		try {
			TwitterApi.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// setup() takes the activity through create, start, postCreate, resume and visible in that
		// order.
		controller = Robolectric.buildActivity(SensorLoggerActivity.class).setup();
		activity = controller.get();
	}

	/** The app's MainLoopView, whose mode and controls the tests read. */
	public MainLoopView view() {
		try {
			// The field is read by reflection because it is private; if it is renamed, the failure
			// shows as an AssertionError.
			Field f = SensorLoggerActivity.class.getDeclaredField("mainLoopView");
			f.setAccessible(true);
			return (MainLoopView) f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** MainLoopView's mode: title 5, explanation 0, sleep record 1, data 2, collection 3, settings 4. */
	public int mode() {
		try {
			Field f = MainLoopView.class.getDeclaredField("mode");
			f.setAccessible(true);
			return f.getInt(view());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Real time for the app's background threads (about 10 s at most), the main looper idled
	 * between and no frames drawn, so the screen stays where it is; fails if done never holds.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 sleeps of 20 ms, about 10 s of real time; done is checked before each sleep,
		// so a condition that already holds returns at once.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("not reached in time");
		}
	}

	/** One frame: 40 ms of looper time, then the window drawn. */
	public AppDriver frames(int n) {
		for (int i = 0; i < n; i++) {
			// Runs everything due within the next 40 ms of Robolectric time.
			ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(new Canvas(frame));
		}
		return this;
	}

	/**
	 * Lets background work (AsyncTasks, stand-ins) finish and its results reach the main thread:
	 * about millis of real time. It counts its own steps, since this package's clock is
	 * Robolectric's.
	 */
	public AppDriver settle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 20) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Two frames, so the settled results are also drawn before the caller looks.
		return frames(2);
	}

	public AppDriver tap(float x, float y) {
		// A frame between down and up lets the view's loop see the press before the release.
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(2);
	}

	/** Down at the first point, moves in steps to the second, then up; a frame between each. */
	public AppDriver drag(float x0, float y0, float x1, float y1, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frames(1);
		for (int i = 1; i <= steps; i++) {
			// The steps are linear: from x 100 to 560 in 8 steps, step 1 lands at 157.5 and step 8
			// exactly at 560.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		return frames(2);
	}

	/**
	 * Set only on ACTION_DOWN, so every later event of the same gesture carries the same down
	 * time.
	 */
	private long downTime;

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// Meta state is 0; obtain takes the event from a pool, which is why it is recycled after
		// dispatch.
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** The window as it was last drawn. */
	public Bitmap screenshot() {
		View decor = activity.getWindow().getDecorView();
		// A fresh bitmap sized from the decor view, not the shared frame buffer, so the caller may
		// keep it.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		return bmp;
	}
}
