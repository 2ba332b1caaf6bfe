package nz.co.ixletro.ui.screen;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.MapActivity;
import com.google.zxing.client.android.BarcodeScannerScreen;
import com.nullwire.trace.ExceptionHandler;

import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.provider.StoreContentProvider;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * Base activity for map screens, with the same crash reporting, analytics and navigation setup as
 * RootListActivity.
 */
public class RootMapActivity extends MapActivity {
	
	private int list_type;
	private String query;
	
	public GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExceptionHandler.register(this, "http://crash-reports.example:8100/crash-android/server_v2.php");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/" + getTrackingPage());
		
		// Crash reporting and the analytics session are set up before super.onCreate, matching
		// RootListActivity.
		super.onCreate(savedInstanceState);
	}
	
	public String getTrackingPage(){
		String class_name = this.getComponentName().getClassName();
		return class_name.substring(class_name.lastIndexOf(".") + 1, class_name.length());
	}
	
	/**
	 * Go to main screen.
	 * @param target 
	 */
	public void goToMainScreen(View target){
		// Skips the navigation when the view's context is exactly Main, so Main does not restart
		// itself. A subclass of Main would not match this check.
		if(target.getContext().getClass() != Main.class) {
			Intent i = new Intent(getApplicationContext(), Main.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	
	/**
	 * Handles a request for a search
	 */
	public void search(View target){
		onSearchRequested();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Check for keyword search, and perform an action depending on action taken
	 * @return true if a search request was handled
	 */
	public boolean handleStoreSearch(){
		Intent intent = getIntent();
		
	    if (intent.hasExtra(SearchManager.QUERY)) {
	    	query = intent.getStringExtra(SearchManager.QUERY);
	    	CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = this;
			task.execute(StoreContentProvider.getSearchRequestObj(query));
	    	tracker.trackEvent("Search", "Search", "Store", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	    	
	    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	    	// The suggestion data must have the form "<query>/<number>"; setDetails fills query
	    	// and list_type from it.
	    	setDetails(intent.getData());
	    	
	    	// List type 200 means the store is read from the local temporary table and the screen
	    	// closes; any other type runs a remote store search.
	    	if(list_type == 200) {
    			// Store details are read from the local temporary store table
    			DBAdapter db = new DBAdapter(getApplicationContext());
    			db = db.openReadable();
    			if(db != null){
    				WowStoreData wow_store = db.getTempWowStore(query);
    				db.close();
    				StoreOperation.viewStoreDetailsScreen(wow_store, false, null,false, this);
    			}
    			// finish() runs even when the database cannot be opened, so in that case the
    			// screen closes without showing a store.
    			finish();
    		} else {
    			CallWebServiceTask task = new CallWebServiceTask();
    			task.appCon = this;
    			task.execute(StoreContentProvider.getSearchRequestObj(query));
    		}
	    	
    		tracker.trackEvent("Search", "Search", "Store", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	    }else{
	    	return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Parse incoming data from a search suggestion.
	 * @param data
	 */
	private void setDetails(Uri data) {
		String str_data = data.toString();
		// The list type follows the last "/", so a query may hold a "/" itself. With no "/",
		// substring(0, -1) throws; a non-numeric suffix makes parseInt throw. For example,
		// "Auckland/200" gives query "Auckland" and list type 200.
		int dash_index = str_data.lastIndexOf("/");
		query = str_data.substring(0, dash_index);
		list_type = Integer.parseInt(str_data.substring(dash_index + 1, str_data.length()));
	}
	
	public void goToMySpecials() {
		if(StoreOperation.hasPreferredStore(this)) {
			// Without an authenticated Onecard user, onecardUserSet opens the login screen and no
			// specials are requested; the request has to be made again afterwards.
			if (onecardUserSet()) {
				CallWebServiceTask task = new CallWebServiceTask();
				task.appCon = this;
				task.execute(TSAPICall.getMySpecials(OnecardUserOperation.getCurrentOnecardUser(this).getCustomerId(), StoreOperation.getPreferredStoreID(this), 0, WebserviceConstants.SPECIAL_PAGE_SIZE));
			}
		}
		else {
			// The marker 302 tells the store picker to continue to My Specials afterwards.
			MySharedPreferences.set(this, "GoWhereAferDone", 302);
			StoreOperation.showPreferredStore(this, true);
		}
	}
	
	public boolean onecardUserSet() {
		boolean result = false;
		
		// Returns false and shows the login screen when the user is not authenticated; the false
		// flag is passed to that screen.
		if(OnecardUserOperation.hasAuthenticated(this)) {
			result = true;
		}
		else {
			OnecardUserOperation.showOnecardLogin(this, false);
		}
		
		return result;
	}
	
	/**
	 * Call start our bar code scanning library.
	 */
	public void startBarcodeScanning() {
		Intent i = new Intent(getApplicationContext(), BarcodeScannerScreen.class);
        startActivity(i);
	}
}
