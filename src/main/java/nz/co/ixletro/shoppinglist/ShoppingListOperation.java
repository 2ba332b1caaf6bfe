/*
 * Static helpers that add, copy, delete and update shopping-list items in the local database and
 * show the dialogs around those actions. Each public add method checks whether more than one list
 * exists: if not, it writes straight to the default list; otherwise it parks the item in the
 * static fields through setData and shows a picker, whose click handler reads those fields back
 * and calls the matching private overload. Every database use opens an adapter, skips the work
 * when opening returns null, and closes it afterwards. Product locations are cleared, fetched
 * through a web service task for a list's product ids, and written back per product.
 */
package nz.co.ixletro.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.SharedPreferencesConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.listener.ShoppingListDeleteClick;
import nz.co.ixletro.ui.screen.ProductDetails;
import nz.co.ixletro.ui.screen.ProductListing;
import nz.co.ixletro.ui.screen.RecipeDetails;
import nz.co.ixletro.ui.screen.ShoppingListDetails;
import nz.co.ixletro.ui.screen.ShoppingListHome;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class ShoppingListOperation {
	/**
	 * Pending item kept between an add call and the user's pick in selectCat; these fields are
	 * shared by all callers, so a second add before the pick overwrites the first. setData sets
	 * one group and nulls the rest, and the picker tests recipe, then product, then products,
	 * falling back to freeText.
	 */
	public static String freeText;
	public static Recipe recipe;
	public static ArrayList<String> ingredientsList;
	public static Product product;
	public static ArrayList<Product> products;

	/**
	 * With a single list the text goes straight into the default list; with several, the user
	 * chooses one first.
	 */
	public static void addFreeText(final Context appCon, String freeText) {
		// Check if multiple shopping list added. If not then directly add item to it.
		if (!ShoppingListCategoryOperation.hasMultiple(appCon)) {
			final ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(appCon);

			addFreeText(appCon, freeText, slc);
		} else {
			// Every other field is nulled so the click handler's checks fall through to the
			// free-text branch.
			setData(freeText, null, null, null, null);
			selectCat(appCon);
		}
	}

	/**
	 * Same routing as addFreeText, for one product.
	 */
	public static void addProduct(final Context appCon, final Product product) {
		// Check if multiple shopping list added. If not then directly add item to it.
		if (!ShoppingListCategoryOperation.hasMultiple(appCon)) {
			final ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(appCon);

			addProduct(appCon, product, slc);
		} else {
			setData(null, null, null, product, null);
			selectCat(appCon);
		}
	}

	/**
	 * Same routing for a batch of products, all added to one chosen list.
	 */
	public static void addProducts(final Context appCon, final ArrayList<Product> products) {
		// Check if multiple shopping list added. If not then directly add item to it.
		if (!ShoppingListCategoryOperation.hasMultiple(appCon)) {
			final ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(appCon);

			addProducts(appCon, products, slc);
		} else {
			setData(null, null, null, null, products);
			selectCat(appCon);
		}
	}

	/**
	 * Same routing for a recipe; the ingredient strings travel with it until a list is chosen.
	 */
	public static void addRecipe(final Context appCon, final Recipe recipe, final ArrayList<String> ingredientsList) {
		// Check if multiple shopping list added. If not then directly add item to it.
		if (!ShoppingListCategoryOperation.hasMultiple(appCon)) {
			final ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(appCon);

			addRecipe(appCon, recipe, ingredientsList, slc);
		} else {
			setData(null, recipe, ingredientsList, null, null);
			selectCat(appCon);
		}
	}

	/**
	 * Removes the row whose _id equals the item's id, then calls onResume on a details screen
	 * directly so it reloads the list.
	 */
	public static void delete(final Context appCon, final ShoppingListItem item) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.delete("_id", item.id, "ShoppingList");
			db.close();

			if (appCon instanceof ShoppingListDetails) {
				((ShoppingListDetails) appCon).onResume();
			}
		}
	}

	/**
	 * Asks for confirmation titled with the list name; only the yes button deletes, and the no
	 * button and cancelling leave the data alone.
	 */
	public static void deleteAllWithPrompt(final Context appCon, final ShoppingListCategory slc) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(slc.name);
		builder.setMessage(appCon.getResources().getText(R.string.ShoppingList_delete_all_question));
		builder.setPositiveButton(appCon.getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				deleteAllWithoutPrompt(appCon, slc);
			}

		});
		builder.setNegativeButton(appCon.getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// do nothing
			}
		});
		builder.show();
	}

	/**
	 * Deletes every item whose ShoppingListCatID matches this list, then finishes the screen even
	 * if the database did not open; appCon must be an Activity or the cast throws.
	 */
	public static void deleteAllWithoutPrompt(final Context appCon, final ShoppingListCategory slc) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.delete("ShoppingListCatID", slc.id, "ShoppingList");
			db.close();
		}

		((Activity) appCon).finish();
	}

	/**
	 * Shows the delete choices from a string array; the choice is handled by
	 * ShoppingListDeleteClick with this list and context.
	 */
	public static void deleteWithPrompt(final Context appCon, final ShoppingListCategory slc) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(appCon);

		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(slc.name);
		builder.setItems(R.array.ShoppingList_Delete_items, new ShoppingListDeleteClick(slc, appCon));

		builder.show();
	}

	/**
	 * Removes only the checked items of this list and refreshes a details screen the same way as
	 * delete.
	 */
	public static void deleteCheckedWithoutPrompt(final Context appCon, final ShoppingListCategory slc) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.deleteCheckedItems(slc.id);
			db.close();

			if (appCon instanceof ShoppingListDetails) {
				((ShoppingListDetails) appCon).onResume();
			}
		}
	}

	/**
	 * With more than two lists the user picks a target other than the source list; with two or
	 * fewer the other list is taken directly. For example, three lists give a picker of two, while
	 * two lists copy to the other without asking; a null result means nothing is copied.
	 */
	public static void addToSpecificCategory(final Context appCon, final ArrayList<ShoppingListItem> list, final ShoppingListCategory slc) {
		if (ShoppingListCategoryOperation.getShoppingListsCount(appCon) > 2) {
			selectCatExcluding(appCon, slc, list);
		} else {
			final ShoppingListCategory newSLC = ShoppingListCategoryOperation.getOtherShoppingListCategory(appCon, slc);
			addShoppingListItems(appCon, list, newSLC);
		}
	}

	/**
	 * The name box starts filled with the given name; yes saves under the edited, trimmed text and
	 * no saves under the original name, so both buttons save.
	 */
	public static void addShoppingList(final Context appCon, final String name, final ArrayList<ShoppingListItem> recipeList, final ArrayList<ShoppingListItem> productList, final ArrayList<ShoppingListItem> otherList) {
		final EditText input = new EditText(appCon);
		input.setSingleLine();
		input.setText(name);

		final AlertDialog.Builder builder = new AlertDialog.Builder(appCon);

		builder.setTitle(appCon.getResources().getString(R.string.ShoppingList_Category_add_header));
		builder.setMessage(appCon.getResources().getString(R.string.ShoppingList_Category_add_shared_list));
		builder.setView(input);
		builder.setPositiveButton(appCon.getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				saveShoppingList(appCon, input.getText().toString().trim(), recipeList, productList, otherList);
			}
		});
		builder.setNegativeButton(appCon.getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				saveShoppingList(appCon, name, recipeList, productList, otherList);
			}
		});

		builder.show();
	}

	/**
	 * Clears the stored product location data held by the shopping list adapter.
	 */
	public static void reorganizeShoppingList(final Context appCon) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.clearProductLocation();
			db.close();
		}
	}

	/**
	 * Collects the product_id of each product item in the list; the web service task runs only
	 * when at least one id exists, carrying the context, ids and list, with a request built from
	 * the preferred store and card number.
	 */
	public static void startProductLocation(final Context appCon, final ShoppingListCategory slc) {
		final ArrayList<ShoppingListItem> list = getProductsInShoppingListForLocationUpdate(appCon, slc.id);

		final ArrayList<String> article_list = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			article_list.add(list.get(i).product_id);
		}

		if (article_list.size() > 0) {
			final CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = appCon;
			task.articles = article_list;
			task.slc = slc;
			task.execute(TSAPICall.getLocationByProducts(StoreOperation.getPreferredStoreID(appCon), OnecardUserOperation.getOnecardNumber(appCon), article_list, 0));
		}
	}

	/**
	 * True when more than a day has passed since the stored timestamp, which is then reset to now;
	 * otherwise true only if some product in the list has no location. A missing timestamp reads
	 * as 0, so the first call returns true.
	 */
	public static boolean updateOfProductLocationRequired(final Context appCon, final int shoppinglist_id) {
		final SharedPreferences preferences = appCon.getSharedPreferences("MyPreferencesFile", 0);
		final long cachedTime = preferences.getLong("ShoppingListUpdatedTime", 0);
		final Time nowTime = new Time();
		nowTime.setToNow();

		final long nowTimeLong = nowTime.toMillis(false);

		// Strict comparison: exactly one day since the last stamp still falls to the
		// missing-location check.
		if ((nowTimeLong - cachedTime) > SharedPreferencesConstant.LONG_ONE_DAY_IN_LONG) { // Number of milli second in a day
			// Update Last updated date
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("ShoppingListUpdatedTime", nowTime.toMillis(false));
			editor.commit();
			return true;
		} else {
			// Check for Products which doesn't have location set.
			final ArrayList<ShoppingListItem> list = getProductLoationUpdateRequiredList(appCon, shoppinglist_id);

			if (list.size() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Writes each product's data through one open connection; an empty list opens and closes
	 * without writing.
	 */
	public static void updateProductLocation(final Context appCon, final ArrayList<Product> products) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			for (int i = 0; i < products.size(); i++) {
				db.updateProduct(products.get(i));
			}
			db.close();
		}
	}

	/**
	 * Sets one integer column, named by key, on the item's row, e.g. key "checked" with value 1 if
	 * such a column exists.
	 */
	public static void updateShoppingListItem(final Context appCon, final ShoppingListItem sli, final String key, final int value) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			final ContentValues values = new ContentValues();
			values.put(key, value);
			db.updateItem(sli.id, values);
			db.close();
		}
	}

	/**
	 * Returns an empty list when the database cannot be opened, so the caller sees no missing
	 * locations.
	 */
	private static ArrayList<ShoppingListItem> getProductLoationUpdateRequiredList(final Context appCon, final int shoppinglist_id) {
		ArrayList<ShoppingListItem> list = new ArrayList<ShoppingListItem>();

		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openReadable();
		if (db != null) {
			list = db.getProductWithNoLocation(shoppinglist_id);
			db.close();
		}

		return list;
	}

	/**
	 * Returns an empty list when the database cannot be opened, so startProductLocation sends no
	 * request.
	 */
	private static ArrayList<ShoppingListItem> getProductsInShoppingListForLocationUpdate(final Context appCon, final int shoppinglist_id) {
		ArrayList<ShoppingListItem> list = new ArrayList<ShoppingListItem>();

		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openReadable();
		if (db != null) {
			list = db.getProducts(shoppinglist_id);
			db.close();
		}

		return list;
	}

	/**
	 * Only the %20 sequence is decoded: "milk%20powder" is stored as "milk powder". The success
	 * toast names the list and appears only after the write.
	 */
	private static void addFreeText(final Context appCon, String freeText, final ShoppingListCategory slc) {
		// Check if free text contain %20 if it does then replace it by space
		if (freeText.contains("%20")) {
			freeText = freeText.replaceAll("%20", " ");
		}

		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.addFreeTextItem(freeText, slc.id);
			db.close();

			Toast.makeText(appCon, appCon.getResources().getString(R.string.ShoppingList_add_success) + " \"" + slc.name + "\".", Toast.LENGTH_LONG).show();
		}
	}

	private static void addProduct(final Context appCon, final Product product, final ShoppingListCategory slc) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {

			// A location that is not ranged and has aisle -1 is removed from the caller's product
			// object before saving, so the item is stored without a location.
			if ((product.getLocation() != null) && !product.getLocation().isRanged && product.getLocation().getAisle() == -1) {
				product.setLocation(null);
			}

			db.addProductItem(product, slc.id);
			db.close();

			Toast.makeText(appCon, appCon.getResources().getString(R.string.ShoppingList_add_success) + " \"" + slc.name + "\".", Toast.LENGTH_LONG).show();

			// The product screen is told the add succeeded, after the toast.
			if (appCon instanceof ProductDetails) {
				final ProductDetails productDetails = (ProductDetails) appCon;
				productDetails.successfullyAddedToShoppingList();
			}
		}
	}

	/**
	 * One toast for the whole batch; an empty list still shows it.
	 */
	private static void addProducts(final Context appCon, final ArrayList<Product> products, final ShoppingListCategory slc) {
		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			for (int i = 0; i < products.size(); i++) {
				db.addProductItem(products.get(i), slc.id);
			}
			db.close();

			Toast.makeText(appCon, appCon.getResources().getString(R.string.ShoppingList_add_success) + " \"" + slc.name + "\".", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The analytics event is sent before the database is opened, so it is recorded even when the
	 * write is skipped.
	 */
	private static void addRecipe(final Context appCon, final Recipe recipe, final ArrayList<String> ingredientsList, final ShoppingListCategory slc) {
		if (appCon instanceof RecipeDetails) {
			final RecipeDetails recipeDetails = (RecipeDetails) appCon;
			recipeDetails.tracker.trackEvent("ShoppingList", "Add", "Recipe", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		}

		DBAdapterShoppingList db = new DBAdapterShoppingList(appCon);
		db = db.openWriteable();

		if (db != null) {
			// ZRECIPEID must parse as an integer, or parseInt throws NumberFormatException.
			db.addRecipeItems(ingredientsList, Integer.parseInt(recipe.get("ZRECIPEID")), recipe.get("ZTITLE"), slc.id);
			db.close();

			Toast.makeText(
					appCon,
					appCon.getResources().getString(R.string.ShoppingList_add_recipe_success_pt1) + " \"" + slc.name + "\"" + appCon.getResources().getString(R.string.ShoppingList_add_recipe_success_pt2),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies existing items into another list; a null target list means nothing happens.
	 */
	private static void addShoppingListItems(final Context appCon, final ArrayList<ShoppingListItem> list, final ShoppingListCategory slc) {
		if (slc != null) {
			// null when the database cannot be opened; nothing is copied then and no success shown.
			final DBAdapterShoppingList db = new DBAdapterShoppingList(appCon).openWriteable();

			if (db != null) {
				for (int i = 0; i < list.size(); i++) {
					db.addShoppingListItem(list.get(i), slc.id);
				}
				db.close();
				Toast.makeText(appCon, appCon.getResources().getString(R.string.ShoppingList_copy_to_list_success) + " \"" + slc.name + "\".", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Creates a new shopping list category with the given name, appending "_1" until the name is unused, and adds
	 * the given items to it.
	 */
	private static void saveShoppingList(final Context appCon, final String name, final ArrayList<ShoppingListItem> recipeList, final ArrayList<ShoppingListItem> productList, final ArrayList<ShoppingListItem> otherList) {
		// The name starts as given; the loop below makes it unique.
		String tmp_name = name;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();

		if (db != null) {
			int count = db.getTotalCountOfShoppingListCategoriesByName(tmp_name);

			// Each clash appends another suffix: if "Weekly" and "Weekly_1" both exist, the list
			// becomes "Weekly_1_1".
			while (count > 0) {
				tmp_name = tmp_name + "_1";
				count = db.getTotalCountOfShoppingListCategoriesByName(tmp_name);
			}

			final ContentValues values = new ContentValues();
			values.put("ShoppingListCatName", tmp_name);
			// The new row id is narrowed to int and used as the category id for every item added
			// below.
			final int id = (int) db.insert("ShoppingListCategory", values);

			// The category adapter is closed before the item adapter opens, so only one is open at
			// a time.
			db.close();

			DBAdapterShoppingList shoppingListDb = new DBAdapterShoppingList(appCon);
			shoppingListDb = shoppingListDb.openWriteable();

			if (shoppingListDb != null) {
				// Free-text items keep their quantities; then recipe items and product items are
				// added, in that order.
				for (final ShoppingListItem item : otherList) {
					shoppingListDb.addFreeTextItem(item.description, id, item.quantity);
				}

				for (final ShoppingListItem item : recipeList) {
					shoppingListDb.addRecipeItems(item, id);
				}

				for (final ShoppingListItem item : productList) {
					shoppingListDb.addProductItem(item, id);
				}

				shoppingListDb.close();

				// On the home screen, the list to display is opened once the items are saved.
				if (appCon instanceof ShoppingListHome) {
					// Saved once: the screen, re-created on a turn, does not offer the shared list
					// again.
					((ShoppingListHome) appCon).getIntent().removeExtra("ShoppingListAddContent");
					// Takes the last category in the returned list as the one to show; list.get
					// throws if the list is empty.
					final ArrayList<ShoppingListCategory> list = ShoppingListCategoryOperation.getCatgoryList(appCon);
					((ShoppingListHome) appCon).viewShoppingList(list.get(list.size() - 1));
				}
			}
		}
	}

	/**
	 * Labels come from the same list used in the handler, so the clicked index maps straight to a
	 * category.
	 */
	private static void selectCat(final Context appCon) {
		final ArrayList<ShoppingListCategory> list = ShoppingListCategoryOperation.getCatgoryList(appCon);

		final AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(appCon.getResources().getText(R.string.ShoppingList_select_shopping_list_header));
		builder.setItems(ShoppingListCategoryOperation.getCategoryList(list), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int index) {
				// Picks the branch from whichever pending field setData left non-null.
				if (recipe != null) {
					addRecipe(appCon, recipe, ingredientsList, list.get(index));
				} else if (product != null) {
					addProduct(appCon, product, list.get(index));
				} else if (products != null) {
					addProducts(appCon, products, list.get(index));
				} else {
					addFreeText(appCon, freeText, list.get(index));
					// After free text the screen closes if it was started by a VIEW intent, or if
					// it is a product listing showing no products; appCon must be an Activity.
					final Activity activity = ((Activity) appCon);

					if (Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
						activity.finish();
					} else if (activity instanceof ProductListing) {
						if (((ProductListing) activity).totalProductCount == 0) {
							activity.finish();
						}
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * The source list is left out of the choices so items are never copied onto themselves.
	 */
	private static void selectCatExcluding(final Context appCon, final ShoppingListCategory slc, final ArrayList<ShoppingListItem> shoppingListItems) {
		final ArrayList<ShoppingListCategory> list = ShoppingListCategoryOperation.getCatgoryList(appCon, slc);

		final AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(appCon.getResources().getText(R.string.ShoppingList_select_shopping_list_header));
		builder.setItems(ShoppingListCategoryOperation.getCategoryList(list), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int index) {
				addShoppingListItems(appCon, shoppingListItems, list.get(index));
			}
		});
		builder.show();
	}

	/**
	 * Stores exactly what is passed, including nulls, so each call replaces every field of the
	 * previous pending item.
	 */
	private static void setData(final String freeText, final Recipe recipe, final ArrayList<String> ingredientsList, final Product product, final ArrayList<Product> products) {
		ShoppingListOperation.freeText = freeText;
		ShoppingListOperation.recipe = recipe;
		ShoppingListOperation.ingredientsList = ingredientsList;
		ShoppingListOperation.product = product;
		ShoppingListOperation.products = products;
	}

}
