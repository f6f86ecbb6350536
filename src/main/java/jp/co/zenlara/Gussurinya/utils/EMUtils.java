/*
 * Provides message-post and image-post entry points on SnsUtils; both bodies perform no work when
 * called.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.graphics.Bitmap;

public class EMUtils extends SnsUtils {

	final String TAG = "EMUtils";

	public void messagePost_Start(String p_Message) {
	}

	public void imagePost_Start(String p_Message, Bitmap p_Image) {
	}
}
