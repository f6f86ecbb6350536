/*
 * Runs a sleep-motion logger around a Handler frame loop: each frame redraws MainLoopView, and
 * checkSuiminkirokuStat turns the static kirokuStatus, set via setSuiminKirokuStat, into sensStart
 * or sensStop. While seqMode is SEQ_SENSE, onSensorChanged low-pass filters accelerometer readings
 * onto a 100 ms grid in alarmView's current record. It skips them during an off-hook call or after
 * a screen-off broadcast has cleared sensContinueF. sensStop derives the sleep time, caps it at
 * one day, applies per-device table values and passes the record to MainLoopView. In graph mode
 * goToGraph shows the record in a DrawGraph view and reruns it when a slider is released.
 */
package jp.co.zenlara.Gussurinya;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;
import jp.co.zenlara.Gussurinya.utils.MusicItem;

public class SensorLoggerActivity extends Activity implements SensorEventListener, DefValue {
	
	/**
	 * Assigned in onCreate, so static callers reach the most recently created instance.
	 */
	public static SensorLoggerActivity _this;
	MediaPlayer mp;
	
	// main
	static final int SEQ_STANDBY = 0;
	static final int SEQ_SENSE = 1;
	static final int SEQ_GRAPH = 2;
	/**
	 * Holds SEQ_STANDBY, SEQ_SENSE or SEQ_GRAPH; sensStart, sensStop and the menu buttons switch
	 * it, and the frame loop, sensor callback, pause/resume and touch handling branch on it.
	 */
	private int seqMode = SEQ_STANDBY;	// 状態ステップ
	/**
	 * Passed to the low-pass filter as its sample rate, matching the ten samples per second that
	 * onSensorChanged lets through.
	 */
	static final int kUpdateFrequency = 10;	// ローパスフィルタ
	public static AudioManager audioManager;
	/**
	 * Music-stream volume read by saveVolume in onCreate; setWakeupVolume and resetVolume act only
	 * when it is 0.
	 */
	public static int deviceVolume;
	public AlarmViewController alarmView;
	private SensorManager smanager;
	/**
	 * Set by displaySleepReset and consumed by the next frame, which clears keep-screen-on on the
	 * UI thread.
	 */
	public static boolean displaySleepResetF;
	private Vibrator vib;
	private LinearLayout layTv;
	/**
	 * While false in SEQ_SENSE, the frame loop waits DELAY_MILLIS_LONG instead of DELAY_MILLIS;
	 * onPause, initWork and sensStop set it back to true.
	 */
	public static boolean isWakeupSliderBind;
	
	// 電話状態
	private TelephonyManager mTelephonyManager;
	
	// アニメーションプログレス
	ProgressBar progressBar;
	
	// テキスト表示
	private TextView tvShare;
	
	// 睡眠記録開始時刻
	private long startTimeMillis;
	
	// センシング中断時刻
	public static NSDate sensAbortTimeDate;

	public LowpassFilter filter;
	
	// 連続実行
	private boolean sensContinueF;

	// メインループ
	private MainLoopView mainLoopView;
	/**
	 * Requested recording state, polled each frame by checkSuiminkirokuStat; negative values
	 * cancel without saving.
	 */
	public static int kirokuStatus;
	
	// 受信トリガ時刻
	private long sens_latestTimeMillis;
	public static ConnectivityManager connectManager;
	
	private IntentFilter filterScreenOff;
	private BroadcastReceiver screenOffReceiver;
	
	/**
	 * True only while a call is off-hook; onSensorChanged skips samples then.
	 */
	private boolean telTalkingF;
	
	/**
	 * Graph tuning values; low and high are seeded from debSliderTbl in setDeviceParam and changed
	 * by dragging the graph sliders.
	 */
	public float usr_lowLimit = 0f;
	public float usr_highLimit = 0f;
	public float usr_avgRange = 10.0f;
	public float usr_valueScale = 1.0f;
	
