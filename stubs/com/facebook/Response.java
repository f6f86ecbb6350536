// Stand-in for the Facebook Android SDK 3.x used by this app: the answer of the stand-in's
// in-memory graph to a Request, either a GraphObject or a FacebookRequestError.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject m_GraphObject;
	private final FacebookRequestError m_Error;

	Response(GraphObject p_GraphObject, FacebookRequestError p_Error) {
		m_GraphObject = p_GraphObject;
		m_Error = p_Error;
	}

	/** The answer, or null when the request failed. */
	public GraphObject getGraphObject() {
		return m_GraphObject;
	}

	/** The error, or null when the request succeeded. */
	public FacebookRequestError getError() {
		return m_Error;
	}
}
