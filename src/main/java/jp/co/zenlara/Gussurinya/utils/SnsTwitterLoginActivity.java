/*
 * Shows an authorize page in a WebView whose client sees every navigation. The first navigation to
 * the callback address ends the activity with a result, and the WebView never loads that address.
 * Every other address loads in the WebView as usual. The result is always set before finish, so
 * the caller's onActivityResult receives it.
 */
package jp.co.zenlara.Gussurinya.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.zenlara.Gussurinya.R;

/**
 * Shows Twitter's authorize page for TWUtils.login. When the page goes on to TWUtils.eCALLBACK_URL
 * the verifier is handed back as "oauth_verifier" with RESULT_OK; a callback without one (the
 * user denied) and Back give RESULT_CANCELED.
 */
public class SnsTwitterLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_twitter_login_activity);

		WebView webView = (WebView) findViewById(R.id.twitterlogin);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match, so the callback address with any query string counts; a
				// null url falls through to normal loading.
				if (url != null && url.startsWith(TWUtils.eCALLBACK_URL)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					if (verifier != null) {
						Intent intent = new Intent();
						intent.putExtra("oauth_verifier", verifier);
						setResult(Activity.RESULT_OK, intent);
					}
					else {
						setResult(Activity.RESULT_CANCELED);
					}
					finish();
					// Returning true stops the WebView from loading the callback address itself.
					return true;
				}
				return false;
			}
		});
		// The page to open comes from the "auth_url" extra of the starting intent.
		webView.loadUrl(getIntent().getStringExtra("auth_url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always cancels here, even when the page has history it could go back through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
