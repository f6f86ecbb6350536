/*
 * Defines, as interface constants, lookup data for numbered item layers: a layer number, item
 * index constants with a count, and parallel arrays of image paths, rare flags, draw offsets and
 * thumbnail grid positions. Within a layer, all tables share one item number, so entry i of each
 * path or flag array and pair i (elements 2i and 2i+1) of each float array describe the same item.
 * A null path together with THUMB_HIDE marks an index that has no thumbnail. itemLevelTbl holds
 * sixty groups of three, each pairing a layer number with an item index that has a thumbnail.
 */
package jp.co.zenlara.Gussurinya;

/**
 * Fields declared in an interface are implicitly public, static and final, so each constant and
 * table exists once and needs no instance. Any implementing class can use the names unqualified.
 * Within one layer, the length of every table matches that layer's _NUM constant. Adding an item
 * therefore means appending to each table of that layer at the same index, in the same order.
 */
public interface DefAvatar 
{
	//レイヤーナンバー
	public final int ITEM_TYPE_MAKU			= 1;

	//コマンドナンバー
	public final int ITEM_MAKU_000 			= 0;
	/**
	 * Index 1 is the only maku entry set in rareFlg_maku. Its offFn_maku entry is null, while
	 * indices 3 to 11 all share one off image.
	 */
	public final int ITEM_MAKU_001 			= 1;
	/**
	 * Index 2 is null in every maku path table, itemFn_maku included, and its thumbPos_maku pair
	 * is THUMB_HIDE. This index therefore has neither a layer image nor a thumbnail.
	 */
	public final int ITEM_MAKU_002 			= 2;
	public final int ITEM_MAKU_003 			= 3;
	public final int ITEM_MAKU_004 			= 4;
	public final int ITEM_MAKU_005 			= 5;
	public final int ITEM_MAKU_006 			= 6;
	public final int ITEM_MAKU_007 			= 7;
	public final int ITEM_MAKU_008 			= 8;
	public final int ITEM_MAKU_009 			= 9;
	public final int ITEM_MAKU_010 			= 10;
	public final int ITEM_MAKU_011 			= 11;
	/**
	 * Equals the length of each maku string and flag table, and the number of pairs in
	 * itemPos_maku and thumbPos_maku. Ten of these twelve indices have thumbnails: index 0 and
	 * index 2 are hidden.
	 */
	public final int ITEM_MAKU_NUM			= 12;

	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_PAJA			= 2;

	//コマンドナンバー
	public final int ITEM_PAJA_000			= 0;
	/**
	 * Indices 1 and 2 are the only paja entries set in rareFlg_paja. Both have null offFn_paja
	 * entries, while the other visible indices share one off image.
	 */
	public final int ITEM_PAJA_001			= 1;
	public final int ITEM_PAJA_002			= 2;
	public final int ITEM_PAJA_003			= 3;
	public final int ITEM_PAJA_004			= 4;
	public final int ITEM_PAJA_005			= 5;
	public final int ITEM_PAJA_006			= 6;
	public final int ITEM_PAJA_007			= 7;
	public final int ITEM_PAJA_008			= 8;
	public final int ITEM_PAJA_009			= 9;
	/**
	 * Index 9 is null in every paja path table, and its thumbPos_paja pair is THUMB_HIDE. This
	 * leaves a gap between indices 8 and 10 that any loop over ITEM_PAJA_NUM must tolerate.
	 */
	public final int ITEM_PAJA_010			= 10;
	public final int ITEM_PAJA_011			= 11;
	/**
	 * Equals the length of each paja table and the pair count of itemPos_paja and thumbPos_paja.
	 * Indices 0 and 9 are the two hidden ones, so ten paja items reach the thumbnail grid.
	 */
	public final int ITEM_PAJA_NUM			= 12;

	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_SIKI			= 0;

	//コマンドナンバー
	public final int ITEM_SIKI_000			= 0;
	/**
	 * Index 1 is the only siki entry set in rareFlg_siki. Index 0 has a layer image in itemFn_siki
	 * but null thumbnail, dialog and name paths and a THUMB_HIDE position. Its offFn_siki entry is
	 * null as well.
	 */
	public final int ITEM_SIKI_001			= 1;
	public final int ITEM_SIKI_002			= 2;
	public final int ITEM_SIKI_003			= 3;
	public final int ITEM_SIKI_004			= 4;
	public final int ITEM_SIKI_005			= 5;
	public final int ITEM_SIKI_006			= 6;
	public final int ITEM_SIKI_007			= 7;
	public final int ITEM_SIKI_008			= 8;
	public final int ITEM_SIKI_009			= 9;
	public final int ITEM_SIKI_010			= 10;
	/**
	 * Equals the length of every siki table and the pair count of itemPos_siki and thumbPos_siki.
	 * Siki has layer number 0, so it is listed first among the types even though its constants are
	 * declared third.
	 */
	public final int ITEM_SIKI_NUM			= 11;

	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_GOODS			= 3;

