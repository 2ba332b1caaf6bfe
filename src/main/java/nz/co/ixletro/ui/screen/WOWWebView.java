/*
 * Shows the page from the "url" extra in a JavaScript-enabled WebView when the device is online.
 * The header carries the "HeaderText" extra or is hidden when there is none. When offline, nothing
 * loads, the header is hidden and an error message is shown instead.
 */
package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.util.ConnectionChecker;

public class WOWWebView extends RootActivity {	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wow_web_view);
		handleProductSearch();
			
		if(ConnectionChecker.isOnline(this)){
			// set up WebView
			WebView webview = (WebView) findViewById(R.id.webview);
						
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			if (getIntent().hasExtra("url")) {
				String url = getIntent().getStringExtra("url");
				webview.loadUrl(url);				
			} 
			
			if (getIntent().hasExtra("HeaderText")) {
				TextView tv = (TextView) findViewById(R.id.header_label);
				tv.setText(getIntent().getStringExtra("HeaderText"));				
				
			} else
				findViewById(R.id.header).setVisibility(View.GONE);

			webview.setWebViewClient(new HelloWebViewClient());
			
		} else {
			findViewById(R.id.header).setVisibility(View.GONE);
			// This branch never creates the web view client, so the screen only shows the error.
			ErrorMessages.showErrorMessage(this, ErrorConstant.NoNetworkConnection);		
		}
							
	}
	
	@Override
	public boolean onSearchRequested() {
		boolean handled = false;
		
		// Search opens only once a preferred store is set.
		if(preferredStoreSet()){
			super.onSearchRequested();
			handled = true;	
		}
		
		return handled;
	}	

}
