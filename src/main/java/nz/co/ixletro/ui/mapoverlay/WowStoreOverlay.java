/*
 * Shows store markers on a map and decides what happens when one is tapped. Each marker is added
 * through addOverlay, and ItemizedOverlay reads the markers back through size and createItem. A
 * tap is matched to a store in one of three ways: the single store passed to the constructor, the
 * entry at the same index in the store list, or, when neither applies, the preferred store. That
 * store either opens its details screen or shows an options dialog. When the overlay is built with
 * only a marker and context, taps do nothing.
 */
package nz.co.ixletro.ui.mapoverlay;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.listener.ListingOnclick;

public class WowStoreOverlay extends ItemizedOverlay<OverlayItem> {
	private WowStoreData store_data = null;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	private ArrayList<WowStoreData> wowStoreList = new ArrayList<WowStoreData>();
	private boolean tapAllowed = true;
	
	Context mContext;
	
	public WowStoreOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		tapAllowed = false;
		
	}
	
	public WowStoreOverlay(Drawable defaultMarker, Context context, ArrayList<WowStoreData> storeList) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		wowStoreList = storeList;
	}
	
	public WowStoreOverlay(Drawable defaultMarker, Context context, WowStoreData wowStoreObj) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		store_data = wowStoreObj;
	}
	
	/**
	 * The marker is anchored at its bottom centre. populate() must run after every add so that
	 * ItemizedOverlay reloads its items from size() and createItem(); without it, new markers are
	 * not drawn or tapped. Items must be added in the same order as wowStoreList, because onTap
	 * uses the tap index directly as a list index.
	 */
	public void addOverlay(OverlayItem storeOverlayItem, Drawable mapOverlayMakert) {
		storeOverlayItem.setMarker(boundCenterBottom(mapOverlayMakert));
		mOverlays.add(storeOverlayItem);
		populate();
	}
	
	@Override
	public int size() {
		return mOverlays.size();
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		return mOverlays.get(index);
	}
	
	@Override
	protected boolean onTap(int index) {
		if (tapAllowed) {
			WowStoreData wowStore;
			// A single store from the constructor wins for every index. Otherwise an index past
			// the end of the list, for example 3 with a two-store list, falls through to the
			// preferred store.
			if (store_data != null || index < wowStoreList.size()) {
				if (store_data == null) {
					wowStore = wowStoreList.get(index);
				} else {
					wowStore = store_data;
				}
				
				// The details screen opens right away when StoreOperation.alreadySet matches this
				// store number or the store is not a wow store. Every other store gets the options
				// dialog, whose choices are handled by ListingOnclick.
				if (StoreOperation.alreadySet(mContext, wowStore.getStoreNo()) || !wowStore.isWowStore()) {
					StoreOperation.viewStoreDetailsScreen(wowStore, false, null, false, mContext);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setIcon(R.drawable.img_logo_small);
					builder.setInverseBackgroundForced(true);
					builder.setTitle(wowStore.get("Name"));
					builder.setCancelable(true);
					builder.setItems(R.array.storelist_array, new ListingOnclick(wowStore, mContext));
					builder.show();
				}
			} else {
				StoreOperation.viewStoreDetailsScreen(StoreOperation.getPreferredStore(mContext), false, null, false, mContext);
			}
		}
		
		// The tap is reported as consumed even when taps are disabled.
		return(true);
	}
}
