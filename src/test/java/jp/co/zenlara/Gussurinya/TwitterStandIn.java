package jp.co.zenlara.Gussurinya;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.zenlara.Gussurinya.utils.SnsTwitterLoginActivity;
import standin.TwitterApi;

/**
 * For tests: starts the Twitter API stand-in (stubs/standin/TwitterApi) and plays the part of the
 * WebView in SnsTwitterLoginActivity, which Robolectric does not load: it opens the authorize page
 * the activity was given, and hands the URL that page sends the browser on to to the activity's
 * WebViewClient, as a WebView would. The activity's result then goes back to the app.
 */
public class TwitterStandIn {

	public static void start() throws Exception {
		TwitterApi.start();
	}

	/**
	 * Waits (bounded) for the app to start SnsTwitterLoginActivity, signs in on the stand-in's
	 * authorize page and hands the login activity's result to the app. Returns that result code.
	 */
	public static int signIn(AppDriver app) throws Exception {
		ShadowActivity shadow = shadowOf(app.activity);
		Intent started = null;
		for (int i = 0; i < 250 && started == null; i++) {
			app.settle(20);
			Intent next = shadow.peekNextStartedActivityForResult() == null ? null : shadow.peekNextStartedActivityForResult().intent;
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(SnsTwitterLoginActivity.class.getName())) {
				started = shadow.getNextStartedActivityForResult().intent;
			}
		}
		if (started == null) {
			throw new AssertionError("SnsTwitterLoginActivity was not started");
		}
		SnsTwitterLoginActivity login = Robolectric.buildActivity(SnsTwitterLoginActivity.class, started).setup().get();
		WebView web = (WebView) login.findViewById(R.id.twitterlogin);
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String next = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
		c.disconnect();
		if (next == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
			throw new AssertionError("the authorize page did not send the browser on to the callback");
		}
		ShadowActivity loginShadow = shadowOf(login);
		shadow.receiveResult(started, loginShadow.getResultCode(), loginShadow.getResultIntent());
		return loginShadow.getResultCode();
	}
}
