package nz.co.ixletro.buyonline;

import android.content.Context;

import java.util.ArrayList;

import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;

/**
 * Picks the shopping list items that go into the online trolley.
 */
public class BuyOnlineOperation {

	/**
	 * 1002 takes the ticked items only; any other selection takes all the list's items.
	 */
	public static ArrayList<ShoppingListItem> getShoppingListItems(Context appCon, ShoppingListCategory slc, int selection) {
		ArrayList<ShoppingListItem> list = new ArrayList<ShoppingListItem>();
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon).openReadable();
		if (db != null) {
			list = db.getAllItems(slc.id, selection == 1002);
			db.close();
		}
		return list;
	}
}