	//コマンドナンバー
	public final int ITEM_GOODS_000			= 0;
	public final int ITEM_GOODS_001			= 1;
	public final int ITEM_GOODS_002			= 2;
	public final int ITEM_GOODS_003			= 3;
	public final int ITEM_GOODS_004			= 4;
	/**
	 * Indices 5 and 6 are the only goods entries set in rareFlg_goods. Both have null offFn_goods
	 * entries; indices 7 to 9 share one off image.
	 */
	public final int ITEM_GOODS_005			= 5;
	public final int ITEM_GOODS_006			= 6;
	public final int ITEM_GOODS_007			= 7;
	public final int ITEM_GOODS_008			= 8;
	public final int ITEM_GOODS_009			= 9;
	/**
	 * Equals the length of each goods table and the pair count of itemPos_goods and
	 * thumbPos_goods. Unlike siki, maku and paja, index 0 here has every path and a grid cell, so
	 * all ten indices are visible.
	 */
	public final int ITEM_GOODS_NUM			= 10;

	/**
	 * The value 3 matches the split inside the goods tables. Indices 0 to 2 use the lay06 file
	 * prefix and a y offset of 400. Indices 3 to 9 use lay08 and a y offset of 330.
	 */
	public final int ITEM_GOODS_UPPERNUM	= 3;

	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_CAP			= 4;

	//コマンドナンバー
	public final int ITEM_CAP_000			= 0;
	public final int ITEM_CAP_001			= 1;
	public final int ITEM_CAP_002			= 2;
	public final int ITEM_CAP_003			= 3;
	public final int ITEM_CAP_004			= 4;
	public final int ITEM_CAP_005			= 5;
	public final int ITEM_CAP_006			= 6;
	public final int ITEM_CAP_007			= 7;
	/**
	 * Indices 8 and 9 are the only cap entries set in rareFlg_cap, and both are null in offFn_cap.
	 * Indices 0 to 2 share one off image and indices 3 to 7 share another.
	 */
	public final int ITEM_CAP_008			= 8;
	public final int ITEM_CAP_009			= 9;
	/**
	 * Equals the length of each cap table and the pair count of itemPos_cap and thumbPos_cap.
	 * Every index from 0 to 9 has a thumbnail.
	 */
	public final int ITEM_CAP_NUM			= 10;


	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_MAKUGOODS	= 5;

	//コマンドナンバー
	public final int ITEM_MAKUGOODS_000		= 0;
	public final int ITEM_MAKUGOODS_001		= 1;
	/**
	 * Indices 2 and 7 are the only makugoods entries set in rareFlg_makugoods. Both are null in
	 * offFn_makugoods; the other indices share off images in pairs.
	 */
	public final int ITEM_MAKUGOODS_002		= 2;
	public final int ITEM_MAKUGOODS_003		= 3;
	public final int ITEM_MAKUGOODS_004		= 4;
	public final int ITEM_MAKUGOODS_005		= 5;
	public final int ITEM_MAKUGOODS_006		= 6;
	public final int ITEM_MAKUGOODS_007		= 7;
	public final int ITEM_MAKUGOODS_008		= 8;
	public final int ITEM_MAKUGOODS_009		= 9;
	/**
	 * Equals the length of each makugoods table and the pair count of itemPos_makugoods and
	 * thumbPos_makugoods.
	 */
	public final int ITEM_MAKUGOODS_NUM		= 10;

	//--//
	//レイヤーナンバー
	public final int ITEM_TYPE_NUM			= 6;

	/**
	 * No ITEM_TYPE constant exists for these indices, and ITEM_TYPE_NUM 6 counts only the layer
	 * numbers 0 to 5. The values index itemFn_kake and itemPos_kake. Those two arrays are the only
	 * kake tables; there are no thumbnail, off, rare, dialog or name tables for kake.
	 */
	public final int ITEM_KAKE_000			= 0;
	public final int ITEM_KAKE_001			= 1;
	public final int ITEM_KAKE_002			= 2;
	public final int ITEM_KAKE_003			= 3;
	public final int ITEM_KAKE_004			= 4;
	public final int ITEM_KAKE_005			= 5;
	public final int ITEM_KAKE_006			= 6;
	public final int ITEM_KAKE_007			= 7;
	public final int ITEM_KAKE_008			= 8;
	public final int ITEM_KAKE_009			= 9;
	public final int ITEM_KAKE_010			= 10;
	/**
	 * Equals the length of itemFn_kake and the number of pairs in itemPos_kake. Index 10 is
	 * therefore the last valid one.
	 */
	public final int ITEM_KAKE_NUM			= 11;

	//--//
	public final int ITEM_CHAR_000			= 0;

	public final int ITEM_GET_LEVEL5			= 20;

	public final int CAT_EYE_POS_X			= 280; //猫の目の表示位置(X)
	public final int CAT_EYE_POS_Y			= 460; //猫の目の表示位置(Y)

	//**********************************
	//各アイテム獲得レベル
	public int[] itemGetTbl = 
	{
	//	00
	0,1,1,1,1,1,0,2,0,2,
	//	10
	0,2,0,2,0,2,0,0,3,0,
	//	20
	0,3,0,0,3,0,0,3,0,0,
	//	30
	3,0,0,0,4,0,0,0,4,0,
	//	40
	0,0,4,0,0,0,4,0,0,0,
	//	50
	4,
	};

