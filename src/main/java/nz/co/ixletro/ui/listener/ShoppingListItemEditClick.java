/*
 * Handles a choice in an edit dialog for the item at a stored position in a shopping list. Row 0
 * views the item, row 1 opens a quantity dialog tied to the row's quantity view, and row 2 deletes
 * the item.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.screen.ShoppingListDetails;
import nz.co.ixletro.util.QuantityDialog;

public class ShoppingListItemEditClick implements DialogInterface.OnClickListener {
	
	int position;
	ArrayList<ShoppingListItem> shoppinglist;
	Context appCon;
	View view;
	
	public ShoppingListItemEditClick(Context appCon, View view, int position, ArrayList<ShoppingListItem> shoppinglist) {
		this.position = position;
		this.shoppinglist = shoppinglist;
		this.appCon = appCon;
		this.view = view;
	}

	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		
		// The item is fetched before the switch, so the position must be in range for every
		// choice, including the quantity choice, which does not use the item.
		ShoppingListItem item = shoppinglist.get(position);
		
		switch (index) {
        	case 0: ((ShoppingListDetails)appCon).viewShoppingListItem(item); break;
    			
        	case 1:
        		// The dialog gets the whole list and the position instead of the item, along with
        		// the quantity view found inside the row's view.
        		QuantityDialog builder = new QuantityDialog(appCon, view.findViewById(R.id.quantity), position, shoppinglist);
        		builder.create().setCancelable(true);
        		builder.show();
            	break;
        		
        	case 2: ShoppingListOperation.delete(appCon, item); break;
		}
	}
}
