/*
 * Checks that push notices reach the app only through GCMIntentService, delivered by deliver.
 * Results are read from saved preferences, the notification manager, the dialogs and the item-get
 * screen. Each test starts the app and takes its registration request from the activity's started
 * services, and push builds the intent a pushed message arrives in. nextDialog waits for a dialog
 * that is not the previous one, so successive dialogs are told apart by identity, and ok closes
 * one and requires it gone. owned and assertItemScreen compare the items held before and after,
 * and what the screen draws.
 */
package jp.co.zenlara.Gussurinya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The push notice from the app's start. A started service is delivered as Android would: the
 * intent that Context.startService recorded (or the one the push service sends) is handed to
 * GCMIntentService through Robolectric.buildService(...).create().startCommand(0, 1), and the
 * test waits (bounded) until the IntentService's background thread has run onHandleIntent and
 * called stopSelf.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	private static final String PKG = "jp.co.zenlara.Gussurinya";
	private static final String MESSAGE = "フミンチ、ネコ村から帰ってきたニャ！";

	@Before
	public void resetStatics() {
		// Static state left from earlier tests would hide the registration or leave a dialog
		// counted as open.
		SaveData.g_GCMRegID = null;
		MyUtil.dialogStat = 0;
	}

	@Test
	public void firstStartRegistersAndLaterStartsReuseTheId() throws Exception {
		AppDriver first = new AppDriver().frames(2);
		// The first start records a registration request through Context.startService.
		Intent reg = shadowOf(first.activity).getNextStartedService();
		assertNotNull("first start asks for a registration", reg);
		deliver(reg);
		// The id that GCMRegistrar stored once the service handled the registration.
		String id = GCMRegistrar.getRegistrationId(first.activity);
		assertFalse(id.isEmpty());
		assertEquals(id, SaveData.g_GCMRegID);
		first.controller.pause().stop().destroy();

		// Cleared so the assertion below shows that the later start reads the stored id again.
		SaveData.g_GCMRegID = null;
		AppDriver later = new AppDriver().frames(2);
		assertNull("a later start does not register again", shadowOf(later.activity).getNextStartedService());
		assertEquals(id, SaveData.g_GCMRegID);
	}

	@Test
	public void pushedMessageGrantsARandomItemAndSavesIt() throws Exception {
		AppDriver app = new AppDriver().frames(10);
		// The registration is delivered so the app holds an id before the push.
		deliver(shadowOf(app.activity).getNextStartedService());
		Bitmap before = app.screenshot();
		SaveData save = new SaveData(app.activity);
		// A snapshot of which items were owned, used to find the one the push adds.
		boolean[] owned = owned(save);

		push(MESSAGE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app.activity);
		// One unread notice is counted, and its text is stored until the dialog is dismissed.
		assertEquals(1, sp.getInt("gcmcnt", 0));
		assertEquals(MESSAGE, sp.getString("gcmtxt", null));
		NotificationManager nm = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted with R.string.app_name as its id, and its intent opens
		// SensorLoggerActivity.
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(n);
		assertEquals(SensorLoggerActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		AlertDialog notice = nextDialog(app, null);
		assertEquals(MESSAGE, text(notice));
		ok(app, notice);
		app.frames(3);

		// Dismissing the notice resets the count.
		assertEquals(0, sp.getInt("gcmcnt", -1));
		save = new SaveData(app.activity);
		int granted = -1;
		for (int i = 0; i < owned.length; i++) {
			// itemLevelTbl holds triples; entries 1 and 2 of each triple are the kind and the
			// number.
			if (save.chkItemExist(DefAvatar.itemLevelTbl[i * 3 + 1], DefAvatar.itemLevelTbl[i * 3 + 2]) != owned[i]) {
				// A second changed entry fails here, which proves exactly one item is new.
				assertEquals("exactly one new item", -1, granted);
				granted = i;
			}
		}
		assertTrue("an item is granted and saved", granted >= 0);
		int kind = DefAvatar.itemLevelTbl[granted * 3 + 1], num = DefAvatar.itemLevelTbl[granted * 3 + 2];
		assertItemScreen(app, kind, num);

		app.tap(23 + 337, 921 + 60);
		app.frames(2);
		// The pixel matches the screenshot taken before the push, so the item screen has closed.
		assertEquals("the OK returns to the screen", before.getPixel(20, 800), app.screenshot().getPixel(20, 800));
		// No new dialog follows the item screen.
		assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * In another mode (the explanation): nothing left for this level gives dialog 11; the last rare
	 * item is granted, then dialog 10; all owned gives dialog 10.
	 */
	@Test
	public void noItemLeftShowsDialog11OrCompletionDialog10() throws Exception {
		AppDriver app = new AppDriver();
		// The helper returns the mode reached, and 0 is the explanation.
		assertEquals(0, TitleTabTest.startFromTitle(app));
		SaveData save = new SaveData(app.activity);
		// All owned but siki 2 (level 4, above this player's level 0) and cap 9 (the last rare item,
		// held back while anything else is left).
		for (int i = 0; i < DefAvatar.itemLevelTbl.length; i += 3) {
			int kind = DefAvatar.itemLevelTbl[i + 1], num = DefAvatar.itemLevelTbl[i + 2];
			if (!(kind == 0 && num == 2) && !(kind == 4 && num == 9)) {
				save.addItemF(kind, num);
			}
		}

		// The notice dialog shows dialogTitle[13], not the text "-".
		push("-");
		AlertDialog d = nextDialog(app, null);
		assertEquals(DefValue.dialogTitle[13], text(d));
		ok(app, d);
		// Dialog 11 comes next, because the only item left is above the player's level.
		AlertDialog none = nextDialog(app, d);
		assertEquals(DefValue.dialogTitle[11], text(none));
		// Nothing was granted.
		assertFalse(new SaveData(app.activity).chkItemExist(0, 2));
		ok(app, none);

		// Now only cap 9 is left, so the next push grants it.
		save.addItemF(0, 2);
		push(MESSAGE);
		d = nextDialog(app, none);
		ok(app, d);
		app.frames(3);
		assertItemScreen(app, 4, 9);
		app.tap(23 + 337, 921 + 60);
		// The item screen's OK leads to the completion dialog.
		AlertDialog complete = nextDialog(app, d);
		assertEquals(DefValue.dialogTitle[10], text(complete));
		ok(app, complete);

		// With everything owned, the notice is followed directly by dialog 10.
		push(MESSAGE);
		d = nextDialog(app, complete);
		ok(app, d);
		assertEquals(DefValue.dialogTitle[10], text(nextDialog(app, d)));
	}

	/** Hands an intent for GCMIntentService to it as Android does, and waits until it is handled. */
	private static void deliver(Intent intent) throws InterruptedException {
		// Only intents addressed to this service are delivered.
		assertEquals(PKG + ".GCMIntentService", intent.getComponent().getClassName());
		ServiceController<GCMIntentService> sc = Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1);
		// Up to 1500 waits of 10 ms, about 15 s, for stopSelf from the background thread.
		for (int i = 0; i < 1500 && !shadowOf(sc.get()).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		assertTrue("onHandleIntent done", shadowOf(sc.get()).isStoppedBySelf());
		// destroy ends the service as Android does after stopSelf.
		sc.destroy();
	}

	/** A message as the push service sends it. */
	private static void push(String message) throws InterruptedException {
		// The RECEIVE action with a "message" extra, addressed to the service by class name.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(PKG, PKG + ".GCMIntentService")
				.putExtra("message", message));
	}

	private static AlertDialog nextDialog(AppDriver app, AlertDialog previous) {
		// Up to 40 frames; while the latest dialog is still the previous one, no new dialog has
		// appeared.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
			app.frames(1);
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(previous, d);
		assertTrue(d.isShowing());
		return d;
	}

	private static String text(AlertDialog d) {
		return ((TextView) shadowOf(d).getView().findViewById(R.id.tv_dialogTitle)).getText().toString();
	}

	private static void ok(AppDriver app, AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.frames(1);
		assertFalse(d.isShowing());
	}

	private static boolean[] owned(SaveData save) {
		// One flag per triple of itemLevelTbl.
		boolean[] f = new boolean[DefAvatar.itemLevelTbl.length / 3];
		for (int i = 0; i < f.length; i++) {
			f[i] = save.chkItemExist(DefAvatar.itemLevelTbl[i * 3 + 1], DefAvatar.itemLevelTbl[i * 3 + 2]);
		}
		return f;
	}

	/** The item-get screen shows the item's picture at (194,351) and its name at (124,724). */
	private static void assertItemScreen(AppDriver app, int kind, int num) throws Exception {
		String[][] pics = { DefAvatar.itemGetFn_siki, DefAvatar.itemGetFn_maku, DefAvatar.itemGetFn_paja,
				DefAvatar.itemGetFn_goods, DefAvatar.itemGetFn_cap, DefAvatar.itemGetFn_makugoods };
		String[][] names = { DefAvatar.itemNameFn_siki, DefAvatar.itemNameFn_maku, DefAvatar.itemNameFn_paja,
				DefAvatar.itemNameFn_goods, DefAvatar.itemNameFn_cap, DefAvatar.itemNameFn_makugoods };
		Bitmap shot = app.screenshot();
		assertCentre(app, shot, pics[kind][num], 194, 351);
		assertCentre(app, shot, names[kind][num], 124, 724);
	}

	private static void assertCentre(AppDriver app, Bitmap shot, String asset, int x, int y) throws Exception {
		Bitmap art = BitmapFactory.decodeStream(app.activity.getAssets().open(asset));
		// The asset's centre pixel must appear at the centre of where it is drawn; for art 200
		// wide at x 194, x 294 is checked. Hex strings make a failure readable.
		int c = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
		assertEquals(asset, Integer.toHexString(c), Integer.toHexString(shot.getPixel(x + art.getWidth() / 2, y + art.getHeight() / 2)));
	}
}
