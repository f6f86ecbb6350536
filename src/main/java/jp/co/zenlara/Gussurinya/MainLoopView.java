/*
 * Runs the app's screen loop as a custom view. Each onDraw pass reads the touch state stored by
 * the input setters, lets the notice controller and then the active mode controller act on it, and
 * draws into off-screen bitmaps that the activity's stacked ImageViews display. When a different
 * mode is requested, it swaps mode controllers. init runs once, from onSizeChanged, and needs
 * setParentActivity and setTv to have been called first, since it looks up the ImageViews and
 * positions the text view. The touchData array is the state shared by the setters, button handling
 * and scrolling, and its down and up points are reset to -1 after each pass so a tap is used only
 * once.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;

public class MainLoopView extends View implements DefValue {

	/**
	 * Set by setBgType and cleared by drawBaseBg, so the background buffer is repainted only on
	 * the first frame after a change. It is static so setBgType can be called without an instance.
	 */
	private static boolean bgDrawReqF;
	/**
	 * 0 selects the night background with stars; any other value selects the morning background.
	 */
	private static int bgType;
	public static float dispHeight;
	/**
	 * Screen size in pixels as last reported by onSizeChanged; init derives dispRatio and viewH
	 * from it.
	 */
	public static float dispWidth;
	/**
	 * Gate for the star layer: setStarsVisible shows stars only while this is true, and changeMode
	 * sets it back to true.
	 */
	public static boolean visibleStarF;
	final static String fnBG = "gui/1-1_bg@2x.png";
	final static String fnBG_morning = "gui/3-3-2_bg@2x.png";

	// タッチ種別
	private float[] touchData = new float[TOUCH_TBL_MAX];
	// [0] …①フリック移動量
	// [1] …①フリック移動量
	// [2] …②スクロール合計値
	// [3] …②スクロール合計値
	// [4] …③touch開始点 X座標
	// [5] …④touch開始点 Y座標
	// [6] …⑤touch終点   X座標
	// [7] …⑥touch終点   Y座標
	// [8] …⑧scroll位置  X座標
	// [9] …⑨scroll位置  Y座標
	// [10] …⑩scroll対象範囲移動量  X
	// [11] …⑪scroll対象範囲移動量  Y


	final static String fnStars = "gui/1-1_bg_stars@2x.png";

	/**
	 * Mode whose controller is live; onDraw updates it only after changeMode has swapped the
	 * controllers.
	 */
	private int mode = MODE_TITLE;

	/**
	 * Design units per screen pixel, CV_SIZE_X / dispWidth; the layer ImageViews are scaled with
	 * it.
	 */
	private float dispRatio;
	private float viewW;
	private float viewH;
	/**
	 * CV_SIZE_Y minus viewH, the part of the design height the screen does not show; negative when
	 * the screen is proportionally taller than the design. It is passed to every controller and
	 * added to the scroll extents.
	 */
	private float ofsUnderY;
	private float scrollBackX;
	/**
	 * Last scroll offset in setting mode, written back while a button there is held so that
	 * dragging the button does not scroll the page.
	 */
	private float scrollBackY;
	/**
	 * Copied from the explanation and record controllers each frame; tab input is ignored until it
	 * is true, and the record controller receives it when created.
	 */
	private boolean fadeinDone;
	private boolean bgDrawF;

	/**
	 * Reentry guard: onDraw returns at once while an earlier pass has not finished.
	 */
	public boolean loopCtrl_isBusy;
	public long loopCtrl_beforeTime;
	public int loopCtrl_cnt;
	/**
	 * Start time of the current onDraw pass in milliseconds.
	 */
	public long loopCtrl_nowTime;

	// モード別のコントロールクラス
	private CtrlTitle modeTitleCtrl;
	private CtrlKaisetsu modeKaisetsuCtrl;
	private CtrlCollection modeCollectionCtrl;
	/**
	 * Public, and null whenever another mode is active, so callers must check it.
	 */
	public CtrlSuiminkiroku modeSuiminkirokuCtrl;
	private CtrlSuimindata modeSuimindataCtrl;
	private CtrlSetting modeSettingCtrl;
	/**
	 * Created by openTabbar for every mode except the title and discarded by closeTabbar.
	 */
	private TabbarCtrl   tabbar;

	//bitmap host
	private ImageView iv_bgLarge;
	/**
	 * Background buffer that drawBaseBg repaints from imgBg or imgBg_morning.
	 */
	private Bitmap iv_bgLarge_img;
	private Bitmap imgBg_morning;
	private ImageView iv_neko;
	private Bitmap iv_neko_img;
	private ImageView iv_main;
	/**
	 * The A/B pairs for the main and button layers are double buffers: drawMode draws into one
	 * while the ImageView shows the other.
	 */
	private Bitmap iv_main_imgA;
	private Bitmap iv_main_imgB;
	private ImageView iv_sub;
	private Bitmap iv_sub_imgA;
	private Bitmap iv_sub_imgB;
	private ImageView iv_star;
	private Bitmap iv_stars_img;
	private ImageView iv_btn;
	private Bitmap   iv_btn_imgA;
	private Bitmap   iv_btn_imgB;
	private ImageView iv_fukidashi;
	/**
	 * Only FUKIDASHI_SIZE_Y tall, unlike the view-sized buffers.
	 */
	private Bitmap   iv_fukidashi_img;
    private ImageView iv_tab;
    private Bitmap   iv_tab_img;
	private ImageView iv_fade_a;
	private ImageView iv_fade_b;
	/**
	 * One solid black bitmap shared by both fade views; their alpha sets how dark the screen
	 * becomes.
	 */
	private Bitmap   iv_fade_img;
	private ImageView iv_itemGet;
	/**
	 * Buffer the notice controller draws into on every frame.
	 */
	private Bitmap iv_itemGet_img;
	/**
	 * Static buffers for shared images, sized by the CAP_ constants and released in pergeAll.
	 */
	public static Bitmap sharePostBitmapData;
	public static Bitmap sharePostBitmapColle;

	// お知らせ取得コントロールクラス
	private CtrlGCMGet modeGCMGetCtrl;
	// お知らせ取得フラグ
	private boolean modeGCMAlive;

	/**
	 * Persistent data handed to the controllers; it also answers whether the explanation has been
	 * seen.
	 */
	private SaveData saveData;

	// その他bitmap
	private Bitmap imgBg;	// 共通の背景画像
	private Bitmap imgStars;
	private TextView tvShare;

	private DrewellSendUtils m_Sns;

	// 星きらめき用
	private int[] twinkleStat = new int[2];
	/**
	 * Per-slot twinkle state: the phase, frames left in it, alpha step per frame and current
	 * alpha.
	 */
	private int[] twinkleTmr = new int[2];
	private float[] twinkleVal = new float[2];
	private float[] twinkleAlpha = new float[2];

	/**
	 * Only stores the context and opens SaveData; the drawing setup waits for onSizeChanged,
	 * because it needs the view size.
	 */
	public MainLoopView(Context context) {
		super(context);
		con = context;
		setFocusable(true);
		mainLoopViewInitDone = false;
		saveData = new SaveData(context);
	}


	/**
	 * Returns null unless setting mode is active.
	 */
	public CtrlSetting getSettingCtrl() {
		return modeSettingCtrl;
	}


	private Context con;
	/**
	 * Set at the end of init. It makes init run only once and keeps onDraw and pergeAll from
	 * working before then.
	 */
	private boolean mainLoopViewInitDone;


	/**
	 * 初期化処理(起動時に１回だけ呼び出し)
	 */
	private void init() {
		if (mainLoopViewInitDone == false) {
			// Maps screen pixels to the fixed design width. For example, with a screen 1080 wide
			// and CV_SIZE_X of 540, the ratio is 0.5.
			dispRatio = CV_SIZE_X / dispWidth;
			viewW = CV_SIZE_X;
			// Height the screen shows in design units, keeping the aspect ratio; in the same
			// example, a screen 1920 tall gives viewH 960.
			viewH = dispRatio * dispHeight;
			ofsUnderY = CV_SIZE_Y - viewH;
			// When the screen has more pixels across than the design width, the whole view is
			// scaled by 1/dispRatio and shifted by half the growth. For example, a ratio of 0.5
			// gives scale 2 and an X offset of (2·CV_SIZE_X − CV_SIZE_X)/2 = CV_SIZE_X/2.
			if (dispRatio > 0 && dispRatio < 1) {
				float _k = 1f / dispRatio;
				this.setScaleX(_k);
				this.setScaleY(_k);
				float _ox = (CV_SIZE_X / dispRatio - CV_SIZE_X) / 2f;
				this.setTranslationX(_ox);
				float _oy = (CV_SIZE_Y / dispRatio - CV_SIZE_Y) / 2f;
				this.setTranslationY(_oy);
			}

			// Must come before the setImageBitmap calls below, which need the looked-up views; it
			// relies on parentActivity already being set.
			this.getImageViewGroup(this.parentActivity);

			// ねこ画像の空キャンバスを作成
			iv_neko_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);

			// 主たる要素空キャンバスを作成
			iv_main_imgA = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_main_imgB = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_btn_imgA = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_btn_imgB = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);

			iv_fukidashi_img = Bitmap.createBitmap((int) (viewW), FUKIDASHI_SIZE_Y,
					Config.ARGB_8888);

			iv_tab_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_itemGet_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);

			iv_fade_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			// Paints the fade buffer black once; afterwards the fade views only change their
			// alpha.
			Canvas cvFade = new Canvas(iv_fade_img);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			cvFade.drawRect(0, 0, (int) viewW, (int) viewH, paint);

			iv_neko.setImageBitmap(iv_neko_img);

			iv_main.setImageBitmap(iv_main_imgA);

			iv_tab.setImageBitmap(iv_tab_img);

			iv_btn.setImageBitmap(iv_btn_imgA);
			iv_fukidashi.setImageBitmap(iv_fukidashi_img);
			iv_fade_a.setImageBitmap(iv_fade_img);
			iv_fade_b.setImageBitmap(iv_fade_img);
			iv_itemGet.setImageBitmap(iv_itemGet_img);

			imgStars = MyUtil.LoadAssetsBitmap(con, fnStars);

			iv_stars_img = null;
			iv_stars_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_star.setImageBitmap(iv_stars_img);

			// Copies the star asset at the origin into a view-sized buffer that the star ImageView
			// shows.
			Canvas _cvs = new Canvas(iv_stars_img);
			_cvs.drawBitmap(imgStars, 0, 0, null);

			MyUtil.setScaleIv(iv_star, dispRatio, 1f, 1f);
			MyUtil.setTransIv(iv_star, dispRatio, 0f, 0f);
			iv_star.setVisibility(View.VISIBLE);

			// Requests the night background, so drawBaseBg also repaints it on the first frame.
			setBgType(0);

			imgBg = MyUtil.LoadAssetsBitmap(con, fnBG);
			imgBg_morning = MyUtil.LoadAssetsBitmap(con, fnBG_morning);

			iv_bgLarge_img  = null;
			iv_bgLarge_img = Bitmap.createBitmap((int) (viewW), (int) (viewH),
					Config.ARGB_8888);
			iv_bgLarge.setImageBitmap(iv_bgLarge_img);

			Canvas _cv = new Canvas(iv_bgLarge_img);
			_cv.drawBitmap(imgBg, 0, 0, null);

			MyUtil.setScaleIv(iv_bgLarge, dispRatio, 1f, 1f);
			MyUtil.setTransIv(iv_bgLarge, dispRatio, 0f, 0f);
			iv_bgLarge.setVisibility(View.VISIBLE);

			// Needs tvShare, so setTv must have been called before the first layout.
			setTvSize();

			// -1 marks "no point". manageBtn tests touch coordinates with >= 0, so no stale tap is
			// seen on the first frame.
			for (int i=0;i<touchData.length;i++) touchData[i] = -1f;
			// 初期モードはTitle
			mode = MODE_TITLE;

			fadeinDone = false;

			// ツールの取得
			m_Sns = SensorLoggerActivity.SnsUtils();

			// 星きらめき用の各種変数初期化
			initStars();

			// 各種モード別コントローラを生成
			initModeSub(mode);

			// 共有用bitmapの確保
			sharePostBitmapData = Bitmap.createBitmap(CAP_GRAPH_SIZE_W, CAP_GRAPH_SIZE_H,
					Config.ARGB_8888);
			sharePostBitmapColle = Bitmap.createBitmap(CAP_CAT_SIZE_W, CAP_CAT_SIZE_H,
					Config.ARGB_8888);

			// お知らせ画面の初期化
			modeGCMGetCtrl = new CtrlGCMGet(getContext(), this.parentActivity,
					dispRatio, ofsUnderY, saveData);

			// Stars start allowed; setStarsVisible still decides per mode.
			visibleStarF = true;

			mainLoopViewInitDone = true;

		}
	}

	/**
	 * Teardown. It first runs each controller's own pergeAll, then recycles the bitmaps, nulling
	 * each reference so a repeated call skips what was already released. It does nothing if init
	 * never ran.
	 */
	public void pergeAll() {
		if (mainLoopViewInitDone == false) {
			return;
		}
		if (modeTitleCtrl != null) {
			modeTitleCtrl.pergeAll();
		}
		modeTitleCtrl = null;
		if (modeKaisetsuCtrl != null) {
			modeKaisetsuCtrl.pergeAll();
		}
		modeKaisetsuCtrl = null;
		if (modeSuiminkirokuCtrl != null) {
			modeSuiminkirokuCtrl.pergeAll();
		}
		modeSuiminkirokuCtrl = null;
		if (modeSuimindataCtrl != null) {
			modeSuimindataCtrl.pergeAll();
		}
		modeSuimindataCtrl = null;
		if (modeCollectionCtrl != null) {
			modeCollectionCtrl.pergeAll();
		}
		modeCollectionCtrl = null;
		if (modeSettingCtrl != null) {
			modeSettingCtrl.pergeAll();
		}
		modeSettingCtrl = null;
		if (modeGCMGetCtrl != null) {
			modeGCMGetCtrl.pergeAll();
		}
		modeGCMGetCtrl = null;

		// Asset images loaded in init.
		if (imgBg != null) {
			imgBg.recycle();
		}
		imgBg = null;
		if (imgBg_morning != null) {
			imgBg_morning.recycle();
		}
		imgBg_morning = null;

		if (iv_bgLarge_img != null) {
			iv_bgLarge_img.recycle();
		}
		iv_bgLarge_img = null;
		if (iv_neko_img != null) {
			iv_neko_img.recycle();
		}
		iv_neko_img = null;
		if (iv_main_imgA != null) {
			iv_main_imgA.recycle();
		}
		iv_main_imgA = null;
		if (iv_main_imgB != null) {
			iv_main_imgB.recycle();
		}
		iv_main_imgB = null;
		if (iv_sub_imgA != null) {
			iv_sub_imgA.recycle();
		}
		iv_sub_imgA = null;
		if (iv_sub_imgB != null) {
			iv_sub_imgB.recycle();
		}
		iv_sub_imgB = null;
		if (iv_btn_imgA != null) {
			iv_btn_imgA.recycle();
		}
		iv_btn_imgA = null;
		if (iv_btn_imgB != null) {
			iv_btn_imgB.recycle();
		}
		iv_btn_imgB = null;
		if (iv_fukidashi_img != null) {
			iv_fukidashi_img.recycle();
		}
		iv_fukidashi_img = null;
		if (iv_tab_img != null) {
			iv_tab_img.recycle();
		}
		iv_tab_img = null;
		if (iv_fade_img != null) {
			iv_fade_img.recycle();
		}
		iv_fade_img = null;
		if (iv_itemGet_img != null) {
			iv_itemGet_img.recycle();
		}
		iv_itemGet_img = null;
		if (iv_stars_img != null) {
			iv_stars_img.recycle();
		}
		iv_stars_img = null;
		if (imgStars != null) {
			imgStars.recycle();
		}
		imgStars = null;

		if (tabbar != null) {
			tabbar.pergeAll();
		}
		tabbar = null;

		if (sharePostBitmapColle != null) {
			sharePostBitmapColle.recycle();
		}
		sharePostBitmapColle = null;
		if (sharePostBitmapData != null) {
			sharePostBitmapData.recycle();
		}
		sharePostBitmapData = null;
	}

	/**
	 * The first layout triggers init. Later size changes only update dispWidth and dispHeight,
	 * because init returns early once done.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		dispWidth = w;
		dispHeight = h;
		init();
	}
	
	/**
	 * Handed to each new record controller.
	 */
	Vibrator myVib;
	Context sensCopy;
	/**
	 * Must be set before the first layout; it is used to find the layer views and to start browser
	 * intents.
	 */
	SensorLoggerActivity parentActivity = null;

	/**
	 * One frame. The notice controller gets input first, and mode control runs only when its ctrl
	 * returns 0. Then the notice layer and the current mode are drawn. A mode change is applied
	 * only after drawing, so this frame still draws the old mode.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (loopCtrl_isBusy) {
			return;
		}
		if (mainLoopViewInitDone == false) {
			return;
		}
		loopCtrl_isBusy = true;
		loopCtrl_nowTime = System.currentTimeMillis();
		super.onDraw(canvas);

		// Defaults to the current mode, so a frame in which the notice controller keeps the input
		// changes nothing.
		int mode_next = mode;

		// GCMのお知らせを表示しているときに優先でそちらを操作
		if (modeGCMGetCtrl != null) {
			ArrayList<ButtonObj> btnList = modeGCMGetCtrl.correctBtnInfo();
			manageBtn(btnList);
			if (modeGCMGetCtrl.ctrl(true) == 0) {
				mode_next = ctrlMode();
			}
		}

		// The notice layer is redrawn every frame, whichever mode is active.
		Canvas _cvGCMGet = new Canvas(iv_itemGet_img);
		modeGCMGetCtrl.draw(_cvGCMGet);

		drawMode(canvas);

		// モード変更
		if (mode_next != mode) {
			// changeMode compares against mode and tears down the old controller, so mode may
			// change only afterwards.
			changeMode(mode_next);
			mode = mode_next;
		}
		countFps();
		loopCtrl_isBusy = false;
	}


	/**
	 * Runs input and logic for the active mode and returns the mode to switch to, which equals
	 * mode when nothing changes. The tab bar is handled before the mode's own buttons, and a tab
	 * press for the mode already shown just resets the tab buttons.
	 */
	public int ctrlMode() {
		int nextMode = mode;
		int ret;
		// Stars twinkle in every mode except the data screen.
		if (mode != MODE_DATA && visibleStarF) {
			twinkleStars();
		}
		if (tabbar != null) {
			boolean tabSkipF = false;
			// Tabs ignore input while a dialog is busy or before the fade-in has finished.
			if (MyUtil.dialogStat == DIALOG_STAT_BUSY) { tabSkipF = true; }
			if (fadeinDone == true  && tabSkipF == false) {
				ArrayList<ButtonObj> btnListTab = tabbar.correctBtnInfo();
				manageBtn(btnListTab);
				ret = tabbar.ctrl();
				// A negative value means no tab was chosen on this pass.
				if (ret >= 0) {
					if (mode == ret) {
						resetButtonAll(btnListTab);
					} else {
						nextMode = ret;
					}
				}
			}
		}
		switch (mode) {
		case MODE_TITLE: // タイトル
			//モード別処理
			ArrayList<ButtonObj> btnList = modeTitleCtrl.correctBtnInfo();
			manageBtn(btnList);
			ret = modeTitleCtrl.ctrl();

			// 0 starts the app: it goes to the record screen if the explanation was already seen,
			// and to the explanation otherwise.
			if (ret == 0) {
				if (saveData.checkKaisetsuDone()) {
					nextMode = MODE_KIROKU;
				} else {
					nextMode = MODE_KAISETSU;
				}
			}
			// 1 and 2 open a page in the browser, and the title buttons are reset after the
			// launch.
			if (ret == 1) {
				gotoWeb("http://www.vendor.example/app/sp/");
				resetButtonAll(btnList);
			}
			if (ret == 2) {
				gotoWeb("http://www.vendor.example/app/sp/story/");
				resetButtonAll(btnList);
			}
			break;
		case MODE_KAISETSU: // 解説
			ArrayList<ButtonObj> btnList0 = modeKaisetsuCtrl
					.correctBtnInfo();
			manageBtn(btnList0);
			// The extent passed to scrollCtrl is a fixed value plus ofsUnderY, so it grows with
			// how much of the design height the screen hides.
			MyUtil.scrollCtrl(touchData,
					3970f + ofsUnderY );
			// The controller takes the negated accumulated scroll as its drawing offset; drawMode
			// passes the same value.
			ret = modeKaisetsuCtrl.ctrl(-touchData[TOUCH_SCROLL_Y]);

			if (ret == 0) {
				gotoWeb("http://www.vendor.example/app/sp/");
				resetButtonAll(btnList0);
			}
			if (ret == 1) {
				gotoWeb("http://www.vendor.example/app/sp/story/");
				resetButtonAll(btnList0);
			}
			fadeinDone = modeKaisetsuCtrl.isFadeDone();
			break;
		case MODE_KIROKU: // 睡眠記録
			// Checked every frame because setBgType can change the background from outside this
			// method.
			if (bgType == 0) {
				setStarsVisible(true);
			} else {
				setStarsVisible(false);
			}
			ArrayList<ButtonObj> btnList1 = modeSuiminkirokuCtrl.correctBtnInfo();
			manageBtn(btnList1);
			ret = modeSuiminkirokuCtrl.ctrl(getContext());
			fadeinDone = modeSuiminkirokuCtrl.isFadeDone();
			// The record controller may request any mode directly; a negative value means stay.
			if (ret >= 0) {
				nextMode = ret;
			}
			break;
		case MODE_DATA: // 睡眠データ
			ArrayList<ButtonObj> btnList2 = modeSuimindataCtrl
					.correctBtnInfo();
			manageBtn(btnList2);
			modeSuimindataCtrl.ctrl(getContext());
			break;
		case MODE_COLLECTION: // コレクション
			ArrayList<ButtonObj> btnList3 = modeCollectionCtrl
					.correctBtnInfo();
			manageBtn(btnList3);
			// When the controller requests it, scroll and fling are zeroed together so a leftover
			// fling does not move the page again.
			if (modeCollectionCtrl.getScrollResetReq() == true) {
				touchData[TOUCH_SCROLL_Y] = 0;
				touchData[TOUCH_FLING_Y] = 0;
			}
			MyUtil.scrollCtrl(touchData,
					2430f + ofsUnderY);
			modeCollectionCtrl.ctrl(getContext());
			break;
		case MODE_SETTING: // 設定
			ArrayList<ButtonObj> btnList4 = modeSettingCtrl.correctBtnInfo();
			manageBtn(btnList4);
			if (modeSettingCtrl.getScrollResetReq() == true) {
				touchData[TOUCH_SCROLL_Y] = 0;
				touchData[TOUCH_FLING_Y] = 0;
			}
			// While any setting button is held, scrolling is frozen at the last free position held
			// in scrollBackY.
			boolean anyBtnWorking = isBindAnyBtn(btnList4);
			if (anyBtnWorking == false) {
				MyUtil.scrollCtrl(touchData,
						679f + ofsUnderY );
				scrollBackY = touchData[TOUCH_SCROLL_Y];
			} else {
				touchData[TOUCH_SCROLL_Y] = scrollBackY;
			}
			modeSettingCtrl.ctrl(-touchData[TOUCH_SCROLL_Y]);
			break;
		}
		// Down and up points are used once per pass, whether or not a button took them.
		resetTouchScreenEdge();
		return nextMode;
	}

	/**
	 * 背景種別(夜_0 or 明方_1)の変更要求
	 * @param _type 背景種別
	 */
	public static void setBgType(int _type) {
		// Only records the request; drawBaseBg repaints on the next frame.
		bgType = _type;
		bgDrawReqF = true;
	}

	/**
	 * Repaints the background buffer once per setBgType request and shows or hides the stars to
	 * match.
	 */
	private void drawBaseBg(Canvas canvas) {
		if (bgDrawReqF) {
			bgDrawReqF = false;
			if (bgType == 0) {
				this.setStarsVisible(true);
				Canvas cvL = new Canvas(iv_bgLarge_img);
				cvL.drawBitmap(imgBg, 0, 0, null);
			} else {
				this.setStarsVisible(false);
				Canvas cvL = new Canvas(iv_bgLarge_img);
				// Drawn shifted up by ofsUnderY, so on a screen shorter than the design the top is
				// cut off and the lower part fills the view.
				float _offset_y = -ofsUnderY;
				cvL.drawBitmap(imgBg_morning, 0, _offset_y, null);
			}
		}
	}

	/**
	 * Frame counter whose parity chooses the back buffer.
	 */
	private int drawCnt;

	public void drawMode(Canvas canvas) {

		drawBaseBg(canvas);

		Canvas cvMain;
		Canvas cvBtn;
		// Even frames draw into A and show B; odd frames do the reverse. The ImageView therefore
		// shows what was drawn on the previous frame, never the buffer being drawn now.
		if ((++drawCnt) % 2 == 0) {
			cvMain = new Canvas(iv_main_imgA);
			iv_main.setImageBitmap(iv_main_imgB);
			cvBtn = new Canvas(iv_btn_imgA);
			iv_btn.setImageBitmap(iv_btn_imgB);
		} else {
			cvMain = new Canvas(iv_main_imgB);
			iv_main.setImageBitmap(iv_main_imgA);
			cvBtn = new Canvas(iv_btn_imgB);
			iv_btn.setImageBitmap(iv_btn_imgA);
		}
		// The back buffers still hold the frame from two passes ago, so they are cleared before
		// drawing.
		MyUtil.clearCanvas(cvMain);
		MyUtil.clearCanvas(cvBtn);

		Canvas cvNeko = new Canvas(iv_neko_img);
		Paint paint = new Paint();

		//モード別描画処理
		switch (mode) {
		case MODE_TITLE:
			modeTitleCtrl.draw(cvMain, iv_fade_b);
			break;
		case MODE_KAISETSU:
			modeKaisetsuCtrl.draw(cvMain, -touchData[TOUCH_SCROLL_Y]);
			break;
		case MODE_KIROKU:
			// The speech bubble buffer is single-buffered and cleared each frame before the
			// controller draws into it.
			Canvas cvFukidashi = new Canvas(iv_fukidashi_img);
			MyUtil.clearCanvas(cvFukidashi);
			modeSuiminkirokuCtrl.draw(cvMain, cvFukidashi, cvBtn);
			break;
		case MODE_DATA:
			modeSuimindataCtrl.draw(cvMain, cvBtn);
			break;
		case MODE_COLLECTION:
			Canvas cvFukidashi2 = new Canvas(iv_fukidashi_img);
			MyUtil.clearCanvas(cvFukidashi2);
			modeCollectionCtrl.draw(cvNeko, cvMain, cvBtn, cvFukidashi2, -touchData[TOUCH_SCROLL_Y]);
			break;
		case MODE_SETTING:
			modeSettingCtrl.draw(cvMain, -touchData[TOUCH_SCROLL_Y]);
			break;
		}

		// Clears the tab buffer with CLEAR mode, so transparent areas stay transparent, then
		// redraws the tabs.
		if (tabbar != null) {
			iv_tab.setVisibility(View.VISIBLE);
			Canvas cvTab = new Canvas(iv_tab_img);
			cvTab.drawColor(0, PorterDuff.Mode.CLEAR);
			tabbar.draw(cvTab);
		}

	}

	/**
	 * Must run while mode still holds the old mode. It disposes of the old controller, zeroes
	 * scroll and fling so the new mode starts unscrolled, creates the new controller, resets the
	 * tabs and returns to the night background.
	 */
	public void changeMode(int nextMode) {

		if (nextMode != mode) {

			touchData[TOUCH_SCROLL_X] = 0;
			touchData[TOUCH_SCROLL_Y] = 0;
			touchData[TOUCH_FLING_X] = 0;
			touchData[TOUCH_FLING_Y] = 0;

			switch (mode) {
				case MODE_TITLE:
					modeTitleCtrl.pergeAll();
					modeTitleCtrl = null;
					// Clears both main buffers so title artwork does not show in the next mode's
					// first frames.
					clearWBuf();
					break;
				case MODE_KAISETSU:
					modeKaisetsuCtrl.pergeAll();
					modeKaisetsuCtrl = null;
					break;
				case MODE_KIROKU:
					modeSuiminkirokuCtrl.pergeAll();
					modeSuiminkirokuCtrl = null;
					break;
				case MODE_DATA:
					modeSuimindataCtrl.pergeAll();
					modeSuimindataCtrl = null;
					setStarsVisible(true);
					break;
				case MODE_COLLECTION:
					modeCollectionCtrl.pergeAll();
					modeCollectionCtrl = null;
					break;
				case MODE_SETTING:
					modeSettingCtrl.pergeAll();
					modeSettingCtrl = null;
					break;
			}
			// Stars are allowed again for every new mode; data mode hides them in initModeSub.
			visibleStarF = true;
			//次のモード初期化
			initModeSub(nextMode);
			if (tabbar != null) {
				tabbar.reset();
			}
			MyUtil.deleteSDFile(con);
			setBgType(0);

		}
	}

	/**
	 * Creates the controller for the given mode and resets every layer to opaque, untranslated and
	 * hidden. It then shows only the layers that mode uses and opens the tab bar with that mode's
	 * tab active; the title closes the tab bar instead.
	 */
	private void initModeSub(int _nextMode) {
		switch(_nextMode) {
		case MODE_TITLE:
			modeTitleCtrl = new CtrlTitle(getContext(), dispRatio, ofsUnderY);
			this.resetImageViewAll();
			iv_main.setVisibility(View.VISIBLE);
			iv_fade_b.setVisibility(View.VISIBLE);
			MyUtil.setFadeIv(iv_fade_b, 0);
			this.closeTabbar();
			// Passes true when the count of new items left is above zero.
			MyUtil.sendServerF2(saveData.getNewItemLeft()<=0 ? false:true);
			break;
		case MODE_KAISETSU:
			modeKaisetsuCtrl = new CtrlKaisetsu(getContext(), dispRatio, ofsUnderY);
			this.resetImageViewAll();
			iv_main.setVisibility(View.VISIBLE);
			iv_tab.setVisibility(View.VISIBLE);
			openTabbar();
			if (tabbar != null) {
				tabbar.setActiveBtn(TAB_KAISETSU);
			}
			break;
		case MODE_KIROKU:
			// The record controller gets the layer views, both double-buffer pairs, the cat
			// buffer, the vibrator and the activity, so it can draw and fade them itself.
			modeSuiminkirokuCtrl = new CtrlSuiminkiroku(getContext(), fadeinDone,
					dispRatio, ofsUnderY, saveData);
			modeSuiminkirokuCtrl.setIv(iv_neko, iv_main, iv_fukidashi, iv_tab,
					iv_fade_b, iv_btn);
			modeSuiminkirokuCtrl.setWBuf(iv_main_imgA, iv_main_imgB, iv_btn_imgA,
					iv_btn_imgB);
			modeSuiminkirokuCtrl.nekoInit(iv_neko_img );
			modeSuiminkirokuCtrl.setVib(this.myVib);
			modeSuiminkirokuCtrl.setParentActivity(parentActivity);
			this.resetImageViewAll();
			iv_btn.setVisibility(View.VISIBLE);
			iv_main.setVisibility(View.VISIBLE);
			MyUtil.setFadeIv(iv_main, 0);
			iv_neko.setVisibility(View.VISIBLE);
			iv_fukidashi.setVisibility(View.VISIBLE);
			MyUtil.setFadeIv(iv_fukidashi, 0);
			iv_tab.setVisibility(View.VISIBLE);
			iv_fade_b.setVisibility(View.VISIBLE);
			if (this.fadeinDone == true) {
					MyUtil.setFadeIv(iv_fade_b, 0);				
			}
			openTabbar();
			if (tabbar != null) {
				tabbar.setActiveBtn(TAB_RECORDING);
			}
			break;
		case MODE_DATA:
			modeSuimindataCtrl = new CtrlSuimindata(getContext(), dispRatio, ofsUnderY,
					this.saveData, this.parentActivity);
			modeSuimindataCtrl.setIv(iv_main, iv_btn);
			// The data screen receives the night background image.
			modeSuimindataCtrl.setBg(imgBg);
			this.resetImageViewAll();
			iv_main.setVisibility(View.VISIBLE);
			iv_btn.setVisibility(View.VISIBLE);
			iv_tab.setVisibility(View.VISIBLE);
			setStarsVisible(false);
			openTabbar();
			if (tabbar != null) {
				tabbar.setActiveBtn(TAB_DATA);
			}
			break;
		case MODE_COLLECTION:
			modeCollectionCtrl = new CtrlCollection(getContext(), dispRatio,
					ofsUnderY, this.saveData, this.parentActivity);
			modeCollectionCtrl.setIv(iv_neko, iv_main, iv_btn, iv_fukidashi, iv_fade_a);
			modeCollectionCtrl.nekoInit(iv_neko_img);
			this.resetImageViewAll();
			iv_neko.setVisibility(View.VISIBLE);
			iv_main.setVisibility(View.VISIBLE);
			MyUtil.setFadeIv(iv_main, 0);
			iv_fukidashi.setVisibility(View.VISIBLE);
			// The bubble layer is moved to FUKIDASHI_POS_Y because its buffer is only
			// FUKIDASHI_SIZE_Y tall.
			float _offset_y = FUKIDASHI_POS_Y;
			MyUtil.setTransIv(iv_fukidashi, dispRatio, 0f, _offset_y);
			iv_tab.setVisibility(View.VISIBLE);
			iv_btn.setVisibility(View.VISIBLE);
			iv_fade_a.setVisibility(View.VISIBLE);
			MyUtil.setFadeIv(iv_fade_a, 0);
			openTabbar();
			if (tabbar != null) {
				tabbar.setActiveBtn(TAB_COLLECTION);
			}
			break;

		case MODE_SETTING:
			modeSettingCtrl = new CtrlSetting(getContext(), dispRatio, ofsUnderY,
					this.saveData, this.parentActivity
					);
			modeSettingCtrl.setIv(iv_main);
			this.resetImageViewAll();
			iv_main.setVisibility(View.VISIBLE);
			iv_tab.setVisibility(View.VISIBLE);
			openTabbar();
			if (tabbar != null) {
				tabbar.setActiveBtn(TAB_SETTING);
			}
			break;
		}
	}

	/**
	 * Creates the tab bar only if none exists. The last argument is true only when the explanation
	 * has not yet been seen, and the flag is saved as done right after, so later tab bars receive
	 * false.
	 */
	private void openTabbar() {
		if (tabbar == null) {
			tabbar = new TabbarCtrl(getContext(), iv_tab, dispRatio, ofsUnderY,
					(saveData.checkKaisetsuDone()==false) );
			this.saveData.setKaisetsuDone();		
		}
	}
	/**
	 * Disposes of the tab bar and hides its layer; openTabbar will build a new one.
	 */
	private void closeTabbar() {
		if (tabbar != null) {
			tabbar.pergeAll();
		}
		tabbar = null;
		iv_tab.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears only the main double buffers; the button buffers are cleared each frame by drawMode.
	 */
	private void clearWBuf() {
		Canvas canvas0 = new Canvas(iv_main_imgA);
		MyUtil.clearCanvas(canvas0);
		Canvas canvas1 = new Canvas(iv_main_imgB);
		MyUtil.clearCanvas(canvas1);
	}

	/**
	 * Looks up the layer views in the activity layout, hides the optional ones and sets their base
	 * scale; init calls it before creating the buffers.
	 */
	private void getImageViewGroup(SensorLoggerActivity _parent) {

		iv_neko = (ImageView) _parent.findViewById(R.id.iv_neko);
		iv_star = (ImageView) _parent.findViewById(R.id.iv_stars);
		iv_main = (ImageView) _parent.findViewById(R.id.iv_core_main);
		iv_sub = (ImageView) _parent.findViewById(R.id.iv_core_sub);
		iv_fukidashi = (ImageView)_parent.findViewById(R.id.iv_fukidashi);
		iv_btn = (ImageView) _parent.findViewById(R.id.iv_btn);
		iv_tab = (ImageView) _parent.findViewById(R.id.iv_tabbar);
		iv_fade_a = (ImageView) _parent.findViewById(R.id.iv_fade_a);
		iv_fade_b = (ImageView) _parent.findViewById(R.id.iv_fade_b);
		iv_itemGet = (ImageView) _parent.findViewById(R.id.iv_itemGet);
		iv_bgLarge = (ImageView) _parent.findViewById(R.id.iv_bg);

		iv_sub.setVisibility(View.INVISIBLE);
		iv_tab.setVisibility(View.INVISIBLE);
		iv_btn.setVisibility(View.INVISIBLE);
		iv_fukidashi.setVisibility(View.INVISIBLE);
		MyUtil.setFadeIv(iv_fade_a, 0);
		iv_fade_a.setVisibility(View.INVISIBLE);
		MyUtil.setFadeIv(iv_fade_b, 0);

		// dispRatio is already computed when init calls this, so each layer is scaled back to
		// screen size.
		MyUtil.setScaleIv(iv_neko, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_star, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_main, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_sub, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_fukidashi, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_btn, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_tab, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_fade_a, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_fade_b, dispRatio, 1f, 1f);
		MyUtil.setScaleIv(iv_itemGet, dispRatio, 1f, 1f);

		MyUtil.setTransIv(iv_tab, dispRatio, 0f, 0f);
		MyUtil.setTransIv(iv_itemGet, dispRatio, 0f, 0f);
	}

	public void setParentActivity(SensorLoggerActivity parent) {
		this.parentActivity = parent;
	}

	public void setTv(TextView tv) {
			this.tvShare = tv;
	}

	public void setVib(Vibrator vib) {
		this.myVib = vib;
	}

	private NSDate startDate;
	private NSDate stopDate;

	/**
	 * The start time is forwarded only while the record controller is live.
	 */
	public void setStartDate(NSDate _start) {
		this.startDate = _start;
		if (this.modeSuiminkirokuCtrl != null) {
			modeSuiminkirokuCtrl.setSuiminStartTime(startDate.currentTimeMillis,
					startDate.hour, startDate.min);
		}
	}

	/**
	 * The record is always saved; the new graph id is forwarded only in record mode.
	 */
	public void addGraphData(AccelRecorder _currentRecord) {
		int nowId = this.saveData.addGraphData(_currentRecord);
		if (this.modeSuiminkirokuCtrl != null) {
			modeSuiminkirokuCtrl.setNowGraphId(nowId);
		}
	}

	/**
	 * Places the share text view at fixed design coordinates, lifting Y by ofsUnderY so it stays
	 * aligned with content drawn for the shorter view.
	 */
	private void setTvSize() {
		this.tvShare.setTranslationX(TEXTVIEW_POS_X);
		this.tvShare.setTranslationY( TEXTVIEW_POS_Y - ofsUnderY );
		this.tvShare.setWidth(TEXTVIEW_WIDTH);
		this.tvShare.setHeight(TEXTVIEW_HEIGHT);

	}

	/**
	 * Every layer except the tab bar is hidden; the tab bar only gets its alpha reset, and each
	 * mode decides its visibility.
	 */
	private void resetImageViewAll() {
		resetImageView(iv_main);
		resetImageView(iv_sub);
		resetImageView(iv_neko);
		resetImageView(iv_fukidashi);
		resetImageView(iv_btn);
		resetImageView(iv_fade_a);
		resetImageView(iv_fade_b);
		// Full alpha for the tab bar.
		MyUtil.setFadeIv(iv_tab, 255);
	}

	private void resetImageView(ImageView iv) {
		MyUtil.setFadeIv(iv, 255);
		MyUtil.setTransIv(iv, dispRatio, 0f, 0f);
		iv.setVisibility(View.INVISIBLE);
		MyUtil.setScaleIv(iv, dispRatio, 1f, 1f);

	}

	/**
	 * Starts in the OUT phase with timer 0, so the first step drops straight to OFF: the timer
	 * becomes -1 and the wait is set to 50 plus 0 to 74 frames before the first twinkle.
	 */
	private void initStars() {
		for (int i = 0; i < 2; i++) {
			twinkleStat[i] = TWINKLE_STAT_OUT;
			twinkleAlpha[i] = 0;
			twinkleTmr[i] = 0;
		}
	}

	/**
	 * Showing needs all three conditions: the request, a mode other than data, and visibleStarF.
	 */
	private void setStarsVisible(boolean f) {
		if (f == true && this.mode != MODE_DATA && visibleStarF) {
			iv_star.setVisibility(View.VISIBLE);
		} else {
			iv_star.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The twinkle cycle runs OFF → IN → ON → OUT → OFF, one step per ctrlMode call.
	 */
	final static int TWINKLE_STAT_OFF = 0;
	final static int TWINKLE_STAT_IN = 1;
	final static int TWINKLE_STAT_ON = 2;
	final static int TWINKLE_STAT_OUT = 3;

	/**
	 * Advances the star layer's alpha cycle by one frame. Only slot 0 is stepped, and only its
	 * alpha is applied to the star view.
	 */
	private void twinkleStars() {

		Random rnd = new Random();
		for (int i = 0; i < 1; i++) {
			switch (twinkleStat[i]) {
			case TWINKLE_STAT_OFF: {
				// 次のきらめきを待つ
				twinkleTmr[i]--;
				if (twinkleTmr[i] <= 0) {
					twinkleStat[i] = TWINKLE_STAT_IN;
					// Fade-in lasts 50 to 99 frames, with a step of 255 divided by the frame count
					// so alpha reaches 255 at the end; for example, 85 frames gives 3 per frame.
					twinkleTmr[i] = rnd.nextInt(50) + 50;
					twinkleAlpha[i] = 0;
					twinkleVal[i] = 255f / twinkleTmr[i];
					// Half the time the star layer moves to the second position (125, 100);
					// otherwise it moves to the origin.
					if (rnd.nextInt(10) < 5) {
						MyUtil.setTransIv(iv_star, dispRatio, 0f, 0f);
					} else {
						MyUtil.setTransIv(iv_star, dispRatio, 125f, 100f);
					}
				}
				break;
			}
			case TWINKLE_STAT_IN: {
				// フェードイン

				twinkleTmr[i]--;
				twinkleAlpha[i] += twinkleVal[i];
				// Clamped because float steps can overshoot 255.
				if (twinkleAlpha[i] >= 255) {
					twinkleAlpha[i] = 255;
				}
				if (twinkleTmr[i] <= 0) {
					twinkleStat[i] = TWINKLE_STAT_ON;
					// The full-brightness hold lasts 75 to 149 frames.
					twinkleTmr[i] = rnd.nextInt(75) + 75;
					twinkleAlpha[i] = 255;
				}
				break;
			}
			case TWINKLE_STAT_ON: {
				// しばらくON状態
				twinkleTmr[i]--;
				if (twinkleTmr[i] <= 0) {
					twinkleStat[i] = TWINKLE_STAT_OUT;
					// Fade-out takes 50 to 99 frames, with the step computed the same way as for
					// the fade-in.
					twinkleTmr[i] = rnd.nextInt(50) + 50;
					twinkleAlpha[i] = 255;
					twinkleVal[i] = 255f / twinkleTmr[i];
				}
				break;
			}
			case TWINKLE_STAT_OUT: {
				twinkleTmr[i]--;
				twinkleAlpha[i] -= twinkleVal[i];
				if (twinkleAlpha[i] < 0) {
					twinkleAlpha[i] = 0;
				}
				if (twinkleTmr[i] <= 0) {
					twinkleStat[i] = TWINKLE_STAT_OFF;
					// Slot 0 waits 50 to 124 frames; slot 1 would wait 125 to 199.
					twinkleTmr[i] = (i == 0 ? 2 : 5) * 25 + rnd.nextInt(75);
					twinkleAlpha[i] = 0;
				}
				break;
			}
			// Any unknown phase resets all slots to the starting state.
			default: {
				this.initStars();
			}
			}

		}

		// Truncates the float alpha to an int for the view.
		if (iv_star != null) {
			MyUtil.setFadeIv(iv_star, (int) twinkleAlpha[0]);
		}
	}

	/**
	 * Opens the address with ACTION_VIEW; it does nothing when no activity has been set.
	 */
	private void gotoWeb(String path) {
		if (this.parentActivity != null) {
			Uri uri = Uri.parse(path);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			this.parentActivity.startActivity(i);

		}
	}

	/**
	 * True if any button in the list is currently held; a null list counts as none held.
	 */
	private boolean isBindAnyBtn(ArrayList<ButtonObj> list) {

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ButtonObj btn = list.get(i);
				if (btn.isTouch == true) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Feeds the touch state to one button list and returns the index of the button hit on this
	 * pass, or -1. A held button takes all input: drum and panel buttons use up the drag and fling
	 * values, and a release over the button submits it (lock buttons only if checkLockSubmit
	 * agrees). With nothing held, a new touch-down is hit-tested and the first hit wins. Finally,
	 * every button's drum, key and switch animations step once.
	 */
	private int manageBtn(ArrayList<ButtonObj> list) {
		int ret = -1;

		int hitNum = -1;
		ButtonObj btn = null;
		boolean hitF = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				btn = list.get(i);
				if (btn.isTouch == true) {
					hitF = true;
					hitNum = i;
					// Setting i to the size ends the loop, leaving btn on the first held button.
					i = list.size();
				}
			}
			// 押下中扱いのボタンがあるとき
			if (hitF == true) {
				// 触れた位置がボタン上にあるとき
				if (btn.checkSlide(touchData[TOUCH_NOW_X], touchData[TOUCH_NOW_Y]) == true) {
					// ドラムスクロール
					if (btn.chkDrum()) {
						// The deltas are zeroed after use so the same drag is not applied again,
						// or also to page scrolling.
						btn.doScrollDrum(touchData[TOUCH_DIST_X], touchData[TOUCH_DIST_Y]);
						touchData[TOUCH_DIST_X] = 0;
						touchData[TOUCH_DIST_Y] = 0;
						btn.setFlingDrum(touchData[TOUCH_FLING_X], touchData[TOUCH_FLING_Y]);
						touchData[TOUCH_FLING_X] = 0;
						touchData[TOUCH_FLING_Y] = 0;
					}
					if (btn.chkPanel()) {
						btn.doScrollPanel(touchData[TOUCH_DIST_X], touchData[TOUCH_DIST_Y]);
						touchData[TOUCH_DIST_X] = 0;
						touchData[TOUCH_DIST_Y] = 0;
						btn.setFlingPanel(touchData[TOUCH_FLING_X], touchData[TOUCH_FLING_Y]);
						touchData[TOUCH_FLING_X] = 0;
						touchData[TOUCH_FLING_Y] = 0;
					}

					// スワイプ離し
					if (touchData[TOUCH_UP_X] >= 0 && touchData[TOUCH_UP_Y] >= 0) {
						if (btn.checkSlide(touchData[TOUCH_UP_X], touchData[TOUCH_UP_Y])) {
							// A lock button is submitted only when checkLockSubmit confirms it;
							// otherwise the release is ignored.
							if (btn.isLock == true) {
								if (btn.checkLockSubmit()) {
									btn.setSubmit(true);
									ret = hitNum;
								}
							} else {
								btn.setSubmit(true);
								ret = hitNum;
							}
						}
					}
				} else {
					// 触れた位置がボタン上にないとき
					ret = -1;
				}
			} else {
				//タッチダウン位置がある時
				if (touchData[TOUCH_DOWN_X] >= 0 && touchData[TOUCH_DOWN_Y] >= 0) {
					for (int i = 0; i < list.size(); i++) {
						ButtonObj btn2 = list.get(i);
						boolean hitF2 = btn2.checkTouch(touchData[TOUCH_DOWN_X],
								touchData[TOUCH_DOWN_Y]);
						if (hitF2 == true) {
							ret = i;
							i = list.size();
							// A lock button touched and released within the same pass is dropped
							// instead of submitted.
							if (btn2.isLock == true) {
								if (touchData[TOUCH_UP_X] >= 0 && touchData[TOUCH_UP_Y] >= 0) {
									btn2.isTouch = false;
								}
							} else {
								// For other buttons, a tap whose down and up points arrive in the
								// same pass submits if the release lies on the button. The index
								// is returned either way.
								if (touchData[TOUCH_UP_X] >= 0 && touchData[TOUCH_UP_Y] >= 0) {
									if (btn2.checkSlide(touchData[TOUCH_UP_X],
											touchData[TOUCH_UP_Y]) == true) {
										btn2.setSubmit(true);
									}
								}
							}
						}
					}
				}
			}
			// Runs even with no touch, so drum slips, key moves and switch moves keep animating.
			for (int i = 0; i < list.size(); i++) {
				btn = list.get(i);
				if (btn.chkDrum()) {
					btn.doSlipDrum();
				}
				if (btn.isLock) {
					btn.doMoveKey();
				}
				if (btn.isSw) {
					btn.doMoveSw();
				}
			}
			// A hit uses up the down and up points at once, so the mode's later handling does not
			// see the same tap.
			if (ret >= 0) {
				resetTouchScreenEdge();
			}
			return ret;
		} else {
			return -1;
		}
	}

	/**
	 * Clears the touch state of every button in the list, for example after a press has opened a
	 * browser page.
	 */
	private void resetButtonAll(ArrayList<ButtonObj> list) {
		for (int i = 0; i < list.size(); i++) {
			ButtonObj btn = list.get(i);
			btn.resetTouch();
		}
	}

	/**
	 * タッチ開始点・終点をリセット
	 */
	public void resetTouchScreenEdge() {
		// -1 is the "no point" value tested by manageBtn.
		touchData[TOUCH_UP_X] = -1;
		touchData[TOUCH_UP_Y] = -1;
		touchData[TOUCH_DOWN_X] = -1;
		touchData[TOUCH_DOWN_Y] = -1;
	}

	/**
	 * These setters only store values; the next onDraw pass reads and consumes them.
	 */
	public void setFlingValue(float flingX, float flingY) {
		touchData[TOUCH_FLING_X] = flingX;
		touchData[TOUCH_FLING_Y] = flingY;
	}
	/**
	 * Adds to the running scroll total and keeps the last step separately for drum and panel
	 * buttons, which zero it after use.
	 */
	public void addScrollValue(float distanceX , float distanceY) {
		touchData[TOUCH_SCROLL_X] += distanceX;
		touchData[TOUCH_SCROLL_Y] += distanceY;
		touchData[TOUCH_DIST_X] = distanceX;
		touchData[TOUCH_DIST_Y] = distanceY;
	}
	/**
	 * A touch-down also becomes the current position, so checkSlide has a valid point before any
	 * move arrives.
	 */
	public void setTouchDownValue(float x, float y) {
		touchData[TOUCH_DOWN_X] = x;
		touchData[TOUCH_DOWN_Y] = y;
		touchData[TOUCH_NOW_X] = x;
		touchData[TOUCH_NOW_Y] = y;
	}
	public void setTouchValue(float x, float y) {
		touchData[TOUCH_NOW_X] = x;
		touchData[TOUCH_NOW_Y] = y;
	}
	public void setTouchUpValue(float x, float y) {
		touchData[TOUCH_UP_X] = x;
		touchData[TOUCH_UP_Y] = y;
	}
	private int fpsCnt;
	private int fpsNow;
	private long tmrBase;
	private long tmrNow;
	private int debtmr;

	/**
	 * Counts frames in one-second windows and stores the count in fpsNow when each window closes.
	 */
	private void countFps() {
		tmrNow = System.currentTimeMillis();
		// The frame that closes a window resets the count instead of adding to it.
		if (tmrNow - tmrBase >= 1000) {
			tmrBase = tmrNow;
			fpsNow = fpsCnt;
			fpsCnt = 0;
		} else {
			fpsCnt++;
		}
	}

}
