/*
 * Handles push-messaging callbacks from the GCM client library for the sender GCM_SENDER_ID. On
 * registration, the ID is kept in the static SaveData.g_GCMRegID. Each incoming message bumps a
 * counter in SaveData and stores its "message" text there, then posts a status-bar notification
 * that opens SensorLoggerActivity when tapped. Unregistration and errors are only logged.
 */
package jp.co.zenlara.Gussurinya;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService implements DefValue {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
        super(GCM_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	Log.i(TAG, "onRegisted registrationId:" + registrationId);
    	
    	// The SaveData instance is created before the static field is written and is not kept
    	// afterwards.
    	new SaveData(getApplicationContext());
    	SaveData.g_GCMRegID = registrationId;
    }
  
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	Log.i(TAG, "onUnregistered registrationId:" + registrationId);
    }
  
    @Override
    protected void onError(Context context, String errorId) {
    	Log.e(TAG, "onError errorId:" + errorId);
      }
  
    @Override
    protected void onMessage(Context context, Intent data) {
    	// インテントからメッセージを取り出す
    	String message = data.getStringExtra("message");
	
    	// ●ステータスバー上にお知らせを表示
    	String title = GCM_MESSAGE;
    	SaveData _saveData = new SaveData(getApplicationContext());
    	_saveData.addGcmCnt(1);
    	_saveData.setGcmTxt(message);
    	NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	// This first Notification only supplies the icon and timestamp that the builder below
    	// reads back.
    	Notification notification = new Notification(
    			R.drawable.icon,   // アイコン
    			title,             // ティッカー
    			System.currentTimeMillis());

    	// インテントは遷移先にする
    	Intent intent = new Intent(getApplicationContext(),
								   SensorLoggerActivity.class);
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
	
    	// ステータスバーの詳細を設定
    	notification = new Notification.Builder(getApplicationContext()).setSmallIcon(notification.icon)
    			.setTicker(title).setWhen(notification.when).setContentTitle(title)
    			.setContentText("ぐっすり～ニャ").setContentIntent(contentIntent).build();
	
    	// ステータスバーに表示する
    	notificationManager.notify(R.string.app_name, notification);
    }

}
