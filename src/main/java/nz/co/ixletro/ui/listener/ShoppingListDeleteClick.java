/*
 * Handles a choice in a delete dialog for one shopping list category. Row 0 removes only the
 * checked items and row 1 removes all items, both without asking again. Any other row does
 * nothing.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;

public class ShoppingListDeleteClick implements DialogInterface.OnClickListener {
	
	ShoppingListCategory shoppinglistcat;
	Context appCon;
	
	public ShoppingListDeleteClick(ShoppingListCategory shoppinglistcat, Context appCon) {
		this.shoppinglistcat = shoppinglistcat;
		this.appCon = appCon;
	}

	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		switch (index) {
        	case 0:
        		ShoppingListOperation.deleteCheckedWithoutPrompt(appCon, shoppinglistcat);
        		break;
        	case 1:
        		ShoppingListOperation.deleteAllWithoutPrompt(appCon, shoppinglistcat);
        		break;
		}
	}
}
