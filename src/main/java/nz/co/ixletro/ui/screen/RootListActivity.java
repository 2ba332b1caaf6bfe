package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.zxing.client.android.BarcodeScannerScreen;
import com.nullwire.trace.ExceptionHandler;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.util.QuantityDialog;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * Base activity for list screens: registers crash reporting, starts an analytics session and
 * offers shared navigation, search and shopping list helpers.
 */
public class RootListActivity extends ListActivity {
	
	public String search_Query;
	
	public GoogleAnalyticsTracker tracker;
	
	/**
	 * Go to main screen.
	 * @param target 
	 */
	public void goToMainScreen(View target){
        Intent i = new Intent(getApplicationContext(), Main.class);
        // With CLEAR_TOP, an existing Main instance is brought forward and every activity above it
        // is finished, so the back stack does not grow.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Crash reporting is registered before super.onCreate so that a failure during the rest of
		// creation is reported as well.
		ExceptionHandler.register(this, "http://crash-reports.example:8100/crash-android/server_v2.php");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		// The page name is the simple class name, so each subclass is tracked under its own name
		// without overriding anything.
		tracker.trackPageView("/" + getTrackingPage());
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Method for getting this activities name
	 * @return the simple class name of this activity
	 */
	public String getTrackingPage(){
		String class_name = this.getComponentName().getClassName();
		// Keeps the text after the last dot, e.g. "nz.co.ixletro.ui.screen.Main" gives "Main". A
		// name with no dot gives lastIndexOf -1, so the whole name is returned.
		return class_name.substring(class_name.lastIndexOf(".") + 1, class_name.length());
	}
	
	/**
	 * Handles a request for a search
	 */
	public void search(View target){
		onSearchRequested();
	}
	
	/**
	 * Check for keyword search, and perform an action depending on action taken
	 */
	public void handleProductSearch(){
		Intent intent = getIntent();
	    // ACTION_SEARCH is typed free text; ACTION_VIEW is a tapped suggestion whose data URI
	    // carries either an article ID or a free-text add request.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	      //handles free text search request from user
	    	Intent i = new Intent(getApplicationContext(), ProductListing.class);
			i.putExtra("query", intent.getStringExtra(SearchManager.QUERY));
			startActivity(i);
			tracker.trackEvent("Search", "Product", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	    	finish();
	    	
	    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	    	String articleID = intent.getData().toString();
	    	
	    	//Track the free text search
	    	tracker.trackEvent("Search", "Product", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	    	
	    	if(articleID.startsWith("FreeTextAddToShoppingList")) {
	    		tracker.trackEvent("ShoppingList", "Add", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		    	// The text after the first "/" is added, e.g. "FreeTextAddToShoppingList/milk"
		    	// adds "milk". Without a "/", indexOf gives -1 and the whole string is added.
		    	ShoppingListOperation.addFreeText(this, articleID.substring(articleID.indexOf("/") + 1, articleID.length()));
		    	// The activity stays open when there are multiple categories, presumably so the
		    	// user can still choose one; otherwise it closes once the item is added.
		    	if(! ShoppingListCategoryOperation.hasMultiple(this)) {
		    		finish();
		    	}
	    	}
	    	else {
	    		// handles a click on a search suggestion; launches product screen
	    		articleID = articleID.substring(0, articleID.length() - 1);
		    	viewProductScreen(articleID);
	    	}
	    }
	}

	public void viewProductScreen(String articleId) {
		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		// The lookup runs asynchronously on a task that reports back to this activity through
		// appCon.
		task.execute(TSAPICall.productByArticle(articleId, StoreOperation.getPreferredStoreID(this), OnecardUserOperation.getOnecardNumber(this)));
	}
	
	public void viewProductScreenFromShoppingList(String articleId) {
		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		task.execute(TSAPICall.productByArticleFromShoppingList(articleId, StoreOperation.getPreferredStoreID(this), OnecardUserOperation.getOnecardNumber(this)));
	}
	
	
	public void goToScreen(Class<?> myClass) {
		Intent i = new Intent(this, myClass);
		startActivity(i);
	}
	
	/**
	 * Used by shopping list and product listing activities.
	 * Dynamically creates an input dialog to accept users product quantity.
	 */
	public void changeQuantity(View view, Product product){
		QuantityDialog builder = new QuantityDialog(this, view, product);
		AlertDialog dialog = builder.create();
		// Cancelable is set on the dialog created here, but builder.show() creates and shows a
		// separate dialog, so this setting does not reach the dialog the user sees.
		dialog.setCancelable(true);
		builder.show();
	}
	
	/**
	 * Handles a keyword search or a click on a search suggestion.
	 * @param task task to run the keyword search with, or null to open the product listing instead
	 */
	public void handleProductSearch(final CallWebServiceTask task){
		Intent intent = getIntent();
		
	    // The keyword case is chosen by the presence of the QUERY extra, not by the action, so any
	    // intent carrying a query takes this branch.
	    if (intent.hasExtra(SearchManager.QUERY)) {
	    	
	    	// Hand search request from user and display results for a user to select.
	    	if(task == null){
	    		// Call from keyboard / voice input, so we need to
	    		// start a new activity to handle the search.
	    		Intent i = new Intent(getApplicationContext(), ProductListing.class);
	    	    // This overload forwards the query under SearchManager.QUERY, whereas the
	    	    // no-argument handleProductSearch uses the key "query"; the receiving screen must
	    	    // read whichever key matches its caller.
	    	    i.putExtra(SearchManager.QUERY, intent.getStringExtra(SearchManager.QUERY));
	    	    startActivity(i);
	    	    finish();
	    	}else{
	    		//Handle query request
	    		search_Query = intent.getStringExtra(SearchManager.QUERY);
	    		// The layout must contain R.id.search_text, otherwise findViewById returns null
	    		// and setText throws.
	    		TextView editText = (TextView) findViewById(R.id.search_text);
	    		editText.setText(getResources().getText(R.string.Product_search_free_text_add_pt1) + " \"" + search_Query + "\" "  + getResources().getText(R.string.Product_search_free_text_add_pt2));
	    		
	    		// Fetches the first page of results (offset 0); search_Query is kept in the field
	    		// for later use.
	    		task.execute(TSAPICall.productsAtStoreByKeyword(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this), search_Query, 0));
	    	}
	    	
	    }else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	    	// Handles a click on a search suggestion; launches product screen
	    	String articleID = intent.getData().toString();
	    	
	    	if(articleID.startsWith("FreeTextAddToShoppingList")) {
	    		tracker.trackEvent("ShoppingList", "Add", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		    	ShoppingListOperation.addFreeText(this, articleID.substring(articleID.indexOf("/") + 1, articleID.length()));
		    	if(! ShoppingListCategoryOperation.hasMultiple(this)) {
		    		finish();
		    	}
	    	}else {
	    		// Removes the trailing character, as in the no-argument handleProductSearch.
	    		articleID = articleID.substring(0, articleID.length() - 1);
		    	viewProductScreen(articleID);
	    	}	    	
	    }
	}
	
	/**
	 * Call start our bar code scanning library.
	 */
	public void startBarcodeScanning(View view) {
		Intent i = new Intent(getApplicationContext(), BarcodeScannerScreen.class);
        startActivity(i);
	}
	
	
	/**
	 * Check whether the customer selected a preferred store, and 
	 * display a dialog to select one if not set.
	 */
	public boolean preferredStoreSet(){
		//First check whether the user selected a preferred store
		if(!StoreOperation.hasPreferredStore(this)){
			// Returns false at once while the dialog is still open; the caller must not proceed,
			// and choosing "yes" opens the store picker with false as its flag.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getText(R.string.Preferred_Store_needed_copy));
			builder.setCancelable(true);
			builder.setNegativeButton(getText(R.string.btn_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
			});
			final RootListActivity activity = this;
			builder.setPositiveButton(getText(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					StoreOperation.showPreferredStore(activity, false);
				}
			});
			builder.show();

			return false;
		}else
			return true;
	}
	
	public void viewShoppingListItem(ShoppingListItem sli) {
		// Type 0 is a shopping list product, type 1 a recipe, and type 2 opens a product only when
		// it has an ID; any other type does nothing.
		switch (sli.type) {
		case 0:
			viewProductScreenFromShoppingList(sli.product_id);
			break;
		case 1:
			viewRecipeScreen(Integer.toString(sli.recipe_id), sli.recipe_name);
			break;
		case 2:
			if (sli.product_id != null) {
				viewProductScreen(sli.product_id);
			}
			break;
		}
	}

	public void viewRecipeScreen(String id, String name) {
		DBAdapter db = new DBAdapter(this);
		db.openReadable();
		// This null check comes after openReadable has already been called on db, so it never
		// skips that call; db here can never be null.
		if (db != null) {
			Recipe r = db.getRecipe(id);
			
			if(r != null) {
				viewRecipeScreen(r);
			}else {
				// Not in the local DB - do a search
				CallWebServiceTask task = new CallWebServiceTask();
				task.appCon = this;
				// Only a recipe missing from the local DB causes a web service lookup.
				task.execute(TSAPICall.getRecipesById(id));
			}
			
			db.close();
		}
		
	}
	
	public void viewRecipeScreen(Recipe r) {
		if(r != null) {
			Intent i = new Intent(this, RecipeDetails.class);	
			i.putExtra("RecipeData", r);
			this.startActivity(i);
		}else {
			// A null recipe shows error message code -400 instead of opening the details screen.
			ErrorMessages.showErrorMessage(this, ErrorConstant.Recipe_ID_NOT_FOUND);
		}
		
	}
	
	
	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
	
	public void startWebView(String url) {
		startWebView(url, null);
	}
	
	public void startWebView(String url, String headerText) {
		Intent i = new Intent(this, WOWWebView.class);
		i.putExtra("url", url);

		if (headerText != null) {
			i.putExtra("HeaderText", headerText);
		}

		startActivity(i);
	}
	
	public void goToCountdownMailer() {
		if(StoreOperation.hasPreferredStore(this)) {
			CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = this;
			task.execute(TSAPICall.getCatalogue(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this), 0,
						WebserviceConstants.CATALOGUE_PAGE_SIZE, TSAPICall.API_GET_CATALOGUE));
		} else {
			// Stores a marker (303) telling the preferred store flow where to go once a store is
			// picked; the catalogue is not fetched until a store is set.
			MySharedPreferences.set(this, "GoWhereAferDone", 303);
			StoreOperation.showPreferredStore(this, true);		
		}
		
	}
}