	//**********************************
	//各アイテムレベル
	public int[] itemLevelTbl = 
	{
	99,0,1,		4,0,2,		3,0,3,		4,0,4,		2,0,5,
	2,0,6,		0,0,7,		2,0,8,		1,0,9,		3,0,10,
	99,1,1,		4,1,3,		3,1,4,		4,1,5,		2,1,6,
	1,1,7,		0,1,8,		3,1,9,		1,1,10,		3,1,11,
	99,2,1,		99,2,2,		4,2,3,		0,2,4,		3,2,5,
	2,2,6,		2,2,7,		0,2,8,		1,2,10,		3,2,11,
	4,3,0,		4,3,1,		1,3,2,		0,3,3,		2,3,4,
	99,3,5,		99,3,6,		3,3,7,		1,3,8,		0,3,9,
	1,4,0,		4,4,1,		3,4,2,		0,4,3,		2,4,4,
	0,4,5,		1,4,6,		4,4,7,		99,4,8,		99,4,9,
	1,5,0,		1,5,1,		99,5,2,		2,5,3,		2,5,4,
	0,5,5,		3,5,6,		99,5,7,		0,5,8,		4,5,9,
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_siki = 
	{
		"avatar_item/lay00_siki_000@2x.jpg",
		"avatar_item/lay00_siki_001@2x.jpg",
		"avatar_item/lay00_siki_002@2x.jpg",
		"avatar_item/lay00_siki_003@2x.jpg",
		"avatar_item/lay00_siki_004@2x.jpg",
		"avatar_item/lay00_siki_005@2x.jpg",
		"avatar_item/lay00_siki_006@2x.jpg",
		"avatar_item/lay00_siki_007@2x.jpg",
		"avatar_item/lay00_siki_008@2x.jpg",
		"avatar_item/lay00_siki_009@2x.jpg",
		"avatar_item/lay00_siki_010@2x.jpg",
	};

	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_siki = 
	{
		null,
		"avator_item_thumb/thumb_siki_001@2x.png",
		"avator_item_thumb/thumb_siki_002@2x.png",
		"avator_item_thumb/thumb_siki_003@2x.png",
		"avator_item_thumb/thumb_siki_004@2x.png",
		"avator_item_thumb/thumb_siki_005@2x.png",
		"avator_item_thumb/thumb_siki_006@2x.png",
		"avator_item_thumb/thumb_siki_007@2x.png",
		"avator_item_thumb/thumb_siki_008@2x.png",
		"avator_item_thumb/thumb_siki_009@2x.png",
		"avator_item_thumb/thumb_siki_010@2x.png",
	};
	
	// アイテム未獲得サムネイルテーブル
	public String[] offFn_siki = 
	{
		null,
		null,
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
		"avator_item_off/off_siki_001@2x.png",
	};
	
	/**
	 * Kept apart from the per-layer offFn tables. In every layer, each entry set true in the
	 * rareFlg table has null in that layer's offFn table. No entry with a per-item off image is
	 * flagged rare.
	 */
	public static final String offFn_hatena	= "gui/5-2_item_normal_notget@2x.png";	//未入手ハテナ識別サムネイル
	public static final String offFn_rare	= "gui/5-2_item_rare_notget@2x.png";	//［レア］未入手識別サムネイル

	// レアアイテムフラグ
	public boolean[] rareFlg_siki = 
	{
		false,true,false,false,false,false,false,false,false,false,false,
	};
	
	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_siki = 
	{
		null,
		"avator_item_get/get_siki_001@2x.png",
		"avator_item_get/get_siki_002@2x.png",
		"avator_item_get/get_siki_003@2x.png",
		"avator_item_get/get_siki_004@2x.png",
		"avator_item_get/get_siki_005@2x.png",
		"avator_item_get/get_siki_006@2x.png",
		"avator_item_get/get_siki_007@2x.png",
		"avator_item_get/get_siki_008@2x.png",
		"avator_item_get/get_siki_009@2x.png",
		"avator_item_get/get_siki_010@2x.png",
	};
	
	// アイテム名テーブル
	public String[] itemNameFn_siki = 
	{
		null,
		"avator_item_name/name_siki_001@2x.png",
		"avator_item_name/name_siki_002@2x.png",
		"avator_item_name/name_siki_003@2x.png",
		"avator_item_name/name_siki_004@2x.png",
		"avator_item_name/name_siki_005@2x.png",
		"avator_item_name/name_siki_006@2x.png",
		"avator_item_name/name_siki_007@2x.png",
		"avator_item_name/name_siki_008@2x.png",
		"avator_item_name/name_siki_009@2x.png",
		"avator_item_name/name_siki_010@2x.png",
	};
	
	//**********************************
	// アイテムテーブル
	public  String[] itemFn_maku = 
	{
		"avatar_item/lay01_maku_000@2x.png",
		"avatar_item/lay01_maku_001@2x.png",
		null,
		"avatar_item/lay01_maku_003@2x.png",
		"avatar_item/lay01_maku_004@2x.png",
		"avatar_item/lay01_maku_005@2x.png",
		"avatar_item/lay01_maku_006@2x.png",
		"avatar_item/lay01_maku_007@2x.png",
		"avatar_item/lay01_maku_008@2x.png",
		"avatar_item/lay01_maku_009@2x.png",
		"avatar_item/lay01_maku_010@2x.png",
		"avatar_item/lay01_maku_011@2x.png",
	};
	
	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_maku = 
	{
		null,
		"avator_item_thumb/thumb_maku_001@2x.png",
		null,
		"avator_item_thumb/thumb_maku_003@2x.png",
		"avator_item_thumb/thumb_maku_004@2x.png",
		"avator_item_thumb/thumb_maku_005@2x.png",
		"avator_item_thumb/thumb_maku_006@2x.png",
		"avator_item_thumb/thumb_maku_007@2x.png",
		"avator_item_thumb/thumb_maku_008@2x.png",
		"avator_item_thumb/thumb_maku_009@2x.png",
		"avator_item_thumb/thumb_maku_010@2x.png",
		"avator_item_thumb/thumb_maku_011@2x.png",
	};


	// アイテム未獲得サムネイルテーブル
	public String[] offFn_maku = 
	{
		null,
		null,
		null,
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
		"avator_item_off/off_maku_003@2x.png",
	};

	// レアアイテムフラグ
	public boolean[] rareFlg_maku = 
	{
		false,true,false,false,false,false,false,false,false,false,false,false,
	};

	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_maku = 
	{
		null,
		"avator_item_get/get_maku_001@2x.png",
		null,
		"avator_item_get/get_maku_003@2x.png",
		"avator_item_get/get_maku_004@2x.png",
		"avator_item_get/get_maku_005@2x.png",
		"avator_item_get/get_maku_006@2x.png",
		"avator_item_get/get_maku_007@2x.png",
		"avator_item_get/get_maku_008@2x.png",
		"avator_item_get/get_maku_009@2x.png",
		"avator_item_get/get_maku_010@2x.png",
		"avator_item_get/get_maku_011@2x.png",
	};

	// アイテム名テーブル
	public String[] itemNameFn_maku = 
	{
		null,
		"avator_item_name/name_maku_001@2x.png",
		null,
		"avator_item_name/name_maku_003@2x.png",
		"avator_item_name/name_maku_004@2x.png",
		"avator_item_name/name_maku_005@2x.png",
		"avator_item_name/name_maku_006@2x.png",
		"avator_item_name/name_maku_007@2x.png",
		"avator_item_name/name_maku_008@2x.png",
		"avator_item_name/name_maku_009@2x.png",
		"avator_item_name/name_maku_010@2x.png",
		"avator_item_name/name_maku_011@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_kake = 
	{
		"avatar_item/lay03_kake_000@2x.png",
		"avatar_item/lay03_kake_001@2x.png",
		"avatar_item/lay03_kake_002@2x.png",
		"avatar_item/lay03_kake_003@2x.png",
		"avatar_item/lay03_kake_004@2x.png",
		"avatar_item/lay03_kake_005@2x.png",
		"avatar_item/lay03_kake_006@2x.png",
		"avatar_item/lay03_kake_007@2x.png",
		"avatar_item/lay03_kake_008@2x.png",
		"avatar_item/lay03_kake_009@2x.png",
		"avatar_item/lay03_kake_010@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_char = 
	{
		"avatar_item/lay04_char_000@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_paja = 
	{
		"avatar_item/lay05_paja_000@2x.png",
		"avatar_item/lay05_paja_001@2x.png",
		"avatar_item/lay05_paja_002@2x.png",
		"avatar_item/lay05_paja_003@2x.png",
		"avatar_item/lay05_paja_004@2x.png",
		"avatar_item/lay05_paja_005@2x.png",
		"avatar_item/lay05_paja_006@2x.png",
		"avatar_item/lay05_paja_007@2x.png",
		"avatar_item/lay05_paja_008@2x.png",
		null,
		"avatar_item/lay05_paja_010@2x.png",
		"avatar_item/lay05_paja_011@2x.png",
	};

	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_paja = 
	{
		null,
		"avator_item_thumb/thumb_paja_001@2x.png",
		"avator_item_thumb/thumb_paja_002@2x.png",
		"avator_item_thumb/thumb_paja_003@2x.png",
		"avator_item_thumb/thumb_paja_004@2x.png",
		"avator_item_thumb/thumb_paja_005@2x.png",
		"avator_item_thumb/thumb_paja_006@2x.png",
		"avator_item_thumb/thumb_paja_007@2x.png",
		"avator_item_thumb/thumb_paja_008@2x.png",
		null,
		"avator_item_thumb/thumb_paja_010@2x.png",
		"avator_item_thumb/thumb_paja_011@2x.png",
	};

	// アイテム未獲得サムネイルテーブル
	public String[] offFn_paja = 
	{
		null,
		null,
		null,
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
		null,
		"avator_item_off/off_paja_003@2x.png",
		"avator_item_off/off_paja_003@2x.png",
	};

	// レアアイテムフラグ
	public boolean[] rareFlg_paja = 
	{
		false,true,true,false,false,false,false,false,false,false,false,false,
	};

	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_paja = 
	{
		null,
		"avator_item_get/get_paja_001@2x.png",
		"avator_item_get/get_paja_002@2x.png",
		"avator_item_get/get_paja_003@2x.png",
		"avator_item_get/get_paja_004@2x.png",
		"avator_item_get/get_paja_005@2x.png",
		"avator_item_get/get_paja_006@2x.png",
		"avator_item_get/get_paja_007@2x.png",
		"avator_item_get/get_paja_008@2x.png",
		null,
		"avator_item_get/get_paja_010@2x.png",
		"avator_item_get/get_paja_011@2x.png",
	};

	// アイテム名テーブル
	public String[] itemNameFn_paja = 
	{
		null,
		"avator_item_name/name_paja_001@2x.png",
		"avator_item_name/name_paja_002@2x.png",
		"avator_item_name/name_paja_003@2x.png",
		"avator_item_name/name_paja_004@2x.png",
		"avator_item_name/name_paja_005@2x.png",
		"avator_item_name/name_paja_006@2x.png",
		"avator_item_name/name_paja_007@2x.png",
		"avator_item_name/name_paja_008@2x.png",
		null,
		"avator_item_name/name_paja_010@2x.png",
		"avator_item_name/name_paja_011@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_goods = 
	{
		"avatar_item/lay06_goods_000@2x.png",
		"avatar_item/lay06_goods_001@2x.png",
		"avatar_item/lay06_goods_002@2x.png",
		"avatar_item/lay08_goods_003@2x.png",
		"avatar_item/lay08_goods_004@2x.png",
		"avatar_item/lay08_goods_005@2x.png",
		"avatar_item/lay08_goods_006@2x.png",
		"avatar_item/lay08_goods_007@2x.png",
		"avatar_item/lay08_goods_008@2x.png",
		"avatar_item/lay08_goods_009@2x.png",
	};

	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_goods = 
	{
		"avator_item_thumb/thumb_goods_000@2x.png",
		"avator_item_thumb/thumb_goods_001@2x.png",
		"avator_item_thumb/thumb_goods_002@2x.png",
		"avator_item_thumb/thumb_goods_003@2x.png",
		"avator_item_thumb/thumb_goods_004@2x.png",
		"avator_item_thumb/thumb_goods_005@2x.png",
		"avator_item_thumb/thumb_goods_006@2x.png",
		"avator_item_thumb/thumb_goods_007@2x.png",
		"avator_item_thumb/thumb_goods_008@2x.png",
		"avator_item_thumb/thumb_goods_009@2x.png",
	};

	// アイテム未獲得サムネイルテーブル
	public String[] offFn_goods = 
	{
		"avator_item_off/off_goods_000@2x.png",
		"avator_item_off/off_goods_001@2x.png",
		"avator_item_off/off_goods_002@2x.png",
		"avator_item_off/off_goods_003@2x.png",
		"avator_item_off/off_goods_004@2x.png",
		null,
		null,
		"avator_item_off/off_goods_007@2x.png",
		"avator_item_off/off_goods_007@2x.png",
		"avator_item_off/off_goods_007@2x.png",
	};

	// レアアイテムフラグ
	public boolean[] rareFlg_goods = 
	{
		false,false,false,false,false,true,true,false,false,false,
	};

	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_goods = 
	{
		"avator_item_get/get_goods_000@2x.png",
		"avator_item_get/get_goods_001@2x.png",
		"avator_item_get/get_goods_002@2x.png",
		"avator_item_get/get_goods_003@2x.png",
		"avator_item_get/get_goods_004@2x.png",
		"avator_item_get/get_goods_005@2x.png",
		"avator_item_get/get_goods_006@2x.png",
		"avator_item_get/get_goods_007@2x.png",
		"avator_item_get/get_goods_008@2x.png",
		"avator_item_get/get_goods_009@2x.png",
	};

	// アイテム名テーブル
	public String[] itemNameFn_goods = 
	{
		"avator_item_name/name_goods_000@2x.png",
		"avator_item_name/name_goods_001@2x.png",
		"avator_item_name/name_goods_002@2x.png",
		"avator_item_name/name_goods_003@2x.png",
		"avator_item_name/name_goods_004@2x.png",
		"avator_item_name/name_goods_005@2x.png",
		"avator_item_name/name_goods_006@2x.png",
		"avator_item_name/name_goods_007@2x.png",
		"avator_item_name/name_goods_008@2x.png",
		"avator_item_name/name_goods_009@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public String[] itemFn_cap = 
	{
		"avatar_item/lay07_cap_000@2x.png",
		"avatar_item/lay07_cap_001@2x.png",
		"avatar_item/lay07_cap_002@2x.png",
		"avatar_item/lay07_cap_003@2x.png",
		"avatar_item/lay07_cap_004@2x.png",
		"avatar_item/lay07_cap_005@2x.png",
		"avatar_item/lay07_cap_006@2x.png",
		"avatar_item/lay07_cap_007@2x.png",
		"avatar_item/lay07_cap_008@2x.png",
		"avatar_item/lay07_cap_009@2x.png",
	};

	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_cap = 
	{
		"avator_item_thumb/thumb_cap_000@2x.png",
		"avator_item_thumb/thumb_cap_001@2x.png",
		"avator_item_thumb/thumb_cap_002@2x.png",
		"avator_item_thumb/thumb_cap_003@2x.png",
		"avator_item_thumb/thumb_cap_004@2x.png",
		"avator_item_thumb/thumb_cap_005@2x.png",
		"avator_item_thumb/thumb_cap_006@2x.png",
		"avator_item_thumb/thumb_cap_007@2x.png",
		"avator_item_thumb/thumb_cap_008@2x.png",
		"avator_item_thumb/thumb_cap_009@2x.png",
	};

	// アイテム未獲得サムネイルテーブル
	public String[] offFn_cap = 
	{
		"avator_item_off/off_cap_000@2x.png",
		"avator_item_off/off_cap_000@2x.png",
		"avator_item_off/off_cap_000@2x.png",
		"avator_item_off/off_cap_003@2x.png",
		"avator_item_off/off_cap_003@2x.png",
		"avator_item_off/off_cap_003@2x.png",
		"avator_item_off/off_cap_003@2x.png",
		"avator_item_off/off_cap_003@2x.png",
		null,
		null,
	};

	// レアアイテムフラグ
	public boolean[] rareFlg_cap = 
	{
		false,false,false,false,false,false,false,false,true,true,
	};

	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_cap = 
	{
		"avator_item_get/get_cap_000@2x.png",
		"avator_item_get/get_cap_001@2x.png",
		"avator_item_get/get_cap_002@2x.png",
		"avator_item_get/get_cap_003@2x.png",
		"avator_item_get/get_cap_004@2x.png",
		"avator_item_get/get_cap_005@2x.png",
		"avator_item_get/get_cap_006@2x.png",
		"avator_item_get/get_cap_007@2x.png",
		"avator_item_get/get_cap_008@2x.png",
		"avator_item_get/get_cap_009@2x.png",
	};

	// アイテム名テーブル
	public String[] itemNameFn_cap = 
	{
		"avator_item_name/name_cap_000@2x.png",
		"avator_item_name/name_cap_001@2x.png",
		"avator_item_name/name_cap_002@2x.png",
		"avator_item_name/name_cap_003@2x.png",
		"avator_item_name/name_cap_004@2x.png",
		"avator_item_name/name_cap_005@2x.png",
		"avator_item_name/name_cap_006@2x.png",
		"avator_item_name/name_cap_007@2x.png",
		"avator_item_name/name_cap_008@2x.png",
		"avator_item_name/name_cap_009@2x.png",
	};

	//**********************************
	// アイテムテーブル
	public  String[] itemFn_makugoods= 
	{
		"avatar_item/lay09_makugoods_000@2x.png",
		"avatar_item/lay09_makugoods_001@2x.png",
		"avatar_item/lay09_makugoods_002@2x.png",
		"avatar_item/lay09_makugoods_003@2x.png",
		"avatar_item/lay09_makugoods_004@2x.png",
		"avatar_item/lay09_makugoods_005@2x.png",
		"avatar_item/lay09_makugoods_006@2x.png",
		"avatar_item/lay09_makugoods_007@2x.png",
		"avatar_item/lay09_makugoods_008@2x.png",
		"avatar_item/lay09_makugoods_009@2x.png",
	};

	// アイテム獲得サムネイルテーブル
	public String[] thumbFn_makugoods= 
	{
		"avator_item_thumb/thumb_makugoods_000@2x.png",
		"avator_item_thumb/thumb_makugoods_001@2x.png",
		"avator_item_thumb/thumb_makugoods_002@2x.png",
		"avator_item_thumb/thumb_makugoods_003@2x.png",
		"avator_item_thumb/thumb_makugoods_004@2x.png",
		"avator_item_thumb/thumb_makugoods_005@2x.png",
		"avator_item_thumb/thumb_makugoods_006@2x.png",
		"avator_item_thumb/thumb_makugoods_007@2x.png",
		"avator_item_thumb/thumb_makugoods_008@2x.png",
		"avator_item_thumb/thumb_makugoods_0099@2x.png",
	};


	// アイテム未獲得サムネイルテーブル
	public String[] offFn_makugoods= 
	{
		"avator_item_off/off_makugoods_000@2x.png",
		"avator_item_off/off_makugoods_000@2x.png",
		null,
		"avator_item_off/off_makugoods_003@2x.png",
		"avator_item_off/off_makugoods_003@2x.png",
		"avator_item_off/off_makugoods_005@2x.png",
		"avator_item_off/off_makugoods_005@2x.png",
		null,
		"avator_item_off/off_makugoods_008@2x.png",
		"avator_item_off/off_makugoods_008@2x.png",
	};

	// レアアイテムフラグ
	public boolean[] rareFlg_makugoods= 
	{
		false,false,true,false,false,false,false,true,false,false,
	};

	// アイテム獲得時ダイアログサムネイルテーブル
	public String[] itemGetFn_makugoods= 
	{
		"avator_item_get/get_makugoods_000@2x.png",
		"avator_item_get/get_makugoods_001@2x.png",
		"avator_item_get/get_makugoods_002@2x.png",
		"avator_item_get/get_makugoods_003@2x.png",
		"avator_item_get/get_makugoods_004@2x.png",
		"avator_item_get/get_makugoods_005@2x.png",
		"avator_item_get/get_makugoods_006@2x.png",
		"avator_item_get/get_makugoods_007@2x.png",
		"avator_item_get/get_makugoods_008@2x.png",
		"avator_item_get/get_makugoods_009@2x.png",
	};

	// アイテム名テーブル
	public String[] itemNameFn_makugoods= 
	{
		"avator_item_name/name_makugoods_000@2x.png",
		"avator_item_name/name_makugoods_001@2x.png",
		"avator_item_name/name_makugoods_002@2x.png",
		"avator_item_name/name_makugoods_003@2x.png",
		"avator_item_name/name_makugoods_004@2x.png",
		"avator_item_name/name_makugoods_005@2x.png",
		"avator_item_name/name_makugoods_006@2x.png",
		"avator_item_name/name_makugoods_007@2x.png",
		"avator_item_name/name_makugoods_008@2x.png",
		"avator_item_name/name_makugoods_009@2x.png",
	};

	/**
	 * Stored as -1.0F when placed in the float thumbPos tables. It appears exactly at the indices
	 * whose thumbFn entry is null: siki 0, maku 0 and 2, and paja 0 and 9. Both halves of the pair
	 * are set, so checking either coordinate detects a hidden item.
	 */
	public final int THUMB_HIDE = -1;
	/**
	 * The three bands start 896 and then 895 units apart. Each band is a grid of four X columns by
	 * five Y rows, twenty cells in all. Two layers of ten visible items fill each band exactly:
	 * maku and cap in band 0, siki and paja in band 1, goods and makugoods in band 2.
	 */
	public final int THUMB_COLUMN_Y0 = 284;				//サムネイルの縦位置     
	public final int THUMB_COLUMN_Y1 = 1180;
	public final int THUMB_COLUMN_Y2 = 2075;
	/**
	 * Columns X2 and X3 hold maku, siki and goods, and columns X0 and X1 hold cap, paja and
	 * makugoods. The gaps are 156, 163 and 156 units.
	 */
	public final int THUMB_X0		 = 44;					//サムネイルの横位置     
	public final int THUMB_X1		 = 200;
	public final int THUMB_X2		 = 363;				
	public final int THUMB_X3		 = 519;				

	/**
	 * The rows step by 156, so Y1 to Y4 are 156, 312, 468 and 624. A cell's final y is a row value
	 * plus a band start. For example, THUMB_Y2 + THUMB_COLUMN_Y1 = 312 + 1180 = 1492.
	 */
	public final int THUMB_Y0		 = 0;					//サムネイルの縦位置     
	public final int THUMB_Y1		 = THUMB_Y0 + 156;	
	public final int THUMB_Y2		 = THUMB_Y1 + 156;	
	public final int THUMB_Y3		 = THUMB_Y2 + 156;				
	public final int THUMB_Y4		 = THUMB_Y3 + 156;				

	//**********************************
	//各アイテムの位置
	public  float[] itemPos_siki = 
	{
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
		0.0F,0.0F,
	}; 

	/**
	 * A flat list of x,y pairs, one pair per maku index, with all twelve pairs at (120, 340). Pair
	 * i sits at elements 2i and 2i+1. itemPos_siki above follows the same layout, with all eleven
	 * pairs at (0, 0).
	 */
	public float[] itemPos_maku = 
	{
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
		120.0F,340.0F,
	};

	/**
	 * Holds eleven identical pairs of (0, 600), one per kake index. This keeps the pair count
	 * equal to ITEM_KAKE_NUM even though every value is the same.
	 */
	public float[] itemPos_kake = 
	{
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
		0.0F,600.0F,
	};

	//--//
	//各アイテムの位置
	public  float[] itemPos_paja = 
	{
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
	};

	//--//
	//各アイテムの位置
	public  float[] itemPos_char = 
	{
		100.0F,400.0F,
	};
	/**
	 * Pairs 0 to 2 use y 400 and pairs 3 to 9 use y 330. This split lines up with the lay06/lay08
	 * file prefixes in itemFn_goods and with ITEM_GOODS_UPPERNUM 3.
	 */
	public  float[] itemPos_goods = 
	{
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,400.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
	};


	/**
	 * Holds ten identical pairs of (100, 280), one for each cap index.
	 */
	public  float[] itemPos_cap = 
	{
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
		100.0F,280.0F,
	};

	/**
	 * Holds ten identical pairs of (100, 330), one for each makugoods index.
	 */
	public  float[] itemPos_makugoods = 
	{
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
		100.0F,330.0F,
	};

	//**********************************
	//サムネイルの表示位置(X, Y)
	public  float[] thumbPos_siki =
	{
		THUMB_HIDE, THUMB_HIDE,  
		THUMB_X3, THUMB_Y2 +THUMB_COLUMN_Y1,
		THUMB_X2, THUMB_Y2 +THUMB_COLUMN_Y1,
		THUMB_X3, THUMB_Y3 +THUMB_COLUMN_Y1,
		THUMB_X3, THUMB_Y4 +THUMB_COLUMN_Y1,
		THUMB_X2, THUMB_Y1 +THUMB_COLUMN_Y1,
		THUMB_X2, THUMB_Y3 +THUMB_COLUMN_Y1,
		THUMB_X2, THUMB_Y0 +THUMB_COLUMN_Y1,
		THUMB_X2, THUMB_Y4 +THUMB_COLUMN_Y1,
		THUMB_X3, THUMB_Y0 +THUMB_COLUMN_Y1,
		THUMB_X3, THUMB_Y1 +THUMB_COLUMN_Y1,
	};

	/**
	 * Places maku index i at the grid cell in pair i, within band 0, columns X2 and X3. For
	 * example, index 1 maps to (519, 312 + 284 = 596). Indices 0 and 2 carry THUMB_HIDE to match
	 * their null thumbnails. The ten visible cells are distinct and use the same row pattern as
	 * thumbPos_siki.
	 */
	public  float[] thumbPos_maku =  
	{
		THUMB_HIDE, THUMB_HIDE,  
		THUMB_X3, THUMB_Y2 +THUMB_COLUMN_Y0,
		THUMB_HIDE, THUMB_HIDE,  
		THUMB_X2, THUMB_Y2 +THUMB_COLUMN_Y0,
		THUMB_X3, THUMB_Y3 +THUMB_COLUMN_Y0,
		THUMB_X3, THUMB_Y4 +THUMB_COLUMN_Y0,
		THUMB_X2, THUMB_Y1 +THUMB_COLUMN_Y0,
		THUMB_X2, THUMB_Y3 +THUMB_COLUMN_Y0,
		THUMB_X2, THUMB_Y0 +THUMB_COLUMN_Y0,
		THUMB_X2, THUMB_Y4 +THUMB_COLUMN_Y0,
		THUMB_X3, THUMB_Y0 +THUMB_COLUMN_Y0,
		THUMB_X3, THUMB_Y1 +THUMB_COLUMN_Y0,
	};

	/**
	 * Uses band 1, columns X0 and X1. For example, index 1 maps to (200, 312 + 1180 = 1492).
	 * Indices 0 and 9 are THUMB_HIDE, and the other ten pairs occupy ten distinct cells of the two
	 * columns.
	 */
	public  float[] thumbPos_paja = 
	{
		THUMB_HIDE, THUMB_HIDE,  
		THUMB_X1, THUMB_Y2 +THUMB_COLUMN_Y1,
		THUMB_X1, THUMB_Y3 +THUMB_COLUMN_Y1,
		THUMB_X0, THUMB_Y2 +THUMB_COLUMN_Y1,
		THUMB_X0, THUMB_Y4 +THUMB_COLUMN_Y1,
		THUMB_X1, THUMB_Y4 +THUMB_COLUMN_Y1,
		THUMB_X0, THUMB_Y1 +THUMB_COLUMN_Y1,
		THUMB_X0, THUMB_Y3 +THUMB_COLUMN_Y1,
		THUMB_X0, THUMB_Y0 +THUMB_COLUMN_Y1,
		THUMB_HIDE, THUMB_HIDE,  
		THUMB_X1, THUMB_Y0 +THUMB_COLUMN_Y1,
		THUMB_X1, THUMB_Y1 +THUMB_COLUMN_Y1,
	};

	/**
	 * Uses band 2, columns X2 and X3, with no hidden entries. For example, index 0 maps to (519,
	 * 468 + 2075 = 2543). All ten pairs are distinct, so goods fills its half of the band.
	 */
	public  float[] thumbPos_goods = 
	{
		THUMB_X3, THUMB_Y3 +THUMB_COLUMN_Y2,
		THUMB_X2, THUMB_Y2 +THUMB_COLUMN_Y2,
		THUMB_X3, THUMB_Y0 +THUMB_COLUMN_Y2,
		THUMB_X2, THUMB_Y4 +THUMB_COLUMN_Y2,
		THUMB_X2, THUMB_Y1 +THUMB_COLUMN_Y2,
		THUMB_X3, THUMB_Y2 +THUMB_COLUMN_Y2,
		THUMB_X3, THUMB_Y4 +THUMB_COLUMN_Y2,
		THUMB_X3, THUMB_Y1 +THUMB_COLUMN_Y2,
		THUMB_X2, THUMB_Y3 +THUMB_COLUMN_Y2,
		THUMB_X2, THUMB_Y0 +THUMB_COLUMN_Y2,
	};

	/**
	 * Uses band 0, columns X0 and X1, sharing the band with maku in X2 and X3. For example, index
	 * 0 maps to (200, 0 + 284 = 284). All ten cells are distinct.
	 */
	public  float[] thumbPos_cap = 
	{
		THUMB_X1, THUMB_Y0 +THUMB_COLUMN_Y0,
		THUMB_X1, THUMB_Y3 +THUMB_COLUMN_Y0,
		THUMB_X1, THUMB_Y1 +THUMB_COLUMN_Y0,
		THUMB_X0, THUMB_Y3 +THUMB_COLUMN_Y0,
		THUMB_X0, THUMB_Y1 +THUMB_COLUMN_Y0,
		THUMB_X0, THUMB_Y0 +THUMB_COLUMN_Y0,
		THUMB_X0, THUMB_Y4 +THUMB_COLUMN_Y0,
		THUMB_X0, THUMB_Y2 +THUMB_COLUMN_Y0,
		THUMB_X1, THUMB_Y2 +THUMB_COLUMN_Y0,
		THUMB_X1, THUMB_Y4 +THUMB_COLUMN_Y0,
	};

	/**
	 * Uses band 2, columns X0 and X1, beside goods. For example, index 1 maps to (44, 624 + 2075 =
	 * 2699). The ten pairs cover all ten cells of those two columns, so nothing here overlaps
	 * goods.
	 */
	public  float[] thumbPos_makugoods =  
	{
		THUMB_X1, THUMB_Y0 +THUMB_COLUMN_Y2,
		THUMB_X0, THUMB_Y4 +THUMB_COLUMN_Y2,
		THUMB_X1, THUMB_Y2 +THUMB_COLUMN_Y2,
		THUMB_X1, THUMB_Y4 +THUMB_COLUMN_Y2,
		THUMB_X0, THUMB_Y1 +THUMB_COLUMN_Y2,
		THUMB_X0, THUMB_Y3 +THUMB_COLUMN_Y2,
		THUMB_X1, THUMB_Y1 +THUMB_COLUMN_Y2,
		THUMB_X1, THUMB_Y3 +THUMB_COLUMN_Y2,
		THUMB_X0, THUMB_Y0 +THUMB_COLUMN_Y2,
		THUMB_X0, THUMB_Y2 +THUMB_COLUMN_Y2,
	};

}
