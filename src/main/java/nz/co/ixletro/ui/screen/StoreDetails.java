/*
 * Shows one store's details beside a map: its name, address, a phone button, a facility list, and
 * up to two blocks of opening hours for the store and two for a linked liquor record. It also
 * offers a button and menu item that make the store the preferred one. onCreate reads the records
 * and a my-store flag from the intent extras, wires the call button and builds the map once.
 * onResume then fills every text and visibility from the current store_data, so each return to the
 * screen redraws it. In my-store mode onResume first reloads both records from StoreOperation and
 * recentres the map, so a preferred store chosen elsewhere shows on return.
 */
package nz.co.ixletro.ui.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.constants.GoogleMaps;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.store.StoreFacility;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.mapoverlay.WowStoreOverlay;

/**
 * When handleStoreSearch returns true, onCreate skips all of its setup, so the view and map fields
 * below are left unset.
 */
public class StoreDetails extends RootMapActivity {
	
	/**
	 * store_data is the store on show and is read without a null check by the menu, map and hours
	 * code; liquor_store_data may be null, which hides both liquor hour blocks.
	 */
	WowStoreData store_data, liquor_store_data;
	/**
	 * When true, onResume reloads from the saved preferred store, and the preferred-store menu
	 * item calls StoreOperation.showPreferredStore instead of saving this store.
	 */
	boolean isMyStoreScreen;
	
