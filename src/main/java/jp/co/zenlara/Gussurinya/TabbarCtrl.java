/*
 * Draws and handles a bottom tab bar of TAB_NUM buttons. The constructor loads each tab's on and
 * off images and builds a ButtonObj per tab. On each frame ctrl turns the touched button into the
 * active one and returns the id of a submitted button. draw then paints the active tab through its
 * ButtonObj and the others with their off images. A static sleep flag, shared by every instance,
 * hides the buttons from correctBtnInfo.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import java.util.ArrayList;

public class TabbarCtrl implements DefValue{
	/**
	 * Static, so setSleep affects all instances; each constructor resets it to false.
	 */
	private static boolean isSleepF;

	//タブバー
	static final float TABBASE_X = 0;
	static final float TABBASE_Y = 1102;

	static final String imgBase_fn = "gui/tabbar_bg@2x.png";
	static final String[] imgBtnOff_fn = {
		"gui/tabbar_btn001off@2x.png",
		"gui/tabbar_btn002off@2x.png",
		"gui/tabbar_btn003off@2x.png",
		"gui/tabbar_btn004off@2x.png",
		"gui/tabbar_btn005off@2x.png"
	};
	static final String[] imgBtnOn_fn = {
		"gui/tabbar_btn001on@2x.png",
		"gui/tabbar_btn002on@2x.png",
		"gui/tabbar_btn003on@2x.png",
		"gui/tabbar_btn004on@2x.png",
		"gui/tabbar_btn005on@2x.png"
	};

	/**
	 * Pairs of x, y per tab, read at i*2 and i*2+1; the fifth x is 576.
	 */
	static final float[] imgBtnPos = {
		20,33,
		157,33,
		294,33,
		434,33,
		570+6,33
	};

	/**
	 * The constructor indexes the five-entry file-name arrays up to TAB_NUM, so TAB_NUM must not
	 * exceed five.
	 */
	private Bitmap[] imgBtnOff = new Bitmap[TAB_NUM];
	private Bitmap[] imgBtnOn = new Bitmap[TAB_NUM];
	private ButtonObj[] btnObj = new ButtonObj[TAB_NUM];
	private Bitmap imgBg;

	private float dispRatio;
	private float ofsUnderY;
	private int activeBtn=TAB_RECORDING; // 0～4 のボタン番号
	private ImageView iv_tab;

	public TabbarCtrl(Context tmpCont, ImageView iv_tab, float dSize , float ofs_y, boolean isFirstBoot){
		dispRatio = dSize;
		ofsUnderY = ofs_y;

		//ボタン読み込み
		for(int i=0;i<TAB_NUM;i++){
			imgBtnOn[i] = MyUtil.LoadAssetsBitmap(tmpCont,imgBtnOn_fn[i]);
			imgBtnOff[i] = MyUtil.LoadAssetsBitmap(tmpCont,imgBtnOff_fn[i]);
			// The button's y moves up by ofsUnderY so that it stays on the shifted bar.
			btnObj[i] = new ButtonObj(
					imgBtnOn[i],
					imgBtnPos[i*2+0]+TABBASE_X, imgBtnPos[i*2+1]+TABBASE_Y-ofsUnderY,
					i, dispRatio
			);
		}
		imgBg = MyUtil.LoadAssetsBitmap(tmpCont,imgBase_fn);

		this.iv_tab = iv_tab;

		MyUtil.setTransIv(iv_tab, dSize, 0, 0); //背景はスクロールしない
		MyUtil.setScaleIv(iv_tab, dSize, 1.0f, 1.0f);
		isSleepF = false;
		// A first boot opens on TAB_KAISETSU instead of the default TAB_RECORDING.
		if(isFirstBoot==true){
			activeBtn=TAB_KAISETSU; //起動時は０
		}
	}

	//画像リソースの解放
	public void pergeAll(){
		for(int i=0; i<TAB_NUM; i++){
			btnObj[i].pergeAll();
			if(imgBtnOn[i]!=null)imgBtnOn[i].recycle();
			if(imgBtnOff[i]!=null)imgBtnOff[i].recycle();
			imgBtnOn[i]=null;
			imgBtnOff[i]=null;
		}
		// After this, draw must not run, because imgBg and the off images have been recycled and
		// set to null.
		imgBg.recycle();
		imgBg = null;
	}

	public ArrayList<ButtonObj> correctBtnInfo(){
		// Callers get null rather than an empty list while sleeping and must check for it.
		if(isSleepF == true)return null;

		ArrayList<ButtonObj> btnArrL = new ArrayList<ButtonObj>();
		for(int i=0; i<TAB_NUM; i++){
			btnArrL.add(btnObj[i]);
		}
		return btnArrL;
	}

	//アクティブボタン変更(外部から呼び出し)
	public void setActiveBtn(int num){
		//全ボタンのタッチ情報オフ
		for(int i=0; i<TAB_NUM; i++){
			// Clears stale touches so that the previous tab's press does not carry over after the
			// switch.
			btnObj[i].resetTouch();
		}
		activeBtn = num;
	}

	//ボタンのタッチ制御
	//return:決定されたボタンのID、なければ-1
	public int ctrl(){
		int retNum = -1;

		//タッチ時アクティヴボタン変更
		for(int i=0;i<TAB_NUM;i++){
			if(btnObj[i].isTouch == true){
				activeBtn = i;
				// Setting i to 10 ends the loop at the first touched button, assuming TAB_NUM is
				// below 10.
				i=10; // break
			}
		}

		for(int i = 0; i < btnObj.length; i++){
			// The lowest-index button reporting a submit wins; with none, -1 is returned.
			if(btnObj[i].checkSubmit() == true){
				retNum = btnObj[i].getId();
				i=1000; //Break;
			}
		}
		return retNum;
	}

	public void draw(Canvas cv){
		cv.drawBitmap(imgBg, TABBASE_X, TABBASE_Y-ofsUnderY, null);
		for(int i=0;i<TAB_NUM;i++){
			// Only the active tab draws through ButtonObj with its on image; the others draw the
			// off image directly at the same offset.
			if(i == activeBtn){
				btnObj[i].draw(cv);
			} else {
				cv.drawBitmap(imgBtnOff[i], imgBtnPos[i*2+0], imgBtnPos[i*2+1]+TABBASE_Y-ofsUnderY, null);
			}
		}
	}

	public void reset(){
		for(int i = 0; i < btnObj.length; i++){
			btnObj[i].resetTouch();
		}
	}

	public static void setSleep(boolean tmpSleepF){
		isSleepF=tmpSleepF;
	}

}
