/*
 * Handles a choice in a two-row buy-online dialog. It turns the tapped row into a selection code,
 * fetches the matching shopping list items for the stored category, and then either shows an error
 * or passes the items to the login step.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import nz.co.ixletro.buyonline.BuyOnlineOperation;
import nz.co.ixletro.buyonline.BuyOnlineUserOperation;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.ui.messages.ErrorMessages;

public class BuyOnlineItemClick implements DialogInterface.OnClickListener {
	
	ShoppingListCategory shoppinglistcat;
	Context appCon;
	
	public BuyOnlineItemClick(ShoppingListCategory shoppinglistcat, Context appCon) {
		this.shoppinglistcat = shoppinglistcat;
		this.appCon = appCon;
	}

	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		
		// 1000: all items, 1002: checked items only
		int selection_item = 1000;
		
		// Only row 0 narrows the selection, and any other index keeps the all-items code. For
		// example, index 0 gives 1002 and index 1 gives 1000.
		switch (index) {
        	case 0:
        		selection_item = 1002;
        		break;
		}
		
		ArrayList<ShoppingListItem> list = BuyOnlineOperation.getShoppingListItems(appCon, shoppinglistcat, selection_item);
		
		// An empty result is rejected only for the checked-items choice, so an empty all-items
		// list still goes on to login.
		if(selection_item == 1002 && list.size() == 0) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.Buy_Online_No_Selection);
			
		} else {
			BuyOnlineUserOperation.showLogin(appCon, shoppinglistcat, selection_item, list);
		}
	}
}
