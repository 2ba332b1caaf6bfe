package nz.co.ixletro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.RecipeCategory;
import nz.co.ixletro.ui.list.RecipeCategoriesListAdapter;
import nz.co.ixletro.ui.screen.RecipeHome;

/**
 * Shows one kind of recipe category list chosen by listType: 101 meal types, 102 cuisines, 103
 * facts.
 */
public class RecipeCategoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<RecipeCategory>> {
	
	private RecipeCategoriesListAdapter mAdapter; //Adapter instance variable
	/*
	 * List array to hold all the recipe categories
	 */
	private ArrayList<RecipeCategory> mData = new ArrayList<RecipeCategory>(); //List to hold the recipe categories
	OnRecipeCategorySelectedListener mListener; // Listener for the fragment
	private boolean clearDataOnLoaderReset = false;
	
	
	/**
	 * listType also serves as the loader id, so each list kind keeps its own loader.
	 */
	private int listType = 0;
	
	
	public RecipeCategoryListFragment() {
	}
	
	/**
	 * Only this constructor sets recipeHomeContext; a fragment made with the empty constructor
	 * leaves it null.
	 */
	public RecipeCategoryListFragment(RecipeHome appCon,int listType, boolean clearDataOnLoaderResetFlag){
		recipeHomeContext=appCon;
		this.listType = listType;
		this.clearDataOnLoaderReset = clearDataOnLoaderResetFlag;
	}
	
	/*
	 * Interface to communicate between activities
	 * when a recipe category is selected from the list
	 */
	public interface OnRecipeCategorySelectedListener {
		public void  OnRecipeCategorySelected(RecipeCategory recipeCategory);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		  super.onAttach(activity);
		  // This makes sure that the container activity has implemented
		  // the callback interface. If not, it throws an exception.
		  try {
			  mListener = (OnRecipeCategorySelectedListener) activity;
		  } catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString()
		        + " must implement OnRecipeCategoryItemSelectedListener");
		  }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("Data not available.");
		mAdapter = new RecipeCategoriesListAdapter(getActivity(),R.layout.category_list_item,mData);
		setListAdapter(mAdapter); //Set the list adapter
		if(mData.size() <= 0){
			setListShown(false);
			getLoaderManager().initLoader(this.listType, null, this);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Notify the parent activity of selected item
		mListener.OnRecipeCategorySelected(mAdapter.getItem(position));
		//Track the browse by Search and Facts action
		if(listType==UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST){
			recipeHomeContext.tracker.trackEvent("Search", "Browse", "RecipeH&W", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		}
	}

	@Override
	public Loader<ArrayList<RecipeCategory>> onCreateLoader(int id,Bundle args) {
		setListShown(false);
		// The loader id carries the list type; args are not used.
		return new listLoader(getActivity(), id, null);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<RecipeCategory>> loader,ArrayList<RecipeCategory> data) {
		mData.clear();
		// data is null when the database could not be opened; the list then stays empty.
		if (data != null)
			mData.addAll(data);
		mAdapter.notifyDataSetChanged();
		// The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }	
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<RecipeCategory>> loader) {
		if(clearDataOnLoaderReset == true)
			mData.clear();
	}
	
	/*
	 * List Loader Implementation
	 * Loads the data for the recipe category list fragment
	 */
	public static class listLoader extends AsyncTaskLoader<ArrayList<RecipeCategory>> {
		int listType = 0;
		public listLoader(Context context, int listType, Bundle arg1) {
			super(context);
			this.listType = listType;
			
		}

		@Override
		public ArrayList<RecipeCategory> loadInBackground() {
			ArrayList<RecipeCategory> list = null;
			DBAdapter db = new DBAdapter(getContext());
			db = db.openReadable();
			if(db !=null){
			switch(listType){
			case UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST:
				list = db.getMealTypes();
				break;
			case UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST:
				list = db.getCuisines();
				break;
			case UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST:
				list = db.getFacts();
				break;
			// An unknown list type yields an empty list instead of null.
			default:
				list = new ArrayList<RecipeCategory>();	
			}
			db.close();
			}
			return list;
			
		}
		
		@Override
		protected void onStartLoading() {
			forceLoad();
		}
		
		@Override
		protected void onStopLoading() {
			cancelLoad();
		}
		
		@Override
		public void onCanceled(ArrayList<RecipeCategory> data) {
			super.onCanceled(data);
		}
		
		@Override
		protected void onReset() {
			super.onReset();
			onStopLoading();
		}
		
		
		
	}
	

RecipeHome recipeHomeContext;
	
}
