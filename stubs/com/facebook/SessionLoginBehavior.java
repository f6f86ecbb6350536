// Stand-in for the Facebook Android SDK 3.x used by this app: the login behaviour flag. The
// stand-in shows no login UI, so the value is only carried along.
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
