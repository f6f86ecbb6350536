/*
 * Shows the item that is granted when a stored GCM count is spent. ctrl is a per-frame state
 * machine. When its argument allows it and no dialog is busy, it waits a few frames and opens a
 * dialog. After the dialog, it spends one count from SaveData, picks a new item, reports to the
 * server whether unpicked items remain, and loads that item's picture and name. The item stays on
 * screen until the OK button is submitted. draw paints only in the display modes, and
 * correctBtnInfo hands the caller the buttons that are awake.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import jp.co.zenlara.Gussurinya.utils.DrewellSendUtils;

/**
 * GCM取得時のアイテム取得演出表示
 */
public class CtrlGCMGet implements DefValue, DefAvatar {
	///// 定数 /////
	
	//モード
	static final int SMODE_IDLE      = 0;
	static final int SMODE_DIALOG_PRE= 1;
	static final int SMODE_DIALOG_WAIT=2;
	static final int SMODE_RES_INIT  = 3;
	static final int SMODE_START     = 4;
	static final int SMODE_START_OUT = 5;
	static final int SMODE_START_WAIT= 6;
	
	//描画オブジェクトの種類
	static final int OBJ_BG          =  0;
	static final int OBJ_FUKI        =  1;
	static final int OBJ_NUM         =  2;
	
	static final String fnTbl[] = {
		"gui/7-2_bg@2x.png",
		"avatar/fukidasi_7-2@2x.png",
	};
	/**
	 * x,y pairs indexed by OBJ_* times 2: the background at (0,0) and the speech balloon at
	 * (60,88).
	 */
	static final float posTbl[] = {
		0, 0,
		60, 88 + 0,
	};
	/*ボタンの種類*/
	static final int   BTN_ID_OK    = 0;
	static final int   BTN_NUM      = 1;
	static final String btnFnTbl[] = {
		"gui/3-5-3_btn_ok@2x.png"
	};
	static final float btnPosTbl[] = {
		23, 921
	};
	/**
	 * The constructor uses this to choose how much to subtract from the button's Y. Type 1
	 * subtracts half of ofsY, type 2 all of ofsY, and any other value nothing.
	 */
	static final int   btnAreaType[] = {
		2  //0=画面上・1=画面中・2=画面下
	};
	/*アイテム情報*/
	//座標
	static final int   ITEM_POS_X       = 194;
	static final int   ITEM_POS_Y       = 351;
	
	static final int   ITEM_NAME_POS_X  = 124;
	static final int   ITEM_NAME_POS_Y  = 724;
	
	
	///// 変数 /////
	Context con;
	SensorLoggerActivity parentActivity;
	private DrewellSendUtils m_Sns;
	
	private SaveData saveData;
	private int    sMode;
	private int    nextMode;
	private int    waitTmr;
	private Bitmap imgTbl[]   = new Bitmap[OBJ_NUM];
	private Bitmap imgItem;
	private Bitmap imgItemName;
	
	private float  dispRatio;
	private float  ofsUnderY;
	private float  ofsCenterY;
	/**
	 * Only ever counted down in ctrl. While it is non-zero, correctBtnInfo returns null.
	 */
	private int    fadeCnt;
	
	//ボタン
	private ButtonObj btnObj[] = new ButtonObj[BTN_NUM];
	private Bitmap    btnImgTbl[] = new Bitmap[BTN_NUM];
	
	//GCMで取得したアイテム情報
	private int      itemKind;
	/**
	 * itemCode comes from chooseNewItem, and a negative value means there is no new item.
	 * Otherwise it splits into a kind (itemCode / 100) and a number within that kind (itemCode %
	 * 100).
	 */
	private int      itemCode;
	private int      itemNum;
	
	
	
