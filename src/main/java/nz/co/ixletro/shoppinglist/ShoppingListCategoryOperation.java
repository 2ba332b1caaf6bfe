package nz.co.ixletro.shoppinglist;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.ui.listener.ShoppingListEditClick;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.ShoppingListHome;

/**
 * Static helpers for shopping list categories. Each call opens its own DBAdapter and closes it
 * before returning, so no connection is held between calls.
 */
public class ShoppingListCategoryOperation {
	/**
	 * Adds new ShoppingList Category
	 */

	public static void addCatgeory(final Context appCon) {
		// Set an EditText view to get user input
		final EditText input = new EditText(appCon);
		input.setSingleLine();
		input.setText("");

		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setTitle(appCon.getResources().getString(R.string.ShoppingList_Category_add_header));
		builder.setMessage(appCon.getResources().getString(R.string.ShoppingList_Category_add_subject));
		builder.setView(input);
		builder.setPositiveButton(appCon.getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						addCatgoryToDB(appCon, input.getText().toString().trim());
					}
				});
		builder.setNegativeButton(appCon.getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}// END addCatgeory


	/**
	 * Shoppping List Caterogy Edit Dialog
	 */
	public static void edit(Context appCon, ShoppingListCategory slc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(slc.name);
		builder.setItems(R.array.ShoppingList_Edit_items, new ShoppingListEditClick(slc, appCon));
		builder.show();
	}// End edit

	/**
	 * Delete Catgory from ShoppingList Category table
	 */
	public static void delete(final Context appCon, final ShoppingListCategory slc) {

		// The last remaining category cannot be deleted. Note that getCatgoryList creates the
		// default category when the table is empty, so this count is never zero.
		if(ShoppingListCategoryOperation.getCatgoryList(appCon).size() > 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
			builder.setTitle(slc.name);
			builder.setMessage(appCon.getResources().getString(R.string.ShoppingList_Category_delete_msg));
			builder.setPositiveButton(appCon.getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Runs only when the user confirms. Deleting removes both the category row and
					// every shopping item that belongs to it.
					removeShoppingList(appCon, slc);
				}
			});
			builder.setNegativeButton(appCon.getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		}else{
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.SHOPPINGLIST_DELETE_NEED_MORE_THAN_ONE);
		}

	}// End delete

	/**
	 * Gets and return ArrayList of all Shopping List Category
	 */
	public static ArrayList<ShoppingListCategory> getCatgoryList(Context appCon) {
		ArrayList<ShoppingListCategory> list = new ArrayList<ShoppingListCategory>();
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if (db != null) {
			list = db.getShoppingListCatgories(appCon);
			// An empty table is never returned as empty. A default category is inserted and added
			// to the result, which is what keeps getDefault's get(0) from failing when the
			// database holds at least the insertable row.
			if (list.size() == 0) {
				// The row id comes back from the insert as a long and is cast to int to match
				// ShoppingListCategory.id.
				int id = (int) db.insert("ShoppingListCategory", getShoppingListCategoryValues(appCon
						.getResources().getString(R.string.ShoppingList_Category_default_name)));
				ShoppingListCategory slc = new ShoppingListCategory();
				slc.id = id;
				slc.name = appCon.getResources().getString(R.string.ShoppingList_Category_default_name);
				list.add(slc);
			}
			db.close();
		}
		// When openReadable returns null, the result is an empty list and no default row is
		// inserted.
		return list;
	}// End getCatgoryList()

	/**
	 * Gets and return ArrayList of all Shopping List Category - Except the selected Category
	 */
	public static ArrayList<ShoppingListCategory> getCatgoryList(Context appCon, ShoppingListCategory slc) {
		ArrayList<ShoppingListCategory> list = new ArrayList<ShoppingListCategory>();
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if (db != null) {
			list = db.getShoppingListCatgories(appCon, slc);
			db.close();
		}
		return list;
	}// End getCatgoryList()

	/**
	 * Return Array of String[] ArrayList containing Category name
	 */
	public static String[] getCategoryList(ArrayList<ShoppingListCategory> list) {
		// The result is parallel to the input, so index i in the returned names matches
		// list.get(i). For example, [Home, Work] gives {"Home", "Work"}.
		String[] list_str = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			list_str[i] = list.get(i).name;
		}
		return list_str;
	}

	/**
	 * Rename Category
	 */
	public static void renameCategory(final Context appCon, final ShoppingListCategory slc) {

		// Set an EditText view to get user input
		final EditText input = new EditText(appCon);
		input.setSingleLine();
		input.setText(slc.name);

		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setTitle(appCon.getResources().getString(R.string.ShoppingList_Category_add_header));
		builder.setMessage(appCon.getResources().getString(R.string.ShoppingList_Category_rename_subject));
		builder.setView(input);
		builder.setPositiveButton(appCon.getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateCatgory(appCon, slc, input.getText().toString().trim());
					}
				});
		builder.setNegativeButton(appCon.getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}//END renameCategory()

	/**
	 * returns true/false depending on weather Category can be removed if in case, it is the only category left.
	 */
	public static boolean canRemoveCatgory(Context appCon) {
		boolean allowed = false;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if (db != null) {
			// Allowed only when more than one category exists. When the database cannot be opened,
			// the answer is false.
			if (db.getTotalCountOfShoppingListCategories() > 1)
				allowed = true;
			else
				allowed = false;
			db.close();
		}
		return allowed;
	}//End canRemoveCatgory

	/**
	 * Return Integer - number of ShoppingLists available
	 */
	public static int getShoppingListsCount(Context appCon) {
		return getCatgoryList(appCon).size();
	}// End getShoppingListsCount

	public static boolean hasMultiple(Context appCon) {
		return (getCatgoryList(appCon).size() > 1);
	}// End hasMultiple()

	public static ShoppingListCategory getDefault(Context appCon) {
		// Safe to index only because getCatgoryList never returns an empty list while the database
		// opens.
		return getCatgoryList(appCon).get(0);
	}// End getDefault()

	/**
	 * Checks Duplicate Catgory in DB
	 */
	private static boolean isDuplicateCatgory(Context appCon, String new_name) {
		boolean isDuplicate = false;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openReadable();
		if (db != null) {
			// Any existing row with this name counts as a duplicate.
			int count = db.getTotalCountOfShoppingListCategoriesByName(new_name);
			if (count > 0) {
				isDuplicate = true;
			}
			db.close();
		}
		return isDuplicate;
	}// END isDuplicateCatgory

	/**
	 * Save Shopping List Category into DB
	 */
	private static void addCatgoryToDB(Context appCon, String name) {
		String s = name.trim();
		// The duplicate check runs before the empty check, so an empty name that already exists
		// gets the duplicate message rather than the -703 error.
		if (isDuplicateCatgory(appCon, s)) {
			ErrorMessages.showErrorMessage(appCon, appCon.getResources().getString(
					R.string.ShoppingList_duplicate_name_msg_prefix)
					+ s
					+ appCon.getResources().getString(R.string.ShoppingList_duplicate_name_msg_posfix));
		} else if (s.equals("")) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.SHOPPINGLIST_NO_NAME);
		} else {
			DBAdapter db = new DBAdapter(appCon);
			db = db.openWriteable();
			if (db != null) {
				db.insert("ShoppingListCategory", getShoppingListCategoryValues(s));
				db.close();
			}
			updateUI(appCon);
		}
	}// END addCatgoryToDB


	/**
	 * Update ShoppingList Category
	 */
	private static void updateCatgory(Context appCon, ShoppingListCategory slc, String new_name) {
		// Keeping the same name skips the duplicate check, because the category itself would
		// otherwise match. As in add, a blank name is refused with the -703 error.
		if (!slc.name.equals(new_name) && isDuplicateCatgory(appCon, new_name)) {
			ErrorMessages.showErrorMessage(appCon, appCon.getResources().getString(
					R.string.ShoppingList_duplicate_name_msg_prefix)
					+ new_name
					+ appCon.getResources().getString(R.string.ShoppingList_duplicate_name_msg_posfix));
		} else if (new_name.equals("")) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.SHOPPINGLIST_NO_NAME);
		} else {
			DBAdapter db = new DBAdapter(appCon);
			db = db.openWriteable();
			if (db != null) {
				db.updateShoppingListCatgory(getShoppingListCategoryValues(new_name), slc.id);
				db.close();
			}
			updateUI(appCon);
		}
	}// END updateCatgory

	/**
	 * Returns ContentValues for ShoppingListCategory
	 */
	private static ContentValues getShoppingListCategoryValues(String name) {
		ContentValues values = new ContentValues();
		values.put("ShoppingListCatName", name);
		return values;
	}//End getShoppingListCategoryValues()


	/**
	 * Removes Shopping List from ShoppingListCatgory and ShoppingList table
	 */
	private static void removeShoppingList(Context appCon, ShoppingListCategory slc) {
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if (db != null) {
			// The category row is deleted first, then its items by ShoppingListCatID. If the
			// second adapter fails to open, the items stay in the table without a category.
			db.delete(slc.id, "ShoppingListCategory");
			db.close();
			DBAdapterShoppingList db2 = new DBAdapterShoppingList(appCon);
			db2 = db2.openWriteable();
			if (db2 != null) { // remove all the shopping items of the category
				db2.delete("ShoppingListCatID", slc.id, "ShoppingList");
				db2.close();
			}
		}
		// Runs even when the database could not be opened, so the screen refreshes whether or not
		// anything changed.
		updateUI(appCon);
	}//END removeShoppingList()
	
	/**
	 * Updates UI Of the Shopping List Screen - Dependes on where it is called from
	 */
	private static void updateUI(Context appCon){
		// Only ShoppingListHome is refreshed. Other contexts see the change the next time they
		// load.
		if(appCon instanceof ShoppingListHome){
			((ShoppingListHome)appCon).onResume();
		}
	}//End updateUI() 
	
	
	/**
	 * returns ShoppingList object that is different from the provided object
	 */
	public static ShoppingListCategory getOtherShoppingListCategory(Context appCon, ShoppingListCategory slc){
		ArrayList<ShoppingListCategory> list = ShoppingListCategoryOperation.getCatgoryList(appCon);
		ShoppingListCategory otherSLC = null;
		for (int i = 0; i < list.size(); i++) {
			// Returns the first category whose id differs from slc. Returns null when slc is the
			// only category.
			if (slc.id != list.get(i).id) {
				otherSLC = list.get(i);
				break;
			}
		}
		return otherSLC;
	}//END getOtherShoppingListCategory()
	
}// END ShoppingListCategoryOperation
