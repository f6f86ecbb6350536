/*
 * Keeps the app's persistent state in the default SharedPreferences and mirrors it in public
 * static fields that the rest of the app reads directly. The constructor allocates the
 * item-ownership arrays, writes first-run defaults once, then loads every value and every stored
 * sleep graph into memory, so a SaveData must be built before any static field is relied on.
 * Setters update the static copy and commit the matching key at once. Sleep graphs are stored one
 * per key "grp"+id as comma-separated text, with "max" holding the next id to issue. The item
 * methods turn the session count and level into random item awards and random outfit picks.
 */
package jp.co.zenlara.Gussurinya;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

/**
 * Item counts, type codes, itemLevelTbl, itemGetTbl and the rareFlg arrays used unqualified below
 * come from the two implemented interfaces.
 */
public class SaveData implements DefValue,DefAvatar {
	/**
	 * Set once in the constructor; every read and commit in this class goes through it.
	 */
	private SharedPreferences sp;	

	/**
	 * Keys for the selected item index per category; -1 means nothing selected, the same value
	 * changeCoordSub returns when it picks none.
	 */
	final static String KEY_CODE_SIKI	= "cdsk";		// 毛布をかぶったヒツジのコード
	final static String KEY_CODE_MAKU	= "cdmk";		// 毛布だけのコード
	final static String KEY_CODE_PAJA	= "cdpj";		// パジャマのコード
	final static String KEY_CODE_CAP	= "cdcp";		// 帽子のコード
	final static String KEY_CODE_GOODS	= "cdgd";		// グッズのコード
	final static String KEY_CODE_MGOODS	= "cdmg";		// 毛布用グッズのコード
	final static int 	INIT_VAL_CODE_SIKI	= 0;
	final static int 	INIT_VAL_CODE_MAKU	= 0;
	final static int 	INIT_VAL_CODE_PAJA	= 0;
	final static int 	INIT_VAL_CODE_CAP	= -1;
	final static int 	INIT_VAL_CODE_GOODS	= -1;
	final static int 	INIT_VAL_CODE_MGOODS= -1;

	/**
	 * Keys for ownership flags, each stored as comma-separated 0/1 text with one entry per item;
	 * the initial strings own item 0 of the first three categories and nothing in the other three.
	 */
	final static String KEY_SIKI 		= "sk";			// 毛布をかぶったヒツジアイテムの保有フラグ
	final static String KEY_MAKU 		= "mk";			// 毛布だけのアイテム保有フラグ
	final static String KEY_PAJA 		= "pj";			// パジャマ保有フラグ
	final static String KEY_CAP 		= "cp";			// 帽子保有フラグ
	final static String KEY_GOODS	 	= "gd";			// グッズ保有フラグ
	final static String KEY_MGOODS	 	= "mg";			// 毛布用グッズ保有フラグ
	final static String INIT_STR_SIKI	= "1,0,0,0,0,0,0,0,0,0,0";
	final static String INIT_STR_MAKU	= "1,0,0,0,0,0,0,0,0,0,0,0";
	final static String INIT_STR_PAJA	= "1,0,0,0,0,0,0,0,0,0,0,0";
	final static String INIT_STR_CAP	= "0,0,0,0,0,0,0,0,0,0";
	final static String INIT_STR_GOODS	= "0,0,0,0,0,0,0,0,0,0";
	final static String INIT_STR_MGOODS	= "0,0,0,0,0,0,0,0,0,0";

	final static String KEY_KIGAE 		= "kigae";		// 着替えスイッチ
	final static String KEY_LEVEL 		= "lv";			// 夢追い人(Lv.0)⇒寝つきOK(Lv.1)⇒夢遊び人(Lv.2)，となる。
	final static String KEY_COUNT 		= "cnt";		// 睡眠回数累計
	final static String KEY_SND_EXTERNAL = "sndext";	// 外部指定かどうか
	final static String KEY_SND_ID 		= "sndid";		// 外部指定IDの場合のそのID
	final static String KEY_SOUND 		= "snd";		// 外部指定音楽のタイトル

	/**
	 * Holds the next graph id, not the number of graphs present, because delGraph removes keys
	 * without lowering it.
	 */
	final static String KEY_RECORD 		= "max";		// 全グラフ数
	/**
	 * Graph records live under "grp0", "grp1" and so on, the suffix being the graph id.
	 */
	final static String KEY_GRP_HEAD 	= "grp";		// グラフデータ開始キー
	
	/**
	 * Written inside checkInit's first-run block, so the defaults there are written only once per
	 * install.
	 */
	final static String KEY_INIT_DONE 	= "init";
	
	final static String KEY_ALARM_H 	= "alh";
	final static String KEY_ALARM_M 	= "alm";
	final static int 	INIT_VAL_ALARM_H= 7;
	final static int 	INIT_VAL_ALARM_M= 0;
	

	// 入眠管理。
	final static String KEY_TERM_DATE 	= "termdate";	// 今日はすでに寝ているぞ。
	/**
	 * Stored as YEAR*10000 + zero-based MONTH*100 + DAY of the day that starts at 04:00, as built
	 * by getCalToday0359.
	 */
	final static String KEY_LATEST_DATE = "slpdate";	// 入眠記録の最新の日付
	final static String KEY_TODAY_CNT 	= "todaycnt";	// 今日の入眠回数
	final static String KEY_KAISETSU_DONE 	= "kaisetsu";		// 解説は終了しているか？
	final static int 	INIT_TERM_DATE 	= 20121231;
	final static int 	INIT_LATEST_DATE= 20121231;
	final static int 	INIT_TODAY_CNT 	= 0;	
	
	final static String KEY_GCM_CNT 	= "gcmcnt";		// 全GCM経由配信で鳴った回数
	final static String KEY_GCM_TXT 	= "gcmtxt";		// そのメッセージ
	final static int 	INIT_GCM_CNT 	= 0;	
	final static String INIT_GCM_TXT 	= "";

	
	
	private static boolean initDone;
	/**
	 * Ownership flags per category indexed by item number; static and reallocated by every
	 * constructor call, so all instances share the latest arrays.
	 */
	public static boolean[] itemF_cap;
	public static boolean[] itemF_maku;
	public static boolean[] itemF_paja;
	public static boolean[] itemF_siki;
	public static boolean[] itemF_makugoods;
	public static boolean[] itemF_goods;
	/**
	 * Selected item index per category, -1 for none.
	 */
	public static int coord_cap;
	public static int coord_maku;
	public static int coord_paja;
	public static int coord_siki;
	public static int coord_makugoods;
	public static int coord_goods;
	public static boolean kigaeF;
	public static int level;
	public static int cnt;
	public static String sndTitle;
	public static boolean sndExt;
	public static long sndId;
	/**
	 * Next graph id to issue; kept equal to the stored "max" value.
	 */
	public static int grnum;
	public static int alarmHour;
	public static int alarmMin;
	public static int termDate;
	public static int latestDate;
	public static int todayCnt;
	public static int nowGcmCnt;
	public static String nowGcmTxt;
	/**
	 * Read with a default of true when the key is absent; the first-run block stores false.
	 */
	public static Boolean kaisetsuDone;
	public static String g_GCMRegID;
	/**
	 * Graphs in ascending id order with deleted ids skipped, so a list position and an id differ
	 * once any graph is deleted.
	 */
	public static ArrayList<GraphData> gDataList = new ArrayList<GraphData>();
	
