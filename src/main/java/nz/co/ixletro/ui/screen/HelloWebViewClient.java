/*
 * Sends each link the WebView is asked to follow back into that WebView. Returning true means no
 * other app is asked to open it.
 */
package nz.co.ixletro.ui.screen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelloWebViewClient extends WebViewClient {
	// Load every link inside the same WebView
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;

	}
}