	/**
	 * Frame loop: each message redraws MainLoopView, runs doEveryFrame and posts the next message,
	 * and it stops once isAttached turns false.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isAttached) {
				long reqTime = DELAY_MILLIS;
				if (seqMode == SEQ_SENSE && isWakeupSliderBind == false) {
					reqTime = DELAY_MILLIS_LONG;
				}
				if (mainLoopView != null) {
					mainLoopView.invalidate();
					doEveryFrame();	// 画面更新毎処理

					// Subtracts the time already spent since the view's loopCtrl_nowTime, then
					// clamps to 1..DELAY_MILLIS_LONG; e.g. with a 50 ms budget and 20 ms spent the
					// next frame comes 30 ms later, and with 60 ms spent it comes after 1 ms.
					long d = System.currentTimeMillis() - mainLoopView.loopCtrl_nowTime;
					reqTime -= d;
					if (reqTime < 1) {
						reqTime = 1;	// オーバー
					}
					if (reqTime > DELAY_MILLIS_LONG) {
						reqTime = DELAY_MILLIS_LONG;
					}
				}
				// 次のフレーム
				sendEmptyMessageDelayed(0, reqTime);	// reqTime後に次を呼ぶ
			}
		}
	};
	
	/**
	 * Call-state changes feed phoneCallEvent; registered in onCreate and removed in onDestroy.
	 */
	PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			phoneCallEvent(state, incomingNumber);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SensorLoggerActivity._this = this;
		
		// 内部変数
		initWork();
		
		// 画面全体にレイアウト(setContentViewの前に)
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// タイトルなし
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// センサー登録
		smanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// タッチイベント
		gesDetect = new GestureDetector(this, onGestureListener);
		
		// 通信環境チェック
		connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// メッセージ
		gcmRegist();
		
		// スクリーンOFFのブロードキャスト
		setBroadcastScreenOff();
		
		// 端末ごとのパラメータ設定
		setDeviceParam();
		
		// バイブレーター
		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		// ステージ作成
		mainLoopView = new MainLoopView(getApplication());

		mainLoopView.setParentActivity(this);
		// Must follow requestWindowFeature, which Android rejects once content has been set.
		setContentView(mainLoopView);
		