	public CtrlGCMGet(Context context, SensorLoggerActivity _parent, float ratio, float ofsY, SaveData _saveData) {
		con = context;
		parentActivity = _parent;
		saveData = _saveData;
		
		dispRatio = ratio;
		ofsUnderY = ofsY;
		//画面中央配置用のオフセット
		ofsCenterY= ofsUnderY/2;
		
		//ボタン画像をロードし、ボタン生成
		for(int i=0;i<BTN_NUM;i++) {
			float areaOfsY=0;
			switch(btnAreaType[i]) {
			case 1:  areaOfsY = ofsCenterY;   break;
			case 2:  areaOfsY = ofsUnderY;    break;
			default: break;
			}
			btnImgTbl[i] = MyUtil.LoadAssetsBitmap(context, btnFnTbl[i]);
			// With ofsY=100, the OK button (area type 2) is placed at (23, 821).
			btnObj[i] = new ButtonObj( btnImgTbl[i], btnPosTbl[i*2 +0], btnPosTbl[i*2 +1] - areaOfsY, i, ratio);
		}
		
		//イメージ読み込み
		for(int i=0;i<OBJ_NUM;i++)
			imgTbl[i] = MyUtil.LoadAssetsBitmap(context, fnTbl[i]);
		
		//初期化
		sMode = SMODE_IDLE;
		nextMode = -1;
		
		//ボタン全部入れた後
		setBtnSleep(true);
		
		//SNSクラスのインスタンス設定
		m_Sns = SensorLoggerActivity.SnsUtils();
	}
	
	public void pergeAll() {
		for(int i=0;i<BTN_NUM;i++) {
			btnObj[i].pergeAll();
			if(btnImgTbl[i] != null) { btnImgTbl[i].recycle(); btnImgTbl[i] = null; }
		}
		for(int i=0;i<OBJ_NUM;i++) {
			if(imgTbl[i] != null) imgTbl[i].recycle();
			imgTbl[i] = null;
		}
		if(imgItem != null) imgItem.recycle();
		imgItem = null;
		if(imgItemName != null) imgItemName.recycle();
		imgItemName = null;
	}
	
	public ArrayList<ButtonObj> correctBtnInfo() {
		ArrayList<ButtonObj> retList = null;
		// Callers get null, not an empty list, while fadeCnt is non-zero.
		if(fadeCnt != 0) {
			;
		} else {
			retList = new ArrayList<ButtonObj>();
			for(int i=0;i<btnObj.length;i++) {
				if(!btnObj[i].isSleep) {
					retList.add(btnObj[i]);
				}
			}
		}
		return retList;
	}
	
	public void setBtnSleep(boolean f) {
		btnObj[BTN_ID_OK].setSleep(f);
	}
	
	/**
	 * Returns 0 only when in IDLE and no sequence starts. It returns 1 for every other step,
	 * including the step that goes back to IDLE. A mode written to nextMode takes effect at the
	 * top of the next call.
	 */
	public int ctrl(boolean cond) {
		int ret = 0;
		
		/*制御モード遷移*/
		if(nextMode >= 0) sMode = nextMode;
		nextMode = -1;
		
		//フェードカウンタ処理
		if(fadeCnt > 0) fadeCnt--;
		
		switch(sMode) {
		case SMODE_IDLE:
			ret = 0;
			// A sequence starts only when cond is true, no dialog is busy, and the saved GCM count
			// is positive.
			if(cond && (MyUtil.dialogStat != DIALOG_STAT_BUSY)) {
				//最新のGCM状態を見て
				int gcmCnt = saveData.getGcmCnt();
				if(gcmCnt > 0) {
					sMode = SMODE_DIALOG_PRE;
					ret = 1;
					// DIALOG_PRE decrements this once per call and opens the dialog on the call
					// where it reaches 0, which is the tenth call in that mode.
					waitTmr = 10;
				}
			}
			break;
			
		case SMODE_DIALOG_PRE:
			ret = 1;
			waitTmr--;
			if(waitTmr <= 0) {
				sMode = SMODE_DIALOG_WAIT;
				MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_GCMEVENT);
			}
			break;
		case SMODE_DIALOG_WAIT:
			ret = 1;
			// Once the dialog is no longer busy, one count is spent before the item is chosen. The
			// count is spent even when the choice yields no item.
			if(MyUtil.dialogStat != DIALOG_STAT_BUSY) {
				sMode = SMODE_RES_INIT;
				//残りGCM減算
				saveData.addGcmCnt(-1);
				//ランダムでアイテム取得
				itemCode = saveData.chooseNewItem(true);
				//未取得アイテムが残っているかをサーバへ送信
				MyUtil.sendServerF2((saveData.getNewItemLeft() > 0) ? true : false);
			}
			break;
			
		case SMODE_RES_INIT:
			
			ret = 1;
			// A negative code shows the complete or no-item dialog and returns straight to IDLE,
			// skipping the item screen.
			if(itemCode < 0) {
				//新しいアイテムが無い
				if(saveData.isItemComplete()) {
					//全アイテムゲットダイアログ
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_COMPLETE);
				} else {
					//アイテムが無いダイアログ
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_NOITEM);
				}
				
