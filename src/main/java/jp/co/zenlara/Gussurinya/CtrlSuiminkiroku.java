/*
 * Runs the sleep-recording screen as a frame-driven state machine. Each ctrl call applies the mode
 * queued in nextMode, counts down the fade timers and handles input for the current mode, then
 * queues the next mode. The flow goes from start to alarm-time picking, warning, good-night
 * bubble, sleeping lock screen, feeling choice, two comment bubbles and an optional item reward.
 * draw renders the same mode's bitmaps onto the main, bubble and button canvases. setIv, setWBuf,
 * setVib, setParentActivity, nekoInit and setNowGraphId supply views, buffers and data that ctrl,
 * draw and pergeAll use without null checks, and pergeAll releases bitmaps, players and vibration
 * at the end.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;
import jp.co.zenlara.Gussurinya.utils.MusicItem;

public class CtrlSuiminkiroku implements DefValue, DefAvatar {
	SensorLoggerActivity parentActivity;
	Context con;
	private DrawChara dchr;
	private CtrlDrumpicker drum;
	/**
	 * Sleep start moment and clock time, set through setSuiminStartTime; getNowSleepTime measures
	 * elapsed sleep from them and draw_sleeping prints the start time.
	 */
	private long suiminStartMillis;
	private int suiminStartHour;
	private int suiminStartMin;
	/**
	 * True only when the user confirmed the alarm with the set-enable button; it gates alarm
	 * checking, saving the drum values and the alarm time shown on the lock screen.
	 */
	private boolean isTmrSet;
	/**
	 * Public request flag: when it is true while the morning background is already showing, the
	 * sleeping mode plays the wake-up sound again once and clears it.
	 */
	public boolean alarmRequestF;
	/**
	 * Becomes true once the alarm time is reached and stays true until initBeforeSleep, switching
	 * lock-screen art and key images to the morning set.
	 */
	private boolean morningBgF;
	private boolean wakeupEffectF=true;
	private float dispRatio;
	/**
	 * Vertical offsets subtracted from table y positions: ofsUnderY for bottom-aligned items,
	 * ofsCenterY (half of it) for centered ones.
	 */
	private float ofsUnderY,ofsCenterY;
	private boolean fadeDone1st;
	/**
	 * fadeCnt1st counts the first-entry fade of iv_fade_b; fadeCnt counts frames of the current
	 * mode's fade in or out, and input waits for it to reach zero.
	 */
	private int fadeCnt1st,fadeCnt;
	/**
	 * sMode is the running mode; nextMode is a queued change applied at the start of the next ctrl
	 * call, with -1 meaning none.
	 */
	private int sMode,nextMode;
	Vibrator myVib;
	Time timeNow,timeSleep;
	
	private int fukiStat,fukiCnt=0,fukiType;
	/**
	 * Time the good-night music started; the good-night bubble stays at least five seconds after
	 * it.
	 */
	private long musicStartTime;
	private long debSleepTime;
	static final int
		FUKI_STAT_ZOOMIN=0,
		FUKI_STAT_STAY=1;
	static final int
		FUKI_TYPE_OYASUMI=0,
		FUKI_TYPE_WAKEUP=1,
		FUKI_TYPE_KAISETSU=2,
		FUKI_TYPE_COMMENT=3;


	/**
	 * alarmH24 and alarmM12 are drum indices and the values saved in SaveData; alarmHour and
	 * alarmMin are the clock time, with minutes in 5-minute steps.
	 */
	private int alarmH24,alarmM12;
	private int alarmHour,alarmMin;	// sleep mode
	private boolean suiminAbortedF;

	/**
	 * Slide length given to the lock key button.
	 */
	static final float LOCK_LEN=431;
	/**
	 * Digit positions for the sleep time shown in the wake-up bubble; drawTime subtracts
	 * FUKI_IV_POS_Y because the bubble view is itself offset by that amount.
	 */
	static final int WAKEUP_TIME_X0=170;
	static final int WAKEUP_TIME_Y0=189;
	static final int WAKEUP_TIME_X1=192;
	static final int WAKEUP_TIME_Y1=189;
	static final int WAKEUP_TIME_X2=313;
	static final int WAKEUP_TIME_Y2=189;
	static final int WAKEUP_TIME_X3=335;
	static final int WAKEUP_TIME_Y3=189;

	static final int ITEM_POS_X=194;
	static final int ITEM_POS_Y=351;
	static final int ITEM_NAME_POS_X=124;
	static final int ITEM_NAME_POS_Y=724;


	/**
	 * Each visible mode has an _OUT mode that fades it out before the next one, and _WAIT modes
	 * poll a dialog until it is no longer busy.
	 */
	static final int
		SMODE_START=0,
		SMODE_START_OUT=1,
		SMODE_START_WAIT=2,

		SMODE_TIME=10,
		SMODE_TIME_OUT=11,

		SMODE_WARN=20,
		SMODE_WARN_OUT=21,
		SMODE_WARN_WAIT=22,

		SMODE_GOODNIGHT=30,
		SMODE_GOODNIGHT_OUT=31,

		SMODE_SLEEPING=40,
		SMODE_SLEEPING_OUT=41,
		SMODE_SLEEPING_OUT2=42,
		SMODE_SLEEPING_WAIT=43,

		SMODE_WAKEUP=50,
		SMODE_WAKEUP_OUT=51,	// feel selected

		SMODE_COMMENT_A=60,
		SMODE_COMMENT_A_OUT=61,
		SMODE_COMMENT_B=62,
		SMODE_COMMENT_B_OUT=63,

		SMODE_ITEMGET=70,
		SMODE_ITEMGET_OUT=71;


	/**
	 * Button ids index btnObj, btnImgTbl, btnPosTbl (pairs), btnAreaType and btnFnTbl, so all
	 * these tables must stay in the same order with BTN_NUM entries.
	 */
	static final int
		BTN_ID_DRUM_H=0,
		BTN_ID_DRUM_M=1,
		BTN_ID_LOCKKEY=2,
		BTN_ID_START=3,
		BTN_ID_SET_EN=4,
		BTN_ID_SET_DS=5,
		BTN_ID_OK=6,
		BTN_ID_WAKE_A=7,
		BTN_ID_WAKE_B=8,
		BTN_ID_WAKE_C=9,
		BTN_ID_NEXT_0=10,
		BTN_ID_NEXT_1=11,
		BTN_ID_ITEM_OK=12,

		BTN_NUM=13;

	/**
	 * Image ids index imgTbl, fnTbl and posTbl (as x,y pairs), so the three tables must keep this
	 * order and OBJ_NUM entries.
	 */
	static final int
		OBJ_LOCK_BG=0,
		OBJ_LANDSCAPE=1,
		OBJ_ALARM_TXT=2,
		OBJ_WARN_TXT=3,
		OBJ_ICON_MOON=4,
		OBJ_ICON_WATCH=5,
		OBJ_FUKIDASHI=6,
		OBJ_OYASUMI=7,
		OBJ_DIGIT0=8,
		OBJ_DIGIT1=9,
		OBJ_DIGIT2=10,
		OBJ_DIGIT3=11,
		OBJ_DIGIT4=12,
		OBJ_DIGIT5=13,
		OBJ_DIGIT6=14,
		OBJ_DIGIT7=15,
		OBJ_DIGIT8=16,
		OBJ_DIGIT9=17,
		OBJ_MOON=18,
		OBJ_MORNING=19,
		OBJ_LOCK_BG_M=20,
		OBJ_FUKIDASHI_L=21,
		OBJ_KIBUN=22,
		OBJ_ITEM_TITLE=23,
		OBJ_ICON_MOON_M=24,
		OBJ_ICON_WATCH_M=25,
		OBJ_FEEL_BTN_BG=26,

		OBJ_NUM=27;
	/**
	 * Asset paths loaded in order into imgTbl by the constructor; position in the table is the
	 * OBJ_ id.
	 */
	static final String fnTbl[]={
		"gui/3-3-1_bg_rock@2x.png",			// 0:lock_bg
		"gui/1-1_bg_landscape@2x.png",		// 1:Landscape
		"gui/3-1-2_tg@2x.png",				// 2:alarm text
		"gui/3-2-1_wording@2x.png",			// 3:warn
		"gui/3-3-1_icn_moon@2x.png",		// 4:moon
		"gui/3-3-1_icn_watch@2x.png",		// 5:watch
		"avatar/fukidasi_7-2_n@2x.png",		// 6:Fukidashi
		"gui/3-2-2_fuki_word@2x.png",		// 7:Oyasumi
		"gui/3-4-1num/0.png",				// 8:0
		"gui/3-4-1num/1.png",				// 9:1
		"gui/3-4-1num/2.png",				// 10:2
		"gui/3-4-1num/3.png",				// 11:3
		"gui/3-4-1num/4.png",				// 12:4
		"gui/3-4-1num/5.png",				// 13:5
		"gui/3-4-1num/6.png",				// 14:6
		"gui/3-4-1num/7.png",				// 15:7
		"gui/3-4-1num/8.png",				// 16:8
		"gui/3-4-1num/9.png",				// 17:9
		"gui/moon@2x.png",				// 18:moon
		"gui/3-3-2_bg@2x.png",				// 19:morning
		"gui/3-3-2_bg_rock@2x.png",			// 20:lock_bgM
		"avatar/fukidashi@2x.png",			// 21:fukidashi_L
		"gui/3-4-1_fuki_word@2x.png",		// 22:kibun
		"gui/3-5-3_title@2x.png",			// 23:item title
		"gui/3-3-2_icn_moon@2x.png",		// 24:icon_moon_m
		"gui/3-3-2_icn_watch@2x.png",		// 25:icon_watch_m
		"gui/3-4-2_bg_select@2x.png",		// 26:feel_btn_bg

		
	};
	/**
	 * x,y pairs read as posTbl[id*2] and posTbl[id*2+1]; y values are raw and each draw call
	 * subtracts ofsUnderY or ofsCenterY as the item needs. Digit entries are zero because drawTime
	 * places digits with the WAKEUP_TIME constants.
	 */
	static final float posTbl[]={
		// x,y
		44,1105,
		0,730,
		169,198,
		47,193,
		48,1007,
		481,1008,
		0,0,
		0,-38,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		0,0,
		249,387,
		0,0,

		44,1105,
		0,0,
		0,-38,
		83,214,
		48,1007,
		481,1008,
		29,744,

	};

	/**
	 * Offsets for the comment and explanation images on the bubble canvas, and the translation of
	 * the bubble view itself.
	 */
	static final int
		COMMENT_POS_X=0,
		COMMENT_POS_Y=-38,
		KAISETSU_POS_X=0,
		KAISETSU_POS_Y=-38,
		FUKI_IV_POS_X=0,
		FUKI_IV_POS_Y=88;

	static final String pathKaisetsu="kaisetsu/";
	static final String pathComment="3-5-1comment/";
	static final String fnKeyMorning="gui/3-3-2_key_rock@2x.png";
	/**
	 * Graph record shown after waking; stays -1 and nowGd null until setNowGraphId.
	 */
	private int nowGraphId=-1;
	private Bitmap imgKaisetsu,imgComment;
	private GraphData nowGd;
	private SaveData saveData;
	/**
	 * Item reward split from the code chosen on waking: type is code/100 and number code%100, so
	 * 305 gives type 3, number 5; -1 means no reward.
	 */
	private int presentedItemType=-1;
	private int presentedItemNum=-1;
	/**
	 * Index 0 to 2 of the feeling button pressed on waking, or -1 before a choice.
	 */
	private int selected_feel=-1;
    private Canvas cvNeko;
    private ImageView iv_neko,iv_main,iv_fuki,iv_tab,iv_fade_b,iv_btn;
    private Bitmap img_mainA,img_mainB,img_btnA,img_btnB;
    private Bitmap imgKeyMorning,imgKeyMorning2,imgKeyDefault,imgKeyDefault2;
    
    MediaPlayer mp=null;
    /**
     * Drop-out animation of the character: transOutY is the distance moved so far, transOutVal the
     * per-frame step growing 10% each frame.
     */
    private float transOutVal,transOutY;
    private int scaleInCnt;
    private float scaleInVal;

    /**
     * Armed when sleep ends normally; goodMorningServer sends the wake-up report only while it is
     * true and then clears it, so the report goes out at most once per wake-up.
     */
    private boolean goodMorningPostReq=false;
    /**
     * Baseline density; the constructor replaces it with the device value and setFukiTrans scales
     * the bubble offset by dpi/320.
     */
    private float dpi=320;
    
    /**
     * x,y pairs per button id; the first two belong to the drum pickers and the rest are top-left
     * image positions before the area offset is subtracted.
     */
    static final float btnPosTbl[]={
    	// x,y
		204,340,
		362,340,
		28, 1102,
		28, 938,
		353,938,
		
		28,571+367,
		28,939,
		
		45,563+201,
		45,567+300,
		45,565+406,
		
		517,969,
		517,969,
		
		23,298+623,
    	
    };
    /**
     * Per-button vertical alignment: 1 subtracts ofsCenterY, 2 subtracts ofsUnderY, anything else
     * no offset; the constructor reads it from index 2 on.
     */
    static final int btnAreaType[]={
    	1,
    	1,
    	2,
    	2,
    	2,
    	
    	2,
    	2,
    	
    	2,
    	2,
    	2,
    	
    	2,
    	2,
    	
    	2,
    };
	/**
	 * Empty names for the two drum ids, which the constructor builds without images.
	 */
	static final String btnFnTbl[]={
		"","",
		"gui/3-3-1_key_rock@2x.png",
		"gui/3-1-1_btn001@2x.png",		//start
		"gui/3-1-2_btn_yes@2x.png",		//yes
		"gui/3-1-2_btn_no@2x.png",		//no
		"gui/3-2-1_btn_ok@2x.png",		//ok
		
		"gui/3-4-2_bg_select_01@2x.png",
		"gui/3-4-2_bg_select_02@2x.png",
		"gui/3-4-2_bg_select_03@2x.png",
		
		"gui/3-4-1_btn_next@2x.png",
		"gui/3-4-1_btn_ok@2x.png",
		
		"gui/3-5-3_btn_ok@2x.png",
	};
	
	
 	/**
 	 * Returns the buttons that are awake, but only when both fade counters are zero; during any
 	 * fade it returns null instead of an empty list.
 	 */
 	public ArrayList<ButtonObj> correctBtnInfo(){
		ArrayList<ButtonObj> list=null;
		if(fadeCnt1st==0&&fadeCnt==0){
			list=new ArrayList<ButtonObj>();
			for(int i=0;i<btnObj.length;i++){
				if(!(btnObj[i].isSleep))
					list.add(btnObj[i]);
			}
		}
		return list;
	}

	private Bitmap[] imgTbl;
	private ButtonObj[] btnObj;
	private Bitmap[] btnImgTbl;
	
	static final String
		fnItemBg="gui/7-2_bg@2x.png";
	private Bitmap imgItemBg,imgItem,imgItemName;

	
	private DrewellSendUtils m_Sns;
	
	/**
	 * Loads all images, builds the character and buttons and starts in SMODE_START; fadef true
	 * means the screen is already visible, so no initial fade is run.
	 */
	public CtrlSuiminkiroku(Context context,boolean fadef,float dr,float ouy,SaveData _saveData){
		con=context;

		// Density used later by setFukiTrans to shift the bubble on screens other than 320 dpi.
		dpi = con.getResources().getDisplayMetrics().densityDpi;
		
		saveData=_saveData;
		dispRatio=dr;
		ofsUnderY=ouy;
		ofsCenterY=ouy/2;
		wakeupEffectF=true;
		goodMorningPostReq=false;
		suiminAbortedF=false;
		morningBgF=false;
		
		timeNow=new Time();
		timeSleep=new Time();

		drum=new CtrlDrumpicker(context);
		isTmrSet=false;

		dchr=new DrawChara(context);
		
		// Pending outfit changes are applied before createCoord reads the static coordinate
		// fields.
		if(SaveData.kigaeF){
			saveData.changeCoord();
		}
		dchr.createCoord(
				SaveData.coord_maku,
				SaveData.coord_siki,
				SaveData.coord_paja,
				SaveData.coord_goods,
				SaveData.coord_cap,
				SaveData.coord_makugoods
				);
		dchr.createChar(context);

		// main libs ctrl init
		fadeDone1st=fadef;
		// Without a prior fade, the first-entry fade runs for FADE_TMR frames of ctrl.
		fadeCnt1st=(fadef)?0:FADE_TMR;
		fadeCnt=0;
		
		btnObj = new ButtonObj[BTN_NUM];
		btnImgTbl = new Bitmap[BTN_NUM];
		
		// Drum pickers are built from size constants rather than images, which is why later loops
		// over images start at id 2.
		btnObj[BTN_ID_DRUM_H]=new ButtonObj(btnPosTbl[BTN_ID_DRUM_H*2+0],btnPosTbl[BTN_ID_DRUM_H*2+1],158,DRUM_SIZE_Y,2208,TIME_MARGIN_Y,BTN_ID_DRUM_H,dispRatio);
		btnObj[BTN_ID_DRUM_M]=new ButtonObj(btnPosTbl[BTN_ID_DRUM_M*2+0],btnPosTbl[BTN_ID_DRUM_M*2+1],158,DRUM_SIZE_Y,1104,TIME_MARGIN_Y,BTN_ID_DRUM_M,dispRatio);
		
		int i;
		float th;
		for (i = 2; i < BTN_NUM; i++) {
			// 0: no offset, 1: centered, 2: bottom aligned
			th=(btnAreaType[i]==1)?ofsCenterY:(btnAreaType[i]==2)?ofsUnderY:0;
			btnImgTbl[i] = MyUtil.LoadAssetsBitmap(context, btnFnTbl[i]);
			if(i==BTN_ID_LOCKKEY){
				// The lock key gets its slide length and drops the loaded image; initBeforeSleep
				// then supplies the default image pair through changeImage.
				btnObj[i]=new ButtonObj(btnImgTbl[i],btnPosTbl[i*2+0],btnPosTbl[i*2+1]-th,LOCK_LEN,i,dispRatio);
				btnObj[i].pergeImg();
			}else{
				btnObj[i]=new ButtonObj(btnImgTbl[i],btnPosTbl[i*2+0],btnPosTbl[i*2+1]-th,i,dispRatio);
			}
		}
		
		imgTbl = new Bitmap[OBJ_NUM];
		for (i = 0; i < OBJ_NUM; i++) {
			imgTbl[i] = MyUtil.LoadAssetsBitmap(context, fnTbl[i]);
		}
		imgKeyMorning = MyUtil.LoadAssetsBitmap(context, fnKeyMorning);
		// Half-brightness copies form the second image of each key pair given to changeImage.
		imgKeyMorning2 = MyUtil.changeBitmapBrightnessHalf(imgKeyMorning,false);



		imgKeyDefault = MyUtil.LoadAssetsBitmap(context, btnFnTbl[BTN_ID_LOCKKEY]);
		imgKeyDefault2 = MyUtil.changeBitmapBrightnessHalf(imgKeyDefault,false);
		
		// Must follow loading of imgKeyDefault, because it hands those bitmaps to the lock key
		// button.
		initBeforeSleep();
		
		fukiType=FUKI_TYPE_OYASUMI;
		sMode=SMODE_START;
		nextMode=-1;
		setBtnSet(sMode);
		SensorLoggerActivity.setSuiminKirokuStat(KIROKU_STAT_STANDBY);
		// Saved alarm values are drum indices and are reduced to a clock time: hour index 25 gives
		// 1 o'clock, minute index 14 gives 14%12*5 = 10 minutes.
		alarmH24=SaveData.alarmHour;
		alarmM12=SaveData.alarmMin;
		
		alarmHour=alarmH24%24;
		alarmMin=alarmM12%12*5;

		// Drums start at the raw saved indices, not at the reduced values.
		btnObj[BTN_ID_DRUM_H].setDrumTime(alarmH24);
		btnObj[BTN_ID_DRUM_M].setDrumTime(alarmM12);
		
		m_Sns = SensorLoggerActivity.SnsUtils();
		
		SensorLoggerActivity.isWakeupSliderBind=true;
	}
	
	/**
	 * Tears the screen down: sends any pending wake-up report, frees the character, drums, buttons
	 * and bitmaps, stops sound and vibration and resets shared views and flags.
	 */
	public void pergeAll()
	{
		int i;
		
		// Sends the wake-up report with feeling index 1 if it was armed and not yet sent;
		// otherwise does nothing.
		goodMorningServer(1);

		dchr.pergeAll();
		dchr=null;
		drum.pergeAll();
		drum=null;
		
		// Starts at id 2 because the drum buttons hold no loaded images.
		for(i=2;i<BTN_NUM;i++){
			btnObj[i].pergeAll();
			if(btnImgTbl[i]!=null){
				btnImgTbl[i].recycle();
				btnImgTbl[i]=null;
			}
		}
		clearWBuf();
		for(i=0;i<OBJ_NUM;i++){
			if(imgTbl[i]!=null)imgTbl[i].recycle();
			imgTbl[i]=null;
		}
		if(imgComment!=null)imgComment.recycle();
		imgComment=null;
		if(imgKaisetsu!=null)imgKaisetsu.recycle();
		imgKaisetsu=null;

		if(imgItem!=null)imgItem.recycle();
		imgItem=null;
		if(imgItemName!=null)imgItemName.recycle();
		imgItemName=null;
		if(imgItemBg!=null)imgItemBg.recycle();
		imgItemBg=null;
		
		// Each key bitmap is released in its own try block so one failure does not stop the others
		// from being cleared.
		try{
			if(imgKeyMorning!=null)imgKeyMorning.recycle();
			imgKeyMorning=null;
		}catch(Exception e){}
		try{
			if(imgKeyMorning2!=null)imgKeyMorning2.recycle();
			imgKeyMorning2=null;
		}catch(Exception e){}
		try{
			if(imgKeyDefault!=null)imgKeyDefault.recycle();
			imgKeyDefault=null;
		}catch(Exception e){}
		try{
			if(imgKeyDefault2!=null)imgKeyDefault2.recycle();
			imgKeyDefault2=null;
		}catch(Exception e){}

		
		stopMusic();
		releaseMusic();
		
		SensorLoggerActivity.resetVolume();
		
		// Resets translation and scale on the shared views so the next screen using them starts
		// from neutral placement.
		MyUtil.setTransIv(iv_neko, dispRatio, 0,0);
		MyUtil.setTransIv(iv_main, dispRatio, 0,0);
		MyUtil.setTransIv(iv_fuki, dispRatio, 0,0);
		MyUtil.setScaleIv(iv_fuki, dispRatio, 1,1);
		// Requires setVib to have been called; the vibrator reference is dropped afterwards.
		myVib.cancel();
		myVib=null;
		TabbarCtrl.setSleep(false);
		SensorLoggerActivity.displaySleepReset();
		SensorLoggerActivity.isWakeupSliderBind=true;
		
		MainLoopView.visibleStarF=true;
	}
	
	public void setIv(ImageView neko,ImageView main,ImageView fuki,ImageView tab,ImageView fade_b,ImageView btn){
		iv_neko=neko;
		iv_main=main;
		iv_fuki=fuki;
		iv_tab=tab;
		iv_fade_b=fade_b;
		iv_btn=btn;
	}
	/**
	 * Double buffers owned by the caller; clearWBuf wipes all four at every mode change.
	 */
	public void setWBuf(Bitmap _mainA,Bitmap _mainB,Bitmap _btnA,Bitmap _btnB){
		img_mainA=_mainA;
		img_mainB=_mainB;
		img_btnA=_btnA;
		img_btnB=_btnB;
	}
	private void clearWBuf(){
		MyUtil.clearCanvas(new Canvas(img_mainA));
		MyUtil.clearCanvas(new Canvas(img_mainB));
		MyUtil.clearCanvas(new Canvas(img_btnA));
		MyUtil.clearCanvas(new Canvas(img_btnB));
	}
	public void setVib(Vibrator v){
		myVib=v;
	}
	public void setParentActivity(SensorLoggerActivity _parent){
		parentActivity=_parent;
	}
	
	public boolean isFadeDone(){
		return fadeCnt1st==0;
	}
	
	/**
	 * Puts every button to sleep, then wakes only the buttons of the given mode; fade and wait
	 * modes are not listed, so all buttons stay asleep, and a negative mode changes nothing.
	 */
	public void setBtnSet(int mode){
		int i;
		
		
		if(mode>=0){
			for(i=0;i<BTN_NUM;i++){
				btnObj[i].setSleep(true);
			}
			switch(mode){
				case SMODE_START:	//0
					btnObj[BTN_ID_START].setSleep(false);
					break;
				case SMODE_TIME:	//10
					btnObj[BTN_ID_DRUM_H].setSleep(false);
					btnObj[BTN_ID_DRUM_M].setSleep(false);
					btnObj[BTN_ID_SET_EN].setSleep(false);
					btnObj[BTN_ID_SET_DS].setSleep(false);
					break;
				case SMODE_WARN:	//20
					btnObj[BTN_ID_OK].setSleep(false);
					break;
				case SMODE_SLEEPING:	//40
					btnObj[BTN_ID_LOCKKEY].setSleep(false);
					break;
				case SMODE_WAKEUP:	//50
					btnObj[BTN_ID_WAKE_A].setSleep(false);
					btnObj[BTN_ID_WAKE_B].setSleep(false);
					btnObj[BTN_ID_WAKE_C].setSleep(false);
					break;
				case SMODE_COMMENT_A:	//60
					btnObj[BTN_ID_NEXT_0].setSleep(false);
					break;
				case SMODE_COMMENT_B:	//62
					btnObj[BTN_ID_NEXT_1].setSleep(false);
					break;
				case SMODE_ITEMGET:	//70
					btnObj[BTN_ID_ITEM_OK].setSleep(false);
					break;
			}
			
		}
	}
	
	/**
	 * Restores the pre-sleep state (default key images, night background, alarm flags off); used
	 * on construction and after an aborted sleep.
	 */
	private void initBeforeSleep(){
		btnObj[BTN_ID_LOCKKEY].changeImage(imgKeyDefault,imgKeyDefault2);
		morningBgF=false;
		MainLoopView.setBgType(0);
		
		alarmRequestF=false;
		isTmrSet=false;
	}
	
	/**
	 * Advances one frame and returns 2 when the flow has finished and the screen should close, -1
	 * otherwise.
	 */
	public int ctrl(Context context){
		// Applying the queued mode here keeps a whole frame, including draw, in a single mode.
		if(nextMode>=0)sMode=nextMode;
		nextMode=-1;

		int fade;
		
		// main libs ctrl
		if(fadeCnt1st>0){
			fadeCnt1st--;
			fade=MyUtil.getAlpha_FO(fadeCnt1st,FADE_VAL);
			MyUtil.setFadeIv(iv_fade_b, fade);
		}
		if(fadeCnt1st==0)iv_fade_b.setVisibility(View.INVISIBLE);
		if(fadeCnt>0)fadeCnt--;

		switch (sMode) {
			
			case SMODE_START:// 0
				MainLoopView.setBgType(0);
				
				SensorLoggerActivity.isWakeupSliderBind=false;
				
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_neko,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_tab,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				
				if (btnObj[BTN_ID_START].checkSubmit()){
					// Fewer than two records today continues; with two or more a dialog is shown
					// and the wait mode returns to start once it closes.
					if(saveData.getSuiminCountToday()<2){
						nextMode=SMODE_START_OUT;
						fadeCnt=FADE_TMR_FAST;
					}
					else{
			 			nextMode=SMODE_START_WAIT;
						MyUtil.createDialog(con,parentActivity,DIALOG_TYPE_2TIME);					
					}
				}
				break;
			case SMODE_START_OUT:// 1
				MyUtil.setFadeIv(iv_neko,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt==0){
					setBtnSet(SMODE_TIME);
					nextMode=SMODE_TIME;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					// Drum drawing positions are synced to the buttons' scroll before the first
					// time-picking frame draws them.
					drum.setPos(0, btnObj[BTN_ID_DRUM_H].getScrollYDrum());
					drum.setPos(1, btnObj[BTN_ID_DRUM_M].getScrollYDrum());
				}
				break;
			case SMODE_START_WAIT:
				if (MyUtil.dialogStat!=DIALOG_STAT_BUSY) {
					nextMode=SMODE_START;
					setBtnSet(nextMode);
				}
				break;
				
			case SMODE_TIME:// 10
				 MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				 MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				 
				// Drums and buttons react only after the fade-in; fling, position sync and
				// drum.ctrl must run in this order so drawing follows the scrolled values.
				if(fadeCnt<=0){
					btnObj[BTN_ID_DRUM_H].doFlingDrum();
					btnObj[BTN_ID_DRUM_M].doFlingDrum();
					drum.setPos(0, btnObj[BTN_ID_DRUM_H].getScrollYDrum());
					drum.setPos(1, btnObj[BTN_ID_DRUM_M].getScrollYDrum());
					drum.ctrl();
					if(btnObj[BTN_ID_SET_EN].checkSubmit()){
						sMode=SMODE_TIME_OUT;
						fadeCnt=FADE_TMR_FAST;
						// Only the enable button turns the alarm on; the disable button leaves
						// isTmrSet as initBeforeSleep left it, false.
						isTmrSet=true;
					}
					if(btnObj[BTN_ID_SET_DS].checkSubmit()){
						sMode=SMODE_TIME_OUT;
						fadeCnt=FADE_TMR_FAST;
					}
				}
			 break;
			case SMODE_TIME_OUT:// 11
				MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				 
				if(fadeCnt==0){
					setBtnSet(SMODE_WARN);
					nextMode=SMODE_WARN;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
				}
				break;
			case SMODE_WARN:// 20
				MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));

				if(fadeCnt<=0){
					if(btnObj[BTN_ID_OK].checkSubmit()){
				 		// The tab bar is disabled before the charge check and re-enabled only if
				 		// the charge dialog sends the user back.
				 		TabbarCtrl.setSleep(true);
						if(MyUtil.isChargeNow(con)){
							sMode=SMODE_WARN_OUT;
							fadeCnt=FADE_TMR_FAST;
						}else{
							nextMode=SMODE_WARN_WAIT;
				 			MyUtil.createDialog(con,parentActivity,DIALOG_TYPE_CHARGE);
						}
					}
				}
				break;
			case SMODE_WARN_OUT:// 21
				MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				
				if(fadeCnt==0){
					setBtnSet(SMODE_GOODNIGHT);
					nextMode=SMODE_GOODNIGHT;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setFukiStat(FUKI_STAT_ZOOMIN);
					fukiType=FUKI_TYPE_OYASUMI;
					musicStartTime=System.currentTimeMillis();
					// Volume is saved before the sleep music so resetVolume can restore it later.
					SensorLoggerActivity.saveVolume();
					playMusic_sleep();
				}
				break;
			case SMODE_WARN_WAIT:
				if (MyUtil.dialogStat!=DIALOG_STAT_BUSY) {
					// Answer 2 returns to the warning screen; any other answer proceeds to sleep
					// without charging.
					if(MyUtil.dialogAns==2){
						nextMode=SMODE_WARN;
						setBtnSet(nextMode);
						TabbarCtrl.setSleep(false);
					}
					else{
						sMode=SMODE_WARN_OUT;
						fadeCnt=FADE_TMR_FAST;
					}
				}
				break;
			
			
			case SMODE_GOODNIGHT:// 30
				MyUtil.setFadeIv(iv_neko,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_fuki,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				ctrl_fukidashi();
				
				if(fadeCnt<=0){
					// Waits until five seconds after the music started, even if the fade has
					// already finished.
					if(System.currentTimeMillis() - musicStartTime >5*1000){
						nextMode=SMODE_GOODNIGHT_OUT;
						fadeCnt=FADE_TMR;
						suiminAbortedF=false;
						transOutVal=1;
						transOutY=0;
					}
				}
				
				break;
			case SMODE_GOODNIGHT_OUT:// 31	
				// Accelerating drop: y goes 1, 2.1, 3.31 over the first three frames as the step
				// grows 1, 1.1, 1.21.
				transOutY+=transOutVal;
				transOutVal+=transOutVal*0.10;
				MyUtil.setTransIv(iv_neko,dispRatio, 0,transOutY);
				setFukiTrans(0,FUKI_IV_POS_Y+transOutY);
				
				MyUtil.setFadeIv(iv_neko,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL));
				MyUtil.setFadeIv(iv_fuki,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL));
				MyUtil.setFadeIv(iv_tab, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL));

				if(fadeCnt==0){
					nextMode=SMODE_SLEEPING;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setBtnSet(SMODE_SLEEPING);
					debSleepTime=System.currentTimeMillis();
					stopMusic();
					
					// Offsets are restored after the views have faded out so later modes show them
					// in place.
					MyUtil.setTransIv(iv_neko,dispRatio, 0,0);
					setFukiTrans(0,FUKI_IV_POS_Y);

					SensorLoggerActivity.setSuiminKirokuStat(KIROKU_STAT_START);

					if(isTmrSet){
						// Drum indices become the alarm: hour index 30 gives 6, minute index 9
						// gives 9*5 = 45 minutes; the indices are also saved.
						alarmH24=btnObj[BTN_ID_DRUM_H].getDrumTime()%24;
						alarmM12=btnObj[BTN_ID_DRUM_M].getDrumTime()%12;
						saveData.saveAlarm(alarmH24,alarmM12);
						alarmHour=alarmH24;
						alarmMin=alarmM12*5;
					}
					
					// The sleep clock time anchors checkAlarmTimeNow.
					timeSleep.setToNow();
					if(m_Sns.isLoginFB()){
						m_Sns.beforeSleepMessagePost_Start(m_Sns.beforeMessageBuild());
					}
				}
				break;
				
				
			case SMODE_SLEEPING:// 40
				 MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				 MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				 
				 if(isTmrSet){
					timeNow.setToNow();
					// Replays the wake-up sound when alarmRequestF is raised after the alarm has
					// already fired.
					if(morningBgF&&alarmRequestF){
						alarmRequestF=false;
						SensorLoggerActivity.setWakeupVolume();
						playMusic_wakeup();
					}
					// checkAlarmTimeNow keeps returning true after the alarm passes, so morningBgF
					// stops the key swap and music from restarting on every frame.
					if(checkAlarmTimeNow(alarmHour,alarmMin)){
						if(!morningBgF){
							btnObj[BTN_ID_LOCKKEY].changeImage(imgKeyMorning,imgKeyMorning2);
							SensorLoggerActivity.setWakeupVolume();
							playMusic_wakeup();
						}
						morningBgF=true;
						alarmRequestF=false;
						MainLoopView.setBgType(1);
					}
				 }
				
				SensorLoggerActivity.isWakeupSliderBind=true;
				if(fadeCnt==0){
					// After the fade, the slider binding follows whether the lock key slider is
					// waiting; during the fade it stays true.
					SensorLoggerActivity.isWakeupSliderBind=!btnObj[BTN_ID_LOCKKEY].isSliderWaiting();
				}

				 
				 if(btnObj[BTN_ID_LOCKKEY].checkSubmit()){
					// Waking before SLEEP_MINIMUM_MIN minutes asks the user through a dialog
					// instead of ending sleep.
					if(getNowSleepTime()<SLEEP_MINIMUM_MIN){	// minimum sleep time (min)
						MyUtil.createDialog(con,parentActivity,DIALOG_TYPE_90MIN);
						nextMode=SMODE_SLEEPING_WAIT;
					}else{
						nextMode=SMODE_SLEEPING_OUT;
						fadeCnt=FADE_TMR_FAST;
						dchr.setWakeup(true);
					}
				}
				// The abort flag is raised from outside through setSuiminAbortFlg and goes through
				// the same minimum-time check with the home variant of the dialog; if both checks
				// run in one frame, this one sets nextMode last.
				if(suiminAbortedF){
					if(getNowSleepTime()<SLEEP_MINIMUM_MIN){	// minimum sleep time (min)
						MyUtil.createDialog(con,parentActivity,DIALOG_TYPE_90MIN_HOME);
						nextMode=SMODE_SLEEPING_WAIT;
					}else{
						nextMode=SMODE_SLEEPING_OUT;
						fadeCnt=FADE_TMR_FAST;
						dchr.setWakeup(true);
					}
				}
				 break;
				 
			case SMODE_SLEEPING_WAIT:
				 if (MyUtil.dialogStat!=DIALOG_STAT_BUSY) {
					 boolean ans=false;
					 if(MyUtil.dialogAns==DIALOG_ANS_YES)
						ans=true;
					 // An aborted sleep cannot resume even if the user answered yes, so it always
					 // falls through to the aborting fade-out.
					 if(suiminAbortedF)ans=false;

					 if(ans){
						 nextMode=SMODE_SLEEPING;
						 setBtnSet(nextMode);
					 }
					 else{
						nextMode=SMODE_SLEEPING_OUT2;
						fadeCnt=FADE_TMR_FAST;
					 }
				}
				SensorLoggerActivity.isWakeupSliderBind=true;
				 break;
			
			
				 
			case SMODE_SLEEPING_OUT:// 41
				MyUtil.setFadeIv(iv_main,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn,MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_tab,MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				SensorLoggerActivity.isWakeupSliderBind=true;

				if(fadeCnt==0){
					// Arms the wake-up report, sent once a feeling is chosen or, failing that,
					// from pergeAll.
					goodMorningPostReq=true;
					TabbarCtrl.setSleep(false);

					nextMode=SMODE_WAKEUP;
					fadeCnt=FADE_TMR;
					clearWBuf();
					setBtnSet(SMODE_WAKEUP);
					
					fukiType=FUKI_TYPE_WAKEUP;
					stopMusic();
					SensorLoggerActivity.resetVolume();

					// Slide-in animation starts from the last table entry and counts down to index
					// 0.
					scaleInCnt=ohaAnimeTbl_slide_long.length-1;
					
					SensorLoggerActivity.setSuiminKirokuStat(KIROKU_STAT_STOP);

					SensorLoggerActivity.displaySleepReset();
					

					// An item is chosen only when the sleep count was actually increased.
					boolean _countUpF=saveData.addSuiminCount();
					int itemcode=-1;
					if(_countUpF){
						 itemcode=saveData.chooseNewItem(false);
					}
					if(itemcode>=0){
						presentedItemType=itemcode/100;
						presentedItemNum=itemcode%100;
					}
				}
				break;
			// Aborted sleep: returns to the start mode, reports KIROKU_STAT_ABORT and restores the
			// pre-sleep state.
			case SMODE_SLEEPING_OUT2:// 42
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt==0){
					TabbarCtrl.setSleep(false);
					nextMode=SMODE_START;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setBtnSet(nextMode);
					stopMusic();

					SensorLoggerActivity.resetVolume();
					SensorLoggerActivity.displaySleepReset();
					
					SensorLoggerActivity.setSuiminKirokuStat(KIROKU_STAT_ABORT);

					initBeforeSleep();
				}
				break;
				
			case SMODE_WAKEUP:// 50
				MainLoopView.visibleStarF=false;

				// The background returns to night type only after the fade-in completes.
				if(fadeCnt==0)MainLoopView.setBgType(0);

				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL));
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL));
				MyUtil.setFadeIv(iv_neko, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL));
				if(scaleInCnt>0)scaleInCnt--;
				scaleInVal=ohaAnimeTbl_slide_long[scaleInCnt];
				// The bubble zooms in only for the last ten frames of the fade, starting at the
				// frame where fadeCnt equals 10.
				if(fadeCnt<=10){
					if(fadeCnt==10){
						setFukiStat(FUKI_STAT_ZOOMIN);
					}
					MyUtil.setFadeIv(iv_fuki, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL));
					ctrl_fukidashi();
				}

				// Buttons are checked in order, so if several submit in one frame the later one
				// wins.
				selected_feel=-1;
	 			if(btnObj[BTN_ID_WAKE_A].checkSubmit()){
					selected_feel=0;
				}
	 			if(btnObj[BTN_ID_WAKE_B].checkSubmit()){
					selected_feel=1;
				}
	 			if(btnObj[BTN_ID_WAKE_C].checkSubmit()){
					selected_feel=2;
				}
	 			
	 			if(selected_feel>=0){
	 				nextMode=SMODE_WAKEUP_OUT;
	 				fadeCnt=FADE_TMR_FAST;
	 				
	 				//- send to web server
	 				goodMorningServer(selected_feel);
	 			}
			 break;
			case SMODE_WAKEUP_OUT:// 51
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt==0){
					nextMode=SMODE_COMMENT_A;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setBtnSet(SMODE_COMMENT_A);
					
					fukiType=FUKI_TYPE_KAISETSU;

					SensorLoggerActivity.setSuiminKirokuStat(KIROKU_STAT_STANDBY);

					// Requires setNowGraphId; the comment number returned for the chosen feeling
					// selects the images loaded next.
					nowGd.comment=saveData.resetComment(nowGraphId, selected_feel);
					loadFukidashiText();

				}
				break;
			
				 
			case SMODE_COMMENT_A:// 60
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				ctrl_fukidashi();
				if(btnObj[BTN_ID_NEXT_0].checkSubmit()){
					 nextMode=SMODE_COMMENT_A_OUT;
					 fadeCnt=FADE_TMR_FAST;
				}
				break;
			case SMODE_COMMENT_A_OUT:// 61
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt==0){
					nextMode=SMODE_COMMENT_B;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setBtnSet(SMODE_COMMENT_B);
					fukiType=FUKI_TYPE_COMMENT;
				}
				break;
			case SMODE_COMMENT_B:// 62
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				ctrl_fukidashi();
				
				if(btnObj[BTN_ID_NEXT_1].checkSubmit()){
					// Without a reward the flow ends here with return 2 and skips the item screen.
					if(presentedItemType>=0){
						nextMode=SMODE_COMMENT_B_OUT;
						fadeCnt=FADE_TMR_FAST;
					}
					else{
						return 2;
					}
				}
				break;
			case SMODE_COMMENT_B_OUT:// 63
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				
				if(fadeCnt==0){
					nextMode=SMODE_ITEMGET;
					fadeCnt=FADE_TMR_FAST;
					clearWBuf();
					setBtnSet(SMODE_ITEMGET);
					setupItemImage(presentedItemType, presentedItemNum);
				}
				break;
				
			case SMODE_ITEMGET:// 70
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
	 			if(btnObj[BTN_ID_ITEM_OK].checkSubmit()){
	 				// Resets the character's wake state before the screen closes.
	 				dchr.setWakeup(false);
					return 2;
				}
				break;
			case SMODE_ITEMGET_OUT:// 71
				MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt==0){
					clearWBuf();
					return 2;
				}
				break;
		}
		return -1;
	}
	
	/**
	 * Redraws the character every frame onto the canvas from nekoInit, then the images for the
	 * current mode, then all image buttons.
	 */
	public void draw(Canvas cvMain,Canvas cvFuki,Canvas cvBtn){
		int eyeStat=dchr.ctrl_eyes();
		dchr.draw(cvNeko,eyeStat);

		switch (sMode) {
			case SMODE_START:
			case SMODE_START_OUT:
				break;
			case SMODE_TIME:
			case SMODE_TIME_OUT:
				cvMain.drawBitmap(imgTbl[OBJ_ALARM_TXT],
						posTbl[OBJ_ALARM_TXT*2+0], posTbl[OBJ_ALARM_TXT*2+1]-ofsCenterY, null);
				
				drum.draw(cvMain, ofsCenterY);

			break;
			case SMODE_WARN:
			case SMODE_WARN_OUT:
			case SMODE_WARN_WAIT:
				cvMain.drawBitmap(imgTbl[OBJ_WARN_TXT],
						posTbl[OBJ_WARN_TXT*2+0], posTbl[OBJ_WARN_TXT*2+1]-ofsCenterY, null);
			break;
			case SMODE_GOODNIGHT:
				draw_fukidashi(cvFuki);
			break;
			case SMODE_GOODNIGHT_OUT:
				draw_fukidashi(cvFuki);
			break;
				
			case SMODE_SLEEPING:
			case SMODE_SLEEPING_OUT:
			case SMODE_SLEEPING_OUT2:
			case SMODE_SLEEPING_WAIT:
				draw_sleeping(cvMain);
				// The lock background is drawn after draw_sleeping so it lies over the scene; both
				// variants use the OBJ_LOCK_BG position.
				cvMain.drawBitmap(imgTbl[(morningBgF)?OBJ_LOCK_BG_M:OBJ_LOCK_BG],
						posTbl[OBJ_LOCK_BG*2+0], posTbl[OBJ_LOCK_BG*2+1]-ofsUnderY, null);
			break;
			case SMODE_WAKEUP:
			case SMODE_WAKEUP_OUT:
				cvMain.drawBitmap(imgTbl[OBJ_FEEL_BTN_BG],
						posTbl[OBJ_FEEL_BTN_BG*2+0], posTbl[OBJ_FEEL_BTN_BG*2+1]-ofsUnderY, null);
				
				draw_fukidashi(cvFuki);
			break;
			case SMODE_COMMENT_A:
			case SMODE_COMMENT_A_OUT:
				draw_fukidashi(cvFuki);
				break;
			case SMODE_COMMENT_B:
				draw_fukidashi(cvFuki);
				break;
			case SMODE_COMMENT_B_OUT:
				draw_fukidashi(cvFuki);
				// On the final frame of the fade the bubble canvas is wiped so the item screen
				// starts with an empty bubble layer.
				if(fadeCnt==0)MyUtil.clearCanvas(cvFuki);
				break;
			case SMODE_ITEMGET:
				draw_itemget(cvMain);
				break;
			case SMODE_ITEMGET_OUT:
				draw_itemget(cvMain);
				if(fadeCnt==0)MyUtil.clearCanvas(cvMain);
				break;
		}
		
		int i;
		// Starts at id 2; drums are drawn by drum.draw in the time modes.
		for (i = 2; i < BTN_NUM; i++) {
			btnObj[i].draw(cvBtn);
		}
		
	}
	
	/**
	 * Works in minutes of the day: dnow is the forward distance from now to the alarm and dslp
	 * from sleep time to the alarm; now has passed the alarm since sleeping when dnow exceeds
	 * dslp. Sleep 23:00 and alarm 7:00 give dslp 480; at 6:00 dnow is 60 (false), at 7:00 it is 0
	 * (true), at 7:05 it wraps to 1435 (true). When the alarm equals the sleep time, dslp is 0 and
	 * the result is true at once.
	 */
	private boolean checkAlarmTimeNow(int _ah,int _am){
		// true when the alarm time has been reached since going to sleep
		boolean flag=true;
		int alarm,dnow,dslp,now,slp;
				
		alarm=_ah*60+_am;
		now=timeNow.hour*60+timeNow.minute;
		slp=timeSleep.hour*60+timeSleep.minute;
		
		dnow=alarm-now;
		if(dnow!=0){
			dslp=alarm-slp;
			if(dnow<0)dnow+=60*24;
			if(dslp<0)dslp+=60*24;
			flag=(dnow>dslp);
		}

		return flag;
	}
	
	/**
	 * Picks the graph record whose sleep time and comment the wake-up bubbles show.
	 */
	public void setNowGraphId(int _id){
		nowGraphId=_id;
		nowGd=saveData.getGraphData(nowGraphId);
	}
	/**
	 * Wraps the caller's bitmap so draw can paint the character into it every frame.
	 */
	public void nekoInit(Bitmap imgNeko){
		cvNeko=new Canvas(imgNeko);
		nekoRedraw();
	}
	private void nekoRedraw(){
		if(cvNeko!=null){
			MyUtil.clearCanvas(cvNeko);
			dchr.draw(cvNeko,0);
		}
	
	}
	/**
	 * Shifts the bubble up by (dpi/320 - 1) * 300, so 480 dpi moves it 150 up; with dispRatio
	 * above 1 both offsets are divided by the ratio.
	 */
	private void setFukiTrans(float _x,float _y){
		float adjY=_y-(dpi/320.f-1)*300;
		if(dispRatio>1){
			MyUtil.setTransIv(iv_fuki,dispRatio, _x/dispRatio,adjY/dispRatio);
		}else{
			MyUtil.setTransIv(iv_fuki,dispRatio, _x,adjY);
		}
	}
	/**
	 * Places the bubble at its rest offset and starts the chosen animation: zoom-in starts at the
	 * table's last index and counts down, stay starts at 0.
	 */
	private void setFukiStat(int stat) {
		if(iv_fuki!=null){
			float val;
			setFukiTrans(FUKI_IV_POS_X, FUKI_IV_POS_Y);

			fukiStat=stat;
			switch (fukiStat) {
				case FUKI_STAT_ZOOMIN:
					fukiCnt = fukiAnimeTbl_zoomin.length-1;
					val=fukiAnimeTbl_zoomin[fukiCnt];
					MyUtil.setScaleIv(iv_fuki,dispRatio, val,val);
					break;
				case FUKI_STAT_STAY:
					fukiCnt = 0;
					break;
			}
		}
	}

	/**
	 * Zoom-in steps down to index 0 then switches to stay; stay steps up and wraps to 0 at the
	 * table end, looping the pulse.
	 */
	private void ctrl_fukidashi() {
		if(iv_fuki!=null){
			switch (fukiStat) {
				case FUKI_STAT_ZOOMIN:
					fukiCnt--;
					if (fukiCnt <= 0)fukiCnt=0;
					
					float val;
					if(fukiCnt<fukiAnimeTbl_zoomin.length){
						val=fukiAnimeTbl_zoomin[fukiCnt];
						MyUtil.setScaleIv(iv_fuki,dispRatio, val,val);
					}
					if(fukiCnt==0)
						setFukiStat(FUKI_STAT_STAY);
					break;
				case FUKI_STAT_STAY:
					fukiCnt ++;
					if (fukiCnt >= fukiAnimeTbl_stay.length)fukiCnt = 0;	// loop
					
					val=fukiAnimeTbl_stay[fukiCnt];
					MyUtil.setScaleIv(iv_fuki,dispRatio, val,val);
					break;
			}
		}
	}

	/**
	 * Draws the bubble frame, then the content for fukiType; the wake-up type shows the graph's
	 * sleep time as digits, or 08:00 when no record is set.
	 */
	private void draw_fukidashi(Canvas cv){
		cv.drawBitmap(imgTbl[OBJ_FUKIDASHI_L],
				posTbl[OBJ_FUKIDASHI_L*2+0],
				posTbl[OBJ_FUKIDASHI_L*2+1], null);
		switch(fukiType){
		case FUKI_TYPE_OYASUMI:
			cv.drawBitmap(imgTbl[OBJ_OYASUMI],
				posTbl[OBJ_OYASUMI*2+0],
				posTbl[OBJ_OYASUMI*2+1], null);
			break;
		case FUKI_TYPE_WAKEUP:
			cv.drawBitmap(imgTbl[OBJ_KIBUN],
				posTbl[OBJ_KIBUN*2+0],
				posTbl[OBJ_KIBUN*2+1], null);
			if(nowGd!=null)
				drawTime(cv,nowGd.slp_hh/10,nowGd.slp_hh%10,nowGd.slp_mm/10,nowGd.slp_mm%10);
			else drawTime(cv,0,8,0,0);
			break;
		case FUKI_TYPE_KAISETSU:
			if(imgKaisetsu!=null)
				cv.drawBitmap(imgKaisetsu, KAISETSU_POS_X, KAISETSU_POS_Y,null);
			break;
		case FUKI_TYPE_COMMENT:
			if(imgComment!=null)
				cv.drawBitmap(imgComment, COMMENT_POS_X, COMMENT_POS_Y, null);
			break;
		}
	}
	
	/**
	 * The same number names both images: comment 7 loads "007.png" from the comment and
	 * explanation folders; old bitmaps are recycled before being replaced.
	 */
	private void loadFukidashiText(){
		int cNum=nowGd.comment;
		if(imgComment!=null)imgComment.recycle();
		if(imgKaisetsu!=null)imgKaisetsu.recycle();
		String fnC,fnK;
		fnC=String.format("%03d.png",cNum);
		imgComment=MyUtil.LoadAssetsBitmap(con, pathComment+fnC);
		fnK=String.format("%03d.png",cNum);
		imgKaisetsu =MyUtil.LoadAssetsBitmap(con, pathKaisetsu+fnK);

	}
	/**
	 * Draws night or morning art, then the start time beside the moon icon and the alarm time
	 * beside the watch icon, or "--:--" when no alarm is set.
	 */
	private void draw_sleeping(Canvas cv){
		Paint pt=new Paint();
		if(morningBgF){
			cv.drawBitmap(imgTbl[OBJ_MORNING], posTbl[OBJ_MORNING*2+0], posTbl[OBJ_MORNING*2+1]-ofsUnderY, null);
			cv.drawBitmap(imgTbl[OBJ_ICON_MOON_M], posTbl[OBJ_ICON_MOON_M*2+0], posTbl[OBJ_ICON_MOON_M*2+1]-ofsUnderY, null);
			cv.drawBitmap(imgTbl[OBJ_ICON_WATCH_M], posTbl[OBJ_ICON_WATCH_M*2+0], posTbl[OBJ_ICON_WATCH_M*2+1]-ofsUnderY, null);
			pt.setColor(Color.argb(255, 0x3f, 0x61, 0x8f));
		}
		else{
			cv.drawBitmap(imgTbl[OBJ_LANDSCAPE], posTbl[OBJ_LANDSCAPE*2+0], posTbl[OBJ_LANDSCAPE*2+1]-ofsUnderY, null);
			cv.drawBitmap(imgTbl[OBJ_MOON], posTbl[OBJ_MOON*2+0], posTbl[OBJ_MOON*2+1]-ofsUnderY, null);
			cv.drawBitmap(imgTbl[OBJ_ICON_MOON], posTbl[OBJ_ICON_MOON*2+0], posTbl[OBJ_ICON_MOON*2+1]-ofsUnderY, null);
			cv.drawBitmap(imgTbl[OBJ_ICON_WATCH], posTbl[OBJ_ICON_WATCH*2+0], posTbl[OBJ_ICON_WATCH*2+1]-ofsUnderY, null);
			pt.setColor(Color.argb(255, 0x8d, 0xbb, 0xf0));
		}
		// Text starts 20 pixels right of each icon, and both times share one baseline 40 below the
		// moon icon.
		float px= posTbl[OBJ_ICON_MOON*2+0]+imgTbl[OBJ_ICON_MOON].getWidth()+20;
		float py= posTbl[OBJ_ICON_MOON*2+1]+40-ofsUnderY;
		float px2= posTbl[OBJ_ICON_WATCH*2+0]+imgTbl[OBJ_ICON_WATCH].getWidth()+20;
		pt.setTextSize(40);
		cv.drawText(MyUtil.createTimeStr(suiminStartHour,suiminStartMin), px, py, pt);
		if(isTmrSet)
			cv.drawText(MyUtil.createTimeStr(alarmHour,alarmMin), px2, py, pt);
		else
			cv.drawText("--:--", px2, py, pt);
	}
	/**
	 * Each argument is one decimal digit indexing the digit images; a zero tens-of-hours digit is
	 * skipped, so 7:05 draws 7, 0, 5.
	 */
	private void drawTime(Canvas cv,int hour10,int hour1,int min10,int min1){
		if(hour10>0)
			cv.drawBitmap(imgTbl[OBJ_DIGIT0+hour10],
				WAKEUP_TIME_X0,
				WAKEUP_TIME_Y0-FUKI_IV_POS_Y, null);
		cv.drawBitmap(imgTbl[OBJ_DIGIT0+hour1],
				WAKEUP_TIME_X1,
				WAKEUP_TIME_Y1-FUKI_IV_POS_Y, null);
		cv.drawBitmap(imgTbl[OBJ_DIGIT0+min10],
				WAKEUP_TIME_X2,
				WAKEUP_TIME_Y2-FUKI_IV_POS_Y, null);
		cv.drawBitmap(imgTbl[OBJ_DIGIT0+min1],
				WAKEUP_TIME_X3,
				WAKEUP_TIME_Y3-FUKI_IV_POS_Y, null);
		
	}

	/**
	 * kind selects the item tables; item 2 of kind 1 and item 9 of kind 2 show the images of item
	 * 1, and a kind outside 0 to 5 loads no item images. The background is always loaded.
	 */
	private void  setupItemImage(int kind,int itemNum){

		String fnItem=null,fnItemName=null;
		switch(kind){
			case 0:	fnItem=itemGetFn_siki[itemNum];	fnItemName=itemNameFn_siki[itemNum];break;
			case 1:
				if(itemNum==2)itemNum=1;
				fnItem=itemGetFn_maku[itemNum];	fnItemName=itemNameFn_maku[itemNum];break;
			case 2:
				if(itemNum==9)itemNum=1;
				fnItem=itemGetFn_paja[itemNum];	fnItemName=itemNameFn_paja[itemNum];break;
			case 3:fnItem=itemGetFn_goods[itemNum];	fnItemName=itemNameFn_goods[itemNum];break;
			case 4:	fnItem=itemGetFn_cap[itemNum];		fnItemName=itemNameFn_cap[itemNum];break;
			case 5:	fnItem=itemGetFn_makugoods[itemNum];		fnItemName=itemNameFn_makugoods[itemNum];break;
		}

		if(fnItem!=null)
			imgItem=MyUtil.LoadAssetsBitmap(con,fnItem);
		if(fnItemName!=null)
			imgItemName=MyUtil.LoadAssetsBitmap(con,fnItemName);
		imgItemBg=MyUtil.LoadAssetsBitmap(con,fnItemBg);
	}

	/**
	 * Each item image is drawn only if it loaded, above the background and title.
	 */
	private void draw_itemget(Canvas cv){
		if(imgItemBg!=null)
			cv.drawBitmap(imgItemBg, 0, 0, null);
		cv.drawBitmap(imgTbl[OBJ_ITEM_TITLE],
				posTbl[OBJ_ITEM_TITLE*2+0],
				posTbl[OBJ_ITEM_TITLE*2+1]-ofsCenterY, null);
		if(imgItem!=null)
			cv.drawBitmap(imgItem,
					ITEM_POS_X, ITEM_POS_Y-ofsCenterY, null);
		if(imgItemName!=null)
			cv.drawBitmap(imgItemName,
					ITEM_NAME_POS_X, ITEM_NAME_POS_Y-ofsCenterY, null);
	}
	
	/**
	 * Releases any earlier player before creating the non-looping sleep music.
	 */
	private void playMusic_sleep(){
		if(mp!=null){
			try{mp.release();
			}catch(IllegalStateException e){
			}mp=null;
		}
		mp = MediaPlayer.create(con,R.raw.new_sl_orgeldemo_1);
		mp.setVolume(1,1);
		mp.start();
	}
	
	/**
	 * Plays the user's chosen song when its title is set and the file exists, otherwise the
	 * bundled looping sound; vibration repeats from index 0 until cancelled.
	 */
	private void playMusic_wakeup(){

		boolean isUserSongExist=false;
		if(SaveData.sndTitle.length()>0){
			isUserSongExist=MusicItem.Exists(parentActivity, SaveData.sndId, SaveData.sndExt);
		}
		if(isUserSongExist){
			parentActivity.MusicPlay(SaveData.sndId,SaveData.sndExt);
		}else{
			if(mp!=null){
				try{mp.stop();
				}catch(IllegalStateException e){
				}
				try{mp.release();
				}catch(IllegalStateException e){
				}mp=null;
			}
			mp = MediaPlayer.create(con,R.raw.new_wakeup_ctypedemo);
			mp.setVolume(1,1);
			mp.setLooping(true);
			mp.start();
		}
		// リピート
		myVib.vibrate(vibPattern,0);
	}

	/**
	 * Stops the local player, vibration and the parent's music player, so it covers both wake-up
	 * sound paths.
	 */
	public void stopMusic(){
		if(mp!=null){
			try{mp.stop();
			}catch(IllegalStateException e){
			}
			try{mp.release();
			}catch(IllegalStateException e){
			}mp=null;
		}
		myVib.cancel();
		parentActivity.MusicStop();
	}
	/**
	 * Releases only the local player, leaving vibration and the parent's music alone.
	 */
	private void releaseMusic(){
		if(mp!=null){
			try{mp.stop();
			}catch(IllegalStateException e){
			}
			try{mp.release();
			}catch(IllegalStateException e){
			}mp=null;
		}
	}
	
	public void setSuiminStartTime(long _millis,int _hour,int _min){
		suiminStartMillis=_millis;
		suiminStartHour=_hour;
		suiminStartMin=_min;
	}
	public void setSuiminAbortFlg(){
		suiminAbortedF=true;
	}
	/**
	 * Returns minutes since sleep started, using the recorded abort time when aborted. A start at
	 * 23:30 and now 1:15 gives 25*60+15 - 1410 = 105; after 24 hours or more it is fixed at 1440.
	 */
	private int getNowSleepTime() {
		int nowHour,nowMin;

		if(suiminAbortedF&&SensorLoggerActivity.sensAbortTimeDate!=null){
			NSDate _now=SensorLoggerActivity.sensAbortTimeDate;
			nowHour=_now.hour;
			nowMin=_now.min;
		}else{
			Calendar now = Calendar.getInstance();
			nowHour = now.get(Calendar.HOUR_OF_DAY);
			nowMin = now.get(Calendar.MINUTE);
		}
		
		int stMin=suiminStartHour*60+suiminStartMin;
		if(nowHour<suiminStartHour)nowHour+=24;
		
		int nowTotalMin=nowHour*60+nowMin;
		if(System.currentTimeMillis()>=suiminStartMillis+86400000L)	// 24h
			nowTotalMin=stMin+24*60;
		
		int sleepTm=nowTotalMin - stMin;

		return sleepTm;
	}

	/**
	 * Sends the wake-up report once while armed: with a login it posts the text for feeling _feel
	 * along with the new-item and term flags, otherwise it calls sendServerF2 with the new-item
	 * flag.
	 */
	private void goodMorningServer(int _feel){
		if(goodMorningPostReq){
			boolean hasNewItem=false;
			if(saveData.getNewItemLeft()>0){
				hasNewItem=true;
			}

			if(m_Sns.isLoginFB()){
				boolean termFlag=saveData.checkTermDate();
				m_Sns.wakeupMessagePost_Start(m_Sns.wakeupMessageBuild(autoPostWakeupText[_feel]), SaveData.g_GCMRegID, hasNewItem, termFlag);
			}else{
				MyUtil.sendServerF2(hasNewItem);
			}
			goodMorningPostReq=false;
		}
	}
}
