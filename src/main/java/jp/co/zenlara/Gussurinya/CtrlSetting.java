/*
 * Runs a settings screen as a per-frame state machine with sub-screens for the main list, BGM
 * choice, Twitter and Facebook. Each frame the caller runs ctrl with a scroll offset, then draw.
 * ctrl applies the mode queued in nextMode, counts the fade down, polls button submits and queues
 * the next mode. setBtnSet wakes the buttons for a mode, and correctBtnInfo hands the awake ones
 * to the caller except during a fade. Login and logout finish in DrewellSendUtils callbacks that
 * write the login flags and nextMode, which the next ctrl call picks up. Music picking goes
 * through MusicSearchActivity, whose result the host activity must pass to onActivityResult.
 */
package jp.co.zenlara.Gussurinya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;
import jp.co.zenlara.Gussurinya.utils.MusicItem;
import jp.co.zenlara.Gussurinya.utils.MusicSearchActivity;

public class CtrlSetting implements DefValue{

	static final int BTN_OFS_B = 25;
	/**
	 * BTN_ID values index btnObj, btnImgTbl and the x,y pairs of btnPosTbl; each _OUT, _ON or _OFF
	 * variant shares its partner's position, so setBtnSet can show one or the other in the same
	 * place.
	 */
	static final int BTN_ID_BGM = 0;
	static final int BTN_ID_TW = 1;
	static final int BTN_ID_FB = 2;
	static final int BTN_ID_KIGAE = 3;
	static final int BTN_ID_BGM_CANCEL = 4;
	static final int BTN_ID_BGM_SAVE = 5;
	static final int BTN_ID_BGM_DEFAULT_ON = 6;
	static final int BTN_ID_BGM_IPOD_OFF = 7;
	static final int BTN_ID_FB_CANCEL =8;
	static final int BTN_ID_FB_OK =9;
	static final int BTN_ID_TW_OUT = 10;
	static final int BTN_ID_FB_OUT = 11;
	static final int BTN_ID_BGM_DEFAULT_OFF = 12;
	static final int BTN_ID_BGM_IPOD_ON = 13;
	
	/**
	 * The constructor loads exactly BTN_NUM entries from btnFnTbl, btnPosTbl and btnAreaType, so
	 * these tables must keep at least that many.
	 */
	static final int BTN_NUM = 14;
	private ButtonObj[] btnObj = new ButtonObj[BTN_NUM];
	
	private Bitmap[] btnImgTbl = new Bitmap[BTN_NUM];
	static final String[] btnFnTbl
	= {"gui/6-1_btn_bgm@2x.png",
		"gui/6-1_btn_twitter@2x.png",
		"gui/6-1_btn_fb@2x.png",
		"gui/6-1_slider@2x.png",
		"gui/4-1-3_btn_cancel@2x.png",
		"gui/4-1-3_btn_finish@2x.png",
		"gui/6-2_btn_suns_on@2x.png",
		"gui/6-2_btn_ipod@2x.png",
		"gui/4-1-4_btn_cancel@2x.png",
		"gui/4-1-4_btn_ok@2x.png",
		"gui/6-1_btn_twitter_out@2x.png",
		"gui/6-1_btn_fb_out@2x.png",
		"gui/6-2_btn_suns@2x.png",
		"gui/6-2_btn_ipod_on@2x.png",
		"gui/6-2_btn_suns@2x.png",
		"gui/6-2_btn_ipod_on@2x.png"
	};
	
	/**
	 * Button i reads x from entry i*2 and y from entry i*2+1; for example BTN_ID_FB_OK (9) reads
	 * entries 18 and 19, giving 360,936 before any vertical offset.
	 */
	static final float[] btnPosTbl
	= {25.0f,253.0f, //BTN_ID_BGM
		25.0f,569.0f, //BTN_ID_TW
		25.0f,1171.0f, //BTN_ID_FB
		407.0f,1675.0f, //BTN_ID_KIGAE
		14.0f,62.0f, //BTN_ID_BGM_CANCEL
		564.0f,62.0f, //BTN_ID_BGM_SAVE
		22.0f,480.0f, //BTN_ID_BGM_DEFAULT_ON
		22.0f,656.0f, //BTN_ID_BGM_IPOD_OFF
		38.0f,936.0f,  //BTN_ID_FB_CANCEL
		360.0f,936.0f, //BTN_ID_FB_OK
		25.0f,569.0f, //BTN_ID_TW_OUT
		25.0f,1171.0f,  //BTN_ID_FB_OUT
		22.0f,480.0f,  //BTN_ID_BGM_DEFAULT_OFF
		22.0f,656.0f  //BTN_ID_BGM_IPOD_ON
	};