	MapView mp;
	/**
	 * This is the list returned by mp.getOverlays(), so clearing it or adding to it changes what
	 * the map draws.
	 */
	List<Overlay> mapOverlays;
	GeoPoint store_location;
	LinearLayout ll_facility;
	Button btn_makePreferredStore, btn_call;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.store_details);
		
		if (!this.handleStoreSearch()) {
		
			// Bundle.getParcelable returns null for an absent key and getBoolean falls back to
			// false, so only the WowStoreData extra has to be supplied.
			Bundle b = getIntent().getExtras();
			store_data = (WowStoreData) b.getParcelable("WowStoreData");
			liquor_store_data = (WowStoreData) b.getParcelable("LiquorStoreData");
			isMyStoreScreen = b.getBoolean("WowPreferredStore", false);
			
			// The location is read before configureMap, which both centres the map and places the
			// marker at it.
			store_location = store_data.getStoreLocation();
			
			ll_facility = (LinearLayout) findViewById(R.id.facility_details_view);
			btn_makePreferredStore = (Button) findViewById(R.id.makePreferredStore);
			btn_call = (Button) findViewById(R.id.btn_call);	
			
			btn_call.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View item) {
		
					callStore();
		
				}
				
			});
			
			// The map is built only here; later resumes just move its centre.
			configureMap();
			
		}
	
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		// The liquor record is looked up by the reloaded store's number, so both records stay from
		// the same store.
		if (this.isMyStoreScreen) {
			
			store_data = StoreOperation.getPreferredStore(this);
			liquor_store_data = StoreOperation.getPreferredLiquorStore(this, store_data.getStoreNo());
			
			//Change map location
			store_location = store_data.getStoreLocation();
			mp.getController().setCenter(store_location);
		}
		
		if (this.isMyStoreScreen) {
			((TextView)findViewById(R.id.header_label)).setText(getResources().getString(R.string.my_store_header));
		} else {
			((TextView)findViewById(R.id.header_label)).setText(getResources().getString(R.string.header_store_finder));
		}
		
		// This fill-in runs on every resume, so each helper below overwrites or clears its views
		// rather than adding to them.
		if (store_data != null) {
			
			((TextView)findViewById(R.id.store_name)).setText(store_data.getStoreName());
			((TextView)findViewById(R.id.store_address)).setText(store_data.getFullAddress());
			
			// If get returns null for Phone, string concatenation makes the label read "Phone
			// null".
			btn_call.setText("Phone " + this.store_data.get("Phone"));
			
			setFacilities();
			setOpeningHours();
			// Passing false only refreshes the button image, and the marker when preferred,
			// without saving anything.
			makePreferredStore(false);
		}
	}
	
	/*
	 * Create options menu
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.store_details, menu);
		return true;
	}
	
	/*
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem preferredStoreMenuItem = menu.findItem(R.id.menu_change_preferred_store);
		// Only a store type of 10 keeps this item. For any other type it is removed each time the
		// menu is prepared, and removing an absent item changes nothing.
		if (this.store_data.getStoreType() == 10) {
			//This is a Wow store, set the label to indicate the preferredStore or not
			
			if (isMyStoreScreen) {
				preferredStoreMenuItem.setTitle(R.string.menu_change_preferred_store_label);
		    } else {
		    	
		    	//Disable if it is is PreferredStore else enable it.
		    	preferredStoreMenuItem.setEnabled(!StoreOperation.alreadySet(this, this.store_data.getStoreNo()));
		    }
		    
		} else {
			//This is not a Wow store, not allowed to set the preferred store
			menu.removeItem(R.id.menu_change_preferred_store);
		}
		
        return true;
    }
	
	/*
	 * Handle menu item clicks
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Items handled in this switch are consumed; the default branch passes on the superclass
		// result.
		boolean consume = true;

		switch (item.getItemId()) {
			
		case R.id.menu_information:
			ViewActivity.viewInfo(this);
			break;
			
		case R.id.menu_change_preferred_store:
			// The same item either hands off to StoreOperation.showPreferredStore with false, in
			// my-store mode, or saves this store as preferred.
			if (isMyStoreScreen) {
				StoreOperation.showPreferredStore(this, false);
			} else {
				this.makePreferredStore(true);
			}
			break;
		case R.id.menu_call_store:
			this.callStore();
			break;
		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}

		return consume;
	}
	
	private void configureMap() {
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.map_layout);
		// The MapView is made in code and added to map_layout instead of being inflated, so mp and
		// mapOverlays exist only after this method runs.
		mp = new MapView(this, "YOUR_MAPS_API_KEY");
		mp.getController().setCenter(store_location);
		mp.getController().setZoom(GoogleMaps.DEFAULT_ZOON_LEVEL);
		mapOverlays = mp.getOverlays();
		mapOverlays.add(getLocationOverlays());
		ll.addView(mp);
	}
	
	/**
	 * Clearing first keeps exactly one store overlay on the map; invalidate asks the view to
	 * redraw so the rebuilt marker appears.
	 */
	private void updateMapMarker() {
		
		mapOverlays.clear();
		mapOverlays.add(getLocationOverlays());
		mp.invalidate();
	}
	
	
	/**
	 * Builds a fresh overlay holding one item at store_location, titled with Name and with
	 * AddressLine1 as its snippet. The default marker drawable goes to the constructor, and
	 * addOverlay gets the drawable that store_data.getMapOverlayMakert returns.
	 */
	private WowStoreOverlay getLocationOverlays() {
	
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker_wow);
		WowStoreOverlay itemizedoverlay = new WowStoreOverlay(drawable, this, store_data);

			// Add this store's location to the overlay
			String name = this.store_data.get("Name");
			
			String addressLine = this.store_data.get("AddressLine1");
			OverlayItem overlayitem = new OverlayItem(store_location, name, addressLine);
			itemizedoverlay.addOverlay(overlayitem, this.store_data.getMapOverlayMakert(this));
		
		return itemizedoverlay;
	}
	
	private void setOpeningHours() {
		
		// Store hours go first and liquor hours second; each helper shows or hides its own two
		// sections.
		this.setTradingHours();
		this.setLiquorStoreHours();
	}

	private void setLiquorStoreHours() {
		
		StringBuffer opening_hours_details = null;
		
		// A block shows only when its date key exists. It is built as two parallel seven-line
		// strings, day labels in one view and values in another, Monday first, so line n of each
		// belongs to the same day. For example, with weekDate present both views get seven lines,
		// and a day for which get returns null shows "null" on its line.
		if ((liquor_store_data != null) && (liquor_store_data.get("weekDate") != null)) {
			
			((TextView)findViewById(R.id.tv_store_details_liquor_opening_hours_1)).setText("Dates: " + liquor_store_data.get("weekDate"));
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_mon) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_tue) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_wed) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_thu) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_fri) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sat) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sun) + "\n");
			((TextView)findViewById(R.id.liquor_opening_hours_label)).setText(opening_hours_details.toString());
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(liquor_store_data.get("monday") + "\n");
			opening_hours_details.append(liquor_store_data.get("tuesday") + "\n");
			opening_hours_details.append(liquor_store_data.get("wednesday") + "\n");
			opening_hours_details.append(liquor_store_data.get("thursday") + "\n");
			opening_hours_details.append(liquor_store_data.get("friday") + "\n");
			opening_hours_details.append(liquor_store_data.get("saturday") + "\n");
			opening_hours_details.append(liquor_store_data.get("sunday") + "\n");
			
			((TextView)findViewById(R.id.liquor_opening_hours_details)).setText(opening_hours_details.toString());
			((LinearLayout) findViewById(R.id.liquor_openinghoursview)).setVisibility(View.VISIBLE);
			
		} else {
			((LinearLayout) findViewById(R.id.liquor_openinghoursview)).setVisibility(View.GONE);
		}
		
		// The second block uses the same layout with keys ending in 2 and is tested on its own, so
		// it can show while the first is hidden.
		if ((liquor_store_data != null) && (liquor_store_data.get("weekDate2") != null)) {
			
			((TextView)findViewById(R.id.tv_store_details_liquor_opening_hours_2)).setText("Dates: " + liquor_store_data.get("weekDate2"));
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_mon) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_tue) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_wed) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_thu) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_fri) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sat) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sun) + "\n");
			((TextView)findViewById(R.id.liquor_opening_hours_label2)).setText(opening_hours_details.toString());
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(liquor_store_data.get("monday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("tuesday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("wednesday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("thursday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("friday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("saturday2") + "\n");
			opening_hours_details.append(liquor_store_data.get("sunday2") + "\n");
			
			((TextView)findViewById(R.id.liquor_opening_hours_details2)).setText(opening_hours_details.toString());
			((LinearLayout) findViewById(R.id.liquor_openinghoursview2)).setVisibility(View.VISIBLE);
			
		} else {
			((LinearLayout) findViewById(R.id.liquor_openinghoursview2)).setVisibility(View.GONE);
		}

	}
	
	private void setTradingHours() {
		
		StringBuffer opening_hours_details = null;
		
		// Same scheme as the liquor blocks, but store_data is used directly, so it must be set
		// before this runs.
		if (store_data.get("weekDate") != null) {
			
			((TextView)findViewById(R.id.tv_store_details_opening_hours_1)).setText("Dates: " + store_data.get("weekDate"));
			
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_mon) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_tue) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_wed) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_thu) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_fri) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sat) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sun) + "\n");
			((TextView)findViewById(R.id.opening_hours_label)).setText(opening_hours_details.toString());
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(store_data.get("monday") + "\n");
			opening_hours_details.append(store_data.get("tuesday") + "\n");
			opening_hours_details.append(store_data.get("wednesday") + "\n");
			opening_hours_details.append(store_data.get("thursday") + "\n");
			opening_hours_details.append(store_data.get("friday") + "\n");
			opening_hours_details.append(store_data.get("saturday") + "\n");
			opening_hours_details.append(store_data.get("sunday") + "\n");
			
			((TextView)findViewById(R.id.opening_hours_details)).setText(opening_hours_details.toString());
			((LinearLayout) findViewById(R.id.openinghoursview)).setVisibility(View.VISIBLE);
			
		} else {
			((LinearLayout) findViewById(R.id.openinghoursview)).setVisibility(View.GONE);
		}
		
		// The second period is tested on weekDate2 alone, so it can appear without the first.
		if (store_data.get("weekDate2") != null) {
			
			((TextView)findViewById(R.id.tv_store_details_opening_hours_2)).setText("Dates: " + store_data.get("weekDate2"));
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_mon) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_tue) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_wed) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_thu) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_fri) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sat) + "\n");
			opening_hours_details.append(getResources().getString(R.string.Store_Details_opening_hours_sun) + "\n");
			((TextView)findViewById(R.id.opening_hours_label2)).setText(opening_hours_details.toString());
			
			opening_hours_details = new StringBuffer();
			opening_hours_details.append(store_data.get("monday2") + "\n");
			opening_hours_details.append(store_data.get("tuesday2") + "\n");
			opening_hours_details.append(store_data.get("wednesday2") + "\n");
			opening_hours_details.append(store_data.get("thursday2") + "\n");
			opening_hours_details.append(store_data.get("friday2") + "\n");
			opening_hours_details.append(store_data.get("saturday2") + "\n");
			opening_hours_details.append(store_data.get("sunday2") + "\n");
			
			((TextView)findViewById(R.id.opening_hours_details2)).setText(opening_hours_details.toString());
			((LinearLayout) findViewById(R.id.openinghoursview2)).setVisibility(View.VISIBLE);
			
		} else {
			((LinearLayout) findViewById(R.id.openinghoursview2)).setVisibility(View.GONE);
		}

	}
	
	private void setFacilities() {
		
		// Clearing first stops repeated resumes from stacking duplicate facility rows.
		ll_facility.removeAllViews();

		if (store_data.has("FacilityList")) {
			
			ArrayList<String> facList = StoreFacility.getFacilities(store_data);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			for (int i=0; i<facList.size(); i++) {

				Drawable icon = StoreFacility.getIcon(this, facList.get(i));
				
				ImageView imgView = new ImageView(this);
								
				// A facility without an icon gets a blank ImageView 21 dp wide, so its text lines
				// up with rows that have icons. At density 1.5 that is 31.5, truncated by the cast
				// to 31 px.
				if (icon == null) {
					
					int icon_width_height_px = (int)(21 * getResources().getDisplayMetrics().density);
					imgView.setMinimumWidth(icon_width_height_px);
				} else {
					imgView.setBackgroundDrawable(icon);
				}
				
				TextView tv = new TextView(this);
				// Underscores in facility names are shown as spaces, so "Free_Parking" reads "Free
				// Parking".
				tv.setText(facList.get(i).replaceAll("_"," "));
				// Padding values here are raw pixels, unlike the density-scaled icon width above.
				tv.setPadding(10, 0, 0, 0);
				tv.setTextColor(getResources().getColor(R.color.Gray_Text));
				
				LinearLayout myLL = new LinearLayout(this);
				myLL.setPadding(5,5,5,5);
				myLL.addView(imgView);
				myLL.addView(tv);
				ll_facility.addView(myLL);
			}

		}
		
		// The whole section hides when no row was added, which covers both a missing FacilityList
		// and one that yields an empty list.
		if (ll_facility.getChildCount()==0) {
			((LinearLayout)findViewById(R.id.facilityview)).setVisibility(View.GONE);
		} else {
			((LinearLayout)findViewById(R.id.facilityview)).setVisibility(View.VISIBLE);
		}
	
	}
	
	private void callStore() {
		
		try {

			// Builds a tel: URI from the Phone value; ACTION_CALL places the call directly rather
			// than opening the dialer, and the platform requires the call permission for it.
			String callNumber = "tel:"+this.store_data.get("Phone");
			
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(callNumber));
			// If no activity handles the intent, the ActivityNotFoundException is caught and
			// nothing happens; other exceptions pass up.
			startActivity(callIntent);

		} catch (ActivityNotFoundException ex) {
		}

	}
	
	/**
	 * If isWowStore holds, the button image follows isPreferredStore. When the store is not yet
	 * preferred and set is true, it saves the store and its liquor record through StoreOperation,
	 * but the image is not changed in that same call. When the store is already preferred, the
	 * checked image is shown and the marker is rebuilt. For any other store, store_my_store_view
	 * is taken out of header_details.
	 */
	public void makePreferredStore(boolean set) {
		
		//The preferred Store Button is only available for Wow Store
		if (store_data.isWowStore()) {
			
			if (!store_data.isPreferredStore(this)) {

				btn_makePreferredStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pref_store_un_check));
				if (set) {
					StoreOperation.setPreferredStore(this, store_data, liquor_store_data);
				}
			} else {
				btn_makePreferredStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pref_store_check));
				// Only the preferred branch rebuilds the marker, so the map is redrawn only when
				// the store is already saved as preferred.
				updateMapMarker();
			}
		} else {
			((LinearLayout)findViewById(R.id.header_details)).removeView(findViewById(R.id.store_my_store_view));
		}
	}
	
	/**
	 * Takes a View and saves the store when it is not yet preferred, by calling makePreferredStore
	 * with true.
	 */
	public void makrePreferredStore(View view) {
		this.makePreferredStore(true);
	}
	
}
