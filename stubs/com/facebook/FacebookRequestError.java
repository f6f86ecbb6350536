// Stand-in for the Facebook Android SDK 3.x used by this app: the error a Request to the
// stand-in's in-memory graph answers with. Codes used: 100 bad request (unknown path or album,
// missing field), 190 no open session, 200 publish_actions missing, 506 duplicate status.
package com.facebook;

/**
 * Code and message only; the SDK's adds category and type.
 */
public class FacebookRequestError {
	private final int m_ErrorCode;
	private final String m_ErrorMessage;

	FacebookRequestError(int p_ErrorCode, String p_ErrorMessage) {
		m_ErrorCode = p_ErrorCode;
		m_ErrorMessage = p_ErrorMessage;
	}

	public int getErrorCode() {
		return m_ErrorCode;
	}

	@Override
	public String toString() {
		return "FacebookRequestError(" + m_ErrorCode + ": " + m_ErrorMessage + ")";
	}
}