	/* vertical offset type: 0 = none, 1 = center offset, 2 = under offset */
	static final int[] btnAreaType
	=
		new int[] {0, 0, 0, 0,
			0, 0, 1, 1,
			2, 2, 0, 0,
			1, 1
		};
	
	/**
	 * OBJ_ values pick the bitmap in imgTbl (loaded from fnTbl) and its x,y pair in posTbl at i*2
	 * and i*2+1.
	 */
	static final int OBJ_6_1_HEADER = 0;
	static final int OBJ_6_1_WORDING = 1;
	static final int OBJ_IPOD_ON = 2;
	static final int OBJ_SUNS_ON = 3;
	static final int OBJ_6_2_HEADER = 4;
	static final int OBJ_FB_TEXT = 5;
	static final int OBJ_NUM = OBJ_FB_TEXT + 1;
	static final int OBJ_OFS_B = 126;

	/**
	 * Modes are grouped by tens per sub-screen; each _OUT mode fades the screen out and then
	 * enters the mode held in nextModeBtn.
	 */
	static final int SMODE_MAIN = 0;
	static final int SMODE_MAIN_OUT = 1;

	static final int SMODE_BGM = 10;
	static final int SMODE_BGM_OUT = 11;

	static final int SMODE_TW = 20;
	static final int SMODE_TW_OUT = 21;
	static final int SMODE_TW_LOGOUT_ALERT = 22;
	static final int SMODE_TW_LOGOUT = 23;
	static final int SMODE_TW_CON_RESULT = 24;
	static final int SMODE_TW_CON_WAIT = 25;

	static final int SMODE_FB = 30;
	static final int SMODE_FB_OUT = 31;
	static final int SMODE_FB_CON = 32;
	static final int SMODE_FB_CON_OUT = 33;
	static final int SMODE_FB_CON_WAIT = 34;
	static final int SMODE_FB_CON_RESULT = 35;
	static final int SMODE_FB_CON_RESULT2 = 36;
	static final int SMODE_FB_LOGOUT_ALERT = 37;
	static final int SMODE_FB_LOGOUT = 38;
	

	static final int SMODE_IPOD_CON = 40;
	static final int SMODE_IPOD_CON_OUT = 41;

	static final int TYPE_FB = 0;
	static final int TYPE_TW = 1;

	static final String[] fnTbl
	= {"gui/6-1_header@2x.png",
		"gui/6-1_wording@2x.png",
		"gui/6-2_btn_ipod_on@2x.png",
		"gui/6-2_btn_suns_on@2x.png",
		"gui/6-2_header@2x.png",
		"gui/4-1-4_text@2x.png"
	};
	static final float[] posTbl
	= {0.0f,50.0f, //OBJ_6_1_HEADER
		0.0f,151.0f, //OBJ_6_1_WORDING
		22.0f,782.0f, //OBJ_IPOD_ON
		22.0f,606.0f, //OBJ_SUNS_ON
		0.0f,50.0f, //OBJ_6_2_HEADER
		50.0f,226.0f //OBJ_FB_TEXT
	};

	private Bitmap[] imgTbl
	= new Bitmap[OBJ_NUM];

	/**
	 * sMode is the mode being run, nextMode a one-shot request applied at the top of the next ctrl
	 * call (-1 means none), and nextModeBtn the destination entered once a fade-out ends.
	 */
	private int sMode;
	private int nextMode;
	private int nextModeBtn;
	/**
	 * Frames left in the current fade; while it is nonzero correctBtnInfo returns null, so no
	 * button takes touches.
	 */
	private int fadeCnt;

	private boolean isLogin_FB;
	private boolean isLogin_TW;
	/**
	 * Set when a login or logout request starts; the wait modes compare it with
	 * TERM_TIMEOUT_MILLIS to wake the tab bar and hide the progress indicator if no callback has
	 * come.
	 */
	private long tabbarSleepStartMillis;

	private float dispRatio;
	/**
	 * Bottom-anchored buttons move up by the full offset, centred ones by half of it.
	 */
	private float ofsUnderY;
	private float ofsCenterY;
	private ImageView iv_main;

	private final String TAG="mydbg";

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private int eACTIVITY_RESULT_CODE = 102;
	private SaveData saveData;
	private Context con;
	private SensorLoggerActivity parentActivity;
	private TextView tv_sngName;
	
	private DrewellSendUtils m_Sns;
	
	private int debReturnTmr;
	private String musicTitle;
	private long musicID;
	private String musicFileName;
	private boolean musicExternal;

