// Stand-in for the Facebook Android SDK 3.x used by this app. There is no login UI and no
// network: opening a session grants the asked-for permissions at once (as if the user agreed) and
// reports OPENING then OPENED to the callbacks on the main thread. The token and its permissions
// are kept in the app's SharedPreferences, so a session built after a restart starts as
// CREATED_TOKEN_LOADED; closeAndClearTokenInformation clears them and reports CLOSED, or, as the
// SDK does for a session never opened (an aborted login), CLOSED_LOGIN_FAILED with an exception.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private final Context m_Context;

		public Builder(Context p_Context) {
			m_Context = p_Context;
		}

		/** Ignored: the stand-in talks to no app on any server. */
		public Builder setApplicationId(String p_ApplicationId) {
			return this;
		}

		public Session build() {
			return new Session(m_Context);
		}
	}

	public static final class OpenRequest {
		private StatusCallback m_Callback;
		private List<String> m_Permissions = Collections.emptyList();

		public OpenRequest(Activity p_Activity) {
		}

		public OpenRequest setCallback(StatusCallback p_Callback) {
			m_Callback = p_Callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> p_Permissions) {
			m_Permissions = (p_Permissions == null) ? Collections.<String>emptyList() : p_Permissions;
			return this;
		}

		/** Ignored: the stand-in shows no login UI either way. */
		public OpenRequest setLoginBehavior(SessionLoginBehavior p_LoginBehavior) {
			return this;
		}
	}

	private static final String PREFS_NAME = "com.facebook.stub.Session";
	private static final String PREF_TOKEN = "token";
	private static final String PREF_PERMISSIONS = "permissions";
	private static final String KEY_STATE = "com.facebook.stub.Session.state";
	private static final String KEY_PERMISSIONS = "com.facebook.stub.Session.permissions";

	private static volatile Session s_ActiveSession;
	private static Handler s_MainHandler;

	private final Context m_Context;
	private final List<StatusCallback> m_Callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private volatile SessionState m_State = SessionState.CREATED;
	private volatile List<String> m_Permissions = Collections.emptyList();

	private Session(Context p_Context) {
		m_Context = (p_Context == null) ? null : p_Context.getApplicationContext();
		SharedPreferences prefs = prefs();
		if (prefs != null && prefs.getString(PREF_TOKEN, null) != null) {
			m_State = SessionState.CREATED_TOKEN_LOADED;
			m_Permissions = split(prefs.getString(PREF_PERMISSIONS, ""));
		}
	}

	public static Session getActiveSession() {
		return s_ActiveSession;
	}

	/** Only replaces the active session; the previous one is left as it is. */
	public static void setActiveSession(Session p_Session) {
		s_ActiveSession = p_Session;
	}

	/**
	 * Builds a new session and makes it active. It is opened (with the cached permissions) when a
	 * token is cached or allowLoginUI is true.
	 */
	public static Session openActiveSession(Activity p_Activity, boolean p_AllowLoginUI,
			StatusCallback p_Callback, SessionLoginBehavior p_LoginBehavior) {
		Session session = new Builder(p_Activity).build();
		setActiveSession(session);
		if (p_AllowLoginUI || session.m_State == SessionState.CREATED_TOKEN_LOADED) {
			session.open(new OpenRequest(p_Activity).setCallback(p_Callback)
					.setLoginBehavior(p_LoginBehavior));
		}
		return session;
	}

	public static void saveSession(Session p_Session, Bundle p_Bundle) {
		if (p_Session == null || p_Bundle == null) {
			return;
		}
		p_Bundle.putString(KEY_STATE, p_Session.m_State.name());
		p_Bundle.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(p_Session.m_Permissions));
	}

	/**
	 * The session saved by saveSession, in the state it was saved in, or null if the bundle holds
	 * none. p_TokenCache is ignored: the token always lives in the app's SharedPreferences.
	 */
	public static Session restoreSession(Context p_Context, Object p_TokenCache,
			StatusCallback p_Callback, Bundle p_Bundle) {
		if (p_Bundle == null || p_Bundle.getString(KEY_STATE) == null) {
			return null;
		}
		Session session = new Session(p_Context);
		session.m_State = SessionState.valueOf(p_Bundle.getString(KEY_STATE));
		List<String> permissions = p_Bundle.getStringArrayList(KEY_PERMISSIONS);
		if (permissions != null) {
			session.m_Permissions = Collections.unmodifiableList(new ArrayList<String>(permissions));
		}
		session.addCallback(p_Callback);
		return session;
	}

	public void openForRead(OpenRequest p_Request) {
		open(p_Request);
	}

	public void openForPublish(OpenRequest p_Request) {
		open(p_Request);
	}

	/** The stand-in's login never leaves the app, so there is nothing to finish here. */
	public boolean onActivityResult(Activity p_Activity, int p_RequestCode, int p_ResultCode,
			Intent p_Data) {
		return false;
	}

	public SessionState getState() {
		return m_State;
	}

	public boolean isOpened() {
		SessionState state = m_State;
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return m_State.isClosed();
	}

	public List<String> getPermissions() {
		return m_Permissions;
	}

	public void addCallback(StatusCallback p_Callback) {
		if (p_Callback != null && !m_Callbacks.contains(p_Callback)) {
			m_Callbacks.add(p_Callback);
		}
	}

	public void removeCallback(StatusCallback p_Callback) {
		m_Callbacks.remove(p_Callback);
	}

	public void closeAndClearTokenInformation() {
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
		m_Permissions = Collections.emptyList();
		if (!m_State.isClosed()) {
			m_State = (m_State == SessionState.CREATED) ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED;
			report(m_State);
		}
	}

	/**
	 * A session opens once. It gets the permissions it already had from the cached token plus
	 * the ones asked for, is OPENED at once, and the token is saved.
	 */
	private void open(OpenRequest p_Request) {
		if (m_State != SessionState.CREATED && m_State != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException(
					"Session stand-in: cannot open a session in state " + m_State);
		}
		LinkedHashSet<String> permissions = new LinkedHashSet<String>(m_Permissions);
		if (p_Request != null) {
			addCallback(p_Request.m_Callback);
			permissions.addAll(p_Request.m_Permissions);
		}
		m_Permissions = Collections.unmodifiableList(new ArrayList<String>(permissions));
		m_State = SessionState.OPENED;

		SharedPreferences prefs = prefs();
		if (prefs != null) {
			String token = prefs.getString(PREF_TOKEN, null);
			if (token == null) {
				token = "stub-token-" + System.currentTimeMillis();
			}
			prefs.edit().putString(PREF_TOKEN, token)
					.putString(PREF_PERMISSIONS, TextUtils.join(",", m_Permissions)).commit();
		}
		report(SessionState.OPENING);
		report(SessionState.OPENED);
	}

	/** Calls the callbacks registered when the report runs, on the main thread. */
	private void report(final SessionState p_State) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : m_Callbacks) {
					callback.call(Session.this, p_State, (p_State == SessionState.CLOSED_LOGIN_FAILED)
							? new RuntimeException("Log in attempt aborted.") : null);
				}
			}
		});
	}

	static synchronized void postToMain(Runnable p_Runnable) {
		if (s_MainHandler == null) {
			s_MainHandler = new Handler(Looper.getMainLooper());
		}
		s_MainHandler.post(p_Runnable);
	}

	private SharedPreferences prefs() {
		return (m_Context == null) ? null
				: m_Context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static List<String> split(String p_Joined) {
		if (p_Joined == null || p_Joined.length() == 0) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(Arrays.asList(p_Joined.split(",")));
	}
}
