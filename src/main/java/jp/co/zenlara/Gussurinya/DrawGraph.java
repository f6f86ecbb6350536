/*
 * Custom view that paints a sleep-record screen laid out on a 540×900 design space, centred in
 * whatever size the view gets. Callers push the record time, the per-sample graph data, the file
 * name and any sliders through setters, then call redraw to trigger onDraw. onDraw fills the
 * background, frames the graph area, draws the hourly grid and the data line, draws the sliders,
 * and writes the name, the duration as hours/minutes/seconds, a usage hint and the heap usage.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

// グラフ描画用ビュー
public class DrawGraph extends View {
	
	static final float GRP_BASE_X = 70;
	static final float GRP_BASE_Y = 390;
	static final float GRP_SIZE_X = 400;
	/**
	 * GRP_BASE_Y cancels out, so the height is 350.
	 */
	static final float GRP_SIZE_Y = GRP_BASE_Y + 350 - GRP_BASE_Y;

	static final float CV_CENTER_X = 270;
	static final float CV_CENTER_Y = 450;
	static final float INFO_BASE_Y = 800;
	static final float CV_SIZE_X = 540;
	static final float CV_SIZE_Y = 900;

	static final int GCOL_BG = Color.argb(255, 8, 38, 82);
	static final int GCOL_GRPBASE = Color.argb(255, 142, 220, 244);
	static final int GCOL_LINE = Color.argb(255, 196, 235, 255);
	static final int GCOL_SHADOW = Color.argb(255, 28, 89, 115);
	static final int GCOL_GLID = Color.argb(255, 160, 240, 255);
	
	public Context con;

  private long sleepTime;
  private ArrayList<Float> graphData;
  private int recNum;
  private String fname;
  private float dispWidth,dispHeight;
	private float ofsX,ofsY;

  private Bitmap imgBg;
  private Bitmap imgMask;
	
	SliderCtrl[] slider = new SliderCtrl[4];

	public DrawGraph(Context context) {
		super(context);
		
		con = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    dispWidth = w;
	    dispHeight = h;
	    // Offsets centre the design canvas; for example, a 1080×1920 view gives ofsX 270 and ofsY
	    // 510.
	    ofsX = (dispWidth-CV_SIZE_X)/2;
	    ofsY = (dispHeight-CV_SIZE_Y)/2;
	}
 
    public void setSleepTime(long tm) {
        sleepTime = tm;
    }

	public float getDispW() {
	    return dispWidth;
	}
	public float getDispH() {
        return dispHeight;
    }
	
    public void setGraphData(ArrayList<Float> gtbl) {
        graphData = gtbl;
    }

    public void setRecordNum(int num) {
        recNum = num;
    }
    
    public void setFname(String str) {
        fname = str;
    }
	
	@Override
	protected void onDraw(Canvas cv) {
		super.onDraw(cv);
		
		Paint pt = new Paint();
		pt.setAntiAlias(true);

		// 背景を塗りつぶす
		cv.drawColor(GCOL_BG);
		
        // グラフ領域のベース表示
        pt.setColor(GCOL_LINE);
        // The lighter rectangle sits 6 px further left and lower, so after the inner fill it shows
        // as a border on the left and bottom edges only.
        cv.drawRect(GRP_BASE_X+ofsX-6, GRP_BASE_Y+ofsY,
                GRP_BASE_X+ofsX+GRP_SIZE_X, GRP_BASE_Y+ofsY+GRP_SIZE_Y+6, pt);
        pt.setColor(GCOL_GRPBASE);
        cv.drawRect(GRP_BASE_X+ofsX, GRP_BASE_Y+ofsY,
                GRP_BASE_X+ofsX+GRP_SIZE_X, GRP_BASE_Y+ofsY+GRP_SIZE_Y, pt);

		// グラフ線を描画
		drawGraphLine(cv,graphData,sleepTime,ofsX,ofsY);

		// スライダーを描画
		for(int num=0; num<slider.length; num++) {
			if(slider[num]==null) continue;
			slider[num].drawSlider(cv, pt);
		}

		// 文字を描画
		pt.setColor(Color.WHITE);
		pt.setTextSize(40);
		drawTextCenter(cv, "[ " + fname + " ]", CV_CENTER_X+ofsX, INFO_BASE_Y+ofsY+0, pt);
		// 睡眠時間
		int tmsec = (int)(sleepTime/1000);
		int tmhour = tmsec/3600;
		int tmmin = (tmsec%3600)/60;
		int tmsec2 = (tmsec%3600)%60;
		String txt = "記録 " + tmhour + "時間" + tmmin + "分" + tmsec2 + "秒";
		pt.setTextSize(20);
		drawTextCenter(cv, txt, CV_CENTER_X+ofsX, INFO_BASE_Y+ofsY+40, pt);
        // 操作説明
        pt.setColor(Color.YELLOW);
        pt.setTextSize(20);
        drawTextCenter(cv, "中央タッチで終了", CV_CENTER_X+ofsX, INFO_BASE_Y+ofsY+65, pt);
        // メモリ情報
        Runtime runtime = Runtime.getRuntime();
        // Figures are in KB. Used is totalMemory minus freeMemory.
        long maxMem = runtime.maxMemory() / 1024;
        long nowMem = runtime.freeMemory() / 1024;
        long usdMem = runtime.totalMemory() / 1024 - nowMem;
        pt.setColor(Color.WHITE);
        pt.setTextSize(15);
        drawTextCenter(cv, "mem " + usdMem + " / " + maxMem + "KB  free " + nowMem + "KB",
                        CV_CENTER_X+ofsX, INFO_BASE_Y+ofsY+85, pt);
	}

	public void redraw() {
		invalidate();
  	}

	private void drawTextCenter(Canvas cv,String textStr,float px,float py,Paint pt) {
    	cv.drawText(textStr, px-pt.measureText(textStr)/2, py, pt);
    }

	/**
	 * Sliders are always horizontal and start at fraction 0, and then setVal converts now into the
	 * min..max range. num must be 0–3 to fit the slider array.
	 */
	public void createSlider(int num,String str,float x,float y,float len,float range,float min,float max,float now) {
    	slider[num] = new SliderCtrl(false,str,x,y,len,range, 0.0f);
    	slider[num].initRVal(min,max);
    	slider[num].setVal(now);
    }
	