	/**
	 * One-shot flag read and cleared by getScrollResetReq.
	 */
	private Boolean scrollResetF;
	/* constructor */
	public CtrlSetting(Context c, float dr, float ouy, SaveData _saveData,SensorLoggerActivity _parent){
		con = c;		
		saveData = _saveData;
		parentActivity = _parent;
		tv_sngName = (TextView) parentActivity.findViewById(R.id.tv_songname);		
		// Music fields are copied from SaveData first, so musicTitle already holds a value when
		// the BGM screen checks its length.
		loadMusicInfo();
		
		dispRatio = dr;
		ofsUnderY = ouy;
		ofsCenterY = ouy / 2;

		// Each button's y is moved up according to btnAreaType: 1 subtracts half of ouy, 2
		// subtracts all of it. With ouy 100, BTN_ID_BGM_DEFAULT_ON (type 1) lands at 480-50=430
		// and BTN_ID_FB_CANCEL (type 2) at 936-100=836.
		for ( int i = 0; i < BTN_NUM; i++ ){
			btnImgTbl[i] = MyUtil.LoadAssetsBitmap(c, btnFnTbl[i]);
			float oy;
			switch(btnAreaType[i]){
			case 0:
				oy = 0;
				break;
			case 1:
				oy = ofsCenterY;
				break;
			case 2:
				oy = ofsUnderY;
				break;
			default:
				oy = 0;
				break;
			}
			// Only the KIGAE button uses the longer ButtonObj constructor, and only its switch
			// value is later set and read through setSwVal and getSwVal.
			if ( i == BTN_ID_KIGAE ){
				btnObj[i] = new ButtonObj(btnImgTbl[i], btnPosTbl[i*2+0], btnPosTbl[i*2+1] - oy, 128.0f, 1, i, dispRatio);			
			}else{
				btnObj[i] = new ButtonObj(btnImgTbl[i], btnPosTbl[i*2+0], btnPosTbl[i*2+1] - oy, i, dispRatio);			
			}
		}

		for ( int i = 0; i < OBJ_NUM; i++ ){
			imgTbl[i] = MyUtil.LoadAssetsBitmap(c, fnTbl[i]);
		}
		// The login flags can be read only after m_Sns is set, and they must be set before
		// setBtnSet(SMODE_MAIN), which picks the login or logout variant from them.
		m_Sns = SensorLoggerActivity.SnsUtils();
		setLatestLoginStat();
		sMode = SMODE_MAIN;
		setBtnSet(sMode);

		// A zero count leaves buttons usable at once. As an int field nextMode starts at 0, so the
		// first ctrl call sets sMode to SMODE_MAIN again.
		fadeCnt = 0;
		scrollResetF = true;
	}

	/* destructor */
	public void pergeAll(){
		// Each button's own pergeAll runs before its bitmap is recycled and set to null.
		for ( int i = 0; i < BTN_NUM; i++ ){
			btnObj[i].pergeAll();
			if ( btnImgTbl[i] != null ){
				btnImgTbl[i].recycle();
				btnImgTbl[i] = null;
			}
		}
		for ( int i = 0; i < OBJ_NUM; i++ ){
			if( imgTbl[i] != null) {
				imgTbl[i].recycle();
			}
			imgTbl[i] = null;
		}
		// The song-name TextView and the progress indicator belong to the activity layout rather
		// than the canvas, so they are reset here as well.
		hideMusicTitle();
		MyUtil.setProgressVisible(parentActivity, false);
	}
	
	/**
	 * Returns null during a fade, otherwise a new list of the awake buttons, which is empty in
	 * SMODE_IPOD_CON because that mode wakes none.
	 */
	public ArrayList<ButtonObj> correctBtnInfo(){
		ArrayList<ButtonObj> retObj = null;
		if ( fadeCnt != 0 ){
			return retObj;
		}
		
		retObj = new ArrayList<ButtonObj>();
		for ( int i = 0; i < btnObj.length; i++ ){
			if ( !btnObj[i].isSleep ){
				retObj.add(btnObj[i]);
			}
		}
		return retObj;
	}

