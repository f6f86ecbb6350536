/*
 * Wraps the twitter4j client for an Android activity. It builds a Twitter instance from consumer
 * credentials and any access token saved in private SharedPreferences, runs the OAuth login
 * through a separate login activity, and posts text or a JPEG-compressed bitmap on background
 * AsyncTasks. Results reach the registered CallbackListener through onFinish with an eCode and
 * eStatus; listener calls that follow background work are made in onPostExecute on the UI thread.
 * onCreate must run first, because the other methods use the activity and client it sets. A post
 * requested while logged out is kept in the pending fields while login_Start runs, and
 * onActivityResult replays it once the access token is saved.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class TWUtils extends SnsUtils
{
    final String TAG = "TWUtils";

    /**
     * Name of the preferences file that holds the access token and secret under the two keys
     * below; sessionSave, sessionRestore, sessionClear and imagePost_Start all read or write it.
     */
    private static final String eSAVE_KEY = "twitter-session";
    private static final String eSAVE_TOKEN = "access_token";
    private static final String eSAVE_SECRET = "access_secret";

	//エラーコード
	public static final int		eERR_DEFAULT		= 0;
	public static final int		eERR_DUPLICATE		= 1;            // 重複したステータス
	/**
	 * Only -1 from a post task counts as success, and onPostExecute reports every other code as
	 * ERROR, so the listener never sees which of these codes occurred.
	 */
	public static final int		eERR_CANT_SEND		= 2;

	/**
	 * Request code passed to startActivityForResult in login_Start; onActivityResult ignores
	 * results that carry any other code.
	 */
	public static final int eACTIVITY_RESULT_TWITTER_AUTH		    = 0xFF00;

	/**
	 * Passed to getOAuthRequestToken as the OAuth callback URL.
	 */
	public static final String eCALLBACK_URL                        = "drewell://oauth";

    /**
     * Which post to replay after a login that was started on the caller's behalf;
     * messagePost_Start or imagePost_Start sets it, and handlePendingAction consumes it.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    private Activity m_Activity;
    private CallbackListener m_Listener;

    /**
     * Shared by all instances; holds the request token from login_Start until onActivityResult
     * trades it, together with the verifier, for an access token.
     */
    private static RequestToken requestToken;

    private String m_ConsumerKey;
    private String m_ConsumerSecret;

    private String m_ID;
    private String m_PS;

    /**
     * Arguments of a queued post; handlePendingAction copies and clears them before it replays the
     * post.
     */
    private PendingAction m_PendingAction;
    private String m_PendingMessage;
    private Bitmap m_PendingImage;
    private String m_PendingImageName;

    /**
     * Client used by every method; it is null when creating it in onCreate threw, and login_Start
     * replaces it with a fresh instance that has no token.
     */
    private Twitter m_Twitter;

    public TWUtils()
    {

    }

    /**
     * Must be called before any other method. It resets the listener and pending state, then
     * builds a client over HTTPS with the consumer key, using a restored token when one is found
     * and a client without a token otherwise.
     */
    public void onCreate(String p_ConsumerKey, String p_ConsumerSecret, Activity p_Activity)
    {
        m_Activity = p_Activity;

        m_Listener = null;

        m_ConsumerKey       = p_ConsumerKey;
        m_ConsumerSecret    = p_ConsumerSecret;

        m_PendingAction = PendingAction.NONE;
        m_PendingMessage = null;
        m_PendingImage = null;
        m_PendingImageName = null;

    	ConfigurationBuilder builder = new ConfigurationBuilder().setUseSSL(true);
    	builder.setOAuthConsumerKey(p_ConsumerKey);
    	builder.setOAuthConsumerSecret(p_ConsumerSecret);

    	TwitterFactory factory = new TwitterFactory(builder.build());
    	AccessToken token = sessionRestore();

    	// A restored token whose authorization is not enabled falls back to an instance without a
    	// token below.
    	if (token != null) {
            try {
    	        m_Twitter = factory.getInstance(token);
    	        if( ! m_Twitter.getAuthorization().isEnabled() ){
    	    		token = null;
    	    		Log.v("TWITTER","AUTH DISABLE");
    	        }
            }
            catch(Exception e){
                // If getInstance with the token throws, token stays non-null, so the fallback
                // below is skipped and m_Twitter remains null; login_Start then reports a LOGIN
                // ERROR at once.
                m_Twitter = null;
            }
    	}

    	if( token == null ){
    		try {
    			m_Twitter = factory.getInstance();

    		}catch( Exception e ){
    			m_Twitter = null;
    		}
    	}
    }


    public void registerListener(CallbackListener listener)
    {
        m_Listener = listener;
    }
    public void unregisterListener()
    {
        m_Listener = null;
    }

    public void setAccount(String p_ID, String p_PS)
    {
		m_ID = p_ID;
		m_PS = p_PS;
    }

    /**
     * Writes both parts of the access token with a synchronous commit; onActivityResult calls it
     * on its background thread once the verifier exchange succeeds.
     */
    public void sessionSave(AccessToken accessToken) {
        SharedPreferences.Editor editor = m_Activity.getSharedPreferences(eSAVE_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(eSAVE_TOKEN, accessToken.getToken());
        editor.putString(eSAVE_SECRET, accessToken.getTokenSecret());

        editor.commit();
    }
    /**
     * Returns null unless both the token and the secret were saved; any exception while building
     * the AccessToken also yields null.
     */
    public AccessToken sessionRestore() {

        AccessToken accessToken = null;

        SharedPreferences savedSession = m_Activity.getSharedPreferences(eSAVE_KEY, Context.MODE_PRIVATE);
        String token = savedSession.getString(eSAVE_TOKEN, null);
        String secret = savedSession.getString(eSAVE_SECRET, null);

        if (token != null && secret != null) {
            try {
                accessToken = new AccessToken(token, secret);
            } catch (Exception e) {
                // レストア失敗
            }
        }

        return accessToken;
    }

    /**
     * Removes the token from the live client and clears every value in the preferences file, so a
     * later onCreate restores no token; logout reports ERROR if this throws.
     */
    public void sessionClear()
    {
        m_Twitter.setOAuthAccessToken(null);

        SharedPreferences.Editor editor = m_Activity.getSharedPreferences(eSAVE_KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Starts the OAuth login. A background task builds a new client without a token and fetches a
     * request token; on success it opens SnsTwitterLoginActivity with the authorization URL and
     * waits for a result. On failure it drops any queued post and sends LOGIN ERROR, and with no
     * client it sends that error without starting the task.
     */
    public void login_Start()
    {
    	if( m_Twitter == null ){

            if (m_Listener != null)
                m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.ERROR, "ログインに失敗しました。", null);

    	}else{

            try {
            	new AsyncTask<String, Object, Integer>(){
            		@Override
            		protected Integer doInBackground(String... params) {

            	        ConfigurationBuilder confbuilder = new ConfigurationBuilder().setUseSSL(true);
            	        confbuilder.setOAuthConsumerKey(m_ConsumerKey).setOAuthConsumerSecret(m_ConsumerSecret);
            	        Configuration config = confbuilder.build();
            	        // The verifier exchange in onActivityResult uses m_Twitter, so it runs on
            	        // this same instance that issued the request token.
            	        m_Twitter = new TwitterFactory(config).getInstance();

                		try {
                			requestToken = m_Twitter.getOAuthRequestToken(eCALLBACK_URL);
                		}
						catch (TwitterException e) {
							e.printStackTrace();
							return -1;
						}

                		return 0;
            		}

            		@Override
            		protected void onPostExecute(Integer result) {
                		if( result == 0 ){
                            Log.d("TWUtil", "auth=" + requestToken.getAuthorizationURL());

                            Intent a_Intent = new Intent(m_Activity, SnsTwitterLoginActivity.class);
                            a_Intent.putExtra("auth_url", requestToken.getAuthorizationURL());
                            m_Activity.startActivityForResult(a_Intent, eACTIVITY_RESULT_TWITTER_AUTH);
                		}
                		else{
                            m_PendingAction = PendingAction.NONE;
                            if (m_Listener != null)
                                m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.ERROR, "ログインに失敗しました。", null);
                		}
                	}
            	}.execute("login");
            }catch (Exception e) {
            }
    	}
    }

    /**
     * Reports LOGOUT COMPLETED after sessionClear returns; any exception it throws becomes LOGOUT
     * ERROR instead.
     */
    public void logout()
    {
        try {
            sessionClear();

            if (m_Listener != null)
            	m_Listener.onFinish(CallbackListener.eCode.LOGOUT, CallbackListener.eStatus.COMPLETED, null, null);

        } catch (Exception e) {

            if (m_Listener != null)
            	m_Listener.onFinish(CallbackListener.eCode.LOGOUT, CallbackListener.eStatus.ERROR, "ログアウトに失敗しました", null);
        }
    }
    /**
     * Logged in means a client exists and its authorization is enabled, for example after onCreate
     * restored a saved token.
     */
    public boolean isLogin()
    {
    	return m_Twitter == null ? false : m_Twitter.getAuthorization().isEnabled();
    }

    /**
     * Posts a text status. When logged out and p_bSirent is false, the message is queued as
     * POST_STATUS_UPDATE and login_Start runs; in every other case it posts at once, even when
     * logged out if p_bSirent is true.
     */
    public void messagePost_Start(String p_Message, boolean p_bSirent)
    {
    	if (!isLogin() && !p_bSirent) {
    		m_PendingAction = PendingAction.POST_STATUS_UPDATE;
    		m_PendingMessage = p_Message;
    		login_Start();
    	}else{

    		new AsyncTask<String, Object, Integer>(){

				@Override
				protected Integer doInBackground(String... params) {

					// -1 marks success: it stays unchanged only when updateStatus returns without
					// throwing, and onPostExecute reports exactly -1 as COMPLETED.
					int		a_nErrorCode = -1;

					try {
						m_Twitter.updateStatus(params[0]);

			        }catch( TwitterException ex){
			        	a_nErrorCode = eERR_DEFAULT;
			        	String a_Msg = ex.getErrorMessage();
			        	if( a_Msg != null ){
			        		// A duplicate-status error keeps the session, and any other error with
			        		// a message clears the stored session; an error with a null message
			        		// returns eERR_DEFAULT and keeps the session.
			        		if( a_Msg.contains("Status is a duplicate") ){
			        			a_nErrorCode = eERR_DUPLICATE;
			        		}
			        		else{
			        			sessionClear();
			        		}
			        	}
		        	} catch (Exception ex){
			        	a_nErrorCode = eERR_DEFAULT;
			        	Log.v("Error",ex.getMessage() + "," + ex.toString());
					}
					return a_nErrorCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
					int a_nErrorCode = result;

		            if (m_Listener != null) {
		            	if( a_nErrorCode == -1 ){
		            		m_Listener.onFinish(CallbackListener.eCode.POST, CallbackListener.eStatus.COMPLETED, null, null);
		            	}
		            	else{
		            		m_Listener.onFinish(CallbackListener.eCode.POST, CallbackListener.eStatus.ERROR, "投稿に失敗しました。", null);
		            	}
		            }
				}
    		}.execute(p_Message);
    	}
    }

    /**
     * Posts a bitmap with a message, queuing it as POST_PHOTO and logging in under the same rule
     * as messagePost_Start. The upload task builds its own configuration from the token read back
     * from preferences rather than from m_Twitter, so it relies on sessionSave having run.
     */
    public void imagePost_Start(String p_Message, String p_ImageName, Bitmap p_Image, boolean p_bSirent)
    {
    	if (!isLogin() && !p_bSirent) {
    		m_PendingAction = PendingAction.POST_PHOTO;
    		m_PendingMessage = p_Message;
    		m_PendingImageName = p_ImageName;
    		m_PendingImage = p_Image;
    		login_Start();
    	}else{

    		new AsyncTask<Object, Object, Integer>(){

				@Override
				protected Integer doInBackground(Object... params) {

					int						a_nErrorCode;

					a_nErrorCode = -1;

					try {

						// 保存済みの access token で設定を作成
						SharedPreferences savedSession = m_Activity.getSharedPreferences(eSAVE_KEY, Context.MODE_PRIVATE);
				        String token = savedSession.getString(eSAVE_TOKEN, null);
				        String secret = savedSession.getString(eSAVE_SECRET, null);

						ConfigurationBuilder a_ConfigurationBuilder = new ConfigurationBuilder().setUseSSL(true);
						a_ConfigurationBuilder.setOAuthConsumerKey(m_ConsumerKey);
						a_ConfigurationBuilder.setOAuthConsumerSecret(m_ConsumerSecret);
						a_ConfigurationBuilder.setOAuthAccessToken(token);
						a_ConfigurationBuilder.setOAuthAccessTokenSecret(secret);
						a_ConfigurationBuilder.setMediaProvider("TWITTER");		        // Twitter
						Configuration a_Configuration = a_ConfigurationBuilder.build();

						// Parameters arrive in the order given to execute: [0] message, [1] image
						// name, [2] bitmap.
						Bitmap		a_Bitmap = (Bitmap)params[2];

						ByteArrayOutputStream	a_OutputStream = new ByteArrayOutputStream();
						// The bitmap is compressed to JPEG at quality 100 in memory, and the bytes
						// are then wrapped in an input stream for the upload call.
						a_Bitmap.compress(CompressFormat.JPEG, 100, a_OutputStream);

						byte[]					a_Buf = a_OutputStream.toByteArray();
						a_OutputStream.close();
						ByteArrayInputStream	a_InputStream = new ByteArrayInputStream(a_Buf);
			            ImageUpload				a_ImageUpload = new ImageUploadFactory(a_Configuration).getInstance();
			            // Upload takes the image name, the JPEG stream and the message, in that
			            // order.
			            a_ImageUpload.upload((String)params[1], a_InputStream, (String)params[0]);

			        }catch( TwitterException ex){
			        	a_nErrorCode = eERR_DEFAULT;
			        	String a_Msg = ex.getErrorMessage();
			        	if( a_Msg != null ){
			        		if( a_Msg.contains("Status is a duplicate") ){
			        			a_nErrorCode = eERR_DUPLICATE;
			        		}
			        		else{
			        			sessionClear();
			        		}
			        	}
		        	} catch (Exception ex){
			        	a_nErrorCode = eERR_DEFAULT;
			        	Log.v("Error",ex.getMessage() + "," + ex.toString());
					}
					return a_nErrorCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
					int a_nErrorCode = result;

		            if (m_Listener != null) {
		            	if( a_nErrorCode == -1 ){
		            		m_Listener.onFinish(CallbackListener.eCode.POST_IMAGE, CallbackListener.eStatus.COMPLETED, null, null);
		            	}
		            	else{
		            		m_Listener.onFinish(CallbackListener.eCode.POST_IMAGE, CallbackListener.eStatus.ERROR, "投稿に失敗しました。", null);
		            	}
		            }
				}
    		}.execute(p_Message, p_ImageName, p_Image);
    	}
    }


	/**
	 * Handles only the login activity's result. RESULT_OK trades the returned oauth_verifier for
	 * an access token in the background and saves it; a failed trade then drops any queued post
	 * and reports AUTH_ERROR, a queued post is replayed, or LOGIN COMPLETED is sent.
	 * RESULT_CANCELED reports AUTH_ERROR, and any other code reports ERROR while leaving a queued
	 * post in place.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == eACTIVITY_RESULT_TWITTER_AUTH) {

            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = intent.getExtras();
                final String verifier = bundle.getString("oauth_verifier");

                new AsyncTask<String, Object, Integer>() {
                    @Override
                    protected Integer doInBackground(String ... params) {

        		        try {
        					// requestToken must be the one that login_Start obtained on this same
        					// m_Twitter instance.
        					AccessToken accessToken = m_Twitter.getOAuthAccessToken(requestToken, params[0]);

        					sessionSave(accessToken);
        				}
    					catch (TwitterException e) {
    						return -1;
    					}

        		        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        // Any queued post and the listener calls run here, on the UI thread.
                        if (result != 0) {
                            m_PendingAction = PendingAction.NONE;
                            if (m_Listener != null)
                                m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.AUTH_ERROR, "ログイン出来ませんでした。", null);
                        }
                        else if (m_PendingAction != PendingAction.NONE) {
                            handlePendingAction();
                        }
                        else if (m_Listener != null) {
                            m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.COMPLETED, null, null);
                        }
                    }
                }.execute(verifier);
            }
            else if (resultCode == Activity.RESULT_CANCELED) {

	            // A post queued for this login is dropped with it, so a later login does not send it.
	            m_PendingAction = PendingAction.NONE;
	            if (m_Listener != null)
	            	m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.AUTH_ERROR, "ログイン出来ませんでした。", null);
            }
            else {
	            if (m_Listener != null)
	            	m_Listener.onFinish(CallbackListener.eCode.LOGIN, CallbackListener.eStatus.ERROR, "通信エラー", null);
            }
        }
    }

    /**
     * Takes a snapshot of the queued post and clears the fields before replaying it with p_bSirent
     * false, so the replay starts with empty pending state. Both post methods write these same
     * fields when they queue, which is why the snapshot is taken first.
     */
    private void handlePendingAction() {

        PendingAction previouslyPendingAction = m_PendingAction;
        String message = m_PendingMessage;
        String imageName = m_PendingImageName;
        Bitmap bitmap = m_PendingImage;

        // These actions may re-set m_PendingAction if they are still pending, but we assume they
        // will succeed.
        m_PendingAction = PendingAction.NONE;
        m_PendingMessage = null;
        m_PendingImageName = null;
        m_PendingImage = null;

        // onActivityResult calls this only when an action is queued, so the NONE branch does
        // nothing.
        switch (previouslyPendingAction) {
            case POST_PHOTO:
                imagePost_Start(message, imageName, bitmap, false);
                break;
            case POST_STATUS_UPDATE:
                messagePost_Start(message, false);
                break;
            case NONE:
            default:
                break;
        }
    }
}
