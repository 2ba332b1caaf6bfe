/*
 * Shows the weekly specials stored in the local database as a list, either all of them or those of
 * one category, and reports a tapped special to the host activity. The category travels from the
 * constructor through the fragment arguments into a loader bundle, and the loader reads the
 * database off the main thread. The fragment keeps one list that the adapter also holds, so each
 * load result is copied into that list in place and the adapter is then notified.
 */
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
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.ui.list.WeeklySpecialsListAdpater;
import nz.co.ixletro.ui.messages.ErrorMessages;

public class CatalogueSavingListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Special>> {
	private WeeklySpecialsListAdpater mAdapter; //Adapter instance variable
	/**
	 * Null means every weekly special is listed rather than one category.
	 */
	private String category = null;
	private ArrayList<Special> specials = new ArrayList<Special>(); //List to hold the specials
	OnSpecialSelectedListener mListener; // Listener for the fragment
	/**
	 * When true, the shown specials are emptied if the loader is reset; otherwise the last result
	 * stays in the list.
	 */
	private boolean clearDataOnLoaderReset = false;
	
	public CatalogueSavingListFragment() {
	}
	public CatalogueSavingListFragment(String category, boolean clearDataOnLoaderReset){
		this.category = category;
		this.clearDataOnLoaderReset = clearDataOnLoaderReset;
		// Kept in the arguments too, so a fragment the framework re-creates lists the same category.
		Bundle args = new Bundle();
		args.putString("CategoryName", category);
		setArguments(args);
	}
	
	/**
	 * Leaves category null and sets no arguments, so this fragment loads all weekly specials.
	 */
	public CatalogueSavingListFragment(boolean clearDataOnLoaderReset){
		this.clearDataOnLoaderReset = clearDataOnLoaderReset;
	}
	
	/*
	 * Interface to communicate between activities
	 * when a special is selected from the list
	 */
	public interface OnSpecialSelectedListener {
		public void  OnSpecialSelected(Special special);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		  super.onAttach(activity);
		  // This makes sure that the container activity has implemented
		  // the callback interface. If not, it throws an exception.
		  try {
			  // The host activity must implement OnSpecialSelectedListener; otherwise attaching
			  // fails with a ClassCastException naming the activity.
			  mListener = (OnSpecialSelectedListener) activity;
		  } catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString() + " must implement OnSpecialSelectedListener");
		  }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments win over the constructor field, so a fragment re-created with the no-argument
		// constructor still gets its category back.
		if (getArguments() != null)
			category = getArguments().getString("CategoryName");
		setEmptyText("Data not available.");
		mAdapter = new WeeklySpecialsListAdpater(getActivity(),R.layout.productlisting_item,specials,false);
		setListAdapter(mAdapter); //Set the list adapter
		// Loading is skipped when the list already holds specials, for example when the same
		// fragment instance is shown again.
		if(specials.size() <= 0){
			setListShown(false);
			Bundle b = null;
			if(category!=null){
				b = new Bundle();
				b.putString("CategoryName", category);
			}
			// restartLoader drops any existing loader with id 0, so a new category in the bundle
			// is always used instead of an older loader's result.
			getLoaderManager().restartLoader(0, b, this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Notify the parent activity of selected item
		mListener.OnSpecialSelected(mAdapter.getItem(position));
	}

	@Override
	public Loader<ArrayList<Special>> onCreateLoader(int id, Bundle args) {
		setListShown(false);
		// The bundle, possibly null, carries the category into the loader.
		return new listLoader(getActivity(), args);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Special>> loader,
			ArrayList<Special> data) {
		// Cleared and refilled in place because the adapter holds this same list object.
		specials.clear();
		if(data != null)
			specials.addAll(data);
		mAdapter.notifyDataSetChanged();
		// Both a null result, when the database could not be opened, and an empty one show the
		// not-found message.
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
	public void onLoaderReset(Loader<ArrayList<Special>> loader) {
		// Controlled by the constructor flag.
		if(clearDataOnLoaderReset)
			specials.clear();
		
	}
	
	/*
	 * List Loader Implementation
	 * Loads the data for the specials list fragment
	 */
	public static class listLoader extends AsyncTaskLoader<ArrayList<Special>> {
		/**
		 * Read once from the bundle; null loads all specials.
		 */
		private String category = null;

		public listLoader(Context context, Bundle arg1) {
			super(context);
			if(arg1!=null){
				category = arg1.getString("CategoryName");
			}
			
			
		}

		@Override
		public ArrayList<Special> loadInBackground() {
			ArrayList<Special> specialList = null;
			DBAdapter db = new DBAdapter(getContext());
			db = db.openReadable();
			if(db !=null){
				// A null category selects the method that returns every weekly special.
				if(category == null){
					specialList = db.getWeeklySpecials(); 
				}
				else{
					specialList = db.getWeeklySpecials(category);
				}
				db.close();
			}
			// Stays null when the database cannot be opened; onLoadFinished treats that like an
			// empty result.
			return specialList;
		}
		
		@Override
		protected void onStartLoading() {
			// Nothing is cached in the loader, so every start queries the database again.
			forceLoad();
		}
		
		@Override
		protected void onStopLoading() {
			// Cancels a running background load when the loader is stopped.
			cancelLoad();
		}
		
		@Override
		public void onCanceled(ArrayList<Special> data) {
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
