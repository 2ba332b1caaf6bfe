/*
 * Handles a choice in a store listing dialog for the one store it holds. Row 0 opens that store's
 * details screen, row 1 makes it the preferred store, and other rows do nothing.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.screen.RootMapActivity;

public class ListingOnclick extends RootMapActivity implements DialogInterface.OnClickListener {

	WowStoreData store;
	Context appCon;
	
	public ListingOnclick(WowStoreData store, Context context) {
		this.store = store;
		this.appCon = context;
	}
	
	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int item) {		
		
		switch (item) {
	    	case 0:
	    		StoreOperation.viewStoreDetailsScreen(store, false, null, false, appCon);
	    		break;
			case 1:
	    		StoreOperation.setPreferredStore(appCon, store, null);
	    		break;
		}
	}
	
}
