/*
 * Base activity for the app's screens, providing crash reporting, analytics page tracking and
 * shared navigation helpers. onCreate registers the exception handler and starts an analytics
 * session before calling super.onCreate, then records a page view named by getTrackingPage.
 * handleProductSearch and handleRecipeSearchRequest read the launching intent (search action, view
 * URI or keyword extra) and route it to listing or detail screens. The remaining helpers start
 * other activities or pass requests to CallWebServiceTask. The recipe helpers check the local
 * database first, so cached and fully retrieved data opens without a network call.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.zxing.client.android.BarcodeScannerScreen;
import com.nullwire.trace.ExceptionHandler;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.RecipeCategory;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.util.ConnectionChecker;
import nz.co.ixletro.util.QuantityDialog;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONObject;

public class RootActivity extends FragmentActivity
{
	public GoogleAnalyticsTracker tracker;
	/**
	 * The product that addToShoppingList and changeQuantity act on.
	 */
	Product product = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ExceptionHandler.register(this, "http://crash.example:8100/crash-android/server_v2.php");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		// The page view is "/" plus the simple class name, for example "/RecipeListing".
		tracker.trackPageView("/" + getTrackingPage());

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Takes the text after the last dot of the component class name, so
	 * "nz.co.ixletro.ui.screen.RecipeListing" becomes "RecipeListing". For WOWWebView, the
	 * "HeaderText" extra is used instead when it is present.
	 */
	public String getTrackingPage()
	{
		String class_name =  getComponentName().getClassName();
		int index = class_name.lastIndexOf(".");
		class_name = class_name.substring(index + 1, class_name.length());

		if (class_name.equals("WOWWebView"))
		{
			if (getIntent().hasExtra("HeaderText"))
			{
				class_name = (String) getIntent().getExtras().get("HeaderText");
			}
		}
		return class_name;
	}

	public void goToMainScreen(View target)
	{
		// Does nothing when the view already belongs to Main; CLEAR_TOP returns to an existing
		// Main by finishing the activities above it.
		if (target.getContext().getClass() != Main.class)
		{
			Intent i = new Intent(getApplicationContext(), Main.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	public void search(View target)
	{
		onSearchRequested();
	}

	public void handleProductSearch()
	{
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			Intent i = new Intent(getApplicationContext(), ProductListing.class);
			i.putExtra(SearchManager.QUERY, intent.getStringExtra(SearchManager.QUERY));
			startActivity(i);
			tracker.trackEvent("Search", "Product", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
			finish();
		}
		else if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			String articleID = intent.getData().toString();
			if (articleID.startsWith("countdown://"))
			{
				// The shopping list id is everything after the first "=", so a URI ending in "=42"
				// gives 42; text that is not numeric makes parseInt throw NumberFormatException.
				int shoppingListID = Integer.parseInt(articleID.substring(articleID.indexOf("=") + 1, articleID.length()));
				// Without a preferred store, the screen has no list to fetch yet. It stores a
				// destination value and the list id in shared preferences, then opens the store
				// picker.
				if (StoreOperation.hasPreferredStore(this))
				{
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = this;
					task.execute(TSAPICall.getShoppingListDetails(OnecardUserOperation.getOnecardNumber(this), shoppingListID));
				}
				else
				{
					MySharedPreferences.set(this, "GoWhereAferDone", 307);
					MySharedPreferences.set(this, "ShoppingListID", shoppingListID);
					StoreOperation.showPreferredStore(this, true);
				}
			}
			else
			{
				tracker.trackEvent("Search", "Product", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
				// The text after the first "/" is added as a free-text item, and the activity
				// closes only when there are not multiple shopping list categories.
				if (articleID.startsWith("FreeTextAddToShoppingList"))
				{
					tracker.trackEvent("ShoppingList", "Add", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
					ShoppingListOperation.addFreeText(this, articleID.substring(articleID.indexOf("/") + 1, articleID.length()));
					if (!ShoppingListCategoryOperation.hasMultiple(this))
					{
						finish();
					}
				}
				else
				{
					// Drops the last character to form the article id, so "12345/" becomes
					// "12345".
					articleID = articleID.substring(0, articleID.length() - 1);
					viewProductScreen(articleID);
				}
			}
		}
	}

	public void viewProductScreen(String articleId)
	{
		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		task.execute(TSAPICall.productByArticle(articleId, StoreOperation.getPreferredStoreID(this), OnecardUserOperation.getOnecardNumber(this)));
	}

	public void handleRecipeSearchRequest()
	{
		Intent intent = getIntent();
		
		// Runs the keyword search on a background thread, then finishes this activity and shows
		// the results.
		if (intent.hasExtra("query"))
		{
			final String query = intent.getStringExtra("query");
			new AsyncTask<Void, Void, ArrayList<Recipe>>() {
				@Override
				protected ArrayList<Recipe> doInBackground(Void... none) {
					RequestObj arg = TSAPICall.getRecipeByKeyword(query);
					JSONObject jObj = RestClient.getResponse(arg);
					return RestClient.setRecipes(jObj, RootActivity.this, query);
				}

				@Override
				protected void onPostExecute(ArrayList<Recipe> list) {
					// The activity finishes before any result screen opens, and a null list opens
					// nothing.
					finish();
					if (list != null)
					{
						viewRecipeListScreen(list);
					}
				}
			}.execute();
		}
		else if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			Uri recipeID = intent.getData();

			DBAdapter db = new DBAdapter(this);
			db = db.openReadable();

			if (db != null)
			{
				// The last character of the URI is removed to get the recipe key. A recipe not in the
				// local database is looked up by id.
				String id = recipeID.toString().substring(0, recipeID.toString().length() - 1);
				Recipe recipe = db.getRecipe(id);
				if (recipe != null)
					viewRecipeScreen(recipe);
				else
				{
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = this;
					task.execute(TSAPICall.getRecipesById(id));
				}
				db.close();
			}

			// Finishes whether or not the database opened and whether the recipe was found
			// locally.
			finish();
		}
	}

	/**
	 * For 0 results, shows an error; for 1, opens the recipe directly; for more, opens the listing
	 * as search results with an empty header, which RecipeListing hides.
	 */
	public void viewRecipeListScreen(ArrayList<Recipe> recipeList)
	{
		if (recipeList.size() == 0)
        {
        	ErrorMessages.showErrorMessage(this, ErrorConstant.Recipe_ID_NOT_FOUND);
        }
        else if (recipeList.size() == 1)
        {
        	viewRecipeScreen(recipeList.get(0));
        }
        else
        {
        	viewRecipeListScreen(UserInterfaceElements.FRAGMENT_RECIPE_SEARCH_RESULT_LIST, recipeList, "");
        }
	}
	
	/**
	 * No "RecipeCatId" or "RecipeCategory" extras are sent, so RecipeListing gets listId 0 and a
	 * total of 0. The onResume check then fails and the listing never pages.
	 */
	public void viewRecipeListScreen(int recipeListType, ArrayList<Recipe> recipeList, String header_name)
    {
    	Intent i = new Intent(this, RecipeListing.class);
    	i.putParcelableArrayListExtra("RecipeListData", recipeList);
    	i.putExtra("RecipeCatType", recipeListType);
    	i.putExtra("RecipeHeader", header_name);
    	startActivity(i);
    }
	
	public void viewRecipeListScreen(int recipeListType, RecipeCategory category)
	{
		RequestObj rObj = null;
		// Builds the offset-0 request for the category, and its url is the key under which cache
		// and retrieval state are stored.
		switch(recipeListType)
		{
			case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST: rObj = TSAPICall.getRecipesByMealtype(category.getId(),0);
				break;
	    	case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST: rObj = TSAPICall.getRecipesByCuisine(category.getId(), 0);
				break;
	    	case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST: rObj = TSAPICall.getRecipesByFact(category.getId(), 0);
				break;
		}
		
		DBAdapter db = new DBAdapter(this);
		db.openReadable();
		
		if(db!=null)
    	{
			// When the category is not cached, or not every recipe of it is held, it is fetched
			// through CallWebServiceTask, which opens the list with its total. When it is cached
			// and fully retrieved, the list is read from the table that matches its type.
			if(!db.isRecipeDataCached(rObj.url) || !db.hasRetrievedAllWS(rObj.url))
	        {
	            CallWebServiceTask task2=new CallWebServiceTask();
	    		task2.appCon=this;
	    		task2.execute(rObj);
	    	}
	       	else
	       	{
	       		ArrayList<Recipe>recipes = new ArrayList<Recipe>();
	       		
	       		String tableName = null;
	       		
	       		// Each category type has its own table, which is filtered by the category
	       		// description.
	       		switch(recipeListType)
				{
					case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST: tableName = "RecipeMealTypes";
						break;
			    	case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST: tableName = "RecipeCuisines";
						break;
			    	case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST: tableName = "RecipeFacts";
						break;
				}
	       		
	       		if(tableName!=null)
	       		{
	       			recipes = db.getRecipeList(tableName, category.description);
	       			db.close();
	       			
	       			// The category description also becomes the listing header.
	       			viewRecipeListScreen(recipeListType,recipes,category.description);
	       		}
	       	}
			db.close();
    	}
	}
	
	/**
	 * Opens RecipeDetails directly when data for this recipe id is cached; otherwise fetches it by
	 * id through CallWebServiceTask.
	 */
	public void viewRecipeScreen(Recipe r)
	{
		 RequestObj rObj=TSAPICall.getRecipesById(r.get("ZRECIPEID"));
		 
		 DBAdapter db  = new DBAdapter(this);
		 db.openReadable();
		 if(db!=null)
		 {
			 if(!db.isRecipeDataCached(rObj.url))
			 {
				 CallWebServiceTask task = new CallWebServiceTask();
				 task.appCon = this;
				 task.execute(rObj);
			 }
			 else
			 {
				 Intent i = new Intent(this, RecipeDetails.class);
				 i.putExtra("RecipeData", r);
				 startActivity(i);
			 }
			 db.close();
		 }
	}

	public void addToShoppingList(View view)
	{
		ShoppingListOperation.addProduct(this, product);
	}

	public void changeQuantity(View view)
	{
		QuantityDialog builder = new QuantityDialog(this, view, product);
		builder.create().setCancelable(true);
		builder.show();
	}

	public void startBarcodeScanning(View view)
	{
		Intent i = new Intent(getApplicationContext(), BarcodeScannerScreen.class);
		startActivity(i);
	}

	public void startWebView(String url)
	{
		startWebView(url, null);
	}
	
	/**
	 * The "HeaderText" extra also names the page view recorded by getTrackingPage for WOWWebView.
	 */
	public void startWebView(String url, String header)
	{
		Intent i = new Intent(this, WOWWebView.class);
		i.putExtra("url", url);
		if (header != null) i.putExtra("HeaderText", header);
		startActivity(i);
	}

	public void viewShoppingList(ShoppingListCategory slc)
	{
		// When the list's product locations need an update, that update starts instead of the
		// details screen.
		if (ShoppingListOperation.updateOfProductLocationRequired(this, slc.id))
		{
			ShoppingListOperation.startProductLocation(this, slc);
		}
		else
		{
			Intent i = new Intent(this, ShoppingListDetails.class);
			i.putExtra("ShoppingListObject", slc);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	public void goToShoppingList()
	{
		startActivity(new Intent(this, ShoppingListHome.class));
	}

	public void goToWeeklyCatalogue()
	{
		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		// Requests the first catalogue page at offset 0, with the configured page size.
		task.execute(TSAPICall.getCatalogue(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this), 0, WebserviceConstants.CATALOGUE_PAGE_SIZE, TSAPICall.API_GET_CATALOGUE));
	}

	public void goToMySpecials()
	{
		// Offline, only an error is shown. Online, a destination value is saved first. Then a
		// preferred store and an authenticated card user are each required before MySpecials
		// opens.
		if (ConnectionChecker.isOnline(this))
		{
			MySharedPreferences.set(this, "GoWhereAferDone", 302);
			if (StoreOperation.hasPreferredStore(this))
			{
				if (onecardUserSet())
				{
					startActivity(new Intent(this, MySpecials.class));
				}
			}
			else
			{
				StoreOperation.showPreferredStore(this, true);
			}
		}
		else
		{
			ErrorMessages.showErrorMessage(this, ErrorConstant.NoNetworkConnection);
		}
	}

	/**
	 * Returns false after opening the card login when the user has not authenticated.
	 */
	public boolean onecardUserSet()
	{
		boolean result = true;

		if (!OnecardUserOperation.hasAuthenticated(this))
		{
			OnecardUserOperation.showOnecardLogin(this, true);
			result = false;
		}

		return result;
	}

	/**
	 * Returns false at once while the dialog is still showing. "Yes" opens the store picker, and
	 * "No" only dismisses the dialog.
	 */
	public boolean preferredStoreSet()
	{
		boolean result = true;

		if (!StoreOperation.hasPreferredStore(this))
		{
			final RootActivity activity = this;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getText(R.string.Preferred_Store_needed_copy));
			builder.setCancelable(true);
			builder.setNegativeButton(getText(R.string.btn_no), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					return;
				}
			});
			builder.setPositiveButton(getText(R.string.btn_yes), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					StoreOperation.showPreferredStore(activity, false);
				}
			});
			builder.show();

			result = false;
		}

		return result;
	}
	
	/**
	 * Any exception from parsing or starting the view intent, such as ActivityNotFoundException
	 * when no app handles the URI, shows the invalid URL error.
	 */
	public void openUrl(String url)
    {
		try
    	{
	    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(intent);
    	}
		catch(Exception e)
		{
			ErrorMessages.showErrorMessage(this,ErrorConstant.INVALID_URL);
		}
		
    }
}
