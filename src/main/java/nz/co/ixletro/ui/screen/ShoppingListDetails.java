/*
 * Shows one shopping list. It reads the list passed in the launching intent and reloads that
 * list's items from the local shopping-list database on every resume. The items are bound to a
 * list adapter whose row order depends on a stored sort preference. The product rows drive a
 * web-service request for totals, and setPointsLayout fills the totals panel from a
 * ShoppingListTotals result; without a connection, an offline panel takes its place. Menu and
 * button actions copy, delete, untick, share or buy the list, mostly by querying the database
 * afresh rather than reading the cached item lists, which only setItems and shareOneOff rebuild.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.buyonline.BuyOnlineUserOperation;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.pojo.ShoppingListTotals;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.ShoppingListItemAdapter;
import nz.co.ixletro.ui.list.ShoppingListOrganiseClick;
import nz.co.ixletro.util.ConnectionChecker;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

public class ShoppingListDetails extends RootListActivity {

	/**
	 * Rows in display order for the current sort; setItems clears and refills this same instance,
	 * and it is the adapter's backing list.
	 */
	ArrayList<ShoppingListItem> all = new ArrayList<ShoppingListItem>();
	/**
	 * Product rows of the list, independent of sort; when empty, the buy-online and refresh-total
	 * actions are disabled.
	 */
	ArrayList<ShoppingListItem> allProducts = new ArrayList<ShoppingListItem>();
	/**
	 * Recipe rows, reloaded by setItems and overwritten by shareOneOff with a different fetch
	 * argument.
	 */
	ArrayList<ShoppingListItem> allRecipes = new ArrayList<ShoppingListItem>();
	/**
	 * Other (non-product, non-recipe) rows from getAllOtherItem, shared by setItems and
	 * shareOneOff.
	 */
	ArrayList<ShoppingListItem> allOthers = new ArrayList<ShoppingListItem>();
	/**
	 * The list on screen, taken from the intent extra; it stays null when no list is passed, and
	 * drawUI then does nothing.
	 */
	ShoppingListCategory slc = null;
	/**
	 * Created on the first non-empty draw and reused on later draws.
	 */
	ShoppingListItemAdapter slia = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppinglist_details);
		handleProductSearch();
		
		((LinearLayout) findViewById(R.id.organise_layout)).setVisibility(View.VISIBLE);

		// Without the extra, only the placeholder text view is revealed.
		if (getIntent().hasExtra("ShoppingListObject")) {
			slc = (ShoppingListCategory) getIntent().getExtras().getSerializable("ShoppingListObject");
			String name = slc.name;
			if (slc.name.length() > 14) {
				name = slc.name.substring(0, 11);
				name += "...";
			}
			((TextView)findViewById(R.id.header_label)).setText(name);
		} else {
			findViewById(R.id.textview_shoppinglist_details).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onResume, so edits made on other screens show on return. An empty list shows a
	 * no-items message and leaves the adapter alone; otherwise totals are requested and the
	 * adapter is either created or refreshed.
	 */
	private void drawUI() {
		if (slc != null) {
			setItems();
			if (all.isEmpty()) {
				TextView tv = (TextView) findViewById(R.id.textview_shoppinglist_details);
				tv.setText(R.string.ShoppingList_no_items);
				tv.setVisibility(View.VISIBLE);
			} else {
				calculateShoppingList();
				if (slia == null) {
					slia = new ShoppingListItemAdapter(this, R.layout.shoppinglist_item, all);
					// Runs before setListAdapter so the first layout already has the category
					// flag.
					checkIfSortByCategory();
					setListAdapter(slia);
				} else {
					// Points the existing adapter at the reloaded list before notifying, so rows
					// match the new query.
					slia.list = all;
					checkIfSortByCategory();
					slia.notifyDataSetChanged();
				}
			}
			if (allProducts.isEmpty()) {
				((Button) findViewById(R.id.shoppinglist_details_buy_online_button)).setEnabled(false);
			} else {
				((Button) findViewById(R.id.shoppinglist_details_buy_online_button)).setEnabled(true);
			}
		}
	}

	/**
	 * Only preference value 53 sets the category flag; that is also the only case in setItems that
	 * fills rows through getProductsOrderedByCategory.
	 */
	private void checkIfSortByCategory() {
		switch (MySharedPreferences.getShoppingListSort(this)) {
		case UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_CATEGORY:
			slia.isOrderedByCategory = true;
			break;
		default:
			slia.isOrderedByCategory = false;
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shopping_list_details, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		drawUI();
	}
	
	/**
	 * Menu state is recomputed on each preparation. Copy needs more than one list and a ticked
	 * item. Share and delete need any row. Untick needs a ticked item. Buy and refresh need
	 * products. hasCheckedItems queries the database, and it runs twice here.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem buyonlinemenuitem = menu.findItem(R.id.menu_buy_online);
		buyonlinemenuitem.setEnabled(allProducts.size() > 0);
		
		MenuItem copymenuItem = menu.findItem(R.id.menu_copy_to_list);
		copymenuItem.setEnabled(ShoppingListCategoryOperation.hasMultiple(this) && hasCheckedItems());

		MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
		shareMenuItem.setEnabled(!all.isEmpty());

		MenuItem deleteMenuItem = menu.findItem(R.id.menu_delete);
		deleteMenuItem.setEnabled(!all.isEmpty());

		MenuItem untickMenuItem = menu.findItem(R.id.menu_untick);
		untickMenuItem.setEnabled(hasCheckedItems());

		MenuItem refreshTotalMenuItem = menu.findItem(R.id.menu_calculate_shopping_list);
		refreshTotalMenuItem.setEnabled(!allProducts.isEmpty());
		
		return true;
	}
	
	/**
	 * Returns false for every item, including those handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_copy_to_list:
			ShoppingListOperation.addToSpecificCategory(this, getCheckedItems(), slc);
			break;
		case R.id.menu_delete:
			deleteItems();
			break;
		case R.id.menu_untick:
			uncheckItems();
			// Redraws from the database so the cleared ticks disappear.
			onResume();
			break;
		case R.id.menu_share:
			share();
			break;
		case R.id.menu_buy_online:
			buyOnline();
			break;
		case R.id.menu_calculate_shopping_list:
			calculateShoppingList();
		default:
			break;
		}
		return false;
	}

	public void calculateShoppingList(View view) {
		calculateShoppingList();
	}

	/**
	 * Requests totals only when online and the list has products; getProducts queries the database
	 * twice, once for the size check and once for the request. The request also carries whether a
	 * card user is signed in and the preferred store id. An online list with no products leaves
	 * both panels unchanged.
	 */
	private void calculateShoppingList() {
		if (ConnectionChecker.isOnline(this)) {
				if (getProducts().size() > 0) {
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = this;
					task.execute(TSAPICall.calculateShoppingListTotal(getProducts(),
							(OnecardUserOperation.getCurrentOnecardUser(this) == null ? false : true),
							StoreOperation.getPreferredStoreID(this)));
				}
		} else {
			((LinearLayout) findViewById(R.id.shoppinglist_details_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.shoppinglist_offline_ll)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null result is ignored. Price and saving get a "$" before the formatted value, and the
	 * refreshed label uses the current time as h:mmaa, e.g. 3:05PM. The totals panel is shown
	 * again, undoing the offline branch of calculateShoppingList.
	 */
	public void setPointsLayout(ShoppingListTotals slt) {
		if (slt != null) {
			((TextView) findViewById(R.id.shoppinglist_total_tv)).setText("$"+slt.dollarFormat(slt.getTotalPrice()));
			((TextView) findViewById(R.id.shoppinglist_save_tv)).setText("$"+slt.dollarFormat(slt.getTotalSavings()));
			((TextView) findViewById(R.id.shoppinglist_points_tv)).setText(String.valueOf(slt.getTotalPoints()));
			((TextView) findViewById(R.id.shoppinglist_details_refreshed)).setText(getString(R.string.ShoppingList_refresh) + " "
					+ DateFormat.format("h:mmaa", System.currentTimeMillis()));
			
			((LinearLayout) findViewById(R.id.shoppinglist_details_ll)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.shoppinglist_offline_ll)).setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a dialog of organise options whose clicks go to a ShoppingListOrganiseClick built with
	 * this activity.
	 */
	public void organise(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		
		builder.setInverseBackgroundForced(true);
		builder.setTitle(getText(R.string.ShoppingList_Item_organise_header));
		builder.setItems(R.array.ShoppingList_Item_organise, new ShoppingListOrganiseClick(this));
		builder.show();
	}

	public void buyOnline(View view) {
		buyOnline();
	}

	/**
	 * Starts buying online for the current list and logs a tracking event with value 0.
	 */
	private void buyOnline() {
		BuyOnlineUserOperation.startBuyOnline(this, slc);
		tracker.trackEvent("BuyOnline", "Click", "BuyOnline", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	}

	/**
	 * Each sort preference case concatenates several database queries, so the order of the addAll
	 * calls is the display order. For example, 52 adds the five groups fetched with 71 and then
	 * again with 70. An unmatched value leaves all empty, so drawUI shows the no-items message. If
	 * the database cannot be opened, every field keeps its old contents.
	 */
	private void setItems() {
		DBAdapterShoppingList db = new DBAdapterShoppingList(this);
		db = db.openReadable();
		if (db != null) {
			all.clear();
			switch (MySharedPreferences.getShoppingListSort(this)) {
			case UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_ASILE:
				all.addAll(db.getNonProduceProducts(slc.id, false, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getProduceProducts(slc.id, false, false, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getUnrangedProducts(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getOthers(slc.id, false, UserInterfaceElements.ITEM_TICKED_IGNORE));
				break;
			case UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_REVERSE:
				all.addAll(db.getNonProduceProducts(slc.id, true, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getOthers(slc.id, false, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getUnrangedProducts(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getProduceProducts(slc.id, false, true, UserInterfaceElements.ITEM_TICKED_IGNORE));
				break;
			case UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_SELECTED:
				all.addAll(db.getProduceProducts(slc.id, false, false, UserInterfaceElements.ITEM_UNTICKED));
				all.addAll(db.getNonProduceProducts(slc.id, false, UserInterfaceElements.ITEM_UNTICKED));
				all.addAll(db.getUnrangedProducts(slc.id, UserInterfaceElements.ITEM_UNTICKED));
				all.addAll(db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_UNTICKED));
				all.addAll(db.getOthers(slc.id, false, UserInterfaceElements.ITEM_UNTICKED));
				all.addAll(db.getProduceProducts(slc.id, false, false, UserInterfaceElements.ITEM_TICKED));
				all.addAll(db.getNonProduceProducts(slc.id, false, UserInterfaceElements.ITEM_TICKED));
				all.addAll(db.getUnrangedProducts(slc.id, UserInterfaceElements.ITEM_TICKED));
				all.addAll(db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_TICKED));
				all.addAll(db.getOthers(slc.id, false, UserInterfaceElements.ITEM_TICKED));
				break;
			case UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_CATEGORY:
				all.addAll(db.getProductsOrderedByCategory(slc.id, false, false, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE));
				all.addAll(db.getOthers(slc.id, true, UserInterfaceElements.ITEM_TICKED_IGNORE));
				break;
			default:
				break;
			}

			// These fields are replaced with new lists, unlike all, which is refilled in place.
			allProducts = db.getProducts(slc.id);
			allRecipes = db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_TICKED_IGNORE);
			allOthers = db.getAllOtherItem(slc.id);
			db.close();
		}
	}

	/**
	 * Queries the database on each call instead of using allProducts.
	 */
	private ArrayList<ShoppingListItem> getProducts() {
		DBAdapterShoppingList db = new DBAdapterShoppingList(this);
		db = db.openWriteable();
		ArrayList<ShoppingListItem> products = db.getProducts(slc.id);
		db.close();
		return products;
	}

	private ArrayList<ShoppingListItem> getCheckedItems() {
		DBAdapterShoppingList db = new DBAdapterShoppingList(this);
		db = db.openWriteable();
		ArrayList<ShoppingListItem> checkedList = db.getCheckedItems(slc.id);
		db.close();
		return checkedList;
	}

	/**
	 * Each call runs a database query through getCheckedItems.
	 */
	private boolean hasCheckedItems() {
		ArrayList<ShoppingListItem> checkedList = getCheckedItems();
		return (checkedList.size() > 0);
	}

	/**
	 * Chooses deleteWithPrompt when any item in this list is ticked and deleteAllWithPrompt
	 * otherwise.
	 */
	private void deleteItems() {
		ArrayList<ShoppingListItem> checkedList = getCheckedItems();
		if (checkedList.size() > 0) {
			ShoppingListOperation.deleteWithPrompt(this, slc);
		} else {
			ShoppingListOperation.deleteAllWithPrompt(this, slc);
		}
	}

	/**
	 * Unticks the items of this list; nothing happens if the database cannot be opened.
	 */
	private void uncheckItems() {
		DBAdapterShoppingList db = new DBAdapterShoppingList(this);
		db = db.openWriteable();
		if (db != null) {
			db.uncheckItems(slc.id);
			db.close();
		}
	}

	/**
	 * Index 0 of the share items sends email, index 1 posts the list to the web service, and other
	 * indices do nothing.
	 */
	private void share() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(getResources().getString(R.string.ShoppingList_share_option_title));
		builder.setItems(R.array.ShoppingList_share_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				switch (index) {
				case 0:
					shareViaEmail();
					break;
				case 1:
					shareOneOff();
					break;
				default:
					break;
				}
			}
		});

		builder.show();
	}

	/**
	 * Builds the email from the rendered rows, not the database: for each position it asks the
	 * adapter for a view and reads the aisle title, name and quantity text, so the email follows
	 * on-screen order and grouping. A non-empty aisle title opens a bold section, and each row
	 * becomes "name x quantity". The HTML goes through Html.fromHtml before it is put in
	 * EXTRA_TEXT.
	 */
	private void shareViaEmail() {
		String list = "<html><body bgcolor=3D\"#FFFFFF\"><div>" + getString(R.string.email_content_header_prefix) + " "
				+ slc.name + " " + getString(R.string.email_content_header_postfix) + ":"
				+ "<br/>";
		for (int i = 0; i < getListView().getCount(); i++) {
			View view = getListAdapter().getView(i, null, getListView());
			if (!((TextView)view.findViewById(R.id.aisle_title)).getText().toString().equalsIgnoreCase("")){
				list += "<br/><b>"+((TextView)view.findViewById(R.id.aisle_title)).getText().toString()+":</b><br/><br/>";
			}
			list += ((TextView) view.findViewById(R.id.textview_shoppinglist_name)).getText().toString();
			list += " x " + ((Button) view.findViewById(R.id.quantity)).getText().toString() + "<br/>";
		}
		list += "<br/>" + getString(R.string.email_content_footer) + " "
				+ StoreOperation.getPreferredStoreName(this) + ".";
		list += "</div></body></html>";
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.woolworths_shopping_list) + " - " + slc.name);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(list));
		startActivity(Intent.createChooser(emailIntent, "Email:"));
		tracker.trackEvent("Share", "Email", "ShoppingList", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
	}

	/**
	 * Reloads the three groups, overwriting the cached fields, but fetches recipes with 71 where
	 * setItems uses 73. It then posts them with the list name. If the database cannot be opened,
	 * the previously cached groups are posted.
	 */
	private void shareOneOff() {
		DBAdapterShoppingList db = new DBAdapterShoppingList(this);
		db = db.openReadable();
		if (db != null) {
			allProducts = db.getProducts(slc.id);
			allRecipes = db.getRecipeItems(slc.id, UserInterfaceElements.ITEM_UNTICKED);
			allOthers = db.getAllOtherItem(slc.id);
			db.close();
		}
		String postdata = RestClient.createShoppingListPostData(slc.name, allProducts, allRecipes, allOthers);

		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		task.execute(TSAPICall.postShoppingList(postdata));
	}
}
