package nz.co.ixletro.ui.list;

import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.ui.screen.ShoppingListDetails;

/**
 * 
 * ShoppingListOrganiseClick.java
 *
 * Click binder for ShoppingList organise
 */
public class ShoppingListOrganiseClick implements DialogInterface.OnClickListener {
	Context appCon;

	/** Constructor */
	public ShoppingListOrganiseClick(Context c) {
		appCon = c;

	}

	/**
	 * When this function is called, sort operations will be done for
	 * shopping list
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		// The cast fails unless the context is the details screen.
		ShoppingListDetails sld = (ShoppingListDetails) appCon;
		// store the chosen sort mode, then refresh the list screen
		switch (index) {
		case 0:
			// Sort modes are stored as codes 50 to 53 for menu entries 0 to 3; any other index
			// stores nothing but still refreshes.
			MySharedPreferences.set(appCon, "ShoppingListSort", UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_ASILE);
			break;
		case 1:
			MySharedPreferences.set(appCon, "ShoppingListSort", UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_REVERSE);
			break;
		case 2:
			MySharedPreferences.set(appCon, "ShoppingListSort", UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_SELECTED);
			break;
		case 3:
			MySharedPreferences.set(appCon, "ShoppingListSort", UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_CATEGORY);
			break;
		}
		sld.onResume();
	}
}
