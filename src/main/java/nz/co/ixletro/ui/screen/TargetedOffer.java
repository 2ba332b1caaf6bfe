/*
 * Shows a targeted offer in a WebView with JavaScript enabled, loading the "url" extra if it is
 * present. The "TargetedOffer" extra holds the text that the add-to-shopping-list action saves as
 * a free-text item. When the activation extra is "true" in any case, a reminder dialog is shown on
 * open.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;

public class TargetedOffer extends RootActivity {

	// for shopping list
	String targetedOffer;
	/**
	 * Declared as a Boolean object but always holds a value, since it starts false and is only
	 * ever set to true.
	 */
	Boolean isActivationOffer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wow_web_view);
		handleProductSearch();

		WebView webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		if (getIntent().hasExtra("url")) {
			String url = getIntent().getStringExtra("url");
			webview.loadUrl(url);
		}

		if (getIntent().hasExtra("TargetedOffer")) {
			targetedOffer = getIntent().getStringExtra("TargetedOffer");
		}

		if (getIntent().hasExtra("TargetedOffer_IsActivationOffer")
				&& getIntent().getStringExtra("TargetedOffer_IsActivationOffer")
						.equalsIgnoreCase("true")) {
			isActivationOffer = true;
		}

		webview.setWebViewClient(new HelloWebViewClient());

		TextView tv = (TextView) findViewById(R.id.header_label);
		tv.setText(R.string.onecard);

		LinearLayout ll = (LinearLayout) findViewById(R.id.add_to_shopping_list_layout);
		ll.setVisibility(View.VISIBLE);

		if (isActivationOffer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getText(R.string.active_this_offer));
			builder.setIcon(R.drawable.img_logo_small);
			builder.setTitle(R.string.reminder);
			builder.setCancelable(true);
			// The listener does nothing, so pressing OK simply dismisses the reminder.
			builder.setNeutralButton(getText(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {

						}
					});
			builder.show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.product_details, menu);
		return true;
	}

	/**
	 * Search opens only when preferredStoreSet() allows it, and returns false otherwise.
	 */
	@Override
	public boolean onSearchRequested() {
		boolean handled = false;

		if (preferredStoreSet()) {
			super.onSearchRequested();
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_information:
			ViewActivity.viewInfo(this);
			break;

		case R.id.menu_item_add_to_shopping_list:
			addToShoppingList(null);
			break;
		}
		// Returns false for every item, including the two it handles.
		return false;
	}

	/* XML OnClick's */
	/* ================================================================= */

	// add to shopping list
	@Override
	public void addToShoppingList(View view) {
		// The tracking event is logged before the add. targetedOffer stays null when the intent
		// lacked the "TargetedOffer" extra.
		tracker.trackEvent("ShoppingList", "Add", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);

		ShoppingListOperation.addFreeText(this, targetedOffer);
	}
}
