/*
 * Shows a list of stores both as a map with markers and as a list, letting the user switch between
 * the two from the options menu. onCreate reads the stores from the launching intent and builds
 * both views. On each resume, a pending navigation target saved in shared preferences is checked
 * first, and it may forward elsewhere and close this screen. Otherwise onResume builds the marker
 * overlay and the map centre, and updateView puts the chosen view into the container.
 * getLocationOverlays records the preferred store, and centerMapForPreferredStore later relies on
 * that field.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.GoogleMaps;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.geo.MyLocation;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.WowStoreListAdapter;
import nz.co.ixletro.ui.listener.ListingOnclick;
import nz.co.ixletro.ui.mapoverlay.WowStoreOverlay;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * The map and list views are created in code rather than inflated, and updateView swaps them in
 * and out of linear_layout, so both keep their state between switches.
 */
public class StoreListing extends RootMapActivity {

	public LinearLayout linear_layout;
	public LinearLayout preferred_store_layout;
	public ListView supermarket_list_view;
	public WowStoreOverlay supermarket_overlay;
	public WowStoreOverlay other_overlay;
	public MapView supermarket_map_view;
	private GeoPoint supermarket_map_center;

	/**
	 * Starts as an empty list; onResume draws only when onCreate built the store views, which the
	 * search path does not. An empty list still gets its map, centred on the user's location.
	 */
	public ArrayList<WowStoreData> supermarket_wowStoreData = new ArrayList<WowStoreData>();

	/**
	 * True shows the map and false shows the list; the options menu flips it and getMenuSwitcher
	 * labels the item with the other mode.
	 */
	boolean mapViewShow = true;
	WowStoreData myPreferredStore = null;

	private MyLocationOverlay myloc = null;

