/*
 * Runs one web service request off the UI thread. onPreExecute may show a progress dialog.
 * doInBackground checks the network, fetches the reply and sets status, then parse turns the reply
 * into result and writes cache or database rows where the request needs them. onPostExecute then
 * runs on the UI thread: it dismisses the dialog and either passes a non-zero status to showError
 * or routes result, or the raw reply, by request id to a screen, a dialog or a callback on appCon.
 * The public fields must be set before execute, and status, result and recipeDataComplete carry
 * state from the background step to the UI step.
 */
package nz.co.ixletro.webservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.BonusPointsBalance;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListTotals;
import nz.co.ixletro.pojo.Suburb;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.socialshare.SocialShare;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.listener.SuburbChoice;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.Catalogue;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.MySpecials;
import nz.co.ixletro.ui.screen.OnecardLogin;
import nz.co.ixletro.ui.screen.ProductDetails;
import nz.co.ixletro.ui.screen.ProductListing;
import nz.co.ixletro.ui.screen.RecipeDetails;
import nz.co.ixletro.ui.screen.RecipeHome;
import nz.co.ixletro.ui.screen.ShoppingListDetails;
import nz.co.ixletro.ui.screen.ShoppingListHome;
import nz.co.ixletro.ui.screen.SpecialsVarietyListing;
import nz.co.ixletro.ui.screen.StoreListing;
import nz.co.ixletro.util.ConnectionChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one TSAPICall request in the background and hands its result to appCon, by request id.
 * Replies that fill the database are parsed in the background; screens are opened or called back
 * afterwards on the UI thread.
 */
public class CallWebServiceTask extends AsyncTask<RequestObj, Void, JSONObject> {
	/**
	 * This is the screen that started the request. It shows dialogs and starts activities, and for
	 * several request ids it is cast to one screen type, so it must be that screen.
	 */
	public Context appCon;
	public ArrayList<String> articles;
	/**
	 * Passed to the shopping list screen when located products, or a failed location request, open
	 * it.
	 */
	public ShoppingListCategory slc;
	public Suburb suburb;
	/**
	 * Receives the product list for keyword and category requests, so it must be set for those.
	 */
	public ProductListing searchable;
	/**
	 * A progress dialog shows while the request runs only when this is true.
	 */
	public boolean ui_display = true;

	private ProgressDialog dialog;
	private RequestObj rObj;
	/**
	 * Zero means success; any other value sends onPostExecute to showError.
	 */
	private int status;
	/**
	 * What the background parse gave, read by the routing in onPostExecute.
	 */
	private Object result;
	/**
	 * Set by stampRecipeCache when this reply completes the recipe data set, and read when
	 * routing.
	 */
	private boolean recipeDataComplete = false;

	@Override
	protected void onPreExecute() {
		if (ui_display) {
			dialog = ProgressDialog.show(appCon,
					appCon.getText(R.string.api_progress_title),
					appCon.getText(R.string.api_progress_body), true);
		}
	}

	@Override
	protected JSONObject doInBackground(RequestObj... params) {
		// Only the first request passed in is used.
		rObj = params[0];
		if (!ConnectionChecker.isOnline(appCon)) {
			// When offline, no request is sent and the returned json is null, so showError
			// receives null.
			status = ErrorConstant.NoNetworkConnection;
			return null;
		}
		JSONObject json = RestClient.getResponse(rObj);
		status = RestClient.getStatusCode(json);
		// Store locator and member login replies carry no status; their own parsers decide.
		if (rObj.id == TSAPICall.API_GET_STORES || rObj.id == TSAPICall.API_GET_PREFERRED_STORE_DETAILS || rObj.id == TSAPICall.API_ONECARD_LOGIN) {
			status = json.has("connectionError") ? ErrorConstant.TS_Server_Error : 0;
		}
		// Only a successful reply is parsed; a failing one leaves result null.
		if (status == 0) {
			try {
				result = parse(json);
			} catch (JSONException e) {
				// A reply that cannot be parsed becomes a parser error, and for the member login
				// showError reports that as wrong credentials.
				status = ErrorConstant.JSONParserException;
			}
		}
		// The raw reply is returned even after a failure, so showError and the routing can read
		// fields from it.
		return json;
	}

