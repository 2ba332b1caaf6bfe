/*
 * Shows a list of recipes, either favourites or those of one meal type, cuisine or health and
 * wellbeing category, and can show a loading footer while more recipes remain than are listed. A
 * list handed in by the caller is shown as it is; when that list is empty, a loader whose id is
 * the list type reads the recipes from the local database. Load results are copied into the same
 * list the adapter holds, and ModifyListingFragment can swap the list, type and category at run
 * time and restart the load.
 */
package nz.co.ixletro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.recipe.FavouriteRecipeOperation;
import nz.co.ixletro.ui.list.RecipeListAdapter;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.RecipeListing;

public class RecipeListingFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Recipe>> {
	
	private RecipeListAdapter mAdapter; //Adapter instance variable
	private int listType = 0;
	/**
	 * Shared with the adapter; it must be set by the constructor or ModifyListingFragment before
	 * the activity is created, since its size is read there.
	 */
	public ArrayList<Recipe> recipeList;
	private boolean isFavList = false;
	/**
	 * Number of recipes available in all; when it exceeds the listed count, the loading footer is
	 * shown.
	 */
	private int totalRecipeCount = 0;
	
	private String category = null;
	//For load More functionality
	public View footer;
	boolean recipe_fav = false;
	
	public RecipeListingFragment() {
	}
	
	public RecipeListingFragment(int listType, String category,ArrayList<Recipe> recipeList, boolean isFavList, int totalRecipeCount) {
		this.recipeList = recipeList;
		this.listType = listType;
		this.category = category;
		this.isFavList = isFavList;
		this.totalRecipeCount = totalRecipeCount;
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only applied while the fragment is added and visible.
		if(isAdded() && isVisible())
			setEmptyText("Data not available.");
		if(listType != UserInterfaceElements.FRAGMENT_RECIPE_FAVOURITE_LIST){
			// Example: 40 recipes in total with 20 listed adds the footer; favourites never get
			// one.
			if(totalRecipeCount > recipeList.size()){
				LayoutInflater inflater =getLayoutInflater(savedInstanceState);
				footer = inflater.inflate(R.layout.progress_bar_item, null);
				TextView title = (TextView) footer.findViewById(R.id.progress_bar_title);
				title.setText("loading...");
				this.getListView().addFooterView(footer);
			}
		}
		
		mAdapter = new RecipeListAdapter(getActivity(),R.layout.recipe_listing_item,recipeList, isFavList);
	
		setListAdapter(mAdapter); //Set the list adapter
			
		// Loads from the database only when the given list is empty; a list that already has
		// recipes is shown without a query.
		if((totalRecipeCount > 0 && recipeList == null) || recipeList.size() <= 0){
			setListShown(false);
			Bundle b = null;
			if(category!=null){
				b = new Bundle();
				b.putString("RecipeCategory", category);
			}
			// The loader id is the list type, and restarting it makes the current category bundle
			// take effect.
			getLoaderManager().restartLoader(this.listType, b, this);
		}
	}

	
	public void ModifyListingFragment(int listType, String category, ArrayList<Recipe> recipeList, boolean isFavList){
		// A new list gets its own adapter, so the reload below fills the list that is shown.
		if(mAdapter != null && recipeList != this.recipeList)
			setListAdapter(mAdapter = new RecipeListAdapter(getActivity(), R.layout.recipe_listing_item, recipeList, isFavList));
		this.recipeList = recipeList;
		this.listType = listType;
		this.category = category;
		this.isFavList = isFavList;
		// A reload runs only when the new list already has recipes and the fragment is added and
		// visible; otherwise the list is shown as passed.
		if(recipeList != null && recipeList.size() > 0){
			Bundle b = new Bundle();
			if(category!=null)b.putString("RecipeCategory", category);
			if(isAdded() && isVisible()){
				getLoaderManager().restartLoader(this.listType, b, RecipeListingFragment.this);		
			}
		}
	}

