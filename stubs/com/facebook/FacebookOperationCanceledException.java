// Stand-in for the Facebook Android SDK 3.x used by this app: the login-cancelled exception type.
// The stand-in never raises it (sign-in always succeeds); it exists for the app's instanceof checks.
package com.facebook;

/**
 * Extends RuntimeException directly; the SDK's extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String p_Message) {
		super(p_Message);
	}
}
