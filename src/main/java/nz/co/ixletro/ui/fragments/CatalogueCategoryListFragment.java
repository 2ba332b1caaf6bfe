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
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.ui.list.WeeklySpecialscategoryListAdapter;
import nz.co.ixletro.ui.messages.ErrorMessages;

/**
 * Lists the weekly specials category names from the local database, loaded through loader id 0.
 */
public class CatalogueCategoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<String>>{
	private WeeklySpecialscategoryListAdapter mAdapter; //Adapter instance variable
	/*
	 * List array to hold all the categories
	 */
	private ArrayList<String> categories = new ArrayList<String>(); //List to hold the categories
	/**
	 * Set in onAttach; the host activity must implement OnCategorySelectedListener.
	 */
	OnCategorySelectedListener mListener; // Listener for the fragment
	boolean clearDataOnLoaderResetFlag = false;
	
	public CatalogueCategoryListFragment() {
	}
	/*
	 * Using Loaders
	 */
	public CatalogueCategoryListFragment(boolean clearDataOnLoaderReset){
		// When true, onLoaderReset empties the shared list so the adapter shows nothing after the
		// loader is reset.
		this.clearDataOnLoaderResetFlag = clearDataOnLoaderReset;
	}
	
	/*
	 * Interface to communicate between activities
	 * when a category is selected from the list
	 */
	public interface OnCategorySelectedListener {
		public void  OnCategorySelected(String category);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		  super.onAttach(activity);
		  // This makes sure that the container activity has implemented
		  // the callback interface. If not, it throws an exception.
		  try {
			  mListener = (OnCategorySelectedListener) activity;
		  } catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString()
		        + " must implement OnCategorySelectedListener");
		  }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("Data not available.");
		mAdapter = new WeeklySpecialscategoryListAdapter(getActivity(),R.layout.category_list_item,categories);
		setListAdapter(mAdapter); //Set the list adapter
		// The load is skipped when the list already holds data, as when the fragment instance is
		// kept and its view is recreated.
		if(categories.size() <= 0){
			setListShown(false);
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Notify the parent activity of selected item
		mListener.OnCategorySelected(mAdapter.getItem(position));
	}

	@Override
	public Loader<ArrayList<String>> onCreateLoader(int id, Bundle args) {
		setListShown(false);
		return new listLoader(getActivity(), args);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<String>> loader,
			ArrayList<String> data) {
		// The adapter holds this same list object, so it is refilled in place rather than
		// replaced.
		categories.clear();
		if(data != null)
			categories.addAll(data);
		mAdapter.notifyDataSetChanged();
		// A null result (the database could not be opened) and an empty result show the same error
		// message.
		if(data == null || data.size() <= 0){
			ErrorMessages.showErrorMessage(getActivity(), ErrorConstant.TS_Special_Not_Found);
		}
		 // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }	
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<String>> loader) {
		if(clearDataOnLoaderResetFlag == true)
			categories.clear();
	}
	
	/*
	 * List Loader Implementation
	 * Loads the data for the categories list fragment
	 */
	public static class listLoader extends AsyncTaskLoader<ArrayList<String>> {

		public listLoader(Context context, Bundle arg1) {
			super(context);
			
		}

		@Override
		public ArrayList<String> loadInBackground() {
			// Stays null when the database cannot be opened; onLoadFinished handles null.
			ArrayList<String> list = null;
			DBAdapter db = new DBAdapter(getContext());
			db = db.openReadable();
			if(db !=null){
			list = db.getWeeklySpecialsCategories(getContext()); 
			db.close();
			}
			return list;
		}
		
		@Override
		protected void onStartLoading() {
			// Always reloads from the database on start, with no cached result delivered first.
			forceLoad();
		}
		
		@Override
		protected void onStopLoading() {
			cancelLoad();
		}
		
		@Override
		public void onCanceled(ArrayList<String> data) {
			super.onCanceled(data);
		}
		
		@Override
		protected void onReset() {
			super.onReset();
			onStopLoading();
		}
		
	}
	
}