	/* スリープ、スイッチ等の状態設定 */
	public void setBtnSet(int mode){
		// A negative mode, the -1 used for "none", leaves every button as it is.
		if ( mode < 0 ){
			return;
		}

		// Every button is put to sleep first, so afterwards exactly the ones named for the mode
		// are awake.
		for ( int i = 0; i < BTN_NUM; i++ ){
			btnObj[i].setSleep(true);
		}

		switch(mode){
		case SMODE_MAIN:
			// Only one button of each Twitter and Facebook pair is woken: when logged in, the _OUT
			// variant takes the same spot.
			int onTw = BTN_ID_TW;
			if ( isLogin_TW ){
				onTw = BTN_ID_TW_OUT;
			}
			int onFb = BTN_ID_FB;
			if ( isLogin_FB ){
				onFb = BTN_ID_FB_OUT;
			}		
			btnObj[BTN_ID_BGM].setSleep(false);
			btnObj[onTw].setSleep(false);
			btnObj[onFb].setSleep(false);
			btnObj[BTN_ID_KIGAE].setSleep(false);
			// The switch is refreshed from SaveData.kigaeF each time the main set is shown.
			btnObj[BTN_ID_KIGAE].setSwVal(SaveData.kigaeF);
			break;

		case SMODE_BGM:
			btnObj[BTN_ID_BGM_CANCEL].setSleep(false);
			btnObj[BTN_ID_BGM_SAVE].setSleep(false);

			// An empty title means the default BGM is in use, so the default button shows its "on"
			// image and the picker its "off" image; a chosen title swaps both.
			if ( musicTitle.length() == 0 ){
				btnObj[BTN_ID_BGM_DEFAULT_ON].setSleep(false);
				btnObj[BTN_ID_BGM_IPOD_OFF].setSleep(false);
			}else{
				btnObj[BTN_ID_BGM_DEFAULT_OFF].setSleep(false);
				btnObj[BTN_ID_BGM_IPOD_ON].setSleep(false);
			}
			break;

		case SMODE_FB:
			btnObj[BTN_ID_FB_CANCEL].setSleep(false);
			btnObj[BTN_ID_FB_OK].setSleep(false);	
			break;

		// SMODE_IPOD_CON and every mode without a case here leave all buttons asleep.
		case SMODE_IPOD_CON:
			break;

		}
	}

	/**
	 * Returns the flag and clears it, so each reset request is reported once.
	 */
	public boolean getScrollResetReq(){
		boolean retF = scrollResetF;
		scrollResetF = false;
		return retF;
	}

	/* 設定 */
	public void setIv(ImageView _main){
		iv_main = _main;
	}

	private void setLatestLoginStat(){
		isLogin_FB = checkLoginStatus(TYPE_FB);
		isLogin_TW = checkLoginStatus(TYPE_TW);
	}

	/**
	 * Any type other than TYPE_FB is treated as Twitter.
	 */
	private boolean checkLoginStatus(int _type){
		boolean stat;
		if ( _type == TYPE_FB ){
			stat = m_Sns.isLoginFB();
		}else{
			stat = m_Sns.isLoginTW();			
		}
		return stat;
	}

	/* 処理 */
	public int ctrl(float ofsY){

		// Modes queued by the last frame or by a callback take effect here. Resetting to -1 makes
		// each request apply once.
		if ( nextMode >= 0 ){
			sMode = nextMode;
		}
		nextMode = -1;

		//ctrl
		if ( fadeCnt > 0 ){
			fadeCnt--;
		}

		
		switch(sMode){
		case SMODE_MAIN:
			// Fade-in alpha comes from the frames left, which an _OUT mode set to FADE_TMR_FAST
			// when it handed over.
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			// Pressing BGM reloads the saved choice; if that item no longer exists it is cleared
			// and its label hidden, so the BGM screen opens on the default.
			if ( btnObj[BTN_ID_BGM].checkSubmit() ){
				loadMusicInfo();
				nextModeBtn = SMODE_BGM;
				if ( !MusicItem.Exists(parentActivity,musicID,musicExternal)) {
					resetMusicInfo();
					hideMusicTitle();
				}
			}
			// Facebook goes through a fade via nextModeBtn. The logout and Twitter buttons set
			// nextMode directly, so they switch on the next frame with no fade.
			if ( btnObj[BTN_ID_FB].checkSubmit() ){
				nextModeBtn = SMODE_FB;
			}
			if ( btnObj[BTN_ID_FB_OUT].checkSubmit() ){
				nextMode = SMODE_FB_LOGOUT_ALERT;
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_LOGOUT_CONF);
			}
			if ( btnObj[BTN_ID_TW].checkSubmit() ){
				nextMode = SMODE_TW;
				TabbarCtrl.setSleep(true);
			}
			if ( btnObj[BTN_ID_TW_OUT].checkSubmit() ){
				nextMode = SMODE_TW_LOGOUT_ALERT;
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_LOGOUT_CONF);
			}
			// The touch is reset before the switch value is saved.
			if ( btnObj[BTN_ID_KIGAE].checkSubmit() ){
				btnObj[BTN_ID_KIGAE].resetTouch();
				saveData.saveKigaeSw(btnObj[BTN_ID_KIGAE].getSwVal() != 0);
			}
			
