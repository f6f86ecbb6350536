/*
 * Reads audio rows flagged as music from the media store's internal and external volumes into
 * MusicItem objects, each tagged with a one-character index taken from its title. The
 * single-argument MusicListGet queries the internal volume first, then the external one, and sorts
 * the merged list by index so that items sharing an index sit together. ContentPathGet and Exists
 * rebuild an item's content Uri from its stored ID and volume flag. Exists also checks that the
 * file at the row's data path is on disk.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//////////////////////////////////////////////////////
// 音楽アイテム（音楽内部管理クラス）
public class MusicItem {
	// メンバー変数
	long m_ID;					// MediastoreのID
	/**
	 * Chooses which volume's content Uri is rebuilt from m_ID, since the ID alone does not say
	 * which volume the row came from.
	 */
	boolean m_bExternalSD;		// Ex SDカードじゅうにあるか
	String m_Title;				// 音楽のタイトル
	String m_Album;				// 音楽のアルバム名
	String m_Artist;           	// アーティスト名
	long m_Duration;           	// 再生時間
	String m_DispName;         	// 音楽のファイル名
	/**
	 * Serves both as the sort key and as the header text in lists; MusicListGet makes it either
	 * one ASCII character or the string その他.
	 */
	String m_Index;				// 音楽管理用キー	
	
	//////////////////////////////////////
	// 【機能】存在する音楽アイテムのリストを作成して返す
	// 【引数】context	コンテキスト
	// 【戻値】リスト	ない場合はCount0
	public static ArrayList<MusicItem> MusicListGet( Context context ){
		// リスト作成開始
		ArrayList<MusicItem> a_MusicList = new ArrayList<MusicItem>();
        
		// 内部と外部SDカードの音楽リストを追加
		a_MusicList.addAll( MusicListGet( context, false ) );
		// Internal items are added before external ones, and Collections.sort is stable, so within
		// one index internal items stay first, each group in query order.
		a_MusicList.addAll( MusicListGet( context, true ) );
		
		// インデックスの先頭文字順にソートする
		Collections.sort( a_MusicList, new Comparator<MusicItem>(){
			@Override
			public int compare(MusicItem arg0, MusicItem arg1) {
				int a_Return = 0;
				// Comparing only the first character is enough to group items, because
				// single-character ASCII indexes never share a first character with その他, whose
				// first character is above 0x80 and so sorts after every ASCII letter, digit and
				// symbol.
				char a_c0 = arg0.IndexGet().charAt( 0 );
				char a_c1 = arg1.IndexGet().charAt( 0 );
				
				if( a_c0 > a_c1 ) a_Return = 1;
				else if( a_c0 < a_c1 ) a_Return = -1;
				
				return a_Return;
			}});

		return a_MusicList;
	}
	
	//////////////////////////////////////
	// 【機能】存在する音楽のリストを作成して返す
	// 【引数】context			コンテキスト
	//		   a_bExternalSD	外部SDカードか内部SDカードかを分別する
	// 【戻値】リスト
	public static ArrayList<MusicItem> MusicListGet( Context context, boolean a_bExternalSD ){
		// Uri作成
		Uri a_Uri = null;
		if( a_bExternalSD ){	// Ex SDカード
			a_Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		else{ // 内部SDカード
			a_Uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
  
		// 条件：音楽ファイル
		String a_sSelection = "";
		// IS_MUSIC = 1 drops audio rows the media store does not flag as music.
		a_sSelection += MediaStore.Audio.Media.IS_MUSIC + " = 1";
		
		// 取得したい項目のリスト
		String[] a_sItems = { MediaStore.Audio.Media.ALBUM,	        // MediaStore.Audio.Media.ALBUM = "album"
        	MediaStore.Audio.Media.ARTIST,						    // MediaStore.Audio.Media.ARTIST = "artist"
        	MediaStore.Audio.Media.TITLE,							// MediaStore.Audio.Media.TITLE = "title"
        	MediaStore.Audio.Media.DISPLAY_NAME,                    // MediaStore.Audio.Media.DISPLAY_NAME = "_display_name"
        	MediaStore.Audio.Media.DURATION,						// MediaStore.Audio.Media.DURATION = "duration"
        	MediaStore.Audio.Media._ID };                           // MediaStore.Audio.Media._ID = "_id"

		// クエリ
		ContentResolver a_ContentResolver = context.getContentResolver();
		// No sort order is passed, so rows come in the provider's order and only the later index
		// sort arranges them.
		Cursor a_Cursor = a_ContentResolver.query( a_Uri, a_sItems, a_sSelection, null, null );

		// 音楽リストを作成
		ArrayList<MusicItem> a_MusicList = new ArrayList<MusicItem>();
		if( a_Cursor != null ){	
			while( a_Cursor.moveToNext() ){
				String a_sAlbum = a_Cursor.getString( a_Cursor.getColumnIndex( MediaStore.Audio.Media.ALBUM ) );
				String a_sArtist = a_Cursor.getString( a_Cursor.getColumnIndex( MediaStore.Audio.Media.ARTIST ) );
				String a_sTitle = a_Cursor.getString( a_Cursor.getColumnIndex( MediaStore.Audio.Media.TITLE ) );
				String a_sDispName = a_Cursor.getString( a_Cursor.getColumnIndex( MediaStore.Audio.Media.DISPLAY_NAME ) );
				
				// 音楽をインデックスに登録
				String a_sIndex = "";
				// For example, title moon gives m, which is shifted by 'A' - 'a' to M; title 3am
				// stays 3; a title starting with a kana character gives その他.
				char a_cIndex = a_sTitle.charAt( 0 );
				
				// 英小文字なら英大文字へ
				if( 'a' <= a_cIndex && a_cIndex <= 'z' ) a_cIndex = (char)('A' - 'a' + a_cIndex);
				
				// ASCIIじゃない文字ならその他
				if( a_cIndex >= 0x80 )
					a_sIndex = "その他";
				else
					a_sIndex = a_sIndex + a_cIndex;
				
				// Duration is read as milliseconds, the unit DurationStringGet divides by 1000.
				long a_lDur = a_Cursor.getLong( a_Cursor.getColumnIndex( MediaStore.Audio.Media.DURATION ) );
				long a_Id = a_Cursor.getLong( a_Cursor.getColumnIndex( MediaStore.Audio.Media._ID ) );
				MusicItem a_Item = new MusicItem(
						a_Id,
        				a_bExternalSD,
						a_sTitle,
						a_sAlbum,
						a_sArtist,
						a_lDur,
						a_sDispName,
						a_sIndex );
				a_MusicList.add( a_Item );
			}
			a_Cursor.close();
		}
		return a_MusicList;
	}
	
    /////////////////////////////////////////////////////////
    // 【機能】コンテンツパスを取得する
    // 【引数】a_MediaID		音楽ID
    //		   a_bExternalSD	外部SDカードか内部SDカードかを分別する
    // 【戻値】コンテンツディレクトリ
    public static String ContentPathGet( long a_MediaID, boolean a_bExternalSD ){
    	// ファイル名から、コンテンツディレクトリ作成
		Uri a_Uri = null;
		if( a_bExternalSD ){	// Ex SDカード
			// The result is the volume's base content Uri with the ID appended as its last path
			// segment, in string form; Uri.parse turns it back into the same Uri.
			a_Uri = ContentUris.withAppendedId( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a_MediaID );
		}
		else{ // 内部SDカード
			a_Uri = ContentUris.withAppendedId( MediaStore.Audio.Media.INTERNAL_CONTENT_URI, a_MediaID );
		}
		return a_Uri.toString();
    }
    
	//////////////////////////////////////
	// 【機能】対象の音楽の存在確認
	// 【説明】指定したIDの音楽が存在するかをチェックする
	//		   音楽ファイルが無い場合は、falseを返す
	// 【引数】context			コンテキスト
	//		   a_MediaID		音楽ID
	//		   a_bExternalSD	外部SDカードか内部SDカードかを分別する
	// 【戻値】true	--- 存在する
	//		   false --- 存在しません
	public static boolean Exists( Context context, long a_MediaID, boolean a_bExternalSD ){
		// Stays false when the cursor is null, has no rows, or any exception is thrown, since the
		// empty catch block leaves it untouched.
		boolean a_bRes = false;
		Cursor c = null;
						
		try{
			// MediaIDから、コンテンツディレクトリ作成
			Uri a_Uri = null;
			if( a_bExternalSD ){ // Ex SDカード
				a_Uri = ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a_MediaID );
			}
			else{
				a_Uri = ContentUris.withAppendedId(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, a_MediaID );
			}
			
			// ファイル名取得
			ContentResolver cr = context.getContentResolver();
			// A null projection returns all columns, which is how the DATA path column is
			// available below.
			c = cr.query( a_Uri, null, null, null, null );
			if( c != null && c.getCount() > 0 ) {
				c.moveToFirst();
			
				// ファイル存在チェック
				String a_sFileName = c.getString( c.getColumnIndex( MediaStore.Audio.Media.DATA ) );
				File file = new File( a_sFileName );
				// True only when the row exists and the file at its stored path is present on
				// disk.
				a_bRes = file.exists();
			}
		} catch( Exception e ){
		} finally {
			if( c != null ) c.close();
		}
		return a_bRes;
	}
	
	//////////////////////////////////////
	// 【機能】IDを取得する
	// 【引数】なし
	// 【戻値】ID
	public long IDGet(){
		return m_ID;
	}
	
	//////////////////////////////////////
	// 【機能】外部SDカードにあるか
	// 【引数】なし
	// 【戻値】true 外部SDカードにある
	public boolean isExternalSD(){
		return m_bExternalSD;
	}
	
	//////////////////////////////////////
	// 【機能】再生時間の取得
	// 【引数】なし
	// 【戻値】再生時間(ms)
	public long DurationGet(){
		return m_Duration;
	}
	
	//////////////////////////////////////
	// 【機能】秒での再生時間の取得
	// 【引数】なし
	// 【戻値】再生時間の文字列
	public String DurationStringGet(){
		String a_sTimeString = "";
		// For example, m_Duration 185999 ms becomes 185 s, with the leftover milliseconds dropped,
		// giving 3 minutes and 5 seconds.
		long a_Time = m_Duration / 1000;	// 時間(s)
		a_sTimeString = a_sTimeString + Long.toString( a_Time / 60 );	// 分
		a_sTimeString = a_sTimeString + ":";
		// Seconds below 10 get a leading zero, so 185 s prints as 3:05 rather than 3:5; minutes
		// are not padded and can pass 59, e.g. 3725 s gives 62:05.
		a_sTimeString = a_sTimeString + (((a_Time % 60) < 10)?"0":"");	// 秒
		a_sTimeString = a_sTimeString + Long.toString( a_Time % 60 );
		return a_sTimeString;
	}
	
	//////////////////////////////////////
	// 【機能】音楽タイトルの取得
	// 【引数】なし
	// 【戻値】音楽のタイトル
	public String TitleGet(){
		return m_Title;
	}
	
	//////////////////////////////////////
	// 【機能】アルバムの取得
	// 【引数】なし
	// 【戻値】アルバム
	public String AlbumGet(){
		return m_Album;
	}
	
	//////////////////////////////////////
	// 【機能】アーティストの取得
	// 【引数】なし
	// 【戻値】アーティスト
	public String ArtistGet(){
		return m_Artist;
	}
	
	//////////////////////////////////////
	// 【機能】ファイル名の取得
	// 【引数】なし
	// 【戻値】ファイル名
	public String DispNameGet(){
		return m_DispName;
	}
	
	//////////////////////////////////////
	// 【機能】インデックスの取得
	// 【引数】なし
	// 【戻値】インデックス
	public String IndexGet(){
		return m_Index;
	}
	
	// コンストラクタ
	public MusicItem(
			long id,				// ID
			boolean bExternalSD,	// Ex SDカードか
			String title,			// タイトル
			String album,			// アルバム
			String artist,			// アーティスト
			long dur,				// 再生時間
			String dispName,		// 表示名
			String index			// インデックス
	){
		m_ID = id;
		m_bExternalSD = bExternalSD;
		m_Title = title;
		m_Album = album;
		m_Artist = artist;
		m_Duration = dur;
		m_DispName = dispName;
		m_Index = index;
	}
}
