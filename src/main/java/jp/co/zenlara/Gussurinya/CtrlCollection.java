/*
 * Runs one screen of an Android app as a state machine that is stepped once per frame. The screen
 * shows a dressed-up character with a speech balloon, a scrollable collection of item thumbnails,
 * and a share flow that posts a snapshot of the character to Twitter or Facebook, or sends it by
 * email. The constructor loads asset bitmaps and builds the buttons. setIv and nekoInit attach the
 * views and the character canvas. Each frame, ctrl advances cMode through nextMode, nextModeBtn
 * and the fade counter fadeCnt, then draw renders whatever the current mode shows. pergeAll
 * releases the bitmaps and the character at the end.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;

//-----------------------------------------------------------------------------
//	coleクラス
//-----------------------------------------------------------------------------
public class CtrlCollection implements DefValue, DefAvatar{
	//-----------------------------------------------------------------------------
	//	定義
	//-----------------------------------------------------------------------------
	//アバター
	
	static final int CMODE_NEKO			= 0;		//猫表示
	static final int CMODE_NEKO_OUT		= 1;		//猫フェードアウト
	static final int CMODE_NEKO_OUT_KIGAE	= 2;		//着せ替えへ移動
	static final int CMODE_NEKO_OUT_COLLE	= 3;		//コレクションへ移動

	//コレクション
	static final int CMODE_COLLE			= 10;		//コレクション表示
	static final int CMODE_COLLE_OUT		= 11;		//コレクションアウト
	static final int CMODE_COLLE_OUT2		= 12;		//コレクションアウト２

	//着せ替え
	static final int CMODE_KIGAE			= 60;		//着せ替え表示
	static final int CMODE_KIGAE_FO		= 61;

	//SNSシェア 表示
	static final int CMODE_SHARE			= 20;		//SNSシェア表示
	static final int CMODE_SHARE_OUT		= 21;		//SNSシェアアウト１
	static final int CMODE_SHARE_OUT2		= 22;		//SNSシェアアウト２

	//SNSシェア Twitter
	static final int CMODE_SHARETW		= 30;		//Twitterシェア
	static final int CMODE_SHARETW_OUT	= 32;		//Twitterシェアアウト１
	static final int CMODE_SHARETW_TERM	= 33;		//Twitterシェア送信処理
	static final int CMODE_SHARETW_TERM_WAIT = 34;	//Twitterシェア送信処理中
	static final int CMODE_SHARETW_RESULT	= 35;		//Twitterシェア結果表示中
	static final int CMODE_SHARETW_INPUT_PRE = 36;	//Twitterシェア大コメント入力前処理
	/**
	 * This value is out of numeric order with its group. The switches match only by value, so the
	 * order does not matter, but every mode value must stay distinct.
	 */
	static final int CMODE_SHARETW_INPUT	= 31;		//Twitterシェア入力中
	static final int CMODE_SHARETW_INPUT_OUT = 37;	//Twitterシェア入力後処理

	//SNSシェア Email
	static final int CMODE_SHAREEM		= 50;		//SNSシェアEmail表示
	static final int CMODE_SHAREEM_WAIT	= 51;		//SNSシェアEmailダイアログ待ち

	//SNSシェア Facebook
	static final int CMODE_SHAREFB			= 140;		//SNSシェアfb表示

	static final int CMODE_SHAREFB_OUT		= 142;		//SNSシェアfbアウト１
	static final int CMODE_SHAREFB_TERM	= 143;		//SNSシェアfb送信処理
	static final int CMODE_SHAREFB_TERM_WAIT = 144;	//SNSシェアfb送信処理中
	static final int CMODE_SHAREFB_RESULT	= 145;		//SNSシェアfb結果表示中
	static final int CMODE_SHAREFB_INPUT_PRE = 151;	//SNSシェアfb大コメント入力前処理
	static final int CMODE_SHAREFB_INPUT	= 141;		//SNSシェアfb入力中
	static final int CMODE_SHAREFB_INPUT_OUT = 152;	//SNSシェアfb入力後処理
	static final int CMODE_SHAREFB_LOGIN	= 146;		//SNSシェアfbログイン中
	static final int CMODE_SHAREFB_LOGIN_OUT	= 149;	//SNSシェアfbログインOut
	static final int CMODE_SHAREFB_LOGIN_WAIT	= 147;	//SNSシェアfbログイン受付中
	static final int CMODE_SHAREFB_LOGIN_WAIT2	= 148;	//SNSシェアfbログイン結果待ち
	static final int CMODE_SHAREFB_RESULT_OUT	= 150;	//SNSシェアfb結果アウト
	
		

	//ボタンID
	static final int BTN_ID_CHANGE        = 0;
	/**
	 * Each button ID indexes fnTbl_btn, posTbl_btn, btnAreaType, imgTbl_btn and btnObj, and
	 * BTN_ID_NUM sizes those arrays. A new button needs an entry in every one of them at the same
	 * index.
	 */
	static final int BTN_ID_SHARE         = 1;
	static final int BTN_ID_COLLECT       = 2;
	static final int BTN_ID_CANCEL        = 3;
	static final int BTN_ID_CODE          = 4;
	static final int BTN_ID_TW            = 5;
	static final int BTN_ID_EM            = 6;
	static final int BTN_ID_FB            = 7;

	static final int BTN_ID_CODE_CANCEL   = 8;
	static final int BTN_ID_CODE_FB       = 9;
	static final int BTN_ID_CODE_TW       = 10;
	static final int BTN_ID_TEXTAREA      = 11;
	static final int BTN_ID_INPUT_CANCEL  = 12;
	static final int BTN_ID_INPUT_SUBMIT  = 13;
	static final int BTN_ID_FB_LOGIN_CANCEL = 14;
	static final int BTN_ID_FB_LOGIN_OK   = 15;
	static final int BTN_ID_NUM           = 16;

	/**
	 * These are balloon animation states for setFukiStat and ctrl_fukidashi. Only ZOOMIN, ZOOMOUT
	 * and STAY animate; FADEIN only resets the counter, and HIDE sets the balloon view fully
	 * transparent.
	 */
	static final int FUKI_STAT_ZOOMIN		= 0;
	static final int FUKI_STAT_ZOOMOUT	= 1;
	static final int FUKI_STAT_STAY		= 2;
	static final int FUKI_STAT_FADEOUT	= 3;
	static final int FUKI_STAT_FADEIN		= 4;
	static final int FUKI_STAT_HIDE		= 5;


	//定数
	static final int OBJ_4_1_4_TEXT			= 0;
	static final int OBJ_INPUT_TITLE_FB		= 1;
	static final int OBJ_INPUT_TITLE_TW		= 2;
	static final int OBJ_4_3_BG_HEADER		= 3;


	static final int OBJ_NUM			= 4;

	/**
	 * Asset paths are loaded into imgTbl in this order, so the order must match the OBJ indices.
	 */
	static final String[] fnTbl = {
		"gui/4-1-4_text@2x.png",			// 0
		"gui/4-1-3_title_fb@2x.png",		// 1
		"gui/4-1-3_title_tw@2x.png",		// 2
		"gui/4-3_bg_header@2x.png",		// 3
	};

	/**
	 * Holds x,y pairs read as posTbl[id*2] and posTbl[id*2+1]. For example, OBJ_INPUT_TITLE_TW (2)
	 * reads posTbl[4] and posTbl[5], which gives (172, 62).
	 */
	static final float[] posTbl = {
		50f, 226f,		// OBJ_4_1_4_TEXT
		172f, 62f	,	// OBJ_INPUT_TITLE_FB
		172f, 62f	,	// OBJ_INPUT_TITLE_TW
		0f, 48f,		// OBJ_4_3_BG_HEADER
	};



	//-----------------------------------------------------------------------------
	//	定義
	//-----------------------------------------------------------------------------
	//コレクション
	static final String[] fnTbl_other = {
		"gui/5-2_tg@2x.png",                 // 0
		"gui/5-2_list_makura@2x.png",        //
		"gui/5-2_list_cap@2x.png",           //
		"gui/5-2_list_paja@2x.png",          //
		"gui/5-2_list_futo@2x.png",          //
		"gui/5-2_list_goods@2x.png",         //
		"gui/5-2_list_goods2@2x.png",        //
		"gui/1-1_bg_landscape@2x.png",      //
		"gui/5-2_footer_word.png",        //
	};

	/**
	 * Holds x,y pairs for the collection background pieces. draw_colle adds scrollY to each y, so
	 * entry 3 at (44, 1118) with scrollY -500 is drawn at y 618.
	 */
	static final float[] posTbl_other = {
		55f,45f,		// 00
		363f,222f,	// 01
		44f,222f,	// 02
		44f,1118f,	// 03
		363f,1118f,	// 04
		44f,2013f,	// 05
		363f,2013f,	// 06
		  0f,3000f,	// 07
		  0f,3178f,	// 08
	};


	/**
	 * Button images indexed by button ID, in the same order as posTbl_btn and btnAreaType.
	 */
	static final String[] fnTbl_btn = {
		"gui/5-1-1_btn_change@2x.png",		// 00
		"gui/5-1-1_btn_share@2x.png",		// 01
		"gui/5-1-1_btn_collect@2x.png",	// 02
		"gui/5-1-2_btn_cancel@2x.png",	// 03

		"gui/5-2_btn_code@2x.png",		// 04
		"gui/5-1-2_btn_tw@2x.png",		// 05
		"gui/5-1-2_btn_em@2x.png",		// 06
		"gui/5-1-2_btn_fb@2x.png",		// 07
		"gui/5-1-3_btn_code_cancel@2x.png",		// 08
		"gui/5-1-3_btn_code_fb@2x.png",			// 09
		"gui/5-1-3_btn_code_tw@2x.png",			// 10
		"gui/5-1-3_txtarea@2x.png",			// 11
		"gui/4-1-3_btn_cancel@2x.png",				// 12
		"gui/4-1-3_btn_finish@2x.png",				// 13
		"gui/4-1-4_btn_cancel@2x.png",				// 14
		"gui/4-1-4_btn_ok@2x.png",					// 15

	};

	/**
	 * Button x,y pairs in design coordinates. The constructor subtracts ofsUnderY from the y of
	 * buttons whose area type is 2.
	 */
	static final float[] posTbl_btn = {
		520f,770f,			/*00*/
		25f,785f,			/*01*/
		25f,935f,			/*02*/
		25f,960f,			/*03*/

		30f,940f,			/*04*/
		90f,775f,			/*05*/
		495f,785f,			/*06*/
		275f,775f,			/*07*/
		25f,960f,			/*08*/
		345f,960f,			/*09*/
		345f,960f,			/*10*/
		40f,745f,			/*11*/
		14f,62f,			/*12*/
		564f,62f,			/*13*/
		38f,936f,		/*14*/
		360f,936f,		/*15*/

	};

	/**
	 * Chooses the vertical correction per button. Type 2 raises the button by ofsUnderY, while
	 * types 0 and 1 leave it unshifted. Button 12 stays at (14, 62), but button 15 with ofsUnderY
	 * 100 ends up at (360, 836).
	 */
	static final int[] btnAreaType = {		// 0:上　1:下　2:スクロール
		2,									// 00
		2,									// 01
		2,									// 02
		2,									// 03
		2,									// 04
		2,									// 05
		2,									// 06
		2,									// 07
		2,									// 08
		2,									// 09
		2,									// 10
		2,									// 11
		0,									// 12
		0,									// 13
		2,									// 14
		2,									// 15
	};

	/**
	 * The balloon image is drawn at the origin of the balloon canvas, and the comment image at
	 * COMMENT_POS offsets on the same canvas.
	 */
	static final String fnFukidashi	= "avatar/fukidashi@2x.png";
	static final String fnComment	= "gui/5-1-1_coment@2x.png";
	static final String fnBgShare	= "gui/5-1-2_bg_share@2x.png";
	static final String fnBgInput	= "gui/4-1-3_textarea@2x.png";

	/**
	 * draw_bgShare subtracts ofsUnderY from the Y value, as with the type 2 buttons, so the share
	 * panel lines up with its buttons.
	 */
	static final int	BG_SHARE_POS_X = 40;
	static final int	BG_SHARE_POS_Y = 740;

	/**
	 * The input background is drawn without any ofsUnderY correction. BG_INPUT_LEN_Y is the
	 * baseline of the remaining-characters counter in drawShareInput.
	 */
	static final int	BG_INPUT_POS_X = 36;
	static final int	BG_INPUT_POS_Y = 160;
	static final int	BG_INPUT_LEN_Y = 995;

	/**
	 * The comment image is offset from the balloon canvas origin, and the negative Y starts it 40
	 * pixels above the top.
	 */
	static final int	COMMENT_POS_X	= 0;
	static final int	COMMENT_POS_Y	= -40;



	//-----------------------------------------------------------------------------
	//	メンバー変数
	//-----------------------------------------------------------------------------
	private Bitmap[] imgTbl			= new Bitmap[OBJ_NUM];
	/**
	 * One bitmap per collection background piece, loaded in the constructor and drawn in table
	 * order by draw_colle, so later pieces paint over earlier ones.
	 */
	private Bitmap[] imgTbl_other	= new Bitmap[fnTbl_other.length];
	/**
	 * Thumbnail arrays are sized by the thumbnail name tables. A slot stays null when the item is
	 * owned but its thumbnail name is null, and draw_colle skips null slots.
	 */
	private Bitmap[] imgThumb_cap	= new Bitmap[thumbFn_cap.length];
	private Bitmap[] imgThumb_maku	= new Bitmap[thumbFn_maku.length];
	private Bitmap[] imgThumb_paja	= new Bitmap[thumbFn_paja.length];
	private Bitmap[] imgThumb_siki	= new Bitmap[thumbFn_siki.length];
	private Bitmap[] imgThumb_makugoods	= new Bitmap[thumbFn_makugoods.length];
	private Bitmap[] imgThumb_goods	= new Bitmap[thumbFn_goods.length];

	/**
	 * The balloon and comment bitmaps are both drawn by draw_fukidashi onto the balloon canvas.
	 */
	private Bitmap imgFukidashi;
	private Bitmap imgComment;
	/**
	 * Frame index into the current balloon animation table. It counts down to 0 for the zoom
	 * states and counts up, wrapping, for STAY.
	 */
	private int fukiCnt = 0;
	/**
	 * Starts at the int default 0, which is FUKI_STAT_ZOOMIN. The first ctrl_fukidashi call
	 * therefore clamps fukiCnt to 0, applies fukiAnimeTbl_zoomin[0] and switches to STAY.
	 */
	private int fukiStat;

	/**
	 * Character renderer, rebuilt from the SaveData coordinate fields in the constructor and again
	 * in CMODE_KIGAE.
	 */
	private DrawChara dchr;
	private SaveData	saveData;

	/**
	 * Button bitmaps and their ButtonObj wrappers share one index, so pergeAll releases each
	 * ButtonObj before recycling its bitmap.
	 */
	private Bitmap[] imgTbl_btn	= new Bitmap[BTN_ID_NUM];
	private ButtonObj[] btnObj	= new ButtonObj[BTN_ID_NUM];
	private Bitmap imgBgShare;			//SNSシェア背景（コレクション）
	private Bitmap imgBgInput;			//入力背景（コレクション）


	/**
	 * Frames left in the current transition. ctrl decrements it once per frame before handling the
	 * mode, and correctBtnInfo blocks touches while it is non-zero. The slide transitions also use
	 * it as an index into ohaAnimeTbl_slide.
	 */
	private int fadeCnt = 0;
	private int fadeCntDeb = 0;
	/**
	 * The current mode, checked by both ctrl and draw. It only changes at the top of ctrl, from
	 * nextMode.
	 */
	private int cMode;
	private Bitmap imgThumb_hatena;
	private Bitmap imgThumb_rare;
	/**
	 * Pending mode, where -1 means no change. Assigning it during a frame, or from a network
	 * callback, takes effect at the start of the next ctrl call.
	 */
	private int nextMode = -1;
	/**
	 * Destination mode to enter once a fade-out mode reaches fadeCnt 0, where -1 means none.
	 * Several share modes reset it every frame before checking buttons.
	 */
	private int nextModeBtn = -1;
	private SensorLoggerActivity parentActivity;
	private Context con;
	private ImageView iv_neko;
	private ImageView iv_main;
	private ImageView iv_btn;
	private ImageView iv_fukidashi;		//共用FukiDashi
	private ImageView iv_fade_a;		//汎用
	/**
	 * Scale factor passed to ButtonObj and to the MyUtil view transform helpers.
	 */
	private float dispRatio;
	/**
	 * Vertical correction subtracted from the positions of bottom-anchored elements such as area
	 * type 2 buttons, the share panel, the small text field and the login text.
	 */
	private float ofsUnderY;
	private float ofsCenterY;
	/**
	 * Defaults to 320 and is replaced by the device densityDpi in the constructor. ctrl_fukidashi
	 * measures its balloon offset relative to 320.
	 */
	private float dpi = 320;
	/**
	 * Canvas over the bitmap passed to nekoInit. It stays null until then, which makes nekoRedraw
	 * do nothing.
	 */
	private Canvas cvNeko;
	private String newTextStr;
	/**
	 * Text to post. Each SNS entry resets it from shareTxtTbl, and submitting the large editor
	 * replaces it with the typed text.
	 */
	private String sharePostText;
	/**
	 * Filled by captureNeko when the share screen opens. It refers to
	 * MainLoopView.sharePostBitmapColle itself, so drawing into it changes that shared bitmap.
	 */
	private Bitmap sharePostBitmap;

	/**
	 * Read-and-clear flag served by getScrollResetReq. It is set in the constructor and when the
	 * collection button is pressed.
	 */
	private boolean scrollResetF;

	private TextView tv_shareSmall;
	private EditText et_shareLarge;
	/**
	 * Frames left in the closing fade of the small field (tv) and the large field (et), where 0
	 * means no close is pending. textAreaClose sets them to 8 and textAreaClose_fade counts them
	 * down.
	 */
	private int closeFadeCnt_tv;
	private int closeFadeCnt_et;

	/**
	 * Time at which the tab bar was put to sleep for a network request. The wait modes compare it
	 * against TERM_TIMEOUT_MILLIS.
	 */
	private long tabbarSleepStartMillis;

	/**
	 * SNS helper used for posting and Facebook login. Each request registers a one-shot listener
	 * that unregisters itself in onFinish.
	 */
	private DrewellSendUtils m_Sns;

	//Facebook投稿先アルバム名
	private final String c_FB_ALBUM_NAME = "\u3010\u30c9\u30ea\u30a8\u30eb\u3011\u30d5\u30df\u30f3\u30c1\u5feb\u7720\u30b3\u30fc\u30c7\u30a3\u30cd\u30fc\u30c8";

	//*****************************************************************************
	//		関数
	//*****************************************************************************
	//-----------------------------------------------------------------------------
	//	コンストラクタ
	//-----------------------------------------------------------------------------
	public CtrlCollection(Context context, float dispRatio, float ofsUnderY, SaveData saveData, SensorLoggerActivity parentActivity) {
		// The context is kept for the connectivity checks, SD checks and dialogs that ctrl
		// triggers later.
		con = context;
		// The balloon offset in ctrl_fukidashi scales with this value. At 480 dpi the offset is
		// (480/320-1)*300 = 150 pixels upward.
		dpi = context.getResources().getDisplayMetrics().densityDpi;
		this.parentActivity = parentActivity;

		this.saveData = saveData;
		this.dispRatio = dispRatio;
		this.ofsUnderY = ofsUnderY;
		// Half of ofsUnderY, stored next to it.
		this.ofsCenterY = ofsUnderY/2;

		//キャラクター
		dchr = new DrawChara(context);
		// The coordinate selection must be set before createChar builds the character from it.
		// CMODE_KIGAE repeats the same pair after changeCoord.
		dchr.createCoord(
			SaveData.coord_maku,
			SaveData.coord_siki,
			SaveData.coord_paja,
			SaveData.coord_goods,
			SaveData.coord_cap,
			SaveData.coord_makugoods
		);

		// キャラクターの作成
		dchr.createChar(context);

		//背景（コレクション）
		for(int i=0; i < fnTbl_other.length; i++) {
			imgTbl_other[i] = MyUtil.LoadAssetsBitmap(context, fnTbl_other[i]);
		}

		//ボタン読み込み
		for(int i=0; i < BTN_ID_NUM; i++) {
			// The first pass loads every button image, and the creation loop below checks these
			// references before building each ButtonObj.
			imgTbl_btn[i] = MyUtil.LoadAssetsBitmap( context, fnTbl_btn[i]);
		}

		//サムネイル読み込み(キャップ)
		for(int i=0; i < thumbFn_cap.length; i++) {
			// An owned item shows its normal thumbnail. An unowned item shows its "off" image, or
			// the rare not-got image when it has no off image. An owned item without a thumbnail
			// name leaves its slot null.
			if( saveData.chkItemExist(ITEM_TYPE_CAP, i) ) {
				if(thumbFn_cap[i] != null)	imgThumb_cap[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_cap[i]);
			}
			else {
				if(offFn_cap[i] != null)
					imgThumb_cap[i] = MyUtil.LoadAssetsBitmap(context, offFn_cap[i]);
				else
					imgThumb_cap[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		//サムネイル読み込み(枕)
		for(int i=0; i < thumbFn_maku.length; i++) {
			if( saveData.chkItemExist(ITEM_TYPE_MAKU, i) ) {
				if(thumbFn_maku[i] != null)	imgThumb_maku[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_maku[i]);
			}
			else {
				if(offFn_maku[i] != null)
					imgThumb_maku[i] = MyUtil.LoadAssetsBitmap(context, offFn_maku[i]);
				else
					imgThumb_maku[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		//サムネイル読み込み
		for(int i=0; i < thumbFn_paja.length; i++) {
			if( saveData.chkItemExist(ITEM_TYPE_PAJA, i) ) {
				if(thumbFn_paja[i] != null)	imgThumb_paja[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_paja[i]);
			}
			else {
				if(offFn_paja[i] != null)
					imgThumb_paja[i] = MyUtil.LoadAssetsBitmap(context, offFn_paja[i]);
				else
					imgThumb_paja[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		//サムネイル読み込み
		for(int i=0; i < thumbFn_siki.length; i++) {
			if( saveData.chkItemExist(ITEM_TYPE_SIKI, i) ) {
				if(thumbFn_siki[i] != null)	imgThumb_siki[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_siki[i]);
			}
			else {
				if(offFn_siki[i] != null)
					imgThumb_siki[i] = MyUtil.LoadAssetsBitmap(context, offFn_siki[i]);
				else
					imgThumb_siki[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		//サムネイル読み込み(枕グッズ)
		for(int i=0; i < thumbFn_makugoods.length; i++) {
			if( saveData.chkItemExist(ITEM_TYPE_MAKUGOODS, i) ) {
				if(thumbFn_makugoods[i] != null)	imgThumb_makugoods[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_makugoods[i]);
			}
			else {
				if(offFn_makugoods[i] != null)
					imgThumb_makugoods[i] = MyUtil.LoadAssetsBitmap(context, offFn_makugoods[i]);
				else
					imgThumb_makugoods[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		//サムネイル読み込み
		for(int i=0; i < thumbFn_goods.length; i++) {
			if( saveData.chkItemExist(ITEM_TYPE_GOODS, i) ) {
				if(thumbFn_goods[i] != null)	imgThumb_goods[i] = MyUtil.LoadAssetsBitmap(context, thumbFn_goods[i]);
			}
			else {
				if(offFn_goods[i] != null)
					imgThumb_goods[i] = MyUtil.LoadAssetsBitmap(context, offFn_goods[i]);
				else
					imgThumb_goods[i] = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");
			}
		}
		// The hatena image is drawn by draw_colle over unowned items that are not rare. The rare
		// image is loaded and released alongside it.
		imgThumb_hatena = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_normal_notget@2x.png");
		imgThumb_rare   = MyUtil.LoadAssetsBitmap(context, "gui/5-2_item_rare_notget@2x.png");

		//ふきだし読み込み
		imgFukidashi	= MyUtil.LoadAssetsBitmap(context, fnFukidashi);

		//comment読み込み
		imgComment		= MyUtil.LoadAssetsBitmap(context, fnComment);

		//SNSシェア背景（コレクション）
		imgBgShare		= MyUtil.LoadAssetsBitmap(context, fnBgShare);

		//入力背景（コレクション）
		imgBgInput		= MyUtil.LoadAssetsBitmap(context, fnBgInput);

		//ヘッダー読み込み
		for(int i=0; i < fnTbl.length; i++) {
			imgTbl[i] = MyUtil.LoadAssetsBitmap(context, fnTbl[i]);
		}

		// The screen always starts on the character view, and setBtnSet below wakes that mode's
		// buttons.
		cMode = CMODE_NEKO;


		{
			// Vertical correction for the button currently being built, chosen per button from
			// btnAreaType.
			float oy = 0f;
			//ボタン作成とボタンエリアタイプに沿ったボタン位置補正
			for(int i=0; i < BTN_ID_NUM; i++) {
				// A ButtonObj is created only for a button whose image reference is non-null.
				if(imgTbl_btn[i] != null) {
					imgTbl_btn[i] = MyUtil.LoadAssetsBitmap( context, fnTbl_btn[i]);
					// With ofsUnderY 100, BTN_ID_SHARE at (25, 785) has type 2 and gets y 685. A
					// type 0 button keeps its table y.
					switch(btnAreaType[i]) {
						case 0:
							oy = 0;
							break;
						case 1:
							oy = 0;
							break;
						case 2:
							oy = ofsUnderY;
							break;

						default:
					}
					// The ButtonObj receives the image, the table x, the corrected y, its ID and
					// the display ratio.
					btnObj[i] = new ButtonObj(
						imgTbl_btn[i],
						posTbl_btn[i*2+0],
						posTbl_btn[i*2+1]-oy,
						i,
						dispRatio
					);
				}
			}
		}
		// Puts every button to sleep except change, share and collect, which matches the starting
		// mode.
		setBtnSet( cMode);		//ボタン設定

		// Lets the first getScrollResetReq call report true so the scroll position starts from a
		// reset.
		scrollResetF = true;

		// Both text fields come from the parent activity's layout, so they are shared with the
		// rest of the activity.
		tv_shareSmall = (TextView)parentActivity.findViewById(R.id.tv_shareSmall);

		et_shareLarge = (EditText)parentActivity.findViewById(R.id.editText1);

		// No close fade is pending at the start, so textAreaClose_fade does nothing until
		// textAreaClose is called.
		closeFadeCnt_tv = 0;
		closeFadeCnt_et = 0;

		// The SNS helper is obtained once here and reused for every post and login in ctrl.
		m_Sns = SensorLoggerActivity.SnsUtils();
	}
	
	//-----------------------------------------------------------------------------
	//		pergeAll() リソース解放
	//-----------------------------------------------------------------------------
	public void pergeAll() {
		//背景（コレクション）
		for(int i=0; i < fnTbl_other.length; i++) {
			// Each slot is recycled only when present and then nulled, so pergeAll also runs
			// cleanly when some loads left nulls.
			if(imgTbl_other[i] != null) imgTbl_other[i].recycle();
			imgTbl_other[i] = null;
		}

		for(int i=0; i < thumbFn_cap.length; i++) {
			if(imgThumb_cap[i] != null) imgThumb_cap[i].recycle();
			imgThumb_cap[i] = null;
		}

		for(int i=0; i < thumbFn_maku.length; i++) {
			if(imgThumb_maku[i] != null) imgThumb_maku[i].recycle();
			imgThumb_maku[i] = null;
		}

		for(int i=0; i < thumbFn_paja.length; i++) {
			if(imgThumb_paja[i] != null) imgThumb_paja[i].recycle();
			imgThumb_paja[i] = null;
		}

		for(int i=0; i < thumbFn_siki.length; i++) {
			if(imgThumb_siki[i] != null) imgThumb_siki[i].recycle();
			imgThumb_siki[i] = null;
		}

		for(int i=0; i < thumbFn_makugoods.length; i++) {
			if(imgThumb_makugoods[i] != null) imgThumb_makugoods[i].recycle();
			imgThumb_makugoods[i] = null;
		}

		for(int i=0; i < thumbFn_goods.length; i++) {
			if(imgThumb_goods[i] != null) imgThumb_goods[i].recycle();
			imgThumb_goods[i] = null;
		}

		//SNSシェア背景（コレクション）
		if(imgBgShare != null) imgBgShare.recycle();
		imgBgShare=null;

		//入力背景（コレクション）
		if(imgBgInput != null) imgBgInput.recycle();
		imgBgInput=null;

		//ふきだし
		if(imgFukidashi != null) imgFukidashi.recycle();
		imgFukidashi=null;

		//comment
		if(imgComment != null) imgComment.recycle();
		imgComment=null;

		//ボタン
		for(int i=0; i < BTN_ID_NUM; i++) {
			// The ButtonObj is released before the bitmap it was built from is recycled.
			if(btnObj[i] != null)	btnObj[i].pergeAll();
			if(imgTbl_btn[i] != null) imgTbl_btn[i].recycle();
			imgTbl_btn[i] = null;
		}
		if(imgThumb_hatena != null) imgThumb_hatena.recycle();
		imgThumb_hatena = null;
		if(imgThumb_rare != null) imgThumb_rare.recycle();
		imgThumb_rare = null;

		{
			for(int i=0; i < OBJ_NUM; i++) {
				if(imgTbl[i] != null) imgTbl[i].recycle();
				imgTbl[i] = null;
			}
		}

		// Hides any progress indicator left visible by an unfinished network request.
		MyUtil.setProgressVisible(parentActivity, false);
		// Both calls mark their field as closing (counter 8). textAreaClose_now acts only on
		// positive counters, so these must come first for it to hide both fields immediately and
		// zero the counters.
		textAreaClose(true);
		textAreaClose(false);
		textAreaClose_now();


		// The character is released and the field nulled, so draw, ctrl and nekoRedraw must not be
		// called after pergeAll.
		dchr.pergeAll();
		dchr=null;
	}	

	//-----------------------------------------------------------------------------
	//		setBtnSet()	ボタンの設定
	//-----------------------------------------------------------------------------
	public void setBtnSet(int mode) {
		//コマンドの切り替えタイミングでボタン設定する
		for(int i=0; i < BTN_ID_NUM; i++) {
			// Every button goes to sleep first, and the switch wakes only the set for the given
			// mode. Modes missing from the switch, such as transitions, waits and posting, leave
			// every button asleep.
			btnObj[i].setSleep(true);
		}
		switch(mode) {
			case CMODE_NEKO:
				btnObj[BTN_ID_CHANGE].setSleep( false);
				btnObj[BTN_ID_SHARE].setSleep( false);
				btnObj[BTN_ID_COLLECT].setSleep( false);
				break;
			case CMODE_COLLE:
				btnObj[BTN_ID_CODE].setSleep( false);
				break;
			case CMODE_SHARE:
				btnObj[BTN_ID_TW].setSleep( false);
				btnObj[BTN_ID_EM].setSleep( false);
				btnObj[BTN_ID_FB].setSleep( false);
				btnObj[BTN_ID_CANCEL].setSleep( false);
				break;
			case CMODE_SHARETW:
				btnObj[BTN_ID_TEXTAREA].setSleep( false);
				btnObj[BTN_ID_CODE_TW].setSleep( false);
				btnObj[BTN_ID_CODE_CANCEL].setSleep( false);
				break;
			case CMODE_SHAREFB:
				btnObj[BTN_ID_TEXTAREA].setSleep( false);
				btnObj[BTN_ID_CODE_FB].setSleep( false);
				btnObj[BTN_ID_CODE_CANCEL].setSleep( false);
				break;
			case CMODE_SHAREFB_LOGIN:
				btnObj[BTN_ID_FB_LOGIN_CANCEL].setSleep( false);
				btnObj[BTN_ID_FB_LOGIN_OK].setSleep( false);
				break;
			case CMODE_SHAREEM:
				btnObj[BTN_ID_TEXTAREA].setSleep( false);
				btnObj[BTN_ID_CODE_CANCEL].setSleep( false);
				break;
			// The Twitter and Facebook editors use the same cancel and finish buttons, and ctrl
			// tells them apart by mode.
			case CMODE_SHARETW_INPUT:
			case CMODE_SHAREFB_INPUT:
				btnObj[BTN_ID_INPUT_CANCEL].setSleep( false);
				btnObj[BTN_ID_INPUT_SUBMIT].setSleep( false);
				break;
		}
	}
	//-----------------------------------------------------------------------------
	//		correctBtnInfo() ボタンヘッダー情報補正（当たり判定の補正とか）
	//-----------------------------------------------------------------------------
	public ArrayList<ButtonObj> correctBtnInfo() {
		// Returns null rather than an empty list while a transition runs (fadeCnt != 0), so
		// callers must handle null.
		ArrayList<ButtonObj> list = null;
		//画面遷移中はボタンタッチできないように
		if(fadeCnt != 0) return list;
		list = new ArrayList<ButtonObj>();
		for(int i=0; i < BTN_ID_NUM; i++) {
			// Collects the awake buttons in ascending ID order.
			if( !btnObj[i].isSleep) {
				list.add( btnObj[i]);
			}
		}
		return list;
	}

	//-----------------------------------------------------------------------------
	//		setIv() ImageView設定
	//-----------------------------------------------------------------------------
	public void setIv( ImageView neko, ImageView main, ImageView btn, ImageView fukidashi, ImageView fade_a) {
		iv_neko			= neko;
		iv_main			= main;
		iv_btn			= btn;
		iv_fukidashi	= fukidashi;
		iv_fade_a		= fade_a;
		// The fade overlay starts fully transparent, and the main and character views start fully
		// opaque.
		MyUtil.setFadeIv(iv_fade_a, 0);
		MyUtil.setFadeIv(iv_main, 0xff);
		MyUtil.setFadeIv(iv_neko, 0xff);

	}

	//-----------------------------------------------------------------------------
	//		getShareText() シェア文言
	//-----------------------------------------------------------------------------
	private String getShareText() {
		return sharePostText;
	}
	//-----------------------------------------------------------------------------
	//		setShareText() シェア文言
	//-----------------------------------------------------------------------------
	private void setShareText(String _str) {
		sharePostText = _str;
	}
	//-----------------------------------------------------------------------------
	//		getShareBitmap() 共有写真
	//-----------------------------------------------------------------------------
	private Bitmap getShareBitmap() {
		return sharePostBitmap;
	}

	//-----------------------------------------------------------------------------
	//		resetNewTextStr() 
	//-----------------------------------------------------------------------------
	private void resetNewTextStr() {
		newTextStr = null;
	}

	//-----------------------------------------------------------------------------
	//		textAreaReq() 
	//-----------------------------------------------------------------------------
	private void textAreaReq( String text, boolean _large, int _len) {
		// The large field is the editor and takes the length limit. The small field is the
		// read-only preview, positioned with the ofsUnderY correction.
		if(_large) {
			MyUtil.textViewSetup(
				parentActivity,
				text,
				true,
				dispRatio,
				INPUT_AREA_POS_Y_L,
				_len
			);
			// The field starts transparent, and the fade-in of the following mode raises its alpha
			// from fadeCnt.
			MyUtil.setFadeEt(et_shareLarge, 0);
		}
		else {
			MyUtil.tvSetup_shareSmall(
				parentActivity,
				text,
				true,
				dispRatio,
				INPUT_AREA_POS_Y_S-ofsUnderY
			);
			MyUtil.setFadeTv(tv_shareSmall, 0);
		}
	}
	//-----------------------------------------------------------------------------
	//		textAreaClose() 
	//-----------------------------------------------------------------------------
	private void textAreaClose( boolean _large) {
		if(_large) {
			// Starts an 8-frame close that textAreaClose_fade advances once per ctrl call.
			closeFadeCnt_et = 8;
		}
		else {
			closeFadeCnt_tv = 8;
		}
	}
	//-----------------------------------------------------------------------------
	//		textAreaClose_fade() 
	//-----------------------------------------------------------------------------
	private void textAreaClose_fade() {
		if(closeFadeCnt_tv > 0) {
			closeFadeCnt_tv--;
			// The alpha follows the screen transition counter fadeCnt, so the field fades in step
			// with the mode change started alongside the close.
			MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO( fadeCnt, FADE_VAL_FAST));
			// When the countdown ends, the field is hidden with empty text.
			if(closeFadeCnt_tv == 0) {
					MyUtil.tvSetup_shareSmall(
						parentActivity,
						"",
						false,
						dispRatio,
						INPUT_AREA_POS_Y_S-ofsUnderY
					);
			}
		}
		if(closeFadeCnt_et > 0) {
			closeFadeCnt_et--;
			// The EditText goes through the TextView fade helper, which works because EditText is
			// a TextView subclass.
			MyUtil.setFadeTv(et_shareLarge, MyUtil.getAlpha_FO( fadeCnt, FADE_VAL_FAST));
			if(closeFadeCnt_et == 0) {
					MyUtil.textViewSetup(
						parentActivity,
						"",
						false,
						dispRatio,
						INPUT_AREA_POS_Y_L,
						1
					);
			}
		}
	}
	//-----------------------------------------------------------------------------
	//		textAreaClose_now() 
	//-----------------------------------------------------------------------------
	private void textAreaClose_now() {
		// Hides any field still in its close countdown at once and clears the counter, with no
		// fade.
		if(closeFadeCnt_tv > 0) {
			MyUtil.tvSetup_shareSmall(
				parentActivity,
				"",
				false,
				dispRatio,
				INPUT_AREA_POS_Y_S-ofsUnderY
			);
			closeFadeCnt_tv = 0;
		}
		if(closeFadeCnt_et > 0) {
			MyUtil.textViewSetup(
				parentActivity,
				"",
				false,
				dispRatio,
				INPUT_AREA_POS_Y_L,
				1
			);
			closeFadeCnt_et = 0;
		}
	}

	//-----------------------------------------------------------------------------
	//		closeTextKeyboard()キーボード隠し
	//-----------------------------------------------------------------------------
	private void closeTextKeyboard() {
		// Uses the editor's window token to dismiss the soft keyboard, so the keyboard closes
		// whichever view requested it.
		InputMethodManager inputMethodManager = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText editText = (EditText)parentActivity.findViewById(R.id.editText1);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	//-----------------------------------------------------------------------------
	//		ctrl 制御
	//-----------------------------------------------------------------------------
	public void ctrl(Context c) {
		// A pending mode is applied before anything else, so a change requested last frame, or by
		// a listener callback, runs its first frame here.
		if(nextMode != -1) cMode = nextMode;
		nextMode = -1;
		// The decrement happens before the switch. A mode entered with fadeCnt = FADE_TMR_FAST
		// first runs with FADE_TMR_FAST-1 and sees 0 after FADE_TMR_FAST frames.
		if(fadeCnt > 0) fadeCnt--;


		//テキストエリアオート非表示
		textAreaClose_fade();
	
		switch(cMode) {
			case CMODE_NEKO:
				// The buttons are checked one after another, so if several are pressed in the same
				// frame, the last check wins.
				if( btnObj[BTN_ID_CHANGE].checkSubmit()) {
					nextMode = CMODE_NEKO_OUT_KIGAE;
					fadeCnt = FADE_TMR_FAST;
				}
				if( btnObj[BTN_ID_SHARE].checkSubmit()) {
					// シェア
					nextMode = CMODE_NEKO_OUT;
					fadeCnt = FADE_TMR_FAST;
				}

				if( btnObj[BTN_ID_COLLECT].checkSubmit()) {
					// ボタン押下による終了
					scrollResetF = true;
					nextMode = CMODE_NEKO_OUT_COLLE;
					// The counter doubles as an index into the slide table, running from its last
					// entry down to 0. The line below places the main view at the starting offset.
					fadeCnt = ohaAnimeTbl_slide.length-1;
					MyUtil.setTransXIv(iv_main, dispRatio, -ohaAnimeTbl_slide[fadeCnt]);
					setFukiStat(FUKI_STAT_ZOOMOUT);
					MyUtil.setFadeIv(iv_main, 255);

				}
				break;

			case CMODE_NEKO_OUT:
				// シェア押下
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					nextMode = CMODE_SHARE;
					setBtnSet( nextMode);	//ボタン設定
					fadeCnt = FADE_TMR_FAST;
					// The snapshot is taken on the way into the share screen, so every later post
					// or email uses this picture.
					captureNeko();			//シェア画像取得
				}
				break;

			case CMODE_NEKO_OUT_KIGAE:
				// The overlay fades in to cover the character while CMODE_KIGAE rebuilds it.
				MyUtil.setFadeIv(iv_fade_a, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					nextMode = CMODE_KIGAE;
					setBtnSet( nextMode);	//ボタン設定
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_NEKO_OUT_COLLE:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setTransXIv(iv_main, dispRatio, +ohaAnimeTbl_slide[fadeCnt]);
				// The character view is offset by CV_SIZE_X from the main view, so the two slide
				// together as one strip.
				MyUtil.setTransXIv(iv_neko, dispRatio, +ohaAnimeTbl_slide[fadeCnt]-CV_SIZE_X);
				if(fadeCnt == 0) {
					nextMode = CMODE_COLLE;
					setBtnSet( nextMode);	//ボタン設定
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_COLLE:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if( btnObj[BTN_ID_CODE].checkSubmit()) {
					nextMode = CMODE_COLLE_OUT;
					fadeCnt = ohaAnimeTbl_slide.length-1;
					// Reverses the slide with the same table, this time moving the collection away
					// and bringing the character back.
					MyUtil.setTransXIv(iv_main, dispRatio, CV_SIZE_X-ohaAnimeTbl_slide[fadeCnt]);
					MyUtil.setTransXIv(iv_neko, dispRatio, -ohaAnimeTbl_slide[fadeCnt]);
				}
				break;

			case CMODE_COLLE_OUT:
				MyUtil.setTransXIv(iv_main, dispRatio, CV_SIZE_X-ohaAnimeTbl_slide[fadeCnt]);
				MyUtil.setTransXIv(iv_neko, dispRatio, -ohaAnimeTbl_slide[fadeCnt]);
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					// ボタン押下による終了
					fadeCnt = FADE_TMR_FAST;
					nextMode = CMODE_COLLE_OUT2;
					// The character's buttons are set now so they are visible while
					// CMODE_COLLE_OUT2 fades them in.
					setBtnSet( CMODE_NEKO);		//ボタン設定
					setFukiStat(FUKI_STAT_ZOOMIN);
					// The collection view is made transparent once it has slid out.
					MyUtil.setFadeIv(iv_main, 0);

				}
				break;

			case CMODE_COLLE_OUT2:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					nextMode = CMODE_NEKO;
				}
				break;

			case CMODE_SHARE:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				// Twitter, Facebook and cancel route through the CMODE_SHARE_OUT fade using
				// nextModeBtn. Email jumps straight to CMODE_SHAREEM with no fade. If email is
				// pressed together with another button, the check below overrides it.
				nextModeBtn = -1;
				if( btnObj[BTN_ID_TW].checkSubmit()) {
					nextModeBtn = CMODE_SHARETW;
				}
				if( btnObj[BTN_ID_FB].checkSubmit()) {
					nextModeBtn = CMODE_SHAREFB;
				}
				if( btnObj[BTN_ID_CANCEL].checkSubmit()) {
					nextModeBtn = CMODE_NEKO;
				}
				if( btnObj[BTN_ID_EM].checkSubmit()) {
					nextMode = CMODE_SHAREEM;
				}

				if(nextModeBtn != -1) {
					nextMode = CMODE_SHARE_OUT;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHARE_OUT:
				// 画面遷移（シェア→各SNS　前段：ボタンフェードアウト）
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					// Enters the destination chosen on the share screen once the buttons have
					// faded out.
					nextMode = nextModeBtn;
					setBtnSet( nextMode);	//ボタン設定
					nextModeBtn = -1;
					fadeCnt = FADE_TMR_FAST;
					//文言設定
					if(nextMode == CMODE_NEKO) nextMode = CMODE_SHARE_OUT2;		//キャンセルの場合ここで切り替わる
					resetNewTextStr();
					switch(nextMode) {
						case CMODE_SHARETW:
							// Each SNS entry starts from that network's default text and shows it
							// in the small preview field.
							setShareText(shareTxtTbl[SHARE_ID_COLLE_TW]);
							textAreaReq(getShareText(), false, INPUT_LEN_TW);		//小さいコメント
							break;
						case CMODE_SHAREFB:
							setShareText(shareTxtTbl[SHARE_ID_COLLE_FB]);
							textAreaReq(getShareText(), false, INPUT_LEN_FB);
							break;
					}

				}
				break;

			case CMODE_SHARE_OUT2:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					// ボタン押下による終了
					nextMode = CMODE_NEKO;
				}
				break;

			case CMODE_SHARETW:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				nextModeBtn = -1;
				// Cancel and post both close the preview and leave through the CMODE_SHARETW_OUT
				// fade to the mode stored in nextModeBtn.
				if( btnObj[BTN_ID_CODE_CANCEL].checkSubmit()) {
					textAreaClose(false);
					nextModeBtn = CMODE_SHARE;
				}
				if( btnObj[BTN_ID_CODE_TW].checkSubmit()) {
					nextModeBtn = CMODE_SHARETW_TERM;
					// The tab bar stays asleep until the post callback, the offline path in
					// CMODE_SHARETW_TERM, or the wait timeout wakes it.
					TabbarCtrl.setSleep(true);		//タブバー操作停止
					textAreaClose(false);
				}
				// Opening the editor goes straight to CMODE_SHARETW_INPUT_PRE with the current
				// text. If a cancel or post was also pressed in this frame, the check below
				// replaces that mode with CMODE_SHARETW_OUT.
				if( btnObj[BTN_ID_TEXTAREA].checkSubmit()) {
					nextMode = CMODE_SHARETW_INPUT_PRE;
					textAreaClose(false);
				
					textAreaReq(getShareText(), true, INPUT_LEN_TW);
					fadeCnt = FADE_TMR_FAST;
				}
				if(nextModeBtn >= 0) {
					nextMode = CMODE_SHARETW_OUT;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHARETW_OUT:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					// Enters the stored destination after the fade and sets its buttons. For
					// CMODE_SHARETW_TERM, every button stays asleep.
					nextMode = nextModeBtn;
					setBtnSet( nextMode);	//ボタン設定
					nextModeBtn = -1;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHAREFB:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				nextModeBtn = -1;
				if( btnObj[BTN_ID_CODE_CANCEL].checkSubmit()) {
					nextModeBtn = CMODE_SHARE;
					textAreaClose(false);
				}
				if( btnObj[BTN_ID_CODE_FB].checkSubmit()) {
					// Without an existing Facebook login, the flow detours to the login prompt;
					// otherwise it goes to the post step.
					if(!m_Sns.isLoginFB()) {
						nextModeBtn = CMODE_SHAREFB_LOGIN;
						textAreaClose(false);
					}
					else {
						nextModeBtn = CMODE_SHAREFB_TERM;
						TabbarCtrl.setSleep(true);		//タブバー操作停止
					}
					textAreaClose(false);
				}
				if( btnObj[BTN_ID_TEXTAREA].checkSubmit()) {
					textAreaClose(false);
					
					textAreaReq(getShareText(), true, INPUT_LEN_FB);
					nextMode = CMODE_SHAREFB_INPUT_PRE;
					fadeCnt = FADE_TMR_FAST;

				}
				if(nextModeBtn != -1) {
					nextMode = CMODE_SHAREFB_OUT;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHAREFB_OUT:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					nextMode = nextModeBtn;
					setBtnSet( nextMode);	//ボタン設定
					nextModeBtn = -1;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			// 言葉入力
			case CMODE_SHARETW_INPUT_PRE:
				// Fades out the buttons and the small preview before the editor's buttons wake up.
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					fadeCnt = FADE_TMR_FAST;
					nextMode = CMODE_SHARETW_INPUT;
					setBtnSet( nextMode);	//ボタン設定
				}
				break;

			// 言葉入力
			case CMODE_SHARETW_INPUT:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeEt(et_shareLarge, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				// Cancel keeps the previous share text and reopens the preview. Submit below
				// replaces the text with the editor contents first. Both paths hide the keyboard.
				if( btnObj[BTN_ID_INPUT_CANCEL].checkSubmit()) {
					nextMode = CMODE_SHARETW_INPUT_OUT;
					fadeCnt = FADE_TMR_FAST;
					setBtnSet( nextMode);	//ボタン設定
					// 大きいコメントを閉じる
					textAreaClose(true);
					textAreaReq(getShareText(), false, INPUT_LEN_TW);
					closeTextKeyboard();
				}
				if( btnObj[BTN_ID_INPUT_SUBMIT].checkSubmit()) {
					//入力確定
					nextMode = CMODE_SHARETW_INPUT_OUT;
					fadeCnt = FADE_TMR_FAST;
					setBtnSet( nextMode);	//ボタン設定
					textAreaClose(true);

					setShareText( MyUtil.getInputText(parentActivity));
					textAreaReq(getShareText(), false, INPUT_LEN_TW);
					closeTextKeyboard();
				}
				break;

			case CMODE_SHAREFB_INPUT_PRE:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeTv(tv_shareSmall, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					fadeCnt = FADE_TMR_FAST;
					nextMode = CMODE_SHAREFB_INPUT;
					setBtnSet( nextMode);	//ボタン設定
				}
				break;

			// 言葉入力
			case CMODE_SHAREFB_INPUT:
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeEt(et_shareLarge, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if( btnObj[BTN_ID_INPUT_CANCEL].checkSubmit()) {
					// 入力モード抜ける処理へ
					nextMode = CMODE_SHAREFB_INPUT_OUT;
					textAreaClose(true);
					textAreaReq(getShareText(), false, INPUT_LEN_FB);
					closeTextKeyboard();
					fadeCnt = FADE_TMR_FAST;
				}
				if( btnObj[BTN_ID_INPUT_SUBMIT].checkSubmit()) {
					// 入力完了
					nextMode = CMODE_SHAREFB_INPUT_OUT;
					setShareText( MyUtil.getInputText(parentActivity));
					textAreaClose(true);
					textAreaReq(getShareText(), false, INPUT_LEN_FB);
					closeTextKeyboard();
					fadeCnt = FADE_TMR_FAST;
				}

				break;

			// Returns to the Twitter share screen once the editor buttons have faded out.
			case CMODE_SHARETW_INPUT_OUT:
				// SNSシェア送信前処理へ戻る
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					fadeCnt = FADE_TMR_FAST;
					nextMode = CMODE_SHARETW;
					setBtnSet( nextMode);	//ボタン設定
				}
				break;

			case CMODE_SHAREFB_INPUT_OUT:
				// SNSシェア送信前処理へ戻る
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeEt(et_shareLarge, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					fadeCnt = FADE_TMR_FAST;
					nextMode = CMODE_SHAREFB;
					setBtnSet( nextMode);	//ボタン設定
				}
				break;
				
			case CMODE_SHARETW_TERM:
				// When offline, an error dialog is shown and the flow goes straight to the result
				// mode. The tab bar put to sleep at the post button is woken here, because no
				// callback will come.
				if(!MyUtil.checkConnectStatus(con)) {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
					nextMode = CMODE_SHARETW_RESULT;
					TabbarCtrl.setSleep(false);		//タブバー操作再開
					break;
				}

				// Records the start of the request for the 30-second check in
				// CMODE_SHARETW_TERM_WAIT.
				tabbarSleepStartMillis = System.currentTimeMillis();
				MyUtil.setProgressVisible(parentActivity, true);

				// Every status leads to CMODE_SHARETW_RESULT and differs only in the dialog shown.
				// The listener unregisters itself, so each post needs a new registration.
				m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
					public void onFinish(eCode code, eStatus status, String response) {
						//タブバー操作再開
						TabbarCtrl.setSleep(false);
						//プログレスバーをオフにする
						MyUtil.setProgressVisible(parentActivity, false);

						switch(status) {
						case COMPLETED:
							nextMode = CMODE_SHARETW_RESULT;
							//Twitter送信成功ダイアログを表示
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_POST_DONE);
							break;
							//Twitter送信失敗ダイアログを表示
						case ERROR:
							nextMode = CMODE_SHARETW_RESULT;
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
							break;
						case AUTH_ERROR:
							nextMode = CMODE_SHARETW_RESULT;
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
							break;
						default:
							nextMode = CMODE_SHARETW_RESULT;
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_POST_FAIL);
							break;
						}

						//リスナを開放する必要がある
						m_Sns.unregisterListener();
					}
				});

				m_Sns.imagePostTW_Start(getShareText(),
					CAP_CAT_FNAME,
					getShareBitmap());

				// Waits here until the callback sets nextMode. Nothing in the wait mode sets
				// nextMode itself.
				nextMode = CMODE_SHARETW_TERM_WAIT;


				break;

			case CMODE_SHARETW_TERM_WAIT:

				//30秒でタイムアウトにする
				long tabbarSleepTimeoutMilis = TERM_TIMEOUT_MILLIS;
				// After the timeout, the tab bar is woken and the progress hidden, but the mode
				// stays in the wait until the callback moves it on.
				if( System.currentTimeMillis() > (this.tabbarSleepStartMillis + tabbarSleepTimeoutMilis)) {
					//タブバー操作再開
					TabbarCtrl.setSleep(false);
					MyUtil.setProgressVisible(parentActivity, false);
				}

				break;

			case CMODE_SHAREFB_TERM:
				if(!MyUtil.checkConnectStatus(con)) {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
					// On the Facebook offline path the tab bar is not woken here;
					// CMODE_SHAREFB_RESULT wakes it when the dialog closes.
					nextMode = CMODE_SHAREFB_RESULT;
					break;
				}

				tabbarSleepStartMillis = System.currentTimeMillis();
				MyUtil.setProgressVisible(parentActivity, true);

				m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
					public void onFinish(eCode code, eStatus status, String response) {
						//タブバー操作再開
						TabbarCtrl.setSleep(false);
						//プログレスバーをオフにする
						MyUtil.setProgressVisible(parentActivity, false);

						switch(status) {
						case COMPLETED:
							nextMode = CMODE_SHAREFB_RESULT;
							//FB送信成功ダイアログを表示
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_POST_DONE);
							break;
						default:
							nextMode = CMODE_SHAREFB_RESULT;
							MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_POST_FAIL);
							break;
						}

						//リスナを開放する必要がある
						m_Sns.unregisterListener();
					}
				});

				// Posts the share text and snapshot to the fixed album name held in
				// c_FB_ALBUM_NAME.
				m_Sns.coordinatePostFB_Start(
					getShareText(),
					c_FB_ALBUM_NAME,
					getShareBitmap());

				nextMode = CMODE_SHAREFB_TERM_WAIT;
				// CMODE_SHAREFB_TERM_WAIT has no case in setBtnSet, so every button sleeps while
				// the post is pending.
				setBtnSet( nextMode);	//ボタン設定

				break;

			case CMODE_SHAREFB_TERM_WAIT:
				//30秒でタイムアウトにする
				tabbarSleepTimeoutMilis = TERM_TIMEOUT_MILLIS;
				if( System.currentTimeMillis() > (this.tabbarSleepStartMillis + tabbarSleepTimeoutMilis)) {
					//タブバー操作再開
					TabbarCtrl.setSleep(false);
					MyUtil.setProgressVisible(parentActivity, false);
				}

				break;

			case CMODE_SHARETW_RESULT:
				// Leaves only after the result dialog is no longer busy, then fades back to the
				// share screen through CMODE_SHARETW_OUT.
				if(MyUtil.dialogStat != DIALOG_STAT_BUSY) {
					nextMode = CMODE_SHARETW_OUT;
					nextModeBtn = CMODE_SHARE;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHAREFB_RESULT:
				if(MyUtil.dialogStat != DIALOG_STAT_BUSY) {
					nextModeBtn = CMODE_SHARE;
					nextMode = CMODE_SHAREFB_RESULT_OUT;
					fadeCnt = FADE_TMR_FAST;
					TabbarCtrl.setSleep(false);		//タブバー操作停止解除
				}
				break;

			case CMODE_SHAREFB_RESULT_OUT:
				// Brings the character back in, since the login screen faded it out, while the
				// buttons fade out before returning to the share screen.
				MyUtil.setFadeIv(iv_neko, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {
					nextMode = nextModeBtn;
					setBtnSet( nextMode);	//ボタン設定
					nextModeBtn = -1;
					fadeCnt = FADE_TMR_FAST;
				}
				break;

			case CMODE_SHAREEM:
				// Emailシェア送信処理
				if(!MyUtil.checkSDExists(con)) {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_SDERR);
					nextMode = CMODE_SHAREEM_WAIT;

				}
				else if(MyUtil.checkConnectStatus(con)) {
					MyUtil.sendEMail(parentActivity, sharePostBitmap, SHARE_ID_COLLE_EM, CAP_CAT_FNAME);
					nextMode = CMODE_SHARE;
					setBtnSet( nextMode);	//ボタン設定
				}
				else {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
					nextMode = CMODE_SHAREEM_WAIT;
				}
				break;

			case CMODE_SHAREEM_WAIT:
				// ダイアログが閉じたらシェア画面へ戻る
				if(MyUtil.dialogStat != DIALOG_STAT_BUSY) {
					nextMode = CMODE_SHARE;
					setBtnSet( nextMode);	//ボタン設定
				}
				break;

			case CMODE_KIGAE:
				// Applies the next outfit, rebuilds the character in the same order as the
				// constructor, redraws the character canvas, and then fades the overlay out in
				// CMODE_KIGAE_FO.
				nextMode = CMODE_KIGAE_FO;
				saveData.changeCoord();
				dchr.createCoord(
					SaveData.coord_maku,
					SaveData.coord_siki,
					SaveData.coord_paja,
					SaveData.coord_goods,
					SaveData.coord_cap,
					SaveData.coord_makugoods
				);
				dchr.createChar(c);
				nekoRedraw();
				fadeCnt = FADE_TMR_FAST;
				setBtnSet( CMODE_NEKO);	//ボタン設定
				break;

			case CMODE_KIGAE_FO:
				MyUtil.setFadeIv(iv_fade_a, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				// Uses <= 0 rather than == 0, so the mode also ends if the counter was already at
				// 0 on entry.
				if(fadeCnt <= 0) nextMode = CMODE_NEKO;
				break;

			case CMODE_SHAREFB_LOGIN:
				// ＦＢログインへ飛ばす準備
				if(!MyUtil.checkConnectStatus(con)) {
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_TERMERR);
					nextMode = CMODE_SHAREFB_RESULT;		//Share_FO
					break;
				}
				// ちょっとトランジション
				MyUtil.setFadeIv(iv_neko, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				if( btnObj[BTN_ID_FB_LOGIN_CANCEL].checkSubmit()) {
					// キャンセル処理
					nextModeBtn = CMODE_SHARE;
					nextMode = CMODE_SHAREFB_LOGIN_OUT;		//Share_FO
					fadeCnt = FADE_TMR_FAST;
				}
				// A completed login goes directly to CMODE_SHAREFB_TERM to post. The tab bar is
				// put back to sleep, and the alphas are set to their end values at counter 0. A
				// cancel or any other failure shows a dialog and waits in
				// CMODE_SHAREFB_LOGIN_WAIT2.
				if( btnObj[BTN_ID_FB_LOGIN_OK].checkSubmit()) {
					// ＯＫ処理
					nextMode = CMODE_SHAREFB_LOGIN_WAIT;
					TabbarCtrl.setSleep(true);		//タブバー操作停止
					tabbarSleepStartMillis = System.currentTimeMillis();
					MyUtil.setProgressVisible(this.parentActivity, true);

					m_Sns.registerListener(new DrewellSendUtils.CallbackListener() {
						public void onFinish(eCode code, eStatus status, String response) {
							//タブバー操作再開
							TabbarCtrl.setSleep(false);
							//プログレスバーをオフにする
							MyUtil.setProgressVisible(parentActivity, false);

							switch(status) {
							case COMPLETED:
								// 成功時は, 送信の予定
								nextMode = CMODE_SHAREFB_TERM;
								TabbarCtrl.setSleep(true);		//タブバー操作停止
								MyUtil.setFadeIv(iv_neko, MyUtil.getAlpha_FI(0, FADE_VAL_FAST));
								MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(0, FADE_VAL_FAST));
								break;
							//ログインキャンセルの場合
							case CANCEL:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_CANCEL);
								nextMode = CMODE_SHAREFB_LOGIN_WAIT2;
								break;
							default:
								MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_ACTIVATE_FAIL);
								nextMode = CMODE_SHAREFB_LOGIN_WAIT2;
								break;
							}
							m_Sns.unregisterListener();
						}
					});
					m_Sns.loginFB_Start();
				}
				break;
			case CMODE_SHAREFB_LOGIN_WAIT:
				//30秒でタイムアウトにする
				tabbarSleepTimeoutMilis = TERM_TIMEOUT_MILLIS;
				if( System.currentTimeMillis() > (this.tabbarSleepStartMillis + tabbarSleepTimeoutMilis)) {
					//タブバー操作再開
					TabbarCtrl.setSleep(false);
					MyUtil.setProgressVisible(parentActivity, false);
				}
				break;
			case CMODE_SHAREFB_LOGIN_WAIT2:
				// Waits for the dialog to be fully closed (DIALOG_STAT_CLOSE), not just not busy,
				// before fading back.
				if(MyUtil.dialogStat == DIALOG_STAT_CLOSE) {
					nextMode = CMODE_SHAREFB_LOGIN_OUT;
					fadeCnt = FADE_TMR_FAST;
				}
				break;
			case CMODE_SHAREFB_LOGIN_OUT:
				// fadeCnt was set by the cancel or by CMODE_SHAREFB_LOGIN_WAIT2 and is not reset
				// here, so the mode ends when that countdown reaches 0.
				MyUtil.setFadeIv(iv_neko, MyUtil.getAlpha_FI(fadeCnt, FADE_VAL_FAST));
				MyUtil.setFadeIv(iv_btn, MyUtil.getAlpha_FO(fadeCnt, FADE_VAL_FAST));
				if(fadeCnt == 0) {		
					nextMode = CMODE_SHARE;
					setBtnSet( nextMode);	//ボタン設定
				}
			break;


		}

		// The balloon animation advances once per ctrl call, after the mode logic, whatever mode
		// is active.
		ctrl_fukidashi();
	}


	//-----------------------------------------------------------------------------
	//		draw ネコ描画
	//-----------------------------------------------------------------------------
	public void draw( Canvas cvNeko, Canvas cvMain, Canvas cvBtn, Canvas cvFuki, float scrollY ) {
		// The eye state is taken once per draw call and passed to every character draw in this
		// frame.
		int eyeStat = dchr.ctrl_eyes();
		float oy = 0f;

		// Modes without a case here, such as CMODE_NEKO_OUT_KIGAE and CMODE_KIGAE, draw only the
		// buttons below.
		switch(cMode) {
			case CMODE_NEKO:
			case CMODE_NEKO_OUT:
			case CMODE_KIGAE_FO:
			case CMODE_SHARE_OUT2:
				dchr.draw( cvNeko, eyeStat);
				draw_fukidashi( cvFuki);
				break;

			case CMODE_NEKO_OUT_KIGAE:
				break;

			case CMODE_NEKO_OUT_COLLE:
			case CMODE_COLLE_OUT2:
				dchr.draw( cvNeko, eyeStat);
				draw_fukidashi( cvFuki);
				draw_colle( cvMain, scrollY);
				break;

			case CMODE_COLLE_OUT:
			case CMODE_COLLE:
				// On the collection screen, the balloon is drawn only while a transition is
				// running.
				if(fadeCnt > 0) {
					draw_fukidashi( cvFuki);
				}
				draw_colle( cvMain, scrollY);
				break;

			case CMODE_SHARE:
			case CMODE_SHARE_OUT:
			case CMODE_SHAREEM:
			case CMODE_SHAREEM_WAIT:
				dchr.draw( cvNeko, eyeStat);
				draw_fukidashi( cvFuki);
				draw_bgShare( cvBtn);
				break;

			case CMODE_SHARETW:
			case CMODE_SHARETW_OUT:
			case CMODE_SHARETW_INPUT_PRE:
			case CMODE_SHAREFB:
			case CMODE_SHAREFB_OUT:
			case CMODE_SHAREFB_INPUT_PRE:
				dchr.draw( cvNeko, eyeStat);
				draw_fukidashi( cvFuki);
				break;

			case CMODE_SHARETW_INPUT:
			case CMODE_SHARETW_INPUT_OUT:
				drawShareInput( cvBtn, INPUT_LEN_TW, false);		//twitter
				break;
			case CMODE_SHAREFB_INPUT:
			case CMODE_SHAREFB_INPUT_OUT:
				drawShareInput( cvBtn, INPUT_LEN_FB, true);		//facebook
				break;

			case CMODE_SHAREFB_TERM_WAIT:
				dchr.draw( cvNeko, eyeStat);
				break;

			case CMODE_SHARETW_RESULT:
			case CMODE_SHAREFB_RESULT:
				dchr.draw( cvNeko, eyeStat);
				break;

			case CMODE_SHAREFB_LOGIN:
			case CMODE_SHAREFB_LOGIN_WAIT:
			case CMODE_SHAREFB_LOGIN_WAIT2:
				// ログイン案内テキスト
				oy = ofsUnderY;
				cvBtn.drawBitmap( imgTbl[OBJ_4_1_4_TEXT],posTbl[OBJ_4_1_4_TEXT*2+0], posTbl[OBJ_4_1_4_TEXT*2+1]-oy, null);
				break;
		}

		// Every button is handed the button canvas, asleep or not.
		for(int i=0; i < BTN_ID_NUM; i++) {
			btnObj[i].draw( cvBtn);
		}
	}

	//-----------------------------------------------------------------------------
	//	drawShareInput() シェア文字入力時のゴチャゴチャ表示
	//-----------------------------------------------------------------------------
	private void drawShareInput( Canvas _cvBtn, int _maxLen, boolean _isFb) {
        // 背景
        _cvBtn.drawBitmap(imgTbl[OBJ_4_3_BG_HEADER], posTbl[OBJ_4_3_BG_HEADER*2+0], posTbl[OBJ_4_3_BG_HEADER*2+1], null);
        // Draws the header and the input panel at fixed positions with no ofsUnderY correction,
        // then the title for the chosen network.
        _cvBtn.drawBitmap(imgBgInput, BG_INPUT_POS_X, BG_INPUT_POS_Y, null);

		if(_isFb) {
			//ヘッダー（シェア画面）
			_cvBtn.drawBitmap(imgTbl[OBJ_INPUT_TITLE_FB], posTbl[OBJ_INPUT_TITLE_FB*2+0], posTbl[OBJ_INPUT_TITLE_FB*2+1], null);
		}
		else {
			//ヘッダー（シェア画面）
			_cvBtn.drawBitmap(imgTbl[OBJ_INPUT_TITLE_TW], posTbl[OBJ_INPUT_TITLE_TW*2+0], posTbl[OBJ_INPUT_TITLE_TW*2+1], null);

		}
		// White, 35-pixel text centered on CV_CENTER_X for the remaining-character counter.
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(35f);
		p.setTextAlign(Paint.Align.CENTER);
		
		//残り入力可能文字数
		int remainLen = 0;
		// The remaining count is the limit minus the typed length. With a limit of 140 and 25
		// typed characters it shows 115, and it shows 0 when no input text is available.
		if(MyUtil.getInputText(parentActivity) != null)	remainLen = _maxLen - MyUtil.getInputText(parentActivity).length();
		_cvBtn.drawText("" + remainLen, CV_CENTER_X, BG_INPUT_LEN_Y, p);
	}
	//-----------------------------------------------------------------------------
	//	captureNeko() ねこの写真作成
	//-----------------------------------------------------------------------------
	private void captureNeko() {
		// Draws into the shared MainLoopView bitmap directly, so its previous content is
		// overwritten.
		sharePostBitmap = MainLoopView.sharePostBitmapColle;
		Canvas cv = new Canvas(sharePostBitmap);
		// A white 720x900 scratch canvas receives the character drawn with eye state 0.
		Bitmap _tmpBmp = Bitmap.createBitmap(
			720,
			900,
			Bitmap.Config.ARGB_8888
		);
		Canvas cv_tmp = new Canvas( _tmpBmp);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		cv_tmp.drawRect(0f,0f, 720f, 900f, p);
		dchr.drawCap( cv_tmp, 0);
		//ひとまず転送
		Rect rectSrc = new Rect(
			49,
			231,
			686,
			868
		);

		Rect rectDst  = new Rect(
			0,
			0,
			CAP_CAT_SIZE_W,
			CAP_CAT_SIZE_H
		);
		cv.drawBitmap(_tmpBmp, rectSrc, rectDst, null);
		// The scratch bitmap is recycled once it has been copied into the snapshot.
		_tmpBmp.recycle();
	}

	//-----------------------------------------------------------------------------
	//	draw	SNSシェア背景描画
	//-----------------------------------------------------------------------------
	private void draw_bgShare(Canvas cv) {
		//背景（シェア画面）
		cv.drawBitmap(imgBgShare, BG_SHARE_POS_X, BG_SHARE_POS_Y-ofsUnderY, null);
	}

	//-----------------------------------------------------------------------------
	//		draw_fukidashi ふきだし描画
	//-----------------------------------------------------------------------------
	public void draw_fukidashi(Canvas cv) {
		// Draws at the canvas origin. ctrl_fukidashi positions and scales the balloon view rather
		// than the drawing.
		cv.drawBitmap(imgFukidashi, 0, 0, null);
		cv.drawBitmap(imgComment, COMMENT_POS_X, COMMENT_POS_Y, null);
	}

	//-----------------------------------------------------------------------------
	//		setFukiStat ふきだし状態設定
	//-----------------------------------------------------------------------------
	private void setFukiStat(int stat) {
		// Ignored until setIv has supplied the balloon view, and fukiStat is left unchanged in
		// that case.
		if(iv_fukidashi != null) {
			fukiStat = stat;
			switch(fukiStat) {
				case FUKI_STAT_ZOOMIN:
					// A zoom animation starts at the last table index and counts down to 0 in
					// ctrl_fukidashi.
					fukiCnt = fukiAnimeTbl_zoomin.length-1;
					break;
				case FUKI_STAT_STAY:
					fukiCnt = 0;
					MyUtil.setFadeIv( iv_fukidashi, 0xff);
					break;
				case FUKI_STAT_ZOOMOUT:
					fukiCnt = fukiAnimeTbl_zoomout.length-1;
					MyUtil.setFadeIv( iv_fukidashi, 0xff);
					break;
				case FUKI_STAT_FADEIN:
					fukiCnt = 0;
					break;
				case FUKI_STAT_HIDE:
					fukiCnt = 0;
					// The hidden state makes the balloon view transparent, and ctrl_fukidashi does
					// nothing more while in it.
					MyUtil.setFadeIv( iv_fukidashi, 0x00);
					break;
				default:
			}
		}
	}

	//-----------------------------------------------------------------------------
	//		ctrl_fukidashi() ふきだし制御
	//-----------------------------------------------------------------------------
	private void ctrl_fukidashi() {
		float _x,_y;
		if(iv_fukidashi != null) {
			//ふきだし座標補正
			_x = FUKIDASHI_POS_X;
			_y = FUKIDASHI_POS_Y;
			// The offset grows with density. At 480 dpi, (1.5-1)*300 = 150, so y moves up by 150,
			// and at 320 dpi it is unchanged.
			_y -= (dpi/320f-1)*300;
			// On displays with a ratio above 1, the position is divided by the ratio before being
			// passed to the transform helper.
			if(dispRatio > 1) {
				MyUtil.setTransIv( iv_fukidashi, dispRatio, _x/dispRatio, _y/dispRatio);
			}
			else {
				MyUtil.setTransIv( iv_fukidashi, dispRatio, _x, _y);
			}
			float val;
			switch(fukiStat) {
				case FUKI_STAT_ZOOMIN:
					fukiCnt--;
					// The count is clamped at 0, so entering ZOOMIN with fukiCnt 0 still applies
					// frame 0 and then switches to STAY.
					if(fukiCnt <= 0) fukiCnt=0;
					if(fukiCnt < fukiAnimeTbl_zoomin.length) {
						val = fukiAnimeTbl_zoomin[fukiCnt];
						MyUtil.setScaleIv( iv_fukidashi, dispRatio, val, val);
						MyUtil.setFadeIv( iv_fukidashi, 0xff);
					}
					if(fukiCnt == 0) {
						setFukiStat(FUKI_STAT_STAY);
					}
					break;
				case FUKI_STAT_ZOOMOUT:
					fukiCnt--;
					if(fukiCnt <= 0) fukiCnt=0;
					val = fukiAnimeTbl_zoomout[fukiCnt];
					MyUtil.setScaleIv( iv_fukidashi, dispRatio, val, val);
					// When the zoom-out reaches frame 0, the balloon is hidden, which makes it
					// transparent.
					if(fukiCnt == 0) {
						setFukiStat(FUKI_STAT_HIDE);
					}
					break;
				case FUKI_STAT_STAY:
					fukiCnt++;
					// The STAY animation loops. With a table of 4 entries, fukiCnt runs 1, 2, 3,
					// 0, 1, and so on.
					if(fukiCnt >= fukiAnimeTbl_stay.length) fukiCnt=0;
					val = fukiAnimeTbl_stay[fukiCnt];
					MyUtil.setScaleIv( iv_fukidashi, dispRatio, val, val);
					break;
				case FUKI_STAT_FADEOUT:
					break;
				case FUKI_STAT_FADEIN:
					break;
				case FUKI_STAT_HIDE:
					break;
			}
		}
	}

	//-----------------------------------------------------------------------------
	//		draw_colle コレクション描画
	//-----------------------------------------------------------------------------
	public void draw_colle(Canvas cv, float scrollY) {
		// コレクション写真全体
		for(int i=0; i < imgTbl_other.length; i++) {
			// Every background piece moves by the same scrollY, so the whole collection scrolls as
			// one page.
			cv.drawBitmap(imgTbl_other[i], posTbl_other[i*2+0], posTbl_other[i*2+1]+scrollY, null);
		}
		// アイテム
		for(int i=0; i < ITEM_CAP_NUM; i++) {
			float x = thumbPos_cap[i*2 + 0];
			float y = thumbPos_cap[i*2 + 1] + scrollY;
			// An x below 0 means the slot is not placed on the page, and a null thumbnail is
			// skipped.
			if(x >= 0 && imgThumb_cap[i] != null) {
				cv.drawBitmap(
					imgThumb_cap[i],
					x,
					y,
					null
				);
				// Unowned normal items get the hatena overlay. An unowned rare item already shows
				// its not-got image and gets no overlay.
				if(!saveData.chkItemExist(ITEM_TYPE_CAP, i) && !saveData.chkItemRare(ITEM_TYPE_CAP, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}
		for(int i=0; i < ITEM_MAKU_NUM; i++) {
			float x = thumbPos_maku[i*2 + 0];
			float y = thumbPos_maku[i*2 + 1] + scrollY;
			if(x >= 0 && imgThumb_maku[i] != null) {
				cv.drawBitmap(
					imgThumb_maku[i],
					x,
					y,
					null
				);
				if(!saveData.chkItemExist(ITEM_TYPE_MAKU, i) && !saveData.chkItemRare(ITEM_TYPE_MAKU, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}
		for(int i=0; i < ITEM_PAJA_NUM; i++) {
			float x = thumbPos_paja[i*2 + 0];
			float y = thumbPos_paja[i*2 + 1] + scrollY;
			if(x >= 0 && imgThumb_paja[i] != null) {
				cv.drawBitmap(
					imgThumb_paja[i],
					x,
					y,
					null
				);
				if(!saveData.chkItemExist(ITEM_TYPE_PAJA, i) && !saveData.chkItemRare(ITEM_TYPE_PAJA, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}
		for(int i=0; i < ITEM_SIKI_NUM; i++) {
			float x = thumbPos_siki[i*2 + 0];
			float y = thumbPos_siki[i*2 + 1] + scrollY;
			if(x >= 0 && imgThumb_siki[i] != null) {
				cv.drawBitmap(
					imgThumb_siki[i],
					x,
					y,
					null
				);
				if(!saveData.chkItemExist(ITEM_TYPE_SIKI, i) && !saveData.chkItemRare(ITEM_TYPE_SIKI, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}
		for(int i=0; i < ITEM_MAKUGOODS_NUM; i++) {
			float x = thumbPos_makugoods[i*2 + 0];
			float y = thumbPos_makugoods[i*2 + 1] + scrollY;
			if(x >= 0 && imgThumb_makugoods[i] != null) {
				cv.drawBitmap(
					imgThumb_makugoods[i],
					x,
					y,
					null
				);
				if(!saveData.chkItemExist(ITEM_TYPE_MAKUGOODS, i) && !saveData.chkItemRare(ITEM_TYPE_MAKUGOODS, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}
		for(int i=0; i < ITEM_GOODS_NUM; i++) {
			float x = thumbPos_goods[i*2 + 0];
			float y = thumbPos_goods[i*2 + 1] + scrollY;
			if(x >= 0 && imgThumb_goods[i] != null) {
				cv.drawBitmap(
					imgThumb_goods[i],
					x,
					y,
					null
				);
				if(!saveData.chkItemExist(ITEM_TYPE_GOODS, i) && !saveData.chkItemRare(ITEM_TYPE_GOODS, i)) {		//ノーマルアイテムかつ未獲得
					cv.drawBitmap( imgThumb_hatena, x, y, null);
				}
			}
		}

	}
	//-----------------------------------------------------------------------------
	//		getScrollResetReq() スクロールリセット要求の取得
	//-----------------------------------------------------------------------------
	public boolean getScrollResetReq( ) {
		// Returns the flag and clears it, so each reset request is reported to the caller only
		// once.
		boolean retF = scrollResetF;
		scrollResetF = false;
		return retF;
	}
	
	//-----------------------------------------------------------------------------
	// nekoInit() 猫描画用キャンバスの生成
	//-----------------------------------------------------------------------------
	public void nekoInit( Bitmap imgNeko) {
		// The canvas draws into the caller's bitmap, and the character is drawn onto it right
		// away.
		cvNeko = new Canvas( imgNeko);
		nekoRedraw();
	}
	/**
	 * Does nothing before nekoInit. Otherwise it clears the canvas and draws the character with
	 * eye state 0.
	 */
	private void nekoRedraw() {
		if(cvNeko != null) {
			MyUtil.clearCanvas( cvNeko);
			dchr.draw( cvNeko, 0);
		}
	}

}
