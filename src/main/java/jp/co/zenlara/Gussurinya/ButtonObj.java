package jp.co.zenlara.Gussurinya;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ButtonObj implements DefValue{
	
	// 状態フラグ
	public boolean		isTouch;
	public boolean		isSleep;
	private boolean		isSubmit;
	// リール用フラグ
	private boolean		isDrum;
	// ケースキーフラグ
	public boolean		isLock;
	/**
	 * Distance in pixels the key has been dragged right, kept between 0 and lockLen.
	 */
	private float	lockPos;
	private float	lockPosSameCnt;
	private float	lockPosOld;
	private float	lockLen;
	private float	lockPosSt;
	// スライドスイッチ用
	public boolean		isSw;
	/**
	 * Switch state, 0 or 1, and knob offset swPos, which runs from 0 to swLen.
	 */
	private int		swVal;
	private float	swPos;
	private float	swLen;
	private float	swPosSt;
	// パネル用
	public boolean		isPanel;
	private boolean		isPanelSubmit;
	private boolean		isPanelBind;
	/**
	 * Touch movement since the previous checkSlide call, read by getPanelTX/getPanelTY.
	 */
	private float	panelX;
	private float	panelY;
	/**
	 * Previous touch point, updated on every move.
	 */
	private float	panelStX;
	private float	panelStY;
	/**
	 * Touch-down point, used to decide whether the touch has wandered far enough to lose the bind.
	 */
	private float	panelOrgX;
	private float	panelOrgY;
	
	private boolean panelFlingEn;
	private float panelScrollY;
	private float panelMaxY;
	private float panelFlingY;
	private float panelMinY;

	
	// 位置
	private float		posX;
	private float		posY;
	private float		sizeX;
	private float		sizeY;
	
	private float		drumSizeY;
	private float		drumMarginY;
	/**
	 * Fling speed, decayed by doFlingDrum. drumScrollY wraps into the range 0 to drumSizeY, and
	 * drumMarginY is the spacing between symbols.
	 */
	private float		drumFlingY;
	private float		drumScrollY;
	
	// ボタンID
	private int		btnId;

	/**
	 * Caps how far the key springs back per step, and serves as both the fling threshold and the
	 * divisor for reel and panel flings.
	 */
	private final float LOCK_KEY_SPD = 50.0f;
	
	// イメージ
	private Bitmap imgDefault;
	private Bitmap imgTouch;
	
	// 表示座標→操作座標変換の為の拡大率
	private float	dispRatio;
	
	
	// リールシンボル用コンストラクタ
	public ButtonObj( float x, float y, float sx, float sy, float reelSizeY, float margin, int id, float r ){
		resetAllFlags();

		posX = x;
		posY = y;
		sizeX = sx;
		sizeY = sy;
		btnId = id;
		isDrum = true;
		drumSizeY = reelSizeY;
		drumMarginY = margin;

		dispRatio = r;
	}
	
	// パネル用コンストラクタ
	public ButtonObj( float x, float y, float szx, float szy, int id, float r ){
		resetAllFlags();
		
		imgDefault = null;
		imgTouch = null;
		posX = x;
		posY = y;
		sizeX = szx;
		sizeY = szy;
		btnId = id;
		isPanel = true;
		isPanelSubmit = false;
		isPanelBind = false;

		dispRatio = r;
	}
	
	/**
	 * Case-key button. The touch image is a half-brightness copy of img, and the size comes from
	 * that copy.
	 */
	public ButtonObj( Bitmap img, float x, float y, float len, int id, float r ){
		resetAllFlags();
		
		imgDefault = img;
		imgTouch = MyUtil.changeBitmapBrightnessHalf(img, false);
		posX = x;
		posY = y;
		sizeX = imgTouch.getWidth();
		sizeY = imgTouch.getHeight();
		btnId = id;
		
		// ケースキーフラグON
		isLock = true;
		lockLen = len;
		lockPos = 0;

		dispRatio = r;
	}
	
	/**
	 * Slide switch. The knob starts at swLen * initVal, so an initVal of 1 places it at the right
	 * end.
	 */
	public ButtonObj( Bitmap img, float x, float y, float len, int initVal, int id, float r ){
		resetAllFlags();
		
		imgDefault = img;
		imgTouch = MyUtil.changeBitmapBrightnessHalf(img, false);
		posX = x;
		posY = y;
		sizeX = imgTouch.getWidth();
		sizeY = imgTouch.getHeight();
		btnId = id;
		swVal = initVal;
		swLen = len;
		// スライドスイッチフラグON
		isSw = true;
		swPos = swLen * initVal;

		dispRatio = r;
	}
	
	public ButtonObj( Bitmap img, float x, float y, int id, float r ){
		resetAllFlags();
		
		imgDefault = img;
		imgTouch = MyUtil.changeBitmapBrightnessHalf(img, false);
		posX = x;
		posY = y;
		sizeX = imgTouch.getWidth();
		sizeY = imgTouch.getHeight();
		btnId = id;

		dispRatio = r;
	}

	/**
	 * Draws only while pressed, because imgDefault is null. The unused int parameter only
	 * separates this overload from the plain-button one.
	 */
	public ButtonObj( Bitmap img, float x, float y, int id, int dummy, float r){
		resetAllFlags();
		
		imgDefault = null;
		imgTouch = img;
		posX = x;
		posY = y;
		sizeX = imgTouch.getWidth();
		sizeY = imgTouch.getHeight();
		btnId = id;

		dispRatio = r;
	}
	/**
	 * Called first by every constructor, so any mode flag the constructor does not set stays
	 * false.
	 */
	private void resetAllFlags(){
		isTouch = false;
		isSleep = false;
		isSubmit = false;
		isDrum = false;
		isLock = false;
		isSw = false;
		isPanel = false;
		isPanelSubmit = false;
		isPanelBind = false;
		
		panelFlingEn = false;
		
		swVal = 0;
		swLen = 0.0f;
		swPos = 0.0f;
		panelScrollY = 0.0f;
		panelMaxY = 0;
		panelFlingY = 0;
	}
	
	public void pergeAll(){
		pergeImg();
	}
	
	/**
	 * Recycles both bitmaps and nulls them, after which draw paints nothing.
	 */
	public void pergeImg(){
		if( imgDefault != null ){
			imgDefault.recycle();
		}
		imgDefault = null;
		if( imgTouch != null ){
			imgTouch.recycle();
		}
		imgTouch = null;
	}

	public void changeImage( Bitmap img0, Bitmap img1 ){
		imgDefault = img0;
		imgTouch = img1;
	}
	
	public void swapImage(){
		Bitmap imgTmp = imgDefault;
		imgDefault = imgTouch;
		imgTouch = imgTmp;
	}
	
	// タッチ処理
	public boolean checkTouch( float txOrg, float tyOrg ){
		if( isSleep ){
			return false;
		}
		
		float tx = txOrg * dispRatio;
		float ty = tyOrg * dispRatio;

		float ox = 0.0f;
		// The switch's hit box moves with its knob.
		if( isSw ){
			ox = swPos;
		}
		
		if( posX + ox <= tx && posX + ox + sizeX >= tx && posY <= ty && posY + sizeY >= ty  ){
			isTouch = true;
			
			if( isLock ){
				// ケースキー押下開始位置のセット
				lockPosSt = tx;
			}
			if( isSw ){
				// スライド開始位置のセット
				swPosSt = tx;
				// When the switch is on, the start point is shifted back by swLen so that
				// checkSlide's tx - swPosSt begins at swLen. For example, with swLen 100 and a
				// touch at 250, swPosSt becomes 150.
				if( swVal == 1 ){
					swPosSt -= swLen;
				}
			}
			if( isPanel ){
				// スクロール開始位置のセット
				panelStX = tx;
				panelStY = ty;
				panelOrgX = tx;
				panelOrgY = ty;
				isPanelBind = true;
			}
			
		}
		return isTouch;
	}
	
	// 処理用フラグセット
	public void setSubmit( boolean f ){
		// A panel counts as submitted only while the bind holds, meaning the finger stayed within
		// about 10 px of the touch-down point.
		if( isPanel ){
			isPanelSubmit = f;
			if( isPanelBind == false ){
				isPanelSubmit = false;
			}
		}
		// Reels and panels never set isSubmit. Passing true just ends the touch.
		if( isDrum || isPanel ){
			isSubmit = false;
			if( f == true ){
				isTouch = false;
			}
		}else{
			isSubmit = f;
		}
	}
	
	public boolean checkSubmit(){
		return isSubmit;
	}
	public boolean checkPanelSubmit(){
		if( isPanel == false ){
			return false;
		}
		return isPanelSubmit;
	}
	
	public void resetTouch(){
		isTouch = false;
		isSubmit = false;
		isPanelSubmit = false;
		lockPos = 0.0f;
	}
	
	public void setPos( float x, float y ){
		posX = x;
		posY = y;
	}
	public int getId(){
		return btnId;
	}
	public void setSleep( boolean f ){
		isSleep = f;
		if( isSleep == true ){
			isTouch = false;
			isSubmit = false;
			isPanelSubmit = false;
			lockPos = 0;
		}
	}
	
	public void draw( Canvas cv ){
		if( isSleep == true ){
			return;
		}
		// The button stays drawn as pressed after release while isSubmit is true.
		boolean isPush = isTouch | isSubmit;
		
		float ofsX = 0.0f;
		if( isLock ){
			// ロックボタンの状態判断
			ofsX = lockPos;
		}
		if( isSw ){
			// スライドボタンのボタン状態判断
			ofsX = swPos;
		}
		
		
		if( isPush ){
			if( imgTouch != null ){
				cv.drawBitmap(imgTouch, posX + ofsX, posY, null);
			}
		}else{
			if( imgDefault != null ){
				cv.drawBitmap(imgDefault, posX + ofsX, posY, null);
			}
		}
	}
	
	/**
	 * This overload ignores the key and knob offsets.
	 */
	public void draw( Canvas cv, float ofsX, float ofsY ){
		if( isSleep == true ){
			return;
		}
		boolean isPush = isTouch | isSubmit;
		
		if( isPush ){
			if( imgTouch != null ){
				cv.drawBitmap(imgTouch, posX + ofsX, posY + ofsY, null);
			}
		}else{
			if( imgDefault != null ){
				cv.drawBitmap(imgDefault, posX + ofsX, posY + ofsY, null);
			}
		}
	}
	public boolean chkDrum(){
		if( isSleep == true ){
			return false;
		}
		return isDrum;
	}
	public void doScrollDrum( float tx, float ty ){
		if( isTouch ){
			// The drag delta moves the reel and cancels any fling.
			drumScrollY += ty * dispRatio;
			drumFlingY = 0.0f;
		}
		adjustDrumPos();
	}
	public void setFlingDrum( float tx, float ty ){
		drumFlingY = ty * dispRatio;
	}
	public void doFlingDrum(){
		// Each call moves the reel by fling/50 and decays the fling by 20% while its magnitude
		// exceeds 50. For example, a fling of 1000 moves the reel 20 and leaves 800.
		if( drumFlingY < -LOCK_KEY_SPD || drumFlingY > LOCK_KEY_SPD  ){
			drumScrollY -= drumFlingY/LOCK_KEY_SPD;
			drumFlingY -= drumFlingY*0.2;
		}else{
			drumFlingY = 0.0f;
		}
		
		if( drumScrollY < 0 ){
			drumScrollY -= drumScrollY/4;
		}
		adjustDrumPos();
	}
	
	/**
	 * Snaps the reel to the nearest multiple of drumMarginY by halving the gap on each call, and
	 * takes the whole gap once the half-step is within 2. With a margin of 40 and a scroll of 130,
	 * the scroll goes to 125, then 122.5, then 120.
	 */
	public void doSlipDrum(){
		adjustDrumPos();
		if( drumFlingY != 0.0f  || isTouch == true ){
		}else{
			float halfY = drumMarginY/2;
			float dy = drumScrollY % drumMarginY; 
			if( dy != 0.0f ){
				if( dy >= -halfY  &&  dy <= halfY ){
					dy/=2;
					if( dy >= -2.0f  &&  dy <= 2.0f ){
						dy = drumScrollY % drumMarginY;
					}
					drumScrollY -= dy;
				}else{
					dy = drumMarginY - (drumScrollY % drumMarginY);
					dy/=2;
					if( dy >= -2.0f  &&  dy <= 2.0f ){
						dy = drumMarginY - (drumScrollY % drumMarginY);
					}
					drumScrollY += dy;
				}
			}
		}
	}
	public float getScrollYDrum(){
		if( isSleep == true || isDrum == false ){
			return 0;
		}
		return drumScrollY;
	}
	private void adjustDrumPos(){
		// Wraps by at most one drumSizeY per call.
		if( drumScrollY < 0 ){
			drumScrollY += drumSizeY;
		}
		if( drumScrollY > drumSizeY ){
			drumScrollY -= drumSizeY;
		}
	}
	
	/**
	 * A glid of 2 maps to scroll 0. getDrumTime inverts this with truncation, so a margin of 40
	 * and a scroll of 130 give 5.
	 */
	public void setDrumTime( int glid ){
		drumScrollY = (glid-2) * drumMarginY;
		adjustDrumPos();
	}
	public int getDrumTime(){
		return (int)(( drumScrollY ) / drumMarginY) + 2;
	}
	
	// パネル系
	public void setPanelFlingEn(){
		panelFlingEn = true;
	}
	public void setScrollPanelRange( float max ){
		panelScrollY = 0;
		panelMaxY = max;
	}
	public boolean chkPanel(){
		if( isSleep == true ){
			return false;
		}
		return isPanel;
	}
	public void doScrollPanel( float tx, float ty ){
		if( isTouch ){
			panelScrollY += ty * dispRatio;
			panelFlingY = 0.0f;
		}
	}
	public void setFlingPanel( float tx, float ty ){
		if( panelFlingEn ){
			panelFlingY = ty * dispRatio;
		}
	}
	public void doFlingPanel(){
		if( panelFlingEn ){
			// The panel uses a fling threshold of 4 instead of 50 but the same divisor and 20%
			// decay.
			if( panelFlingY < -4.0f || panelFlingY > 4.0f  ){
				panelScrollY -= panelFlingY/LOCK_KEY_SPD;
				panelFlingY -= panelFlingY*0.2;
			}else{
				panelFlingY = 0.0f;
			}
			
			// Scrolls outside 0..panelMaxY spring back: a negative scroll loses a quarter per call
			// and an overshoot loses half its excess. With a max of 300, a scroll of 340 becomes
			// 320.
			if( panelScrollY < 0 ){
				panelScrollY -= panelScrollY/4;
			}
			float dY = panelScrollY - panelMaxY; 
			if( panelScrollY > panelMaxY ){
				panelScrollY -= dY/2;
			}
			if( panelScrollY >= -0.1 && panelScrollY <= 0.1 ){
				panelScrollY = 0;
			}
		}
	}
	public float getScrollYPanel(){
		if( isSleep == true || isPanel == false ){
			return 0;
		}
		return panelScrollY;
	}
	public boolean chkPanelBind(){
		return isPanelBind;
	}
	public void resetPanelBind(){
		isPanelBind = false;
	}
	public float getPanelTX(){
		return panelX;
	}
	public float getPanelTY(){
		return panelY;
	}


	public float getPanelX(){
		return panelStX;
	}
	public float getPanelY(){
		return panelStY;
	}

	public boolean checkLockSubmit(){
		if( isSleep == true || isLock == false ){
			return false;
		}
		boolean ans = false;
		float dval = lockLen - lockPos;
		// The key counts as submitted once it is within 5% of full travel. With a lockLen of 200,
		// that means lockPos above 190, and the key then snaps to the end.
		if( dval < lockLen * 0.05){
			lockPos = lockLen;
			ans = true;
		}else{
			// スクロール状態解除
			isTouch = false;
		}
		return ans;
	}

	public void doMoveKey(){
		if( isSleep == true || isLock == false ){
			return;
		}
		if( isSubmit == true ){
			lockPos = lockLen;
		}else if( isTouch == false ){
			// After release, the key springs back by half its offset per call, clamped between 2
			// and 50. For example, 120 becomes 70, then 35, then 17.5.
			float dlen = lockPos / 2;
			if( dlen > LOCK_KEY_SPD ){
				dlen = LOCK_KEY_SPD;
			}
			if( dlen < 2 ){
				dlen = 2;
			}
			lockPos -= dlen;
			if( lockPos < 0 ){
				lockPos = 0;
			}
		}
	}
	public boolean isSliderWaiting(){
		if( lockPos == 0.0f && isTouch == false ){
			return true;
		}
		return false;
	}
	
	public void doMoveSw(){
		if( isSleep == true || isSw == false || isTouch == true ){
			return;
		}
		// When released, the knob settles on the nearer end. Past halfway it closes half the
		// remaining gap per call, with a minimum step of 2. Otherwise it jumps straight to 0.
		if( swPos > swLen/2 ){
			float dlen = ( swLen - swPos ) / 2;
			if( dlen < 2 ){
				dlen = 2;
			}
			swPos += dlen;
			if( swPos > swLen ){
				swPos = swLen;
			}
			swVal = 1;
		}else{
			float dlen = swPos;
			if( dlen < 2 ){
				dlen = 2;
			}
			
			swPos -= dlen;
			if( swPos < 0 ){
				swPos = 0;
			}
			swVal = 0;
		}
	}
	public int getSwVal(){
		// The value comes from the knob position, not swVal, so a knob at exactly half reads 0.
		if( isSw == false || swPos <= swLen/2 ){
			return 0;
		}
		return 1;
	}
	public void setSwVal( boolean f ){
		if( isSw == false ){
			return;
		}
		swVal = f == true ? 1 : 0;
		swPos = swLen * swVal;
	}
	
	public boolean checkSlide( float txOrg, float tyOrg ){
		if( isSleep == true ){
			return false;
		}
		// A touched reel reports true without any tracking here, because its motion comes through
		// doScrollDrum.
		if( isTouch == true && isDrum == true ){
			return true;
		}
		float tx = txOrg * dispRatio;
		float ty = tyOrg * dispRatio;
		if( isTouch ){
			if( isLock ){
				lockPos = tx - lockPosSt;
				if( lockPos < 0 ){
					lockPos = 0;
				}
				if( lockPos > lockLen ){
					lockPos = lockLen;
				}
				// ソフトキーのタッチ判定
				if(  posX - BTN_MARGIN <= tx && posX + sizeX + BTN_MARGIN + lockPos >= tx && posY - BTN_MARGIN  <= ty && posY + sizeY + BTN_MARGIN >= ty  ){
					isTouch = true;
				}else{
					isTouch = false;
				}
			}else if( isSw ){
				// スライド位置の更新
				swPos = tx - swPosSt;
				if( swPos < 0 ){
					swPos = 0;
				}
				if( swPos > swLen ){
					swPos = swLen;
				}
				// ソフトキーのタッチ判定
				if(  posX - BTN_MARGIN + swPos <= tx && posX + sizeX + BTN_MARGIN + swPos >= tx && posY - BTN_MARGIN  <= ty && posY + sizeY + BTN_MARGIN >= ty  ){
					isTouch = true;
				}else{
					isTouch = false;
				}
			}else if( isPanel ){
				panelX = tx - panelStX;
				panelStX = tx;

				panelY = ty - panelStY;
				panelStY = ty;

				
				// ソフトキーのタッチ判定
				if(  posX - BTN_MARGIN <= tx && posX + sizeX + BTN_MARGIN + swPos >= tx && posY - BTN_MARGIN  <= ty && posY + sizeY + BTN_MARGIN >= ty  ){
					isTouch = true;
				}else{
					isTouch = false;
					panelX = 0;
					panelY = 0;
				}
				
				float dx = panelOrgX - tx;
				float dy = panelOrgY - ty;
				// The bind is dropped once the squared distance from the touch-down point exceeds
				// 100. For example, dx 6 and dy 9 give 117.
				float d = dx * dx + dy * dy; 
				if( d > 100 ){
					// スクロールタッチリセット
					isPanelBind = false;
				}
			}else{
				// ソフトキーのタッチ判定
				if(  posX - BTN_MARGIN <= tx && posX + sizeX + BTN_MARGIN >= tx && posY - BTN_MARGIN  <= ty && posY + sizeY + BTN_MARGIN >= ty  ){
					isTouch = true;
				}else{
					isTouch = false;
				}
			}
		}
		return isTouch;
	}
}