	/**
	 * Runs the parsers, including those that write to the database.
	 */
	private Object parse(JSONObject json) throws JSONException {
		DBAdapter db;
		// Requests with no case here, such as creating or fetching a shared shopping list, return
		// null and are routed from the raw reply. The recipe data cases break out and also return
		// null.
		switch (rObj.id) {
		case TSAPICall.API_GET_PRODUCT_AT_STORE_BY_KEYWORD:
		case TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL:
			return RestClient.getProductList(json);
		case TSAPICall.API_GET_CAROUSEL_SPECIALS:
			return specialProducts(RestClient.getMySpecials(json));
		case TSAPICall.API_GET_PRODUCT_BY_EAN:
		case TSAPICall.API_GET_PRODUCT_BY_ARTICLE_ID:
		case TSAPICall.API_GET_PRODUCT_BY_ARTICLE_ID_FROM_SHOPPING_LIST:
			return RestClient.getProduct(json);
		case TSAPICall.API_GET_STORES:
			// A reply whose list type is 201 holds suburbs rather than stores and skips the
			// database write; showStores tells the two apart by element type.
			if (RestClient.getListType(json) == 201)
				return RestClient.getSuburbList(json);
			ArrayList<WowStoreData> stores = RestClient.getStoreList(json, 10);
			db = new DBAdapter(appCon).openWriteable();
			// If the database does not open, the stores are still returned for display.
			if (db != null) {
				for (int i = 0; i < stores.size(); i++)
					db.insertWowStore("TEMPSTORE", stores.get(i), i, i == 0);
				db.close();
			}
			return stores;
		case TSAPICall.API_GET_MY_SPECIALS:
			return RestClient.getMySpecials(json);
		case TSAPICall.API_GET_CATALOGUE:
			return RestClient.setWeeklySpecials(appCon, json);
		case TSAPICall.API_GET_SPECIAL_DETAILS:
			return RestClient.getSpecialDetails(json);
		case TSAPICall.API_GET_LOCATION_BY_PRODUCTS:
			ArrayList<Product> located = RestClient.getProductList(json);
			ShoppingListOperation.updateProductLocation(appCon, located);
			return located;
		case TSAPICall.API_GET_PREFERRED_STORE_DETAILS:
			WowStoreData store = RestClient.getOneStoreDetailsFromStoreLocator(json);
			// Only a store with a "No" value replaces the saved preferred store details; the UI
			// step reads the preferred store back from storage.
			if (store.has("No"))
				StoreOperation.updatePreferredStoreDetails(appCon, store);
			return store;
		case TSAPICall.API_GET_RECIPE_FACTS:
			RestClient.setFacts(json, appCon);
			// Recipe data replies are saved by their parsers and leave result null;
			// stampRecipeCache decides whether the recipe home opens.
			stampRecipeCache(false);
			break;
		case TSAPICall.API_GET_RECIPE_MEAL_TYPES:
			RestClient.setMealTypes(json, appCon);
			stampRecipeCache(false);
			break;
		case TSAPICall.API_GET_RECIPE_CUISINES:
			RestClient.setCuisines(json, appCon);
			stampRecipeCache(false);
			break;
		case TSAPICall.API_GET_RECIPE_BY_FACT:
		case TSAPICall.API_GET_RECIPE_BY_CUISINE:
		case TSAPICall.API_GET_RECIPE_BY_MEAL_TYPE:
			ArrayList<Recipe> recipes = RestClient.setRecipes(json, appCon, null);
			// All recipes were retrieved when the total count is at most the number that came
			// back: a total of 12 with 12 recipes is complete, but 40 with 20 is not.
			stampRecipeCache(RestClient.getTotalCounts(json) <= recipes.size());
			return recipes;
		case TSAPICall.API_GET_RECIPE_BY_ID:
		case TSAPICall.API_GET_FEATURED_RECIPE:
			Recipe recipe = RestClient.setRecipeSteps(json, appCon);
			// A reply that yields no recipe is not stamped as cached.
			if (recipe != null)
				stampRecipeCache(false);
			return recipe;
		case TSAPICall.API_GET_BONUS_POINTS_BALANCE:
			return RestClient.getBonusPointsBalance(json);
		case TSAPICall.API_ONECARD_LOGIN:
			return RestClient.getOnecardUser(json);
		case TSAPICall.API_CALCULATE_SHOPPING_LIST:
			return RestClient.getShoppingListTotals(json);
		}
		return null;
	}

