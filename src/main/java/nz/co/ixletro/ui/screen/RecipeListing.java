/*
 * Shows a list of recipes passed in through intent extras, hosted in a fragment, and loads more
 * pages from the web service as the list is scrolled to its end. onCreate reads the header,
 * category type and id, total count and first recipes from the intent, then attaches a new listing
 * fragment or reuses the one restored after a configuration change. onResume registers this
 * activity as the list's scroll listener while fewer recipes are held than the total. onScroll
 * then starts LoadMoreRecipesTask, guarded by isLoadingContent. The task appends the new page to
 * the shared recipeList, marks the category as fully retrieved in the database once the total is
 * reached, and hands the list back to the fragment through dataSetChanged.
 */
package nz.co.ixletro.ui.screen;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.ui.fragments.RecipeListingFragment;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONObject;

public class RecipeListing extends RootActivity implements AbsListView.OnScrollListener
{
	FragmentManager fragmentManager = null;
	RecipeListingFragment recipeListingFragment = null;
	/**
	 * Shared with the fragment and grown in place by the load task; its size doubles as the paging
	 * offset.
	 */
	public ArrayList<Recipe> recipeList = null;
	String categoryTitle = "";
	boolean recipe_fav = false;

	/**
	 * listType picks which category call fetches later pages, and listId is the category passed to
	 * it.
	 */
	int listType = 0,listId = 0;
	/**
	 * Total reported for the category; paging continues only while recipeList.size() is below it,
	 * and it stays 0 when the intent carries no "RecipeCategory" extra.
	 */
	public int totalRecipeCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_listing);

		
		
		TextView tv = (TextView) findViewById(R.id.header_label);
		tv.setText(this.getResources().getString(R.string.recipes));
		
		// Runs before the extras are read; when the intent carries a "query" extra, it starts a
		// search whose result handler finishes this activity.
		handleRecipeSearchRequest();
		
		TextView categoryTextView = (TextView) findViewById(R.id.recipe_category_title);
		
		if (getIntent().hasExtra("RecipeHeader"))
		{
			categoryTitle = getIntent().getStringExtra("RecipeHeader").trim();
		}
		
		if (getIntent().hasExtra("RecipeCatType"))
		{
			listType = getIntent().getIntExtra("RecipeCatType",UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST);
		}
		
		if(getIntent().hasExtra("RecipeCatId"))
		{
			listId = getIntent().getIntExtra("RecipeCatId",0);
		}
		
		if(getIntent().hasExtra("RecipeCategory"))
		{
			totalRecipeCount = getIntent().getIntExtra("RecipeCategory",0);
		}
		
		
		
		if (getIntent().hasExtra("RecipeListData"))
		{
			recipeList = getIntent().getParcelableArrayListExtra("RecipeListData");
			if (recipeList == null)
				recipeList = new ArrayList<Recipe>();
		}
		else
		{
			recipeList = new ArrayList<Recipe>();
		}

		// True only when the header equals the favourites label, which the fragment receives as
		// its favourite flag.
		recipe_fav = categoryTitle.equals(getText(R.string.Recipe_Favourite_List_Header_Label));

		// An empty or single-space header hides the label and sets its height to 0, as for search
		// results, which pass "".
		if(categoryTitle!=null && !categoryTitle.equalsIgnoreCase("") && !categoryTitle.equalsIgnoreCase(" "))
		{
			 categoryTextView.setText(categoryTitle);
		}
		else
		{
			categoryTextView.setVisibility(View.INVISIBLE);
			categoryTextView.setHeight(0);
		}
		
	    fragmentManager = getSupportFragmentManager();
		recipeListingFragment = new RecipeListingFragment(listType,categoryTitle,recipeList,recipe_fav,totalRecipeCount);
		
		// After a configuration change the restored fragment is already attached, so it is kept
		// in place of the one built above and given this screen's list.
		if(fragmentManager.findFragmentById(R.id.linear_layout)==null)
		{
			fragmentManager.beginTransaction().replace(R.id.linear_layout, recipeListingFragment).commit();
		}
		else
		{
			recipeListingFragment = (RecipeListingFragment) fragmentManager.findFragmentById(R.id.linear_layout);
			recipeListingFragment.ModifyListingFragment(listType, categoryTitle, recipeList, recipe_fav);
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The next page loads as the list is scrolled to its end; removeFooter clears this.
		if (recipeListingFragment.getView() != null && recipeList.size() < totalRecipeCount)
			recipeListingFragment.getListView().setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Example: 10 rows visible from position 15 in a list of 25 gives 15 + 10 = 25 >= 25, so a
		// page loads unless one is already loading or every recipe is held.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoadingContent && recipeList.size() < totalRecipeCount)
		{
			isLoadingContent = true;
			new LoadMoreRecipesTask(this).execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
	
	/**
	 * Builds and attaches a fragment when none exists; otherwise passes the current list to the
	 * existing one.
	 */
	public void dataSetChanged()
	{
		if(recipeListingFragment==null)
		{
			recipeListingFragment = new RecipeListingFragment(listType,categoryTitle,recipeList,recipe_fav,totalRecipeCount);
			fragmentManager.beginTransaction().replace(R.id.linear_layout, recipeListingFragment).commit();
		}
		else
		{
			recipeListingFragment.ModifyListingFragment(listType, categoryTitle, recipeList, recipe_fav);
		}
	}
	
	public boolean isLoadingContent = false;
	
	private class LoadMoreRecipesTask extends AsyncTask<Void, Void, ArrayList<Recipe>>
    {
        Context appCon;
        
        public LoadMoreRecipesTask(Context appCon)
        {
            this.appCon = appCon;
        }

        @Override
        protected ArrayList<Recipe> doInBackground(Void... urls)
        {
        	RequestObj request = new RequestObj();
        	// The offset is the number of recipes held, as for the first page at 0. With 20
        	// recipes already shown, the next request starts at 20. An unknown listType leaves an
        	// empty RequestObj, which is non-null and still gets sent.
        	switch(listType)
        	{
        	case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST: request = TSAPICall.getRecipesByMealtype(listId,recipeList.size());
        		break;
        	case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST: request = TSAPICall.getRecipesByCuisine(listId, recipeList.size());
    			break;
        	case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST: request = TSAPICall.getRecipesByFact(listId, recipeList.size());
        		break;
        	}
        	
        	ArrayList<Recipe> recipes = new ArrayList<Recipe>();
        	
        	if (request != null)
        	{
                JSONObject response = RestClient.getResponse(request);
                
                int totalCounts = RestClient.getTotalCounts(response);
                // The total is replaced by the server's count on every page, so later paging
                // decisions follow the latest response.
                totalRecipeCount=totalCounts;

                recipes = RestClient.setRecipes(response, appCon, null);
        	}

            return recipes;
        }

        @Override
        protected void onPostExecute(ArrayList<Recipe> array)
        {
        	// Kept so the list can scroll to the first newly added row after the append.
        	int previousRecipeSize = recipeList.size();
        	
        	recipeList.addAll(array);
        	
        	// When every recipe is held, the offset-0 URL of the category is flagged as fully
        	// retrieved. This is the key that RootActivity.viewRecipeListScreen checks with
        	// hasRetrievedAllWS before it reads the list from the cache.
        	if(recipeList.size()>=totalRecipeCount)
			{
				DBAdapter db = new DBAdapter(appCon);
				db = db.openReadable();
				String url = "";
					switch(listType)
					{
						case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST: url = TSAPICall.getRecipesByMealtype(listId, 0).url;
						break;
			        	case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST: url = TSAPICall.getRecipesByCuisine(listId, 0).url;
			    			break;
			        	case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST: url = TSAPICall.getRecipesByFact(listId, 0).url;
			        		break;
					}
				db.retrievedAllWS(url);
				db.close();
				
				// Drops the loading footer and the scroll listener, so no further pages are
				// requested.
				removeFooter();
			}

            dataSetChanged();

            // Scrolls only when more than one recipe arrived and the fragment is on screen.
            if (array.size() > 1 && recipeListingFragment.isVisible())
            {
            	recipeListingFragment.getListView().smoothScrollToPosition(previousRecipeSize);
            }
            
            // Cleared last, so another page can start only after this one has been merged.
            isLoadingContent = false;
        }
    }
	
	/**
	 * Does nothing when the fragment is not visible; in that case the footer and the listener both
	 * stay in place.
	 */
	public void removeFooter()
	{
		if(recipeListingFragment.isVisible())
		{
			recipeListingFragment.getListView().removeFooterView(recipeListingFragment.footer);
			recipeListingFragment.getListView().setOnScrollListener(null);
		}
	}

}