	@Override
	public Loader<ArrayList<Recipe>> onCreateLoader(int id,Bundle args) {
		setListShown(false);
		// id is the list type used when the loader was started.
		return new listLoader(getActivity(), id, args);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Recipe>> loader,ArrayList<Recipe> data) {
		
		// A null result, when the database could not be opened, is shown as an empty one.
		if(data == null)
			data = new ArrayList<Recipe>();
		// Refilled in place so the adapter, which holds the same list, sees the new rows.
		recipeList.clear();
		recipeList.addAll(data);
		mAdapter.notifyDataSetChanged();
		if(data.size() > 0){
			// Example: total 40 with 25 loaded keeps or adds the footer; total 25 with 25 loaded
			// removes it.
			if(totalRecipeCount > recipeList.size()){
				// Prevents a second footer when one is already attached.
				if(getListView().getFooterViewsCount() < 1){
				footer = ((LayoutInflater) getActivity().
						  getSystemService
						  (Context.LAYOUT_INFLATER_SERVICE)).
						  inflate(R.layout.progress_bar_item, null);
				TextView title = (TextView) footer.findViewById(R.id.progress_bar_title);
				title.setText("loading...");
				this.getListView().addFooterView(footer);
				}
			} else {
				getListView().removeFooterView(footer);
			}
				if (isResumed()) {
		            setListShown(true);
		        } else {
		            setListShownNoAnimation(true);
		        }	
		}
		else{
			// An empty favourites list shows a message and closes the RecipeListing screen, since
			// there is nothing to show.
			if(this.listType == UserInterfaceElements.FRAGMENT_RECIPE_FAVOURITE_LIST){
				Context appCon = this.getActivity();
				ErrorMessages.showErrorMessage(appCon, 
						appCon.getText(R.string.Recipe_No_Favourites_added).toString());
				if(appCon instanceof RecipeListing)
					((RecipeListing)appCon).finish();
			}
			else{
				// Other empty lists stay on screen with the empty text.
				setEmptyText("Data not available.");
				if (isResumed()) {
		            setListShown(true);
		        } else {
		            setListShownNoAnimation(true);
		        }	
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Recipe>> loader) {
		// Only favourite lists are cleared on reset; other lists keep their rows.
		if(isFavList == true)
			mAdapter.clear();
	}
	
	/*
	 * List Loader Implementation
	 * Loads the data for the recipe list fragment
	 */
	public static class listLoader extends AsyncTaskLoader<ArrayList<Recipe>> {
		int listType = 0;
		/**
		 * Stays empty when no bundle is given, so the category-table query then gets an empty
		 * name.
		 */
		String name = "";
		public listLoader(Context context, int listType, Bundle arg1) {
			super(context);
			this.listType = listType;
			if(arg1!=null){
				name = arg1.getString("RecipeCategory");
			}
		}

		@Override
		public ArrayList<Recipe> loadInBackground() {
			ArrayList<Recipe> list = null;
			DBAdapter db = new DBAdapter(getContext());
			db = db.openReadable();
			if(db !=null){
			// Favourites come from FavouriteRecipeOperation rather than a category table; the
			// database is still opened and closed around it.
			if(listType == UserInterfaceElements.FRAGMENT_RECIPE_FAVOURITE_LIST){
				list = FavouriteRecipeOperation.getRecipes(getContext());
			}
			else{
				String tableName = null;
				// Maps the list type to its recipe table; any other type leaves tableName null and
				// the result null.
				switch(listType){
				case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST:
					tableName = "RecipeMealTypes";
					break;
				case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST:
					tableName = "RecipeCuisines";
					break;
				case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST:
					tableName = "RecipeFacts";
					break;
				}
				if(tableName != null){
					list = db.getRecipeList(tableName, name);
				}
			}
			db.close();
			}
			// Null when the database cannot be opened or the list type is unknown; onLoadFinished
			// shows that as an empty list.
			return list;
		}
		
		@Override
		protected void onStartLoading() {
			// No result is cached, so each start queries the database again.
			forceLoad();
		}
		
		@Override
		protected void onStopLoading() {
			cancelLoad();
		}
		
		@Override
		public void onCanceled(ArrayList<Recipe> data) {
			super.onCanceled(data);
		}
		
		@Override
		protected void onReset() {
			super.onReset();
			// Also cancels any load still running when the loader is reset.
			onStopLoading();
		}
	}
	

	
	
}