	private List<Overlay> mapOverlays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_listing);

		preferred_store_layout = (LinearLayout) findViewById(R.id.preferred_store_layout);

		TextView tv = (TextView) findViewById(R.id.header_label);
		tv.setText(getResources().getString(R.string.header_store_finder));

		// The store views are only built when handleStoreSearch returns false, so every later use
		// of them depends on this branch having run.
		if (!handleStoreSearch()) {

			supermarket_wowStoreData = getIntent().getExtras().getParcelableArrayList("WowStoreData");

			linear_layout = (LinearLayout) findViewById(R.id.supermarket_linear_layout);

			supermarket_list_view = new ListView(this);
			supermarket_list_view.setAdapter(new WowStoreListAdapter(this, R.layout.store_listing_item, supermarket_wowStoreData));
			supermarket_list_view.setOnItemClickListener(onListItemClick);
			supermarket_list_view.setOnItemLongClickListener(onLongListItemClick);

			// Zoom level 14 is set once here, and later re-centring changes only the centre point,
			// not the zoom.
			supermarket_map_view = new MapView(this, "YOUR_MAPS_API_KEY");
			supermarket_map_view.setBuiltInZoomControls(true);
			supermarket_map_view.setClickable(true);
			supermarket_map_view.getController().setZoom(GoogleMaps.DEFAULT_ZOON_LEVEL);
			mapOverlays = supermarket_map_view.getOverlays();

			// The location overlay is created here but only turned on in onResume and off in
			// onPause.
			myloc = new MyLocationOverlay(this, supermarket_map_view);
		}
	}

	@Override
	protected void onResume() {
		// The branches are tried in order and only the first match runs. Each one needs a
		// preferred store, so a saved target waits until one exists. The first, second and sixth
		// forward to another screen and finish this one. The third and fifth start a web request
		// with this activity as its context.
		if (MySharedPreferences.goWhere(this) == 304
				&& StoreOperation.hasPreferredStore(this)) {
			// check whether the preferred store has set yet
			// if yes, go to shoppping list home page
			MySharedPreferences.clearGoTo(this);
			
			startActivity(new Intent(this, ShoppingListHome.class));
			finish();
			
		}else if (MySharedPreferences.goWhere(this) == 305
				&& StoreOperation.hasPreferredStore(this)) {
			// check whether the preferred store has set yet
			// if yes, go to product finder
			MySharedPreferences.clearGoTo(this);
			
			startActivity(new Intent(this, ProductFinder.class));
			finish();
			
		} else if (MySharedPreferences.goWhere(this) == 303 && StoreOperation.hasPreferredStore(this)) {
			// the user has come from clicking catalog
			// the preferred store has been set, go back to catalog 

			CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = this;
			task.execute(TSAPICall.getCatalogue(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this), 0, WebserviceConstants.CATALOGUE_PAGE_SIZE, TSAPICall.API_GET_CATALOGUE));
		} else if (MySharedPreferences.goWhere(this) == 302
				&& StoreOperation.hasPreferredStore(this)){
            goToMySpecials();
        }else if(MySharedPreferences.goWhere(this) == 307 && StoreOperation.hasPreferredStore(this)){
        	CallWebServiceTask task = new CallWebServiceTask();
        	task.appCon = this;
        	task.execute(TSAPICall.getShoppingListDetails(OnecardUserOperation.getOnecardNumber(this), MySharedPreferences.getInt(this, "ShoppingListID")));
        } else if (MySharedPreferences.goWhere(this) == 308 && StoreOperation.hasPreferredStore(this)) {
			startBarcodeScanning();
			finish();
		} else if (supermarket_list_view != null) {
			supermarket_overlay = getLocationOverlays(supermarket_wowStoreData, 10);

			supermarket_list_view.setAdapter(new WowStoreListAdapter(this, R.layout.store_listing_item, supermarket_wowStoreData));
			supermarket_map_center = getCenterPoint(supermarket_wowStoreData);

			updateView();
		}

		if (myloc != null)
			myloc.enableMyLocation();

		// The superclass onResume is called last, after the location overlay is enabled.
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (myloc != null)
			myloc.disableMyLocation();

		super.onPause();
	}

	/**
	 * Builds one marker per store, setting myPreferredStore to the matching store along the way.
	 * With type 10, the field is reset first, and if the list has no preferred store but one is
	 * saved, that store is added as an extra marker. For example, three nearby stores plus a saved
	 * preferred store that is elsewhere gives four markers.
	 */
	public WowStoreOverlay getLocationOverlays(ArrayList<WowStoreData> store_list, int store_type) {
		WowStoreOverlay itemizedoverlay = new WowStoreOverlay(getResources().getDrawable(R.drawable.map_marker_wow), this, store_list);
		if (store_type == 10)
			myPreferredStore = null;

		for (int i = 0; i < store_list.size(); i++) {

			WowStoreData wowStore = store_list.get(i);

			// save the preferred store
			if (wowStore.isPreferredStore(this))
				myPreferredStore = wowStore;
			
			OverlayItem storeOverlayItem = new OverlayItem(wowStore.getStoreLocation(), wowStore.get("Name"), wowStore.get("AddressLine1"));
			itemizedoverlay.addOverlay(storeOverlayItem, wowStore.getMapOverlayMakert(this));
		}

		// prepare to add the preferred store if it hasn't been added yet
		if (store_type == 10 && myPreferredStore == null && StoreOperation.hasPreferredStore(this)) {
			myPreferredStore = StoreOperation.getPreferredStore(this);
			
			OverlayItem storeOverlayItem = new OverlayItem(myPreferredStore.getStoreLocation(), myPreferredStore.get("Name"), myPreferredStore.get("AddressLine1"));		
			itemizedoverlay.addOverlay(storeOverlayItem, myPreferredStore.getMapOverlayMakert(this));
		}

		return itemizedoverlay;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.store_listing, menu);
		getMenuSwitcher(menu);
		return true;
	}

	/**
	 * Runs each time the menu opens, so the switcher label follows mapViewShow after a toggle.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		getMenuSwitcher(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_view_switcher:
			mapViewShow = !mapViewShow;
			updateView();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void getMenuSwitcher(Menu menu) {
		MenuItem switcherItem = menu.findItem(R.id.menu_view_switcher);

		if (mapViewShow) {
			switcherItem.setTitle("List View");
			switcherItem.setIcon(getResources().getDrawable(R.drawable.menu_list_view));

		} else {
			switcherItem.setTitle("Map View");
			switcherItem.setIcon(getResources().getDrawable(R.drawable.menu_map_view));

		}
	}

	/**
	 * Empties the container and then adds the map or the list. In map mode, the overlays are reset
	 * to the store markers before the location overlay is added at the end. The button that
	 * centres on the preferred store is shown only in map mode when a preferred store exists,
	 * because it moves the map.
	 */
	public void updateView() {
		linear_layout.removeAllViews();

		if (mapViewShow) {
			mapOverlays.clear();
			mapOverlays.add(supermarket_overlay);

			linear_layout.addView(supermarket_map_view);
			supermarket_map_view.getController().setCenter(supermarket_map_center);
			
		} else
			linear_layout.addView(supermarket_list_view);
		
		// whether show the 'center map for preferred store'
		if(mapViewShow && StoreOperation.hasPreferredStore(this))
			preferred_store_layout.setVisibility(View.VISIBLE);
		else
			preferred_store_layout.setVisibility(View.INVISIBLE);

		mapOverlays.add(myloc);
	}

	
	/**
	 * Picks the location of the store with the smallest "Distance" value, skipping any later store
	 * that is the preferred one. For example, with distances 2.5, 1.2 and 0.8 where the 0.8 store
	 * is preferred, the centre is the 1.2 store. Double.parseDouble throws if a distance is null
	 * or not numeric. An empty list falls back to the last known user location.
	 */
	private GeoPoint getCenterPoint(ArrayList<WowStoreData> wowStoreData) {
		GeoPoint storeLocation;

		if (wowStoreData.size() > 0) {
			// use the smallest distance as the centre point
			WowStoreData data = wowStoreData.get(0);
			double current_distance = Double.parseDouble(data.get("Distance"));
			storeLocation = data.getStoreLocation();

			for (int i = 1; i < wowStoreData.size(); i++) {
				WowStoreData data1 = wowStoreData.get(i);
				double distance = Double.parseDouble(data1.get("Distance"));

				if (current_distance > distance && StoreOperation.getPreferredStoreID(this)!=data1.getStoreNo()) {
					current_distance = distance;
					storeLocation = data1.getStoreLocation();
				}
			}

		} else {
			// use the user location as the centre point
			storeLocation = MyLocation.getGeoPoint(MyLocation.getLastKnowLocation(this));
		}

		return storeLocation;
	}
	
	 private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        	ListView lv = (ListView) parent;

	        	WowStoreData wsd = (WowStoreData) lv.getAdapter().getItem(position);
	        	
	        	// go to store details screen
	        	StoreOperation.viewStoreDetailsScreen(wsd,false,null,
						false,StoreListing.this);
	        }
	 };

	 /**
	  * Stores that are already set as preferred, or that are Wow stores, open a dialog of options.
	  * Any other store goes straight to its details screen. Returning true consumes the long
	  * press, so no short click follows it.
	  */
	 public AdapterView.OnItemLongClickListener onLongListItemClick = new AdapterView.OnItemLongClickListener() {
		 
	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	ListView lv = (ListView) parent;

	        	WowStoreData wsd = (WowStoreData) lv.getAdapter().getItem(position);
	        	
	        	// if the store is already the preferred store or is a Wow store, show options for user to choose
	        	// otherwise go to details screen
	        	if (StoreOperation.alreadySet(StoreListing.this,wsd.getStoreNo()) || wsd.isWowStore()) {
	        		
	        		AlertDialog.Builder builder = new AlertDialog.Builder(StoreListing.this);
	        		builder.setIcon(R.drawable.img_logo_small);
	        		builder.setCancelable(true);
	        		builder.setInverseBackgroundForced(true);
					
					builder.setTitle(wsd.get("Name"));
					builder.setItems(R.array.storelist_array, new ListingOnclick(wsd, StoreListing.this));
					
					builder.show();
	        		
				} else {	        		
		        	// go to store details screen
		        	StoreOperation.viewStoreDetailsScreen(wsd,false,null,
							false,StoreListing.this);
				}
	              
	            return true;
	        }
	 };
	 
	 /**
	  * Takes a View so a layout can bind it as a click handler. It uses myPreferredStore, which
	  * getLocationOverlays sets and which updateView only exposes in map mode.
	  */
	 public void centerMapForPreferredStore(View view){
		 supermarket_map_view.getController().animateTo(myPreferredStore.getStoreLocation());
	 }
}
