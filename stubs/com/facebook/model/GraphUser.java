// Stand-in for the Facebook Android SDK 3.x used by this app: a user of the stand-in's in-memory
// graph, read through GraphObject.cast (getId() reads "id", getName() reads "name").
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
