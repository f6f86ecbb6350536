/*
 * Shows every music item from MusicItem.MusicListGet in a list and returns the one the user taps
 * to the calling activity. Each row shows title, length and artist:album, plus an index header
 * when its index differs from the row above. A tap puts the item's title, display name, ID and
 * volume flag into the result with RESULT_OK and finishes; Back finishes with RESULT_CANCELED.
 * MusicPlay and MusicStop share the single MediaPlayer field mp.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zenlara.Gussurinya.R;

public class MusicSearchActivity extends Activity {
	final String TAG = "MusicSearchActivity";

	ArrayList<MusicItem> musicList; //音楽アイテムリスト
    /**
     * At most one player is held, because MusicPlay stops and releases the previous one through
     * MusicStop before creating a new one.
     */
    MediaPlayer mp;
    String musicFileName;
    
	/* (非 Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicsearch_activity);
 	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Querying here instead of in onCreate rebuilds the list each time the screen becomes
		// visible, picking up media store changes made while it was stopped.
		musicList = MusicListGet();
		MusicListViewInit(musicList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//  Backボタン押下時にはキャンセルとして終了する。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 音楽リストを取得
	public ArrayList<MusicItem> MusicListGet(){
		return MusicItem.MusicListGet( this );
	}

	// リストの作成
	public void MusicListViewInit(final ArrayList<MusicItem> musicList) {
		MusicListAdapter a_ListAdapter = new MusicListAdapter( this, R.layout.music_row, musicList );
		
		// リストビュー初期化
		ListView a_MusicListView;
		a_MusicListView = (ListView)findViewById( R.id.musicListView );
		a_MusicListView.setAdapter( a_ListAdapter );
	}
	

	//////////////////////////////////////////////
	// 音楽を再生する
	// fileName（String型）：音楽ファイル名
	/////////////////////////////////////////////
	public void MusicPlay(String fileName){
		
		// 音楽を終了する
		MusicStop();
		
		if(fileName != null){
			
			// The string is parsed as a Uri, so it must be in Uri form, such as the content Uri
			// string MusicItem.ContentPathGet builds.
			Uri uriPath = Uri.parse(fileName);
			
			try {
			   // create returns null when the content cannot be opened; nothing plays then.
			   mp=MediaPlayer.create(this, uriPath);
			   if (mp != null) {
				   mp.setLooping(true);  //ループの設定
				   mp.start();
			   }
			}
			catch (IllegalStateException e) {
			   e.printStackTrace();
			}
		}		
	}

	//////////////////////////////////////////////
	// 音楽を終了する
	/////////////////////////////////////////////
	public void MusicStop(){
		// 音楽が再生中であるか確認する
		if(mp != null){
			// 再生中であれば音楽を終了する
			try{
				// stop can throw when the player is not in a stoppable state; the exception is
				// ignored so release still runs.
				mp.stop();
			}catch(Exception e){
				
			}finally{
				mp.release();
				// Clearing the field makes a later MusicStop do nothing and lets MusicPlay's null
				// check tell that no player exists.
				mp = null;
			}
		}				
	}

	//////////////////////////////////////////////
	// アダプタ作成
	//////////////////////////////////////////////
	public class MusicListAdapter extends ArrayAdapter<MusicItem> {
		// メンバー変数
		LayoutInflater m_LayoutInflater = LayoutInflater.from( MusicSearchActivity.this.getBaseContext() );	// インフレータ
		
		// コンストラクタ
		public MusicListAdapter(Context context, int textViewResourceId, ArrayList<MusicItem> objects) {
			super(context, textViewResourceId, objects);
		}
		
		// 表示items
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View a_View = convertView;
			if (a_View == null) {
				// A recycled convertView is reused as is, so colors, texts and the header's
				// visibility are all reset below on every call to avoid showing another row's
				// values.
				a_View = m_LayoutInflater.inflate(R.layout.music_row, parent, false);
			}
			
			// Viewを戻す前に、背景色を変える
			int a_iBGColor = Color.BLACK;
			int a_iTextColor = 0xfff0f0f0;
			int a_iTextColor2 = 0xffc0c0c0;
			
			LinearLayout a_MainLayout = (LinearLayout)a_View;
			a_MainLayout.setBackgroundColor( a_iBGColor );
			
			
			//位置の音楽アイテムの情報
			MusicItem item = getItem(position);
			
			// Viewにデータを追加して戻す
			TextView a_TitleTextView = (TextView)a_View.findViewById( R.id.titleTextView );
			TextView a_TimeTextView = (TextView)a_View.findViewById( R.id.timeTextView );
			TextView a_ArtistTextView = (TextView)a_View.findViewById( R.id.artistTextView );
			a_TitleTextView.setTextColor( a_iTextColor );
			a_TimeTextView.setTextColor( a_iTextColor2 );
			a_ArtistTextView.setTextColor( a_iTextColor2 );
			
			String titleString = item.TitleGet();
			String timeString = item.DurationStringGet();
			String artistString = item.ArtistGet() + ":" + item.AlbumGet();
			
			a_TitleTextView.setText( titleString );
			a_TimeTextView.setText( timeString );
			a_ArtistTextView.setText( artistString );
		
			TextView a_IndexTextView = (TextView)a_View.findViewById( R.id.indexTextView );
					
			// 先頭か、前のアイテムとインデックスが違えばインデックスを表示する
			boolean a_bIndex = false;
			// The header rule relies on the list being sorted by index, so equal indexes are
			// adjacent: for indexes A, A, B the header shows at positions 0 and 2 only.
			if( position == 0 ){
				a_bIndex = true;
			}
			else {
				MusicItem a_PreItem = getItem( position - 1 );	// 前のRecord
				String a_sIndex = item.IndexGet();
				String a_sPreIndex = a_PreItem.IndexGet();
				if( !a_sIndex.equals( a_sPreIndex ) ){
					a_bIndex = true;
				}
			}
			// 必要ならば表示する
			if( a_bIndex ){
				a_IndexTextView.setVisibility( View.VISIBLE );
				a_IndexTextView.setText( item.IndexGet() );
			}
			else{
				a_IndexTextView.setVisibility( View.GONE );
			}
			
			// Listeners 登録
			a_View.setTag( item );
			// The item was stored as the view's tag, so the handler reads the item currently bound
			// to this row even after the view is recycled for another position.
			a_View.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MusicItem item = (MusicItem)v.getTag();
					if( item != null ){
						// アイテムを選択された
						String a_sMusicTitle = item.TitleGet();
						String fileName = item.DispNameGet();
				        long musicID = item.IDGet();	// 音楽IDの取得
						boolean bExternal = item.isExternalSD();
				        
						//Mainアクティビティーに、選択された音楽のタイトル・ファイル名、音楽IDを返す
						Intent a_Intent = new Intent();
						Bundle a_B = new Bundle();
						// The result carries title, fileName, id and isExternal; id together with
						// isExternal is what ContentPathGet and Exists need to rebuild the item's
						// Uri.
						a_B.putString( "title", a_sMusicTitle );
						a_B.putString( "fileName", fileName );
						a_B.putLong( "id", musicID );
						a_B.putBoolean("isExternal", bExternal);
						a_Intent.putExtras( a_B );
						MusicSearchActivity.this.setResult( RESULT_OK, a_Intent );
						// View終了
						MusicSearchActivity.this.finish();
					}
				}});
			return a_View;
		}

	}

}
