package nz.co.ixletro.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.constants.WoWStore;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.geo.MyLocation;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.provider.StoreContentProvider;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.list.WowStoreListAdapter;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.ProductFinder;
import nz.co.ixletro.ui.screen.ShoppingListHome;
import nz.co.ixletro.ui.screen.StoreDetails;
import nz.co.ixletro.ui.screen.StoreListing;
import nz.co.ixletro.util.ConnectionChecker;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * 
 * This class is used to update or retrieve store details from the database. 
 * 
 */
public class StoreOperation {	

	/**
	 * Static, so only one location wait can be tracked at a time. gotLocation dismisses whichever
	 * dialog was stored last.
	 */
	public static ProgressDialog location_dialog;
	public static Context myAppCon;

	/**
	 * This is shared by every changePreferredStore call. The result goes to the Context saved in
	 * myAppCon, which is overwritten on each call.
	 */
	public static MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location){

			// Close loading pop-up
			if(location_dialog.isShowing()){
				location_dialog.dismiss();
			}

			// Send request with location
			CallWebServiceTask CallWebServiceTask = new CallWebServiceTask();
			// The web task reports back to this Context, so myAppCon must be set before the
			// location request is started.
			CallWebServiceTask.appCon = myAppCon;
			CallWebServiceTask.execute(TSAPICall.getPartnerStoresByLocation(location));
		}


	};

	/**
	 * Update the store in the database. You're given a confirmation before change. 
	 * @param appCon
	 * @param newStore
	 * @param newLiquor
	 */
	public static void setPreferredStore(final Context appCon, final WowStoreData newStore, final WowStoreData newLiquor){

		// Only supermarkets (store type 10) can be preferred stores
		if(newStore.getStoreType() == 10){


			// Picking the store that is already preferred shows error -300 and writes nothing.
			if(alreadySet(appCon, newStore.getStoreNo())){ 

				ErrorMessages.showErrorMessage(appCon, ErrorConstant.PreferredStoreAlreadySet);

			}
			else if(hasPreferredStore(appCon)){

				// A confirmation is shown only when replacing an existing preferred store. The
				// very first choice is saved straight away.
				String message = appCon.getText(R.string.Preferred_Store_Body_pt1)+" "+newStore.get("Name")+" "+appCon.getString(R.string.Preferred_Store_Body_pt2);

				AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
				builder.setIcon(R.drawable.img_logo_small); 
				builder.setMessage(message);

				builder.setNegativeButton(appCon.getText(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

				builder.setPositiveButton(appCon.getText(R.string.btn_ok), new android.content.DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which) {
						// Saving happens only on OK. Cancel leaves the database untouched.
						storePreferredStore(appCon, newStore, newLiquor);
					}

				});
				builder.show();

			}
			else{
				storePreferredStore(appCon, newStore, newLiquor);
			}

		}
		else{
			// Error -301 covers any store whose type is not 10 (supermarket).
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.NotSuperMarketStore);
		}

	}


	/**
	 * Updates the preferred store in the database
	 * @param appCon
	 * @param updated_wowStoreData
	 */
	public static void updatePreferredStoreDetails(Context appCon, WowStoreData updated_wowStoreData) {

		DBAdapter db = new DBAdapter(appCon);
		db.openWriteable();
		if(db!=null){
			db.insertWowStore("PreferredStore", updated_wowStoreData, 0, false);
			db.close();
		}
	}



	/**
	 * Updates the preffered store, closes down any screens and pulls up the appropriate screens
	 * @param appCon
	 * @param newStore
	 * @param newLiquor
	 */
	private static void storePreferredStore(final Context appCon, final WowStoreData newStore, final WowStoreData newLiquor) {

		// The categories are cleared first, so categories from the old store are not shown against
		// the new one.
		DBAdapter db = new DBAdapter(appCon);
		db.openWriteable();
		if(db!=null){

			//Clear previous store categories
			db.clearCategories();
			db.insertWowStore("PreferredStore", newStore, 0, false);
			// The liquor store is written to the same "PreferredStore" table, so both rows are
			// replaced together.
			db.insertWowStore("PreferredStore", newLiquor, 0, false);
			db.close();
		}

		//**********************************************************************************************************************************************************************************
		// Once the store details are updated close down this screen and go somewhere based on global value
		// **********************************************************************************************************************************************************************************

		if(MySharedPreferences.hasGoWhere(appCon)){

			//**********************************************************************************************************************************************************************************
			// SHOPPING LIST (304)
			// **********************************************************************************************************************************************************************************
			if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 304){
				//Kill current screen
				((StoreDetails)appCon).finish();	
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 304 ){
				//Kill current screen and open the shopping list home
				MySharedPreferences.clearGoTo(appCon);
				((StoreListing)appCon).finish();	
				// The goWhere value is cleared before leaving, so the redirect fires only once.
				// The StoreDetails branches leave it set, so the screen underneath can act on it.
				Intent i = new Intent(appCon, ShoppingListHome.class);
				appCon.startActivity(i);	
			}

			//**********************************************************************************************************************************************************************************
			// PRODUCT FINDER (305)
			// **********************************************************************************************************************************************************************************
			else if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 305){
				//Kill current screen
				((StoreDetails)appCon).finish();	
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 305){
				//Kill current screen and open the product finder
				MySharedPreferences.clearGoTo(appCon);
				((StoreListing)appCon).finish();	
				Intent i = new Intent(appCon, ProductFinder.class);
				appCon.startActivity(i);	
			}

			//**********************************************************************************************************************************************************************************
			// GO TO SPECIALS (303)
			// **********************************************************************************************************************************************************************************
			else if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 303){
				//Kill current screen
				((StoreDetails)appCon).finish();	
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 303){
				//Call web service to get all specials
				CallWebServiceTask CallWebServiceTask = new CallWebServiceTask();
				CallWebServiceTask.appCon = appCon;
				// This requests the specials catalogue of the store just saved, starting at page 0
				// with CATALOGUE_PAGE_SIZE items. getPreferredStoreID reads the new row written
				// above.
				CallWebServiceTask.execute(TSAPICall.getCatalogue(OnecardUserOperation.getOnecardNumber(appCon), StoreOperation.getPreferredStoreID(appCon), 0, WebserviceConstants.CATALOGUE_PAGE_SIZE, TSAPICall.API_GET_CATALOGUE));
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 307){
				//Call web service to get shopping lsit
				CallWebServiceTask CallWebServiceTask = new CallWebServiceTask();
				CallWebServiceTask.appCon = appCon;
				// This loads the list whose id was saved as "ShoppingListID" before coming to
				// store selection.
				CallWebServiceTask.execute(TSAPICall.getShoppingListDetails(OnecardUserOperation.getOnecardNumber(appCon), MySharedPreferences.getInt(appCon, "ShoppingListID")));
			}
			//Kill current screen
			else if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 307){
				((StoreDetails)appCon).finish();	
			}

			else if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 302){ 
				((StoreDetails)appCon).finish();	
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 302){ 
				((StoreListing)appCon).goToMySpecials();
			}
			else if(appCon instanceof StoreDetails && MySharedPreferences.goWhere(appCon) == 308){ 
				((StoreDetails)appCon).finish();	
			}
			else if(appCon instanceof StoreListing && MySharedPreferences.goWhere(appCon) == 308){ 
				// Cleared before finishing, so the next screen does not repeat the barcode
				// redirect.
				MySharedPreferences.clearGoTo(appCon);
				((StoreListing)appCon).finish();	
				((StoreListing)appCon).startBarcodeScanning();
			}

		}
		else{
			Toast.makeText(appCon, appCon.getText(R.string.Preferred_Store_Confirm), Toast.LENGTH_LONG).show();

			// Items are rearranged to match the new store.
			ShoppingListOperation.reorganizeShoppingList(appCon);

			// If we're in store locator refresh the store listing with the new preferred store
			if(appCon instanceof StoreListing){

				StoreListing temp = (StoreListing)appCon;
				// Overlays and the list adapter are rebuilt, so the listing reflects the new
				// preferred store.
				temp.supermarket_overlay = temp.getLocationOverlays(temp.supermarket_wowStoreData, 10);
				temp.supermarket_list_view.setAdapter(new WowStoreListAdapter(temp, R.layout.store_listing_item, temp.supermarket_wowStoreData));
				temp.updateView();
			}
			// Else just update the current Store Detail screen
			else if(appCon instanceof StoreDetails){
				((StoreDetails)appCon).makePreferredStore(false);
			}

		}
	}

	/**
	 * Check to see if the passed store is your preferred store
	 * @param appCon
	 * @param new_storeno
	 * @return
	 */
	public static boolean alreadySet(Context appCon, int new_storeno){

		// A stored number equal to -200 would be read as "no store" by hasPreferredStore.
		if(getPreferredStoreID(appCon) == new_storeno){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Check to see if you have a preferred store at all
	 * @param appCon
	 * @return
	 */
	public static boolean hasPreferredStore(Context appCon){
		// -200 is the value that means no preferred store is saved.
		if(getPreferredStoreID(appCon) != WoWStore.NO_PREFERRED_STORE_ID){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Return -200 if no store otherwise return store id
	 * @param appCon
	 * @return int storeID
	 */
	public static int getPreferredStoreID(Context appCon){

		// Each call opens the database. This method reads the preferred store twice.
		WowStoreData wsd = getPreferredStore(appCon);

		if (wsd!=null){

			WowStoreData storedData = StoreOperation.getPreferredStore(appCon);
			return storedData.getStoreNo();
		}

		// Sentinel value that hasPreferredStore checks for.
		return WoWStore.NO_PREFERRED_STORE_ID;
	}

	/**
	 * Get Preferrred Store returns the preferred store or null if none
	 * @param appCon
	 * @return
	 */
	public static WowStoreData getPreferredStore(Context appCon) {
		// Stays null if the database cannot be opened or holds no preferred store.
		WowStoreData wsd = null;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if(db!=null){
			wsd  = db.getPreferredStore();
			db.close();
		}

		return wsd;
	}


	/**
	 * Gets preferred liquor store
	 * @param appCon
	 * @return
	 */
	public static WowStoreData getPreferredLiquorStore(Context appCon, int supermarket_storeNo) {

		WowStoreData wsd = null;	


		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if(db!=null){
			// Using the supermarket storeNo
			wsd = db.getPreferredLiquorStore(supermarket_storeNo);
			db.close();
		}

		return wsd;
	}

	/**
	 * Delete a store from the given table
	 * @param database_table_name
	 * @param selectedStoreData
	 * @param appCon
	 */
	public static void deleteWowStore(String database_table_name, WowStoreData selectedStoreData, Context appCon) {

		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if(db!=null){
			db.deleteWowStore(database_table_name, selectedStoreData);
			db.close();
		}
	}

	/**
	 * Get array of most recently selected stores
	 * @param appCon
	 * @return
	 */
	public static ArrayList<WowStoreData> getMostRecentPreferredStores(Context appCon) {

		ArrayList<WowStoreData> arrayList_WowStoreData = new ArrayList<WowStoreData>();
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if(db!=null){
			arrayList_WowStoreData = db.getMostRecentPreferredStores();
			db.close();
		}
		return arrayList_WowStoreData;
	}

	/**
	 * Returns Name of Last Store (e.g. Sylvia Park) or null
	 * @param appCon
	 * @return
	 */
	public static String getPreferredStoreName(Context appCon) {
		WowStoreData wsd = getPreferredStore(appCon);
		// Returns null when no preferred store is saved, instead of throwing.
		return wsd != null ? wsd.get("Name") : null;
	}

	/**
	 * Show the preferred store(Confirm Dialog)
	 * @param appCon
	 * @param confirm
	 */
	public static void showPreferredStore(final Context appCon, boolean confirm){


		if(confirm){

			AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
			builder.setMessage(appCon.getResources().getText(R.string.Preferred_Store_needed_copy));
			builder.setCancelable(true);
			builder.setNegativeButton(appCon.getResources().getText(R.string.btn_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			builder.setPositiveButton(appCon.getResources().getText(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					changePreferredStore(appCon);
				}
			});

			builder.show();
		}
		else{
			changePreferredStore(appCon);
		}



	}

	/**
	 * Allow someone to choose a new store
	 * @param appCon
	 */
	private static void changePreferredStore(final Context appCon) {

		// Saved for locationResult, which runs later, after this method has returned.
		myAppCon = appCon;

		MyLocation myLocation = new MyLocation();

		//Confirm you're online
		if(ConnectionChecker.isOnline(myAppCon)){

			//If you have location permissions set then it's a location based search
			if(myLocation.getLocation(appCon, locationResult)){

				//Show a loading dialog while we're waiting for location
				location_dialog = ProgressDialog.show(appCon, appCon.getText(R.string.location_progress_title), appCon.getText(R.string.location_progress_body), true);
				// Cancelling the location wait falls back to a text search, so the user can still
				// pick a store.
				location_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// if you cancel change of location open up a simple query search
						StoreOperation.search(appCon);
					}
				});
			}
			else{
				//If not location ask to turn gps on
				showSecurityPermissionAlert(appCon);
			}
		}
		else{
			// The redirect is dropped while offline, so a later store change does not jump to a
			// stale destination.
			MySharedPreferences.clearGoTo(appCon);
			ErrorMessages.showErrorMessage(myAppCon, ErrorConstant.NoNetworkConnection);
		}

	}



	/**
	 * Call the store details screen 
	 * @param clickedstoreData
	 * @param preferred_store
	 * @param appCon
	 */
	public static void viewStoreDetailsScreen(WowStoreData clickedstoreData, boolean preferred_store, WowStoreData liquordata, boolean fromStore, Context appCon){

		// "WowStoreData", "WowPreferredStore" and "LiquorStoreData" are the keys StoreDetails
		// reads. fromStore is not passed on.
		Intent i = new Intent(appCon, StoreDetails.class);
		Bundle b = new Bundle();
		b.putParcelable("WowStoreData", clickedstoreData);
		b.putBoolean("WowPreferredStore", preferred_store);
		b.putParcelable("LiquorStoreData", liquordata);
		i.putExtras(b);
		appCon.startActivity(i);


	}




	/**
	 * View preferred store details screen
	 */
	public static void viewPreferredStoreDetailsScreen(Context appCon, Boolean fromCacheWithouUpdatr){

		// Get preferred store data
		WowStoreData wsd = StoreOperation.getPreferredStore(appCon);

		// Bonus. Get liquor
		WowStoreData liquorData = StoreOperation.getPreferredLiquorStore(appCon, wsd.getStoreNo());

		if (!fromCacheWithouUpdatr){

			// The stored "SelectedTimestamp" value must be a number in milliseconds, otherwise
			// parseLong throws.
			long selected_timestamp = Long.parseLong(wsd.get("SelectedTimestamp"));
			long current_time =  new Date().getTime();

			// Check to see if the selected timestamp and age of the store is greater than a week
			if(selected_timestamp > 0 && (current_time - selected_timestamp > 604800000L)){

				//Make web service call to get full details of existing store with updated timeStamp
				int storeno = StoreOperation.getPreferredStoreID(appCon);
				// 604800000 ms equals 7 days (7 × 24 × 3600 × 1000). Details older than that are
				// fetched again instead of being shown from the cache, and a timestamp of 0 or
				// less never triggers a fetch.
				CallWebServiceTask task = new CallWebServiceTask();
				task.appCon = appCon;
				task.execute(TSAPICall.getPreferredStoreDetails(storeno));
				// The details screen is not opened here. Opening it after the refreshed data
				// arrives is left to the response handling.
				return;
			}

		}

		// passed all checks... show store
		viewStoreDetailsScreen(wsd, true, liquorData, false, appCon);
		
	}

	/**
	 * Alert to request the Security Exception
	 * @param appCon
	 */
	private static void showSecurityPermissionAlert(final Context appCon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small); 
		builder.setMessage(appCon.getText(R.string.location_security_exception));

		builder.setNegativeButton(appCon.getText(R.string.btn_no), new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				search(appCon);

			}
		});

		builder.setPositiveButton(appCon.getText(R.string.btn_yes), new android.content.DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				// Open the location settings
				appCon.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

			}

		});
		builder.show();
	}

	/**
	 * Postcode search with the default message
	 * @param appCon
	 */
	private static void search(final Context appCon){
		// Null selects the default postcode or suburb prompt.
		search(appCon, null);
	}

	/**
	 * Does a postcode search for you if all your location based store finder attempts are poor (e.g. no gps or location)
	 * @param appCon
	 * @param updateedMessage Show a different message if required
	 */
	public static void search(final Context appCon, String updateedMessage){

		final EditText queryField = new EditText(appCon); 
		queryField.setSingleLine();
		queryField.setText("");	

		AlertDialog.Builder alertbox = new AlertDialog.Builder(appCon);
		alertbox.setTitle(appCon.getResources().getString(R.string.header_store_finder));
		if(updateedMessage==null){
			alertbox.setMessage(appCon.getResources().getString(R.string.title_postcode_or_subrub));
		}
		else{
			alertbox.setMessage(updateedMessage);
		}
		alertbox.setView(queryField);
		alertbox.setPositiveButton(appCon.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

				// Only the leading and trailing spaces are removed, so inner spaces stay part of
				// the query.
				String query = queryField.getText().toString().trim(); //trim start and end only!
				// An empty query closes the dialog without making a request.
				if (!query.equals("")) {

					// Send search request with the query
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = appCon;
					task.execute(StoreContentProvider.getSearchRequestObj(query));

				}

			}
		});

		alertbox.setNegativeButton(appCon.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancelling sets the goWhere value to 300 instead of clearing it.
				MySharedPreferences.set(appCon, 
						"GoWhereAferDone", 
						300);
			}
		});

		alertbox.show();


	}

}
