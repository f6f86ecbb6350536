/*
 * Builds and animates a title screen from thirteen asset bitmaps, each wrapped in an
 * EfctImageParts that waits, then fades, slides or scales itself one step per frame. The
 * constructor loads and positions every part, starts all waits from one shared time and registers
 * three touch buttons. Per frame the caller runs ctrl(), which advances each part and reports a
 * submitted link button's id, then draw(). After the start button submits, parts stop advancing
 * and ctrl counts FADE_TMR frames down before returning the start button's id. correctBtnInfo
 * hands out the buttons only when all three are idle.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.util.ArrayList;

public class CtrlTitle implements DefValue {

	private float dispRatio;
	private float ofsUnderY;
	private long startTimeMillis;
	/**
	 * Indexed by the IMGID_* constants below.
	 */
	private EfctImageParts imgParts[] = new EfctImageParts[IMGID_MAX];

	/**
	 * Once set, ctrl no longer advances parts and only counts fadeoutTmr down.
	 */
	private boolean isStartBtn = false;
	private int fadeoutTmr = 0;
	private int startBtnId = 0;

	// 汎用ベースタイム
	static final int BASETIME = 200;

	// 画像ID
	static final int IMGID_1_1_BG_LANDSCAPE	= 0;
	static final int IMGID_1_1_LOGO02		= 1;
	static final int IMGID_1_1_LOGO_2_1		= 2;
	static final int IMGID_1_1_LOGO_2_2		= 3;
	static final int IMGID_1_1_LOGO_2_3		= 4;
	static final int IMGID_1_1_LOGO_2_4		= 5;
	static final int IMGID_1_1_LOGO_2_5		= 6;
	static final int IMGID_1_1_LOGO_2_6		= 7;
	static final int IMGID_1_1_BTN001		= 8;
	static final int IMGID_1_1_LOGO03		= 9;
	static final int IMGID_1_1_LINK001		= 10;
	static final int IMGID_1_1_LINK002		= 11;
	static final int IMGID_1_1_LOGO04		= 12;
	/**
	 * Sizes imgParts and bounds every loop, so fnTbl, waitTbl and btnAreaType need this many
	 * entries and posTbl twice as many.
	 */
	static final int IMGID_MAX				= 13;

	// ファイル名
	static final String fnTbl[] = {
		"gui/1-1_bg_landscape@2x.png",
		"gui/1-1_logo02@2x.png",
		"gui/1-1_logo_2-1.png",
		"gui/1-1_logo_2-2.png",
		"gui/1-1_logo_2-3.png",
		"gui/1-1_logo_2-4.png",
		"gui/1-1_logo_2-5.png",
		"gui/1-1_logo_2-6.png",
		"gui/1-1_btn001@2x.png",	// スタートボタン
		"gui/1-1_logo03@2x.png",
		"gui/1-1_link001@2x.png",
		"gui/1-1_link002@2x.png",	// リンクボタン
		"gui/1-1_logo04@2x.png",
	};

	// 初期座標
	static final float posTbl[] = {
		0.000f, 730.0f,

		194.0f, 342.0f,
		 29.0f, 414.0f,
		113.0f, 434.0f,
		210.0f, 404.0f,
		305.0f, 410.0f,
		388.0f, 405.0f,
		479.0f, 396.0f,

		 28.0f, 901.0f,
		 28.0f,1040.0f,
		 40.0f,1129.0f,
		 40.0f,1190.0f,
		423.0f,1132.0f,
	};

	/**
	 * Milliseconds after construction before each part starts drawing and animating; for example
	 * the start button at index 8 appears after 5000 ms.
	 */
	static final int waitTbl[] = {
		0, 1000, 2000, 2400, 2800, 3200, 3600, 4000, 5000, 5200, 5400, 5600, 5800,
	};

	// 画面下部追従（圧縮）イメージパーツを表す
	static final int btnAreaType[] = {2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};

	// コンストラクタ
	public CtrlTitle(Context context,
			float dispRatio, float ofsUnderY) {

		this.dispRatio = dispRatio;
		this.ofsUnderY = ofsUnderY;

		startTimeMillis = System.currentTimeMillis();

		// Every btnAreaType case assigns ofs; type 2 parts are lifted by ofsUnderY, so the start
		// button's y becomes 901 minus ofsUnderY.
		float ofs=0.0f;
		for (int i = 0; i < IMGID_MAX; i++) {
			switch (btnAreaType[i]) {
			case 0:
				ofs = 0.0f;
				break;
			case 1:
				ofs = 0.0f;
				break;
			case 2:
				ofs = this.ofsUnderY;
				break;
			}
			Bitmap work = MyUtil.LoadAssetsBitmap(context, fnTbl[i]);
			imgParts[i] = new EfctImageParts(work, posTbl[i*2+0], posTbl[i*2+1] - ofs);
			// The background at index 0 gets no fade and shows at full alpha once its wait ends.
			if (i > 0) {
				imgParts[i].setFade();
			}
		}
		for (int i = 0; i < IMGID_MAX; i++) {
			imgParts[i].setWait(waitTbl[i]);
		}
		// Five logo pieces slide into place and the sixth scales in.
		imgParts[IMGID_1_1_LOGO_2_1].setMove();
		imgParts[IMGID_1_1_LOGO_2_2].setMove();
		imgParts[IMGID_1_1_LOGO_2_3].setMove();
		imgParts[IMGID_1_1_LOGO_2_4].setMove();
		imgParts[IMGID_1_1_LOGO_2_5].setMove();
		imgParts[IMGID_1_1_LOGO_2_6].setScale();

		// These ids, 0 to 2, are the values ctrl returns.
		imgParts[IMGID_1_1_BTN001  ].initTouch(0);
		imgParts[IMGID_1_1_LINK001 ].initTouch(1);
		imgParts[IMGID_1_1_LINK002 ].initTouch(2);
	}

	// 終了処理
	public void pergeAll() {
		for (int i = 0; i < IMGID_MAX; i++) {
			if (imgParts[i] != null) {
				imgParts[i].pergeAll();
				imgParts[i] = null;
			}
		}
	}


	/**************************************************************/
	/* 2D制御項目　*/
	/**************************************************************/
	public int ctrl() {
		if (!isStartBtn) {
			int ret = -1;
			for (int i = 0; i < IMGID_MAX; i++) {
				imgParts[i].ctrl();
				// If several links submit in one frame, the last one's id is returned.
				if ((imgParts[i].btnObj != null) && imgParts[i].btnObj.checkSubmit()) {
					if (i == IMGID_1_1_BTN001) {
						isStartBtn = true;
						fadeoutTmr = FADE_TMR;
						startBtnId = imgParts[i].btnObj.getId();
					} else {
						ret = imgParts[i].btnObj.getId();
					}
				}
			}
			return ret;
		} else {
			int ret = -1;
			// The timer is clamped at 0, so every call after it runs out keeps returning
			// startBtnId.
			fadeoutTmr--;
			if (fadeoutTmr <= 0) {
				fadeoutTmr = 0;
				ret = startBtnId;
			}
			return ret;
		}
	}
	/**************************************************************/
	/* 3D制御項目　*/
	/**************************************************************/
	public void ctrlTouch() {
		for (int i = 0; i < IMGID_MAX; i++) {
			if (imgParts[i].isBusy()) {
				return;
			}
		}
	}

	public ArrayList<ButtonObj> correctBtnInfo() {
		ArrayList<ButtonObj> ret = null;
		// Returns null while any button is still waiting or fading in, or once start was pressed,
		// so callers must handle null.
		if (	!imgParts[IMGID_1_1_BTN001 ].isBusy() &&
				!imgParts[IMGID_1_1_LINK001].isBusy() && 
				!imgParts[IMGID_1_1_LINK002].isBusy() &&
				!isStartBtn) {
			ret = new ArrayList<ButtonObj>();

			ret.add(imgParts[IMGID_1_1_BTN001  ].btnObj);
			ret.add(imgParts[IMGID_1_1_LINK001 ].btnObj);
			ret.add(imgParts[IMGID_1_1_LINK002 ].btnObj);
		}
		return ret;
	}

	/**************************************************************/
	/* 描画項目　*/
	/**************************************************************/
	public void draw(Canvas cv, ImageView iv_fade) {
		for (int i = 0; i < IMGID_MAX; i++) {
			imgParts[i].draw(cv);
		}
		if (isStartBtn) {
			// The overlay alpha is derived from the frames left on fadeoutTmr.
			MyUtil.setFadeIv(iv_fade,
					MyUtil.getAlpha_FI(fadeoutTmr, FADE_VAL));
		}
	}

	// 2D表示用クラス
	class EfctImageParts {
		private int FADE_PATTERN = 7;
		/**
		 * Slot 0 holds the source bitmap; slots 1 to 6 hold copies made with these alphas, so the
		 * first value is never applied.
		 */
		private final int fadeAlphaTbl[] = {255, 224, 192, 160, 128, 64, 32};
		private Bitmap img[] = new Bitmap[FADE_PATTERN];
		private float imgx, imgy;
		private int fadeCnt = 0, moveCnt = 0, scaleCnt = 0;
		private float movex, movey;
		private float scale;

		private long stTime, waitTime;
		private int fadeStat, moveStat, scaleStat, waitStat;

		static final int FADE_STAT_NONE		= 0;
		static final int FADE_STAT_STANDBY	= 1;
		static final int MOVE_STAT_NONE		= 0;
		static final int MOVE_STAT_STANDBY	= 1;
		static final int SCALE_STAT_NONE	= 0;
		static final int SCALE_STAT_STANDBY	= 1;
		static final int WAIT_STAT_NONE		= 0;
		static final int WAIT_STAT_WAIT		= 1;

		private boolean isButton;
		private ButtonObj btnObj;

		// return all resource
		public void pergeAll() {
			if (btnObj != null) { btnObj.pergeAll(); }
			int i;
			for (i = 0; i < img.length; i++) {
				if (img[i] != null) { img[i].recycle(); }
				img[i] = null;
			}
		}

		// START OBJECT
		EfctImageParts(Bitmap src, float x, float y) {
			imgx = x; imgy = y;
			movex = 0; movey = 0;
			// 座標マッピングのため1固定
			scale = 1;

			stTime = waitTime = 0;
			fadeStat = FADE_STAT_NONE;
			moveStat = MOVE_STAT_NONE;
			scaleStat = SCALE_STAT_NONE;
			waitStat = WAIT_STAT_NONE;

			isButton = false; btnObj = null;

			int i;
			img[0] = src;
			for (i = 1; i < fadeAlphaTbl.length; i++) {
				img[i] = MyUtil.changeBitmapAlpha(img[0], fadeAlphaTbl[i], false);
			}
		}

		public boolean isBusy() {
			return (fadeStat != FADE_STAT_NONE || moveStat != MOVE_STAT_NONE ||
					scaleStat != SCALE_STAT_NONE || waitStat != WAIT_STAT_NONE);
		}

		public void initTouch(int id) {
			if (!isButton) {
				isButton = true;
				// The button is built from the unfaded bitmap at the part's base position.
				btnObj = new ButtonObj(img[0], imgx, imgy, id, dispRatio);
			}
		}

		public boolean isTouch(float tx, float ty) {
			if (!isButton) { return false; }
			return btnObj.checkTouch(tx, ty);
		}

		public void releaseTouch() {
			if (isButton) { btnObj.resetTouch(); }
		}

		public void setWait(long time) {
			// stTime is the shared construction time, not the call time, so every wait is measured
			// from the same moment.
			stTime = startTimeMillis; waitTime = time;
			waitStat = WAIT_STAT_WAIT;
		}

		public void setFade() {
			// fadeCnt starts at 7, equal to img.length, so draw skips the part until the first
			// tick drops it to 6, the faintest copy; it then shows 5 down to 1, and 0 is the
			// original.
			fadeStat = FADE_STAT_STANDBY; fadeCnt = fadeAlphaTbl.length;
		}

		private final float moveEfctTbl[] = {
			 0.0f,  1.0f,  2.0f,  4.0f,  6.0f,  8.0f, 11.0f, 14.0f, 17.0f, 20.0f,
			23.0f, 27.0f, 30.0f, 33.0f, 36.0f, 40.0f, 44.0f, 48.0f, 52.0f, 56.0f,
		};
		public void setMove() {
			// Starts at index 19, 56 pixels below the resting spot, and steps down one entry per
			// tick to 0.
			moveStat = MOVE_STAT_STANDBY; moveCnt = moveEfctTbl.length - 1;
			movey = moveEfctTbl[moveCnt];
		}

		private final float scaleEfctTbl[] = {
			1.00f, 1.01f, 1.03f, 1.05f, 1.07f, 1.10f, 1.07f, 1.05f, 1.03f, 1.01f,
			0.98f, 0.95f, 0.92f, 0.88f, 0.84f, 0.80f, 0.76f, 0.71f, 0.66f, 0.61f,
		};
		public void setScale() {
			scaleStat = SCALE_STAT_STANDBY; scaleCnt = scaleEfctTbl.length - 1;
			// Starts at 0.61, grows past 1.0 to a 1.10 overshoot, then settles at 1.00 at index 0.
			scale = scaleEfctTbl[scaleCnt];
		}

		public void ctrl() {
			// No effect advances while waiting; effects begin on the tick after the wait ends.
			if (waitStat != WAIT_STAT_NONE) {
				if (System.currentTimeMillis() > stTime+waitTime) {
					waitStat = WAIT_STAT_NONE;
				}
			} else {
				if (moveStat != MOVE_STAT_NONE && moveCnt > 0) {
					moveCnt--;
					movey = moveEfctTbl[moveCnt];
					if (moveCnt == 0) {
						moveStat = MOVE_STAT_NONE;
					}
				}
				if (scaleStat != SCALE_STAT_NONE && scaleCnt > 0) {
					scaleCnt--;
					scale = scaleEfctTbl[scaleCnt];
					if (scaleCnt == 0) {
						scaleStat = SCALE_STAT_NONE;
					}
				}
				if (fadeStat != FADE_STAT_NONE && fadeCnt > 0) {
					fadeCnt--;
					if (fadeCnt == 0) {
						fadeStat = FADE_STAT_NONE;
					}
				}
			}
		}

		public void draw(Canvas cv) {
			if (waitStat == WAIT_STAT_NONE) {
				Matrix mx = new Matrix();

				int scx = 0, scy = 0;
				if (scale != 1.0f) {
					float w = img[0].getWidth();
					float h = img[0].getHeight();
					// Keeps the scaled image centred: width 100 at scale 0.61 gives (int)(39.0)/2
					// = 19 pixels of shift.
					scx = (int)(w - w * scale) / 2;
					scy = (int)(h - h * scale) / 2;
				}
				mx.postScale(scale, scale);
				mx.postTranslate(imgx + movex + scx, imgy + movey + scy);
				// A button part, once fully faded in, is drawn by its ButtonObj instead of the
				// bitmap.
				if (isButton && fadeCnt == 0) {
					btnObj.draw(cv);
				} else {
					if (fadeCnt < img.length) {
						// Falls back to the original bitmap when a faded copy is missing.
						cv.drawBitmap(img[(img[fadeCnt] == null)?0:fadeCnt], mx, null);
					}
				}
			}
		}
	}

}