		// lay_core is layered over mainLoopView; initTvShare and the lookups below find their
		// views in it, so they must come after this.
		View view_core = getLayoutInflater().inflate(R.layout.lay_core, null);
		this.addContentView(view_core, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
		
		// コントロール準備
		initTvShare();
		TextView tv_share = (TextView) this.findViewById(R.id.tv_shareSmall);
		tv_share.setVisibility(View.INVISIBLE);
		TextView tv_song = (TextView) this.findViewById(R.id.tv_songname);
		tv_song.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		mainLoopView.setTv(tvShare);
		mainLoopView.setVib(vib);
		
		//SNSUtils
		m_Sns = new DrewellSendUtils();
		m_Sns.onCreate(this, savedInstanceState);
		
		// 音量ステート
		setupAudioManager();
		// Reads the stream through audioManager, so setupAudioManager has to run first.
		saveVolume();
		
		// 電話コールのチェック
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);//受信監視
		
	}
	
	public void onStart() {
		super.onStart();

		// m_Sns receives the same lifecycle, result and saved-state callbacks as this activity.
		m_Sns.onStart();

	}
	public void onStop() {
		super.onStop();
		m_Sns.onStop();
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		m_Sns.onSaveInstanceState(outState);
	}


	private static DrewellSendUtils m_Sns;
	/**
	 * Static access to the helper created in onCreate; it is null until then.
	 */
	public static DrewellSendUtils SnsUtils() {
		return m_Sns;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		m_Sns.onActivityResult(requestCode, resultCode, data);
		// The settings controller also gets the result when both the main view and the controller
		// exist.
		if (mainLoopView!=null&&mainLoopView.getSettingCtrl()!=null) mainLoopView.getSettingCtrl().onActivityResult(requestCode, resultCode, data);
		
	}

	private void initWork() {
		telTalkingF = false;
		startTimeMillis = 0;
		setSuiminKirokuStat(KIROKU_STAT_STANDBY);

		isWakeupSliderBind = true;
	}
	
	private void setupAudioManager() {
		// 音量キーで音楽の音量を操作
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
		audioManager = (AudioManager)
		getSystemService(Context.AUDIO_SERVICE);
	
	}
	
	/**
	 * Requires audioManager from setupAudioManager.
	 */
	public static void saveVolume() {
		// 現在の音量を保存
		deviceVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static void setWakeupVolume() {
		// 音量0なら最大音量の半分にする
		if (deviceVolume == 0) {
			// For example, a maximum of 15 gives 7 through integer division; flag 0 shows no
			// volume UI.
			int vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol/2, 0);
		}
	}

	public static void resetVolume() {
		if (deviceVolume == 0) {
			// Writes the saved 0 back to the music stream, undoing setWakeupVolume.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, deviceVolume, 0);
		}
	}
	// 更新毎の処理
	private void doEveryFrame() {
		// 画面チェックリセット
		if (displaySleepResetF) {
			// The request from displaySleepReset is applied here on the UI thread, once per frame.
			displaySleepResetF = false;
			setKeepScreenOn(false);
		}
		
		// 睡眠記録チェック
		checkSuiminkirokuStat();
	}
	
	public static void displaySleepReset() {
		displaySleepResetF = true;
	}

	// TV生成
	private void initTvShare() {
		// 無駄なEditTextを非表示
		EditText editText = (EditText) this.findViewById(R.id.editText1);
		editText.setVisibility(View.INVISIBLE);
	
		// The TextView and its layout are created once, but the view is added to layTv on each
		// call.
		if (tvShare==null) {
			tvShare = new TextView(this);
	    	tvShare.setVisibility(View.INVISIBLE);
			tvShare.setTextColor(Color.RED);
			tvShare.setFocusable(false);
		}
		if (layTv==null) {
			layTv = new LinearLayout(this);
        	this.addContentView(layTv, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
		}
		layTv.addView(tvShare);
	}
	
	public void onAccuracyChanged(Sensor arg0, int arg1) {}

	/**
	 * True between window attach and detach; the frame loop stops posting once it is false.
	 */
	private boolean isAttached;
	
	public void onAttachedToWindow() {
		isAttached = true;
		// Starts the frame loop; reattaching starts it again.
		myHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
		super.onAttachedToWindow();
	}

	public void onDetachedFromWindow() {
		isAttached = false;
		super.onDetachedFromWindow();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onPause() {
		super.onPause();

		// Leaving the screen restores default brightness, lets the display sleep and stops
		// recording music while sensing.
		setBrightnessMode(true);

		setKeepScreenOn(false);
		if (seqMode == SEQ_SENSE && mainLoopView!= null && mainLoopView.modeSuiminkirokuCtrl != null) {
			mainLoopView.modeSuiminkirokuCtrl.stopMusic();
		}
		
		isWakeupSliderBind = true;
	}

	protected void onResume() {
		super.onResume();
		
		// Back in SEQ_SENSE: if sensContinueF is still true, no screen-off happened, so the alarm
		// is re-requested. Otherwise the record is flagged aborted, and the next frame's
		// checkSuiminkirokuStat stops and saves it with the abort time.
		if (seqMode == SEQ_SENSE) {
			if (sensContinueF) {
				// 復帰成功
				setKeepScreenOn(true);

				if (mainLoopView!=null && mainLoopView.modeSuiminkirokuCtrl != null) {
					mainLoopView.modeSuiminkirokuCtrl.alarmRequestF = true;
				}
			}
			else {
				// 復帰失敗
				if (mainLoopView != null && mainLoopView.modeSuiminkirokuCtrl != null) {
					mainLoopView.modeSuiminkirokuCtrl.setSuiminAbortFlg();
				}
				
				setSuiminKirokuStat(KIROKU_STAT_ABORT);
			}
		}
		// Reset so that a later pause without a screen-off resumes normally.
		sensContinueF = true;
	}

	// 終了時の処理
	protected void onDestroy() {
		super.onDestroy();
		
		// センサー登録解除
		sensorUnregist();
		
		if (mainLoopView != null) {
			mainLoopView.pergeAll();
			mainLoopView = null;
		}
		
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// The screen-off receiver is unregistered through the same application context it was
		// registered on.
		getApplicationContext().unregisterReceiver(screenOffReceiver);

		gcmUnregist();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Proximity readings adjust brightness in every mode. The rest records accelerometer samples
	 * only while sensing, with alarmView set, no call off-hook and no screen-off since start.
	 */
	public void onSensorChanged(SensorEvent event) {
		// 近接センサをチェックして、Defaultバックライトを設定
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A reading of 0 counts as near and dims the screen to 0.1; anything else restores the
			// default.
			if (event.values[0] == 0) {
				// 近いって
				setBrightnessMode(false);
			}
			else {
				// 遠いって
				setBrightnessMode(true);
			}
		}
		
		if (seqMode != SEQ_SENSE) return;
		
		// 種動記録(XYZシートに記録 最低10Hz 0.1=100ms)
		if (alarmView == null) {
			return;
		}
		if (telTalkingF) {
			return;
		}
		if (sensContinueF == false) {
			return;	// 連続実行していない場合は実行しない
		}
		
		long nowTimeMillis = System.currentTimeMillis();
		int rnum = alarmView.recordManager.currentRecord.getCount();
		// Sample n is accepted only once at least n*100+90 ms have passed since start; e.g. with 5
		// samples stored, the next one needs 590 ms. Tying the grid to the start time keeps about
		// ten samples a second without drift.
		if (nowTimeMillis- startTimeMillis - rnum * 100 < 90) {
			return;	// 時間が経過していない場合は実行しない。
		}
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			// 加速度センサ以外は記録しない
			return;
		}
		sens_latestTimeMillis = nowTimeMillis;

		// ローパスフィルタ作成
		UIAcceleration accel = new UIAcceleration(event.values[0]/9.8f, event.values[1]/9.8f, event.values[2]/9.8f);	// 単位をGに変換
		// Dividing m/s² by 9.8 gives G, so 9.8 on Z becomes 1.0; the filter's smoothed x, y and z
		// are what get stored.
		filter.addAcceleration(accel);
		// 記録する
		boolean over24hF = alarmView.recordManager.currentRecord.addX((float)filter.x, (float)filter.y, (float)filter.z);	// フィルターされたものを記録
		alarmView.recordManager.currentRecord.getCount();
		
		// 24時間超えたら停止
		if (over24hF) {
			// addX returned true because the record passed 24 hours; the next frame sees
			// KIROKU_STAT_STOP and calls sensStop(true).
			setSuiminKirokuStat(KIROKU_STAT_STOP);
		}
	}
	
	// 電話をチェック。
	private void phoneCallEvent(int _state, String _incomingNumber) {
		// Only OFFHOOK pauses recording; ringing and idle both allow it, and any other state
		// leaves the flag as it is.
		switch (_state) {
			case TelephonyManager.CALL_STATE_IDLE:	// RINGING->OFFHOOK->IDLE
				telTalkingF = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:	// 呼び出し中
				telTalkingF = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:	// 呼び出し後
				telTalkingF = true;
				break;
		}
	}
	
	// 画面オフをチェック
	private void setBroadcastScreenOff() {
		// Registered on the application context; a screen-off during SEQ_SENSE marks sensing as
		// broken and notes when it happened.
		filterScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		getApplicationContext().registerReceiver(screenOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ****画面がオフ時を考慮しなければいけない****
				// ****時系列データが分かれている****
				// ****画面がOFFになった場合、即センシング停止****
				if (seqMode == SEQ_SENSE) {
					// 電源OFFでセンシング失敗
					sensContinueF = false;
					// sensStop uses this time instead of the record's stop time to measure sleep.
					sensAbortTimeDate = new NSDate();
				}
			}
		}, filterScreenOff);
	}
	
	// センサー登録
	private void sensorRegist() {
		// センサー登録
		//step1: センサーリストを取得して、利用可能かどうかを確認
		ArrayList<List<Sensor>> sensors = new ArrayList<List<Sensor>>();
        // Accelerometer and proximity lists are queried separately, so a device lacking one type
        // still gets the other.
        sensors.add(smanager.getSensorList(Sensor.TYPE_ACCELEROMETER));

        // 近接センサでバックライト
        sensors.add(smanager.getSensorList(Sensor.TYPE_PROXIMITY));

        //step2: 最初に見つかったセンサーを利用
        for (List<Sensor> sensorList : sensors) {
            // Registers the first sensor of each non-empty list at the fastest rate;
            // mRegisteredSensor keeps only the result of the last registration.
            if(sensorList.size() > 0){
                //リスナーにセンサー情報を登録
                mRegisteredSensor = smanager.registerListener(
                        this,
                        sensorList.get(0),
                        SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
	}
	
	// センサー解除
	private void sensorUnregist() {
		// Removes this listener from every sensor at once, including proximity.
		smanager.unregisterListener(this);
	}
	
	// Displayのスリープを切り替える
	private void setKeepScreenOn(boolean keepOn) {
		if (keepOn) {
	    	// スリープしない
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	// Displayの輝度を切り替える
	private void setBrightnessMode(final boolean _isDefault) {
		// -1 lets the system brightness apply; 0.1 is a dim tenth of full brightness, used when
		// the proximity sensor reads near.
		float b = -1;
		if (_isDefault) {
			b = -1;	// BRIGHTNESS_OVERRIDE_NONE
		}
		else {
			b = 0.1f;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = b;
		getWindow().setAttributes(lp);
	}
	
	private void checkSuiminkirokuStat() {
		// Each status acts only in the matching seqMode, so repeated polling of the same status
		// does nothing after the first transition. A negative status stops without saving, while
		// STOP and ABORT stop with saving.
		if (kirokuStatus<0) {
			// 何もなし
			if (seqMode == SEQ_SENSE) {
				sensStop(false);	// 記録をキャンセル
			}
		}
		else if (kirokuStatus==KIROKU_STAT_START) {
			// 記録開始
			if (seqMode == SEQ_STANDBY) {
				sensStart();
			}
		}
		else if (kirokuStatus==KIROKU_STAT_STOP) {
			// 記録完了
			if (seqMode == SEQ_SENSE) {
				sensStop(true);
			}
		}
		else if (kirokuStatus==KIROKU_STAT_ABORT) {
			// 記録中断
			if (seqMode == SEQ_SENSE) {
				sensStop(true);
			}
		}
	}
	
	public static void setSuiminKirokuStat(int _stat) {
		kirokuStatus = _stat;
	}
	
	// 開始
	private void sensStart() {
		// Switches to sensing, registers sensors, keeps the screen on and starts a fresh record in
		// a new alarmView.
		seqMode = SEQ_SENSE;
	
		sensorRegist();

		setKeepScreenOn(true);	// スリープしない
	
		initMainWork();	// 記録作業を初期化
		alarmView.recordManager.startRecord();
		mainLoopView.setStartDate(alarmView.recordManager.currentRecord.getStartDate());

		// Anchors the onSensorChanged 100 ms grid at the record's own start time.
		startTimeMillis = alarmView.recordManager.currentRecord.getStartDate().currentTimeMillis;
		// Clearing the abort time makes sensStop measure up to the record's stop date unless a new
		// screen-off occurs.
		sensAbortTimeDate = null;

		sensContinueF = true;
	}
	
	// センサー停止
	private void sensStop(boolean _saveF) {
		// Leaves sensing and computes sleepTime. The record is kept only when saving was asked and
		// the time reaches SLEEP_MINIMUM_MILLIS; alarmView is released either way.
		seqMode = SEQ_STANDBY;
		
		sensorUnregist();	// センサー登録解除
		
		alarmView.recordManager.currentRecord.stop();
		long sleepTime;
		// After a screen-off abort, sleep time ends at the abort moment and the stop clock fields
		// are copied from it.
		if (sensAbortTimeDate != null) {
			// 24時間以内だが復帰失敗
			sleepTime = sensAbortTimeDate.currentTimeMillis - alarmView.recordManager.currentRecord.startDate.currentTimeMillis;
			alarmView.recordManager.currentRecord.stopDate.hour = sensAbortTimeDate.hour;
			alarmView.recordManager.currentRecord.stopDate.min = sensAbortTimeDate.min;
			alarmView.recordManager.currentRecord.stopDate.sec = sensAbortTimeDate.sec;
		}
		else {
			sleepTime = alarmView.recordManager.currentRecord.stopDate.currentTimeMillis - alarmView.recordManager.currentRecord.startDate.currentTimeMillis;
		}
		
		// One day is 86,400,000 ms; a longer span is cut to that and the stop clock is set equal
		// to the start clock, e.g. a start of 23:10:05 gives a stop of 23:10:05.
		if (sleepTime > 1000 * 60 * 60 * 24) {
			// 24時間を超える場合は1日とする
			sleepTime = 1000 * 60 * 60 * 24;
			alarmView.recordManager.currentRecord.stopDate.hour = alarmView.recordManager.currentRecord.startDate.hour;
			alarmView.recordManager.currentRecord.stopDate.min = alarmView.recordManager.currentRecord.startDate.min;
			alarmView.recordManager.currentRecord.stopDate.sec = alarmView.recordManager.currentRecord.startDate.sec;
		}
		
		// 90分未満は保存しない
		if (sleepTime >= SLEEP_MINIMUM_MILLIS) {
			
		}
		else _saveF = false;
	
		// 実行
		if (_saveF) {
			// deviceParamTbl holds four values per device code: low, high, range and scale; code 2
			// reads entries 8 to 11.
			int devCode = MyUtil.getDeviceCode();
			// 端末別パラメータ設定
			alarmView.recordManager.currentRecord.setAdjLow(deviceParamTbl[devCode * 4 + 0]);
			alarmView.recordManager.currentRecord.setAdjHigh(deviceParamTbl[devCode * 4 + 1]);
			alarmView.recordManager.currentRecord.setAvgRange(deviceParamTbl[devCode * 4 + 2]);
			alarmView.recordManager.currentRecord.setValueScale(deviceParamTbl[devCode * 4 + 3]);
			alarmView.recordManager.currentRecord.setSleepTime(sleepTime);
			// Results are computed before MainLoopView receives the record for graphing.
			alarmView.handleCalcRecord();
			mainLoopView.addGraphData(alarmView.recordManager.currentRecord);

		}
		
		// The record is deallocated here whether it was saved or not.
		releaseAlarmView();

		isWakeupSliderBind = true;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Back and Menu key-downs are consumed, so the activity does not finish on Back.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	            case KeyEvent.KEYCODE_MENU:
	            	return true;
	        }
	    }

	    return super.dispatchKeyEvent(event);
	}
	
	private GestureDetector gesDetect;
	
	// ジェスチャーをメインループへ渡す
	private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Gestures are only forwarded: each callback hands its values to mainLoopView and returns
		// the default result.
		@Override
		public boolean onDown(MotionEvent e) {
			mainLoopView.setTouchDownValue(e.getX(), e.getY());
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mainLoopView.setFlingValue(velocityX, velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mainLoopView.addScrollValue(distanceX, distanceY);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};
	
	// 睡眠記録ボタン
	public void onBtnClick_main_menu_btn_a(View v) {
		// Prepares a fresh record, enters SEQ_SENSE and replaces the content with the progress
		// layout.
		initMainWork();	// 記録作業を初期化
		alarmView.recordManager.startRecord();
		
		seqMode = SEQ_SENSE;
		setContentView(R.layout.record_progress);
		
		Calendar now = Calendar.getInstance();
		TextView textView = (TextView)findViewById(R.id.record_progress_time);
		
		// Shows the current clock as HH:MM, e.g. 7:05 becomes 07:05.
		String str = String.format("開始時間 %02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		textView.setText(str);
	}

	// グラフ表示
	public void onBtnClick_main_menu_btn_b(View v) {
		// Resets the work objects before entering graph mode.
		initMainWork();
		selectFileList();
		seqMode = SEQ_GRAPH;
	}
	
	public void onBtnClick_record_progress_btn(View v) {
    	seqMode = SEQ_STANDBY;
		// Stops the current record and returns to the main menu in standby.
		alarmView.recordManager.currentRecord.stop();

		long l = alarmView.recordManager.currentRecord.stopDate.currentTimeMillis - alarmView.recordManager.currentRecord.startDate.currentTimeMillis;

    	setContentView(R.layout.main_memu);
	}
	
	// グラフ上のタッチイベント
	public boolean onTouchEvent(MotionEvent event) {
		// In graph mode, down, move and up events drag whichever sliders the touch point hits.
		// Only an up on a slider triggers goToGraph with the new value; other events just redraw.
		if (seqMode == SEQ_GRAPH) {
			// スライダーをドラッグしたとき、グラフを再描画
			boolean chgf = false;
			boolean goF = false;
			boolean upF = false;
			// Offsets are zero, so touch coordinates are used as given.
			float ox = 0;
	    	float oy = 0;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				chgf = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				chgf = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				chgf = true;
				upF = true;
			}
			if (chgf) {
				if (dg.slider[0] != null && dg.slider[0].isTouch(event.getX()+ox, event.getY()+oy)) {
					dg.slider[0].setX(event.getX()+ox);
					if (upF) goF = true;
					usr_lowLimit = dg.slider[0].getRVal();
				}
				if (dg.slider[1] != null && dg.slider[1].isTouch(event.getX()+ox, event.getY()+oy)) {
					dg.slider[1].setX(event.getX()+ox);
					if (upF) goF = true;
					usr_highLimit = dg.slider[1].getRVal();
				}
				if (dg.slider[2] != null && dg.slider[2].isTouch(event.getX()+ox, event.getY()+oy)) {
					dg.slider[2].setX(event.getX()+ox);
					if (upF) goF = true;
					usr_avgRange = dg.slider[2].getRVal();
				}
				if (dg.slider[3] != null && dg.slider[3].isTouch(event.getX()+ox, event.getY()+oy)) {
					dg.slider[3].setX(event.getX()+ox);
					if (upF) goF = true;
					usr_valueScale = dg.slider[3].getRVal();
				}
			}
			if (goF) {
				// 再解析
				initMainWork();	// 記録作業を初期化
				goToGraph();
			}
			else {
				// 再描画
				dg.invalidate();
			}
			// Closeの判定
			float dx = dg.getWidth() / 2 - event.getX();
			float dy = dg.getHeight() / 2 - event.getY();
			// A touch within 75 px of the graph centre (squared distance below 5625) closes the
			// graph and shows the main menu; e.g. 60 px right and 40 px down gives 5200 and closes
			// it.
			if (dx * dx + dy * dy < 75*75) {
				// キャンセル
		    	setContentView(R.layout.main_memu);
			}
		}
		// Every touch, in any mode, also reaches mainLoopView and the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mainLoopView.setTouchValue(event.getX(), event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mainLoopView.setTouchUpValue(event.getX(), event.getY());
		}
		gesDetect.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private void initMainWork() {
		// Releases any previous record, then creates a new alarmView and filter; dg is dropped
		// until goToGraph builds a new one.
		releaseAlarmView();
		
		filter = null;
		dg = null;
		sens_latestTimeMillis = 0;
		
		alarmView = new AlarmViewController();
		filter = new LowpassFilter();
		filter.initWithSampleRate(kUpdateFrequency, 5.0);
	}

	private void releaseAlarmView() {
		// 今のやつ破棄
		if (alarmView != null&&alarmView.recordManager!=null && alarmView.recordManager.currentRecord != null) {
			alarmView.recordManager.currentRecord.dealloc();
			alarmView.recordManager = null;
		}
		alarmView = null;
	}

	private void setSensDataFromSD() {
	}

	private DrawGraph dg;
	private boolean mRegisteredSensor = false;
	
	/**
	 * Needs alarmView from initMainWork, and FileListClickListener sets graphFname first. Sliders
	 * are rebuilt from the usr_ values, which are also pushed into the record before its data goes
	 * to the view.
	 */
	final void goToGraph() {
		dg = new DrawGraph(getApplication());
		setContentView(dg);
		
		alarmView.recordManager.startRecord();
		
		// スライダー
		int devCode = MyUtil.getDeviceCode();

		// debSliderTbl holds six values per device code; entries 2-3 bound the LOW slider and 4-5
		// the HIGH slider, e.g. code 1 uses entries 8-9 and 10-11.
		dg.createSlider(0, "LOW", SLIDER_X0, SLIDER_Y0, SLIDER_LEN, SLIDER_RANGE,
				debSliderTbl[devCode * 6 + 2],
				debSliderTbl[devCode * 6 + 3], usr_lowLimit);
		dg.createSlider(1, "HIGH", SLIDER_X1, SLIDER_Y1, SLIDER_LEN, SLIDER_RANGE,
				debSliderTbl[devCode * 6 + 4],
				debSliderTbl[devCode * 6 + 5], usr_highLimit);
		dg.createSlider(2, "RANGE", SLIDER_X2, SLIDER_Y2, SLIDER_LEN, SLIDER_RANGE, SLIDER_MIN_R, SLIDER_MAX_R, usr_avgRange);
		dg.createSlider(3, "SCALE", SLIDER_X3, SLIDER_Y3, SLIDER_LEN, SLIDER_RANGE, SLIDER_MIN_S, SLIDER_MAX_S, usr_valueScale);

		alarmView.recordManager.currentRecord.setAdjLow(usr_lowLimit);
		alarmView.recordManager.currentRecord.setAdjHigh(usr_highLimit);
		alarmView.recordManager.currentRecord.setAvgRange(usr_avgRange);
		alarmView.recordManager.currentRecord.setValueScale(usr_valueScale);
		dg.setSleepTime(alarmView.recordManager.currentRecord.getSleepTime());

		dg.setGraphData(alarmView.recordManager.currentRecord.graphData);
		dg.setRecordNum(alarmView.recordManager.currentRecord.getRecNum());
		dg.setFname(graphFname);
		dg.redraw();
	}
	
	public String graphFname;
	private void selectFileList() {
	}

	private void setDeviceParam() {
		// Entries 0 and 1 of the device's six-value row seed the low and high limits, e.g. code 1
		// reads entries 6 and 7.
		int devCode = MyUtil.getDeviceCode();
		usr_lowLimit = debSliderTbl[devCode * 6 + 0];
		usr_highLimit = debSliderTbl[devCode * 6 + 1];
	}
	
    // メッセージ用受信
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("message");
        }
    };
    
    // メッセージ準備
    private void gcmRegist() {
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);
        // Make sure the manifest was properly set - comment out this line
        // while developing the app, then uncomment it when it's ready.
        GCMRegistrar.checkManifest(this);
        // This receiver is registered on the activity and removed in gcmUnregist from onDestroy.
        registerReceiver(mHandleMessageReceiver, new IntentFilter("jp.co.zenlara.Gussurinya.DISPLAY_MESSAGE"));
        String regId = GCMRegistrar.getRegistrationId(this);
        // An empty registration id means the device is not registered yet, so registration starts;
        // otherwise the id is stored in SaveData.
        if (regId.equals("")) {
            // Automatically registers application on startup.
            GCMRegistrar.register(this, GCM_SENDER_ID);
        } else {
            // Device is already registered on GCM.
            SaveData.g_GCMRegID = regId;
        }
    }

    private void gcmUnregist() {
        unregisterReceiver(mHandleMessageReceiver);
    }

    // 音楽再生
    public void MusicPlay(long AlbumId ,boolean albumartFlg ){
		// Resolves a content path for the album id and plays it through the string overload.
		MusicPlay(MusicItem.ContentPathGet(AlbumId, albumartFlg));
    }
    
    public void MusicPlay(String strMusicPath){
		 // Any current player is stopped and released first, so only one plays at a time.
		 MusicStop();
		 if(strMusicPath != null){
			 Uri uri = Uri.parse(strMusicPath);
			 try {
				 mp = MediaPlayer.create(this, uri);
				 // MediaPlayer.create returns null when the source cannot be opened, and playback
				 // then does not start; otherwise it loops until MusicStop.
				 if (mp != null) {
					 mp.setLooping(true);
					 mp.start();
				 }
				 
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
    }
    
    public void MusicStop(){
		if (mp != null){
			try{
				mp.stop();
			}
			catch(Exception e){}
			finally{
				// Release runs even if stop throws, and mp is cleared so that a second MusicStop
				// does nothing.
				mp.release();
				mp = null;
			}
		}
	}
}
