/*
 * Composites a layered avatar scene into a private offscreen bitmap and then copies it onto a
 * caller's canvas, with blinking and a sideways eye glance driven by frame timers. The calls go in
 * order: createCoord stores the item indices, createChar loads the matching bitmaps, and each
 * frame ctrl_eyes returns an eye state that is passed to draw. draw repaints only when a timer or
 * setWakeup has raised mustDrawF or the eye state is 0 or above. drawCap repaints every time and
 * always applies the mask.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.Random;

public class DrawChara implements DefValue, DefAvatar {
	/** キャンバスの親 */
  private Bitmap _tmpBmp;
  /** キャンバスの親 */
  private Canvas _tmpCv;

	/**
	 * Item indices; -1 means nothing selected, and createChar loads no bitmap for an index outside
	 * its table's range. nowChar stays 0, matching the itemFn_char[0] image loaded in the
	 * constructor.
	 */
	private int nowSiki = -1, nowMaku = -1, nowChar = 0;
	private int nowKake = -1, nowPaja = -1, nowGoods = -1, nowCap = -1, nowMakugoods = -1;
	
	private Bitmap imgSiki,imgMaku,imgKake;
	private Bitmap imgChar,imgPaja,imgGoods06,imgCap,imgGoods08,imgMakugoods;
	private Bitmap imgMask;

	/**
	 * Two countdowns: eyesTmr paces blinks and eyesTmr2 paces the sideways glance (nagashimeF).
	 */
	private Random catRnd = new Random(); 
	private int eyesTmr = 100;
	private int eyesTmr2 = 200;
	private boolean nagashimeF = false;
  private boolean wakeupF;
  private boolean mustDrawF;
	private Bitmap imgEyes,imgEye0,imgEye1,imgEyeSide;

	static final String fnEye0 = "avatar/fuminti_anime_01@2x.png";
	static final String fnEye1 = "avatar/fuminti_anime_02@2x.png";
	static final String fnEyeSide = "avatar/lay04_eye_000@2x.png";

	static final int EYE_SIDE_X = 277, EYE_SIDE_Y = 459;
 
	/** コンストラクタ */
	public DrawChara(Context c) {
		imgChar = MyUtil.LoadAssetsBitmap(c,itemFn_char[0]);
		imgMask = MyUtil.LoadAssetsBitmap(c,"avatar/mask_cut@2x.png");
		imgEye0 = MyUtil.LoadAssetsBitmap(c,fnEye0);
		imgEye1 = MyUtil.LoadAssetsBitmap(c,fnEye1);
		imgEyeSide = MyUtil.LoadAssetsBitmap(c,fnEyeSide);

    _tmpBmp = Bitmap.createBitmap(CV_SIZE_X, CV_SIZE_Y, Bitmap.Config.ARGB_8888);
    _tmpCv = new Canvas(_tmpBmp);
    wakeupF = false;
    mustDrawF = false;
	}
 
  /**
   * Recycles every bitmap this instance owns, including the offscreen one that _tmpCv draws into,
   * so draw and drawCap must not be called afterwards.
   */
  public void pergeAll() {
      _tmpBmp.recycle();
      _tmpBmp = null;

      imgEye0.recycle();
      imgEye0 = null;
      imgEye1.recycle();
      imgEye1 = null;
      imgEyeSide.recycle();
      imgEyeSide = null;

	  pergeItems();
	  if(imgChar != null) {
	      imgChar.recycle();
	  }
	  if(imgEyes != null) {
	      imgEyes.recycle();
	  }
	  if(imgMask != null) {
	      imgMask.recycle();
	  }

	  imgChar = null;
	  imgEyes = null;
      imgMask = null;
  }

	/** 着せ替え番号登録 */
	public void createCoord(int _nowMaku,int _nowSiki,int _nowPaja,int _nowGoods,int _nowCap,int _nowMakugoods) {
		nowMaku = _nowMaku;
		nowSiki = _nowSiki;
		// The cover item uses the same index as the rug. createChar still checks it separately
		// against ITEM_KAKE_NUM.
		nowKake = _nowSiki;	// 敷物に掛け物をセット
		nowPaja = _nowPaja;
		nowGoods = _nowGoods;
		nowCap = _nowCap;
		nowMakugoods = _nowMakugoods;
	}
	
	/** 着せ替え画像登録 */
	public void createChar(Context c) {
		// Recycles the previous item bitmaps first, so an index that is now out of range leaves
		// its layer null and that layer is not drawn.
		pergeItems();

		if( nowSiki>=0 && nowSiki<ITEM_SIKI_NUM ) imgSiki = MyUtil.LoadAssetsBitmap(c,itemFn_siki[nowSiki]);
		if( nowMaku>=0 && nowMaku<ITEM_MAKU_NUM ) imgMaku = MyUtil.LoadAssetsBitmap(c,itemFn_maku[nowMaku]);
		if( nowKake>=0 && nowKake<ITEM_KAKE_NUM )  imgKake = MyUtil.LoadAssetsBitmap(c,itemFn_kake[nowKake]);
		if( nowPaja>=0 && nowPaja<ITEM_PAJA_NUM ) imgPaja = MyUtil.LoadAssetsBitmap(c,itemFn_paja[nowPaja]);
		// Goods are split by index: indices below ITEM_GOODS_UPPERNUM fill imgGoods06, which is
		// drawn under the cap, and the rest fill imgGoods08, which is drawn over it. Both read
		// their positions from itemPos_goods.
		if( nowGoods>=0 && nowGoods<ITEM_GOODS_UPPERNUM ) imgGoods06 = MyUtil.LoadAssetsBitmap(c,itemFn_goods[nowGoods]); 
		if( nowGoods>=ITEM_GOODS_UPPERNUM && nowGoods<ITEM_GOODS_NUM ) imgGoods08 = MyUtil.LoadAssetsBitmap(c,itemFn_goods[nowGoods]);
		if( nowCap>=0 && nowCap<ITEM_CAP_NUM ) imgCap = MyUtil.LoadAssetsBitmap(c,itemFn_cap[nowCap]);
		if( nowMakugoods>=0 && nowMakugoods<ITEM_MAKUGOODS_NUM ) imgMakugoods = MyUtil.LoadAssetsBitmap(c,itemFn_makugoods[nowMakugoods]);
	}
	
	/** 描画 */
	public void draw(Canvas cv,int eyeStat) {
	  // eyeStat is -1 on frames where the blink state did not change, so without a pending redraw
	  // the canvas is left untouched.
	  if( !mustDrawF && eyeStat<0 ) {
	      return;
	  }

	  MyUtil.clearCanvas(cv);
    _tmpCv.drawColor(Color.WHITE);
	  
	  // Position tables hold x,y pairs, so index n reads entries 2n and 2n+1 (for example, nowSiki
	  // 3 reads itemPos_siki[6] and [7]). Layers go back to front, and the glance eye is drawn
	  // before the body image.
	  if( imgSiki != null ) _tmpCv.drawBitmap(imgSiki,
	          itemPos_siki[nowSiki*2+0], itemPos_siki[nowSiki*2+1], null);
	  if( imgMaku != null ) _tmpCv.drawBitmap(imgMaku,
	          itemPos_maku[nowMaku*2+0], itemPos_maku[nowMaku*2+1], null);
      if(imgKake != null) _tmpCv.drawBitmap(imgKake,
              itemPos_kake[nowKake*2+0], itemPos_kake[nowKake*2+1], null);

      draw_eyes(_tmpCv);
	  if( imgChar != null) _tmpCv.drawBitmap(imgChar,
	          itemPos_char[nowChar*2+0], itemPos_char[nowChar*2+1], null);

	  draw_mabataki(_tmpCv,eyeStat);
      if( imgPaja != null) _tmpCv.drawBitmap(imgPaja,
              itemPos_paja[nowPaja*2+0], itemPos_paja[nowPaja*2+1], null);
	  if( imgGoods06 != null) _tmpCv.drawBitmap(imgGoods06,
	          itemPos_goods[nowGoods*2+0], itemPos_goods[nowGoods*2+1], null);

      if( imgCap != null) _tmpCv.drawBitmap(imgCap,
              itemPos_cap[nowCap*2+0], itemPos_cap[nowCap*2+1], null);
	  if( imgGoods08 != null) _tmpCv.drawBitmap(imgGoods08,
	          itemPos_goods[nowGoods*2+0], itemPos_goods[nowGoods*2+1], null);
	  if( imgMakugoods != null) _tmpCv.drawBitmap(imgMakugoods,
	          itemPos_makugoods[nowMakugoods*2+0], itemPos_makugoods[nowMakugoods*2+1], null);
	  
	  // While not awake, the mask is multiplied over the whole scene; MULTIPLY can only keep or
	  // darken each pixel.
	  if(!wakeupF) {
	      Paint paint = new Paint();
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	      _tmpCv.drawBitmap(imgMask, 0.0f, 0.0f, paint);
	  }

	  cv.drawBitmap(_tmpBmp, 0.0f, 0.0f, null);
	  
	  // Clears the pending flag, so the next repaint waits for another timer event, a setWakeup
	  // call or a non-negative eyeStat.
	  mustDrawF = false;
	}
	/** 描画(帽子選択時) */
	public void drawCap(Canvas cv,int eyeStat) {
	  _tmpCv.drawColor(Color.WHITE);
      cv.drawColor(Color.WHITE);

	  if( imgSiki != null ) _tmpCv.drawBitmap(imgSiki,
	          itemPos_siki[nowSiki*2+0], itemPos_siki[nowSiki*2+1], null);
	  if( imgMaku != null ) _tmpCv.drawBitmap(imgMaku,
	          itemPos_maku[nowMaku*2+0], itemPos_maku[nowMaku*2+1], null);
      if(imgKake != null) _tmpCv.drawBitmap(imgKake,
              itemPos_kake[nowKake*2+0], itemPos_kake[nowKake*2+1], null);

      draw_eyes(_tmpCv);
	  if( imgChar != null) _tmpCv.drawBitmap(imgChar,
	          itemPos_char[nowChar*2+0], itemPos_char[nowChar*2+1], null);

	  draw_mabataki(_tmpCv,eyeStat);
      if( imgPaja != null) _tmpCv.drawBitmap(imgPaja,
              itemPos_paja[nowPaja*2+0], itemPos_paja[nowPaja*2+1], null);
	  if( imgGoods06 != null) _tmpCv.drawBitmap(imgGoods06,
	          itemPos_goods[nowGoods*2+0], itemPos_goods[nowGoods*2+1], null);

	  if( imgCap != null) _tmpCv.drawBitmap(imgCap,
              itemPos_cap[nowCap*2+0], itemPos_cap[nowCap*2+1], null);
	  if( imgGoods08 != null) _tmpCv.drawBitmap(imgGoods08,
	          itemPos_goods[nowGoods*2+0], itemPos_goods[nowGoods*2+1], null);
	  if( imgMakugoods != null) _tmpCv.drawBitmap(imgMakugoods,
	          itemPos_makugoods[nowMakugoods*2+0], itemPos_makugoods[nowMakugoods*2+1], null);
	  
      Paint paint = new Paint();
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
      _tmpCv.drawBitmap(imgMask, 0.0f, 0.0f, paint);

      cv.drawBitmap(_tmpBmp, 0.0f, 0.0f, null);
	}

	/**
	 * kind 1 draws the half-closed overlay and kind 2 the closed one; 0 and any other value add
	 * nothing, leaving the open eyes of the base layers.
	 */
	private void draw_mabataki(Canvas cv, int kind) {
		switch( kind ) {
		case 0:
			break;
		case 1:
			cv.drawBitmap(imgEye0,CAT_EYE_POS_X,CAT_EYE_POS_Y, null);
			break;
		case 2:
			cv.drawBitmap(imgEye1,CAT_EYE_POS_X,CAT_EYE_POS_Y, null);
			break;
		}
	}
	
	private void draw_eyes(Canvas cv) {
		// While glancing, the side-eye layer shifts 5 px left.
		cv.drawBitmap(imgEyeSide,EYE_SIDE_X-(nagashimeF?5:0), EYE_SIDE_Y,null);
	}
	
	/** 目のタイマー(毎フレームごとに呼び出すこと。結果を目に反映させること) */
	public int ctrl_eyes() {
		int ret = 0;
		
		// The glance cycle restarts every 150–299 calls. At the restart the glance ends, and the
		// glance begins when the counter reaches 20, so it lasts the final 20 calls of each cycle.
		if(--eyesTmr2<=0) {
			eyesTmr2 = 150 + catRnd.nextInt(150);
			setMustDraw();
			nagashimeF = false;
		}
		if(eyesTmr2==20) {
			nagashimeF = true;
			setMustDraw();
		}
		
		// Example blink: from eyesTmr 10, the next calls return 1,1,1 (counts 9–7), then 2,2,2
		// (6–4), then 1,1,1 (3–1), then 0 at count 0. That 0 reopens the eyes and rearms the timer
		// at 100–199. All other counts return -1.
		switch(--eyesTmr) {
		case 1: // 半閉眼
		case 2:
		case 3:
		case 7:
		case 8:
		case 9:
			ret = 1;
			break;
		case 4: // 閉眼
		case 5:
		case 6:
			ret = 2;
			break;
		case 0:
			ret = 0;
			eyesTmr = 100 + catRnd.nextInt(100);
			break;
		default:
			if( eyesTmr<0 )  eyesTmr = 200;
			ret = -1;
			break;
		}

		return ret;
	}

	private void setMustDraw() {
	  mustDrawF = true;
	}
	
	public void setWakeup(boolean f) {
	    wakeupF = f;
	    setMustDraw();
	}
	
	private void pergeItems() {
		if(imgSiki!=null) imgSiki.recycle();
		if(imgMaku!=null) imgMaku.recycle();
		if(imgKake!=null) imgKake.recycle();
		if(imgPaja!=null) imgPaja.recycle();
		if(imgGoods06!=null) imgGoods06.recycle();
		if(imgCap!=null) imgCap.recycle();
		if(imgGoods08!=null) imgGoods08.recycle();
		if(imgMakugoods!=null) imgMakugoods.recycle();
		
		imgSiki=null;imgMaku=null;imgKake=null;imgPaja=null;imgGoods06=null;imgCap=null;imgGoods08=null;imgMakugoods=null;
	}
}
