/*
 * Lists the user's most recent preferred stores and lets the user open a store's details, or by
 * long press view or remove it. The list is rebuilt from StoreOperation each time the activity
 * resumes and again after a removal. Every rebuild attaches a fresh adapter along with the same
 * click listeners.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.WowStoreListAdapter;

public class MyStoreListing extends RootMapActivity {

	public ListView preferredStores_list_view;

	/**
	 * Replaced wholesale by updateView; holds an empty list until the first onResume.
	 */
	public ArrayList<WowStoreData> preferredStores = new ArrayList<WowStoreData>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_store_listing);
		TextView tv = ((TextView) findViewById(R.id.header_label));
		tv.setText(getResources().getString(R.string.my_store_header));

		preferredStores_list_view = (ListView) findViewById(R.id.my_store_list);

		if (!handleStoreSearch()) {
		
		}

	}

	@Override
	protected void onResume() {
		// The list is rebuilt before super.onResume, and this runs on first launch too because
		// onResume follows onCreate.
		updateView();
		super.onResume();
	}

	/**
	 * Update the ListView
	 */
	private void updateView() {
		preferredStores = StoreOperation.getMostRecentPreferredStores(this);

		preferredStores_list_view.setAdapter(new WowStoreListAdapter(this, R.layout.store_listing_item, preferredStores));
		preferredStores_list_view.setOnItemClickListener(onListItemClick);
		preferredStores_list_view.setOnItemLongClickListener(onLongListItemClick);

	}

	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ListView lv = (ListView) parent;
			// The store is read from the adapter the click came from rather than from the field.
			WowStoreData wsd = (WowStoreData) lv.getAdapter().getItem(position);
			StoreOperation.viewStoreDetailsScreen(wsd, false, null, false, MyStoreListing.this);
		}
	};

	public AdapterView.OnItemLongClickListener onLongListItemClick = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ListView lv = (ListView) parent;
			WowStoreData wsd = (WowStoreData) lv.getAdapter().getItem(position);

			// A store that is not already saved under its store number and for which isWowStore is
			// false opens the details screen directly; otherwise a dialog offers to view or remove
			// it.
			if (!StoreOperation.alreadySet(MyStoreListing.this, wsd.getStoreNo()) && !wsd.isWowStore()) {
				StoreOperation.viewStoreDetailsScreen(wsd, false, null, false, MyStoreListing.this);

			} else {
				// Offer to view the store or remove it from the list
				AlertDialog.Builder builder = new AlertDialog.Builder(MyStoreListing.this);
				builder.setIcon(R.drawable.img_logo_small);
				builder.setCancelable(true);
				builder.setInverseBackgroundForced(true);
				builder.setTitle(wsd.get("Name"));
				// The current preferred store and older stores get different option arrays but
				// share ListingOnclick, which maps index 0 to view and index 1 to remove.
				if (wsd.isPreferredStore(MyStoreListing.this)) {
					builder.setItems(R.array.my_preferred_store_array, new ListingOnclick(wsd));
				} else {
					builder.setItems(R.array.my_old_store_array, new ListingOnclick(wsd));

				}
				builder.show();
			}
			// Returning true consumes the long press so that a normal click does not also fire.
			return true;
		}
	};

	
	/**
	 * Dialog item handler bound to the single store chosen by the long press.
	 */
	class ListingOnclick implements DialogInterface.OnClickListener {

		WowStoreData wsd;

		public ListingOnclick(WowStoreData wsd) {
			this.wsd = wsd;

		}

		@Override
		public void onClick(DialogInterface dialog, int item) {
			switch (item) {
				case 0:
					StoreOperation.viewStoreDetailsScreen(wsd, false, null, false, MyStoreListing.this);
					break;
				case 1:
					// Removes the store and then rebuilds the list, so the store disappears at
					// once.
					StoreOperation.deleteWowStore("PreferredStore", wsd, MyStoreListing.this);
					updateView();
					break;
			}

		}

	}
}
