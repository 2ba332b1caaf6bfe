/*
 * Shows product categories from the local database in two tabs, general categories and health and
 * wellness, each backed by its own ListView that is swapped into one container.
 * inizializeCategories reads both lists, starts a network fetch when the first-level list is
 * empty, and wires the item clicks. A general category goes through CategoryCache with a prepared
 * request, while a health and wellness category opens ProductListing with its id and name. The
 * selection state of catTab alone decides which list updateView shows, so initializeTabs runs
 * first and marks catTab selected before the first updateView.
 */
package nz.co.ixletro.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.cache.CategoryCache;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.task.CategoryTask;
import nz.co.ixletro.ui.list.CategoryListWrapper;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.util.ConnectionChecker;
import nz.co.ixletro.view.WOWTabView;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * Product Finder
 */
public class ProductFinder extends RootActivity {
    WOWTabView catTab;
    WOWTabView hwTab;
    private ListView cat_list;
    private ListView hw_list;
    /**
     * The click listeners index these by list position, so they must remain the same lists that
     * were given to the adapters.
     */
    public ArrayList<Category> cats;
    public ArrayList<Category> hw_cats;
    /**
     * Container for whichever list is active; updateView clears it and adds one list.
     */
    public LinearLayout ll;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.product_finder);
        handleProductSearch();
        
        LinearLayout barcodeLayout = (LinearLayout)findViewById(R.id.barcode_scanner_layout);
        barcodeLayout.setVisibility(View.VISIBLE);
        
        TextView tv = (TextView)findViewById(R.id.header_label);
        tv.setText(this.getResources().getString(R.string.header_product_finder));
        
        ll = (LinearLayout)findViewById(R.id.category_list);  
        // Both lists are created in code rather than found in the layout, and only one is attached
        // to ll at a time.
        cat_list = new ListView(this);
        hw_list=new ListView(this);
        
        initializeTabs();
        inizializeCategories();  
        
    }
    
    public void inizializeCategories(){
    	DBAdapter db = new DBAdapter(this);
    	// openReadable may return null, in which case the screen finishes without building either
    	// list.
    	db=db.openReadable();
    	    	
    	if(db!=null){
	        cats = db.getFirstLevelCategoryList();
	        hw_cats = db.getHWCategories();
	
	        // An empty first-level list starts a CategoryTask when online. Offline, an error is
	        // shown and finish is requested, but finish does not leave this method, so the
	        // adapters below are still set up with the empty list.
	        if (cats.size() <= 0){
	        	
	        	if(ConnectionChecker.isOnline(this) == true) {
	        		CategoryTask catTask = new CategoryTask();
	        		catTask.ui_displayed = true;
	        		catTask.appCon = this;
	        		catTask.execute();
	            } else {
	            	ErrorMessages.showErrorMessage(this, ErrorConstant.NoNetworkConnection);
	            	this.finish();
	            }
	        }
	        
	        cat_list.setAdapter(new CategoryListWrapper(getApplicationContext(), R.layout.category_list_item, cats));
	        cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
					Category cat = cats.get(position);
					// The request is built from the member card number, this category's id and the
					// preferred store, then handed to CategoryCache together with the id and name.
					RequestObj request = TSAPICall.getCategories(OnecardUserOperation.getOnecardNumber(ProductFinder.this), TSAPICall.API_GET_CATEGORIES_SECOND_LEVEL, cat.getCategoryId(), 0, StoreOperation.getPreferredStoreID(ProductFinder.this));
					CategoryCache.useCache(ProductFinder.this, cat.getCategoryId(), cat.getName(), request);
					tracker.trackEvent("Search", "Product", "Product Category", WebserviceConstants.ANALYTICS_VALUE_PRODUCT_CATEGORY_LEVEL_TWO);
				}
			});
	        
	        hw_list.setAdapter( new CategoryListWrapper(getApplicationContext(), R.layout.category_list_item, hw_cats));
	        hw_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Category cat = hw_cats.get(position);
					// ProductListing treats CategoryHWID as a health and wellness listing, pages
					// through it, and shows CategoryName as its header.
					Intent i = new Intent(ProductFinder.this, ProductListing.class);
					i.putExtra("CategoryHWID", cat.getCategoryId());
					i.putExtra("CategoryName", cat.getName());
					ProductFinder.this.startActivity(i);
					tracker.trackEvent("Search", "Browse", "ProductH&W", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
				}
        	});
	        db.close();
	        updateView();
    	}else{
    		this.finish();
    	}
    }
    
    private void initializeTabs(){
  	  	// Width of margins
  	    final int margin_left  = 10;
  	    final int margin_right = 10  ;
  	    
  	    // Usable size of the device
  	    final int width = this.getWindowManager().getDefaultDisplay().getWidth() - margin_left - margin_right;
  	    final int tab_width = width / 2;
  	    
  	    // Fixed height of Tabs
  	    final int tab_height = (int)(40 * getResources().getDisplayMetrics().density);	    
    	catTab = (WOWTabView)this.findViewById(R.id.tab1);
        catTab.setOnClickListener(onClickListener);
        catTab.type = 0;
        catTab.text = this.getResources().getString(R.string.tab_category);
        // Starting with catTab selected makes the first updateView show the general category list.
        catTab.setSelected(true);
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);           
        para.leftMargin = margin_left;
        para.height = tab_height; 
        para.width = tab_width;
        catTab.setLayoutParams(para);
        
        hwTab = (WOWTabView)this.findViewById(R.id.tab2);
        hwTab.setOnClickListener(onClickListener);
        hwTab.type = 2;
        hwTab.text = this.getResources().getString(R.string.tab_health_wellness);
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The second tab starts where the first ends: 230 + 10 = 240 px from the left in the
        // example above.
        para1.leftMargin = tab_width+margin_left;
        para1.height = tab_height;
        para1.width = tab_width;
        hwTab.setLayoutParams(para1);
  }
  
  	private View.OnClickListener onClickListener  = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// generateTabContent sets both tabs' selection explicitly, so this call only has a
  			// lasting effect for a view id not matched below.
  			v.setSelected(true);
  			switch (v.getId()) {
  			case R.id.tab1:
  				generateTabContent(0);
  				break;
  			case R.id.tab2:
  				generateTabContent(1);
  				break;
  			}
  		}
  	};  
  
  	/**
  	 * Only 0 and 1 change the selection; any other value still refreshes the container with the
  	 * current selection.
  	 */
  	private void generateTabContent(int tabNum)  {
  		if (tabNum==0){
  			catTab.setSelected(true);
  			hwTab.setSelected(false);
  			
  		}else if(tabNum==1){
  			catTab.setSelected(false);
  			hwTab.setSelected(true);
  		}	
  		updateView();
  	}
  
  	public void updateView(){
  		// Removing all views first keeps exactly one list in the container.
  		ll.removeAllViews();
  		if (catTab.isSelected() == true){
  			ll.addView(cat_list);
  		}else{
  			ll.addView(hw_list);
  		}   		
  	}
}
