/*
 * Wraps the Facebook and Twitter helper objects behind one facade that an Activity drives through
 * its lifecycle methods and listens to through CallbackListener. Login, logout and Twitter image
 * posting register a listener on a helper, map the helper's status onto this class's eStatus, and
 * report through doCallback, which delivers on the main thread. The longer Facebook flows run on
 * an outer thread that starts and joins an inner worker. That worker chains steps (profile fetch,
 * message post, friend list, album creation, image post): for each it registers a listener, posts
 * the start call to the main-thread Handler, and polls m_nFBState until the listener moves it off
 * 0. The flows share m_nFBState, m_FBStatus, m_AlbumID and m_FriendList, which carry each step's
 * outcome to the next; onCreate must run first because it creates the helpers and the Handler.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenlara.Gussurinya.MyUtil;
import jp.co.zenlara.Gussurinya.R;
import jp.co.zenlara.Gussurinya.SensorLoggerActivity;

public class DrewellSendUtils {

	static final String TAG = "DrewellSendUtils";
	
	// 成功時メッセージ
	static final String FB_AUTOMESS_SUCCESS	  = "メッセージを投稿しました。";
	// 失敗時メッセージ
	static final String FB_AUTOMESS_DUPLICATE = "投稿できませんでした。";
	/**
	 * Shown as a toast when a Facebook message post fails for any reason other than a duplicate;
	 * duplicates show the helper's own error text instead.
	 */
	static final String FB_AUTOMESS_ERROR	  = "メッセージの投稿に失敗しました。";

	// アバターの共有メッセージ
	static final String c_AVATOR_SHARE_TITLE = "これが今日のフミンチ快眠コーディネート";
	static final String c_AVATOR_SHARE_TAG	= "＃ぐっすりーニャ";
	/**
	 * coodinateMessageBuild joins this with c_AppStoreDesc and c_AppStoreUrl, separated by single
	 * spaces.
	 */
	static final String c_AVATOR_SHARE_COMMENT = c_AVATOR_SHARE_TITLE+"！見てニャ！";

	// グラフの共有メッセージ
	static final String c_GRAPH_SHARE_COMMENT = "これが睡眠グラフ！ドリエルの睡眠記録アプリ「ぐっすり～ニャ」";

	// 各場面での通知メッセージ
	static final String c_AppStoreDesc = "睡眠記録アプリ「ぐっすり～ニャ」をチェックするニャ!";
	/**
	 * Appended after the body by beforeMessageBuild, followed by a space and c_AppShoukaiUrl.
	 */
	static final String c_AppStoreDescAtSleeping = "睡眠記録アプリ「ぐっすり～ニャ」";	// 寝た時
	/**
	 * Appended by wakeupMessageBuild the same way.
	 */
	static final String c_AppStoreDescAtWakeup   = "睡眠記録アプリ「ぐっすり～ニャ」";	// 起きた時
	static final String c_AppStoreDescAtGraph    = "これが睡眠グラフ！睡眠記録アプリ「ぐっすり～ニャ」";		// 睡眠グラフ

	// アプリの紹介ページのURL
	static final String c_AppShoukaiUrl = "http://www.maker.example/sleepapp/";
	// App Storeのリンク先
	static final String c_AppStoreUrl = "http://bit.ly/GWNwzM";

	// アルバム名（Facebook）
	static final String c_FACEBOOK_ALBUM_NAME = "【ドリエル】フミンチ快眠コーディネート";			// コーデ共有投稿先アルバム
	static final String c_FACEBOOK_GRAPH_ALBUM_NAME = "【ドリエル】ぐっすり〜ニャ睡眠記録グラフ";	// グラフ投稿先アルバム

	private FBUtils m_FB;	// Facebook関連機能を提供してくれるオブジェクト
	private TWUtils m_TW;	// Twitter関連機能を提供してくれるオブジェクト
	private EMUtils m_EM;	// メール関連機能を提供してくれるオブジェクト

	/**
	 * Read once per doCallback; while it is null, finished results are dropped, not queued.
	 */
	private CallbackListener m_Listener;	// 処理終了を通知してくれるリスナー

	/**
	 * Bound to the main looper in onCreate; worker threads post every helper start call through
	 * it, and doCallback posts listener notifications through it.
	 */
	private Handler m_Handler;				// メインスレッドで処理を実行するためのハンドラ

	/**
	 * Set from the album-creation result, or null when no album name is given, then read on the
	 * main thread when the image post starts.
	 */
	String             m_AlbumID;			// アルバムID（FB投稿の際に利用）
	/**
	 * Rebuilt on each successful friend fetch and holds only ids of friends whose "installed"
	 * property is true.
	 */
	ArrayList<String>  m_FriendList;		// Friend一覧
	/**
	 * Workers spin while this is 0 and the helper listeners move it off 0; -2 comes from an
	 * interrupted join or a failed friend-list fetch.
	 */
	int                m_nFBState;			// 非同期処理の状態（0:処理中、1:成功、負:失敗、99:キャンセル、100:全て成功）
	boolean            m_bFBActive;
	/**
	 * Reset to ERROR at the start of each worker and changed only on full success, cancel or
	 * duplicate; the outer thread reports it whenever the state is not 100 (or 99 in the wakeup
	 * flow).
	 */
	CallbackListener.eStatus m_FBStatus;	// Facebook共有処理ステータス

	// 本クラスにアクセスするためのインターフェース
	public interface CallbackListener {
		enum eCode {
			LOGIN,			// ログイン
			LOGOUT,			// ログアウト
			SLEEPING,		// 「寝た」
			WAKEUP,			// 「起きた」
			COORDINATE,		// コーデ共有
			POST,			// 投稿
			POST_IMAGE,		// 画像付きTwitter共有
		}
		enum eStatus {
			COMPLETED,			// 正常終了
			ERROR,				// エラー終了
			AUTH_ERROR,			// 認証エラー終了
			CANCEL,				// キャンセル終了
			DUPLICATE_ERROR,	// 重複エラー終了
		}
		/**
		 * Always invoked on the main thread through doCallback; the posting flows pass a null
		 * message on success.
		 */
		void onFinish(eCode code, eStatus status, String message);		// SNSアプリからコールバックを受け取るメソッド
	}

	// 各ユーティリティークラス（FBUtils、TWUtils、EMUtils）にアクセスする用のメソッド
	public FBUtils FB()	{ return m_FB; }
	public TWUtils TW()	{ return m_TW; }
	public EMUtils EM()	{ return m_EM; }

	// Activity#onCreate(Bundle)で呼び出して初期化
	public void onCreate(Activity p_Activity, Bundle p_SavedInstanceState) {
		// FBUtil初期化
		String appID = p_Activity.getString(R.string.fb_app_id);
		// Built before the Twitter helper; onStart, onStop, onSaveInstanceState and
		// onActivityResult all dereference it, so they need onCreate to have run.
		m_FB = new FBUtils();
		m_FB.onCreate(p_SavedInstanceState, appID, p_Activity);

		// TWUtil初期化
		m_TW = new TWUtils();
		String  twAppID     = p_Activity.getString(R.string.tw_consumer_key);
		String twAppSecret = p_Activity.getString(R.string.tw_consumer_secret);
		m_TW.onCreate(twAppID, twAppSecret, p_Activity);

		// Starts with no listener, so results arriving before registerListener are discarded.
		m_Listener = null;

		// Tied to the main looper whatever thread calls onCreate, so posted work always runs on
		// the UI thread.
		m_Handler = new Handler(Looper.getMainLooper());
	}

	public static void onDestroy() {
	}

	// リスナーのセット
	public void registerListener(CallbackListener p_Listener) {
    	// Holds one listener; a second registration replaces the first.
    	m_Listener = p_Listener;
    }

	// リスナーの解除
    public void unregisterListener() {
    	m_Listener = null;
    }

	// Activity#onStart()で呼び出す
    public void onStart() {
		m_FB.onStart();
	}

	// Activity#onStop()で呼び出す
    public void onStop() {
		m_FB.onStop();
	}

	// Activity#onSaveInstanceState(Bundle)で呼び出す
    public void onSaveInstanceState(Bundle outState) {
		m_FB.onSaveInstanceState(outState);
    }

	// Activity#onActivityResult(int, int, Intent)で呼び出す
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Facebook helper, but the Twitter helper only sees its own auth
		// request code.
		m_FB.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TWUtils.eACTIVITY_RESULT_TWITTER_AUTH) {
			m_TW.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ====　Facebook連携用メソッド (ここから) ====

	//
	// ログイン処理
	//
	public void loginFB_Start()	{
		// The listener unregisters itself on the first result, so it reports once and leaves the
		// helper free for the next flow.
		m_FB.registerListener(new SnsUtils.CallbackListener() {
			@Override
			public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
				m_FB.unregisterListener();
				// Defaults to ERROR; the switch copies matching statuses by name, so any helper
				// status not listed (such as ERROR) stays ERROR.
				CallbackListener.eStatus a_Status = CallbackListener.eStatus.ERROR;
				CallbackListener.eCode a_Code = CallbackListener.eCode.LOGIN;

				switch (status) {
					case COMPLETED:			a_Status = CallbackListener.eStatus.COMPLETED;		break;
					case AUTH_ERROR:		a_Status = CallbackListener.eStatus.AUTH_ERROR;		break;
					case CANCEL:			a_Status = CallbackListener.eStatus.CANCEL;			break;
					case DUPLICATE_ERROR:	a_Status = CallbackListener.eStatus.DUPLICATE_ERROR;	break;
				}
				doCallback(a_Code, a_Status, error);
			}
		});
		// The listener is registered before the start call, so even an immediate result reaches
		// it.
		m_FB.login_Start();
    }

	//
	// ログアウト処理
	//
	public void logoutFB_Start() {
		// Same one-shot listener pattern as login, reporting under LOGOUT.
		m_FB.registerListener(new SnsUtils.CallbackListener() {
			@Override
			public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
				m_FB.unregisterListener();
				CallbackListener.eStatus a_Status = CallbackListener.eStatus.ERROR;
				CallbackListener.eCode a_Code = CallbackListener.eCode.LOGOUT;

				switch (status) {
					case COMPLETED:			a_Status = CallbackListener.eStatus.COMPLETED;		break;
					case AUTH_ERROR:		a_Status = CallbackListener.eStatus.AUTH_ERROR;		break;
					case CANCEL:			a_Status = CallbackListener.eStatus.CANCEL;			break;
					case DUPLICATE_ERROR:	a_Status = CallbackListener.eStatus.DUPLICATE_ERROR;	break;
				}
				doCallback(a_Code, a_Status, error);
			}
		});
		m_FB.logout();
    }

	//
	// ログイン状態の確認
	//
	public boolean isLoginFB() {
        return m_FB.isLogin();
    }

	// ====　Facebook連携用メソッド (ここまで) ====

	// ====　Twitter連携用メソッド (ここから) ====

	//
	// ログイン処理
	//
	public void loginTW_Start()	{
		// Same pattern as the Facebook login, using the Twitter helper.
		m_TW.registerListener(new SnsUtils.CallbackListener() {
			@Override
			public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
				m_TW.unregisterListener();
				CallbackListener.eStatus a_Status = CallbackListener.eStatus.ERROR;
				CallbackListener.eCode a_Code = CallbackListener.eCode.LOGIN;

				switch (status) {
					case COMPLETED:			a_Status = CallbackListener.eStatus.COMPLETED;		break;
					case AUTH_ERROR:		a_Status = CallbackListener.eStatus.AUTH_ERROR;		break;
					case CANCEL:			a_Status = CallbackListener.eStatus.CANCEL;			break;
					case DUPLICATE_ERROR:	a_Status = CallbackListener.eStatus.DUPLICATE_ERROR;	break;
				}
				doCallback(a_Code, a_Status, error);
			}
		});
		m_TW.login_Start();
	}

	//
	// ログアウト処理
	//
	public void logoutTW_Start() {
		// Same pattern for Twitter logout, reporting under LOGOUT.
		m_TW.registerListener(new SnsUtils.CallbackListener() {
			@Override
			public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
				m_TW.unregisterListener();

				CallbackListener.eStatus a_Status = CallbackListener.eStatus.ERROR;
				CallbackListener.eCode a_Code = CallbackListener.eCode.LOGOUT;

				switch (status) {
					case COMPLETED:			a_Status = CallbackListener.eStatus.COMPLETED;		break;
					case AUTH_ERROR:		a_Status = CallbackListener.eStatus.AUTH_ERROR;		break;
					case DUPLICATE_ERROR:	a_Status = CallbackListener.eStatus.DUPLICATE_ERROR;	break;
				}
				doCallback(a_Code, a_Status, error);
			}
		});
		m_TW.logout();
	}

	//
	// ログイン状態の確認
	//
	public boolean isLoginTW() {
		return m_TW.isLogin();
	}

	// ====　Twitter連携用メソッド (ここまで) ====

	// 「寝た」を押した際の投稿メッセージ
	public String beforeMessageBuild() {
		// __NAME__ appears twice; the posting method replaces every occurrence with the user's
		// Facebook name, e.g. "Taro" fills both.
		String beforeMessage = "__NAME__さんに代わってフミンチが投稿するニャ。\n"+
							  "__NAME__さん寝たみたいだニャ。おやすみニャさいzzz\n"+c_AppStoreDescAtSleeping+" "+c_AppShoukaiUrl;
		return beforeMessage;
	}

	//
	// FacebookにMessageを投稿
	//
	public void beforeSleepMessagePost_Start(final String p_Message) {
		// バックグラウンド処理開始
		Thread th0 = new Thread(new Runnable() {
			// The outer thread keeps the caller free while it joins the blocking worker and then
			// reports.
			public void run() {
//				+++++ Facebook投稿処理 (ここから) +++++
				if (!m_FB.isLogin()) {
					// Not being logged in counts as success: SLEEPING is reported COMPLETED
					// without posting anything.
					doCallback(CallbackListener.eCode.SLEEPING, CallbackListener.eStatus.COMPLETED, null);
					return;
				}
				final Thread th = new Thread(new Runnable() {
					public void run() {
						// Resetting here keeps a COMPLETED left by an earlier flow from being
						// reported for this one.
						m_FBStatus = CallbackListener.eStatus.ERROR;

						// Userの取得
						if (m_FB.User() == null) {
							m_FB.registerListener(new SnsUtils.CallbackListener() {
								@Override
								public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
									FB().unregisterListener();
									// 結果の判定
									if (status != eStatus.COMPLETED) {
										m_nFBState = -1;
									} else {
										m_nFBState = 1;
									}
								}
							});
							// Userの取得
							m_nFBState = 0;					// 処理未完了状態にして
							// The state is set to 0 before posting, so the listener's 1 or -1
							// cannot be overwritten; the fetch itself runs on the main thread.
							m_Handler.post(new Runnable() {
								public void run() {
									m_FB.myProfileGet_Start();
								}
							});
							// Polls every 100 ms with no timeout, so the loop ends only when the
							// listener fires.
							while (m_nFBState == 0) {
								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
							}
							// 取得に失敗したら終了
							if (m_nFBState != 1) {
								// Leaves the state at -1, so the outer thread reports SLEEPING
								// with m_FBStatus still ERROR.
								return;
							}
						}

						// メッセージの作成
						String name = m_FB.User().getName();
						// The anonymous Runnable below can only capture final locals, hence the
						// msg2 copy.
						String msg = p_Message.replaceAll("__NAME__", name);

						m_FB.registerListener(new SnsUtils.CallbackListener() {
							@Override
							public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
								FB().unregisterListener();
								// 結果の判定
								if (status != eStatus.COMPLETED) {
									// A duplicate sets DUPLICATE_ERROR and toasts the helper's
									// text; any other failure toasts FB_AUTOMESS_ERROR and leaves
									// m_FBStatus at ERROR.
									if (status == eStatus.DUPLICATE_ERROR) {
										m_FBStatus = CallbackListener.eStatus.DUPLICATE_ERROR;
										MyUtil.createToast(SensorLoggerActivity._this, error);
									} else {
										MyUtil.createToast(SensorLoggerActivity._this, FB_AUTOMESS_ERROR);
									}
									m_nFBState = -1;
								} else {
									m_nFBState = 1;		// 成功
								}
							}
						});
						m_nFBState = 0;					// 処理未完了状態にして
						final String msg2 = msg;
						m_Handler.post(new Runnable() {
							public void run() {
								m_FB.messagePost_Start(msg2, true);
							}
						});
						while (m_nFBState == 0) {	// 処理が終わるまで待つ
							try {
								Thread.sleep(100);
								Thread.yield();
							} catch (Exception e) {
							}
						}
						if (m_nFBState == 1) {
							m_FBStatus = CallbackListener.eStatus.COMPLETED;
							// 100 marks the whole flow done, distinct from the 1 each step uses.
							m_nFBState = 100;
						}
					}
				});
				try {
					th.start();
					th.join();
				} catch (InterruptedException e) {
					// An interrupted join is treated as failure through -2.
					m_nFBState = -2;
				}
				// Example: profile fetch fails, state -1, status ERROR, so SLEEPING is reported as
				// ERROR with the failure text.
				if (m_nFBState == 100) {
					doCallback(CallbackListener.eCode.SLEEPING, CallbackListener.eStatus.COMPLETED, null);
				} else {
					String error = "投稿に失敗しました";
					doCallback(CallbackListener.eCode.SLEEPING, m_FBStatus, error);
				}
			}
		});
		th0.start();
	}

	// 「起きた」を押した際の投稿メッセージ
	public String wakeupMessageBuild(String p_Message) {
	   	// p_Message goes after the second name; since the whole text is later run through
	   	// replaceAll, a __NAME__ inside p_Message is replaced too.
	   	String wakeupMessage = "おはようニャ！__NAME__さんに代わってフミンチが投稿するニャ。\n__NAME__さん、"+p_Message+"\n"+c_AppStoreDescAtWakeup+" "+c_AppShoukaiUrl;
		return wakeupMessage;
	}

	// FacebookにMessageを投稿
	public void wakeupMessagePost_Start(final String p_Message, final String p_DeviceToken, final boolean p_bF2, final boolean p_bSendF1En) {
		// バックグラウンド処理開始
		Thread th0 = new Thread(new Runnable() {
			public void run() {
//				+++++ Facebook投稿処理 (ここから) +++++
				final Thread th = new Thread(new Runnable() {
					public void run() {
						m_FBStatus = CallbackListener.eStatus.ERROR;
						// A null or empty token cancels before any network step: state 99 makes
						// the outer thread report WAKEUP as CANCEL.
						if (p_DeviceToken == null || p_DeviceToken.length() == 0) {
							m_FBStatus = CallbackListener.eStatus.CANCEL;
							m_nFBState = 99;
							return;
						}

						// サーバーへF2を送信
						MyUtil.sendServerF2(p_bF2);

						// F2 has already been sent by now; not being logged in also ends as 99, so
						// WAKEUP is reported as CANCEL.
						if (!m_FB.isLogin()) {
							m_nFBState = 99;
							return;
						}
						// ユーザ名取得
						if (m_FB.User() == null) {
							// プロフィール取得結果に待ち受け表示
							m_FB.registerListener(new SnsUtils.CallbackListener() {
								@Override
								public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
									FB().unregisterListener();

									// 結果の判定
									if (status != eStatus.COMPLETED) {
										m_nFBState = -1;
									} else {
										m_nFBState = 1;
									}
								}
							});

							// プロフィール取得処理開始
							m_nFBState = 0;						// 処理未完了状態にして
							m_Handler.post(new Runnable() {
								public void run() {
									m_FB.myProfileGet_Start();
								}
							});
							while (m_nFBState == 0) {			// 処理が終わるまで待つ
								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
							}
							// 取得に失敗したら終了
							if (m_nFBState != 1) {
								return;
							}
						}
						// ユーザ名設定
						String name = m_FB.User().getName();
						final String msg = p_Message.replaceAll("__NAME__", name);
						// メッセージ投稿完了に待ち受け表示
						m_FB.registerListener(new SnsUtils.CallbackListener() {
							@Override
							public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
								FB().unregisterListener();

								// 結果の判定
								if (status != eStatus.COMPLETED) {
									// A duplicate toasts the helper's text and sets
									// DUPLICATE_ERROR; other failures keep ERROR.
									if (status == eStatus.DUPLICATE_ERROR) {
										MyUtil.createToast(SensorLoggerActivity._this, error);
										m_FBStatus = CallbackListener.eStatus.DUPLICATE_ERROR;
									} else {
										MyUtil.createToast(SensorLoggerActivity._this, FB_AUTOMESS_ERROR);
									}
									m_nFBState = -1;
								} else {
									m_nFBState = 1;
								}
							}
						});
				    	// メッセージ投稿処理開始
						m_nFBState = 0;						// 処理未完了状態にして
						final String messageToPost = msg;
						m_Handler.post(new Runnable() {
							public void run() {
								m_FB.messagePost_Start(messageToPost, true);
							}
						});
						while (m_nFBState == 0) {			// 処理が終わるまで待つ
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
						}

						// メッセージ投稿に成功し、F1送信が有効なら友達一覧を取得
						if (m_nFBState == 1 && p_bSendF1En) {
							m_FB.registerListener(new SnsUtils.CallbackListener() {
								@Override
								public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
									FB().unregisterListener();
									if (status == eStatus.COMPLETED) {
										@SuppressWarnings("unchecked")
										List<GraphUser> users = (List<GraphUser>)result;
										m_FriendList = new ArrayList<String>();
										for (GraphUser user : users) {
											String name = user.getName();
											String id = user.getId();
											boolean installed = false;
											try {
												// A missing or non-Boolean property throws inside
												// the try and is caught, leaving installed false, so
												// that friend is skipped.
												installed = (Boolean) user.getProperty("installed");
											} catch (Exception e) {
											}
											if (installed) {
												m_FriendList.add(id);
											}
										}
										m_nFBState = 1;
									} else {
										// Example: post succeeded but the friend fetch fails,
										// state -2, so WAKEUP is reported as ERROR even though the
										// message went out.
										m_nFBState = -2;
									}
								}
							});
							m_nFBState = 0;				// 処理未完了状態にして
							m_Handler.post(new Runnable() {
								public void run() {
									m_FB.friendListGet_Start();
								}
							});
							while (m_nFBState == 0) {	// 処理が終わるまで待つ
								try {
									Thread.sleep(100);	// 友達リストチェック
								} catch (Exception e) {
								}
							}
							// 友達リスト投稿処理
							if (m_nFBState == 1) {		// 友達リスト取得に成功した場合
								// サーバーに送信
								MyUtil.sendServerF1(m_FB.User().getId(), m_FB.User().getName(), m_FriendList);
								m_FBStatus = CallbackListener.eStatus.COMPLETED;
								m_nFBState = 100;		// 全て成功
							}
						} else if (m_nFBState == 1) {	// F1送信が無効なら投稿の成功で全て成功
							m_FBStatus = CallbackListener.eStatus.COMPLETED;
							m_nFBState = 100;
						}
					}
				});
				try {
					th.start();
					th.join();
				} catch (InterruptedException e) {
					m_nFBState = -2;
				}
		    	// 結果をコールバック
				if (m_nFBState == 100) {
					doCallback(CallbackListener.eCode.WAKEUP, CallbackListener.eStatus.COMPLETED, null);
				} else if (m_nFBState == 99) {
					doCallback(CallbackListener.eCode.WAKEUP, CallbackListener.eStatus.CANCEL, null);
				} else {
					String error = "投稿に失敗しました";
					doCallback(CallbackListener.eCode.WAKEUP, m_FBStatus, error);
				}
			}
		});
		th0.start();
	}

	// コーディネートを送った際のメッセージ
	public String coodinateMessageBuild() {
		// Gives the share comment, a space, c_AppStoreDesc, a space, then c_AppStoreUrl.
		String coodinateMessage = c_AVATOR_SHARE_COMMENT+" "+c_AppStoreDesc+" "+c_AppStoreUrl;
		return coodinateMessage;
	}

	// グラフを送った際のメッセージ
	public String graphMessageBuild() {
		String graphMessage = c_GRAPH_SHARE_COMMENT+" "+c_AppStoreUrl;
		return graphMessage;
	}

	//
	// Facebookにイメージデータを投稿
	//
	public void coordinatePostFB_Start(final String p_Message, final String p_AlbumName, final Bitmap p_Image) {
		// バックグラウンド処理開始
		Thread th0 = new Thread(new Runnable() {
			public void run() {
				//				+++++ Facebook投稿処理 (ここから) +++++
				final Thread th = new Thread(new Runnable() {
					public void run() {

						// An album is created only when a name is passed; the helper's result is
						// taken as the new album id.
						if (p_AlbumName != null) {
							// アルバム作成結果に待ち受け表示
							m_FB.registerListener(new SnsUtils.CallbackListener() {
								@Override
								public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
									FB().unregisterListener();
									// 結果の判定
									if (status == eStatus.COMPLETED) {
										m_nFBState = 1;
										m_AlbumID = (String)result;
									} else {
										m_nFBState = -1;
									}
								}
							});
							m_nFBState = 0;				// 処理未完了状態にして
							m_Handler.post(new Runnable() {
								public void run() {
									m_FB.alubumMake_Start(p_AlbumName);
								}
							});

							while (m_nFBState == 0) {	// 処理が終わるまで待つ
								try {
									Thread.sleep(100);	// アルバム作成チェック
								} catch (Exception e) {
								}
							}
							// アルバム作成に失敗したら終了
							if (m_nFBState != 1) {
								// Leaves the state at -1, so COORDINATE is reported as ERROR and
								// no image is posted.
								return;

							}
						} else {
							// アルバムを使用しない
							m_AlbumID = null;
						}
				    	// 画像投稿結果に待ち受け表示
						m_FB.registerListener(new SnsUtils.CallbackListener() {
							@Override
							public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
								m_FB.unregisterListener();
								// 結果の判定
								if (status != eStatus.COMPLETED) {
									m_nFBState = -1;
								} else {
									m_nFBState = 1;
								}
							}
						});
				    	// 画像投稿開始
						m_nFBState = 0;					// 処理未完了状態にして
						m_Handler.post(new Runnable() {
							public void run() {
								// m_AlbumID is written before this Runnable is posted, so the main
								// thread reads the id just created, or null.
								m_FB.imagePost_Start(p_Message, m_AlbumID, p_Image, false);
							}
						});

						while (m_nFBState == 0) {	// 処理が終わるまで待つ
							try {
								Thread.sleep(100);	// 画像投稿チェック
							} catch (Exception e) {
							}
						}
						// 画像投稿結果
						if (m_nFBState == 1) {		// 画像投稿に成功した場合
							m_nFBState = 100;		// 全て成功
						}
					}
				});
				try {
					th.start();
					th.join();
				} catch (InterruptedException e) {
					m_nFBState = -2;
				}
		    	// 結果をコールバック
				if (m_nFBState == 100) {
					doCallback(CallbackListener.eCode.COORDINATE, CallbackListener.eStatus.COMPLETED, null);
				} else {
					// This flow reports only COMPLETED or ERROR; a duplicate or cancel from the
					// helper still comes out as ERROR.
					doCallback(CallbackListener.eCode.COORDINATE, CallbackListener.eStatus.ERROR, "投稿に失敗しました。");
				}
			}
		});
		th0.start();
	}

	//
	// Twitterへデータを投稿
	//
	public void imagePostTW_Start(final String p_Message, final String p_ImageName, final Bitmap p_Image) {

		// No worker thread here: the Twitter helper's own listener carries the result back, mapped
		// as in the other Twitter calls.
		m_TW.registerListener(new SnsUtils.CallbackListener() {
			@Override
			public void onFinish(SnsUtils.CallbackListener.eCode code, SnsUtils.CallbackListener.eStatus status, String error, Object result) {
				// カスタムイベントの登録解除
				m_TW.unregisterListener();

				CallbackListener.eStatus a_Status = CallbackListener.eStatus.ERROR;
				CallbackListener.eCode a_Code = CallbackListener.eCode.POST_IMAGE;

				switch (status) {
					case COMPLETED:			a_Status = CallbackListener.eStatus.COMPLETED;		break;
					case CANCEL:			a_Status = CallbackListener.eStatus.CANCEL;			break;
					case AUTH_ERROR:		a_Status = CallbackListener.eStatus.AUTH_ERROR;		break;
					case DUPLICATE_ERROR:	a_Status = CallbackListener.eStatus.DUPLICATE_ERROR;	break;
				}
				doCallback(a_Code, a_Status, error);
			}
		});

		m_TW.imagePost_Start(p_Message, p_ImageName, p_Image, false);
	}

	public void imagePostEM_Start(String p_Message, Bitmap p_Image) {
	}

	//
	// SNSアプリへ Activity からコールバックするメソッド
	//
	private void doCallback(final CallbackListener.eCode code, final CallbackListener.eStatus status, final String msg) {
		// メインスレッドでリスナーに通知する
		final CallbackListener listener = m_Listener;
		if (listener != null) {
			m_Handler.post(new Runnable() {
				public void run() {
					listener.onFinish(code, status, msg);
				}
			});
		}
	}
}
