/*
 * Handles a choice in an edit dialog for one shopping list category: row 0 opens the list, row 1
 * renames the category and row 2 deletes it, each through the held context.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.ui.screen.ShoppingListHome;

public class ShoppingListEditClick implements DialogInterface.OnClickListener {
	
	ShoppingListCategory shoppinglistcat;
	Context appCon;
	
	public ShoppingListEditClick(ShoppingListCategory shoppinglistcat, Context appCon) {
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
        		// Opening the list works only from a ShoppingListHome screen; from any other
        		// context, row 0 does nothing.
        		if(appCon instanceof ShoppingListHome) {
        			ShoppingListHome slh = (ShoppingListHome)appCon;
        			slh.viewShoppingList(shoppinglistcat);
        		}
        			
        		break;
        	case 1:
        		ShoppingListCategoryOperation.renameCategory(appCon, shoppinglistcat);
        		break;
        	case 2:
        		ShoppingListCategoryOperation.delete(appCon, shoppinglistcat);
        		break;
		}
	}
}
