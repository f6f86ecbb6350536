/*
 * Builds and draws a long scrolling explanation page. The constructor loads eleven images, reads
 * the lines of txt2_1.txt, and wraps two of the images as link buttons. draw walks a flat layout
 * table and paints images, blocks of text lines and the two buttons, shifted by a vertical offset.
 * ctrl moves the buttons by that offset and reports which one was pressed. Buttons are drawn where
 * ctrl last placed them, so ctrl should run with the same offset before draw.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 解説画面
 */
public class CtrlKaisetsu {
	/*定数*/
	static final String fnTbl[] = {
		"gui/2-1_tg001@2x.png",
		"gui/2-1_in001@2x.png",
		"gui/2-1_in002@2x.png",
		"gui/2-1_in003@2x.png",
		"gui/2-1_in004@2x.png",
		"gui/2-1_in005@2x.png",
		"gui/1-1_logo03@2x.png",
		"gui/1-1_link002@2x.png",
		"gui/1-1_link001@2x.png",
		"gui/1-1_logo04@2x.png",
		"gui/1-1_bg_landscape@2x.png",
	};
	static final int IMGID_2_1_TG001=0;
	static final int IMGID_2_1_IN001=1;
	static final int IMGID_2_1_IN002=2;
	static final int IMGID_2_1_IN003=3;
	static final int IMGID_2_1_IN004=4;
	static final int IMGID_2_1_IN005=5;
	static final int IMGID_1_1_LOGO03=6;
	static final int IMGID_1_1_LINK002=7;
	static final int IMGID_1_1_LINK001=8;
	static final int IMGID_1_1_LOGO04=9;
	static final int IMGID_1_1_BG_LANDSCAPE=10;
	/**
	 * Each IMGID_* value is an index into fnTbl in its listed order, so a new file must be added
	 * at its matching index.
	 */
	static final int IMGID_MAX = fnTbl.length;
	/*レイアウトに使うもの*/
	static final int RESTYPE_IMG = 0;
	static final int RESTYPE_BTN = 1;
	static final int RESTYPE_STR = 2;
	static final int RESTYPE_END = -1;
	//種類, 画像ID(文字列は開始行), 行数, X, Y
	static final int resLayoutTbl[] = {
		//解説bg
		RESTYPE_IMG,  IMGID_1_1_BG_LANDSCAPE,  0,        0, 4534,
		RESTYPE_IMG,  IMGID_2_1_TG001,  0,        0,    0,
		RESTYPE_STR,               0,  8, 60, 353,
		RESTYPE_STR,               8,  5, 60, 753,
		RESTYPE_IMG,  IMGID_2_1_IN001,  0,        0, 1033,
		RESTYPE_STR,               13,  3, 60, 1168,
		RESTYPE_IMG,  IMGID_2_1_IN002,  0,        0, 1381,
		RESTYPE_STR,               16,  3, 60, 1516,
		RESTYPE_IMG,  IMGID_2_1_IN003,  0,        0, 1652,
		RESTYPE_STR,               19,  7, 60, 2288,
		RESTYPE_IMG,  IMGID_2_1_IN004,  0,        0, 2634,
		RESTYPE_STR,               26,  7, 60, 3270,
		RESTYPE_IMG,  IMGID_2_1_IN005,  0,        0, 3631,
		RESTYPE_STR,               33,  7, 60, 4267,
		RESTYPE_IMG,  IMGID_1_1_LOGO04, 0,423,  4807,
		RESTYPE_BTN,  IMGID_1_1_LINK001, 0,40,  4810,
		RESTYPE_BTN,  IMGID_1_1_LINK002, 0,40,  4871,
		RESTYPE_IMG,  IMGID_1_1_LOGO03, 0, 28,  4715,   //ロゴ
		RESTYPE_END
	};
	
	static final int BTN_POS_X               = 40;
	static final int BTN001_POS_Y            = 4810;
	static final int BTN002_POS_Y            = 4871;
	static final int BTN001_IMGID            = IMGID_1_1_LINK001;
	static final int BTN002_IMGID            = IMGID_1_1_LINK002;
	static final int BTN_NUM = 2;  //(ボタン管理配列として使われるので基本は0~BTN_NUMでループ)
	//ボタン管理配列のインデクス
	static final int BTN_001 = 0;
	static final int BTN_002 = 1;
	