	/**
	 * Records in the recipe cache that this request's reply is held, and whether it held every
	 * recipe of its category.
	 */
	private void stampRecipeCache(boolean retrievedAll) {
		DBAdapter db = new DBAdapter(appCon).openWriteable();
		if (db == null)
			return;
		// The request URL is the cache key for both the timestamp and the retrieved-all mark.
		db.updateWSTimestamp(rObj.url);
		if (retrievedAll)
			db.retrievedAllWS(rObj.url);
		if (rObj.id >= 24 && rObj.id <= 26) {
			// The three recipe data requests run one after another; the one that completes the
			// set opens the recipe home.
			recipeDataComplete = (rObj.id == TSAPICall.API_GET_RECIPE_FACTS || db.isRecipeDataCached(TSAPICall.getFacts().url))
					&& (rObj.id == TSAPICall.API_GET_RECIPE_MEAL_TYPES || db.isRecipeDataCached(TSAPICall.getMealTypes().url))
					&& (rObj.id == TSAPICall.API_GET_RECIPE_CUISINES || db.isRecipeDataCached(TSAPICall.getCuisines().url));
		}
		// Closed only after the cached checks above, which read through this adapter.
		db.close();
	}

	/**
	 * Keeps each special's product in order; an empty list gives an empty list.
	 */
	private static ArrayList<Product> specialProducts(ArrayList<nz.co.ixletro.pojo.Special> specials) {
		ArrayList<Product> products = new ArrayList<Product>();
		for (int i = 0; i < specials.size(); i++)
			products.add(specials.get(i).getProduct());
		return products;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(JSONObject json) {
		// The dialog may already be gone, so a failing dismiss is ignored and routing still runs.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Any failure stops here, so the routing below only sees parsed results.
		if (status != 0) {
			showError(json);
			return;
		}

		switch (rObj.id) {
		case TSAPICall.API_GET_PRODUCT_AT_STORE_BY_KEYWORD:
		case TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL:
			// The total count tells the listing when it holds every page.
			searchable.setData((ArrayList<Product>) result, RestClient.getTotalCounts(json));
			break;
		case TSAPICall.API_GET_PRODUCT_BY_EAN:
		case TSAPICall.API_GET_PRODUCT_BY_ARTICLE_ID:
		case TSAPICall.API_GET_PRODUCT_BY_ARTICLE_ID_FROM_SHOPPING_LIST:
			if (result == null) {
				ErrorMessages.showErrorMessage(appCon, rObj.id == TSAPICall.API_GET_PRODUCT_BY_EAN ? ErrorConstant.TS_Barcode_Search_Product_Not_Found : ErrorConstant.TS_Product_Not_Found);
			} else {
				Intent i = new Intent(appCon, ProductDetails.class);
				i.putExtra("Project_Obj", (Product) result);
				// A product opened from a shopping list gets Disable_Shopping set.
				if (rObj.id == TSAPICall.API_GET_PRODUCT_BY_ARTICLE_ID_FROM_SHOPPING_LIST) {
					i.putExtra("Disable_Shopping", true);
				}
				appCon.startActivity(i);
			}
			break;
		case TSAPICall.API_GET_STORES:
			showStores(json);
			break;
		case TSAPICall.API_GET_MY_SPECIALS:
			// The pending destination is cleared on every my-specials reply. A MySpecials screen
			// is refreshed in place, and any other screen opens a new one.
			MySharedPreferences.clearGoTo(appCon);
			if (appCon instanceof MySpecials) {
				((MySpecials) appCon).setData((ArrayList<nz.co.ixletro.pojo.Special>) result, RestClient.getTargetOffers(json), RestClient.getTotalCounts(json));
			} else {
				appCon.startActivity(new Intent(appCon, MySpecials.class));
			}
			break;
		case TSAPICall.API_GET_CATALOGUE:
			// The catalogue and shopping list detail replies clear the pending destination only
			// when it matches their own value, 303 and 307, so any other pending destination
			// survives.
			if (MySharedPreferences.goWhere(appCon) == 303)
				MySharedPreferences.clearGoTo(appCon);
			appCon.startActivity(new Intent(appCon, Catalogue.class));
			break;
		case TSAPICall.API_GET_SPECIAL_DETAILS:
			Intent variety = new Intent(appCon, SpecialsVarietyListing.class);
			variety.putExtra("SpecialDetails", (java.io.Serializable) result);
			appCon.startActivity(variety);
			break;
		case TSAPICall.API_GET_LOCATION_BY_PRODUCTS:
			openShoppingList();
			break;
		case TSAPICall.API_GET_PREFERRED_STORE_DETAILS:
			// Reads the preferred store from storage, where the parse step wrote it, instead of
			// from result; the liquor store is then looked up by that store's number.
			WowStoreData preferred = StoreOperation.getPreferredStore(appCon);
			StoreOperation.viewStoreDetailsScreen(preferred, true, StoreOperation.getPreferredLiquorStore(appCon, preferred.getStoreNo()), false, appCon);
			break;
		case TSAPICall.API_POST_SHOPPINGLIST_CREATE:
			// Parse returns null for this request, so the share link and list name come straight
			// from the reply.
			SocialShare.shareShoppingListOneOff(appCon, RestClient.getShoppingListUrl(json), RestClient.getShoppingListName(json));
			break;
		case TSAPICall.API_GET_SHOPPINGLIST_DETAILS:
			if (MySharedPreferences.goWhere(appCon) == 307)
				MySharedPreferences.clearGoTo(appCon);
			Intent home = new Intent(appCon, ShoppingListHome.class);
			// The whole reply is handed over as a string for the shopping list home to read.
			home.putExtra("ShoppingListAddContent", json.toString());
			appCon.startActivity(home);
			break;
		case TSAPICall.API_GET_RECIPE_FACTS:
		case TSAPICall.API_GET_RECIPE_MEAL_TYPES:
		case TSAPICall.API_GET_RECIPE_CUISINES:
			// Only the reply that completed the set opens the recipe home; earlier replies only
			// fill the cache.
			if (recipeDataComplete)
				appCon.startActivity(new Intent(appCon, RecipeHome.class));
			break;
		case TSAPICall.API_GET_RECIPE_BY_FACT:
		case TSAPICall.API_GET_RECIPE_BY_CUISINE:
		case TSAPICall.API_GET_RECIPE_BY_MEAL_TYPE:
			((RecipeHome) appCon).recipeCategorySelected(RestClient.getTotalCounts(json));
			break;
		case TSAPICall.API_GET_RECIPE_BY_ID:
		case TSAPICall.API_GET_FEATURED_RECIPE:
			Recipe recipe = (Recipe) result;
			if (recipe == null) {
				ErrorMessages.showErrorMessage(appCon, ErrorConstant.Recipe_ID_NOT_FOUND);
				break;
			}
			// The featured recipe's id is kept in preferences and the recipe is shown on the home
			// screen; any other recipe opens its own details screen.
			if (rObj.id == TSAPICall.API_GET_FEATURED_RECIPE) {
				MySharedPreferences.set(appCon, "FeaturedRecipeId", recipe.get("ZRECIPEID"));
				((RecipeHome) appCon).setFeaturedRecipe(recipe);
			} else {
				Intent details = new Intent(appCon, RecipeDetails.class);
				details.putExtra("RecipeData", recipe);
				appCon.startActivity(details);
			}
			break;
		case TSAPICall.API_GET_BONUS_POINTS_BALANCE:
			((MySpecials) appCon).setPointsLayout((BonusPointsBalance) result);
			break;
		case TSAPICall.API_ONECARD_LOGIN:
			// The user is saved before the confirmation message and the refresh of the login
			// screen.
			OnecardUserOperation.saveOnecardUser(appCon, (OnecardUser) result);
			ErrorMessages.showErrorMessage(appCon, appCon.getString(R.string.onecard_login_saved));
			((OnecardLogin) appCon).checkUI();
			break;
		case TSAPICall.API_CALCULATE_SHOPPING_LIST:
			((ShoppingListDetails) appCon).setPointsLayout((ShoppingListTotals) result);
			break;
		case TSAPICall.API_GET_CAROUSEL_SPECIALS:
			((Main) appCon).setCarousel((ArrayList<Product>) result);
			break;
		}
	}

	private void openShoppingList() {
		Intent i = new Intent(appCon, ShoppingListDetails.class);
		i.putExtra("ShoppingListObject", slc);
		// With CLEAR_TOP, a ShoppingListDetails already in the task is brought forward and the
		// screens above it are closed, instead of a second copy being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		appCon.startActivity(i);
	}

	/**
	 * A store list opens the store listing, a suburb list asks which suburb was meant, and no
	 * store at all gives error 5.
	 */
	@SuppressWarnings("unchecked")
	private void showStores(JSONObject json) {
		// A non-empty list whose first item is a Suburb is taken as a suburb list. An empty list
		// falls through to the not-found branch.
		if (result instanceof ArrayList && !((ArrayList<?>) result).isEmpty() && ((ArrayList<?>) result).get(0) instanceof Suburb) {
			ArrayList<Suburb> suburbs = (ArrayList<Suburb>) result;
			String[] names = new String[suburbs.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = suburbs.get(i).toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
			builder.setTitle(appCon.getText(R.string.state_selection_title));
			// SuburbChoice gets the same list the names came from, so a clicked index maps back to
			// its suburb.
			builder.setItems(names, new SuburbChoice(suburbs, appCon));
			builder.show();
		} else if (((ArrayList<WowStoreData>) result).isEmpty()) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.TS_Store_Not_Found);
		} else {
			Intent i = new Intent(appCon, StoreListing.class);
			i.putParcelableArrayListExtra("WowStoreData", (ArrayList<WowStoreData>) result);
			appCon.startActivity(i);
			// A store listing opened by a search has no views of its own; the new one replaces it.
			if (appCon instanceof StoreListing && ((StoreListing) appCon).supermarket_list_view == null)
				((StoreListing) appCon).finish();
		}
	}

