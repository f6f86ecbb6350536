/*
 * Broadcast receiver whose onReceive is empty, so every intent it gets is ignored.
 */
package jp.co.zenlara.Gussurinya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver implements DefValue {

    @Override
	public void onReceive(Context context, Intent intent) {
    }

}
