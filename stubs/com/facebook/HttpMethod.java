// Stand-in for the Facebook Android SDK 3.x used by this app: the method of a Request to the
// stand-in's in-memory graph.
package com.facebook;

/**
 * The SDK also has DELETE.
 */
public enum HttpMethod {
	GET,
	POST
}
