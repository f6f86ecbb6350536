package jp.co.zenlara.Gussurinya.utils;

public class SnsUtils {
	final String TAG = "SnsUtils";
	
	////////////////////////////////////////////
	// callBack処理用インターフェース
	////////////////////////////////////////////
	public interface CallbackListener {
		////////////////////////////////////////////
		// 動作結果コード
		////////////////////////////////////////////
		public enum eStatus {
			/**
			 * Every onFinish call pairs one of these statuses with the eCode of the operation it
			 * reports.
			 */
			COMPLETED,					// 完了
			ERROR,						// エラー
			AUTH_ERROR,					// 認証エラー
			CANCEL,						// 中断
			DUPLICATE_ERROR,			// 重複エラー
		}
		////////////////////////////////////////////
		// 動作コード
		////////////////////////////////////////////
		public enum eCode {
			/**
			 * This names which request finished. The id and param passed with it depend on this
			 * code.
			 */
			LOGIN,						// ログイン
			LOGOUT,						// ログアウト
			POST,						// 投稿
			POST_IMAGE,					// イメージ投稿
			ALBUM,						// アルバム取得
			FRIENDLIST,					// 友だちリスト
			PROFILE,					// プロファイル
		}
		
		//////////////////////////////
		// 非同期処理完了通知
		// 【機能】完了と通知する
		// 【引数】code		動作コード
		//		   status	動作結果コード
		//		   id		ID
		//		   param	パラメータ
		// 【戻値】なし
		//////////////////////////////
		public abstract void onFinish(eCode code, eStatus status, String id, Object param);
	}
}
