/*
 * Draws the timer's hour and minute drum picker. The constructor loads the wheel, shadow and frame
 * images and pre-paints two tall strips of numbers, one for hours and one for minutes. setPos
 * stores a raw scroll offset for each reel, and ctrl wraps those offsets back into one lap. draw
 * then builds the picture in an offscreen bitmap: it paints the wheel and shadow, the two reels
 * clipped to the window, and the frame, and copies the result to the caller's canvas. pergeAll
 * recycles and drops every bitmap that drawing uses.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * タイマーのドラムピッカー制御
 */
public class CtrlDrumpicker implements DefValue {
	//背景歯車
	static final int WHEEL_POS_X      = 0;
	static final int WHEEL_POS_Y      = 0;
	
	//時刻ホイール関係
	static final int SHADOW_POS_X     = 9;
	static final int SHADOW_POS_Y     = 10;
	
	static final int REEL_OFS_X       = 0;
	static final int REEL_SIZE_X      = 130;
	
	/**
	 * One lap of each reel: 24 rows of 92 px give 2208 px for hours, and 12 rows give 1104 px for
	 * minutes. ctrl wraps the offsets by these amounts.
	 */
	static final int HOUR_SIZE_Y      = 24/*(0~23の数字)*/ *92;
	static final int MIN_SIZE_Y       = 12/*(5分刻み,0~55の数字)*/ *92;
	static final int TIME_MARGIN_Y    = 92;
	
	//ドラムふち(影も含む)
	static final int FOCUS_POS_X      = 3;
	static final int FOCUS_POS_Y      = 179;
	
	/*時計描画位置用*/
	static final int DRUM_POS_X       = 204;
	static final int DRUM_POS_Y       = 340;
	
	//ドラムベースのサイズ(0,0基点)
	static final int DRUM_SIZE_X      = 317;
	static final int DRUM_SIZE_Y      = 463;
	
	//リール素材サイズ
	static final int REEL_HOUR_SIZE_Y = (24+12)* TIME_MARGIN_Y;
	static final int REEL_MIN_SIZE_Y  = (12+12)* TIME_MARGIN_Y;
	
	/**
	 * 時計数字リール用塗り
	 */
	private Paint pt;
	
	/**
	 * 歯車
	 */
	private String fnWheel  = "drumpicker/drum_00_wheel.png";
	private Bitmap imgWheel;
	
	/**
	 * 中の陰
	 */
	private String fnShadow = "drumpicker/drum_01_shadow.png";
	private Bitmap imgShadow;
	
	/**
	 * ドラムの枠部分
	 */
	private String fnFocus  = "drumpicker/drum_02_focus.png";
	private Bitmap imgFocus;
	
	/**
	 * 上位の画像の描画先となる、時計の数字等の表示用素材
	 */
	private Bitmap imgDrumBase;
	private Canvas cvDrumBase;
	
	/**
	 * 時・分の数字リール素材
	 */
	private Bitmap imgReelHour;
	private Bitmap imgReelMin;
	
	private float  rollPosHour;
	private float  rollPosMin;
	
	private Canvas cvHour;
	private Canvas cvMin;
	
	public CtrlDrumpicker(Context con) {
		// Row i gets its text baseline at i*92+60. Row 0 sits at y=60, and rows with negative i
		// fall above the bitmap (i=-1 gives y=-32).
		float TIME_OFS_Y = 60;
		
		//イメージ読み込み
		imgWheel  = MyUtil.LoadAssetsBitmap(con, fnWheel);
		imgShadow = MyUtil.LoadAssetsBitmap(con, fnShadow);
		imgFocus  = MyUtil.LoadAssetsBitmap(con, fnFocus);
		
		//最終的な表示用素材の領域
		imgDrumBase = Bitmap.createBitmap(DRUM_SIZE_X, DRUM_SIZE_Y, Bitmap.Config.ARGB_8888);
		cvDrumBase  = new Canvas(imgDrumBase);
		
		//リールの素材生成
		imgReelHour = Bitmap.createBitmap(REEL_SIZE_X, REEL_HOUR_SIZE_Y, Bitmap.Config.ARGB_8888);
		imgReelMin  = Bitmap.createBitmap(REEL_SIZE_X, REEL_MIN_SIZE_Y,  Bitmap.Config.ARGB_8888);
		
		//初期位置
		rollPosHour = 0;
		rollPosMin  = 0;
		
		//リールの数字描画用
		pt   = new Paint();
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setTextSize(60);
		pt.setColor(Color.BLACK);
		
		//時間用ドラム表示素材生成
		cvHour = new Canvas(imgReelHour);
		// With CENTER alignment this centres each number in the strip: 0 + 130/2 = 65.
		float px = REEL_OFS_X + cvHour.getWidth()/2;
		for(int i=-5;i<30;i++) {
			// Java's % keeps the sign of i, so negative results are moved up by 24: i=-1 gives -1,
			// then 23. i=24 gives 0 again at y=2268, so the strip repeats after one lap.
			int num = i % 24;
			if(num < 0) num += 24;
			float py = i*TIME_MARGIN_Y + TIME_OFS_Y;
			cvHour.drawText(""+num, px, py, pt);
		}
		//分用ドラム表示素材生成
		cvMin  = new Canvas(imgReelMin);
		px = REEL_OFS_X + cvMin.getWidth()/2;
		for(int i=-5;i<18;i++) {
			// Minute rows step by 5. i=12 gives 60%60 = 0, printed as "00" by %02d at y=1164, and
			// i=17 gives "25".
			int num = ((i*5) % 60);
			if(num < 0) num += 60;
			String str = String.format("%02d", num);
			float py = i*TIME_MARGIN_Y + TIME_OFS_Y;
			cvMin.drawText(str, px, py, pt);
		}
	}
	
