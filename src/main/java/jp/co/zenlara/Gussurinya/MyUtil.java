/*
 * Static helpers for an Android app, grouped around a few jobs: per-pixel bitmap alpha and
 * brightness edits, fade, move and scale helpers for views placed on a fixed-size virtual canvas,
 * external-storage checks and cleanup, a modal yes/no dialog, mail sharing of a JPEG, and JSON
 * posts to a server. Much of the shared state is in public static fields that other code polls
 * rather than callbacks. `createDialog` sets `dialogStat` to busy until a button closes it, with
 * the choice left in `dialogAns`. `termAsync` raises `termBusy` while a post runs and leaves the
 * reply in `termResult`. `sendEMail` records `capFileSendTimeMillis` so that `deleteSDFile`
 * removes the shared files only after a five-minute delay.
 */
package jp.co.zenlara.Gussurinya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyUtil implements DefValue {
    /**
     * Busy while a dialog from createDialog is on screen; a button handler sets it back to closed,
     * which callers poll for.
     */
    public static int dialogStat = DIALOG_STAT_CLOSE;
    public static int dialogAns = DIALOG_ANS_NULL;
    public static boolean termBusy;
	public static String termResult;
	public static String textAreaStr;
	/**
	 * Time the capture file was handed to the mail chooser; -1 means cleanup already ran. The
	 * initial 0 lets the first deleteSDFile call delete at once.
	 */
	public static long  capFileSendTimeMillis = 0;
	public void MyUtil() {
		
	}

	/**
	 * Returns null when the name is null or the asset can't be opened, so callers must check the
	 * result.
	 */
	public static Bitmap LoadAssetsBitmap(Context _con, String _fname) {
		AssetManager am = null;
		Bitmap tmp = null;
		
		if (_fname != null) {
			try {
				am  = _con.getResources().getAssets();
				InputStream strmPng  = am.open(_fname);
				tmp = BitmapFactory.decodeStream(strmPng);
				strmPng.close();
			} catch (IOException e) {
				tmp = null;
			}
			
		}
		return tmp;
	}

	/**
	 * Wraps AssetAccess.getStrTbl, turning any exception into a null result.
	 */
	public ArrayList<String> LoadAssetsText(Context _con, String _fname) {
		ArrayList<String> tmpTxt = null;
		
		if (_fname != null) {
			try {
				tmpTxt = AssetAccess.getStrTbl(_con, _fname);
			} catch (Exception e) {
				tmpTxt = null;
			}
		}
		return tmpTxt;
	}
	static final int TEXTAREA_STAT_CLOSE = 0;
	static final int TEXTAREA_STAT_OPEN = 1;
	static final int TEXTAREA_STAT_INPUT = 2;
	public static int textAreaStat = TEXTAREA_STAT_CLOSE;
	
	/**
	 * Caps each pixel's alpha at the given value and leaves colour unchanged: with a cap of 128, a
	 * pixel at alpha 200 becomes 128 and one at 50 stays 50. Always returns a new ARGB_8888
	 * bitmap; the source is recycled only when the flag is set.
	 */
	public static Bitmap changeBitmapAlpha(Bitmap pic, int alpha, boolean pargeOrgF) {
		Bitmap tmp = null;
		tmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Config.ARGB_8888);
		
		int w = pic.getWidth();
		int h = pic.getHeight();
		int curAlpha;
	
		int[] data = new int[w * h];
		pic.getPixels(data, 0, w, 0, 0, w, h);
		
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// An unsigned shift is needed so an alpha of 0x80 or more doesn't come out
				// negative.
				curAlpha = (data[y * w + x] >>> 24);
				curAlpha = (alpha < curAlpha ? alpha : curAlpha);
				// The masked colour has a zero top byte, so XOR here works as OR.
				data[y * w + x] = (curAlpha << 24) ^ (0x00FFFFFF & data[y * w + x]);
			}
		}
		
		tmp.setPixels(data, 0, w, 0, 0, w, h);
		if (pargeOrgF) pic.recycle();
	    return tmp;
	}
	/**
	 * Lowers every pixel's alpha by decVal, clamping at zero: alpha 30 minus 50 gives 0.
	 */
	public static Bitmap changeBitmapAlphaDec(Bitmap pic, int decVal, boolean pargeOrgF) {
		Bitmap tmp = null;
		tmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Config.ARGB_8888);
		
		int w = pic.getWidth();
		int h = pic.getHeight();
		int curAlpha;
	
		int[] data = new int[w * h];
		pic.getPixels(data, 0, w, 0, 0, w, h);
		
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				curAlpha = (data[y * w + x] >>> 24) - decVal;
				curAlpha = curAlpha < 0 ? 0 : curAlpha;
				data[y * w + x] = (curAlpha << 24) ^ (0x00FFFFFF & data[y * w + x]);
			}
		}
		
		tmp.setPixels(data, 0, w, 0, 0, w, h);
		if (pargeOrgF) pic.recycle();
	    return tmp;
	}
	
	/**
	 * Halves red, green and blue while keeping alpha.
	 */
	public static Bitmap changeBitmapBrightnessHalf(Bitmap pic, boolean pargeOrgF) {
		Bitmap tmp = null;
		tmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Config.ARGB_8888);
		
		int w = pic.getWidth();
		int h = pic.getHeight();
	
		int a, r, g, b;
		
		int[] data = new int[w * h];
		pic.getPixels(data, 0, w, 0, 0, w, h);
		
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				a = (data[y * w + x] & 0xFF000000);
				// Shifting a masked channel right spills its low bit into the next field down: red
				// 0xFF gives 0x7F8000, and the mask below brings it back to 0x7F0000.
				r = ((data[y * w + x] & 0x00FF0000) >>> 1);
				g = ((data[y * w + x] & 0x0000FF00) >>> 1);
				b = ((data[y * w + x] & 0x000000FF) >>> 1);
				r &= 0x00FF0000;
				g &= 0x0000FF00;
				b &= 0x000000FF;
				data[y * w + x] = a ^ ((0x00 << 24) | r | g | b);
			}
		}
		
		tmp.setPixels(data, 0, w, 0, 0, w, h);
		if (pargeOrgF) pic.recycle();
	    return tmp;
	}

	/**
	 * Subtracts decVal from each colour channel, clamped at zero, keeping alpha: red 0x10 minus
	 * 0x20 becomes 0. Negative decVal brightens, but nothing clamps the top, so a result over 255
	 * would spill into the next channel.
	 */
	public static Bitmap changeBitmapBrightness(Bitmap pic, int decVal, boolean pargeOrgF) {
		Bitmap tmp = null;
		tmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Config.ARGB_8888);
		
		int w = pic.getWidth();
		int h = pic.getHeight();
		
		int a, r, g, b;
		
		int[] data = new int[w * h];
		pic.getPixels(data, 0, w, 0, 0, w, h);
		
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				a = data[y * w + x] & 0xFF000000;
				r = (data[y * w + x] & 0x00FF0000);
				g = (data[y * w + x] & 0x0000FF00);
				b = (data[y * w + x] & 0x000000FF);
				r = (r >>> 16) - decVal; r = r < 0 ? 0 : r; r <<= 16;
				g = (g >>> 8)  - decVal; g = g < 0 ? 0 : g; g <<= 8;
				b = (b)        - decVal; b = b < 0 ? 0 : b;
				data[y * w + x] = a | r | g | b;
			}
		}
		
		tmp.setPixels(data, 0, w, 0, 0, w, h);
		if (pargeOrgF) pic.recycle();
	    return tmp;
	}
	
	/**
	 * The first model-name substring that matches wins, checked in this order; no match gives
	 * MY_CODE_UNKNOWN.
	 */
	public static int getDeviceCode() {
		int ret = 0;
		String deviceModel = Build.MODEL;
		ret = (deviceModel.indexOf(CODE_STR_GALAXY_S3) >= 0 ? MY_CODE_GALAXY_S3 :
               deviceModel.indexOf(CODE_STR_XP_GX) >= 0 ? MY_CODE_XP_GX :
               deviceModel.indexOf(CODE_STR_XP_SX) >= 0 ? MY_CODE_XP_SX :
               deviceModel.indexOf(CODE_STR_AQUOS_ZETA) >= 0 ? MY_CODE_AQUOS_ZETA :
               deviceModel.indexOf(CODE_STR_ARROWS)  >= 0 ? MY_CODE_ARROWS : 
               deviceModel.indexOf(CODE_STR_HTCJ_BUTTERFLY)  >= 0 ? MY_CODE_HTCJ_BUTTERFLY :
               deviceModel.indexOf(CODE_STR_EVO_3D)>= 0 ? MY_CODE_EVO_3D : MY_CODE_UNKNOWN );
		return ret;
	}
	
	/**
	 * Creates the SensDat folder on mounted external storage if needed. When fileChkF is set,
	 * success also requires at least one entry in that folder; each failure shows a toast and
	 * returns false.
	 */
	public static boolean checkDataDir(boolean fileChkF, Context _con) {
		boolean retStat = false;

		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(_con, "SDカードがありません", Toast.LENGTH_LONG).show();
		} else {
			File saveDir = new File(Environment.getExternalStorageDirectory(), "/SensDat");
			if (!saveDir.exists()) saveDir.mkdir();
			
			if (fileChkF) {
    			String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SensDat";
    			File dir = new File(dataDir);
    			File[] files = dir.listFiles();
    			if (files == null || files.length == 0) {
    				Toast.makeText(_con, "SDにデータがありません", Toast.LENGTH_LONG).show();
    			} else {
    				retStat = true;
    			}
			} else {
				retStat = true;
			}
		}
		return retStat;
	}
	
	public static void drawHeap(Canvas cv) {
	}
	/**
	 * One frame of fling scrolling. The array holds both the position and velocity and is updated
	 * in place. For example, velocity 100 moves the position by 2 and drops the velocity to 80.
	 */
	public static void scrollCtrl(float _touchData[], float _scrollMaxY) {
		float vy  = _touchData[TOUCH_FLING_Y];
		float sy  = _touchData[TOUCH_SCROLL_Y];
		
		// A speed of 1 or less counts as stopped, so the fling ends instead of decaying forever.
		if (vy < -1 || vy > 1) {
			sy -= vy / 50.0f;
			vy -= vy * 0.20;
		} else {
			vy = 0;
		}
		
		// Elastic pull-back past the top: a position of -40 becomes -30 this frame.
		if (sy < 0) sy -= sy/4.0f;
		float dY = sy - _scrollMaxY;
		// Past the bottom, half the overshoot is removed each frame: max 1000, position 1100 gives
		// 1050.
		if (sy > _scrollMaxY) sy -= dY/2.0f;
			
		_touchData[TOUCH_SCROLL_Y] = sy;
		_touchData[TOUCH_FLING_Y] = vy;
	}
	
	public static void clearCanvas(Canvas _bufCanvas) {
		// CLEAR mode wipes every pixel to transparent whatever colour is passed.
		_bufCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
	}
	

    /**
     * Fade-out alpha for frame _fCount, clamped to 0..255: frame 10 with _grad 18 gives 170.
     */
    public static int getAlpha_FO(int _fCount, int _grad) {
    	int a = _fCount * (_grad - 1);
        a = (a > 255 ? 255 : a);
        a = (a < 0 ? 0 : a);
        return a;
    }
	
    /**
     * Mirror of getAlpha_FO: the same frame 10, _grad 18 gives 255 - 170 = 85.
     */
    public static int getAlpha_FI(int _fCount, int _grad) {
        int tmpVal = (_grad - 1);
        int a = 255 - (tmpVal * _fCount);
        a = (a > 255 ? 255 : a);
        a = (a < 0 ? 0 : a);
        return a;
    }
    /**
     * Takes a 0..255 alpha, and hides the view at 0 so it stops drawing.
     */
    public static void setFadeIv_visible(ImageView _iv, int alpha) {
        _iv.setAlpha(alpha);
    	_iv.setVisibility( alpha == 0 ? View.INVISIBLE : View.VISIBLE);	
    }
    public static void setFadeIv(ImageView _iv, int alpha) {
        _iv.setAlpha(alpha);
    	_iv.setVisibility( alpha == 0 ? View.INVISIBLE : View.VISIBLE);	
    }
    
    
    public static void setFadeTv(TextView _tv, int alpha) {
    	// TextView alpha takes 0..1, so 255 maps to 1.0.
    	float fval = (float)alpha / 255.0f;
		_tv.setAlpha(fval);
    }

    public static void setFadeEt(EditText _et, int alpha) {
    	float fval = (float)alpha / 255.0f;
		_et.setAlpha(fval);
    }

    /**
     * Maps a position in canvas units to a translation. When 0 < _dr < 1, the position is divided
     * by _dr and a centring offset of CV_SIZE*(1/_dr - 1)/2 is added. Other ratios, 1 and above
     * included, pass the position through unchanged. For example, _dr 0.5 and x 100 gives 200 +
     * CV_SIZE_X/2.
     */
    public static void setTransIv(ImageView _iv, float _dr, float _x, float _y) {
    	float tmpX, tmpY, ofsX, ofsY;
    	
    	if (_dr > 0 && _dr < 1) {
    		tmpX = _x / _dr;
    		tmpY = _y / _dr;
    		ofsX = (CV_SIZE_X / _dr - CV_SIZE_X) / 2.0f;
    		ofsY = (CV_SIZE_Y / _dr - CV_SIZE_Y) / 2.0f;
    	} else {
    		tmpX = _x;
    		tmpY = _y;
    		ofsX = 0;
    		ofsY = 0;
    	}
       	_iv.setTranslationX(tmpX + ofsX);
       	_iv.setTranslationY(tmpY + ofsY);
    }

    public static void setTransXIv(ImageView _iv, float _dr, float _x) {
    	float tmpX, ofsX;
    	
    	if (_dr > 0 && _dr < 1) {
    		tmpX = _x / _dr;
    		ofsX = (CV_SIZE_X / _dr - CV_SIZE_X) / 2.0f;
    	} else {
    		tmpX = _x;
    		ofsX = 0;
    	}
       	_iv.setTranslationX(tmpX + ofsX);
    }

    public static void setTransYIv(ImageView _iv, float _dr, float _y) {
    	float tmpY, ofsY;
    	
    	if (_dr > 0 && _dr < 1) {
    		tmpY = _y / _dr;
    		ofsY = (CV_SIZE_Y / _dr - CV_SIZE_Y) / 2.0f;
    	} else {
    		tmpY = _y;
    		ofsY = 0;
    	}
       	_iv.setTranslationY(tmpY + ofsY);
    }
    
    
    /**
     * Scale factors get the same division by _dr as the translations; a _dr outside 0..1 leaves
     * them as given.
     */
    public static void setScaleIv(ImageView _iv, float _dr, float _x, float _y) {
    	float scX, scY;
    	if (_dr > 0 && _dr < 1) {
    		scX = _x / _dr;
    		scY = _y / _dr;
    	} else {
    		scX = _x;
    		scY = _y;
    	}
       	_iv.setScaleX(scX);
       	_iv.setScaleY(scY);
    }
    
	public static float getFontAscent(Paint _pt) {
		// Ascent is negative on Android, measured up from the baseline.
		FontMetrics fm = _pt.getFontMetrics();
		return fm.ascent;
	}
	
	/**
	 * Hours before 4 are shown past midnight: 2 and 5 give "26:05", while 4 and 5 give "4:05".
	 */
	public static String createTimeStr(int _h, int _m) {
		int tmpH = (_h < 4 ? _h + 24 : _h);
		
		return String.format("%d:%02d", tmpH, _m);
		   
	}
	
	/**
	 * Shows a non-cancelable dialog whose title, button labels, alignment and button count come
	 * from tables indexed by type. Callers poll dialogStat until it is no longer busy, then read
	 * dialogAns.
	 */
	public static void createDialog(Context _con, 
			                        Activity _parent,
			                        int type
			                        ) {
		dialogStat = DIALOG_STAT_BUSY;
		// The answer is reset, so a reading taken while busy never shows a previous dialog's
		// choice.
		dialogAns  = DIALOG_ANS_NULL;
	
		
		final View v_dialogTitle =  LayoutInflater.from(_con).inflate(R.layout.dialogtext ,null);
		TextView tv = (TextView)v_dialogTitle.findViewById(R.id.tv_dialogTitle);
		tv.setGravity(dialogAlignCenter[type] ? Gravity.CENTER : Gravity.LEFT);
		
		if (tv != null) {
			tv.setText(dialogTitle[type]);
			if (type == DIALOG_TYPE_GCMEVENT) {
				// For GCM event dialogs, the stored message replaces the table title only if it is
				// longer than four characters.
				if (SaveData.nowGcmTxt != null && SaveData.nowGcmTxt.length() > 4) {
					tv.setText(SaveData.nowGcmTxt);
				}
			}
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);

		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_parent);
        alertDialogBuilder.setView(v_dialogTitle);
 		// The button table holds two labels per type: index type*2+1 for yes and type*2 for no, so
 		// type 3 uses labels 7 and 6.
 		alertDialogBuilder.setPositiveButton(dialogBtnTxt[type * 2 + 1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogAns = DIALOG_ANS_YES;
		    	dialogStat = DIALOG_STAT_CLOSE;
			}
		});
		if (!dialogSingleBtn[type]) {
	 		alertDialogBuilder.setNegativeButton(dialogBtnTxt[type * 2 + 0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogAns = DIALOG_ANS_NO;
			    	dialogStat = DIALOG_STAT_CLOSE;
				}
			});
		}
 		// With back and outside touches disabled, only a button can close the dialog, which keeps
 		// dialogStat from staying busy.
 		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

    /**
     * Long, centred toast built from the lay_toast layout.
     */
    public static void createToast(SensorLoggerActivity _parentActivity, String _str) {
		LayoutInflater inflater = _parentActivity.getLayoutInflater();
		
		View layout = inflater.inflate(R.layout.lay_toast, null);
		TextView text = (TextView)layout.findViewById(R.id.tv_toast);
		
		text.setText(_str);
		Toast toast = new Toast(_parentActivity);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
			
		
	}

    /**
     * True when external storage is mounted and readable and writable, and it then also ensures
     * the SD_PATH_DIR folder exists. The free-space check fails only when between 1 and 1023 KB
     * are free; 0 KB passes.
     */
    public static boolean checkSDExists(Context _con) {
		String state = Environment.getExternalStorageState();
		boolean retStat = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			if (file.canWrite() && file.canRead()) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				StatFs statFs = new StatFs(path);
				// The cast to long comes before multiplying, so large cards don't overflow int.
				long avasize = (long)statFs.getBlockSize() * statFs.getAvailableBlocks()/1024;
				if ((avasize < 1024) && (avasize > 0)) {
				} else {
					File saveDir = new File(Environment.getExternalStorageDirectory(), "/" + SD_PATH_DIR);
					if (!saveDir.exists()) saveDir.mkdir();
					retStat = true;
				}
			}
		}
		return retStat;
	}
    /**
     * Removes the capture and graph files and their folder, at most once per send, and only after
     * five minutes have passed since sendEMail. It returns early if cleanup already ran (-1) or
     * the time hasn't elapsed.
     */
    public static void deleteSDFile(Context _con) {
    	if (capFileSendTimeMillis < 0) return;
    	
    	long curTime = System.currentTimeMillis();
    	
    	if (capFileSendTimeMillis + (5 * 60 * 1000) > curTime) return;
    	// Set before deleting so repeated calls don't delete again before the next send.
    	capFileSendTimeMillis = -1;
    	
    	if (checkSDExists(_con)) {
			String SDFile = Environment.getExternalStorageDirectory().getPath()+ "/" + SD_PATH_DIR+ "/" +CAP_CAT_FNAME;
			File file = new File(SDFile);
			if(file.exists()){
				file.delete();
			}
			SDFile = Environment.getExternalStorageDirectory().getPath()+ "/" + SD_PATH_DIR+ "/" +CAP_GRAPH_FNAME;
			File graphFile = new File(SDFile);
			if(graphFile.exists()){
				graphFile.delete();
			}
			SDFile = Environment.getExternalStorageDirectory().getPath()+ "/" + SD_PATH_DIR;
			File saveDir = new File(SDFile);
			if(saveDir.exists()) {
				// File.delete removes a directory only if it is empty.
				saveDir.delete();
			}
    	}
    }
    
    /**
     * Writes the bitmap as a quality-100 JPEG into SD_PATH_DIR and offers it through the mail
     * chooser with subject and text chosen by _id. It then stamps the time that starts
     * deleteSDFile's five-minute delay. Any failure is only logged.
     */
    public static void sendEMail(SensorLoggerActivity _parentActivity, Bitmap _shareBmp, int _id, String _fname) {
    	try{
    		File f = new File(Environment.getExternalStorageDirectory(),"/" + SD_PATH_DIR + "/"+ _fname);
    		String absolutePath = f.getAbsolutePath();
    		FileOutputStream fos = new FileOutputStream(f);
    		_shareBmp.compress(CompressFormat.JPEG, 100, fos);
    		fos.close();
    		Uri uri = Uri.fromFile(f);
        	createMail_uri(_parentActivity, shareSubjectTbl[_id], shareTxtTbl[_id], uri);
        	capFileSendTimeMillis = System.currentTimeMillis();
		}catch(Exception e){
			Log.e("Error", ""+e.toString());
		}
    }
    /**
     * Sends an ACTION_SEND intent with the image attached. If no app can handle it, the method
     * returns quietly.
     */
    public static void createMail_uri(Activity _parentActivity, String _title, String _mess, Uri _uri) {
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, _title);
		mailIntent.putExtra(Intent.EXTRA_TEXT, _mess);
		mailIntent.setType("image/jpeg");
		mailIntent.putExtra(Intent.EXTRA_STREAM, _uri);
		try{
			_parentActivity.startActivity(Intent.createChooser(mailIntent, "メールアプリを選んでください"));
		}catch(ActivityNotFoundException e){
			return;
		}
	} 
	
	/**
	 * Registering a null receiver returns the sticky battery intent without listening. Only USB
	 * and AC plugs count as charging; any other plug value, or -1 when missing, gives false.
	 */
	public static boolean isChargeNow(Context _con) {
	      IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
	      Intent batteryStatus = _con.registerReceiver(null, ifilter);  
	      int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
	      int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				      
	      boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
	      boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
				      
	      if (usbCharge || acCharge) return true;
	      
	      return false;
	}
	    
    /**
     * Shows or hides the multi-line input box. When shown, it is placed in canvas units, 600 by
     * 740, centred horizontally, with each value divided by _dispRatio for the screen: a ratio of
     * 2 gives a width of 300. Input is capped at _len characters.
     */
    public static void textViewSetup(Activity _parentActivity, String _str, boolean _visibleF, float _dispRatio, float _posY, int _len) {
		EditText et1 = (EditText) _parentActivity.findViewById(R.id.editText1);
		et1.setVisibility(_visibleF ? View.VISIBLE : View.INVISIBLE);
		
		if (_visibleF) {
			if (et1 != null) et1.setText(_str);
			float posX, posY, w, h;

			w  = 600.0f;
			posX = (CV_SIZE_X - w)/2.0f;
			posY = _posY;
	        h    = 740.0f;
	        
	        InputFilter[] _inputFilter = new InputFilter[]{new InputFilter.LengthFilter(_len)};
	        et1.setFilters(_inputFilter);
	        et1.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	        et1.setTextColor(Color.BLACK);
	        et1.setEllipsize(TruncateAt.END);
	        et1.setGravity(Gravity.TOP);
	        
	        et1.setTextSize(15);
	        et1.setTranslationX(posX / _dispRatio);
	        et1.setTranslationY(posY / _dispRatio);
	        et1.setWidth((int)(w / _dispRatio));
	        et1.setHeight((int)(h / _dispRatio));
		}
    }
	    
    /**
     * Reads back what the user typed into the box set up by textViewSetup.
     */
    public static String getInputText(Activity _parentActivity) {
    	String str = null;
		EditText et1 = (EditText) _parentActivity.findViewById(R.id.editText1);
    	SpannableStringBuilder sb = (SpannableStringBuilder)et1.getText();
		str = sb.toString();
    	return str;
    }
	
	/**
	 * Same canvas-to-screen placement as textViewSetup, but for a single black, centred
	 * 600-unit-wide label.
	 */
	public static void tvSetup_shareSmall(Activity _parentActivity, String _str, boolean _visibleF, float _dispRatio, float _posY) {

		TextView tv = (TextView) _parentActivity.findViewById(R.id.tv_shareSmall);
		tv.setVisibility(_visibleF ? View.VISIBLE : View.INVISIBLE);
				
		if (_visibleF) {
			float posX, posY, w;
			
			w  = 600.0f;
			posX = (CV_SIZE_X - w)/2.0f;
			posY = _posY;
			tv.setTextColor(Color.BLACK);
			tv.setEllipsize(TruncateAt.END);
			
			tv.setTextSize(18);
			tv.setTranslationX(posX / _dispRatio);
			tv.setTranslationY(posY / _dispRatio);
			tv.setWidth((int)(w / _dispRatio));
			tv.setText(_str);
		}
    }
	/**
	 * White 400-unit-wide label at a caller-given canvas position, divided by _dispRatio.
	 */
	public static void tvSetup_songName(Activity _parentActivity, String _str, boolean _visibleF, float _dispRatio, float _posX, float _posY) {

		TextView tv = (TextView) _parentActivity.findViewById(R.id.tv_songname);
		tv.setVisibility(_visibleF ? View.VISIBLE : View.INVISIBLE);
				
		if (_visibleF) {
			float posX, posY, w;
			
			w  = 400.0f;
			posX =_posX;
			posY = _posY;
			tv.setTextColor(Color.WHITE);
			tv.setEllipsize(TruncateAt.END);
			
			tv.setTextSize(20);
			tv.setTranslationX(posX / _dispRatio);
			tv.setTranslationY(posY / _dispRatio);
			tv.setWidth((int)(w / _dispRatio));
			tv.setText(_str);
		}
    }
	
	/**
	 * Posts the device token, social id, name and friend list as JSON without waiting; progress is
	 * seen through termBusy and termResult.
	 */
	public static void sendServerF1(String _id, String _name, ArrayList<String> _friendTbl) {
		String registID = SaveData.g_GCMRegID;

		try {
			JSONArray jsonArray_fl = new JSONArray();
			if (_friendTbl == null) {
				// A null friend table is sent as a one-element array holding an empty string, not
				// an empty array.
				jsonArray_fl.put("");
			} else {
				for (int i = 0; i < _friendTbl.size(); i++) {
					jsonArray_fl.put(_friendTbl.get(i));
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("device_token", registID);
			jsonObject.put("social_id", _id);
			jsonObject.put("name", _name);
			jsonObject.put("friend_list", jsonArray_fl);
			
			String jsonObjectToString = jsonObject.toString();
			termAsync("https://server.example/android/android/send_login_data", jsonObjectToString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the notification setting as 1 or 0; nothing is sent until a GCM registration id
	 * exists.
	 */
	public static void sendServerF2(boolean _itemF) {
		String registID = SaveData.g_GCMRegID;
		int flgCode = 0;
		flgCode  = (_itemF ? 1 : 0);
		
		if (registID == null || registID.length() == 0) return;
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("device_token", registID);
			jsonObject.put("notification_flg", flgCode);
			String jsonObjectToString = jsonObject.toString();
			termAsync("https://server.example/android/android/update_notification_flg", jsonObjectToString);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs doPost off the UI thread. termBusy is raised in the background and cleared in
	 * onPostExecute on the UI thread. termResult starts as "no response" and then holds the reply
	 * body or null.
	 */
	private static void termAsync(String _url, String _jsonStr) {
		new AsyncTask<String, Object, Integer>() {
	        @Override
	        protected Integer doInBackground(String... params) {
	        	MyUtil.termBusy  = true;
	        	MyUtil.termResult = "no response";
	        	
	        	String url = params[0];
	        	String jsonStr = params[1];
		        try {
		        	MyUtil.termResult = MyUtil.doPost(url, jsonStr);
		        }catch(Exception e) {
		        	MyUtil.termResult = null;
		        	MyUtil.termBusy = false;
		        }
	                return 1;
	        }

	        @Override
	        protected void onPostExecute(Integer result) {
	        	MyUtil.termBusy = false;
	        }
	    }.execute(_url, _jsonStr);
	}
	
	/**
	 * Posts the string as the request body with form-urlencoded content type, using the same
	 * timeout for connect and read. It returns the UTF-8 body only for status 200; other statuses
	 * and errors are printed and give null.
	 */
	private static String doPost(String url,String params) {
	    HttpPost method = null;
	    DefaultHttpClient client = null;
	    String result = null;
	    try {
	        try {
		    	 client = new DefaultHttpClient();
		    	 method = new HttpPost(url);
		    	 HttpParams httpParameters = client.getParams();
	
		         HttpConnectionParams.setConnectionTimeout(httpParameters, TERM_TIMEOUT_MILLIS);
		         HttpConnectionParams.setSoTimeout(httpParameters, TERM_TIMEOUT_MILLIS );
		         StringEntity entity = new StringEntity(params);
		         entity.setChunked(false);
		         entity.setContentType("application/x-www-form-urlencoded");

		         method.setEntity(entity);
		         HttpResponse res = client.execute(method);

		        if (res.getStatusLine().getStatusCode() != 200) {
		            throw new Exception("");
		        } else {
		            result = EntityUtils.toString(res.getEntity(), "UTF-8");
		        }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    } finally {
	            // The connection manager is shut down on every path, so each call uses a fresh
	            // client.
	            client.getConnectionManager().shutdown();
	    }
	    return result;
	}
		
	/**
	 * Uses the activity's static connectivity manager, not _con, so it must be set before this is
	 * called.
	 */
	public static boolean checkConnectStatus(Context _con) {
		boolean retStat = false;
		NetworkInfo nInfo = SensorLoggerActivity.connectManager.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnected()) {
			retStat = true;
		}
		return retStat;
	}
	
	/**
	 * Shows or hides the activity's progress bar.
	 */
	public static void setProgressVisible(SensorLoggerActivity _parentActivity, boolean _visibleF) {
		ProgressBar pb = (ProgressBar) _parentActivity.findViewById(R.id.progressBar);
		
		pb.setVisibility(_visibleF ? View.VISIBLE : View.INVISIBLE);
	}

}