			// Any press that set nextModeBtn runs SMODE_MAIN_OUT for FADE_TMR_FAST frames before
			// the destination is entered.
			if ( nextModeBtn != -1 ){
				nextMode = SMODE_MAIN_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		// The fall-through is deliberate: every _OUT mode shares the image fade below, and
		// SMODE_BGM_OUT also fades the song-name text.
		case SMODE_MAIN_OUT:
		case SMODE_BGM_OUT:
			if ( sMode == SMODE_BGM_OUT ){
				MyUtil.setFadeTv(tv_sngName, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			}
		case SMODE_TW_OUT:
		case SMODE_FB_OUT:
		case SMODE_FB_CON_OUT:
		case SMODE_IPOD_CON_OUT:
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			// At zero the saved destination is queued and its buttons set up, and a fresh count
			// starts so that mode fades in.
			if ( fadeCnt == 0 ){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				hideMusicTitle();
			}
			break;
		case SMODE_BGM:
			// Called every frame, so the label also shows a title set by onActivityResult.
			setMusicTitle();
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv(tv_sngName, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if ( btnObj[BTN_ID_BGM_CANCEL].checkSubmit() ){
				nextModeBtn = SMODE_MAIN;
				scrollResetF = true;
			}
			if ( btnObj[BTN_ID_BGM_SAVE].checkSubmit() ){
				saveMusicInfo();
				nextModeBtn = SMODE_MAIN;
				scrollResetF = true;
			}
			// DEFAULT_ON is shown only when the default is already active, so clearing and
			// resetting the touch is enough. DEFAULT_OFF calls setBtnSet so the on and off images
			// swap.
			if ( btnObj[BTN_ID_BGM_DEFAULT_ON].checkSubmit() ){
				resetMusicInfo();
				hideMusicTitle();
				btnObj[BTN_ID_BGM_DEFAULT_ON].resetTouch();
			}
			if ( btnObj[BTN_ID_BGM_DEFAULT_OFF].checkSubmit() ){
				resetMusicInfo();
				hideMusicTitle();
				setBtnSet(SMODE_BGM);
			}

			
			// Because of ||, the second button is not polled in a frame where the first reports a
			// submit. The picker's result comes back through onActivityResult, which queues
			// SMODE_BGM.
			if ( btnObj[BTN_ID_BGM_IPOD_OFF].checkSubmit() ||
				 btnObj[BTN_ID_BGM_IPOD_ON].checkSubmit() ){
				MusicListGetFromActivity();
				nextModeBtn = SMODE_IPOD_CON;
			}
			
			if ( nextModeBtn != -1 ){
				nextMode = SMODE_BGM_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_TW:
			// Without a connection an error dialog opens and the tab bar wakes. Otherwise the
			// listener is registered before the request starts, and the mode waits in
			// SMODE_TW_CON_WAIT.
			if ( !MyUtil.checkConnectStatus(con) ){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
				nextMode = SMODE_TW_CON_RESULT;
				TabbarCtrl.setSleep(false);
			break;				
			}
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;

			tabbarSleepStartMillis = System.currentTimeMillis();
			MyUtil.setProgressVisible(parentActivity, true);
			m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
				@Override
				public void onFinish(eCode code, eStatus status, String message) {
					TabbarCtrl.setSleep(false);
					MyUtil.setProgressVisible(parentActivity, false);
					switch ( status ){
					case COMPLETED:
						if ( m_Sns.isLoginTW() ){
							isLogin_TW = true;
						}else{
							isLogin_TW = false;
						}
						nextMode = SMODE_MAIN;
						setBtnSet(nextMode);
						fadeCnt = FADE_TMR_FAST;
						break;
					case CANCEL:
					case AUTH_ERROR:
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
						nextMode = SMODE_TW_CON_RESULT;
						break;
					default:
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
						nextMode = SMODE_TW_CON_RESULT;
						break;
					}				
					m_Sns.unregisterListener();
				}				
			});
			if ( m_Sns.isLoginTW() ){
				m_Sns.logoutTW_Start();
			}else{
				m_Sns.loginTW_Start();
			}
			nextMode = SMODE_TW_CON_WAIT;
			break;
		case SMODE_TW_LOGOUT_ALERT:
			// Waits while the confirm dialog is busy. After a yes, the same connection check and
			// request sequence as SMODE_TW runs; any other answer returns to main.
			if ( MyUtil.dialogStat == DIALOG_STAT_BUSY ){
				// dialog still open
			}else{
				if ( MyUtil.dialogAns == DIALOG_ANS_YES ){

					if ( !MyUtil.checkConnectStatus(con) ){
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
						nextMode = SMODE_TW_CON_RESULT;
						break;
					}				
					TabbarCtrl.setSleep(true);
					tabbarSleepStartMillis = System.currentTimeMillis();
					MyUtil.setProgressVisible(parentActivity, true);
					m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
						@Override
						public void onFinish(eCode code, eStatus status, String message) {
							TabbarCtrl.setSleep(false);
							MyUtil.setProgressVisible(parentActivity, false);
							switch ( status ){
							case COMPLETED:
								if ( m_Sns.isLoginTW() ){
									isLogin_TW = true;
								}else{
									isLogin_TW = false;
								}
								nextMode = SMODE_MAIN;
								setBtnSet(nextMode);
								break;
							case CANCEL:
							case AUTH_ERROR:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
								nextMode = SMODE_TW_CON_RESULT;
								break;
							default:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_ACTIVATE_FAIL);
								nextMode = SMODE_TW_CON_RESULT;
								break;
							}				
							m_Sns.unregisterListener();
						}	
					});
					if ( m_Sns.isLoginTW() ){
						m_Sns.logoutTW_Start();
					}else{
						m_Sns.loginTW_Start();
					}
					// SMODE_TW_LOGOUT has no case in setBtnSet, so every button sleeps while the
					// request runs.
					nextMode = SMODE_TW_LOGOUT;
					setBtnSet(nextMode);
				}else{
					nextMode = SMODE_MAIN;
					setBtnSet(nextMode);
				}
			}
			break;
		case SMODE_TW_LOGOUT:
			// The timeout only wakes the tab bar and hides the progress indicator; the mode
			// changes only when the callback writes nextMode.
			if ( System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false);
			}

			break;
		case SMODE_TW_CON_RESULT:
			// Once the dialog closes, main returns at once with no fade.
			if ( MyUtil.dialogStat == DIALOG_STAT_CLOSE ){
				nextMode = SMODE_MAIN;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_TW_CON_WAIT:
			if ( System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false);
			}
			break;
		case SMODE_FB:
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			// Cancel fades out to main. OK switches to SMODE_FB_CON on the next frame and puts the
			// tab bar to sleep while the request is prepared.
			if ( btnObj[BTN_ID_FB_CANCEL].checkSubmit() ){
				nextModeBtn = SMODE_MAIN;
			}
			if ( btnObj[BTN_ID_FB_OK].checkSubmit() ){
				nextMode = SMODE_FB_CON;
				TabbarCtrl.setSleep(true);
			}
			if ( nextModeBtn != -1 ){
				nextMode = SMODE_FB_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_FB_CON:
			if ( !MyUtil.checkConnectStatus(con) ){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
				nextMode = SMODE_FB_CON_RESULT;
				TabbarCtrl.setSleep(false);
				break;
			}
			tabbarSleepStartMillis = System.currentTimeMillis();
			MyUtil.setProgressVisible(parentActivity, true);
			m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
				@Override
				public void onFinish(eCode code, eStatus status, String message) {
					TabbarCtrl.setSleep(false);
					MyUtil.setProgressVisible(parentActivity, false);
					switch ( status ){
					case COMPLETED:
						if ( m_Sns.isLoginFB() ){
							isLogin_FB = true;
						}else{
							isLogin_FB = false;
						}
						nextModeBtn = SMODE_MAIN;
						nextMode = SMODE_FB_CON_OUT;
						fadeCnt = FADE_TMR_FAST;
						break;
					case CANCEL:
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
						nextMode = SMODE_FB_CON_RESULT;
						break;
					case ERROR:
					default:
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_ACTIVATE_FAIL);
						nextMode = SMODE_FB_CON_RESULT;
						break;
					}				
					m_Sns.unregisterListener();
				}				
			});
			if ( m_Sns.isLoginFB() ){
				m_Sns.logoutFB_Start();
			}else{
				m_Sns.loginFB_Start();
			}
			nextMode = SMODE_FB_CON_WAIT;
			break;
		case SMODE_FB_CON_WAIT:
			if ( System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false);
			}

			break;
		case SMODE_FB_CON_RESULT:
			// SMODE_FB_CON_RESULT is reached from the Facebook screen and so leaves through a
			// fade. SMODE_FB_CON_RESULT2 is used by the logout path, which draws the main screen,
			// so it switches straight back.
			if ( MyUtil.dialogStat == DIALOG_STAT_CLOSE ){
				nextModeBtn = SMODE_MAIN;
				nextMode = SMODE_FB_CON_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_FB_CON_RESULT2:
			if ( MyUtil.dialogStat == DIALOG_STAT_CLOSE ){
				nextMode = SMODE_MAIN;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_FB_LOGOUT_ALERT:
			// Same flow as the Twitter logout alert, but failures wait in SMODE_FB_CON_RESULT2.
			if ( MyUtil.dialogStat == DIALOG_STAT_BUSY ){
				// dialog still open
			}else{
				if ( MyUtil.dialogAns == DIALOG_ANS_YES ){

					if ( !MyUtil.checkConnectStatus(con) ){
						MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
						nextMode = SMODE_FB_CON_RESULT2;
						break;
					}				
					TabbarCtrl.setSleep(true);
					tabbarSleepStartMillis = System.currentTimeMillis();
					MyUtil.setProgressVisible(parentActivity, true);
					m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
						@Override
						public void onFinish(eCode code, eStatus status, String message) {
							TabbarCtrl.setSleep(false);
							MyUtil.setProgressVisible(parentActivity, false);
							switch ( status ){
							case COMPLETED:
								if ( m_Sns.isLoginFB() ){
									isLogin_FB = true;
								}else{
									isLogin_FB = false;
								}
								nextMode = SMODE_MAIN;
								setBtnSet(nextMode);
								break;
							case CANCEL:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
								nextMode = SMODE_FB_CON_RESULT2;
								break;
							case ERROR:
							default:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_ACTIVATE_FAIL);
								nextMode = SMODE_FB_CON_RESULT2;
								break;
							}				
							m_Sns.unregisterListener();
						}	
					});
					if ( m_Sns.isLoginFB() ){
						m_Sns.logoutFB_Start();
					}else{
						m_Sns.loginFB_Start();
					}
					nextMode = SMODE_FB_LOGOUT;
				}else{
					nextMode = SMODE_MAIN;
					setBtnSet(nextMode);
				}
			}
			break;
		case SMODE_FB_LOGOUT:
			if ( System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false);
			}

			break;
		// Fades in while the picker activity is open; this mode is left only through
		// onActivityResult.
		case SMODE_IPOD_CON:
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			break;
		}
		
		//fit with tab bar
		btnObj[BTN_ID_BGM].setPos(btnPosTbl[BTN_ID_BGM*2], btnPosTbl[BTN_ID_BGM*2 + 1] + ofsY);
		// The main-screen buttons are placed every frame at their table y plus ofsY, so they
		// scroll with the wording. Each _OUT variant uses its partner's table entry.
		btnObj[BTN_ID_TW].setPos(btnPosTbl[BTN_ID_TW*2], btnPosTbl[BTN_ID_TW*2 + 1] + ofsY);
		btnObj[BTN_ID_TW_OUT].setPos(btnPosTbl[BTN_ID_TW*2], btnPosTbl[BTN_ID_TW*2 + 1] + ofsY);
		btnObj[BTN_ID_FB].setPos(btnPosTbl[BTN_ID_FB*2], btnPosTbl[BTN_ID_FB*2 + 1] + ofsY);
		btnObj[BTN_ID_FB_OUT].setPos(btnPosTbl[BTN_ID_FB*2], btnPosTbl[BTN_ID_FB*2 + 1] + ofsY);
		btnObj[BTN_ID_KIGAE].setPos(btnPosTbl[BTN_ID_KIGAE*2], btnPosTbl[BTN_ID_KIGAE*2 + 1] + ofsY);

		// Always returns -1.
		return -1;
	}
	
	public void draw(Canvas cv, float ofsY){
		// The 6-2 header is drawn under the buttons. The 6-1 header is drawn after them, so
		// scrolled buttons pass beneath it. The Facebook modes draw no header.
		int headNum = -1;
		switch(sMode){
		case SMODE_MAIN:
		case SMODE_MAIN_OUT:
		case SMODE_TW:
		case SMODE_TW_OUT:
		case SMODE_TW_LOGOUT_ALERT:
		case SMODE_TW_LOGOUT:
		case SMODE_TW_CON_RESULT:
		case SMODE_TW_CON_WAIT:
		case SMODE_FB_CON_RESULT2:
		case SMODE_FB_LOGOUT_ALERT:
		case SMODE_FB_LOGOUT:
			headNum = OBJ_6_1_HEADER;
			drawMain(cv, ofsY);
			break;
		case SMODE_BGM:
		case SMODE_BGM_OUT:
			headNum = OBJ_6_2_HEADER;
			drawBgm(cv);
			break;
		case SMODE_IPOD_CON:
			drawBgm(cv);
			break;
		case SMODE_FB:
		case SMODE_FB_OUT:
			drawFb(cv);
			break;
		case SMODE_FB_CON:
		case SMODE_FB_CON_OUT:
		case SMODE_FB_CON_WAIT:
		case SMODE_FB_CON_RESULT:
			drawFb(cv);
			break;
		}
		if ( headNum == OBJ_6_2_HEADER ){
			drawHeader(cv, headNum);
		}
		for ( int i = 0; i < BTN_NUM; i++ ){
			btnObj[i].draw(cv);		
		}
		if ( headNum == OBJ_6_1_HEADER ){
			drawHeader(cv, headNum);
		}
	}
	
	private void setMusicTitle(){
		// The label is placed from the IPOD_OFF button entry: x is 22+220=242, and y is 656+40
		// minus half the offset.
		if ( musicTitle != null && musicTitle.length() > 0 ){

		MyUtil.tvSetup_songName(parentActivity,
				musicTitle,
				true, dispRatio,
				btnPosTbl[BTN_ID_BGM_IPOD_OFF*2] + 220,
				btnPosTbl[BTN_ID_BGM_IPOD_OFF*2+1] + 40 - ofsCenterY);
		}
	}

	private void hideMusicTitle(){
		// Uses the same position as setMusicTitle, with empty text and hidden.
		MyUtil.tvSetup_songName(parentActivity,
				"",
				false, dispRatio,
				btnPosTbl[BTN_ID_BGM_IPOD_OFF*2] + 220,
				btnPosTbl[BTN_ID_BGM_IPOD_OFF*2+1] + 40 - ofsCenterY);
	}

	/* 描画 */
	private void drawHeader(Canvas cv, int type){
		if ( type == OBJ_6_1_HEADER ){
			cv.drawBitmap(imgTbl[OBJ_6_1_HEADER], posTbl[OBJ_6_1_HEADER*2], posTbl[OBJ_6_1_HEADER*2+1], null);
		}else{
			cv.drawBitmap(imgTbl[OBJ_6_2_HEADER], posTbl[OBJ_6_2_HEADER*2], posTbl[OBJ_6_2_HEADER*2+1], null);
		}
	}

	private void drawMain(Canvas cv, float ofsY){
		// The wording scrolls with ofsY, like the main buttons.
		cv.drawBitmap(imgTbl[OBJ_6_1_WORDING],
				posTbl[OBJ_6_1_WORDING*2],
				posTbl[OBJ_6_1_WORDING*2+1] + ofsY, null);
	}

	private void drawBgm(Canvas cv){

	}

	private void drawFb(Canvas cv){
		// The text is moved up by half the offset.
		cv.drawBitmap(imgTbl[OBJ_FB_TEXT],
				posTbl[OBJ_FB_TEXT*2], posTbl[OBJ_FB_TEXT*2+1] - ofsCenterY, null);
	}


	public void MusicListGetFromActivity() {
		// The host activity must forward the result to onActivityResult with this request code.
		Intent intent = new Intent(parentActivity, MusicSearchActivity.class);
		parentActivity.startActivityForResult(intent, eACTIVITY_RESULT_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. On cancel or null data the music fields stay as they
		// were, but the BGM screen is still restored.
		if (requestCode == eACTIVITY_RESULT_CODE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 選択された音楽ファイルの情報を取得する
				Bundle bundle = data.getExtras();
				musicTitle = bundle.getString("title");
				// An id missing from the extras becomes 0, and isExternal becomes false.
				musicID = bundle.getLong("id", 0);
				musicExternal = bundle.getBoolean("isExternal", false);
				musicFileName = bundle.getString("fileName");
			}

			nextMode = SMODE_BGM;
			setBtnSet(nextMode);
			setMusicTitle();
		}
	}
	
	private void saveMusicInfo(){
		// Persists the title, id and external flag held in the fields.
		saveData.saveSound(musicTitle,musicID,musicExternal);
	}
	
	private void loadMusicInfo(){
		// Reads the values last saved in SaveData's static fields.
		musicTitle = SaveData.sndTitle;
		musicID = SaveData.sndId;
		musicExternal = SaveData.sndExt;
	}
	
	private void resetMusicInfo(){
		// An empty title is what setBtnSet takes as the default BGM.
		musicTitle = "";
		musicID = 0;
		musicExternal = false;
		musicFileName = "";
	}
}