	static final   int   btnAreaType[] = new int[IMGID_MAX];
	
	
	/*保持変数*/
	private ArrayList<String> strTbl = new ArrayList<String>();
	private Bitmap        imgTbl[]   = new Bitmap[IMGID_MAX];
	private ButtonObj     btnObj[]   = new ButtonObj[BTN_NUM];
	private float         dispRatio;
	private float         ofsUnderY;
	
	
	/**
	 * コンストラクタ
	 */
	public CtrlKaisetsu(Context context, float ratio, float ofsY) {
		dispRatio = ratio;
		ofsUnderY = ofsY;
		
		//イメージ読み込み
		for(int i=0;i<IMGID_MAX;i++)
			imgTbl[i] = MyUtil.LoadAssetsBitmap(context, fnTbl[i]);
		
		//テキストデータ読み込み
		strTbl = AssetAccess.getStrTbl(context, "txt2_1.txt");
		
		//ボタンは画像はめ込み作成
		btnObj[BTN_001] = new ButtonObj(imgTbl[BTN001_IMGID], BTN_POS_X, BTN001_POS_Y, BTN_001, ratio);
		btnObj[BTN_002] = new ButtonObj(imgTbl[BTN002_IMGID], BTN_POS_X, BTN002_POS_Y, BTN_002, ratio);
	}
	
	public void pergeAll() {
		for(int i=0;i<IMGID_MAX;i++) {
			if(imgTbl[i] != null) { imgTbl[i].recycle(); imgTbl[i] = null; }
		}
		strTbl = null;
	}
	
	/**
	 * Both buttons are returned regardless of their state.
	 */
	public ArrayList<ButtonObj> correctBtnInfo() {
		ArrayList<ButtonObj> retList = new ArrayList<ButtonObj>();
		
		//全ボタンを返す
		retList.add(btnObj[BTN_001]);
		retList.add(btnObj[BTN_002]);
		
		return retList;
	}
	
	/**
	 * BTN_001 is checked first, and because of the else-if, BTN_002's checkSubmit is not called in
	 * a call where BTN_001 reports a submit.
	 */
	public int ctrl(float viewOfs) {
		int ret = -1;
		
		//毎回（描画に従って）、ボタン位置、状態を更新
		btnObj[BTN_001].setPos(BTN_POS_X, BTN001_POS_Y + viewOfs);
		btnObj[BTN_002].setPos(BTN_POS_X, BTN002_POS_Y + viewOfs);
		
		//ボタンチェック
		if(btnObj[BTN_001].checkSubmit()) {
			ret = BTN_001;
		} else if(btnObj[BTN_002].checkSubmit()) {
			ret = BTN_002;
		}
		
		//押されたボタン番号(無ければ-1)
		return ret;
	}
	
	
	public void draw(Canvas cv, float ofs) {
		int resType;
		int imgId = 0;
		int lineNum = 0;
		int posX=0, posY=0;
		
		//解説用の共通Paint作成
		Paint pt   = new Paint();
		pt.setColor(Color.argb(255, 218, 247, 255));
		pt.setTextSize(30);
		pt.setAntiAlias(true);
		
		// The table has 18 five-int rows plus END, 91 values in all, so stepping by 5 lands on END
		// at index 90. The guard keeps the reads from going past the array, and the switch has no
		// END case, so nothing is drawn for it.
		for(int i=0;i<resLayoutTbl.length;i+=5) {
			resType = resLayoutTbl[i+0];
			if(resType != RESTYPE_END) {
				imgId   = resLayoutTbl[i+1];
				lineNum = resLayoutTbl[i+2];
				posX    = resLayoutTbl[i+3];
				posY    = resLayoutTbl[i+4];
			}
			
			switch(resType) {
			case  RESTYPE_IMG:
				cv.drawBitmap(imgTbl[imgId], posX, posY+ofs, pt);
				break;
		        
			case  RESTYPE_BTN:
				// The button's own position, set by ctrl, is used here, not the table's x,y.
				if(imgId == BTN001_IMGID) btnObj[BTN_001].draw(cv);
				if(imgId == BTN002_IMGID) btnObj[BTN_002].draw(cv);
				break;
				
			case RESTYPE_STR:
				//lineNum行分を40px間隔で描画
				for(int j=0;j<lineNum;j++) {
					cv.drawText(strTbl.get(imgId + j), posX, posY+(j*40)+ofs, pt);
				}
	            break;
			}
		}
	}
	
	
	/**
	 * No fade is tracked by this class, so this always reports done.
	 */
	public boolean  isFadeDone() {
		return true;
	}
	
}
