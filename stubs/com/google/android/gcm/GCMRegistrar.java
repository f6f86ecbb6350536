/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves, and for
 * the push service behind it. Only what this app calls. The registration id is kept in the app's
 * SharedPreferences; register hands out a new id and delivers it to the app's own
 * GCMIntentService as a registration intent, as the push service does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFS = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	/** Every device running this app can take pushes. */
	public static void checkDevice(Context context) {
	}

	/** The app's manifest declares its GCMIntentService. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" before one exists. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** The push service issues a new id and sends it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}
}