	/**
	 * The order of checks matters: the unsupported-app status wins for every request, then the
	 * per-request cases apply, then the generic message for the status.
	 */
	private void showError(JSONObject json) {
		if (status == ErrorConstant.TS_Application_Not_Supported) {
			ErrorMessages.applicationNotSupported(appCon, RestClient.getErrorDescription(json));
		} else if (rObj.id == TSAPICall.API_GET_LOCATION_BY_PRODUCTS) {
			// A failed location request still opens the shopping list.
			openShoppingList();
		} else if (rObj.id == TSAPICall.API_GET_STORE_REFURB) {
			// The refurbishment check runs unseen and reports nothing.
		} else if (rObj.id == TSAPICall.API_GET_PRODUCT_AT_STORE_BY_KEYWORD && status == ErrorConstant.TS_Product_Not_Found) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.TS_Text_Search_Product_Not_Found);
		} else if (rObj.id == TSAPICall.API_GET_PRODUCT_BY_EAN && status == ErrorConstant.TS_Product_Not_Found) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.TS_Barcode_Search_Product_Not_Found);
		} else if (rObj.id == TSAPICall.API_ONECARD_LOGIN && status == ErrorConstant.JSONParserException) {
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.Onecard_Login_Incorrect_Credentials);
		} else if (status == ErrorConstant.TS_Server_Error && json != null && json.has("connectionError")) {
			// A server error whose reply holds connectionError, as set above for store and login
			// replies, is shown as a dropped connection.
			ErrorMessages.showErrorMessage(appCon, ErrorConstant.ConnectionDrop);
		} else {
			ErrorMessages.showErrorMessage(appCon, status);
		}
	}
}