	/**
	 * Order matters: the arrays must exist before readAllData fills them, and checkInit must run
	 * first so a fresh install reads the defaults it writes.
	 */
	public SaveData(Context con){
		itemF_cap = new boolean[ITEM_CAP_NUM];
		itemF_maku = new boolean[ITEM_MAKU_NUM];
		itemF_paja = new boolean[ITEM_PAJA_NUM];
		itemF_siki = new boolean[ITEM_SIKI_NUM];
		itemF_makugoods = new boolean[ITEM_MAKUGOODS_NUM];
		itemF_goods = new boolean[ITEM_GOODS_NUM];
		sp = PreferenceManager.getDefaultSharedPreferences(con);
		checkInit();
		readAllData();

	}

	/**
	 * Each default is committed with its own editor, so every key is written to storage
	 * separately.
	 */
	private void checkInit(){
		initDone = sp.getBoolean(SaveData.KEY_INIT_DONE, false);

		if (!initDone){

			sp.edit()	.putString(KEY_SIKI, INIT_STR_SIKI)
					.commit();
			
			sp.edit()	.putString(KEY_MAKU, INIT_STR_MAKU)
					.commit();
			
			sp.edit()	.putString(KEY_PAJA, INIT_STR_PAJA)
					.commit();
			
			sp.edit()	.putString(KEY_CAP, INIT_STR_CAP)
					.commit();
			sp.edit()	.putString(KEY_GOODS, INIT_STR_GOODS)
					.commit();
			sp.edit()	.putString(KEY_MGOODS, INIT_STR_MGOODS)
					.commit();
			
			sp.edit()	.putInt(KEY_CODE_SIKI, INIT_VAL_CODE_SIKI)
						.commit();
			sp.edit()	.putInt(KEY_CODE_MAKU, INIT_VAL_CODE_MAKU)
						.commit();
			sp.edit()	.putInt(KEY_CODE_PAJA, INIT_VAL_CODE_PAJA)
						.commit();
			sp.edit()	.putInt(KEY_CODE_CAP, INIT_VAL_CODE_CAP)
						.commit();
			sp.edit()	.putInt(KEY_CODE_GOODS, INIT_VAL_CODE_GOODS)
						.commit();
			sp.edit()	.putInt(KEY_CODE_MGOODS, INIT_VAL_CODE_MGOODS)
						.commit();
			
			sp.edit()	.putBoolean(KEY_KIGAE, true)
						.commit();
			
			sp.edit()	.putInt(KEY_LEVEL, 0)
						.commit();
		
			sp.edit()	.putInt(KEY_COUNT, 0)
						.commit();
		
			sp.edit()	.putString(KEY_SOUND, "")
						.commit();
			
			sp.edit()	.putLong(KEY_SND_ID, 0L)
						.commit();
			
			sp.edit()	.putBoolean(KEY_SND_EXTERNAL, false)
						.commit();
	
			sp.edit()	.putInt(KEY_RECORD, 0)
						.commit();
			
			sp.edit()	.putBoolean(KEY_INIT_DONE, true)
						.commit();
			
			sp.edit()	.putInt(KEY_ALARM_H, INIT_VAL_ALARM_H)
						.commit();
			sp.edit()	.putInt(KEY_ALARM_M, INIT_VAL_ALARM_M)
						.commit();
			sp.edit()	.putInt(KEY_TERM_DATE, INIT_TERM_DATE)
						.commit();
			
			sp.edit()	.putInt(KEY_LATEST_DATE, INIT_LATEST_DATE)
						.commit();
			
			sp.edit()	.putInt(KEY_TODAY_CNT, INIT_TODAY_CNT)
						.commit();
				
			sp.edit()	.putInt(KEY_GCM_CNT, INIT_GCM_CNT)
						.commit();
			
			sp.edit()	.putString(KEY_GCM_TXT, INIT_GCM_TXT)
						.commit();
		
			sp.edit()	.putBoolean(KEY_KAISETSU_DONE, false)
						.commit();
		
		}
	
	}
	