	//イメージ解放
	public void pergeAll() {
		if(imgWheel  != null) imgWheel.recycle();
		if(imgShadow != null) imgShadow.recycle();
		if(imgFocus  != null) imgFocus.recycle();
		if(imgDrumBase != null) imgDrumBase.recycle();
		if(imgReelHour != null) imgReelHour.recycle();
		if(imgReelMin  != null) imgReelMin.recycle();
		imgWheel   = null;
		imgShadow  = null;
		imgFocus   = null;
		imgDrumBase= null;
		imgReelHour= null;
		imgReelMin = null;
	}
	
	
	/**
	 * Each call adds or subtracts at most one lap, and a value equal to the lap is kept. For
	 * example, an hour offset of 2300 becomes 92, and -50 becomes 2158.
	 */
	public void  ctrl() {
		//リール位置を1周の範囲に収める
		if(rollPosHour > HOUR_SIZE_Y) rollPosHour -= HOUR_SIZE_Y;
		if(rollPosHour < 0) rollPosHour += HOUR_SIZE_Y;
		if(rollPosMin  > MIN_SIZE_Y)  rollPosMin -= MIN_SIZE_Y;
		if(rollPosMin  < 0) rollPosMin += MIN_SIZE_Y;
	}
	
	/**
	 * The value is stored unwrapped; only ctrl brings it back into range.
	 */
	public void  setPos(int drumType, float value) {
		//0=時・それ以外=分
		if(drumType == 0) rollPosHour = value;
		else              rollPosMin  = value;
	}
	
	
	/*以下描画制御*/
	
	public void draw(Canvas parCv, float viewOfs) {
		//下準備。ドラムの下地
		pt.setColor(Color.WHITE);
		// The offscreen bitmap is reused each frame without being cleared, so this white fill
		// repaints the window area (18,10)-(296,452) under the new reels.
		cvDrumBase.drawRect(FOCUS_POS_X+15,FOCUS_POS_Y-169,FOCUS_POS_X+293,FOCUS_POS_Y+273,pt);
		//歯車
		cvDrumBase.drawBitmap(imgWheel,  WHEEL_POS_X,  WHEEL_POS_Y, null);
		//中の影
		cvDrumBase.drawBitmap(imgShadow, SHADOW_POS_X, SHADOW_POS_Y, null);
		
		//クリッピング(歯車の上にこないように下準備の後)
		cvDrumBase.save();
		// This is the same rectangle as the white fill. A reel drawn at y = -offset shows its rows
		// from offset+10 to offset+452. The hour reel is at x=15 and the minute reel at x=160.
		// With the hour offset at 2208 the window reaches y=2660, still inside the last painted
		// hour row at 2728.
		cvDrumBase.clipRect(FOCUS_POS_X+15, FOCUS_POS_Y-169, FOCUS_POS_X+293, FOCUS_POS_Y+273);
		
		//ドラム
		//時
		cvDrumBase.drawBitmap(imgReelHour, REEL_OFS_X + FOCUS_POS_X+12,  -rollPosHour, null);
		//分
		cvDrumBase.drawBitmap(imgReelMin, REEL_OFS_X + 145 + FOCUS_POS_X+12,  -rollPosMin, null);
		
		//クリップ解除(save前の範囲に戻す)
		cvDrumBase.restore();
		
		//枠とロゴ
		cvDrumBase.drawBitmap(imgFocus, FOCUS_POS_X, FOCUS_POS_Y, null);
		
		//最終形を描画
		parCv.drawBitmap(imgDrumBase, DRUM_POS_X, DRUM_POS_Y - viewOfs, null);
	}
}
