// Stand-in for the Facebook Android SDK 3.x used by this app: the states a stand-in Session
// goes through. CREATED_TOKEN_LOADED means a token was found in the app's SharedPreferences.
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