	/**
	 * setDebugData stores each string verbatim as the next graph record, so each is later parsed
	 * by perseGData.
	 */
	static final String[] dbg_dmyGraph = {

		"2012,10,25,1,7,20,26,40,10,0,1,10,31.271,22.740,13.912,7.613,3.433,1.502,1.075,0.961,1.000,0.971,0.833,0.653,0.447,0.338,0.325,0.382,0.359,0.256,0.209,0.221,0.318,0.454,0.552,0.416,0.325,0.258,0.236,0.204,0.229,0.295,0.186,0.125,0.131,0.203,0.345,0.517,0.360,0.250,0.132,0.050,0.016,0.004,0.000,0.003,0.008,0.015,0.024,0.021,0.017,0.026,0.053,0.110,0.195,0.208,0.235,0.162,0.086,0.037,0.011,0.000",
		"2012,10,26,2,6,9,26,51,9,0,0,20,10.079,8.891,8.580,9.339,6.746,4.136,2.294,1.086,0.383,0.164,0.078,0.068,0.179,0.388,0.631,0.995,1.000,0.767,0.550,0.330,0.230,0.211,0.239,0.249,0.248,0.337,0.518,0.750,0.541,0.358,0.245,0.189,0.224,0.250,0.161,0.120,0.123,0.169,0.249,0.158,0.088,0.038,0.011,0.006,0.012,0.019,0.018,0.011,0.007,0.014,0.033,0.066,0.112,0.114,0.094,0.060,0.042,0.059,0.106,0.232",
		"2012,10,27,3,4,18,27,33,7,51,1,30,2.885,2.305,1.505,0.821,0.407,0.235,0.129,0.073,0.041,0.023,0.014,0.041,0.114,0.238,0.429,0.560,0.544,0.611,0.700,0.797,0.722,0.596,0.402,0.290,0.268,0.319,0.395,0.330,0.329,0.417,0.556,0.561,0.717,1.000,1.000,0.778,0.550,0.448,0.415,0.294,0.257,0.332,0.389,0.514,0.729,0.780,0.469,0.244,0.093,0.013,0.000,0.000,0.001,0.006,0.014,0.026,0.040,0.026,0.015,0.007",
		"2012,10,28,4,1,43,10,31,12,15,2,40,23.026,15.947,9.024,4.055,1.051,0.005,0.001,0.009,0.027,0.054,0.091,0.098,0.059,0.030,0.011,0.001,0.000,0.003,0.024,0.063,0.122,0.200,0.178,0.170,0.324,0.641,1.120,1.743,1.108,0.616,0.267,0.091,0.143,0.343,0.628,1.000,0.709,0.403,0.182,0.048,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000",
		"2012,10,29,5,6,10,26,50,9,0,0,50,2.080,1.668,1.193,0.754,0.455,0.207,0.106,0.063,0.068,0.112,0.160,0.255,0.319,0.372,0.347,0.276,0.188,0.152,0.146,0.115,0.099,0.102,0.107,0.080,0.078,0.113,0.199,0.341,0.478,0.450,0.450,0.405,0.288,0.160,0.095,0.100,0.168,0.246,0.356,0.262,0.149,0.071,0.055,0.155,0.362,0.653,1.000,0.785,0.473,0.257,0.141,0.073,0.060,0.061,0.098,0.159,0.293,0.492,0.738,0.549",
	
		"2012,11,7,6,4,47,24,0,4,47,1,60,0.011,0.025,0.043,0.057,0.040,0.022,0.009,0.002,0.000,0.002,0.009,0.022,0.052,0.108,0.144,0.201,0.254,0.168,0.110,0.083,0.070,0.066,0.053,0.041,0.041,0.069,0.145,0.272,0.395,0.412,0.321,0.192,0.105,0.080,0.122,0.239,0.394,0.607,0.868,1.000,0.834,0.518,0.337,0.275,0.280,0.385,0.510,0.639,0.711,0.752,0.750,0.630,0.574,0.565,0.436,0.359,0.382,0.399,0.371,0.392",
		"2012,11,10,2,5,10,18,9,23,19,2,70,3.425,2.333,1.452,0.838,0.544,0.525,0.621,0.781,0.989,1.159,1.279,1.233,1.000,0.738,0.530,0.436,0.411,0.314,0.250,0.242,0.158,0.083,0.038,0.011,0.000,0.000,0.000,0.000,0.002,0.007,0.015,0.025,0.029,0.018,0.009,0.004,0.001,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000",
		"2012,11,15,7,6,51,23,54,6,45,0,80,5.038,3.321,1.905,0.939,0.434,0.340,0.460,0.497,0.459,0.499,0.545,0.508,0.467,0.343,0.206,0.098,0.043,0.052,0.141,0.333,0.643,0.886,1.000,0.896,0.569,0.332,0.245,0.224,0.301,0.453,0.367,0.343,0.312,0.293,0.350,0.278,0.206,0.198,0.250,0.270,0.238,0.266,0.300,0.379,0.471,0.536,0.725,0.739,0.676,0.504,0.358,0.296,0.371,0.550,0.553,0.496,0.443,0.475,0.570,0.542",

		"2012,11,15,7,7,41,24,39,8,19,1,90,19.329,14.360,8.314,3.963,1.245,0.211,0.199,0.175,0.102,0.050,0.018,0.004,0.000,0.000,0.000,0.000,0.000,0.000,0.001,0.006,0.016,0.031,0.051,0.048,0.029,0.016,0.009,0.010,0.020,0.032,0.039,0.053,0.054,0.034,0.025,0.028,0.043,0.063,0.074,0.087,0.082,0.100,0.105,0.104,0.126,0.139,0.217,0.393,0.653,1.000,0.674,0.415,0.249,0.185,0.202,0.184,0.182,0.231,0.322,0.310",
		"2012,11,16,1,6,26,26,19,8,45,2,19,7.907,5.256,2.965,1.325,0.338,0.002,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.002,0.010,0.024,0.044,0.081,0.086,0.107,0.147,0.152,0.108,0.105,0.150,0.286,0.440,0.677,0.842,1.000,0.681,0.445,0.362,0.372,0.521,0.752,0.616,0.421,0.230,0.116,0.077,0.055,0.032,0.021,0.053,0.132,0.257,0.425,0.414,0.248,0.125,0.044",
		"2012,11,22,7,8,7,23,34,7,41,0,29,2.315,1.846,1.295,0.763,0.412,0.294,0.334,0.389,0.550,0.679,0.797,0.715,0.445,0.236,0.110,0.042,0.026,0.044,0.086,0.140,0.205,0.225,0.208,0.188,0.125,0.073,0.049,0.047,0.044,0.027,0.017,0.013,0.016,0.025,0.023,0.019,0.010,0.005,0.002,0.003,0.009,0.021,0.045,0.089,0.127,0.187,0.195,0.169,0.114,0.070,0.062,0.127,0.287,0.511,0.842,1.000,0.947,0.789,0.706,0.732",
		"2012,11,23,1,8,3,23,42,7,45,1,39,2.963,2.257,1.346,0.645,0.202,0.020,0.004,0.005,0.013,0.025,0.040,0.046,0.088,0.209,0.411,0.705,1.000,0.763,0.562,0.402,0.191,0.083,0.036,0.021,0.037,0.071,0.109,0.113,0.089,0.075,0.050,0.038,0.029,0.020,0.022,0.040,0.074,0.131,0.196,0.274,0.287,0.232,0.168,0.138,0.112,0.098,0.104,0.150,0.223,0.304,0.380,0.267,0.148,0.069,0.029,0.024,0.042,0.055,0.067,0.069",

		"2013,0,1,3,4,47,24,0,4,47,2,90,0.011,0.025,0.043,0.057,0.040,0.022,0.009,0.002,0.000,0.002,0.009,0.022,0.052,0.108,0.144,0.201,0.254,0.168,0.110,0.083,0.070,0.066,0.053,0.041,0.041,0.069,0.145,0.272,0.395,0.412,0.321,0.192,0.105,0.080,0.122,0.239,0.394,0.607,0.868,1.000,0.834,0.518,0.337,0.275,0.280,0.385,0.510,0.639,0.711,0.752,0.750,0.630,0.574,0.565,0.436,0.359,0.382,0.399,0.371,0.392",
		"2013,0,2,4,5,10,18,9,23,19,0,91,3.425,2.333,1.452,0.838,0.544,0.525,0.621,0.781,0.989,1.159,1.279,1.233,1.000,0.738,0.530,0.436,0.411,0.314,0.250,0.242,0.158,0.083,0.038,0.011,0.000,0.000,0.000,0.000,0.002,0.007,0.015,0.025,0.029,0.018,0.009,0.004,0.001,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000",
		"2013,0,3,5,6,51,23,54,6,45,1,92,5.038,3.321,1.905,0.939,0.434,0.340,0.460,0.497,0.459,0.499,0.545,0.508,0.467,0.343,0.206,0.098,0.043,0.052,0.141,0.333,0.643,0.886,1.000,0.896,0.569,0.332,0.245,0.224,0.301,0.453,0.367,0.343,0.312,0.293,0.350,0.278,0.206,0.198,0.250,0.270,0.238,0.266,0.300,0.379,0.471,0.536,0.725,0.739,0.676,0.504,0.358,0.296,0.371,0.550,0.553,0.496,0.443,0.475,0.570,0.542",
		"2013,0,3,5,6,26,26,19,8,45,2,93,7.907,5.256,2.965,1.325,0.338,0.002,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.002,0.010,0.024,0.044,0.081,0.086,0.107,0.147,0.152,0.108,0.105,0.150,0.286,0.440,0.677,0.842,1.000,0.681,0.445,0.362,0.372,0.521,0.752,0.616,0.421,0.230,0.116,0.077,0.055,0.032,0.021,0.053,0.132,0.257,0.425,0.414,0.248,0.125,0.044",

		"2013,0,4,6,7,41,24,39,8,19,0,94,19.329,14.360,8.314,3.963,1.245,0.211,0.199,0.175,0.102,0.050,0.018,0.004,0.000,0.000,0.000,0.000,0.000,0.000,0.001,0.006,0.016,0.031,0.051,0.048,0.029,0.016,0.009,0.010,0.020,0.032,0.039,0.053,0.054,0.034,0.025,0.028,0.043,0.063,0.074,0.087,0.082,0.100,0.105,0.104,0.126,0.139,0.217,0.393,0.653,1.000,0.674,0.415,0.249,0.185,0.202,0.184,0.182,0.231,0.322,0.310",
		"2013,0,5,7,6,26,26,19,8,45,1,95,7.907,5.256,2.965,1.325,0.338,0.002,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.000,0.002,0.010,0.024,0.044,0.081,0.086,0.107,0.147,0.152,0.108,0.105,0.150,0.286,0.440,0.677,0.842,1.000,0.681,0.445,0.362,0.372,0.521,0.752,0.616,0.421,0.230,0.116,0.077,0.055,0.032,0.021,0.053,0.132,0.257,0.425,0.414,0.248,0.125,0.044",
		"2013,0,6,1,8,7,23,34,7,41,2,96,2.315,1.846,1.295,0.763,0.412,0.294,0.334,0.389,0.550,0.679,0.797,0.715,0.445,0.236,0.110,0.042,0.026,0.044,0.086,0.140,0.205,0.225,0.208,0.188,0.125,0.073,0.049,0.047,0.044,0.027,0.017,0.013,0.016,0.025,0.023,0.019,0.010,0.005,0.002,0.003,0.009,0.021,0.045,0.089,0.127,0.187,0.195,0.169,0.114,0.070,0.062,0.127,0.287,0.511,0.842,1.000,0.947,0.789,0.706,0.732",
		"2013,0,7,2,8,3,23,42,7,45,0,97,2.963,2.257,1.346,0.645,0.202,0.020,0.004,0.005,0.013,0.025,0.040,0.046,0.088,0.209,0.411,0.705,1.000,0.763,0.562,0.402,0.191,0.083,0.036,0.021,0.037,0.071,0.109,0.113,0.089,0.075,0.050,0.038,0.029,0.020,0.022,0.040,0.074,0.131,0.196,0.274,0.287,0.232,0.168,0.138,0.112,0.098,0.104,0.150,0.223,0.304,0.380,0.267,0.148,0.069,0.029,0.024,0.042,0.055,0.067,0.069",

		"2013,0,8,3,6,33,25,12,7,45,1,98,3.264,2.667,2.157,1.521,0.768,0.324,0.120,0.022,0.022,0.053,0.101,0.171,0.166,0.147,0.142,0.152,0.110,0.103,0.124,0.162,0.111,0.075,0.037,0.013,0.003,0.001,0.000,0.001,0.003,0.006,0.012,0.025,0.046,0.096,0.197,0.302,0.434,0.589,0.574,0.446,0.323,0.228,0.124,0.111,0.176,0.285,0.455,0.518,0.394,0.342,0.435,0.607,0.893,1.000,0.953,0.787,0.576,0.487,0.388,0.226",
		"2013,0,9,4,7,20,26,40,10,0,2,99,31.271,22.740,13.912,7.613,3.433,1.502,1.075,0.961,1.000,0.971,0.833,0.653,0.447,0.338,0.325,0.382,0.359,0.256,0.209,0.221,0.318,0.454,0.552,0.416,0.325,0.258,0.236,0.204,0.229,0.295,0.186,0.125,0.131,0.203,0.345,0.517,0.360,0.250,0.132,0.050,0.016,0.004,0.000,0.003,0.008,0.015,0.024,0.021,0.017,0.026,0.053,0.110,0.195,0.208,0.235,0.162,0.086,0.037,0.011,0.000"

	};