				sMode = SMODE_IDLE;
			} else {
				//ファイルから画像ロード
				itemKind = itemCode / 100;
				// For example, itemCode 305 gives kind 3 and number 5.
				itemNum  = itemCode % 100;
				setupItemImage(itemKind, itemNum);
				sMode = SMODE_START;
				// The OK button wakes only once the item images are loaded. START then just polls
				// it.
				setBtnSleep(false);
			}
			break;
			
		case SMODE_START:
			ret = 1;
			//ボタンチェックのみ
			if(btnObj[BTN_ID_OK].checkSubmit()) {
				// draw keeps showing the item during START_WAIT, because only the first four modes
				// skip painting.
				nextMode = SMODE_START_WAIT;
				setBtnSleep(true);
				
				//アイテムコンプリートしていれば通知
				if(saveData.isItemComplete()) {
					//全アイテムゲットダイアログ
					MyUtil.createDialog(con, parentActivity, DIALOG_TYPE_COMPLETE);
				}
			}
			break;
			
			
		case SMODE_START_WAIT:
			ret = 1;
			//ダイアログ閉じたら待機状態へ
			if(MyUtil.dialogStat != DIALOG_STAT_BUSY) {
				// The item screen stays up until no dialog is busy.
				nextMode = SMODE_IDLE;
			}
			break;
		}
		
		return ret;
	}
	
	public void draw(Canvas cv) {
		// The canvas is cleared on every call, so in the waiting modes this layer is empty.
		MyUtil.clearCanvas(cv);
		
		//アイテム取得までの間は何も描画しない
		switch(sMode) {
		case  SMODE_IDLE:
		case  SMODE_DIALOG_PRE:
		case  SMODE_DIALOG_WAIT:
		case  SMODE_RES_INIT:
			break;
			
		default:
			/*ベタ打ち表示*/
			//背景
			cv.drawBitmap(imgTbl[OBJ_BG], posTbl[OBJ_BG*2 +0], posTbl[OBJ_BG*2 +1], null);
			//吹き出し
			cv.drawBitmap(imgTbl[OBJ_FUKI], posTbl[OBJ_FUKI*2 +0], posTbl[OBJ_FUKI*2 +1], null);
			
			//アイテム本体画像
			if(imgItem != null) {
				// The item name is drawn only when the item picture exists.
				cv.drawBitmap(imgItem, ITEM_POS_X, ITEM_POS_Y - ofsCenterY, null);
				//アイテム名
				cv.drawBitmap(imgItemName, ITEM_NAME_POS_X, ITEM_NAME_POS_Y - ofsCenterY,  null);
			}
			
			//ボタン
			for(int i=0;i<BTN_NUM;i++)
				btnObj[i].draw(cv);
			break;
		}
	}
	
	/*アイテム画像・アイテム名画像の読み込み*/
	private void setupItemImage(int kind, int num) {
		/*種類別アイテム画像・アイテム名テーブル*/
		String imgFn = null;
		String nameFn = null;
		switch(kind) {
		case ITEM_TYPE_SIKI:
			imgFn = itemGetFn_siki[num];
			nameFn= itemNameFn_siki[num];
			break;
		case ITEM_TYPE_MAKU:
			// Within MAKU, number 2 uses number 1's files. Within PAJA, number 9 does the same.
			if(num == 2) num = 1;
			imgFn = itemGetFn_maku[num];
			nameFn = itemNameFn_maku[num];
			break;
		case ITEM_TYPE_PAJA:
			if(num == 9) num = 1;
			imgFn = itemGetFn_paja[num];
			nameFn = itemNameFn_paja[num];
			break;
		case ITEM_TYPE_GOODS:
			imgFn = itemGetFn_goods[num];
			nameFn = itemNameFn_goods[num];
			break;
		case ITEM_TYPE_CAP:
			imgFn = itemGetFn_cap[num];
			nameFn = itemNameFn_cap[num];
			break;
		case ITEM_TYPE_MAKUGOODS:
			imgFn = itemGetFn_makugoods[num];
			nameFn = itemNameFn_makugoods[num];
			break;
		}
		
		// The previous item's bitmaps are recycled before new ones load, so each grant replaces
		// the last one's images.
		if(imgItem != null) imgItem.recycle();
		if(imgItemName != null) imgItemName.recycle();
		if(imgFn != null) imgItem = MyUtil.LoadAssetsBitmap(con, imgFn);
		if(nameFn != null) imgItemName = MyUtil.LoadAssetsBitmap(con, nameFn);
	}
}
