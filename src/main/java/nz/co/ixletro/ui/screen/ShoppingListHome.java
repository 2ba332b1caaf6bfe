/*
 * Home screen listing every saved shopping list in a ListView built in code, whose adapter is
 * rebuilt on each resume. On creation it shows the preferred store name in a coloured heading, may
 * start a background refurb request, and imports a list passed as JSON in the intent. The add
 * button creates a new list unless 20 already exist.
 */
package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.HelpConstant;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.ShoppingListAdapter;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.messages.HelpMessages;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListHome extends RootActivity {
	ArrayList<ShoppingListCategory> list;
	ListView shoppinglist_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppinglist_home);
		handleProductSearch();
		// Drops the first three characters of the colour string and prefixes "#", e.g. "#ff1a7f3c"
		// becomes "#1a7f3c", for use in the font tag.
		String color = this.getResources().getString(R.color.Green_dark);
		color = "#"+color.substring(3, color.length());

		((LinearLayout)findViewById(R.id.add_shoppinglist_layout)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.header_label)).setText(getResources().getString(R.string.ShoppingList_Home_title));
		((TextView)findViewById(R.id.textview_shoppinglist_home_header)).setText(Html.fromHtml(getResources().getString(R.string.ShoppingList_Home_header) 
				+ " <b><font color=\""+color+"\">"
				+ StoreOperation.getPreferredStoreName(this) + "</font></b>."));
		
		// Added to list_linear_layout at creation; onResume supplies its adapter.
		shoppinglist_view = new ListView(this);
		((LinearLayout)findViewById(R.id.list_linear_layout)).addView(shoppinglist_view);
		
		// The request runs with no UI display, and StoreRefurbCheck is stored as false straight
		// away, before any result arrives.
		if(MySharedPreferences.getRefurbCheck(this)){
			CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = this;
			task.ui_display = false;
			task.execute(TSAPICall.getRefurb(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this)));
			MySharedPreferences.set(this, "StoreRefurbCheck", false);
		}
		
		// Adds the shared list under its JSON name with its recipes, products and free-text items.
		// A JSONException is swallowed, so nothing is added and no message appears.
		if (getIntent().hasExtra("ShoppingListAddContent")) {
			try {
				JSONObject jObj = new JSONObject(getIntent().getExtras().getString("ShoppingListAddContent"));
				JSONObject content = RestClient.getShoppingListContent(jObj);
				ArrayList<ShoppingListItem> recipeList = RestClient.getShoppingListRecipeList(content);
				ArrayList<ShoppingListItem> productList = RestClient.getShoppingListItems(content, "Products");
				ArrayList<ShoppingListItem> otherList = RestClient.getShoppingListItems(content, "FreeText");
				String name = RestClient.getShoppingListName(jObj);

				ShoppingListOperation.addShoppingList(this, name, recipeList, productList, otherList);
			} catch (JSONException e1) {
			}
		}			
	}
	
	/**
	 * At 20 or more lists it shows error -701 instead of adding.
	 */
	public void addShoppingList(View view) {
		if (ShoppingListCategoryOperation.getShoppingListsCount(this) >= 20) {
			ErrorMessages.showErrorMessage(this, ErrorConstant.SHOPPINGLIST_REACH_MAX_LIMIT);
		} else {
			ShoppingListCategoryOperation.addCatgeory(this);
		}
	}

	public void displayStoreDetails(View view) {
		StoreOperation.viewPreferredStoreDetailsScreen(this, false);
	}

	/**
	 * Rebuilt before super.onResume so that lists added or removed elsewhere appear.
	 */
	@Override
	public void onResume() {
		list = ShoppingListCategoryOperation.getCatgoryList(this);
		shoppinglist_view.setAdapter(new ShoppingListAdapter(this, R.layout.shoppinglist_category_item, list));
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shopping_list_home, menu);
		return true;
	}
	
	/**
	 * Information shows help message 1001; false is returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_information:
			HelpMessages.showHelpMessage(this, HelpConstant.SHOPPING_LIST_HELP);
			break;
		default:
			break;
		}
		return false;
	}
}
