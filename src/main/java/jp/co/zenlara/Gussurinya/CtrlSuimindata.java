/*
 * Runs the sleep-record screen: a one-day sleep graph, a per-month bar chart, a scrolling calendar
 * list, a calendar detail page with delete, and share flows to Twitter, Facebook and e-mail. ctrl
 * is called once per frame. It reads button presses and advances the sMode state machine. Most
 * screen changes pass through an _OUT mode that fades out, then switches to the target held in
 * nextModeBtn. draw renders the current mode onto a main canvas and a button canvas. Records come
 * from the static SaveData.gDataList; monthlyList groups them by month, and the monthly and
 * calendar views share that grouping.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;

public class CtrlSuimindata implements DefValue {
	private final String TAG="mydbg";
	private SensorLoggerActivity parentActivity = null;
	private final String c_FB_ALBUM_NAME = "【ドリエル】ぐっすり～ニャ睡眠記録グラフ";

	private Context con;
	Paint pt;
	private float dispRatio;
	private float ofsUnderY;
	private float ofsCenterY;
	private SaveData saveData;
	
	
	/**
	 * Builds every button and loads every image up front. dr is the display ratio handed to each
	 * ButtonObj. ouy is the bottom offset; half of it becomes the centre offset. The constructor
	 * then starts in daily mode on the newest record. It looks up the share text views with
	 * findViewById, so the parent activity's layout must already be set when this object is
	 * created.
	 */
	public CtrlSuimindata(Context c, float dr, float ouy, SaveData _saveData, SensorLoggerActivity _parent){
		con = c;
		parentActivity = _parent;
		saveData = _saveData;
	 	    pt=new Paint();
		    pt.setAntiAlias(true);
		dispRatio = dr;
		ofsUnderY = ouy;
		ofsCenterY = ouy/2;
		
		// btnFnTbl, btnPosTbl and btnAreaType are all indexed by button id, so the three tables
		// must keep the same order and length as the BTN_ID_ constants.
		for(int i = 0; i<BTN_NUM ; i++){
			if(btnFnTbl[i] != null){
				btnImgTbl[i] = MyUtil.LoadAssetsBitmap(c, btnFnTbl[i]);
			} else {
				btnImgTbl[i] = null;
			}
			float oy = 0;
			// btnAreaType picks which offset is taken off the design y. For example, BTN_ID_DAILY
			// is type 2, so its y of 1000 becomes 1000 - ouy; BTN_ID_PAGE_L is type 0 and keeps y
			// 74.
			switch(btnAreaType[i]){
			case 0: oy = 0; break;
			case 1: oy = ofsCenterY; break;
			case 2: oy = ofsUnderY; break;
			}
			switch(i){
			case BTN_ID_DAILY:
			case BTN_ID_MONTHLY:
			case BTN_ID_CALENDAR:
				// The three mode-tab buttons use the image constructor with an extra 0 argument;
				// other image buttons use the shorter form in the default branch.
				btnObj[i] = new ButtonObj(btnImgTbl[i], btnPosTbl[i*2 + 0], btnPosTbl[i*2 + 1]  - oy, i, 0, dispRatio);
				break;
			case BTN_ID_PANEL_MONTH:
				// Panel buttons have no image. They are plain touch areas of the given width and
				// height, used to read drags over the graphs.
				btnObj[i] = new ButtonObj(btnPosTbl[i*2 + 0], btnPosTbl[i*2 + 1]  - oy, MONTH_GRP_WINDOW_W, MONTH_GRP_WINDOW_H, i, dispRatio);
				break;
			case BTN_ID_PANEL_DAILY:
				btnObj[i] = new ButtonObj(btnPosTbl[i*2 + 0], btnPosTbl[i*2 + 1]  - oy, MONTH_GRP_WINDOW_W, MONTH_GRP_WINDOW_H, i, dispRatio);
				break;
			case BTN_ID_PANEL_CAL:
				btnObj[i] = new ButtonObj(btnPosTbl[i*2 + 0], btnPosTbl[i*2 + 1]  - oy, CAL_PANEL_W, CAL_PANEL_H, i, dispRatio);
				// Only the calendar panel gets fling scrolling. Its scroll range starts at 0, and
				// setCurrentCal later sets it to fit the month's rows.
				btnObj[i].setPanelFlingEn();
				btnObj[i].setScrollPanelRange(0);
				break;
			default:
				btnObj[i] = new ButtonObj(btnImgTbl[i], btnPosTbl[i*2 + 0], btnPosTbl[i*2 + 1]  - oy, i, dispRatio);
				break;
			}
		}
		for(int i = 0; i<OBJ_NUM ; i++){
			imgTbl[i] = MyUtil.LoadAssetsBitmap(c, fnTbl[i]);
		}
		
		// Off-screen bitmaps for the monthly chart: the hour ruler (120x384) and the scrolling bar
		// area (436x444). They are redrawn each frame by drawMonthly.
		imgMonth_grpHour = Bitmap.createBitmap(MONTH_GRP_HOUR_X, MONTH_GRP_HOUR_Y,Bitmap.Config.ARGB_8888);
		imgMonth_grpBody = Bitmap.createBitmap(MONTH_GRP_BODY_X, MONTH_GRP_BODY_Y,Bitmap.Config.ARGB_8888);
		sMode = SMODE_DAILY;

		// The daily tab gets swapImage here. After this, every mode change calls swapImage on the
		// tab being left and the tab being entered, so these calls must stay paired.
		btnObj[BTN_ID_DAILY].swapImage();
		setBtnSet(sMode);
		// Arguments of -1 select the newest record; setCurrentDaily then loads it into
		// currentDaily_gData.
		initDaily(-1, -1);
		setCurrentDaily();
		fadeCnt = 0;
		
		// CAL
		calScrollY = CAL_SCROLL_MIN_Y; 
		// Builds monthlyList from the records. -1 means no calendar month is requested, so the
		// newest month is chosen.
		createMonthlyIndex(-1);

		
		tv_shareSmall = (TextView)parentActivity.findViewById(R.id.tv_shareSmall);  
	 	et_shareLarge = (EditText) parentActivity.findViewById(R.id.editText1);
	 	closeFadeCnt_tv = 0;
	 	closeFadeCnt_et = 0;

	 	// The share helper comes from a static accessor on the activity. Every SNS post and login
	 	// below goes through this one instance.
	 	m_Sns = SensorLoggerActivity.SnsUtils();
	 	
	}
	//********************************************
	//** データ開放
	//********************************************
	public void pergeAll(){
		// textAreaClose first sets both close counters, so that textAreaClose_now then finds them
		// non-zero and hides both text views at once, without waiting for the fade.
		textAreaClose(true);
		textAreaClose(false);
		textAreaClose_now();

		// Recycled bitmaps are also set to null, so a second call skips them instead of recycling
		// twice.
		for(int i = 0; i<OBJ_NUM; i++){
			if(imgTbl[i] != null){
				imgTbl[i].recycle();
			}
			imgTbl[i] = null;
		}
		for(int i = 0; i<BTN_NUM; i++){
			// Each button releases its own resources before its shared image in btnImgTbl is
			// recycled.
			btnObj[i].pergeAll();
			if(btnImgTbl[i] != null){
				btnImgTbl[i].recycle();
				btnImgTbl[i] = null;
			}
		}
		if(imgMonth_grpHour != null){
			imgMonth_grpHour.recycle();
		}
		imgMonth_grpHour = null;
		if(imgMonth_grpBody != null){
			imgMonth_grpBody.recycle();
		}
		imgMonth_grpBody = null;
		if(imgDetailComment != null){
			imgDetailComment.recycle();
		}
		imgDetailComment = null;
		
		// imgBg comes in through setBg and is only dropped here, not recycled.
		imgBg = null;
		calDataList = null;
		MyUtil.setProgressVisible(parentActivity, false);
	}
	
	//********************************************
	//** 有効なボタンの取得（フェード中はnull）
	//********************************************
	public ArrayList<ButtonObj> correctBtnInfo(){
		// While a fade is running, null is returned so touches are ignored; callers must handle
		// null. Otherwise the list holds every button that is not asleep.
		if(fadeCnt != 0){
			return null;
		}
		ArrayList<ButtonObj> list = new ArrayList<ButtonObj>(); 
		for(int i = 0; i<btnObj.length; i++){
			if(btnObj[i].isSleep == false){
				list.add(btnObj[i]);
			}
		}
		return list;
	}
	

	//********************************************
	//** ボタン設定
	//********************************************
	public void setBtnSet(int mode){
		// A negative mode does nothing, so a nextMode of -1 can be passed safely. Otherwise every
		// button is put to sleep and only the set for that mode is woken. A mode with no case
		// here, such as SMODE_SHARE_FB_TERM_WAIT, leaves every button asleep.
		if(mode >=0){
			for(int i = 0; i<BTN_NUM ; i++){
				btnObj[i].setSleep(true);
			}
			switch(mode){
			case SMODE_DAILY:
				btnObj[BTN_ID_DAILY].setSleep(false);
				btnObj[BTN_ID_CALENDAR].setSleep(false);
				btnObj[BTN_ID_PAGE_L].setSleep(false);
				btnObj[BTN_ID_PAGE_R].setSleep(false);
				btnObj[BTN_ID_MONTHLY].setSleep(false);
				btnObj[BTN_ID_PANEL_DAILY].setSleep(false);
				// The share button wakes only when at least one record exists, so an empty history
				// cannot start a capture.
				if(SaveData.gDataList.size() > 0){
					btnObj[BTN_ID_SHARE].setSleep(false);
				}
				break;
			case SMODE_MONTHLY:
				btnObj[BTN_ID_DAILY].setSleep(false);
				btnObj[BTN_ID_CALENDAR].setSleep(false);
				btnObj[BTN_ID_PAGE_L].setSleep(false);
				btnObj[BTN_ID_PAGE_R].setSleep(false);
				btnObj[BTN_ID_MONTHLY].setSleep(false);
				btnObj[BTN_ID_PANEL_MONTH].setSleep(false);
				break;
			case SMODE_CAL:
				btnObj[BTN_ID_DAILY].setSleep(false);
				btnObj[BTN_ID_CALENDAR].setSleep(false);
				btnObj[BTN_ID_PAGE_L].setSleep(false);
				btnObj[BTN_ID_PAGE_R].setSleep(false);
				btnObj[BTN_ID_MONTHLY].setSleep(false);
				// The calendar panel accepts touches only when there are records, since
				// getCalBindNum reads calDataList.
				if(SaveData.gDataList.size() > 0){
					btnObj[BTN_ID_PANEL_CAL].setSleep(false);
				}
				break;
			case SMODE_SHARE:
				btnObj[BTN_ID_CANCEL].setSleep(false);
				btnObj[BTN_ID_SHARE_TW].setSleep(false);
				btnObj[BTN_ID_SHARE_FB].setSleep(false);
				btnObj[BTN_ID_SHARE_EM].setSleep(false);
				break;
			case SMODE_SHARE_TW:
				btnObj[BTN_ID_TW_SUBMIT].setSleep(false);
				btnObj[BTN_ID_SHARE_CANCEL].setSleep(false);
				btnObj[BTN_ID_TEXTAREA].setSleep(false);
				break;
			case SMODE_CAL_DETAIL:
				btnObj[BTN_ID_BACK].setSleep(false);
				btnObj[BTN_ID_EDIT].setSleep(false);
				break;
			case SMODE_CAL_DETAIL_DEL:
				btnObj[BTN_ID_BACK].setSleep(false);
				btnObj[BTN_ID_DELETE].setSleep(false);
				break;
			case SMODE_SHARE_FB_INPUT:
			case SMODE_SHARE_TW_INPUT:
				btnObj[BTN_ID_INPUT_CANCEL].setSleep(false);
				btnObj[BTN_ID_INPUT_SUBMIT].setSleep(false);
				break;		
			case SMODE_SHARE_FB:
				btnObj[BTN_ID_SHARE_CANCEL].setSleep(false);
				btnObj[BTN_ID_FB_SUBMIT].setSleep(false);
				btnObj[BTN_ID_TEXTAREA].setSleep(false);
				break;
			case SMODE_SHARE_FB_LOGIN:
				btnObj[BTN_ID_FB_LOGIN_CANCEL].setSleep(false);
				btnObj[BTN_ID_FB_LOGIN_OK].setSleep(false);
				break;
			}
		}
	}
	
	
	
	
	/**
	 * main receives the graph fades and btn receives the button-layer fades; the button layer
	 * starts fully opaque (alpha 255).
	 */
	public void setIv(ImageView main, ImageView btn){
		iv_main = main;
		iv_btn = btn;
		MyUtil.setFadeIv( iv_btn, 255);
	}
	/**
	 * The background bitmap is drawn under the daily graph when captureDaily builds the share
	 * image.
	 */
	public void setBg(Bitmap _imgBg){
		imgBg = _imgBg;
	}


	//********************************************
	//** 定数宣言
	//********************************************
	static final int BG_INPUT_POS_Y = 160;
	/**
	 * Y of the remaining-character counter drawn by drawShareInput.
	 */
	static final int BG_INPUT_LEN_Y = 995;
	/**
	 * OBJ_ ids index imgTbl and fnTbl, and posTbl at 2*id (x) and 2*id+1 (y). Adding or moving an
	 * id means changing all three tables in the same order.
	 */
	static final int OBJ_BG_GRAPH   = 0;
	static final int OBJ_BTN_SELECT = 1;
	static final int OBJ_BTN_SHARE_OFF = 2;
	/**
	 * The three feeling icons are consecutive, so feel + OBJ_4_1_FEEL_01 picks the icon for feel
	 * values 0 to 2. The 4_2, 4_3 and 4_3_2 feeling groups rely on the same layout.
	 */
	static final int OBJ_4_1_FEEL_01 = 3;
	static final int OBJ_4_1_FEEL_02 = 4;
	static final int OBJ_4_1_FEEL_03 = 5;
	static final int OBJ_4_1_GRP_MEM = 6;
	/**
	 * The digit images 0 to 9 are consecutive, so digit + OBJ_4_1_NUM0 selects the image for a
	 * digit. For example, 7 gives id 14.
	 */
	static final int OBJ_4_1_NUM0 = 7;
	static final int OBJ_4_1_NUM1 = 8;
	static final int OBJ_4_1_NUM2 = 9;
	static final int OBJ_4_1_NUM3 = 10;
	static final int OBJ_4_1_NUM4 = 11;
	static final int OBJ_4_1_NUM5 = 12;
	static final int OBJ_4_1_NUM6 = 13;
	static final int OBJ_4_1_NUM7 = 14;
	static final int OBJ_4_1_NUM8 = 15;
	static final int OBJ_4_1_NUM9 = 16;
	static final int OBJ_4_1_TG = 17;
	static final int OBJ_4_1_3_TITLE_TW = 18;
	static final int OBJ_4_1_4_TEXT = 19;
	static final int OBJ_4_2_BG_GRP = 20;
	static final int OBJ_4_2_FEEL_01 = 21;
	static final int OBJ_4_2_FEEL_02 = 22;
	static final int OBJ_4_2_FEEL_03 = 23;
	static final int OBJ_4_2_HOUR_03 = 24;
	static final int OBJ_4_2_HOUR_06 = 25;
	static final int OBJ_4_2_HOUR_09 = 26;
	static final int OBJ_4_2_HOUR_12 = 27;
	static final int OBJ_4_2_HOUR_15 = 28;
	static final int OBJ_4_2_HOUR_18 = 29;
	static final int OBJ_4_2_HOUR_21 = 30;
	static final int OBJ_4_2_HOUR_24 = 31;
	static final int OBJ_4_2_ICNFEEL_01 = 32;
	static final int OBJ_4_2_ICNFEEL_02 = 33;
	static final int OBJ_4_2_ICNFEEL_03 = 34;
	static final int OBJ_4_2_SWIPE = 35;
	static final int OBJ_4_2_TG = 36;
	static final int OBJ_4_3_HEADER = 37;
	static final int OBJ_4_3_ICNFEEL_01 = 38;
	static final int OBJ_4_3_ICNFEEL_02 = 39;
	static final int OBJ_4_3_ICNFEEL_03 = 40;
	static final int OBJ_4_3_REPEAT = 41;
	static final int OBJ_4_3_COMMENT = 42;
	static final int OBJ_4_3_2_FEEL_01 = 43;
	static final int OBJ_4_3_2_FEEL_02 = 44;
	static final int OBJ_4_3_2_FEEL_03 = 45;
	static final int OBJ_4_3_ON_DETAIL = 46;
	static final int OBJ_5_1_2_BG = 47;
	static final int OBJ_4_1_3_BG = 48;
	static final int OBJ_4_1_3_TITLE_FB = 49;

	/**
	 * Must equal the number of entries in fnTbl and the number of pairs in posTbl; the constructor
	 * loads exactly this many images.
	 */
	static final int OBJ_NUM = 50;
	
	/**
	 * BTN_ID_ values index btnObj, btnImgTbl, btnFnTbl, btnAreaType, and btnPosTbl at 2*id.
	 */
	static final int BTN_ID_SHARE = 0;
	static final int BTN_ID_DAILY = 1;
	static final int BTN_ID_MONTHLY = 2;
	static final int BTN_ID_CALENDAR = 3;
	static final int BTN_ID_PAGE_L = 4;
	static final int BTN_ID_PAGE_R = 5;
	static final int BTN_ID_SHARE_TW = 6;
	static final int BTN_ID_SHARE_FB = 7;
	static final int BTN_ID_SHARE_EM = 8;
	static final int BTN_ID_CANCEL = 9;
	static final int BTN_ID_SHARE_CANCEL = 10;
	static final int BTN_ID_TW_SUBMIT = 11;
	static final int BTN_ID_FB_SUBMIT = 12;
	static final int BTN_ID_BACK = 13;
	static final int BTN_ID_EDIT = 14;
	static final int BTN_ID_DELETE = 15;
	static final int BTN_ID_PANEL_DAILY = 16;
	static final int BTN_ID_PANEL_MONTH = 17;
	static final int BTN_ID_PANEL_CAL = 18;
	static final int BTN_ID_TEXTAREA = 19;
	static final int BTN_ID_INPUT_CANCEL = 20;
	static final int BTN_ID_INPUT_SUBMIT = 21;
	static final int BTN_ID_FB_LOGIN_CANCEL = 22;
	static final int BTN_ID_FB_LOGIN_OK = 23;
	/**
	 * Length of every per-button table; the loops in the constructor, pergeAll, setBtnSet and draw
	 * all run to this bound.
	 */
	static final int BTN_NUM = 24;
	
	// MODE
	static final int SMODE_DAILY = 0;
	/**
	 * Modes named _OUT fade the current view out; when fadeCnt reaches 0 they switch to the mode
	 * saved in nextModeBtn. All mode values must be distinct because they are switch labels in
	 * ctrl and draw.
	 */
	static final int SMODE_DAILY_OUT = 1;
	static final int SMODE_DAILY_SHARE_OUT = 2;

	static final int SMODE_MONTHLY = 10;
	static final int SMODE_MONTHLY_OUT = 11;

	static final int SMODE_CAL = 20;
	static final int SMODE_CAL_OUT = 21;

	static final int SMODE_SHARE = 30;
	static final int SMODE_SHARE_OUT = 31;
	static final int SMODE_SHARE_OUT2 = 32;

	static final int SMODE_SHARE_TW = 50;
	static final int SMODE_SHARE_TW_INPUT = 51;
	static final int SMODE_SHARE_TW_OUT = 52;
	static final int SMODE_SHARE_TW_TERM = 53;
	static final int SMODE_SHARE_TW_TERM_WAIT = 54;
	static final int SMODE_SHARE_TW_RESULT = 55;
	static final int SMODE_SHARE_TW_INPUT_PRE = 56;
	static final int SMODE_SHARE_TW_INPUT_OUT = 57;

	static final int SMODE_SHARE_EM = 60;
	static final int SMODE_SHARE_EM_WAIT = 61;

	static final int SMODE_CAL_DETAIL = 70;
	static final int SMODE_CAL_DETAIL_OUT = 71;
	static final int SMODE_CAL_DETAIL_DEL = 72;
	static final int SMODE_CAL_DETAIL_DELOUT = 74;
	static final int SMODE_CAL_DETAIL_CONF = 73;

	static final int SMODE_SHARE_FB = 140;
	static final int SMODE_SHARE_FB_OUT = 142;
	static final int SMODE_SHARE_FB_TERM = 143;
	static final int SMODE_SHARE_FB_TERM_WAIT = 144;
	static final int SMODE_SHARE_FB_RESULT = 145;
	static final int SMODE_SHARE_FB_LOGIN = 146;
	static final int SMODE_SHARE_FB_LOGIN_WAIT = 147;
	static final int SMODE_SHARE_FB_LOGIN_WAIT2 = 148;
	static final int SMODE_SHARE_FB_LOGIN_OUT = 149;
	static final int SMODE_SHARE_FB_INPUT_PRE = 150;
	static final int SMODE_SHARE_FB_INPUT_OUT = 151;
	static final int SMODE_SHARE_FB_INPUT = 141;
	
	// グラフ処理
	static final float MONTH_GRP_WINDOW_W = 436.0f;
	/**
	 * The visible part of the monthly chart is 436x384. The panel button and the bar clipping in
	 * drawMonthly both use this window size.
	 */
	static final float MONTH_GRP_WINDOW_H = 384.0f;
	static final int MONTH_GRP_BODY_X = 436;
	static final int MONTH_GRP_BODY_Y = 444;
	/**
	 * 24 hours map to 768 px, so one minute is 768/1440, about 0.533 px. For example, 450 minutes
	 * gives a 240 px bar.
	 */
	static final float MONTH_GRP_24HOUR_HEIGHT = 768.0f;
	static final float MONTH_GRP_1HOUR_HEIGHT = 32.0f;
	/**
	 * Each day column is 109 px wide, and its bar is 51 px wide inside it.
	 */
	static final float MONTH_GRP_1REC_BAR = 51.0f;
	static final float MONTH_GRP_1REC_WIDTH = 109.0f;
	/**
	 * Baseline, in body-bitmap coordinates before scrolling, from which bars grow upward.
	 */
	static final float MONTH_GRP_HOUR_MAX_Y = 828.0f;
	/**
	 * Size of the hour-ruler bitmap drawn to the left of the monthly chart background.
	 */
	static final int MONTH_GRP_HOUR_X = 120;
	static final int MONTH_GRP_HOUR_Y = 384;
	

	
	/**
	 * Left margin before the first bar column.
	 */
	static final float MONTH_GRP_HALF_MARGIN = 29.0f;

	static final String DETAIL_COMMENT_PATH = "4-3-2comment/";
	
	
	//**** DETAIL
	static final int DETAIL_SLP_Y = 405;
	/**
	 * X positions of the hour and minute digit images on the detail page; they share the y
	 * DETAIL_SLP_Y.
	 */
	static final int DETAIL_SLP_HOUR10_X = 390;
	static final int DETAIL_SLP_HOUR01_X = 424;
	static final int DETAIL_SLP_MIN10_X = 531;
	static final int DETAIL_SLP_MIN01_X = 565;
	static final int DETAIL_ST_TIME_X = 146;
	static final int DETAIL_TIME_Y = 320;
	static final int DETAIL_ED_TIME_X = 638;
	/**
	 * This x is also the centre used by drawHeader for the date line.
	 */
	static final int EMPTY_DATA_TEXT_X = 360;
	static final int EMPTY_DATA_TEXT_Y = 580;
	static final String EMPTY_DATA_TEXT = "まだ記録がないニャ";

	
	
	
	//************ CAL
	static final float CAL_POS_X = 65;
	/**
	 * Screen y of the first calendar row at scroll 0. getCalBindNum subtracts it when it turns a
	 * touch into a row index.
	 */
	static final float CAL_SCROLL_MIN_Y = 180;
	/**
	 * Height of one calendar row, used both for drawing and for hit testing.
	 */
	static final float CAL_HEIGHT = 134.0f;
	static final float CAL_PANEL_W = 720;
	static final float CAL_PANEL_H = 800;
	// CAL変数
	private int currentCal_mm;
	/**
	 * Year and month of the calendar page currently shown, set by setCurrentCal.
	 */
	private int currentCal_yyyy;
	/**
	 * Month count and current month index for the calendar. createMonthlyIndex copies them from
	 * the monthly values, and initMonthly keeps the index in step.
	 */
	private int currentCal_listMax;
	private int currentCal_listNow;
	/**
	 * Calendar scroll offset read from the panel each frame.
	 */
	private float calScrollY;
	/**
	 * One CalData per record in the shown month, rebuilt by setCurrentCal.
	 */
	private ArrayList<CalData> calDataList;
	/**
	 * Row under the current touch, or -1. setCurrentDetail reads it when the detail page opens.
	 */
	private int cal_panelBindNum;
	
	
	
	// MONTHLY
	static final int MONTHLY_HOUR10_X = 311;
	/**
	 * X and y of the average-sleep digits on the monthly view.
	 */
	static final int MONTHLY_HOUR01_X = 349;
	static final int MONTHLY_MIN10_X = 455;
	static final int MONTHLY_MIN01_X = 493;
	static final int MONTHLY_HOUR_MIN_Y = 299;
	/**
	 * Distance the feeling icon is drawn above the top of its bar.
	 */
	static final float MONTH_ICON_Y = 60.0f;
	// 変数
	private float month_posX;
	/**
	 * Scroll of the monthly chart body, clamped by ctrlMonthly to 0..MONTH_GRP_BODY_Y vertically
	 * and 0..maxX horizontally.
	 */
	private float month_posY;
	/**
	 * Year and month of the monthly page currently shown.
	 */
	private int currentMonthly_yyyy;
	private int currentMonthly_mm;
	/**
	 * Index into monthlyList and its size; listNow = listMax - 1 means the newest month.
	 */
	private int currentMonthly_listNow;
	private int currentMonthly_listMax;
	/**
	 * One MonthlyIndex per run of records with the same year and month, in gDataList order.
	 */
	private ArrayList<MonthlyIndex> monthlyList;
	/**
	 * Average sleep for the shown month, split into hours and minutes.
	 */
	private int currentMonthly_hour;
	private int currentMonthly_min;
	/**
	 * Parallel lists, one entry per record in the shown month: feeling, day of month, and total
	 * sleep minutes.
	 */
	private ArrayList<Integer> currentMonthly_listFeel;
	private ArrayList<Integer> currentMonthly_listDay;
	private ArrayList<Integer> currentMonthly_listMin;
	private Bitmap imgMonth_grpHour;
	private Bitmap imgMonth_grpBody;

	// DAILY
	static final int DAILY_HOUR10_X = 329;
	/**
	 * X and y of the sleep-time digits on the daily view.
	 */
	static final int DAILY_HOUR01_X = 367;
	static final int DAILY_MIN10_X = 475;
	static final int DAILY_MIN01_X = 513;
	static final int DAILY_HOUR_MIN_Y = 299;
	// DAILY変数
	private int allDaily_pageNow;
	/**
	 * pageMax is the record count and pageNow is an index into gDataList; the last index is the
	 * newest record.
	 */
	private int allDaily_pageMax;
	/**
	 * Record shown on the daily view; null until a record exists.
	 */
	private GraphData currentDaily_gData;
	/**
	 * Horizontal drag distance collected while the daily panel is touched; ctrlDaily resets it on
	 * release.
	 */
	private int daily_posX;

	
	// SHARE
	// 変数
	private String newTextStr;
	
	
	
	
	
	//************ DETAIL
	private Bitmap imgDetailComment;
	/**
	 * Id of the record on the detail page, passed to saveData.delGraph on delete.
	 */
	private int detail_id;

	private int detail_yyyy;
	private int detail_mm;
	private int detail_dd;
	private int detail_week;
	private int detail_slpHour;
	private int detail_slpMin;
	private String detail_timeStrSt;
	private String detail_timeStrEd;
	private int detail_feel;
	private int detail_kaisetsuNum;
	/**
	 * One-based comment number used to build the comment image file name.
	 */
	private int detail_commentNum;
	
	

	static final String pathKaisetsu = "kaisetsu/";
	static final String pathComment = "3-5-1comment/";

	//********************************************
	//** 画像ファイル名
	//********************************************
	// 画像ファイル名
	static final String fnTbl[] = {
		"gui/4-1_bg_graph]@2x.png", //0
		"gui/4-1_btn_select@2x.png",
		"gui/4-1_btn_share_off@2x.png",
		"gui/4-1_feelicon_01@2x.png",
		"gui/4-1_feelicon_02@2x.png", //4
		"gui/4-1_feelicon_03@2x.png",
		"gui/4-1_graph_mem_h@2x.png",
		"gui/4-1_num_0@2x.png",
		"gui/4-1_num_1@2x.png", //8
		"gui/4-1_num_2@2x.png",
		"gui/4-1_num_3@2x.png",
		"gui/4-1_num_4@2x.png",
		"gui/4-1_num_5@2x.png", //12
		"gui/4-1_num_6@2x.png",
		"gui/4-1_num_7@2x.png",
		"gui/4-1_num_8@2x.png",
		"gui/4-1_num_9@2x.png", //16
		"gui/4-1_tg@2x.png",
		"gui/4-1-3_title_tw@2x.png",  //OBJ_4_1_3_TITLE_TW
		"gui/4-1-4_text@2x.png",
		"gui/4-2_bg_graph@2x.png", // 20
		"gui/4-2_feelicon_gr_01@2x.png",
		"gui/4-2_feelicon_gr_02@2x.png",
		"gui/4-2_feelicon_gr_03@2x.png",
		"gui/4-2_hour003@2x.png", // 24
		"gui/4-2_hour006@2x.png",
		"gui/4-2_hour009@2x.png",
		"gui/4-2_hour012@2x.png",
		"gui/4-2_hour015@2x.png", //28
		"gui/4-2_hour018@2x.png",
		"gui/4-2_hour021@2x.png",
		"gui/4-2_hour024@2x.png",
		"gui/4-2_icn_feel01@2x.png", //32
		"gui/4-2_icn_feel02@2x.png",
		"gui/4-2_icn_feel03@2x.png",
		"gui/4-2_icn_swipe@2x.png",
		"gui/4-2_tg@2x.png", //36
		"gui/4-3_bg_header@2x.png",
		"gui/4-3-1_icn_feel01@2x.png",
		"gui/4-3-1_icn_feel02@2x.png",
		"gui/4-3-1_icn_feel03@2x.png", // 40
		"gui/4-3-1_repeatcell@2x.png", 
		"gui/4-3-2_coment001@2x.png" ,
		"gui/4-3-2_icn_feel01@2x.png", 
		"gui/4-3-2_icn_feel02@2x.png", // 44
		"gui/4-3-2_icn_feel03@2x.png", 
		"gui/4-3-2_on_detail@2x.png",
		"gui/5-1-2_bg_share@2x.png" ,
		"gui/4-1-3_textarea@2x.png", //48
		"gui/4-1-3_title_fb@2x.png", 
	};
	// 画像ファイル名
	static final String btnFnTbl[] = {
		"gui/4-1_btn_share@2x.png", //0
		"gui/4-1_btn_day@2x.png",
		"gui/4-1_btn_month@2x.png",
		"gui/4-1_btn_cal@2x.png",
		"gui/4-1_icnarrow_left@2x.png", // 4
		"gui/4-1_icnarrow_right@2x.png",
		"gui/5-1-2_btn_tw@2x.png",
		"gui/5-1-2_btn_fb@2x.png",
		"gui/5-1-2_btn_em@2x.png", // 8
		"gui/5-1-2_btn_cancel@2x.png",
		"gui/5-1-3_btn_code_cancel@2x.png",
		"gui/5-1-3_btn_code_tw@2x.png",
		"gui/5-1-3_btn_code_fb@2x.png", // 12
		"gui/4-3-2_btn_return@2x.png",
		"gui/4-3-2_btn_edit@2x.png",
		"gui/4-3-2_btn_delete@2x.png",
		null, // BTN_ID_PANEL_DAILY
		null, // BTN_ID_PANEL_MONTH
		null, // BTN_ID_PANEL_CAL
		"gui/5-1-3_txtarea@2x.png",  // BTN_ID_TEXTAREA
		
		"gui/4-1-3_btn_cancel@2x.png",  // BTN_ID_INPUT_CANCEL
		"gui/4-1-3_btn_finish@2x.png" , // BTN_ID_INPUT_SUBMIT
		"gui/4-1-4_btn_cancel@2x.png" , // BTN_ID_FB_LOGIN_CANCEL
		"gui/4-1-4_btn_ok@2x.png" , // BTN_ID_FB_LOGIN_OK
	};

	// POSITION
	static final float posTbl[] = {
		200, 410,  // 0		OBJ_BG_GRAPH   
		28, 978,
		502, 978,
		54, 270,   // 3
		54, 270,
		54, 270, //  5
		60, 416,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,   //  7
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,   //  9
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,  //13
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,
		DAILY_HOUR10_X, DAILY_HOUR_MIN_Y,  //16
		154, 299, // 17 OBJ_4_1_TG
		172, 62,
		50, 226,
		198, 400,  //20 OBJ_4_2_BG_GRP	 
		0, 0,
		0, 0, //  OBJ_4_2_FEEL_02		 
		0, 0,
		74, 0, //24			 
		74, 0,
		74, 0, // 26		 
		74, 0, 
		74, 0, // 28		 
		74, 0,
		74, 0, //  30	 
		74, 0,
		0, 0,   // 32
		0, 0,
		0, 0,
		568, 428, // 35 OBJ_4_2_SWIPE
		88, 306,  // 36 OBJ_4_2_TG
		0, 48,    // 37 OBJ_4_3_HEADER
		147, 186,
		147, 186,
		147, 186, // 40	
		65, 181,
		108, 674, // 42 OBJ_4_3_COMMENT
		242, 526,
		242, 526, // 44
		242, 526,
		60, 260,  // 46 OBJ_4_3_ON_DETAIL
		40, 740,  // 47 OBJ_5_1_2_BG
		36, 160,  // 48 OBJ_4_1_3_BG
		172, 62,  // 49 OBJ_4_1_3_TITLE_FB
	};

	/**
	 * X,y pairs per button in design coordinates. The constructor subtracts the offset chosen by
	 * btnAreaType from each y. For example, BTN_ID_PAGE_R (id 5) reads entries 10 and 11, which
	 * are 636 and 74.
	 */
	static final float[] btnPosTbl = {
		 502,	978,	// BTN_ID_SHARE
		 60,	1000,	// BTN_ID_DAILY
		 209,	1000,	// BTN_ID_MONTHLY
		 358,	1000,	// BTN_ID_CALENDAR
		 26,	74,	// BTN_ID_PAGE_L
		 636,	74,	// BTN_ID_PAGE_R
		 90,	775,	// BTN_ID_SHARE_TW
		 275,	775,	// BTN_ID_SHARE_FB
		 495,	785,	// BTN_ID_SHARE_EM
		 25,	960,	// BTN_ID_CANCEL
		 25,	960,	// BTN_ID_SHARE_CANCEL
		 345,	960,	// BTN_ID_TW_SUBMIT
		 345,	960,	// BTN_ID_FB_SUBMIT
		 14,	62, 	// BTN_ID_BACK
		 564, 	62, 	// BTN_ID_EDIT
		36,	932,	// BTN_ID_DELETE
		198,	400,	// BTN_ID_PANEL_DAILY
		198,	400,	// BTN_ID_PANEL_MONTH
		0,	170,	// BTN_ID_PANEL_CAL
		40,	745,	// BTN_ID_TEXTAREA
		14,	62, 	// BTN_ID_INPUT_CANCEL
		564,	62,	// BTN_ID_INPUT_SUBMIT
		38,	936,	// BTN_ID_FB_LOGIN_CANCEL
		360,	936,	// BTN_ID_FB_LOGIN_OK
	};

	// 0:上基準 1:中央基準 2:下基準
	static final int[] btnAreaType = {
		2, 2, 2, 2, 0, 0, //  0-5		 
		2, 2, 2, 2,		// 6-9
		2, 2, 2, 0,		// 10-13
		0, 2, 1, 1, 1,	// 14-18
		2, 0, 0, 2,		// 19-22
		2,				// 23
	};
	
	/**
	 * Images for the OBJ_ ids, loaded once in the constructor and recycled in pergeAll.
	 */
	private Bitmap[] imgTbl = new Bitmap[OBJ_NUM];
	/**
	 * One ButtonObj per button id. Sleeping buttons are left out of correctBtnInfo.
	 */
	private ButtonObj[] btnObj = new ButtonObj[BTN_NUM];
	/**
	 * Images shared by the buttons; the panel ids have null here.
	 */
	private Bitmap[] btnImgTbl = new Bitmap[BTN_NUM];
	
	
	private ImageView iv_main;
	private ImageView iv_btn;
	/**
	 * Small read-only share text view and large edit box, found once in the constructor.
	 */
	private TextView tv_shareSmall;
	private EditText et_shareLarge;
	/**
	 * Frames left in the current fade. ctrl decrements it before the mode logic, and while it is
	 * non-zero correctBtnInfo returns null.
	 */
	private int fadeCnt;
	/**
	 * Mode for this frame; it changes only at the start of ctrl.
	 */
	private int sMode;
	private Bitmap imgBg;
	/**
	 * Target mode kept through a fade-out; -1 when there is none.
	 */
	private int nextModeBtn;
	/**
	 * Mode to enter at the start of the next ctrl call, or -1. Because of this delay, the current
	 * mode finishes its frame before the switch.
	 */
	private int nextMode;

	private Bitmap capBmp;
	/**
	 * Share image. captureDaily points it at MainLoopView.sharePostBitmapData and draws into it;
	 * the Twitter, Facebook and e-mail posts read it.
	 */
	private Bitmap sharePostBitmap;	
	/**
	 * Text to post. It is preset from shareTxtTbl when a service is chosen, and replaced when the
	 * user submits new text.
	 */
	private String sharePostText;

	/**
	 * Copy of one record's fields for a calendar row. week is used as weekStr[week - 1], so it
	 * must be 1 to 7. feel is added to the icon ids, so it must be 0 to 2.
	 */
	class CalData {
		public int id;
		public int yyyy;
		public int mm;
		public int dd;
		public int week;
		public int feel;
		public int slpHour;
		public int slpMin;
		public int stHour;
		public int stMin;
		public int edHour;
		public int edMin;
		public int commentNum;

		CalData(int _id, int y, int m, int d,
				int w, int f, int sh, int sm, int sth, int stm,
				int edh, int edm, int c){
			id = _id;
			yyyy = y;
			mm  = m;
			dd  = d;
			week = w;
			feel = f;
			slpHour = sh;
			slpMin = sm;
			stHour = sth;
			stMin = stm;
			edHour = edh;
			edMin = edm;
			commentNum = c;
		};
	}


	/**
	 * Record ids for one year and month, kept in gDataList order, with their sleep minutes summed
	 * for the average.
	 */
	class MonthlyIndex {
		public int yyyy;
		public int mm;
		public ArrayList<Integer> idxTbl;
		public int totalSleepMin = 0;

		/**
		 * A month entry always starts with one record, so idxTbl is never empty.
		 */
		MonthlyIndex(int _yyyy, int _mm , int _idx, int _slpH, int _slpM){
			yyyy = _yyyy;
			mm  = _mm;
			idxTbl = new ArrayList<Integer>();
			addIdx(_idx, _slpH, _slpM);
		};

		/**
		 * Sleep is added in minutes. For example, 7 h 30 adds 7*60 + 30 = 450 to totalSleepMin.
		 */
		public void addIdx(int _idx, int _slpH, int _slpM){
			idxTbl.add(_idx);
			totalSleepMin += _slpH*60 + _slpM;
		}
	}


	// 制御処理
	public  int ctrl(Context c){
		// The deferred mode change is applied first; nextMode is then cleared, so a mode set
		// during this frame takes effect on the next call. The method always returns -1.
		if(nextMode >= 0){
			sMode = nextMode;
		}
		nextMode = -1;
		if(fadeCnt>0){
			fadeCnt--;
		}
		
		// Runs in every mode, so a text view that started closing keeps fading even after the mode
		// has changed.
		textAreaClose_fade();
		switch(sMode){
		case SMODE_DAILY:	// 睡眠データ(日データ）1日分のみ
			// A swipe on the daily panel yields -1, 0 or 1 as a page step. The arrow buttons
			// checked below overwrite it.
			int pageChg = ctrlDaily();
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			// Pressing the tab that is already active only clears its touch.
			if(btnObj[BTN_ID_DAILY].checkSubmit()){
				btnObj[BTN_ID_DAILY].resetTouch();
			}
			if(btnObj[BTN_ID_CALENDAR].checkSubmit()){
				nextModeBtn = SMODE_CAL;
			}
			if(btnObj[BTN_ID_MONTHLY].checkSubmit()){
				nextModeBtn = SMODE_MONTHLY;
			}
			// The checks run in order, so if several buttons report a press in one frame, the last
			// match sets nextModeBtn.
			if(btnObj[BTN_ID_SHARE].checkSubmit()){
				nextModeBtn = SMODE_SHARE;
			}
			if(btnObj[BTN_ID_PAGE_L].checkSubmit()){
				pageChg = -1;
			}
			if(btnObj[BTN_ID_PAGE_R].checkSubmit()){
				pageChg = 1;
			}
			// setCurrentDaily runs only when the clamped page really moved, so pressing an arrow
			// at either end does nothing.
			if(pageChg != 0){
				int old = allDaily_pageNow;
				pageChangeDaily(pageChg);
				if(old != allDaily_pageNow){
					setCurrentDaily();
				}
			}

			// Sharing fades only the button layer (iv_btn) and leaves the graph visible. The other
			// targets fade the main view.
			if(nextModeBtn != -1){
				if(nextModeBtn == SMODE_SHARE){
					nextMode = SMODE_DAILY_SHARE_OUT;
				} else {
					nextMode = SMODE_DAILY_OUT;
				}
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_DAILY_OUT:	// 日データ終了
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			if(fadeCnt == 0){
				// When the fade-out ends, the target mode and its buttons are set, and fadeCnt
				// restarts so the target mode fades in.
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				btnObj[BTN_ID_DAILY].swapImage();
				// With records, the new view opens on the month of the day being shown. With no
				// records, -1 selects the default.
				if(SaveData.gDataList.size() != 0){
					initSubMode(nextMode, currentDaily_gData.yyyy, currentDaily_gData.mm);
				} else {
					initSubMode(nextMode, -1, -1);
				}
			}
			break;
		case SMODE_DAILY_SHARE_OUT:	// DAILY SHARE EXEC
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			// The share image is captured once, when the fade-out ends, before the share menu
			// appears.
			if(fadeCnt == 0){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				captureDaily();
			}
			break;
		case SMODE_MONTHLY:	// 月データ
			
			ctrlMonthly();
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_DAILY].checkSubmit()){
				nextModeBtn = SMODE_DAILY;
			}
			if(btnObj[BTN_ID_CALENDAR].checkSubmit()){
				nextModeBtn = SMODE_CAL;
			}
			if(btnObj[BTN_ID_MONTHLY].checkSubmit()){
				btnObj[BTN_ID_MONTHLY].resetTouch();
			}
			// The arrows move the shown month by one. pageChangeMonthly clamps at the ends, and
			// setCurrentMonthly reloads the bars and average.
			if(btnObj[BTN_ID_PAGE_L].checkSubmit()){
				pageChangeMonthly(-1);
				setCurrentMonthly();
			}
			if(btnObj[BTN_ID_PAGE_R].checkSubmit()){
				pageChangeMonthly(1);
				setCurrentMonthly();
			}
			if(nextModeBtn != -1){
				nextMode = SMODE_MONTHLY_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_MONTHLY_OUT:	// 月データ終了
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			// Same hand-off as the daily fade-out, opening the target on the month shown in this
			// view.
			if(fadeCnt == 0){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				btnObj[BTN_ID_MONTHLY].swapImage();
				if(SaveData.gDataList.size() != 0){
					initSubMode(nextMode, currentMonthly_yyyy, currentMonthly_mm);
				} else {
					initSubMode(nextMode, -1, -1);
				}
			}
			break;
			
			
			
			
			
		case SMODE_CAL:	// カレンダー
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_DAILY].checkSubmit()){
				nextModeBtn = SMODE_DAILY;
			}
			if(btnObj[BTN_ID_MONTHLY].checkSubmit()){
				nextModeBtn = SMODE_MONTHLY;
			}
			if(btnObj[BTN_ID_CALENDAR].checkSubmit()){
				btnObj[BTN_ID_CALENDAR].resetTouch();
			}
			// A panel tap opens the detail page only if the tap lands on an existing row (index 0
			// or more).
			if(btnObj[BTN_ID_PANEL_CAL].checkPanelSubmit() && getCalBindNum() >= 0 ){
				nextModeBtn = SMODE_CAL_DETAIL;
				btnObj[BTN_ID_PANEL_CAL].resetTouch();
			}
			if(btnObj[BTN_ID_PAGE_L].checkSubmit()){
				pageChangeCal(-1);
				setCurrentCal();
			}
			if(btnObj[BTN_ID_PAGE_R].checkSubmit()){
				pageChangeCal(1);
				setCurrentCal();
			}
			
			// Runs after the button checks and stores cal_panelBindNum; setCurrentDetail uses that
			// value when the fade-out ends.
			ctrlCal();
			if(nextModeBtn != -1){
				nextMode = SMODE_CAL_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_CAL_OUT:	// カレンダーデータ終了
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			// For SMODE_CAL_DETAIL, initSubMode has no case and does nothing. setCurrentDetail
			// then loads the tapped row.
			if(fadeCnt == 0){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				btnObj[BTN_ID_CALENDAR].swapImage();
				if(SaveData.gDataList.size() != 0){
					initSubMode(nextMode, currentCal_yyyy, currentCal_mm);
				} else {
					initSubMode(nextMode, -1, -1);
				}
				if(nextMode == SMODE_CAL_DETAIL){
					setCurrentDetail();
				}
			}
			break;
			
		case SMODE_CAL_DETAIL:	// カレンダー詳細
			// The row highlight is cleared as soon as the detail page is shown.
			btnObj[BTN_ID_PANEL_CAL].resetPanelBind();
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_BACK].checkSubmit()){
				nextModeBtn = SMODE_CAL;
			}
			// Edit switches to the delete layout at once, with no fade; only the button set
			// changes.
			if(btnObj[BTN_ID_EDIT].checkSubmit()){
				nextMode = SMODE_CAL_DETAIL_DEL;
				setBtnSet(nextMode);
			}
			if(nextModeBtn != -1){
				nextMode = SMODE_CAL_DETAIL_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_CAL_DETAIL_OUT:	// カレンダー詳細終了
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			if(fadeCnt == 0){
				// Back returns to the calendar on the month of the record that was open.
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
				initSubMode(nextMode, detail_yyyy, detail_mm);
			}
			break;
		case SMODE_CAL_DETAIL_DEL:	// カレンダー詳細（編集）
			// 削除ボタン
			if(btnObj[BTN_ID_BACK].checkSubmit()){
				nextMode = SMODE_CAL_DETAIL;
				setBtnSet(nextMode);
			}
			if(btnObj[BTN_ID_DELETE].checkSubmit()){
				nextMode = SMODE_CAL_DETAIL_CONF;
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_REMOVE);
			}
			break;
		case SMODE_CAL_DETAIL_CONF:
			// The answer is read only after the dialog has closed. Yes deletes the record and
			// fades back to the calendar; No returns to the detail page.
			if(MyUtil.dialogStat == DIALOG_STAT_CLOSE){
				if(MyUtil.dialogAns == DIALOG_ANS_YES){ // YES
					saveData.delGraph(detail_id);
					nextMode = SMODE_CAL_DETAIL_DELOUT;
					fadeCnt = FADE_TMR_FAST;
				}
				if(MyUtil.dialogAns == DIALOG_ANS_NO){ // CANCEL
					nextMode = SMODE_CAL_DETAIL;
					setBtnSet(nextMode);
				}
			}
			break;
		case SMODE_CAL_DETAIL_DELOUT:	// 削除後カレンダーへ戻る
			MyUtil.setFadeIv(iv_main, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			// After a delete, the month index is rebuilt and the current calendar month is
			// requested. For example, with 3 months, if month 0 keeps other records the count
			// stays 3 and month 0 is kept. If its only record was deleted, the count becomes 2 and
			// the newest month (index 1) is shown.
			if(fadeCnt == 0){
				nextMode = SMODE_CAL;
				setBtnSet(nextMode);
				createMonthlyIndex(currentCal_listNow);
				// This reads currentCal_listNow after createMonthlyIndex has updated it, and moves
				// the monthly index to the same month.
				initMonthly(currentCal_listNow, -1, -1);
				setCurrentCal();
				fadeCnt = FADE_TMR_FAST;
				btnObj[BTN_ID_CALENDAR].swapImage();
			}
			break;
			
			
			
		case SMODE_SHARE:	// 共有メニュー表示
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_CANCEL].checkSubmit()){
				nextModeBtn = SMODE_DAILY;
			}
			if(btnObj[BTN_ID_SHARE_TW].checkSubmit()){
				nextModeBtn = SMODE_SHARE_TW;
			}
			if(btnObj[BTN_ID_SHARE_FB].checkSubmit()){
				nextModeBtn = SMODE_SHARE_FB;
			}
			// E-mail skips the fade-out and goes straight to SMODE_SHARE_EM.
			if(btnObj[BTN_ID_SHARE_EM].checkSubmit()){
				nextMode = SMODE_SHARE_EM;
			}
			if(nextModeBtn != -1){
				nextMode = SMODE_SHARE_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_OUT:	// 共有メニュー終了
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			// When the menu has faded out, Cancel fades the buttons back in through
			// SMODE_SHARE_OUT2. Choosing Twitter or Facebook preloads that service's default text
			// and shows it in the small text view.
			if(fadeCnt == 0){
				fadeCnt = FADE_TMR_FAST;
				resetNewTextStr();
				switch(nextModeBtn){
				case SMODE_DAILY:
					nextMode = SMODE_SHARE_OUT2;
					setBtnSet(SMODE_DAILY);
					setCurrentDaily();
					break;
				case SMODE_SHARE_TW:
					nextMode = nextModeBtn;
					setBtnSet(nextMode);
					nextModeBtn = -1;
					setShareText(shareTxtTbl[SHARE_ID_DATA_TW]);
					textAreaReq(getShareText(), false, INPUT_LEN_TW);
					break;
				case SMODE_SHARE_FB:
					nextMode = nextModeBtn;
					setBtnSet(nextMode);
					nextModeBtn = -1;
					setShareText(shareTxtTbl[SHARE_ID_DATA_FB]);
					textAreaReq(getShareText(), false, INPUT_LEN_FB);
					break;
				
				}
			}
			break;
		case SMODE_SHARE_OUT2:	// 共有メニュー終了
			// Fades the daily buttons back in, then returns to daily mode.
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				nextMode = SMODE_DAILY;
			}
			break;
		case SMODE_SHARE_TW:	// Twitter選択時
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_SHARE_CANCEL].checkSubmit()){
				nextModeBtn = SMODE_SHARE;
				textAreaClose(false);
			}
			// The tab bar is put to sleep before the fade-out. It is woken again by the listener,
			// the timeout, or the offline branch in SMODE_SHARE_TW_TERM.
			if(btnObj[BTN_ID_TW_SUBMIT].checkSubmit()){
				nextModeBtn = SMODE_SHARE_TW_TERM;
				textAreaClose(false);
				TabbarCtrl.setSleep(true);
			}
			// Tapping the text area swaps the small read-only view for the large edit box, which
			// starts at alpha 0 and fades in through SMODE_SHARE_TW_INPUT_PRE.
			if(btnObj[BTN_ID_TEXTAREA].checkSubmit()){
				nextMode = SMODE_SHARE_TW_INPUT_PRE;
				textAreaClose(false);
				textAreaReq(getShareText(), true, INPUT_LEN_TW);
				fadeCnt = FADE_TMR_FAST;
			}
			if(nextModeBtn != -1){
				nextMode = SMODE_SHARE_TW_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_TW_OUT:	// Twitter選択終了
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_TW_INPUT_PRE:
			// Fades out the share panel and small text; when the fade ends, the input buttons are
			// enabled.
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				fadeCnt = FADE_TMR_FAST;
				nextMode = SMODE_SHARE_TW_INPUT;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_TW_INPUT:	// 入力設定時
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeEt( et_shareLarge, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			// Cancel keeps the earlier text. In both branches the large box closes, the small view
			// shows the current text again, and the keyboard is hidden.
			if(btnObj[BTN_ID_INPUT_CANCEL].checkSubmit()){
				nextMode = SMODE_SHARE_TW_INPUT_OUT;
				fadeCnt = FADE_TMR_FAST;
				setBtnSet(nextMode);
				textAreaClose(true);
				textAreaReq(getShareText(), false, INPUT_LEN_TW);
				closeTextKeyboard();
			}
			// Submit stores the typed text as the new share text before the views are swapped.
			if(btnObj[BTN_ID_INPUT_SUBMIT].checkSubmit()){
				setShareText(MyUtil.getInputText(parentActivity));
				nextMode = SMODE_SHARE_TW_INPUT_OUT;
				fadeCnt = FADE_TMR_FAST;
				setBtnSet(nextMode);
				textAreaClose(true);
				textAreaReq(getShareText(), false, INPUT_LEN_TW);
				closeTextKeyboard();
			}
			break;
		case SMODE_SHARE_TW_INPUT_OUT:	// 入力設定終了
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				fadeCnt = FADE_TMR_FAST;
				nextMode = SMODE_SHARE_TW;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_TW_TERM:	// 共有ダイアログ表示前処理
			// Offline: an error dialog is shown and the flow moves to the result mode. Online: the
			// start time is stored for the timeout, a progress indicator is shown, a completion
			// listener is registered, and the post starts.
			if(MyUtil.checkConnectStatus(con) == false){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
				nextMode = SMODE_SHARE_TW_RESULT;
				TabbarCtrl.setSleep(false);

			} else {
				tabbarSleepStartMillis = System.currentTimeMillis();
				MyUtil.setProgressVisible(parentActivity, true);

				m_Sns.registerListener(new DrewellSendUtils.CallbackListener(){
					// The listener wakes the tab bar, hides the progress indicator, shows a dialog
					// that matches the status, moves to the result mode, and then unregisters
					// itself.
					public void onFinish(eCode code, eStatus status, String message) {
						TabbarCtrl.setSleep(false);
						MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
						
						// 通信結果ステータスから分岐する.
						switch (status) {
						case COMPLETED:
							nextMode = SMODE_SHARE_TW_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_POST_DONE);
							break;
						case ERROR:
							nextMode = SMODE_SHARE_TW_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_TERMERR);
							break;
						case AUTH_ERROR:
							nextMode = SMODE_SHARE_TW_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_CANCEL);
							break;
						default:
							nextMode = SMODE_SHARE_TW_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_POST_FAIL);
							break;
						}
						m_Sns.unregisterListener();
					}
				});
				
				// ツイート開始
				// 投稿内容テキストを指定
		        m_Sns.imagePostTW_Start(getShareText(), CAP_GRAPH_FNAME, getShareBitmap());

				nextMode = SMODE_SHARE_TW_TERM_WAIT;
			}
			break;
		case SMODE_SHARE_TW_TERM_WAIT:	// 共有ダイアログ表示待ち
			// 30秒以上処理が終わらなかった場合はタブバーと操作を復帰させる
			if(System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
			}

			break;
		case SMODE_SHARE_TW_RESULT:	// 処理完了通知ダイアログ（成功or失敗）
			// Once the result dialog is no longer busy, the Twitter panel fades out back to the
			// share menu.
			if(MyUtil.dialogStat != DIALOG_STAT_BUSY){
				nextMode = SMODE_SHARE_TW_OUT;
				nextModeBtn = SMODE_SHARE;
				fadeCnt = FADE_TMR_FAST;
			}
			break;

		
		
		
		
		case SMODE_SHARE_EM:	// EMail送信
			// E-mail needs storage and a connection. If either is missing, an error dialog is
			// shown and SMODE_SHARE_EM_WAIT waits for it to close. Otherwise the mail is sent with
			// the captured image and the share menu returns.
			if(MyUtil.checkSDExists(con) == false){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_SDERR);
				nextMode = SMODE_SHARE_EM_WAIT;
			} else {
				if(MyUtil.checkConnectStatus(con)){
					MyUtil.sendEMail(parentActivity, sharePostBitmap, SHARE_ID_DATA_EM, CAP_GRAPH_FNAME);
					nextMode = SMODE_SHARE;
					setBtnSet(nextMode);
				} else {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
					nextMode = SMODE_SHARE_EM_WAIT;
				}
			}
			break;
		case SMODE_SHARE_EM_WAIT:
			// Returns to the share menu once the error dialog is no longer busy.
			if(MyUtil.dialogStat != DIALOG_STAT_BUSY){
				nextMode = SMODE_SHARE;
				setBtnSet(nextMode);
			}
			break;

			
			
			
			
			
			
			
			
			
		case SMODE_SHARE_FB:	// Facebook選択時
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			nextModeBtn = -1;
			if(btnObj[BTN_ID_SHARE_CANCEL].checkSubmit()){
				nextModeBtn = SMODE_SHARE;
				textAreaClose(false);
			}
			// Not logged in: go to the login screen first. Logged in: post directly, with the tab
			// bar asleep. Setting the close counter a second time just sets it to 8 again.
			if(btnObj[BTN_ID_FB_SUBMIT].checkSubmit()){
				if(m_Sns.isLoginFB() == false){
					nextModeBtn = SMODE_SHARE_FB_LOGIN;
					textAreaClose(false);
				} else {
					nextModeBtn = SMODE_SHARE_FB_TERM;
					TabbarCtrl.setSleep(true);
				}
				textAreaClose(false);
			}
			// Same swap to the large edit box as on the Twitter side, using the Facebook length
			// limit.
			if(btnObj[BTN_ID_TEXTAREA].checkSubmit()){
				textAreaClose(false);
				textAreaReq(getShareText(), true, INPUT_LEN_FB);
				nextMode = SMODE_SHARE_FB_INPUT_PRE;
				fadeCnt = FADE_TMR_FAST;
			}
			if(nextModeBtn != -1){
				nextMode = SMODE_SHARE_FB_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_FB_OUT:	// Facebook選択終了
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				nextMode = nextModeBtn;
				setBtnSet(nextMode);
				nextModeBtn = -1;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_FB_TERM:	// 共有ダイアログ表示前処理
			// Same flow as the Twitter post, but it posts into the album named c_FB_ALBUM_NAME.
			// Only COMPLETED counts as success; every other status shows the failure dialog.
			if(MyUtil.checkConnectStatus(con) == false){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
				nextMode = SMODE_SHARE_FB_RESULT;
				TabbarCtrl.setSleep(false);

			} else {
				tabbarSleepStartMillis = System.currentTimeMillis();
				MyUtil.setProgressVisible(parentActivity, true);

				m_Sns.registerListener(new DrewellSendUtils.CallbackListener(){
					public void onFinish(eCode code, eStatus status, String message) {
						TabbarCtrl.setSleep(false);
						MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
						
						// 通信結果ステータスから分岐する.
						switch (status) {
						case COMPLETED:
							nextMode = SMODE_SHARE_FB_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_POST_DONE);
							break;
						default:
							nextMode = SMODE_SHARE_FB_RESULT;
							MyUtil.createDialog(con,parentActivity, DIALOG_TYPE_POST_FAIL);
							break;
						}
						m_Sns.unregisterListener();
					}
				});
				
				// Facebook投稿開始
		        m_Sns.coordinatePostFB_Start(getShareText(),
		        		c_FB_ALBUM_NAME,
		        		getShareBitmap());

				nextMode = SMODE_SHARE_FB_TERM_WAIT;
				// SMODE_SHARE_FB_TERM_WAIT has no case in setBtnSet, so every button sleeps while
				// the post runs.
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_FB_TERM_WAIT:	// 共有ダイアログ表示待ち
			// 30秒以上処理が終わらなかった場合はタブバーと操作を復帰させる
			if(System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
			}
			break;
		case SMODE_SHARE_FB_RESULT:	// 処理完了通知ダイアログ（成功or失敗）
			// Unlike the Twitter result mode, this one also wakes the tab bar, which covers the
			// offline and login-error paths that reach it.
			if(MyUtil.dialogStat != DIALOG_STAT_BUSY){
				nextModeBtn = SMODE_SHARE;
				nextMode = SMODE_SHARE_FB_OUT;
				fadeCnt = FADE_TMR_FAST;
				TabbarCtrl.setSleep(false);
			}
			break;
			
			
		case SMODE_SHARE_FB_LOGIN:	// ログインダイアログ表示待ち
			// 通信できてなかったらエラー表示して前のモードへ
			if(MyUtil.checkConnectStatus(con) == false){
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
				nextMode = SMODE_SHARE_FB_RESULT;
				break;
			}
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			if(btnObj[BTN_ID_FB_LOGIN_CANCEL].checkSubmit()){
				nextModeBtn = SMODE_SHARE;
				nextMode = SMODE_SHARE_FB_LOGIN_OUT;
				fadeCnt = FADE_TMR_FAST;
			}

			// The tab bar sleeps and the timeout timer starts before login begins. On success the
			// listener goes straight to SMODE_SHARE_FB_TERM and puts the tab bar back to sleep, so
			// the post follows without another tap.
			if(btnObj[BTN_ID_FB_LOGIN_OK].checkSubmit()){
				nextMode = SMODE_SHARE_FB_LOGIN_WAIT;
				TabbarCtrl.setSleep(true);
				tabbarSleepStartMillis = System.currentTimeMillis();
				MyUtil.setProgressVisible(parentActivity, true);

				m_Sns.registerListener(new DrewellSendUtils.CallbackListener(){
					public void onFinish(eCode code, eStatus status, String message) {
						TabbarCtrl.setSleep(false);
						MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
						
						// 通信結果ステータスから分岐する.
						switch (status) {
						case COMPLETED:
							nextMode = SMODE_SHARE_FB_TERM;
							TabbarCtrl.setSleep(true);
							break;
						case CANCEL:
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
							nextMode = SMODE_SHARE_FB_LOGIN_WAIT2;
							break;
						default:
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_ACTIVATE_FAIL);
							nextMode = SMODE_SHARE_FB_LOGIN_WAIT2;
							break;
						}
						m_Sns.unregisterListener();
					}
				});
				
				// Facebookログイン開始
				m_Sns.loginFB_Start();
			}
			break;
		case SMODE_SHARE_FB_LOGIN_WAIT:	// ログイン処理待ち
			// 30秒以上処理が終わらなかった場合はタブバーと操作を復帰させる
			if(System.currentTimeMillis() > tabbarSleepStartMillis + TERM_TIMEOUT_MILLIS ){
				TabbarCtrl.setSleep(false);
				MyUtil.setProgressVisible(parentActivity, false); // ユーザー操作の不能状態を回復
			}
			break;
		case SMODE_SHARE_FB_LOGIN_WAIT2:	// 処理完了通知ダイアログ（失敗）
			// After a login cancel or failure dialog has closed, the login screen fades out.
			if(MyUtil.dialogStat == DIALOG_STAT_CLOSE){
				nextMode = SMODE_SHARE_FB_LOGIN_OUT;
				fadeCnt = FADE_TMR_FAST;
			}
			break;
		case SMODE_SHARE_FB_LOGIN_OUT:	// ログイン画面終了
			// Returns to the share menu when the fade ends; fadeCnt is not restarted here.
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				nextMode = SMODE_SHARE;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_FB_INPUT_PRE:
			// Fades out the Facebook panel and small text, then enables the input buttons.
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeTv( tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				fadeCnt = FADE_TMR_FAST;
				nextMode = SMODE_SHARE_FB_INPUT;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_FB_INPUT_OUT:	// 入力設定終了
			// Fades out the edit box, then returns to the Facebook panel with its buttons.
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeEt( et_shareLarge, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
			if(fadeCnt == 0){
				fadeCnt = FADE_TMR_FAST;
				nextMode = SMODE_SHARE_FB;
				setBtnSet(nextMode);
			}
			break;
		case SMODE_SHARE_FB_INPUT:	// 入力設定時
			MyUtil.setFadeIv( iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			MyUtil.setFadeEt( et_shareLarge, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
			// Cancel keeps the old text and Submit stores the typed text; both then close the edit
			// box, show the small view again, and hide the keyboard.
			if(btnObj[BTN_ID_INPUT_CANCEL].checkSubmit()){
				nextMode = SMODE_SHARE_FB_INPUT_OUT;
				fadeCnt = FADE_TMR_FAST;
				textAreaClose(true);
				textAreaReq(getShareText(), false, INPUT_LEN_FB);
				closeTextKeyboard();
			}
			if(btnObj[BTN_ID_INPUT_SUBMIT].checkSubmit()){
				nextMode = SMODE_SHARE_FB_INPUT_OUT;
				fadeCnt = FADE_TMR_FAST;
				setShareText(MyUtil.getInputText(parentActivity));
				textAreaClose(true);
				textAreaReq(getShareText(), false, INPUT_LEN_FB);
				closeTextKeyboard();
			}
			break;


		default:
			break;
		}
		       
		return -1;
	}



	/**
	 * Prepares only the daily, monthly and calendar views; other modes do nothing here. The target
	 * tab's image is swapped and the view is placed on the given year and month (-1 means newest).
	 * The calendar uses initMonthly because it shares the monthly index.
	 */
	private void initSubMode(int mode, int _yyyy, int _mm){
		switch(mode){
		case SMODE_DAILY:
			btnObj[BTN_ID_DAILY].swapImage();
			initDaily(_yyyy, _mm);
			setCurrentDaily();
			break;
		case SMODE_MONTHLY:
			btnObj[BTN_ID_MONTHLY].swapImage();
			initMonthly(-1, _yyyy, _mm);
			setCurrentMonthly();
			break;
		case SMODE_CAL:
			btnObj[BTN_ID_CALENDAR].swapImage();
			initMonthly(-1, _yyyy, _mm);
			setCurrentCal();
			break;
		}
	}
	
	
	
	
	
	// 描画処理
	public void draw(Canvas cvMain, Canvas  cvBtn ){
		// Each mode draws its content onto cvMain and its fixed overlays onto cvBtn. Every button
		// is then drawn on cvBtn, whether it sleeps or not. Views with no records show the empty
		// text and today's date.
		switch(sMode){
		case SMODE_DAILY:	// 睡眠データ(日データ）1日分のみ
		case SMODE_DAILY_OUT:
		case SMODE_DAILY_SHARE_OUT:
		case SMODE_SHARE_OUT2:
			// The tab-bar background and the inactive share image sit at the bottom, so they are
			// shifted by ofsUnderY.
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SELECT], posTbl[OBJ_BTN_SELECT*2 + 0], posTbl[OBJ_BTN_SELECT*2 + 1] - ofsUnderY, null);
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SHARE_OFF], posTbl[OBJ_BTN_SHARE_OFF*2 + 0], posTbl[OBJ_BTN_SHARE_OFF*2 + 1] - ofsUnderY, null);
			drawDaily(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
			}
			break;
			
		case SMODE_MONTHLY:	// 月データ
		case SMODE_MONTHLY_OUT:	// 月データ終了
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SELECT], posTbl[OBJ_BTN_SELECT*2 + 0], posTbl[OBJ_BTN_SELECT*2 + 1] - ofsUnderY, null);
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SHARE_OFF], posTbl[OBJ_BTN_SHARE_OFF*2 + 0], posTbl[OBJ_BTN_SHARE_OFF*2 + 1]  - ofsUnderY, null);
			drawMonthly(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				// Day and week are passed as -1, so the header shows only year.month.
				drawHeader(cvMain, currentMonthly_yyyy, currentMonthly_mm, -1, -1);
			}
			break;


			
		case SMODE_CAL:	// カレンダー
		case SMODE_CAL_OUT:	// カレンダーデータ終了
			drawCalAll(cvMain);
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SELECT], posTbl[OBJ_BTN_SELECT*2 + 0], posTbl[OBJ_BTN_SELECT*2 + 1] - ofsUnderY, null);
			cvBtn.drawBitmap(imgTbl[OBJ_BTN_SHARE_OFF], posTbl[OBJ_BTN_SHARE_OFF*2 + 0], posTbl[OBJ_BTN_SHARE_OFF*2 + 1] - ofsUnderY, null);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentCal_yyyy, currentCal_mm, -1, -1);
			}
			break;
			
		case SMODE_SHARE:	// 共有メニュー表示
		case SMODE_SHARE_OUT:	// 共有メニュー終了
		case SMODE_SHARE_EM:	// 処理遷移ダイアログ
		case SMODE_SHARE_EM_WAIT:	// 処理遷移ダイアログ
			// The share menu keeps the daily graph visible behind the share panel on the button
			// layer.
			drawDaily(cvMain);
			cvBtn.drawBitmap(imgTbl[OBJ_5_1_2_BG], posTbl[OBJ_5_1_2_BG*2 + 0], posTbl[OBJ_5_1_2_BG*2 + 1]  - ofsUnderY, null);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
			}
			break;
		case SMODE_SHARE_TW:	// Twitter選択時
		case SMODE_SHARE_TW_OUT:	// Twitter選択終了
		case SMODE_SHARE_TW_TERM:	// 共有ダイアログ表示前処理
		case SMODE_SHARE_TW_TERM_WAIT:	// 共有ダイアログ表示待ち
		case SMODE_SHARE_TW_RESULT:	// 処理完了通知ダイアログ（成功or失敗）
		case SMODE_SHARE_TW_INPUT_PRE:
			cvBtn.drawBitmap(imgTbl[OBJ_5_1_2_BG], posTbl[OBJ_5_1_2_BG*2 + 0], posTbl[OBJ_5_1_2_BG*2 + 1]  - ofsUnderY, null);
			drawDaily(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
			}
			break;
			
		case SMODE_SHARE_TW_INPUT_OUT:	// 入力設定終了
		case SMODE_SHARE_TW_INPUT:	// Twitter入力時
			// Input modes show only the header strip and the input panel; the graph is not drawn.
			cvMain.drawBitmap(imgTbl[OBJ_4_3_HEADER], posTbl[OBJ_4_3_HEADER*2 + 0], posTbl[OBJ_4_3_HEADER*2 + 1], null);
			drawShareInput(cvMain, cvBtn, INPUT_LEN_TW, false);
			break;
		
		case SMODE_SHARE_FB:	// FB選択時
		case SMODE_SHARE_FB_TERM:	// 共有ダイアログ表示前処理
		case SMODE_SHARE_FB_INPUT_PRE:	// 入力設定前
			cvBtn.drawBitmap(imgTbl[OBJ_5_1_2_BG], posTbl[OBJ_5_1_2_BG*2 + 0], posTbl[OBJ_5_1_2_BG*2 + 1]  - ofsUnderY, null);
			drawDaily(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
			}
			break;

		case SMODE_SHARE_FB_INPUT_OUT:	// 入力設定終了
		case SMODE_SHARE_FB_INPUT:	// FB入力時
			cvMain.drawBitmap(imgTbl[OBJ_4_3_HEADER], posTbl[OBJ_4_3_HEADER*2 + 0], posTbl[OBJ_4_3_HEADER*2 + 1], null);
			drawShareInput(cvMain, cvBtn, INPUT_LEN_FB, true);
			break;

		case SMODE_SHARE_FB_OUT:	// FB選択終了
		case SMODE_SHARE_FB_TERM_WAIT:	// 共有ダイアログ表示待ち
		case SMODE_SHARE_FB_RESULT:	// 処理完了通知ダイアログ（成功or失敗）
			drawDaily(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
			}
			break;

		case SMODE_SHARE_FB_LOGIN:	// ログインダイアログ表示待ち
		case SMODE_SHARE_FB_LOGIN_WAIT:	// ログインダイアログ表示待ち
		case SMODE_SHARE_FB_LOGIN_OUT:	// ログインダイアログ表示待ち
		case SMODE_SHARE_FB_LOGIN_WAIT2:	// ログインダイアログ表示待ち
			// The login screen draws just its text image.
			cvMain.drawBitmap(imgTbl[OBJ_4_1_4_TEXT], posTbl[OBJ_4_1_4_TEXT*2 + 0], posTbl[OBJ_4_1_4_TEXT*2 + 1]  - ofsUnderY, null);
			break;

		
		case SMODE_CAL_DETAIL:	// カレンダー詳細
		case SMODE_CAL_DETAIL_OUT:	// カレンダー詳細
		case SMODE_CAL_DETAIL_DEL:	// カレンダー詳細
		case SMODE_CAL_DETAIL_CONF:	// カレンダー詳細
		case SMODE_CAL_DETAIL_DELOUT:	// カレンダー詳細
			drawDetail(cvMain);
			if(SaveData.gDataList.size() == 0){
				drawHeader(cvMain, 0,0,0,0);
			} else {
				drawHeader(cvMain, detail_yyyy, detail_mm, detail_dd, detail_week);
			}
			break;
		}

		// ボタン枠組み
		for(int i = 0; i<BTN_NUM ; i++){
			btnObj[i].draw(cvBtn);
		}

	}

	// Facebook,Twitter Input
	private void drawShareInput(Canvas cvMain, Canvas cvBtn, int _maxLen, boolean _isFb){
		// The input background and title are drawn at their design positions, with no screen
		// offset.
		cvBtn.drawBitmap(imgTbl[OBJ_4_1_3_BG], posTbl[OBJ_4_1_3_BG*2 + 0], posTbl[OBJ_4_1_3_BG*2 + 1], null);

		if(_isFb == true){
			cvBtn.drawBitmap(imgTbl[OBJ_4_1_3_TITLE_FB], posTbl[OBJ_4_1_3_TITLE_FB*2 + 0], posTbl[OBJ_4_1_3_TITLE_FB*2 + 1], null);
		} else {
			cvBtn.drawBitmap(imgTbl[OBJ_4_1_3_TITLE_TW], posTbl[OBJ_4_1_3_TITLE_TW*2 + 0], posTbl[OBJ_4_1_3_TITLE_TW*2 + 1], null);
		}

    	Paint p = new Paint();
    	p.setColor(Color.WHITE);
    	p.setTextSize(35);
        p.setTextAlign(Paint.Align.CENTER);
        // 残り入力可能文字数
        int remainLen = 0;
        // Remaining characters equal the limit minus the typed length. For example, a limit of 100
        // with 30 characters typed shows 70. With no text, 0 is shown.
        if(MyUtil.getInputText(parentActivity) != null){
        	remainLen = _maxLen - MyUtil.getInputText(parentActivity).length();
        }
        cvBtn.drawText("" + remainLen, CV_CENTER_X, BG_INPUT_LEN_Y, p);
	}
	
	// ヘッダー+グラフタイトル
	public  void drawHeader(Canvas cv, int _yyyy, int _mm, int _dd, int _week){
		// With no records, the arguments are replaced by today's date from Calendar. Calendar
		// months are zero-based, hence the +1. For example, mm 2, dd 5 and week 1 give the year,
		// then ".3.5", then weekStr[0].
		int yyyy = _yyyy;
		int mm = _mm;
		int dd = _dd;
		int week = _week;
		if(SaveData.gDataList.size() == 0){
			Calendar now = Calendar.getInstance();
			yyyy = now.get(Calendar.YEAR);
			mm = now.get(Calendar.MONTH);
			dd = now.get(Calendar.DAY_OF_MONTH);
			week = now.get(Calendar.DAY_OF_WEEK);
		}
		
		String headStr = yyyy + "." + (mm+1);
		cv.drawBitmap(imgTbl[OBJ_4_3_HEADER], posTbl[OBJ_4_3_HEADER*2 + 0], posTbl[OBJ_4_3_HEADER*2 + 1], null);
		// A negative day leaves out the day, and a week below 1 leaves out the weekday; the
		// monthly and calendar headers rely on this.
		if(dd >= 0){
			headStr += "." + dd;
        }
		if(week >= 1){
			headStr += " " + weekStr[week-1];
		}
		pt.setColor( Color.argb(255, 159,191,255) );
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setTextSize(50);
		pt.setTypeface(Typeface.DEFAULT);
	    cv.drawText(headStr, EMPTY_DATA_TEXT_X, 124, pt);
	}

	// 無いときのテキスト描画
	public  void drawEmptyText(Canvas cv){
        // Shared Paint pt is recoloured here; later users set their own colour and size.
        pt.setColor( Color.argb(255, 196,255,255) );
        pt.setTextSize(40);
        pt.setTextAlign(Paint.Align.CENTER);
        cv.drawText(EMPTY_DATA_TEXT, EMPTY_DATA_TEXT_X, EMPTY_DATA_TEXT_Y, pt);

	}
	/**
	 * Both arrows sleep first, so an arrow stays hidden at the matching end of the list.
	 */
	private void setArrowBtn(boolean lf, boolean rf){
		btnObj[BTN_ID_PAGE_L].setSleep(true);
		btnObj[BTN_ID_PAGE_R].setSleep(true);
		if(lf == true){
			btnObj[BTN_ID_PAGE_L].setSleep(false);
		}
		if(rf == true){
			btnObj[BTN_ID_PAGE_R].setSleep(false);
		}
	}

	// ////////////// 任意の１日のグラフ(初期値最新のもの)
    private void setCurrentDaily(){
    	// With records, the page index picks the record. The left arrow shows when page > 0, and
    	// the right arrow when page < max - 1.
    	if(SaveData.gDataList.size() == 0){
    		setArrowBtn(false, false);
    	} else {
    		currentDaily_gData = SaveData.gDataList.get(allDaily_pageNow);
    		setArrowBtn(allDaily_pageNow > 0, allDaily_pageNow < (allDaily_pageMax - 1));
    	}
    }

    /**
     * Starts on the newest record. A year above 0 searches from the end, so the latest record in
     * that year and month is chosen. For example, with 10 records where index 6 is the last one in
     * the target month, page 6 is chosen and both arrows show. If nothing matches, the newest
     * record stays.
     */
    private void initDaily(int _yyyy, int _mm){
    	allDaily_pageMax = SaveData.gDataList.size();
		allDaily_pageNow = allDaily_pageMax - 1;
    	if(_yyyy > 0){
    		// 指定があったら検索
    		if(allDaily_pageMax > 0){
    			for(int i = allDaily_pageMax -1; i>= 0 ; i-- ){
    				GraphData _gd = SaveData.gDataList.get(i);
    				if((_gd.yyyy == _yyyy) && (_gd.mm == _mm)){
    					allDaily_pageNow = i;
    					break;
    				}
    			}
    		}
    	}
		setArrowBtn(allDaily_pageNow > 0, allDaily_pageNow < (allDaily_pageMax - 1));
    }
    // ////////////// 任意の１日のグラフ(初期値最新のもの)
	private void pageChangeDaily(int arrow){
		// The count is read again because records can be deleted, and then the index is clamped.
		// With no records, the index ends at 0 and both arrows sleep.
		allDaily_pageMax = SaveData.gDataList.size();
		allDaily_pageNow += arrow;
		if(allDaily_pageNow >= allDaily_pageMax) {
			allDaily_pageNow = allDaily_pageMax - 1;
		}
		if(allDaily_pageNow < 0) {
			allDaily_pageNow = 0;
		}
		setArrowBtn(allDaily_pageNow > 0, allDaily_pageNow < (allDaily_pageMax - 1));
	}

	// 日データのスワイプによるページ送り判定
	private int ctrlDaily(){
		// While the panel is touched, the drag is collected against getPanelTX. On release, a
		// total above 200 px steps +1, below -200 steps -1, and anything in between steps 0. The
		// total is then reset.
		int ret = 0;
		if(btnObj[BTN_ID_PANEL_DAILY].isTouch == true){
			daily_posX = (int) (daily_posX - btnObj[BTN_ID_PANEL_DAILY].getPanelTX());
		} else {
			if(daily_posX > 200){
				ret = 1;
			}
			if(daily_posX < -200){
				ret = -1;
			}
			daily_posX = 0;
		}
		return ret;
	}
	/**
	 * Needs currentDaily_gData set whenever records exist. Tens digits are drawn only for values
	 * of 10 or more; for example, 7 h 5 min shows single digits 7 and 5.
	 */
	private void drawDaily(Canvas cv){
		if(SaveData.gDataList.size() == 0){
			drawEmptyText(cv);
		} else {
			cv.drawBitmap(imgTbl[currentDaily_gData.feel + OBJ_4_1_FEEL_01], posTbl[(currentDaily_gData.feel + OBJ_4_1_FEEL_01)*2 + 0], posTbl[(currentDaily_gData.feel + OBJ_4_1_FEEL_01)*2 + 1] - ofsCenterY, null);
			cv.drawBitmap(imgTbl[OBJ_4_1_TG], posTbl[OBJ_4_1_TG*2 + 0], posTbl[OBJ_4_1_TG*2 + 1] - ofsCenterY, null);
			if(currentDaily_gData.slp_hh >= 10){
				cv.drawBitmap(imgTbl[currentDaily_gData.slp_hh / 10 + OBJ_4_1_NUM0], DAILY_HOUR10_X , DAILY_HOUR_MIN_Y - ofsCenterY, null);
			}
			cv.drawBitmap(imgTbl[currentDaily_gData.slp_hh % 10 + OBJ_4_1_NUM0], DAILY_HOUR01_X , DAILY_HOUR_MIN_Y - ofsCenterY, null);
			if(currentDaily_gData.slp_mm >= 10){
				cv.drawBitmap(imgTbl[currentDaily_gData.slp_mm / 10 + OBJ_4_1_NUM0], DAILY_MIN10_X , DAILY_HOUR_MIN_Y - ofsCenterY, null);
			}
			cv.drawBitmap(imgTbl[currentDaily_gData.slp_mm % 10 + OBJ_4_1_NUM0], DAILY_MIN01_X , DAILY_HOUR_MIN_Y - ofsCenterY, null);
			cv.drawBitmap(imgTbl[OBJ_4_1_GRP_MEM], posTbl[OBJ_4_1_GRP_MEM*2 + 0], posTbl[OBJ_4_1_GRP_MEM*2 + 1] - ofsCenterY, null);
			cv.drawBitmap(imgTbl[OBJ_BG_GRAPH], posTbl[OBJ_BG_GRAPH*2 + 0], posTbl[OBJ_BG_GRAPH*2 + 1] - ofsCenterY, null);
			// Passes total sleep minutes (hours*60 + minutes) so the hour grid can be spaced.
			drawGraphLine(cv, currentDaily_gData.data, currentDaily_gData.slp_hh * 60 + currentDaily_gData.slp_mm,
					posTbl[OBJ_BG_GRAPH*2 + 0], posTbl[OBJ_BG_GRAPH*2 + 1] - ofsCenterY);
			pt.setColor( Color.argb(255, 196,255,255) );
			pt.setTextSize(30);
			// Start and end times sit 10 px inside the left and right graph edges, 30 px below the
			// graph.
			float px0 = posTbl[OBJ_BG_GRAPH*2 + 0] + 10;
			float px1 = posTbl[OBJ_BG_GRAPH*2 + 0] + imgTbl[OBJ_BG_GRAPH].getWidth() - 10;
		    float py  = posTbl[OBJ_BG_GRAPH*2 + 1] + imgTbl[OBJ_BG_GRAPH].getHeight() + 30;
			String timeStrSt = String.format("%d:%02d", currentDaily_gData.st_hh, currentDaily_gData.st_mm);
			String timeStrEd = String.format("%d:%02d", currentDaily_gData.ed_hh, currentDaily_gData.ed_mm);
		    pt.setTextAlign(Paint.Align.LEFT);
			cv.drawText(timeStrSt, px0, py - ofsCenterY, pt);
		    pt.setTextAlign(Paint.Align.RIGHT);
			cv.drawText(timeStrEd, px1, py - ofsCenterY, pt);
		}
	}

	public  void drawGraphLine(Canvas cv, float[] gData, float slpTime,
			 float ox,  float oy) {
		
        // A local Paint is used here, which hides the shared field pt. The hour grid is drawn only
        // for sleep over 60 minutes; null data leaves just the grid.
        Paint pt = new Paint();
        pt.setAntiAlias(true);
		if(slpTime > 60.0f){
			drawTimeGrid(cv, pt, slpTime, ox, oy);
		}
		
		if(gData == null){
			return;
		}
		drawGrpLine60(cv, pt, gData, ox, oy);
	}
	
	// 1時間ごとの目盛り線
	private  void drawTimeGrid(Canvas cv, Paint pt,float slpTm,
			final float ox,final float oy) {
		// cntf is the sleep length in hours, and the grid spacing is (width - 8)/cntf. For
		// example, 450 minutes gives 7.5, so 7 lines are drawn; at exactly 480 minutes the 8th
		// line lands on the right inner edge.
		float cntf = slpTm / 60.0f;
		float glidw = (imgTbl[OBJ_BG_GRAPH].getWidth()-8) / cntf;

		final float sizeY = imgTbl[OBJ_BG_GRAPH].getHeight() - 10;
		
		pt.setColor( Color.argb(128, 196,235,255) );
		pt.setStrokeWidth(2);
		for(int i = 0; i< (int)cntf; i++){
			cv.drawLine(ox + 4 + (glidw* (i+1)), oy + 5,
					ox + 4 + (glidw* (i+1)), oy + sizeY + 5, pt);
		}
	}
	
	
	public  void drawGrpLine60(Canvas cv, Paint pt, float[] grpDat
			,final float ox,final float oy) {
		// Samples are 0..1 values. Sample i sits at x = 10 + i*(width-10)/60. Its y is
		// (height-60)*(1 - value), clamped to at least 20, then moved down by 20, so 0 is at the
		// bottom and values near 1 flatten at the top.
		final float GRP_SIZE_XM = imgTbl[OBJ_BG_GRAPH].getWidth() - 10;
		final float GRP_SIZE_YM = imgTbl[OBJ_BG_GRAPH].getHeight() - 60;
		final float GRP_BASE_XM = 10;
		final float GRP_BASE_YM = 20;
		final float HAMIDASHI_MARGIN = 20;
		
		final float step = GRP_SIZE_XM / 60;
		// grpDat must have at least one element because grpDat[0] is read. With one sample, no
		// segment is added and nothing is drawn.
		int recMax =  grpDat.length;

        pt.setStyle(Paint.Style.STROKE);  

        
		pt.setStrokeWidth(6);
       	pt.setStrokeCap(Paint.Cap.ROUND);  
		
	   
		
		// Pass 0 draws a translucent dark shadow offset by 4 px; pass 1 draws the light line over
		// it.
		for(int j = 0; j<2; j++){
		    // 第１回目（影）第２回目（本体）
			// 60分用・・1分ごとに点を作成
		    if(j == 0){
				pt.setColor( Color.argb(128, 10,10,10) );
		    } else {
				pt.setColor( Color.argb(255, 196,235,255) );
		    }
			
			Path path = new Path();  
	
			float lineofs = (j == 0) ? 4 : 0;
			float sx = ox + GRP_BASE_XM;
			float fdatp = grpDat[0];
			for(int i = 1; i<recMax; i++  ){
				float fdatn = grpDat[i];
				float tmpyp = GRP_SIZE_YM - (fdatp * GRP_SIZE_YM);
				float tmpyn = GRP_SIZE_YM - (fdatn * GRP_SIZE_YM);
				if(tmpyp < HAMIDASHI_MARGIN ){
					tmpyp = HAMIDASHI_MARGIN ;
				}
				if(tmpyn < HAMIDASHI_MARGIN ){
					tmpyn = HAMIDASHI_MARGIN ;
				}
				
				
				float ex = ox + GRP_BASE_XM + (step * i);
				final float sy = oy + GRP_BASE_YM + tmpyp; 
				final float ey = oy + GRP_BASE_YM + tmpyn; 
				// The path starts at sample 0's position (at i == 1), and sample i is added with
				// lineTo on every pass, sample 1 included.
				if(i == 1){
					path.moveTo(sx + lineofs, sy + lineofs);  
				}
				path.lineTo(ex + lineofs, ey + lineofs);  
				sx = ex;
				fdatp = fdatn;
			}
			cv.drawPath(path, pt);  
		}
		
	}
	
	
	// DAILYシェア(Capture)
	private void captureDaily(){
		// Draws into the shared MainLoopView bitmap, so each capture overwrites the last one. The
		// graph is built on a 720x900 white bitmap with the background, header and daily graph.
		// Rows 50 to 900 are then scaled into CAP_GRAPH_SIZE_W x CAP_GRAPH_SIZE_H.
		sharePostBitmap = MainLoopView.sharePostBitmapData;
		Canvas cv = new Canvas(sharePostBitmap);

		// 一時保存先
		Bitmap _tmpBmp = Bitmap.createBitmap(720 ,900, Bitmap.Config.ARGB_8888);
		Canvas cv_tmp = new Canvas(_tmpBmp);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		cv_tmp.drawRect(0, 0, 720, 900, p);
		cv_tmp.drawBitmap(imgBg, 0, 0, null);

		if(SaveData.gDataList.size() == 0){
			drawHeader(cv_tmp, 0,0,0,0);
		} else {
			drawHeader(cv_tmp, currentDaily_gData.yyyy, currentDaily_gData.mm, currentDaily_gData.dd, currentDaily_gData.week);
		}
		// drawDaily still subtracts ofsCenterY, so the capture uses the same layout as the screen.
		drawDaily(cv_tmp);
		Rect rectSrc = new Rect(0,50,720,900);
		Rect rectDst = new Rect(0,0,CAP_GRAPH_SIZE_W,CAP_GRAPH_SIZE_H);
		cv.drawBitmap(_tmpBmp, rectSrc, rectDst, null);
		_tmpBmp.recycle();
	}

	/**
	 * Groups neighbouring records that share a year and month, so gDataList must keep each month
	 * together. For example, months A,A,B,A would make three entries. Both indexes are reset to
	 * the newest month.
	 */
	private void createMonthlyIndex(int listNowReq){
		int maxOld = currentMonthly_listMax;
		currentMonthly_listMax = 0;
		currentMonthly_listNow = 0;
		if(monthlyList != null){
			monthlyList.clear();
		} else {
			monthlyList = new ArrayList<MonthlyIndex>();
		}
		int recMax = SaveData.gDataList.size();
		if(recMax == 0){
			return;
		}
		// 存在するデータの月別リスト
		GraphData gd = SaveData.gDataList.get(0);
		MonthlyIndex now_midx = new MonthlyIndex(gd.yyyy, gd.mm, gd.id, gd.slp_hh, gd.slp_mm);
		monthlyList.add(now_midx);
		int now_yyyy = gd.yyyy;
		int now_mm = gd.mm;
		
		GraphData gd1;
		for(int i = 1; i<recMax ; i++){
			gd1 = SaveData.gDataList.get(i);
			if(gd1.yyyy == now_yyyy && gd1.mm == now_mm){
				now_midx.addIdx(gd1.id, gd1.slp_hh, gd1.slp_mm);
			} else {
				now_yyyy = gd1.yyyy;
				now_mm = gd1.mm;
				now_midx = new MonthlyIndex(gd1.yyyy, gd1.mm, gd1.id, gd1.slp_hh, gd1.slp_mm);
				monthlyList.add(now_midx);
			}
		}
		currentMonthly_listMax = monthlyList.size();
		currentMonthly_listNow = monthlyList.size() - 1;
		currentCal_listMax = currentMonthly_listMax;
		currentCal_listNow = currentMonthly_listNow;
		// The requested calendar month is kept only when the month count did not change; otherwise
		// the newest month is shown.
		if(currentCal_listMax == maxOld){
			if(listNowReq >=0){
				currentCal_listNow = listNowReq;
			}
		}
	}

	// ////////////// 任意の１月のグラフ
	private void initMonthly(int listNowReq, int _yyyy, int _mm){
		// A request is clamped only at the top, because callers pass a value of 0 or more. Without
		// a request, the search runs from the newest month, and a year of 0 or more selects the
		// month. The result is copied to the calendar so both views share the month.
		if(listNowReq >= 0){
			currentMonthly_listNow = listNowReq;
			if(currentMonthly_listNow >= currentMonthly_listMax){
				currentMonthly_listNow = currentMonthly_listMax - 1;
			}
		} else {
			currentMonthly_listNow = currentMonthly_listMax - 1;
	    	if(_yyyy >= 0){
	    		// 指定があったら検索
	    		if(currentMonthly_listMax > 0){
	    			for(int i = currentMonthly_listMax -1; i>= 0 ; i-- ){
	    				MonthlyIndex _mi = monthlyList.get(i);
	    				if((_mi.yyyy == _yyyy) && (_mi.mm == _mm)){
	    					currentMonthly_listNow = i;
	    					break;
	    				}
	    			}
	    		}
	    	}
		}
		setArrowBtn(currentMonthly_listNow > 0, currentMonthly_listNow < (currentMonthly_listMax - 1));
		currentCal_listNow = currentMonthly_listNow;
    }

	// 先遅れ
	private void pageChangeMonthly(int arrow){
		// Clamps the index to 0..listMax-1 and updates the arrows for the new position.
		currentMonthly_listNow += arrow;
		if(currentMonthly_listNow >= currentMonthly_listMax){
			currentMonthly_listNow = currentMonthly_listMax - 1;
		}
		if(currentMonthly_listNow < 0){
			currentMonthly_listNow = 0;
		}
		setArrowBtn(currentMonthly_listNow > 0, currentMonthly_listNow < (currentMonthly_listMax - 1));
	}
	
	// 現在位置の月を捉える
	private void setCurrentMonthly(){
		// The average uses integer division. For example, 1350 minutes over 3 records is 450,
		// shown as 7 h 30. The guard avoids division by zero.
		if(currentMonthly_listMax == 0){
			return;
		}
		MonthlyIndex midx = monthlyList.get(currentMonthly_listNow);
		currentMonthly_yyyy = midx.yyyy;
		currentMonthly_mm = midx.mm;

		int recNum = midx.idxTbl.size();
		// ゼロの場合は1で割っとく
		if(recNum <= 0) {
			recNum = 1;
		}
		int aveSlpMin = midx.totalSleepMin / recNum;
		currentMonthly_hour = aveSlpMin / 60;
		currentMonthly_min = aveSlpMin % 60;
		currentMonthly_listFeel = null;
		currentMonthly_listFeel = new ArrayList<Integer>();
		currentMonthly_listDay = null;
		currentMonthly_listDay = new ArrayList<Integer>();
		currentMonthly_listMin = null;
		currentMonthly_listMin = new ArrayList<Integer>();
		
		for(int i = 0; i<recNum ; i++){
        	int idx = midx.idxTbl.get(i);
        	// IDからグラフデータを取得
        	GraphData gd = saveData.getGraphData(idx); 
        	currentMonthly_listFeel.add(gd.feel);
        	currentMonthly_listDay.add(gd.dd);
        	currentMonthly_listMin.add(gd.slp_hh * 60 + gd.slp_mm);
		}
		// Each new month opens scrolled to the left and to the bottom of the chart body.
		month_posX = 0;
		month_posY = MONTH_GRP_BODY_Y;
	}

	// ここからMonthly制御
	private void ctrlMonthly(){
		if(SaveData.gDataList.size() == 0){
			// データ無い時はスルー
			return;
		}
		
		// The panel drag moves the chart in the opposite direction. Four columns fit without
		// scrolling, so maxX is 109*(n-4); for example, 10 records allow 654 px.
		month_posX = month_posX - btnObj[BTN_ID_PANEL_MONTH].getPanelTX();
		month_posY = month_posY - btnObj[BTN_ID_PANEL_MONTH].getPanelTY();
		float maxX = MONTH_GRP_1REC_WIDTH * (
				(monthlyList.get(currentMonthly_listNow).idxTbl.size()) - 4);
		if(maxX < 0){
			maxX = 0;
		}
		if(month_posX >= maxX){
			month_posX = maxX;
		}
		if(month_posX < 0){
			month_posX  = 0;
		}
		if(month_posY >=MONTH_GRP_BODY_Y){
			month_posY = MONTH_GRP_BODY_Y;
		}
		if(month_posY < 0){
			month_posY = 0;
		}
	}

	private void drawMonthly(Canvas cv){
		if(SaveData.gDataList.size() == 0){
			// データ無い時はスルー
			drawEmptyText(cv);
			return;
		}
		pt.setTextSize(30);
		Canvas cvHour = new Canvas(imgMonth_grpHour);
		Canvas cvBody = new Canvas(imgMonth_grpBody);
		// Both off-screen bitmaps are cleared every frame before they are redrawn.
		MyUtil.clearCanvas(cvBody);
		MyUtil.clearCanvas(cvHour);
		
		// 左目盛り
		for(int i = 0;i<MONTH_GRP_1HOUR_HEIGHT/4  ; i++){
			// 32/4 gives 8 labels, from the 24 h image down to the 3 h image, 96 px (3 hours)
			// apart, and they scroll with month_posY.
			cvHour.drawBitmap(imgTbl[OBJ_4_2_HOUR_03 + 7 - i], 0, i * MONTH_GRP_1HOUR_HEIGHT * 3 - month_posY + 30, null);	
		}
		
		float h;
		float stl, edl, feelY;
		float sx;
		
		pt.setColor(Color.WHITE);
		float curY = month_posY;
		float stw, edw;
		for(int i = 0; i< currentMonthly_listDay.size(); i++){
        	// Bars grow up from y 828. For example, 450 minutes gives h 240; at scroll 444 the
        	// bottom 384 is clamped to 383 and the top is 144. The icon then sits at 84, and it is
        	// clamped to 324 at most.
        	h = currentMonthly_listMin.get(i) * (MONTH_GRP_24HOUR_HEIGHT / (24*60));
        	stw = MONTH_GRP_HOUR_MAX_Y;
        	edw = MONTH_GRP_HOUR_MAX_Y - h;
			stl = stw - curY;
			edl = edw - curY;
			feelY = edl - MONTH_ICON_Y;
			if(stl >= MONTH_GRP_WINDOW_H){
				stl = MONTH_GRP_WINDOW_H-1;
			}
			if(edl < 0){
				edl = 0;
			}
			// Columns start 29 px in, one every 109 px, minus the horizontal scroll.
			sx = MONTH_GRP_HALF_MARGIN + MONTH_GRP_1REC_WIDTH*i - month_posX;
        	float ex = (sx + MONTH_GRP_1REC_BAR);
        	pt.setColor(Color.WHITE);
        	// Bars that are scrolled fully out of view fail this test and are skipped.
        	if(stl > edl){
        		cvBody.drawRect( sx, edl, ex, stl, pt);
        	}
        	
        	int feel = currentMonthly_listFeel.get(i);
        	if(feelY > (MONTH_GRP_BODY_Y-120)){
        		feelY = (MONTH_GRP_BODY_Y-120);
        	}
        	cvBody.drawBitmap(imgTbl[OBJ_4_2_FEEL_01 + feel], sx - 4, feelY, null);
        	
        	// DAY
        	pt.setColor(Color.WHITE);
        	pt.setTextAlign(Paint.Align.CENTER);
        	// The label is month/day with the month shown one-based, drawn at a fixed y of 424.
        	String dateStr = (currentMonthly_mm+1) + "/" + String.valueOf(currentMonthly_listDay.get(i));
        	cvBody.drawText(dateStr, (sx + (MONTH_GRP_1REC_BAR/2)), 424, pt);
		}
		cv.drawBitmap(imgTbl[OBJ_4_2_BG_GRP], posTbl[OBJ_4_2_BG_GRP*2 + 0]
				, posTbl[OBJ_4_2_BG_GRP*2 + 1] - ofsCenterY, null);
		// The ruler is placed just left of the chart background, and the body 12 px right and 4 px
		// down inside it.
		cv.drawBitmap(imgMonth_grpHour, posTbl[OBJ_4_2_BG_GRP*2 + 0] - imgMonth_grpHour.getWidth()
				, posTbl[OBJ_4_2_BG_GRP*2 + 1] - ofsCenterY, null);
		cv.drawBitmap(imgMonth_grpBody, posTbl[OBJ_4_2_BG_GRP*2 + 0] + 12
				, posTbl[OBJ_4_2_BG_GRP*2 + 1] + 4
				- ofsCenterY, null);
		cv.drawBitmap(imgTbl[OBJ_4_2_SWIPE], posTbl[OBJ_4_2_SWIPE*2 + 0], posTbl[OBJ_4_2_SWIPE*2 + 1] - ofsCenterY, null);
		cv.drawBitmap(imgTbl[OBJ_4_2_TG], posTbl[OBJ_4_2_TG*2 + 0], posTbl[OBJ_4_2_TG*2 + 1] - ofsCenterY, null);
		if(currentMonthly_hour >= 10){
			cv.drawBitmap(imgTbl[currentMonthly_hour / 10 + OBJ_4_1_NUM0], MONTHLY_HOUR10_X , MONTHLY_HOUR_MIN_Y - ofsCenterY, null);
		}
		cv.drawBitmap(imgTbl[currentMonthly_hour % 10 + OBJ_4_1_NUM0], MONTHLY_HOUR01_X , MONTHLY_HOUR_MIN_Y - ofsCenterY, null);
		// Unlike the daily view, the minute tens digit is always drawn here, so 7 minutes shows as
		// 07.
		cv.drawBitmap(imgTbl[currentMonthly_min / 10 + OBJ_4_1_NUM0], MONTHLY_MIN10_X , MONTHLY_HOUR_MIN_Y - ofsCenterY, null);
		cv.drawBitmap(imgTbl[currentMonthly_min % 10 + OBJ_4_1_NUM0], MONTHLY_MIN01_X , MONTHLY_HOUR_MIN_Y - ofsCenterY, null);
	}

	// ///////////////// ここからCalendar
	private void initCalendar(){
		currentCal_listNow = (currentCal_listMax - 1);
		setArrowBtn(currentCal_listNow > 0, currentCal_listNow < (currentCal_listMax - 1));
	}

	// カレンダー、先遅れ
	private void pageChangeCal(int arrow){
		// Clamps the calendar index; only the calendar index moves, and setCurrentCal rebuilds the
		// rows.
		currentCal_listNow += arrow;
		if(currentCal_listNow >= currentCal_listMax){
			currentCal_listNow = currentCal_listMax - 1;
		}
		if(currentCal_listNow < 0){
			currentCal_listNow = 0;
		}
		setArrowBtn(currentCal_listNow > 0, currentCal_listNow < (currentCal_listMax - 1));
	}
	
	// 現在位置の月を捉える
	private void setCurrentCal(){
		// The guard checks the monthly count, which createMonthlyIndex keeps equal to the calendar
		// count.
		if(currentMonthly_listMax == 0){
			return;
		}
		calDataList = null;
		calDataList = new ArrayList<CalData>();
		int idx;
		GraphData gd;
		
		MonthlyIndex midx = monthlyList.get(currentCal_listNow);
		int yyyy = midx.yyyy;
		int mm = midx.mm;
		currentCal_yyyy = yyyy;
		currentCal_mm = mm;
		int recNum = midx.idxTbl.size();
		int feel, comment, slpHour, slpMin, stHour, stMin, edHour, edMin;
		int week, dd;
		for(int i = 0; i<recNum ; i++){
			idx = midx.idxTbl.get(i);
        	gd = saveData.getGraphData(idx); 
			feel = gd.feel;
			comment = gd.comment;
			slpHour = gd.slp_hh;
			slpMin = gd.slp_mm;
			stHour = gd.st_hh;
			stMin = gd.st_mm;
			edHour = gd.ed_hh;
			edMin = gd.ed_mm;
			dd = gd.dd;
			week = gd.week;
			CalData cd = new CalData(gd.id,
					yyyy, mm, dd, week, feel, slpHour, slpMin, stHour, stMin, edHour, edMin, comment);
			calDataList.add(cd);
		}
		// パネルの大きさの設定
		float maxY = CAL_HEIGHT * ((midx.idxTbl.size()) - 5);
		if(maxY < 0){
			maxY = 0;
		}
		btnObj[BTN_ID_PANEL_CAL].setScrollPanelRange(maxY);
		
	}

	// ここからCalendar制御
	private void ctrlCal(){
		if(SaveData.gDataList.size() == 0){
			// データ無い時はスルー
			return;
		}
		
		// Applies fling momentum, then reads the resulting scroll and the row under the touch.
		btnObj[BTN_ID_PANEL_CAL].doFlingPanel();
		calScrollY = btnObj[BTN_ID_PANEL_CAL].getScrollYPanel();
		cal_panelBindNum = getCalBindNum();
	}

	private int getCalBindNum(){
		// Row = (scroll + panel y - 180)/134, cut to an int. For example, scroll 100 and y 350
		// give 270/134, so row 2. A row past the list end returns -1.
		calScrollY = btnObj[BTN_ID_PANEL_CAL].getScrollYPanel();
		float posy = btnObj[BTN_ID_PANEL_CAL].getPanelY();
		if(btnObj[BTN_ID_PANEL_CAL].chkPanelBind()){
	    	int ret = (int) (((calScrollY + posy) - CAL_SCROLL_MIN_Y) / CAL_HEIGHT);
	    	// リストの範囲外なら無効
	    	if((calDataList.size()) > ret){
		    	return ret;
	    	}
		}
    	return -1;
	}
	
	
	private void drawCalAll(Canvas cv){
		if(SaveData.gDataList.size() == 0){
			// データ無い時はスルー
			drawEmptyText(cv);
			return;
		}
		CalData cd;
		float ofsY = 0.0f;
		for(int i = 0; i< calDataList.size(); i++){
        	cd = calDataList.get(i);
        	// Rows are stacked 134 px apart from y 180, minus the scroll. The highlighted row is
        	// the one getCalBindNum reports this frame.
        	drawCal(cv, CAL_POS_X,ofsY - calScrollY + CAL_SCROLL_MIN_Y , cd, (i == getCalBindNum()));
			ofsY += CAL_HEIGHT;
			
		}
	}
	
	private void drawCal(Canvas cv, float ofsX, float ofsY,
			CalData cd, boolean isBind){
		// The touched row is shaded before the row image, so the shade shows through the row.
		if(isBind){
	    	pt.setColor(Color.argb(64, 0, 0, 0));
	    	cv.drawRect(ofsX, ofsY, ofsX + imgTbl[OBJ_4_3_REPEAT].getWidth(),
	    			      ofsY + imgTbl[OBJ_4_3_REPEAT].getHeight(), pt);
		}
    	pt.setColor( Color.argb(255, 155, 197, 236) );
    	pt.setTextAlign(Paint.Align.CENTER);
		cv.drawBitmap(imgTbl[OBJ_4_3_REPEAT], ofsX, ofsY, null);
        pt.setTextSize(40);
    	cv.drawText("" + cd.dd, 50+ofsX, 54+ofsY, pt);
        pt.setTextSize(25);
    	cv.drawText(weekStr[cd.week - 1], 50+ofsX, 84+ofsY, pt);
        pt.setTextSize(30);
    	cv.drawText(String.format("%d:%02d", cd.stHour, cd.stMin), 490+ofsX, 50+ofsY, pt);
    	cv.drawText(String.format("%d:%02d", cd.edHour, cd.edMin), 490+ofsX, 86+ofsY, pt);
    	cv.drawBitmap(imgTbl[cd.feel + OBJ_4_3_ICNFEEL_01], 81+ofsX, 5+ofsY, null);
    	float tmX = 168;
    	// Only the hour tens digit is optional; both minute digits are always drawn.
    	if(cd.slpHour >= 10){
    		cv.drawBitmap(imgTbl[cd.slpHour / 10 + OBJ_4_1_NUM0], ofsX+tmX, 23+ofsY, null);
    	}
		cv.drawBitmap(imgTbl[cd.slpHour % 10 + OBJ_4_1_NUM0], ofsX+tmX+30, 23+ofsY, null);
		cv.drawBitmap(imgTbl[cd.slpMin / 10 + OBJ_4_1_NUM0], ofsX+tmX+118, 23+ofsY, null);
		cv.drawBitmap(imgTbl[cd.slpMin % 10 + OBJ_4_1_NUM0], ofsX+tmX+148, 23+ofsY, null);
	}

	private void setCurrentDetail(){
		// Reads the row saved by the last ctrlCal. The comment file number is commentNum + 1 in
		// three digits; for example, 4 loads 4-3-2comment/005.png. The previous image is recycled
		// first.
		CalData cd = calDataList.get(cal_panelBindNum);
		detail_id = cd.id;
		detail_yyyy = cd.yyyy;
		detail_mm = cd.mm;
		detail_dd = cd.dd;
		detail_week = cd.week;
		detail_timeStrSt = String.format("%d:%02d", cd.stHour, cd.stMin);
		detail_timeStrEd = String.format("%d:%02d", cd.edHour, cd.edMin);
		detail_slpHour = cd.slpHour;
		detail_slpMin = cd.slpMin;
		detail_feel = cd.feel;
		detail_commentNum = cd.commentNum + 1;
		
		if(imgDetailComment != null){
			imgDetailComment.recycle();
		}
		imgDetailComment = null;
		String fn =  DETAIL_COMMENT_PATH + String.format("%03d.png", detail_commentNum);
		imgDetailComment = MyUtil.LoadAssetsBitmap(con, fn);
	}
	
	private void drawDetail(Canvas cv){
		if(SaveData.gDataList.size() == 0){
			// データ無い時はスルー
			drawEmptyText(cv);
			return;
		}
		// The feeling icon is chosen by detail_feel, and digits follow the same optional-tens rule
		// as the daily view.
		cv.drawBitmap(imgTbl[OBJ_4_3_ON_DETAIL], posTbl[OBJ_4_3_ON_DETAIL*2 + 0], posTbl[OBJ_4_3_ON_DETAIL*2 + 1] - ofsCenterY, null);
		cv.drawBitmap(imgTbl[detail_feel + OBJ_4_3_2_FEEL_01], posTbl[(detail_feel + OBJ_4_3_2_FEEL_01)*2 + 0], posTbl[(detail_feel + OBJ_4_3_2_FEEL_01)*2 + 1] - ofsCenterY, null);
		if(detail_slpHour >= 10){
			cv.drawBitmap(imgTbl[detail_slpHour / 10 + OBJ_4_1_NUM0], DETAIL_SLP_HOUR10_X , DETAIL_SLP_Y - ofsCenterY, null);
		}
		cv.drawBitmap(imgTbl[detail_slpHour % 10 + OBJ_4_1_NUM0], DETAIL_SLP_HOUR01_X , DETAIL_SLP_Y - ofsCenterY, null);
		if(detail_slpMin >= 10){
			cv.drawBitmap(imgTbl[detail_slpMin / 10 + OBJ_4_1_NUM0], DETAIL_SLP_MIN10_X , DETAIL_SLP_Y - ofsCenterY, null);
		}
		cv.drawBitmap(imgTbl[detail_slpMin % 10 + OBJ_4_1_NUM0], DETAIL_SLP_MIN01_X , DETAIL_SLP_Y - ofsCenterY, null);
		
		
		// 解説
		cv.drawBitmap( imgDetailComment,  posTbl[OBJ_4_3_COMMENT*2 + 0] - 112 + 3
										,  posTbl[OBJ_4_3_COMMENT*2 + 1] - 51 + 13 - ofsCenterY, null);
		
        pt.setColor( Color.argb(255, 196,255,255) );
        pt.setTextSize(60);
		pt.setTextAlign(Paint.Align.LEFT);
		cv.drawText(detail_timeStrSt, DETAIL_ST_TIME_X, DETAIL_TIME_Y - ofsCenterY, pt);
		pt.setTextAlign(Paint.Align.RIGHT);
		cv.drawText(detail_timeStrEd, DETAIL_ED_TIME_X, DETAIL_TIME_Y - ofsCenterY, pt);
		
	}

	/////			Twitter
	
	
	private long tabbarSleepStartMillis;	// This is TabbarController sleeped time(milisec)

    /**
     * Share helper set in the constructor; it runs the Twitter and Facebook posts and the Facebook
     * login.
     */
    private DrewellSendUtils m_Sns;


	/**
	 * Share text is kept here between the service panel, the input screen and the post call.
	 */
	private void setShareText(String _str){
		sharePostText = _str;
	}
	private String getShareText(){
		return sharePostText;
	}
	private void resetNewTextStr(){
		newTextStr =  null;
	}

	/**
	 * Returns the image made by the last captureDaily call.
	 */
	private Bitmap getShareBitmap(){
		return sharePostBitmap;
	}

	
	/**
	 * Large: sets up the editable box with a length limit. Small: sets up the read-only view
	 * shifted by ofsUnderY. Both start at alpha 0, so the current mode's fade-in makes them
	 * visible.
	 */
	private void textAreaReq(String str, boolean _large, int _len){
		if(_large){
			MyUtil.textViewSetup(parentActivity, str, true, dispRatio, INPUT_AREA_POS_Y_L, _len);
			MyUtil.setFadeEt( et_shareLarge, 0);
		} else {
			MyUtil.tvSetup_shareSmall(parentActivity, str, true, dispRatio, INPUT_AREA_POS_Y_S-ofsUnderY);
			MyUtil.setFadeTv( tv_shareSmall, 0);
		}
	}

	private int closeFadeCnt_tv;
	private int closeFadeCnt_et;
	private void textAreaClose(boolean _large){
		// Starts an 8-frame close instead of hiding at once; textAreaClose_fade finishes it.
		if(_large){
			closeFadeCnt_et = 8;
		} else {
			closeFadeCnt_tv = 8;
		}
	}
	private void textAreaClose_fade(){
		// The alpha follows the fadeCnt fade-out, not the close counter. The view is hidden when
		// its counter reaches 0.
		if(closeFadeCnt_tv > 0){
			closeFadeCnt_tv--;
			MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			if(closeFadeCnt_tv == 0){
				MyUtil.tvSetup_shareSmall(parentActivity, "", false, dispRatio, INPUT_AREA_POS_Y_S-ofsUnderY);
			}
		}
		if(closeFadeCnt_et > 0){
			closeFadeCnt_et--;
			MyUtil.setFadeTv(et_shareLarge, MyUtil.getAlpha_FO(fadeCnt,FADE_VAL_FAST));
			if(closeFadeCnt_et == 0){
				MyUtil.textViewSetup(parentActivity, "", false, dispRatio, INPUT_AREA_POS_Y_L, 1);
			}
		}
	}
	private void textAreaClose_now(){
		// Hides any view that is still counting down, and zeroes its counter so the fade does not
		// run again.
		if(closeFadeCnt_tv > 0){
			MyUtil.tvSetup_shareSmall(parentActivity, "", false, dispRatio, INPUT_AREA_POS_Y_S-ofsUnderY);
			closeFadeCnt_tv = 0;
		}
		if(closeFadeCnt_et > 0){
			MyUtil.textViewSetup(parentActivity, "", false, dispRatio, INPUT_AREA_POS_Y_L, 1);
			closeFadeCnt_et = 0;
		}
	}
	

	private void closeTextKeyboard(){
		// Hides the soft keyboard using the window token of the large edit box.
		InputMethodManager inputMethodManager = (InputMethodManager)parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	EditText editText = (EditText) parentActivity.findViewById(R.id.editText1);
    	inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
	}

}