/** グラフ描画 */
	public void drawGraphLine(Canvas cv,ArrayList<Float> gData,float slpTime,float ox,float oy) {
		Paint pt = new Paint();
		pt.setAntiAlias(true);

		// 時間グリッド描画
		if( (sleepTime/1000)>3600 ) drawTimeGrid(cv,pt,slpTime,ox,oy);
		
		// グラフ描画
		if( graphData!=null ) {
		 	drawGrpLine60(cv,pt,gData,ox,oy);
		}
	}
	
	/** １時間ごとのグリッド */
	private void drawTimeGrid(Canvas cv,Paint pt,float slpTm,float ox,float oy) {
		// Spacing spreads the record over the graph width; for example, 7.5 h gives glidw ≈ 53.3
		// and seven lines at 53.3, 106.7 … 373.3 px, with no line at the right edge.
		float cntf = slpTm/1000.0f/3600.0f;
		float glidw = GRP_SIZE_X/cntf;
		
		pt.setColor(GCOL_GLID);
		pt.setStrokeWidth(2);
		for( int i=0; i<(int)cntf; i++ ) {
			cv.drawLine((1+i)*glidw+(GRP_BASE_X+ox), GRP_BASE_Y+oy,
						(1+i)*glidw+(GRP_BASE_X+ox), GRP_BASE_Y+GRP_SIZE_Y+oy, pt);
		}
	}
	
	/** 60セットのデータグラフ描画 */
	public void drawGrpLine60(Canvas cv,Paint pt,ArrayList<Float> grpDat,float ox,float oy) {
		// Inner plot area, inset 2 px from the base rectangle on each side.
		float GRP_SIZE_XM = 396;
		float GRP_SIZE_YM = 346;
		float GRP_BASE_XM = GRP_BASE_X+2;
		float GRP_BASE_YM = GRP_BASE_Y+2;

		// Sample i is drawn at x = 6.6·i px, so 61 samples (60 segments) span the 396 px width
		// exactly.
		float step = GRP_SIZE_XM/60;
		pt.setStrokeWidth(4);
		// There must be at least one sample, because get(0) on an empty list throws.
		int recMax = grpDat.size();
		for( int j=0; j<2; j++ ) {
			// 影と線の色で二重に描画して立体感を演出
			pt.setColor(j==0 ? GCOL_SHADOW : GCOL_LINE);
			// The first pass draws the shadow colour offset 2 px down and right, and the second
			// pass draws the line on top.
			float lineofs = j==0 ? 2 : 0;

			float sx,sy,ex,ey;
			float fdatp,fdatn,tmpyp,tmpyn;
			sx = GRP_BASE_XM+ox;
			fdatp = grpDat.get(0).floatValue();
			for( int i=1; i<recMax; i++ ) {
				fdatn = grpDat.get(i).floatValue();
				
				// Values are read as fractions of full height, measured from the bottom: 0.5 maps
				// to 173 px below the top. Results closer than 20 px to the top are clamped, which
				// flattens values above about 0.942.
				tmpyp = GRP_SIZE_YM - fdatp*GRP_SIZE_YM;
				tmpyn = GRP_SIZE_YM - fdatn*GRP_SIZE_YM;
				if( tmpyp<20 ) tmpyp = 20;
				if( tmpyn<20 ) tmpyn = 20;
				
				ex = GRP_BASE_XM+(i*step)+ox;
				sy = GRP_BASE_YM+tmpyp+oy;
				ey = GRP_BASE_YM+tmpyn+oy;
				cv.drawLine(sx+lineofs, sy+lineofs, ex+lineofs, ey+lineofs, pt);
				sx = ex;
				fdatp = fdatn;
			}
		}
	}

	public class SliderCtrl {
		// 外的ファクター
		private String name;
		private float sX,sY;
		private float nowX,nowY;
		private float len,range;
		private boolean isV;		// 縦スライドバーならtrue
		private float bindX,bindY;
		private boolean isMe;		// 自分がタッチされたらtrue
		private float rvalMin,rvalMax;
		private boolean isTouch;	// 触られたらtrue
		
		// 動的ファクタ
		private float value;		// スライダー位置の割合
		
		/** コンストラクタ */
		public SliderCtrl(boolean isv,String str,float x,float y,float l,float r,float v) {
			isV = isv;
			name = str;
			sX = x;
			sY = y;
			len = l;
			range = r;
			value = v;
			isMe = false;
			rvalMin = 0.0f;
			rvalMax = 100.0f;
			isTouch = false;
		}
		
		/** タッチ設定 */
		public void setTouchF(boolean f) {
			isTouch = f;
		}
		
		/** 実際の値の範囲定義 */
		public void initRVal(float min,float max) {
			rvalMin = min;
			rvalMax = max;
		}
		/** 表示値の取得 */
		public float getRVal() {
			return value*(rvalMax-rvalMin)+rvalMin;
		}
		/** 表示値の設定範囲指定 */
		public void setVal(float val) {
			// Inverse of getRVal; for example, with a range of 0–10, val 2.5 stores 0.25.
			value = (val-rvalMin)/(rvalMax-rvalMin);
		}
		
		public float getX() {
			return isV ? sX : sX+value*len;
		}
		
		public float getY() {
			return isV ? sY+value*len : sY;
		}

		public void setX(float tx) {
			// Touches outside the track's x span are ignored; a touch inside moves the knob and
			// marks the slider as touched.
			if( (tx>sX+len) || (tx<sX) ) return;
			value = (tx-sX)/len;
			isTouch = true;
		}
		
		/** スライダーが触れられたかどうか判定 */
		public boolean isTouch(float tx,float ty) {
			// Hit box runs from sX to sX+len in x and from sY down to sY+range in y.
			if( (ty<sY) || (ty>sY+range) ) return false;
			if( (tx>sX+len) || (tx<sX) ) return false;
			
			return true;
		}
		
		public void drawSlider(Canvas cv,Paint pt) {
			// スライダー自身の座標と名前表示
			float mx=4.0f,my=4.0f;

			pt.setTextSize(20.0f);
			pt.setColor(Color.WHITE);
			cv.drawText(name, sX+mx-100, sY+my-10, pt);
			pt.setColor(isTouch ? Color.RED : Color.WHITE);
			String str = String.format("%2.4f",getRVal());
			cv.drawText(str,sX+mx-100, sY+my+10, pt);
			
			// ベース
			pt.setStrokeWidth(8.0f);

			cv.drawLine(sX+mx,sY+my,sX+mx+len,sY+my, pt);
			// スライダー
			pt.setColor(isTouch ? Color.RED : Color.GREEN);
			cv.drawRect(getX()+mx-25.0f, sY+my-25.0f,
						getX()+mx+25.0f, sY+my+25.0f, pt);
			
			// The touched highlight lasts for only one draw, unless setX or setTouchF sets it
			// again.
			isTouch = false;
		}
	}
}
