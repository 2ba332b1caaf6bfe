/*
 * Lists products in pages from one of three sources: a category id, a health and wellness category
 * id, or the inherited search_Query. onCreate starts the first request on a CallWebServiceTask,
 * and setData receives the first page with the overall count, builds the adapter and adds a
 * loading footer when more remain. When the user scrolls to the end, onScroll starts a
 * LoadMoreDataTask. That task requests the next page for the same source, starting at offset
 * productList.size(), and appends it. isLoadingContent keeps only one such task running. Tapping a
 * product opens its details; long-pressing offers details or adding it to the shopping list.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.ProductListAdapter;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product Listing view
 */
public class ProductListing extends RootListActivity implements AbsListView.OnScrollListener{
    ProductListAdapter m_adapter;
    ArrayList<Product> productList;
    private View footer;
    /**
     * When false, no footer is added and scrolling never loads more pages.
     */
    public boolean supportLoadingMore = true;
    /**
     * Set on the UI thread when a page load starts and cleared in onPostExecute, so scrolling
     * starts at most one load at a time.
     */
    public boolean isLoadingContent = false;
    /**
     * The overall product count reported by the server. setData and the background load both write
     * it, and it is compared with the rows held to decide whether more pages exist.
     */
    public int totalProductCount = 0;
    /**
     * Stays -1 unless an intent extra sets it; the paging task uses a category request only when
     * it is above 0.
     */
    private int categoryID = -1;
    /**
     * Makes paging use the health and wellness request, which takes priority over search and
     * category.
     */
    boolean health_wellness = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.productlisting);
        TextView headerTextView = (TextView)findViewById(R.id.header_label);
        headerTextView.setText(this.getResources().getString(R.string.header_product_finder));
        
        CallWebServiceTask task = new CallWebServiceTask();
        task.appCon = this;
        task.searchable = this;
        Intent intent = getIntent();
        handleProductSearch(task);
        
        if (intent.hasExtra("CategoryID")) {
	        categoryID = intent.getIntExtra("CategoryID", 0);
	        // totalProductCount is still 0 here, so the first page starts at offset 0.
	        task.execute(TSAPICall.getCategories(OnecardUserOperation.getOnecardNumber(this), TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL, categoryID, totalProductCount, StoreOperation.getPreferredStoreID(this)));
        } else if(intent.hasExtra("CategoryHWID")){
        	health_wellness = true;
        	categoryID = intent.getIntExtra("CategoryHWID", 0);
        	task.execute(TSAPICall.getProductsByHWCategory(StoreOperation.getPreferredStoreID(this), totalProductCount, categoryID));
        }
        
        if (intent.hasExtra("CategoryName")) {
        	TextView tv = (TextView)findViewById(R.id.category_header_label);
        	tv.setVisibility(View.VISIBLE);
            tv.setText(intent.getStringExtra("CategoryName"));
        }
        
        // Sets long click listener
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,long id) {
			  onLongListItemClick(v,pos,id);
			  return true;
			}
        });
        
        // Without a search query there is no free text to add, so the free-text row is removed
        // from the layout.
        if(search_Query == null){
        	LinearLayout ll = (LinearLayout)findViewById(R.id.mainView);
        	LinearLayout freeTextAddView = (LinearLayout)findViewById(R.id.freeTextAddView);
        	ll.removeView(freeTextAddView);
        }
        
		getListView().setOnScrollListener(this);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated once and reused: setData adds it and onPostExecute removes it
		// once everything is loaded.
		footer = li.inflate(R.layout.progress_bar_item,null);
		TextView tv = (TextView)footer.findViewById(R.id.progress_bar_title);
		tv.setText("loading...");
    }

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		// The loading footer sits past the last product
		if (position >= productList.size()) {
			return;
		}
    	viewProductScreen(productList.get(position).getArticleId());
    }
	
    // Product Listing long click menu
	protected void onLongListItemClick(View v, int position, long id) {
		// Long-pressing the loading footer does nothing.
		if (position >= productList.size()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ProductListing.this);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(true);
		builder.setTitle(productList.get(position).getDescription());
		builder.setItems(R.array.productlist_array, 
				new ListingOnclick(productList.get(position)));
		builder.show();
	}
    
    class ListingOnclick implements DialogInterface.OnClickListener{
    	Product product;
    	public ListingOnclick(Product product) {
    		this.product = product;
    	}
		@Override
		public void onClick(DialogInterface dialog, int item) {
			// Item numbers follow the entry order in productlist_array. 0 opens the details, 1
			// adds the product to the shopping list, and any other item is ignored.
			switch (item) {
			case 0: // More info
				viewProductScreen(product.getArticleId());
				break;
			case 1:
				ShoppingListOperation.addProduct(ProductListing.this, product);
				break;
			}
		}
    }
    
    // Add text listener
    public void addTextToShoppingList(View target) {
    	// Adds the current search text as a free-text shopping list entry. The View parameter
    	// gives the method a click-handler signature and is not read.
    	tracker.trackEvent("ShoppingList", "Add", "FreeText", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
    	ShoppingListOperation.addFreeText(ProductListing.this, search_Query);
    }
    
    /**
     * An empty first page closes the screen. Otherwise the footer is added only when the server
     * total exceeds the products received, for example 20 of 50. It is added before setListAdapter
     * because older ListView versions require footers to be added before the adapter.
     */
    public void setData(ArrayList<Product> productList, int totalCount){
    	this.productList = productList;
    	totalProductCount = totalCount;
    	
    	if(productList.size()>0){
		    m_adapter = new ProductListAdapter(this, R.layout.productlisting_item, productList);
	        if (supportLoadingMore){
		        if(totalProductCount > productList.size()){
		        	 getListView().addFooterView(footer);
		        }
	        }
	        setListAdapter(m_adapter);
    	}else{
    		this.finish();
    	}
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	     // Before setData there is no adapter and productList is still unset, so scroll events are
	     // ignored until then.
	     if(view.getAdapter() == null) {
             return;
         }
	     
        // A load starts when the last row is visible, no load is running, fewer products than
        // the server total are held, and paging is enabled. totalItemCount includes the footer,
        // so the products held are counted instead: 20 of 21 still loads the last one.
        if(firstVisibleItem+visibleItemCount >= totalItemCount && !isLoadingContent && productList.size()<totalProductCount && supportLoadingMore ){
        	isLoadingContent = true; 
        	
        	LoadMoreDataTask task;
        	task = new LoadMoreDataTask(view.getContext());
        	task.execute();
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//Nothing to implement here
	}

	private class LoadMoreDataTask extends AsyncTask<Void, Void, ArrayList<Product>> {
		
		Context appCon;
		public LoadMoreDataTask(Context appCon){
			this.appCon = appCon;
		}
		
		@Override
		protected ArrayList<Product> doInBackground(Void... urls) {
			RequestObj request = null;		
			// The source priority is health and wellness, then search, then category. If none
			// applies, the request stays null and an empty page is returned. The offset is always
			// the number of products already held.
			if(health_wellness){
				request = TSAPICall.getProductsByHWCategory(StoreOperation.getPreferredStoreID(appCon), productList.size(), categoryID);
			}else if(search_Query != null){
			    request = TSAPICall.productsAtStoreByKeyword(OnecardUserOperation.getOnecardNumber(appCon), StoreOperation.getPreferredStoreID(ProductListing.this), search_Query, productList.size());
			}else if(categoryID > 0){
				request = TSAPICall.getCategories(OnecardUserOperation.getOnecardNumber(appCon), TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL, categoryID, productList.size(), StoreOperation.getPreferredStoreID(ProductListing.this));
			}
					
			ArrayList<Product> products = new ArrayList<Product>();
			if(request !=null){

				JSONObject response = RestClient.getResponse(request);
				
				try {
					// On a JSONException the page stays empty; totalProductCount changes only if
					// the count parsed before the failure.
					int totalCounts = RestClient.getTotalCounts(response);
		        	totalProductCount = totalCounts;
					products = RestClient.getProductList(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return products;
		}

		@Override
		protected void onPostExecute(ArrayList<Product> array) {
			// Appends on the UI thread and removes the footer once the held products reach the
			// server total. An empty page leaves the footer in place, so the next scroll to the
			// end tries again.
			int previousProductSize = productList.size();
			productList.addAll(array);
			
			if(productList.size() >= totalProductCount){
				getListView().removeFooterView(footer);
			}
			
			m_adapter.notifyDataSetChanged();
			// Scrolls to the first new row, whose index is the old size, only when more than one
			// product arrived.
			if(array.size()>1){
				getListView().smoothScrollToPosition(previousProductSize);
			}
			// Cleared last, so another load can start only after this page is in the list.
			isLoadingContent = false;
		}
	}
}