	@SuppressWarnings("unused")
	private void setDebugData(){
		
		for (int i = 0; i< dbg_dmyGraph.length; i++){
			// Appends after the existing graphs, using and advancing grnum exactly as addGraph
			// does.
			String keyStr = KEY_GRP_HEAD + grnum;
			sp.edit().putString(keyStr, dbg_dmyGraph[i]).commit();
			grnum++;				
			sp.edit().putInt(SaveData.KEY_RECORD, grnum).commit();
		}
	}
	/**
	 * Each flag string is split on commas and entry i becomes true when its integer is non-zero; a
	 * stored string must not have more entries than its array, and a shorter one leaves the later
	 * flags false.
	 */
	private void readAllData(){
		String str;
		String[] splStr;
		int i;
		
		str = sp.getString(KEY_SIKI, INIT_STR_SIKI);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_siki[i] = (Integer.valueOf(splStr[i])!=0);
		}
		
		str = sp.getString(KEY_MAKU, INIT_STR_MAKU);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_maku[i] = (Integer.valueOf(splStr[i])!=0);
		}
		
		str = sp.getString(KEY_PAJA, INIT_STR_PAJA);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_paja[i] = (Integer.valueOf(splStr[i])!=0);
		}
		
		str = sp.getString(KEY_CAP, INIT_STR_CAP);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_cap[i] = (Integer.valueOf(splStr[i])!=0);
		}
		str = sp.getString(KEY_GOODS, INIT_STR_GOODS);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_goods[i] = (Integer.valueOf(splStr[i])!=0);
		}
		str = sp.getString(KEY_MGOODS, INIT_STR_MGOODS);
		splStr = str.split(",");
		for (i=0;i<splStr.length;i++){
			itemF_makugoods[i] = (Integer.valueOf(splStr[i])!=0);
		}
		
		coord_siki = sp.getInt(KEY_CODE_SIKI,INIT_VAL_CODE_SIKI);
		coord_maku = sp.getInt(KEY_CODE_MAKU,INIT_VAL_CODE_MAKU);
		coord_paja = sp.getInt(KEY_CODE_PAJA,INIT_VAL_CODE_PAJA);
		coord_cap = sp.getInt(KEY_CODE_CAP,INIT_VAL_CODE_CAP);
		coord_goods = sp.getInt(KEY_CODE_GOODS,INIT_VAL_CODE_GOODS);
		coord_makugoods = sp.getInt(KEY_CODE_MGOODS,INIT_VAL_CODE_MGOODS);
		kigaeF = sp.getBoolean(KEY_KIGAE, true);
		level = sp.getInt(KEY_LEVEL, 0);
		cnt = sp.getInt(KEY_COUNT, 0);
		// Yields null only when the key is absent; after first run the stored value is the empty
		// string.
		sndTitle = sp.getString(KEY_SOUND, null);
		sndId = sp.getLong(KEY_SND_ID, 0L);
		sndExt = sp.getBoolean(KEY_SND_EXTERNAL, false);
		grnum = sp.getInt(KEY_RECORD, 0);
		alarmHour = sp.getInt(KEY_ALARM_H, INIT_VAL_ALARM_H);
		alarmMin = sp.getInt(KEY_ALARM_M, INIT_VAL_ALARM_M);
		
		termDate = sp.getInt(KEY_TERM_DATE,INIT_TERM_DATE);
		latestDate = sp.getInt(KEY_LATEST_DATE,INIT_LATEST_DATE);	
		todayCnt = sp.getInt(KEY_TODAY_CNT, INIT_TODAY_CNT);
		
		nowGcmCnt = sp.getInt(KEY_GCM_CNT, INIT_GCM_CNT);
		nowGcmTxt = sp.getString(KEY_GCM_TXT, INIT_GCM_TXT);
		
		kaisetsuDone = sp.getBoolean(KEY_KAISETSU_DONE,true);
		
		// Must follow the read of grnum above, because readGDataAll loops up to it.
		readGDataAll();
		
	}

	
	/**
	 * Once set it is never cleared by this class.
	 */
	public void setKaisetsuDone(){
		kaisetsuDone = true;
		sp.edit().putBoolean(KEY_KAISETSU_DONE,kaisetsuDone).commit();
	
	}
	
	public boolean checkKaisetsuDone(){
		return kaisetsuDone;
	}

	/**
	 * Counts a sleep session toward the lifetime total and the level, but at most twice per day,
	 * the day starting at 04:00; returns whether the session counted.
	 */
	public boolean addSuiminCount(){
		boolean rtF = false;
		// This call also counts the current session, so the first session of a day sees 1; the
		// third and later see 3 or more and return false without raising cnt, though todayCnt is
		// still incremented and saved.
		int todayCnt = getTodaySuiminCount();
		if (todayCnt<=2){
			cnt++;
			sp.edit().putInt(KEY_COUNT, cnt).commit();
			// Level is recomputed from cnt on every counted session: cnt 5 gives 0, 6 gives 1, 16
			// gives 2, 31 gives 3 and 51 or more gives 4.
			level = 0;				// Lv.0から始まる。
			if (cnt>=6) level = 1;
			if (cnt>=16) level = 2;
			if (cnt>=31) level = 3;
			if (cnt>=51) level = 4;
			sp.edit().putInt(KEY_LEVEL, level).commit();
					
			rtF = true;
		}
		return rtF;

	}
	
	/**
	 * Increments and returns the count of sessions for the current logical day, or restarts at 1
	 * and moves latestDate when the day has changed.
	 */
	private int getTodaySuiminCount(){

		Calendar cal = getCalToday0359();
		// MONTH is zero-based, so month index 11 day 31 adds 1131 to YEAR*10000; the same formula
		// is used in checkTermDate, keeping the two date keys comparable.
		int dateYYYYMMDD = cal.get(Calendar.YEAR)*10000 + cal.get(Calendar.MONTH)*100 + cal.get(Calendar.DAY_OF_MONTH);
		
		if (latestDate==dateYYYYMMDD){
			todayCnt++;
			sp.edit().putInt(KEY_TODAY_CNT, todayCnt).commit();
		} else {
			// latestDateじゃなくても、最新記録を超えて入眠してきたら、こっちも追いかける。
			// 今日のカウントをリセット。
			todayCnt = 1;
			sp.edit().putInt(KEY_TODAY_CNT, todayCnt).commit();

			// 日またぎがあったので、最新日付も切り替え。
			latestDate = dateYYYYMMDD;
			sp.edit().putInt(KEY_LATEST_DATE, latestDate).commit();

		}
		
		return todayCnt;		
	}

	
	/**
	 * Values are stored as given, with no range check on hour or minute.
	 */
	public void saveAlarm(int _h, int _m){
		alarmHour = _h;
		alarmMin = _m;
		sp.edit().putInt(SaveData.KEY_ALARM_H, alarmHour).commit();
		sp.edit().putInt(SaveData.KEY_ALARM_M, alarmMin).commit();
	}

	
	public void setGcmTxt(String _str){
		nowGcmTxt = _str;
		sp.edit().putString(KEY_GCM_TXT, nowGcmTxt).commit();
	}
	
	/**
	 * Adds rather than sets; a negative value lowers the stored count.
	 */
	public void addGcmCnt(int _val){
		nowGcmCnt += _val;
		sp.edit().putInt(KEY_GCM_CNT, nowGcmCnt).commit();
	}
	public int getGcmCnt(){
		return nowGcmCnt;
	}

	/**
	 * Unlike getTodaySuiminCount this derives the count from stored graphs and changes nothing; it
	 * returns 0, 1 or 2.
	 */
	public int getSuiminCountToday(){
		// グラフデータを元に、今日の入眠回数を出す。
		
		Calendar cal = getCalToday0359();		
		// Zero padding makes equal dates give equal strings; both sides use the zero-based
		// Calendar month, matching the mm stored in graphs.
		String todayStr = String.format("%04d_%02d_%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		int cnt = 0;
		int max = gDataList.size();
		
		// Scanning newest first lets the loop stop as soon as two matches are found.
		for (int i=max-1; i>=0; i--){		// 後ろから分析していく
			GraphData gd = gDataList.get(i);
			String dateStr = String.format("%04d_%02d_%02d", gd.yyyy,gd.mm,gd.dd);
			
			if (todayStr.equals(dateStr))
				cnt++;
			
			if (cnt>=2)		// 2回見つかったら打ち切り。
				break;
	
		}
		return cnt;
	}

	/**
	 * Returns the date at midnight of the logical day: at 03:59 it is the previous date, from
	 * 04:00 on the current one.
	 */
	private Calendar getCalToday0359(){
		Calendar now = Calendar.getInstance();		// 現在の日付・時刻
		Calendar cal = new GregorianCalendar(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
		if (now.get(Calendar.HOUR_OF_DAY)<4){
			cal.add(Calendar.DATE,-1);
		}

		return cal;
	}
	

	

	/**
	 * Returns true only on the first call within a logical day and records that day, so later
	 * calls the same day return false.
	 */
	public boolean checkTermDate(){
		boolean rtF = true;

		Calendar now = Calendar.getInstance();		// 現在の日付・時刻
		Calendar cal = new GregorianCalendar(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
		if (now.get(Calendar.HOUR_OF_DAY)<4){
			cal.add(Calendar.DATE,-1);
		}
		int dateYYYYMMDD = cal.get(Calendar.YEAR)*10000 + cal.get(Calendar.MONTH)*100 + cal.get(Calendar.DAY_OF_MONTH);

		if (termDate == dateYYYYMMDD){
			rtF = false;
		} else {
			// やったぜ、今日1回目のヒトリネンこれから寝てくるだ。
			sp.edit().putInt(KEY_TERM_DATE, dateYYYYMMDD).commit();			
			termDate = dateYYYYMMDD;		// メモリ上の値も更新。
		}

		return rtF;
	}
	
	/**
	 * The three values are committed before the static copies change, so a failure mid-way leaves
	 * memory on the old values.
	 */
	public void saveSound(String _name, long _id, boolean _extF){
		sp.edit().putString(KEY_SOUND,_name).commit();
		sp.edit().putLong(KEY_SND_ID,_id).commit();
		sp.edit().putBoolean(KEY_SND_EXTERNAL,_extF).commit();
		sndTitle = _name;
		sndId = _id;
		sndExt = _extF;		
	}

	public void saveKigaeSw(boolean _kigaeF){
		kigaeF = _kigaeF;		
		sp.edit().putBoolean(KEY_KIGAE, kigaeF).commit();
	}

	
	/**
	 * Picks a comment id in 0..99 from the graph's average level and the feel value.
	 */
	private int selectComment(float[] _sleepData, int feel){
		
		Random rnd = new Random();
		int ret = 0;
		
		// Values 0..24 of nextInt(100) give a 25% chance of a fixed id 90..99 that ignores the
		// data and feel.
		if (rnd.nextInt(100)<25) {
			// 決めうち。
			ret = rnd.nextInt(10) + 90;
		
		} else {

			// 眠り度平均を取る。
			float levelSum = 0;
			for(int i=0; i<_sleepData.length;i++){
				levelSum += _sleepData[i];
			}
			// An empty array would give NaN; no clamp below fires for NaN and the int cast turns
			// it into 0, leaving feel*30.
			float sleepLevel = levelSum / _sleepData.length;
			if (sleepLevel<0.2f) sleepLevel=0.2f;
			if (sleepLevel>0.8f) sleepLevel=0.8f;
			// 0.0～1.0に補正
			sleepLevel = (sleepLevel-0.2f)*(1/(0.8f-0.2f));

			// メッセージ取得
			ret = (int)(sleepLevel*30.0f );
			// 0～29にクリッピング
			if (ret>29) ret=29;	
			if (ret<0) ret=0;
			// feelの効果を入れる
			ret += feel*30;
		}
		
		// 返り値のクリッピング(IDが負とかdouble桁にならないようにする）
		if (ret<0) ret=0;
		if (ret>99) ret=99;
		
		return ret;
	}
	
	
	/**
	 * The id must be in gDataList, or gd is null; the in-memory GraphData is changed directly and
	 * its record is rewritten under the same key.
	 */
	public int resetComment(int id, int _feel){
		
		// *** コメントの選択
		GraphData gd = getGraphData(id);
		gd.feel = _feel;
		
		gd.comment = selectComment(gd.data,_feel);
		
		// *** 上書き
		String keyStr = KEY_GRP_HEAD + id;
		String recStr = createGraphRecord(gd);
		sp.edit().putString(keyStr, recStr).commit();
		
		return gd.comment;
		
	}
	
	/**
	 * Reloads every id from 0 to grnum-1; ids whose keys were removed by delGraph are skipped.
	 */
	private void readGDataAll(){
		
		if (gDataList!=null){
			gDataList.clear();
		}
		
		for (int i=0;i<grnum;i++){
			String keyStr = KEY_GRP_HEAD + i;
			String dat = sp.getString(keyStr, null);
			
			if (dat != null){
				gDataList.add(perseGData(dat,i));
			}
		}
	}
	
	
	/**
	 * Record layout: year, zero-based month, day, weekday, sleep hours, sleep minutes, start h/m,
	 * end h/m, feel, comment, then 60 graph values.
	 */
	private GraphData perseGData(String dat, int id){
		GraphData gd = new GraphData(id);
		String[] splStr = dat.split(",");
		
		// With fewer than 72 fields the record is marked with id -1 and its other fields are not
		// set here; it is still added to the list, where getGraphData cannot find it by its key
		// id.
		if (splStr.length<12 + 60){
			gd.id = -1;
		} else {
			
			gd.yyyy = Integer.valueOf(splStr[0]);	
			gd.mm 	= Integer.valueOf(splStr[1]);	
			gd.dd 	= Integer.valueOf(splStr[2]);
			gd.week	= Integer.valueOf(splStr[3]);
			gd.slp_hh = Integer.valueOf(splStr[4]);
			gd.slp_mm = Integer.valueOf(splStr[5]);
			
			gd.st_hh = Integer.valueOf(splStr[6]);
			gd.st_mm = Integer.valueOf(splStr[7]);
			gd.ed_hh = Integer.valueOf(splStr[8]);
			gd.ed_mm = Integer.valueOf(splStr[9]);
			gd.feel = Integer.valueOf(splStr[10]);
			gd.comment = Integer.valueOf(splStr[11]);
			
			for (int i=0; i<60; i++){
				gd.data[i] = Float.valueOf(splStr[i+12]);
			}
			
		}
		
		return gd;
		
	}
	
	/**
	 * Builds and saves a graph from a recording, returning the new graph id.
	 */
	public int addGraphData(AccelRecorder cr){
		GraphData gd = new GraphData(grnum);
		
		// *** グラフデータを60にサイズ合わせ。(AccelRecorderのは可変だが、SetDataは固定にする。）
		float[] gdata60 = new float[60];
		int max = cr.graphData.size();
		// Recordings longer than 60 points are cut to 60 and shorter ones are padded with 0.
		for (int i=0; i<60; i++){
			if (i<max){
				gdata60[i] = cr.graphData.get(i);
			} else {
				gdata60[i] = 0f;
			}
		}
		
		// *** seep時間の算出
		// 時
		int stH = cr.startDate.hour;
		int stM = cr.startDate.min;
		int startTimeMin = stH*60+stM;
		int edH = cr.stopDate.hour;
		int edM = cr.stopDate.min;
		int edTimeMin = edH*60+edM;
		
		int sleepDiffMin;
		// Crossing midnight adds a day: start 23:30 (1410) and end 06:15 (375) become 1815 - 1410
		// = 405 minutes, 6 h 45 m.
		if (startTimeMin>edTimeMin){
			edTimeMin += 24*60;
		}
		sleepDiffMin = edTimeMin - startTimeMin;
		
		int sleepH = sleepDiffMin/60;
		int sleepM = sleepDiffMin%60;
		
		// ↑ここで計算したやつだと24時間以上寝ると0になってしまうので、特別処理
		long sleptTime = cr.stopDate.currentTimeMillis - cr.startDate.currentTimeMillis;
		if (sleptTime>=24*1000*60*60){
			sleepH = 24;
			sleepM = 0;
			edH = stH;
			edM = stM;
		}
		
		
		// *** 日付の算出
		// 一日じゃなく0359で。
		Calendar cal = new GregorianCalendar(cr.startDate.year, cr.startDate.month, cr.startDate.day);
		// Times before 04:00 belong to the previous day and are stored as hours 24..27: a 01:20
		// start is saved under the previous date with st_hh 25, and a 03:10 end becomes ed_hh 27.
		if (stH<4){
			cal.add(Calendar.DATE,-1);
			stH += 24;
		}
		if (edH<4){
			edH+=24;
		}

		int yyyy = cal.get(Calendar.YEAR);
		int mm = cal.get(Calendar.MONTH);
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		int week = cal.get(Calendar.DAY_OF_WEEK);

		// *** コメントの選択
		int comment = selectComment(gdata60,1);
		// とりまつけとく
		
		//セット!!
		gd.setData(yyyy,mm,dd,week,sleepH,sleepM, stH,stM, edH,edM, 1,comment, gdata60);
		
		// セーブ
		return addGraph(gd);
	}
	
	/**
	 * Appends a graph under the next id and returns that id; it stores the record under grnum
	 * regardless of gd.id, so callers give gd that id for later lookups.
	 */
	public int addGraph(GraphData gd){
		int ret = grnum;
		String recStr = "";
		
		// stringに変形
		recStr = createGraphRecord(gd);		
	
		// リスト追加
		gDataList.add(gd);
		
		// 書き込み
		String keyStr = KEY_GRP_HEAD + grnum;
		sp.edit().putString(keyStr, recStr).commit();
		
		
		// Bumped only after the record is committed, so "max" never counts an id with nothing
		// written yet.
		grnum++;				// このグラフで何枚目だったか。IDをアップデート
		sp.edit().putInt(SaveData.KEY_RECORD, grnum).commit();
		return ret;
		
	}

	/**
	 * Locale.US keeps '.' as the decimal mark so perseGData can read the values; each graph value
	 * is rounded to three decimals, so a save and reload may change it slightly.
	 */
	private String createGraphRecord(GraphData gd){
		String recStr = "";
		// Stringに変形
		recStr = String.format(Locale.US, "%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d",
										gd.yyyy, gd.mm, gd.dd, gd.week,
										gd.slp_hh, gd.slp_mm, gd.st_hh, gd.st_mm, gd.ed_hh, gd.ed_mm, gd.feel, gd.comment);
		for (int i=0; i<60; i++){
			recStr += String.format(Locale.US, ",%.3f",gd.data[i]);
		}
		return recStr;
	}
	
	/**
	 * grnum is not lowered, so ids are never reused and readGDataAll skips the removed key.
	 */
	public void delGraph(int keyid){		
		String keyStr = KEY_GRP_HEAD + keyid;
		sp.edit().remove(keyStr).commit();
		
		// gDataからも消す。Indexとは限らない。IDを信じて特定していく。
		int listNum = -1;
		int recMax = gDataList.size();
		// The loop does not break, so if ids repeat the last match is removed.
		for (int i=0; i<recMax; i++){
			if(gDataList.get(i).id == keyid){
				listNum = i;
			}
		}
		if (listNum>=0){
			gDataList.remove(listNum);
		}
		
	}
	
	/**
	 * Returns the first entry with that id, or null when none has it.
	 */
	public GraphData getGraphData(int keyid){
		// Indexとは限らない。IDを信じて特定していく。

		GraphData data = null;
		int recMax = gDataList.size();
		for (int i=0; i<recMax; i++){
			if(gDataList.get(i).id == keyid){
				data = gDataList.get(i);
				break;
			}
		}
		
		return data;
	}
	
	
	

	/**
	 * Sets one ownership flag and saves the whole category again; an unknown type does nothing,
	 * and num must be a valid index in that category's array.
	 */
	public void addItemF(int type, int num){
		switch (type){
		case ITEM_TYPE_SIKI:		// 毛布をかぶったヒツジ
			itemF_siki[num] = true;
			String str = "";
			// Flags are written as 1 or 0 joined by commas, so [true,false,true] becomes "1,0,1",
			// the format readAllData splits.
			str = itemF_siki[0] ? "1" : "0";
			for (int i=1; i < itemF_siki.length; i++) {
	            str += "," + (itemF_siki[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_SIKI, str).commit();
			break;
			
		case ITEM_TYPE_MAKU:		// 毛布
			itemF_maku[num] = true;
			str = "";
			str = itemF_maku[0] ? "1" : "0";
			for (int i=1; i < itemF_maku.length; i++) {
	            str += "," + (itemF_maku[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_MAKU, str).commit();
			break;
			
		case ITEM_TYPE_PAJA:		// パジャマ
			itemF_paja[num] = true;
			str = "";
			str = itemF_paja[0] ? "1" : "0";
			for (int i=1; i < itemF_paja.length; i++) {
	            str += "," + (itemF_paja[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_PAJA, str).commit();
			break;
			
		case ITEM_TYPE_GOODS:		// グッズ
			itemF_goods[num] = true;
			str = "";
			str = itemF_goods[0] ? "1" : "0";
			for (int i=1; i < itemF_goods.length; i++) {
	            str += "," + (itemF_goods[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_GOODS, str).commit();
			break;
			
		case ITEM_TYPE_CAP:		// 帽子
			itemF_cap[num] = true;
			str = "";
			str = itemF_cap[0] ? "1" : "0";
			for (int i=1; i < itemF_cap.length; i++) {
	            str += "," + (itemF_cap[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_CAP, str).commit();
			break;
		
		case ITEM_TYPE_MAKUGOODS:		// 毛布用グッズ
			itemF_makugoods[num] = true;
			str = "";
			str = itemF_makugoods[0] ? "1" : "0";
			for (int i=1; i < itemF_makugoods.length; i++) {
	            str += "," + (itemF_makugoods[i] ? "1" : "0");
	          }
			sp.edit().putString(KEY_MGOODS, str).commit();
			break;
		
		}
	}

	/**
	 * Returns the index of a randomly chosen owned item, each owned item being equally likely, or
	 * -1 when none is owned.
	 */
	private int changeCoordSub(boolean[] ftbl, boolean dsF){
		int ret = -1;
		Random rnd = new Random();
		int cnt = 0;
		
		for (int i=0; i<ftbl.length; i++){
			if (ftbl[i]) cnt++;
		}
		if (cnt>0){
			// dsF adds one extra outcome meaning none: with 3 owned, r is 0..3 and r == 3 gives
			// -1, a 1-in-4 chance.
			int r = rnd.nextInt(cnt + (dsF?1:0));
			if ( !dsF || (r!=cnt) ){
				// Walks to the r-th owned flag: with flags [T,F,T,T] and r = 1 the result is index
				// 2.
				int j = r;
				for (int i=0; i<ftbl.length; i++){
					if (ftbl[i]){
						if (j==0){
							ret = i;
							break;
						} else {
							j--;
						}
					}
				}
			}
		}
		
		return ret;
		
	}
	
	/**
	 * The first three categories pick an owned item whenever one exists; goods, cap and blanket
	 * goods may also end up with none.
	 */
	public void changeCoord(){
		coord_siki = changeCoordSub(itemF_siki, false);
		sp.edit().putInt(KEY_CODE_SIKI, coord_siki).commit();
		coord_maku = changeCoordSub(itemF_maku, false);
		sp.edit().putInt(KEY_CODE_MAKU, coord_maku).commit();
		coord_paja = changeCoordSub(itemF_paja, false);
		sp.edit().putInt(KEY_CODE_PAJA, coord_paja).commit();
		
		coord_goods = changeCoordSub(itemF_goods, true);
		sp.edit().putInt(KEY_CODE_GOODS, coord_goods).commit();
		coord_cap = changeCoordSub(itemF_cap, true);
		sp.edit().putInt(KEY_CODE_CAP, coord_cap).commit();
		coord_makugoods = changeCoordSub(itemF_makugoods, true);
		sp.edit().putInt(KEY_CODE_MGOODS, coord_makugoods).commit();
	}

	
	/**
	 * Reads itemLevelTbl as triples of level, type and item number, and returns true only if every
	 * listed item is owned.
	 */
	public boolean isItemComplete(){
		for (int i=0;i<itemLevelTbl.length;i+=3){
			boolean chk = chkItemExist(itemLevelTbl[i+1],itemLevelTbl[i+2]);
			if (!chk)
				return false;
		}
		return true;
	}
	
	/**
	 * Estimates how many items can still be won: missing normal items unlocked at the current
	 * level, plus missing rare (level 99) items minus one.
	 */
	public int getNewItemLeft(){
		int leftRare = 0;
		int leftNorm = 0;
		int leftNormAllLv = 0;
		boolean lastItem = false;
		
		for (int i=0;i<itemLevelTbl.length;i+=3){
			int lv = itemLevelTbl[i+0];
			int type = itemLevelTbl[i+1];
			int num = itemLevelTbl[i+2];
			
			if (lv == 99){
				if (!chkItemExist(type,num)){
					leftRare++;
					if (type==ITEM_TYPE_CAP && num==ITEM_CAP_009){
						lastItem = true;
					}
				}
			} else {
				if (!chkItemExist(type,num)){
					leftNormAllLv++;
					if (level >= lv){
						leftNorm++;
					}
				}
			}
		}

		// For example 3 unlocked normal items and 4 rare items missing give 3 + 3 = 6; a single
		// missing rare item adds nothing.
		int ret = leftNorm;
		if (leftRare>=2){
			ret = ret + (leftRare-1);
		}
		// When the cap item ITEM_CAP_009 is the only thing left in the whole table, the result is
		// forced to 1.
		if (leftRare==1 && lastItem && leftNormAllLv==0)
			ret = 1;		// インパクトボス＝１に必ずなるように。
		
		return ret;
	}
	
	/**
	 * Tries to award one new item and returns type*100+num, or -1 when nothing is awarded; a
	 * chosen item is saved through addItemF.
	 */
	public int chooseNewItem(boolean rareF){
		
		ArrayList<Integer> entryTbl = new ArrayList<Integer>();
		
		// 失敗でReturnか、成功したらついでにこっちでアイテム追加処理してReturn
		
		if (rareF==false){
			// 出現させ(０は即失敗、１～４は配分失敗)ちゃう確率
			if (cnt<itemGetTbl.length){
				// itemGetTbl is indexed by the lifetime session count; an entry of 0 means no item
				// for that session.
				int getlv = itemGetTbl[cnt];
				if (getlv==0){
					return -1;
				}
			} else {
				
				// Lv.4より上は、ちょくちょく回数稼いだときに降ってくる。
				if (level<4){
					return -1;
				}
	
			}
			if (level >= 4){
				Random r = new Random();
				// Values 0..20 pass, so at level 4 and above only 21 in 100 attempts go on.
				if (r.nextInt(100) > 20){
					return -1;
				}
			}
		}
		
		// ここからどれを選択するか。もらうアイテムと無くなっても大丈夫なアイテムを選択。
	
		int leftRare = 0;
		int leftNorm = 0;
		int leftNormLv = 0;

		for (int i=0;i<itemLevelTbl.length;i+=3){
			int lv = itemLevelTbl[i+0];
			int type = itemLevelTbl[i+1];
			int num = itemLevelTbl[i+2];
			
			if (lv == 99){
				if (!chkItemExist(type,num)){
					leftRare++;
				}
			} else {
				if (!chkItemExist(type,num)){
					leftNorm++;
					if (level >= lv){
						leftNormLv++;
					}
				}
			}
		}
		
		int newItemId = 0;
		// A rare attempt with only the cap item ITEM_CAP_009 left and no normal item missing
		// awards that item directly.
		if(rareF && leftRare==1 && leftNorm==0){
			addItemF(ITEM_TYPE_CAP, ITEM_CAP_009);
			newItemId = ITEM_TYPE_CAP*100+ITEM_CAP_009;
		} else {
			
			if (rareF){
				// 50%でレアが出現、50%でレア以外が出現
				Random rnd = new Random();
				// A rare attempt becomes rare or normal with equal odds; a normal pick with
				// nothing unlocked turns rare, and a rare pick with only one rare left turns
				// normal.
				int rndV = rnd.nextInt(100);
				rareF = (rndV < 50);
				if ((!rareF) && (leftNormLv==0)){
					rareF = true;
				} else if ( rareF && (leftRare==1) ){
					rareF = false;			// 最後のインパクトボスは使わない。
				}
				// After the switches a rare pick can still face a single remaining rare item; that
				// case and a normal pick with nothing left award nothing.
				if ( rareF && (leftRare==1) ){
					return -1;			// 最後のインパクトボスは使わない。
				} else if ( (!rareF) && (leftNorm==0) ){
					return -1;			// 何も無くなったら、何も来ない。
				}

			}				
				
			
			// Rare entries are missing level-99 items other than ITEM_CAP_009; normal entries are
			// missing items whose level is at most the current level.
			for (int i=0;i<itemLevelTbl.length;i+=3){
				int lv = itemLevelTbl[i+0];
				int type = itemLevelTbl[i+1];
				int num = itemLevelTbl[i+2];
				
				if (rareF){
					if (leftRare==1){
						// 最後のインパクトアイテムは5以下のレベル限定で登場。
						if ((lv<=5) && !chkItemExist(type,num)){
							entryTbl.add(i);
						}
					} else if (leftRare>=2){
						// レア0個のときは当然来ない
						// レア2個以上だったら、一番奥のインパクトアイテム以外は望むところ
						if ((lv == 99) && !chkItemExist(type,num) && !((type==ITEM_TYPE_CAP)&&(num==ITEM_CAP_009)) ){
							entryTbl.add(i);
						}
					}
				} else if ((level >= lv) && !chkItemExist(type,num)){
						entryTbl.add(i);
				}
			}

				
			int entryNum = entryTbl.size();
			if (entryNum==0){
				// 無くなってしまった。星は当分来ない。
				return -1;
			}
			
			Random r = new Random();
			// entryTbl holds table offsets, so the type and number are read at offset+1 and
			// offset+2.
			int idx = entryTbl.get(r.nextInt(entryNum));
			int type = itemLevelTbl[idx+1];
			int num = itemLevelTbl[idx+2];
			
			addItemF(type,num);
			
			// Type 2 and item 5 give 205; the encoding stays distinct while item numbers are below
			// 100.
			newItemId = type*100+num;
		}
		// 成功
		return newItemId;			

	}	
	
	/**
	 * Returns false for an unknown type; num must be a valid index for that type's array.
	 */
	public boolean chkItemExist(int type, int num){
		boolean result = false;
		
		switch (type){
		case ITEM_TYPE_SIKI:
			result = itemF_siki[num];
			break;
			
		case ITEM_TYPE_MAKU:
			result = itemF_maku[num];
			break;
			
		case ITEM_TYPE_PAJA:
			result = itemF_paja[num];
			break;

		case ITEM_TYPE_GOODS:
			result = itemF_goods[num];
			break;
			
		case ITEM_TYPE_CAP:
			result = itemF_cap[num];
			break;

		case ITEM_TYPE_MAKUGOODS:
			result = itemF_makugoods[num];
			break;
		}
		
		return result;
		
	}

	/**
	 * Reads the rarity tables from the interfaces, not ownership; an unknown type returns false.
	 */
	public boolean chkItemRare(int type, int num){
		boolean result = false;
		
		switch (type){
		case ITEM_TYPE_SIKI:
			result = rareFlg_siki[num];
			break;
			
		case ITEM_TYPE_MAKU:
			result = rareFlg_maku[num];
			break;
			
		case ITEM_TYPE_PAJA:
			result = rareFlg_paja[num];
			break;

		case ITEM_TYPE_GOODS:
			result = rareFlg_goods[num];
			break;
			
		case ITEM_TYPE_CAP:
			result = rareFlg_cap[num];
			break;

		case ITEM_TYPE_MAKUGOODS:
			result = rareFlg_makugoods[num];
			break;
		}
		
		return result;
		
	}

}
