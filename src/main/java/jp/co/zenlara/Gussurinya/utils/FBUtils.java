/*
 * Wraps the Facebook SDK's static active Session for an Android Activity to handle login, logout,
 * status and photo posting, profile fetch, album lookup or creation, and friend list fetch. Each
 * Graph operation runs asynchronously and reports its outcome through the registered
 * CallbackListener's onFinish as an operation code, a status, and either a message or a result
 * object. onCreate must run first to set the activity, the app id and an active session, then
 * onStart and onStop attach and detach the shared status callback. A non-silent post without
 * publish permission is stored as a pending action, a fresh login starts, and
 * SessionStatusCallback replays the post once the session opens.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBUtils extends SnsUtils {

	/**
	 * Requested by login_Start's openForPublish; hasPublishPermission checks only for
	 * publish_actions.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions", "user_photos", "photo_upload", "publish_stream");
	/**
	 * Set only by a successful myProfileGet_Start, and cleared by clearSession and by
	 * login_Start's rebuild path.
	 */
	private GraphUser m_User;
	/**
	 * Passed to both login paths in login_Start.
	 */
	static final SessionLoginBehavior c_SessionLoginBehavior = SessionLoginBehavior.SUPPRESS_SSO;
	final String TAG = "FBUtils";

	public GraphUser User() {
		return m_User;
	}

	/** Private Definition */
	private String m_ApplicationId;
	/**
	 * Null until registerListener is called, and onCreate resets it to null, so register after
	 * onCreate; every result is dropped while it is null.
	 */
	private CallbackListener m_Listener;
	private Session m_Session;
	private Activity m_Activity;
	private PendingAction m_PendingAction = PendingAction.NONE;
	/**
	 * A single instance, so onStart and onStop add and remove the same callback object.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * A typed view used with GraphObject.cast to read a post response's id.
	 */
	private interface GraphObjectWithId extends GraphObject {
		String getId();
	}

	/**
	 * The pending fields hold a deferred post across a relogin; m_PendingCode is the code reported
	 * if that login fails.
	 */
	private String m_PendingMessage;
	private Bitmap m_PendingImage;
	private String m_PendingAlbumID;
	private CallbackListener.eCode m_PendingCode;

	/**
	 * Must be forwarded from the Activity's own onActivityResult so the SDK can finish a login; it
	 * needs an active session to exist.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session.getActiveSession().onActivityResult(m_Activity, requestCode,
				resultCode, data);
	}

	@SuppressWarnings("incomplete-switch")
	private void handlePendingAction() {
		// Pending state is snapshotted and cleared before the replay, because the replay can set
		// new pending state (it passes p_bSirent false, so a still-missing permission starts
		// another login), and clearing afterwards would wipe it.
		PendingAction previouslyPendingAction = m_PendingAction;
		String _message = m_PendingMessage;
		Bitmap _image = m_PendingImage;
		m_PendingAction = PendingAction.NONE;
		m_PendingMessage = null;
		m_PendingImage = null;

		switch (previouslyPendingAction) {
		case POST_PHOTO:
			imagePost_Start(_message, m_PendingAlbumID, _image, false);
			break;
		case POST_STATUS_UPDATE:
			messagePost_Start(_message, false);
			break;
		}
	}

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {
		if (m_PendingAction != PendingAction.NONE) {
			Log.e(TAG, "PendingAction " + m_PendingAction);
			if (exception instanceof FacebookOperationCanceledException) {
				Log.e(TAG, "キャンセル");
			} else if (exception instanceof FacebookAuthorizationException) {
				Log.e(TAG, "認証エラー");
			} else if (exception != null) {
				Log.e(TAG, "通信エラー");
			}
			m_PendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			Log.e(TAG, "OPENED_TOKEN_UPDATED ");
			handlePendingAction();
		} else {
			Log.e(TAG, "OTHER STATE ");
		}
	}

	/**
	 * Returns false when there is no active session, otherwise whether its permission list
	 * contains publish_actions; both non-null branches run the same check.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		boolean permission = false;

		if (session == null) {
			permission = false;
		} else if (session.getPermissions().size() != 0) {
			permission = session.getPermissions().contains("publish_actions");
		} else {
			permission = session.getPermissions().contains("publish_actions");
		}
		return permission;
	}

	/**
	 * Maps any exception to a status and message, maps the session state to a code, then sends one
	 * onFinish unless the event is suppressed. For example, OPENED while POST_PHOTO is pending
	 * replays the photo post and suppresses the LOGIN callback, so the listener sees only the
	 * POST_IMAGE result.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			String msg = null;
			CallbackListener.eCode code = CallbackListener.eCode.LOGIN;
			boolean a_bNoNeedCallback = false;
			CallbackListener.eStatus stat = CallbackListener.eStatus.COMPLETED;

			// A non-null exception becomes CANCEL, AUTH_ERROR or ERROR with a message; without
			// one, the status stays COMPLETED.
			if (exception instanceof FacebookOperationCanceledException) {
				Log.e(TAG, "キャンセル");
				stat = CallbackListener.eStatus.CANCEL;
				msg = "キャンセルしました。";
			} else if (exception instanceof FacebookAuthorizationException) {
				Log.e(TAG, "認証エラー");
				msg = "認証に失敗しました。";
				stat = CallbackListener.eStatus.AUTH_ERROR;
			} else if (exception != null) {
				Log.e(TAG, "通信エラー " + exception.toString());
				stat = CallbackListener.eStatus.ERROR;
				msg = "エラーが発生しました。";
			}

			// States not listed here fall through and report a LOGIN callback carrying the
			// exception-derived status.
			switch (state) {
			// OPENING is intermediate, so no callback is sent.
			case OPENING:
				a_bNoNeedCallback = true;
				break;

			case OPENED:
				Session.setActiveSession(session);
				if (m_PendingAction != PendingAction.NONE) {
					handlePendingAction();
					a_bNoNeedCallback = true;
				}
				// Forced to COMPLETED even when an exception was present, though any message from
				// the exception check is still passed along.
				stat = CallbackListener.eStatus.COMPLETED;
				break;

			case OPENED_TOKEN_UPDATED:
				Session.setActiveSession(session);
				if (m_PendingAction != PendingAction.NONE) {
					handlePendingAction();
					a_bNoNeedCallback = true;
				}
				stat = CallbackListener.eStatus.COMPLETED;
				break;

			// A failed login started for a pending post is reported under that post's code, and
			// the pending action is dropped; a cancelled relogin from messagePost_Start gives
			// onFinish(POST, CANCEL, cancel message, null).
			case CLOSED_LOGIN_FAILED:
				if (m_PendingAction != PendingAction.NONE) {
					code = m_PendingCode;
					m_PendingAction = PendingAction.NONE;
				}
				break;
			// Suppressed while a post is pending, because clearSession closes the old session
			// during the relogin; otherwise reported as a LOGOUT.
			case CLOSED:
				if (m_PendingAction != PendingAction.NONE) {
					a_bNoNeedCallback = true;
				}
				code = CallbackListener.eCode.LOGOUT;
				break;
			}
			if (a_bNoNeedCallback == false && m_Listener != null)
				m_Listener.onFinish(code, stat, msg, null);

		}
	}

	/**
	 * Acts only when no session is active: it restores one from savedInstanceState, or else reuses
	 * or builds one, makes it active, and opens it for read if a cached token was loaded.
	 */
	public void onCreate(Bundle savedInstanceState, String p_AppID,
			Activity p_Activity) {

		m_Activity = p_Activity;
		m_ApplicationId = p_AppID;
		m_Listener = null;

		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(m_Activity, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = createSession();
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(m_Activity)
						.setCallback(statusCallback));
			}
		}
	}

	public void registerListener(CallbackListener p_Listener) {
		m_Listener = p_Listener;
	}

	public void unregisterListener() {
		m_Listener = null;
	}

	public void onStart() {
		Session.getActiveSession().addCallback(statusCallback);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Pairs with Session.restoreSession in onCreate across Activity recreation.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Reuses the active session unless it is missing or closed, in which case it builds one from
	 * m_ApplicationId and makes it active.
	 */
	private Session createSession() {
		Session session = Session.getActiveSession();
		if (session == null || session.getState().isClosed()) {
			session = new Session.Builder(m_Activity).setApplicationId(
					m_ApplicationId).build();
			Session.setActiveSession(session);
		}
		return session;
	}

	/**
	 * A replacement session is created so later getActiveSession calls keep returning non-null.
	 * A session never opened is left as it is: closing it would report a failed login.
	 */
	private void clearSession() {
		m_User = null;
		Session session = Session.getActiveSession();
		if (session != null && session.getState() != SessionState.CREATED) {
			session.closeAndClearTokenInformation();
			createSession();
		}
	}

	/**
	 * Expects an active session (onCreate ensures one). An open session with publish permission is
	 * reopened through openActiveSession with login UI allowed; otherwise a publish login
	 * requesting PERMISSIONS is started.
	 */
	public void login_Start() {
		Session session = Session.getActiveSession();

		if (session.isOpened() && hasPublishPermission()) {
			Session.openActiveSession(m_Activity, true, statusCallback,
					c_SessionLoginBehavior);
			// Checks the session read before openActiveSession, and reports LOGIN COMPLETED right
			// away.
			if (session.isOpened()) {
				if (m_Listener != null)
					m_Listener.onFinish(CallbackListener.eCode.LOGIN,
							CallbackListener.eStatus.COMPLETED, null, null);
			}
		} else {

			// A closed Session cannot be reopened, nor an open one (without publish permission)
			// opened again, so a new one is built and made active.
			if (session.isClosed() || session.isOpened()) {
				session = new Session.Builder(m_Activity).setApplicationId(
						m_ApplicationId).build();
				Session.setActiveSession(session);
			}
			m_User = null;

			// The outcome arrives later through statusCallback, as OPENED (replaying any pending
			// post) or as CLOSED_LOGIN_FAILED.
			session.openForPublish(new Session.OpenRequest(m_Activity)
					.setPermissions(PERMISSIONS)
					.setLoginBehavior(c_SessionLoginBehavior)
					.setCallback(statusCallback));
		}
	}

	/**
	 * For an open session, the LOGOUT result comes from statusCallback's CLOSED event after
	 * clearSession; otherwise LOGOUT COMPLETED is reported at once.
	 */
	public void logout() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			clearSession();
		} else {
			if (m_Listener != null)
				m_Listener.onFinish(CallbackListener.eCode.LOGOUT,
						CallbackListener.eStatus.COMPLETED, null, null);
		}
	}

	public boolean isLogin() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * With publish permission, posts a status update. Without it, p_bSirent true reports POST
	 * ERROR at once, while false defers the post behind a new login.
	 */
	public void messagePost_Start(String p_Message, boolean p_bSirent) {
		Session session = Session.getActiveSession();

		if (hasPublishPermission()) {
			Request request = Request.newStatusUpdateRequest(session,
					p_Message, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {

							FacebookRequestError error = response.getError();
							if (error != null) {
								if (m_Listener != null) {
									CallbackListener.eStatus status = CallbackListener.eStatus.ERROR;
									// Graph error code 506 is reported as DUPLICATE_ERROR; any
									// other error is reported as ERROR.
									if (error.getErrorCode() == 506) {
										/* 重複エラー */
										status = CallbackListener.eStatus.DUPLICATE_ERROR;
									}
									m_Listener.onFinish(CallbackListener.eCode.POST,
											status,
											"投稿出来ませんでした。",
											null);
								}
							} else {
								String postId = null;
								// The listener receives the whole response GraphObject, which may
								// be null.
								GraphObject a_go = response.getGraphObject();
								if (a_go != null) {
									postId = a_go.cast(GraphObjectWithId.class)
											.getId();
								}
								if (m_Listener != null)
									m_Listener.onFinish(
											CallbackListener.eCode.POST,
											CallbackListener.eStatus.COMPLETED,
											null, a_go);
							}
						}
					});
			// Returns immediately; the result reaches the listener only through the callback
			// above.
			request.executeAsync();
		} else {
			Log.e(TAG, "No permission or Not login");
			if (p_bSirent) {
				if (m_Listener != null)
					m_Listener.onFinish(CallbackListener.eCode.POST,
							CallbackListener.eStatus.ERROR, "投稿出来ませんでした。", null);
			} else {
				// Pending state must be set before clearSession, so the CLOSED event it fires for an
				// opened session is suppressed and the later OPENED event replays this post.
				m_PendingCode = CallbackListener.eCode.POST;
				m_PendingMessage = p_Message;
				m_PendingAction = PendingAction.POST_STATUS_UPDATE;
				clearSession();
				login_Start();
			}
		}
	}

	public void imagePost_Start(String p_Message, Bitmap p_Image,
			boolean p_bSirent) {
		imagePost_Start(p_Message, null, p_Image, p_bSirent);
	}

	/**
	 * Uploads to "<albumId>/photos" when an album id is given, else to "me/photos"; for example,
	 * album "123" gives "123/photos". Permission handling matches messagePost_Start.
	 */
	public void imagePost_Start(String p_Message, String p_AlbumID,
			Bitmap p_Image, boolean p_bSirent) {
		Session session = Session.getActiveSession();

		if (hasPublishPermission()) {
			Bundle params = new Bundle(1);
			// The Graph photo request reads the caption from "message" and the image from
			// "picture".
			params.putString("message", p_Message);
			params.putParcelable("picture", p_Image);

			String graphPath = null;

			if (p_AlbumID != null) {
				graphPath = new StringBuilder(p_AlbumID).append("/photos")
						.toString();
			} else {
				graphPath = "me/photos";
			}
			Request request = new Request(session, graphPath, params,
					HttpMethod.POST, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {

							FacebookRequestError error = response.getError();
							if (error != null) {
								if (m_Listener != null)
									m_Listener.onFinish(
											CallbackListener.eCode.POST_IMAGE,
											CallbackListener.eStatus.ERROR,
											"投稿出来ませんでした。", null);
							} else {
								String postId = null;
								GraphObject a_go = response.getGraphObject();
								if (a_go != null) {
									postId = a_go.cast(GraphObjectWithId.class)
											.getId();
								}
								if (m_Listener != null)
									m_Listener.onFinish(
											CallbackListener.eCode.POST_IMAGE,
											CallbackListener.eStatus.COMPLETED,
											null, a_go);
							}
						}
					});
			request.executeAsync();
		} else {
			Log.e(TAG, "No permission or Not login");
			if (p_bSirent) {
				if (m_Listener != null) {
					m_Listener.onFinish(CallbackListener.eCode.POST_IMAGE,
							CallbackListener.eStatus.ERROR, "投稿出来ませんでした。", null);
				}
			} else {
				// As in messagePost_Start, pending state is set before clearSession so that its
				// CLOSED event is suppressed and the OPENED event replays this upload.
				m_PendingCode = CallbackListener.eCode.POST_IMAGE;
				m_PendingMessage = p_Message;
				m_PendingImage = p_Image;
				m_PendingAlbumID = p_AlbumID;
				m_PendingAction = PendingAction.POST_PHOTO;
				clearSession();
				login_Start();
			}
		}
	}

	/**
	 * On success, caches the user in m_User and passes it as the result; an error or a null user
	 * gives PROFILE ERROR.
	 */
	public void myProfileGet_Start() {
		Session session = Session.getActiveSession();
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						FacebookRequestError error = response.getError();

						if (error != null || user == null) {
							if (m_Listener != null)
								m_Listener.onFinish(
										CallbackListener.eCode.PROFILE,
										CallbackListener.eStatus.ERROR,
										"取得出来ませんでした。", null);
							return;
						}
						m_User = user;
						String name = user.getName();
						String id = user.getId();
						if (m_Listener != null)
							m_Listener.onFinish(
									CallbackListener.eCode.PROFILE,
									CallbackListener.eStatus.COMPLETED, null,
									user);
					}
				});
		request.executeAsync();
	}

	/**
	 * Resolves an album id in two steps: it reads me/albums and scans the response's data array
	 * for a name match, and if none is found, it POSTs a new album with that name. Either way the
	 * id String is delivered as the ALBUM result. For example, data [{name:"A",id:"1"}] with
	 * p_AlbumName "A" gives onFinish(ALBUM, COMPLETED, null, "1"), while "B" triggers the create
	 * request.
	 */
	public void alubumMake_Start(final String p_AlbumName) {

		Session session = Session.getActiveSession();
		Request request = Request.newGraphPathRequest(session, "me/albums",
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {

						// The lookup's error is not reported; whenever no id is found, for any
						// reason, creation is attempted.
						FacebookRequestError error = response.getError();
						String albumID = null;
						GraphObject go = response.getGraphObject();
						if (go != null) {
							JSONObject obj = go.getInnerJSONObject();
							// A JSON parse failure is swallowed and leaves albumID null, which
							// leads to creation.
							try {
								JSONArray jData = obj.getJSONArray("data");
								JSONObject jObj;
								String albumName;
								for (int i = 0; i < jData.length(); i++) {
									jObj = jData.getJSONObject(i);
									albumName = jObj.getString("name");
									// Case-sensitive exact match; the first matching album wins.
									if (albumName.equals(p_AlbumName)) {
										albumID = jObj.getString("id");
										break;
									}
								}
							} catch (JSONException e) {
							}

						}

						// No album with that name yet: create it
						if (albumID == null) {
							Session session = Session.getActiveSession();
							final GraphObject grobj = GraphObject.Factory
									.create();
							grobj.setProperty("name", p_AlbumName);

							Request request = Request.newPostRequest(session,
									"me/albums", grobj,
									new Request.Callback() {

										@Override
										public void onCompleted(Response response) {

											FacebookRequestError error = response
													.getError();
											String albumID = null;
											String albumName = null;
											GraphObject go = response
													.getGraphObject();
											if (go != null) {
												// The new album's id is read from the create
												// response; it stays null if there is no
												// GraphObject.
												albumID = (String) go.getProperty("id");
												albumName = (String) go.getProperty("name");
											}

											if (error != null) {
												if (m_Listener != null)
													m_Listener.onFinish(
															CallbackListener.eCode.ALBUM,
															CallbackListener.eStatus.ERROR,
															"取得出来ませんでした。",
															null);

											} else {

												if (m_Listener != null)
													m_Listener.onFinish(
															CallbackListener.eCode.ALBUM,
															CallbackListener.eStatus.COMPLETED,
															null, albumID);
											}
										}
									});
							request.executeAsync();
						} else {
							if (m_Listener != null)
								m_Listener.onFinish(
										CallbackListener.eCode.ALBUM,
										CallbackListener.eStatus.COMPLETED,
										null, albumID);
						}
					}
				});
		request.executeAsync();
	}

	/**
	 * An error gives FRIENDLIST ERROR; otherwise the full user list from the response is passed to
	 * the listener as the result.
	 */
	public void friendListGet_Start() {
		Session session = Session.getActiveSession();
		Request request = Request.newMyFriendsRequestWithInstalled(session,
				new Request.GraphUserListCallback() {
					@Override
					public void onCompleted(List<GraphUser> users,
							Response response) {
						FacebookRequestError error = response.getError();

						if (error != null) {
							if (m_Listener != null)
								m_Listener.onFinish(
										CallbackListener.eCode.FRIENDLIST,
										CallbackListener.eStatus.ERROR,
										"取得出来ませんでした。", null);
							return;
						}

						for (GraphUser user : users) {
							String name = user.getName();
							String id = user.getId();
						}

						if (m_Listener != null) {
							m_Listener.onFinish(
									CallbackListener.eCode.FRIENDLIST,
									CallbackListener.eStatus.COMPLETED, null,
									users);
						}
					}
				});
		request.executeAsync();
	}
}
