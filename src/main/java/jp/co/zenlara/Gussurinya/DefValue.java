/*
 * Shared constants for the app: screen modes and tab positions, dialog types with their texts and
 * button layouts, recording states, per-device sensor parameters, animation curves, layout
 * coordinates, server and share settings, and debug switches. Several int constants are indexes
 * into the array tables declared here. Dialog types select entries in dialogTitle,
 * dialogAlignCenter, dialogSingleBtn and dialogBtnTxt. Device codes select rows in deviceParamTbl,
 * debSliderTbl and deviceNameTbl. Share IDs select entries in shareTxtTbl and shareSubjectTbl.
 * Because interface fields are implicitly public static final, any class that implements this
 * interface can use them by bare name.
 */
package jp.co.zenlara.Gussurinya;

/**
 * Declares no methods, so implementing it adds only these constants to a class's scope. The arrays
 * are final references, but their elements can still be written by any code that reaches them.
 */
public interface DefValue {
    // モード
    final public int MODE_KAISETSU          = 0;
    /**
     * Mode values run 0 to 6 with no gaps, so they can index arrays or switch cases directly.
     */
    final public int MODE_KIROKU            = 1;
    final public int MODE_DATA              = 2;
    final public int MODE_COLLECTION        = 3;
    final public int MODE_SETTING           = 4;
    final public int MODE_TITLE             = 5;
    /**
     * Modes 0 to 4 share their numbers with TAB_KAISETSU through TAB_SETTING, so a tab index can
     * be used as a mode; title and this mode have no tab.
     */
    final public int MODE_GCMGET            = 6;
    // タブバー順番
    final public int TAB_KAISETSU           = 0;
    /**
     * The tab constants give positions in the tab bar, not declaration order: SETTING is 4 and
     * COLLECTION is 3, the same values as MODE_SETTING and MODE_COLLECTION.
     */
    final public int TAB_RECORDING          = 1;
    final public int TAB_DATA               = 2;
    /**
     * Declared before TAB_COLLECTION but placed last in the bar, so code that loops over tab
     * positions sees collection before setting.
     */
    final public int TAB_SETTING            = 4;
    final public int TAB_COLLECTION         = 3;
    /**
     * Count of tab positions 0 to 4, used as a bound for tab loops and tables, so it must grow
     * when a tab is added.
     */
    final public int TAB_NUM                = 5;
    // ダイアログ種別
    final public int DIALOG_TYPE_REMOVE            = 0;
    /**
     * Dialog type values 0 to 14 index every dialog table in order, so a new type must append an
     * entry to dialogTitle, dialogAlignCenter and dialogSingleBtn, and two entries to
     * dialogBtnTxt.
     */
    final public int DIALOG_TYPE_POST_DONE         = 1;
    final public int DIALOG_TYPE_POST_FAIL         = 2;
    final public int DIALOG_TYPE_CANCEL            = 3;
    /**
     * Two-button dialog that puts the affirmative label first: dialogBtnTxt[8] is "はい" and [9] is
     * "いいえ", the reverse of DIALOG_TYPE_REMOVE at [0] and [1].
     */
    final public int DIALOG_TYPE_CHARGE            = 4;
    /**
     * Shown when a recording is shorter than SLEEP_MINIMUM_MIN; this variant has two buttons,
     * while DIALOG_TYPE_90MIN_HOME has a single OK button.
     */
    final public int DIALOG_TYPE_90MIN             = 5;
    final public int DIALOG_TYPE_90MIN_HOME        = 6;
    final public int DIALOG_TYPE_2TIME             = 7;
    /**
     * Each dialog type owns the pair dialogBtnTxt[2*type] and [2*type+1]. For example, type 8 uses
     * [16] "" and [17] "ＯＫ"; single-button types leave the first of the pair empty.
     */
    final public int DIALOG_TYPE_ACTIVATE_FAIL     = 8;
    final public int DIALOG_TYPE_LOGOUT_CONF       = 9;
    final public int DIALOG_TYPE_COMPLETE          = 10;
    final public int DIALOG_TYPE_NOITEM            = 11;
    final public int DIALOG_TYPE_TERMERR           = 12;
    final public int DIALOG_TYPE_GCMEVENT          = 13;
    /**
     * The highest type is 14, so every per-type dialog table holds 15 entries, and dialogBtnTxt
     * holds 30.
     */
    final public int DIALOG_TYPE_SDERR             = 14;
    // ダイアログボタン押下状態
    final public int DIALOG_ANS_NULL        = 0;
    /**
     * DIALOG_ANS_NULL (0) means no button has been pressed yet; NO and YES record which button
     * closed the dialog.
     */
    final public int DIALOG_ANS_NO          = 1;
    /**
     * YES and NO name the answer, not a button position: for DIALOG_TYPE_CHARGE the affirmative
     * text sits in the first slot of its button pair.
     */
    final public int DIALOG_ANS_YES         = 2;
    // ダイアログ状態
    final public int DIALOG_STAT_CLOSE      = 0;
    /**
     * Only two dialog states exist: closed, or busy while a dialog is showing.
     */
    final public int DIALOG_STAT_BUSY       = 1;
    // 記録状態
    final public int KIROKU_STAT_STANDBY    = 0;
    /**
     * Recording moves from STANDBY (0) to START, then ends in STOP or ABORT.
     */
    final public int KIROKU_STAT_START      = 1;
    final public int KIROKU_STAT_STOP       = 2;
    /**
     * ABORT is separate from STOP so that a cancelled recording can be told apart from a finished
     * one.
     */
    final public int KIROKU_STAT_ABORT      = 3;
    // デバイス情報
    final public int MY_CODE_UNKNOWN        = 0;
    /**
     * Device codes 0 to 7 are row numbers. deviceNameTbl uses the code directly, deviceParamTbl
     * uses a stride of 4 and debSliderTbl a stride of 6. For example, code 4 reads
     * deviceParamTbl[16..19] = 0.003, 0.02, 10, 1 and debSliderTbl[24..29].
     */
    final public int MY_CODE_GALAXY_S3      = 1;
    final public int MY_CODE_XP_GX          = 2;
    final public int MY_CODE_XP_SX          = 3;
    /**
     * Code 4 is the only row whose first deviceParamTbl value is 0.003; the other rows use 0.02 or
     * 0.006.
     */
    final public int MY_CODE_AQUOS_ZETA     = 4;
    final public int MY_CODE_ARROWS         = 5;
    final public int MY_CODE_HTCJ_BUTTERFLY = 6;
    /**
     * The highest code is 7, so each device table needs 8 rows. A new code must add a row to all
     * three tables at the same position.
     */
    final public int MY_CODE_EVO_3D         = 7;
    // 機種識別文字列
    final public String CODE_STR_GALAXY_S3      = "SC-06D";
    /**
     * Each model string pairs by name suffix with a MY_CODE_ value. MY_CODE_UNKNOWN (0) has no
     * string.
     */
    final public String CODE_STR_XP_GX          = "SO-04D";
    final public String CODE_STR_XP_SX          = "SO-05D";
    final public String CODE_STR_AQUOS_ZETA     = "SH-02E";
    final public String CODE_STR_ARROWS         = "F-10D";
    final public String CODE_STR_HTCJ_BUTTERFLY = "HTL21";
    /**
     * Last model string, paired with MY_CODE_EVO_3D (7); that code's rows in deviceParamTbl and
     * debSliderTbl repeat the larger maxima of code 2.
     */
    final public String CODE_STR_EVO_3D         = "ISW12HT";
    // デバイス設定パラメータ
    final public float deviceParamTbl[] = 
    {
      // スライダー点A(左)      (中)  B(右)      S算出除外増幅率  S算出Min Max
     0.02f,   0.2f,   10,    1,  // 未定義デバイス
     0.006f,  0.02f,  10,    1,  // GALAXY_S3
     0.02f,   0.04f,  10,    1,  // XPERIA_GX
     0.02f,   0.04f,  10,    1,  // XPERIA_SX
     0.003f,  0.02f,  10,    1,  // AQUOS_ZETA
     0.006f,  0.02f,  10,    1,  // ARROWS
     0.006f,  0.02f,  10,    1,  // HTCJ_BUTTERFLY
     0.02f,   0.04f,  10,    1,  // EVO_3D
    };
    // デバイス名文字列
    final public String[] deviceNameTbl = {"UNKNOWN ", "GALAXY_S3 ", "XPERIA_GX ", "XPERIA_SX ", "AQUOS_ZETA", "ARROWS X", "HTCJ_BUTTERFLY ", "EVO_3D "};
    // デバイス別デバウンス設定パラメータ            X軸移動量Min Max          Y軸移動量Min Max            Z軸移動量Min Max
    final public float debSliderTbl[] =
    {
      0.0025f,          0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // 未定義デバイス
      0.006f,           0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // GALAXY_S3
      0.02f,            0.04f,          0.001f,         0.04f,          0.001f,         0.1f,           // XPERIA_GX
      0.0025f,          0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // XPERIA_SX
      0.003f,           0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // AQUOS_ZETA
      0.0025f,          0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // ARROWS
      0.0025f,          0.02f,          0.001f,         0.02f,          0.001f,         0.05f,          // HTCJ_BUTTERFLY
      0.02f,            0.04f,          0.001f,         0.04f,          0.001f,         0.1f,           // EVO_3D
    };
    // 共有時のメッセージテーブル
    final public String[] shareTxtTbl     = 
    {
      "これが睡眠グラフ！睡眠記録アプリ「ぐっすり～ニャ」 http://www.maker.example/brand/app/ #ドリエル ",          // data one-shot(Tw)
      "これが睡眠グラフ！ドリエルの睡眠記録アプリ「ぐっすり～ニャ」 http://www.maker.example/brand/app/ ",           // data one-shot(Fb)
      "これが睡眠グラフ！ドリエルの睡眠記録アプリ「ぐっすり～ニャ」 http://www.maker.example/brand/app/ ",           // data one-shot(Em)
      "これが今日のフミンチ快眠コーディネート！見てニャ！睡眠記録アプリ「ぐっすり～ニャ」をチェックするニャ！ http://www.maker.example/brand/app/ #ぐっすりーニャ ", // cat one-shot(Tw)
      "これが今日のフミンチ快眠コーディネート！見てニャ！睡眠記録アプリ「ぐっすり～ニャ」をチェックするニャ！ http://www.maker.example/brand/app/ ",  // cat one-shot(Fb)
      "これが今日のフミンチ快眠コーディネート！見てニャ！睡眠記録アプリ「ぐっすり～ニャ」をチェックするニャ！ http://www.maker.example/brand/app/ ",  // cat one-shot(Em)
    };
    // 共有時の件名テーブル
    final public String[] shareSubjectTbl = 
    {
      "",                                                             // not_used
      "",                                                             // not_used
      "これが睡眠グラフ！",                                           // data one-shot(Em)
      "",                                                             // not_used
      "",                                                             // not_used
      "これが今日のフミンチ快眠コーディネート！",                     // cat one-shot(Em)
    };
    // 自動ツイートテキストテーブル
    final public String[] autoPostWakeupText = 
    {
      "よく寝てスッキリしたみたいだニャ！",
      "いつもどおりの寝起きみたいだニャ！",
      "まだ寝足りないみたいだニャ。。。",
    };
    // ダイアログの中身
    final public String[] dialogTitle =
    {
      "本当に削除しますか？",                                        // type:DIALOG_TYPE_REMOVE      右[いいえ] 左[はい]
      "メッセージを投稿しました。",                                  // type:DIALOG_TYPE_POST_DONE   右[OK]
      "メッセージの投稿に失敗しました。",                            // type:DIALOG_TYPE_POST_FAIL   右[OK]
      "キャンセルしました。",                                        // type:DIALOG_TYPE_CANCEL      右[OK]
      "電源がつながっていません。\nバッテリー切れ防止の為、電源につないだ状態でのご使用を推奨しています。\nこのまま記録をはじめますか？", // type:DIALOG_TYPE_CHARGE      右[はい] 左[いいえ]
      "睡眠を記録するには短すぎます。\n睡眠記録をキャンセルしますか？",  // type:DIALOG_TYPE_90MIN       右[キャンセル] 左[続ける]
      "睡眠を記録するには短すぎます。\n睡眠記録をキャンセルします。",  // type:DIALOG_TYPE_90MIN_HOME  右[OK]
      "同日の睡眠記録の上限は２回です。\n睡眠記録を続ける場合は記録を削除してください。",  // type:DIALOG_TYPE_2TIME             右[OK]
      "認証に失敗しました。IDとパスワードをご確認ください。",                                // type:DIALOG_TYPE_ACTIVATE_FAIL 右[OK]
      "本当にログアウトしますか？",                                                          // type:DIALOG_TYPE_LOGOUT_CONF   右[いいえ] 左[はい]
      "おめでとう！\n快眠アイテム、コンプリートしました。",                                 // type:DIALOG_TYPE_COMPLETE      右[OK]
      "これ以上取得できるアイテムはありません",                                              // type:DIALOG_TYPE_NOITEM        右[OK]
      "通信できませんでした。\n機内モードがオンか電波が届かない状態などが考えられます。",   // type:DIALOG_TYPE_TERMERR       右[OK]
      "フミンチ、遊びにいってきたニャ。",                                                  // type:DIALOG_TYPE_GCMEVENT      右[OK]
      "EMAIL送信には充分な空き容量のあるSDカードが必要です。",                             // type:DIALOG_TYPE_SDERR         右[OK]
    };
    // ダイアログのテキスト配置アライン(中央ならtrue,左寄せならfalse)
    final public boolean dialogAlignCenter[] = 
    {
      true,               // type:DIALOG_TYPE_REMOVE
      true,               // type:DIALOG_TYPE_POST_DONE
      true,               // type:DIALOG_TYPE_POST_FAIL
      true,               // type:DIALOG_TYPE_CANCEL
      false,              // type:DIALOG_TYPE_CHARGE
      false,              // type:DIALOG_TYPE_90MIN
      false,              // type:DIALOG_TYPE_90MIN_HOME
      false,              // type:DIALOG_TYPE_2TIME
      false,              // type:DIALOG_TYPE_ACTIVATE_FAIL
      true,               // type:DIALOG_TYPE_LOGOUT_CONF
      false,              // type:DIALOG_TYPE_COMPLETE
      true,               // type:DIALOG_TYPE_NOITEM
      false,              // type:DIALOG_TYPE_TERMERR
      true,               // type:DIALOG_TYPE_GCMEVENT
      true,               // type:DIALOG_TYPE_SDERR
    };
    // ダイアログのボタンテキスト
    final public String dialogBtnTxt[] = 
    {
      "いいえ", "はい",                                          // type:DIALOG_TYPE_REMOVE
      "", "ＯＫ",                                                // type:DIALOG_TYPE_POST_DONE
      "", "ＯＫ",                                                // type:DIALOG_TYPE_POST_FAIL
      "", "ＯＫ",                                                // type:DIALOG_TYPE_CANCEL
      "はい", "いいえ",                                          // type:DIALOG_TYPE_CHARGE
      "キャンセル", "続ける",                                    // type:DIALOG_TYPE_90MIN
      "", "ＯＫ",                                                // type:DIALOG_TYPE_90MIN_HOME
      "", "ＯＫ",                                                // type:DIALOG_TYPE_2TIME
      "", "ＯＫ",                                                // type:DIALOG_TYPE_ACTIVATE_FAIL
      "いいえ", "はい",                                          // type:DIALOG_TYPE_LOGOUT_CONF
      "", "ＯＫ",                                                // type:DIALOG_TYPE_COMPLETE
      "", "ＯＫ",                                                // type:DIALOG_TYPE_NOITEM
      "", "ＯＫ",                                                // type:DIALOG_TYPE_TERMERR
      "", "ＯＫ",                                                // type:DIALOG_TYPE_GCMEVENT
      "", "ＯＫ",                                                // type:DIALOG_TYPE_SDERR
    };
    // ダイアログのボタン数(1ならtrue,2ならfalse)
    final public boolean dialogSingleBtn[] = 
    {
      false,               // type:DIALOG_TYPE_REMOVE
      true,               // type:DIALOG_TYPE_POST_DONE
      true,               // type:DIALOG_TYPE_POST_FAIL
      true,               // type:DIALOG_TYPE_CANCEL
      false,              // type:DIALOG_TYPE_CHARGE
      false,               // type:DIALOG_TYPE_90MIN
      true,               // type:DIALOG_TYPE_90MIN_HOME
      true,               // type:DIALOG_TYPE_2TIME
      true,               // type:DIALOG_TYPE_ACTIVATE_FAIL
      false,              // type:DIALOG_TYPE_LOGOUT_CONF
      true,               // type:DIALOG_TYPE_COMPLETE
      true,               // type:DIALOG_TYPE_NOITEM
      true,               // type:DIALOG_TYPE_TERMERR
      true,               // type:DIALOG_TYPE_GCMEVENT
      true,               // type:DIALOG_TYPE_SDERR
    };
    // 曜日文字列テーブル
    final public String weekStr[] = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Over"};
    // フェード設定
    final public int FADE_VAL               = 8;
    /**
     * The fade settings come in pairs: a larger step goes with a smaller timer value (8/34, 16/18,
     * 32/10), so faster fades take bigger steps at shorter intervals.
     */
    final public int FADE_VAL_MID           = 16;
    final public int FADE_VAL_FAST          = 32;
    final public int FADE_TMR               = 34;
    final public int FADE_TMR_MID           = 18;
    final public int FADE_TMR_FAST          = 10;
    /**
     * Two delay lengths, 40 and 250 milliseconds by their names; the long one is 6.25 times the
     * short one.
     */
    final public int DELAY_MILLIS           = 40;
    final public int DELAY_MILLIS_LONG      = 250;
    // 吹き出しアニメーションの倍率テーブル
    final public float[] fukiAnimeTbl_zoomin  = {1.0f, 1.1f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f};
    /**
     * Grows from 0.1 to 1.0 and repeats 1.0 at its end, 6 entries; it is one entry shorter than
     * the zoomin table, so the two are not index-for-index mirrors.
     */
    final public float[] fukiAnimeTbl_zoomout = {0.1f, 0.3f, 0.5f, 0.7f, 1.0f,        1.0f};
    /**
     * A 56-entry curve that starts at 1.0, rises to a 1.03 plateau and returns to 1.0, so looping
     * it back to index 0 causes no jump in scale.
     */
    final public float[] fukiAnimeTbl_stay    = {1.0f, 1.0f, 1.0f, 1.0f, 1.001f, 1.002f, 1.003f, 1.004f, 1.005f, 1.006f, 1.007f, 1.008f, 1.01f, 1.012f, 1.014f, 1.016f, 1.018f, 1.02f, 1.022f, 1.024f, 1.025f, 1.026f, 1.027f, 1.028f, 1.029f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.029f, 1.028f, 1.027f, 1.026f, 1.025f, 1.024f, 1.022f, 1.02f, 1.018f, 1.016f, 1.014f, 1.012f, 1.01f, 1.008f, 1.007f, 1.006f, 1.005f, 1.004f, 1.003f, 1.002f, 1.001f, 1.0f,   1.0f,   1.0f,   1.0f,};
    // Slider0のロゴが収縮するアニメーションの倍率テーブル
    final public float[] ohaAnimeTbl_zoomin = {1.0f, 1.1f, 0.9f, 0.7f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f};
    // Slider0のロゴが縮小スライドするアニメーションの座標テーブル
    final public float[] ohaAnimeTbl_slide =  {0.0f, 5.0f, 10.0f, 20.0f, 30.0f, 45.0f, 60.0f, 80.0f, 100.0f, 150.0f, 200.0f, 300.0f, 400.0f, 500.0f, 600.0f, 720.0f};
    /**
     * Covers the same 0 to 720 range as ohaAnimeTbl_slide, but over 31 steps instead of 16. 720
     * equals CV_SIZE_X, so the final offset is one full canvas width.
     */
    final public float[] ohaAnimeTbl_slide_long =  {0.0f, 2.0f, 4.0f, 7.0f, 10.0f, 15.0f, 20.0f, 25.0f, 30.0f, 37.0f, 44.0f, 52.0f, 60.0f, 70.0f, 80.0f, 90.0f, 100.0f, 125.0f, 150.0f, 175.0f, 200.0f, 250.0f, 300.0f, 350.0f, 400.0f, 450.0f, 500.0f, 550.0f, 600.0f, 660.0f, 720.0f};
    // SLIDER設定
    final public float SLIDER_LEN       = 400.0f;
    /**
     * The four slider rows start at Y0 = 50 and step by 75: 50, 125, 200, 275. Every row starts at
     * X = 100, so with SLIDER_LEN 400 each track ends at X = 500.
     */
    final public float SLIDER_Y0        = 50.0f;
    final public float SLIDER_X0        = 100.0f;
    final public float SLIDER_Y1        = SLIDER_Y0 + 75.0f;
    final public float SLIDER_X1        = 100.0f;
    final public float SLIDER_Y2        = SLIDER_Y0 + 150.0f;
    final public float SLIDER_X2        = 100.0f;
    final public float SLIDER_Y3        = SLIDER_Y0 + 225.0f;
    final public float SLIDER_X3        = 100.0f;
    /**
     * Fixed slider range of 50.
     */
    final public float SLIDER_RANGE     = 50.0f;
    // SLIDER設定 -- 規定値
    final public float SLIDER_MIN_R     = 1.0f;
    /**
     * Bounds that slider values map onto; the R range is 1 to 50.
     */
    final public float SLIDER_MAX_R     = 50.0f;
    final public float SLIDER_MIN_H     = 0.001f;
    /**
     * H runs 0.001 to 0.05, or to 0.1 with SLIDER_MAX_H2. These match the Z-axis min and max
     * columns of debSliderTbl, whose rows for codes 2 and 7 use 0.1.
     */
    final public float SLIDER_MAX_H     = 0.05f;
    final public float SLIDER_MAX_H2    = 0.1f;
    final public float SLIDER_MIN_L     = 0.001f;
    /**
     * L runs 0.001 to 0.02, or to 0.04 with SLIDER_MAX_L2, matching the Y-axis max column in
     * debSliderTbl (0.04 for codes 2 and 7).
     */
    final public float SLIDER_MAX_L     = 0.02f;
    final public float SLIDER_MAX_L2     = 0.04f;
    final public float SLIDER_MIN_S     = 0.25f;
    /**
     * The S range 0.25 to 4.0 is symmetric around 1 on a multiplicative scale, since 0.25 × 4 = 1.
     */
    final public float SLIDER_MAX_S     = 4.0f;
    // GCM  Sender ID
    final public  String GCM_SENDER_ID  = "YOUR_GCM_SENDER_ID";
    // サーバーAPI(ログインデータ送信)
    final public String eSERVER_F1      = "http://app-server.example/android/android/send_login_data";
    // サーバーAPI(通知フラグ更新)
    final public String eSERVER_F2      = "http://app-server.example/android/android/update_notification_flg";
    // SDカード格納ディレクトリ名
    final public String SD_PATH_DIR     = "gussuri";
    // キロク用バイブパターン
    final public long[] vibPattern     =  {1000, 500}; // wait 1000ms, then vibrate 500ms
    // GCM受信時メッセージ
    final public String GCM_MESSAGE        = "フミンチ、お友達の所に遊びにいってきたニャ。";
    // キャンバスサイズ
    final public int CVROLL_SIZE_Y      = 5250;
    /**
     * Fixed canvas heights for the scrolling screens; all are far taller than CV_SIZE_Y (1280), so
     * their content scrolls.
     */
    final public int CVCOLLECTION_SIZE_Y= 3710;
    final public int CVSETTING_SIZE_Y   = 1959;
    // 同日２回目チェック無効（DEBUG用）
    final public boolean TODAY_2CNT_NOLIMIT = false;
    /**
     * Debug switches, all false as declared; they relax the once-per-day and 90-minute limits or
     * turn on toasts and logging.
     */
    final public boolean TODAY_2REC_NOLIMIT = false;
    final public boolean SENS_90MIN_NOLIMIT = false;
    final public boolean TOAST_ENABLE       = false;
    final public boolean LV_TOAST_ENABLE    = false;
    final public boolean LOGMODE            = false;
    final public boolean LOGEN              = false;
    final public boolean TERM_F1_NOLIMIT    = false;
    final public boolean SENS_TOAST_ENABLE  = false;
    /**
     * Button margin of 75.
     */
    final public float BTN_MARGIN           = 75.0f;
    // Drum外観数値
    final public int DRUM_POS_X             = 204;
    /**
     * Evaluates to 340.
     */
    final public int DRUM_POS_Y             = 85*4;
    final public int DRUM_SIZE_X            = 317;
    final public int DRUM_SIZE_Y            = 463;
    final public int FPS_VAL                = 25;
    /**
     * 30000 milliseconds, that is 30 seconds.
     */
    final public int TERM_TIMEOUT_MILLIS    = 30000;
    final public int SLEEP_MINIMUM_MIN      = 90;
    final public int SLEEP_MINIMUM_SEC      = SLEEP_MINIMUM_MIN * 60;
    final public int SLEEP_MINIMUM_MILLIS   = SLEEP_MINIMUM_SEC * 1000;
    /**
     * Feature flags: a low frame rate while sleeping is on, and multiple stars are off.
     */
    final public boolean SLEEP_LOW_FPS      = true;
    final public boolean STAR_MULTI         = false;
    // 入力エリア設定
    final public boolean INPUT_AREA_LARGE   = true;
    /**
     * Named booleans used as arguments, so that a call reads as large/small or visible/invisible
     * instead of a bare true or false.
     */
    final public boolean INPUT_AREA_SMALL   = false;
    final public boolean INPUT_AREA_VISIBLE = true;
    final public boolean INPUT_AREA_INVISIBLE = false;
    /**
     * The large input area sits at Y = 180 and the small one at Y = 780.
     */
    final public int  INPUT_AREA_POS_Y_L    = 180;
    final public int  INPUT_AREA_POS_Y_S    = 780;
    final public float TEXTVIEW_POS_X       = 60.0f;
    final public float TEXTVIEW_POS_Y       = 765.0f;
    /**
     * The text view is 600 wide, starting at X = 60, so it ends at 660, inside the 720 canvas
     * width.
     */
    final public int  TEXTVIEW_HEIGHT        = 208;
    final public int  TEXTVIEW_WIDTH         = 600;
    // 投稿文字数上限
    final public int  INPUT_LEN_FB          = 420;
    /**
     * Maximum post length is 114 characters for the TW target and 420 (INPUT_LEN_FB) for the FB
     * target.
     */
    final public int  INPUT_LEN_TW          = 114;
    // タブバー出力サイズ
    final public int TABBAR_SIZE_Y                  = 89*2;
    // 吹き出し画像外観数値
    final public int FUKIDASHI_POS_X                = 0;
    final public int FUKIDASHI_POS_Y                = 44*2;
    final public int FUKIDASHI_SIZE_Y               = 145*2;
    // 時分秒リール画像外観数値
    final public int REEL_SIZE_X                    = 316/2;
    /**
     * 316 / 2 = 158 by exact integer division. The reel heights are 1104 × 2 = 2208 and 1656 × 2 =
     * 3312, a ratio of 1.5.
     */
    final public int REEL_MIN_SIZE_Y                = 1104*2;
    final public int REEL_HOUR_SIZE_Y               = 1656*2;
    /**
     * Vertical margin of 92.
     */
    final public int TIME_MARGIN_Y                  = 92;
    // SDカードアクセス有効
    final public boolean SD_ACCESS_ENABLE           = false;
    // キャンバス中心座標とサイズ
    final public int CV_CENTER_X                    = (720/2);
    /**
     * The center is written from literals (360, 640) rather than from CV_SIZE_X and CV_SIZE_Y, so
     * changing the canvas size means updating both pairs.
     */
    final public int CV_CENTER_Y                    = (1280/2);
    final public int CV_SIZE_X                      = 720;
    final public int CV_SIZE_Y                      = 1280;
    // キャプチャ画像定数
    final public String CAP_CAT_FNAME               = "fuminci.jpg";
    /**
     * The cat capture is 576 × 576 square; the graph capture is 640 × 755.
     */
    final public int CAP_CAT_SIZE_W                 = 576;
    final public int CAP_CAT_SIZE_H                 = 576;
    final public String CAP_GRAPH_FNAME             = "gussuri.jpg";
    final public int CAP_GRAPH_SIZE_W               = 640;
    final public int CAP_GRAPH_SIZE_H               = 755;
    // タッチイベント定数
    final public int TOUCH_TBL_MAX                  = 12;
    /**
     * Slots 0 to 11 of a touch table of length TOUCH_TBL_MAX. Each quantity takes an X slot (even)
     * and the Y slot after it (odd), so a new pair must use 12 and 13 and raise TOUCH_TBL_MAX.
     */
    final public int TOUCH_FLING_X                  = 0;
    final public int TOUCH_FLING_Y                  = 1;
    final public int TOUCH_SCROLL_X                 = 2;
    final public int TOUCH_SCROLL_Y                 = 3;
    final public int TOUCH_DOWN_X                   = 4;
    final public int TOUCH_DOWN_Y                   = 5;
    final public int TOUCH_UP_X                     = 6;
    final public int TOUCH_UP_Y                     = 7;
    final public int TOUCH_NOW_X                    = 8;
    final public int TOUCH_NOW_Y                    = 9;
    final public int TOUCH_DIST_X                   = 10;
    final public int TOUCH_DIST_Y                   = 11;
    /**
     * Share IDs index shareTxtTbl and shareSubjectTbl, whose rows run TW, FB, EM. That is why EM
     * is 2 and FB is 1, although EM is declared first.
     */
    final public int SHARE_ID_DATA_TW       = 0;                    // SHARE ID定義
    final public int SHARE_ID_DATA_EM       = 2;
    final public int SHARE_ID_DATA_FB       = 1;
    final public int SHARE_ID_COLLE_TW      = 3;
    /**
     * Only the EM entries (2 and 5) have a non-empty subject in shareSubjectTbl; the other slots
     * hold empty strings.
     */
    final public int SHARE_ID_COLLE_EM      = 5;
    final public int SHARE_ID_COLLE_FB      = 4;
    /**
     * Heap view is off.
     */
    final public boolean HEAP_VIEW            = false;
    // 他URL
    final public String PATH_DREWELL_OFFICIAL = "http://www.maker.example/brand/sp/";
    final public String PATH_DREWELL_STORY    = "http://www.maker.example/brand/sp/story/";
    /**
     * Dummy data is off, so only real recorded data is used.
     */
    final public boolean SET_DUMMY_DATA       = false;
}
