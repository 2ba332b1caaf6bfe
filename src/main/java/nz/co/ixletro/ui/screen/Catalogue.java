/*
 * Weekly catalogue screen for the preferred store. One container swaps between a savings list and
 * a category list, driven by two custom tabs. previousTab records what the container shows: 2 for
 * savings, 3 for categories, 6 for savings filtered by one category. Tab clicks compare against
 * that value, so reselecting the current tab does nothing. Choosing a special either opens its
 * product or starts a web service call for its details.
 */
package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.fragments.CatalogueCategoryListFragment;
import nz.co.ixletro.ui.fragments.CatalogueSavingListFragment;
import nz.co.ixletro.util.MyDateTimeConverter;
import nz.co.ixletro.view.WOWTabView;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class Catalogue extends RootActivity implements CatalogueSavingListFragment.OnSpecialSelectedListener, CatalogueCategoryListFragment.OnCategorySelectedListener{

	FragmentManager fragmentManager = null;
	
	/**
	 * Starts at 2 because onCreate puts the savings list in the container and the savings tab
	 * starts selected.
	 */
	int previousTab = UserInterfaceElements.TAB_SORT_BY_SAVINGS;
	
	private CatalogueSavingListFragment savingListFragment = null;
	private CatalogueCategoryListFragment catListFragment = null;
	private CatalogueSavingListFragment catSavingListFragment = null;
	
	WOWTabView savingsTab;
	WOWTabView categoriesTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalogue);
		handleProductSearch();
		
		initializeTabs();
		
		// Drops the first three characters and adds a fresh '#'. For example, #ff2e7d32 becomes
		// #2e7d32, an RGB colour the HTML font tag accepts.
		String color = getResources().getString(R.color.Green_dark);
        color = "#"+color.substring(3, color.length());
        
        // Show current week range on the screen
    	String lastWed = MyDateTimeConverter.getDate(MyDateTimeConverter.getLastMonday().getTimeInMillis());
    	String nextTues = MyDateTimeConverter.getDate(MyDateTimeConverter.getNextSunday().getTimeInMillis());

    	String into_text = getResources().getString(R.string.Weekly_Catalogue_intro_pt1) + "<b><font color=\"" + color + "\">" + 
    			StoreOperation.getPreferredStoreName(this) + "</font></b>. " + getResources().getString(R.string.Weekly_Catalogue_intro_pt2) + 
    			" <b><font color=\"" + color + "\">" + lastWed + " - " + nextTues + "</font></b>.";
		
		((TextView) findViewById(R.id.header_label)).setText(getResources().getString(R.string.Weekly_Catalogue_Header_Label));
		((TextView) findViewById(R.id.weekly_Catalogue_intro_view)).setText(Html.fromHtml(into_text));
		
		// Initialize list fragments
		savingListFragment = new CatalogueSavingListFragment(false);
		catListFragment = new CatalogueCategoryListFragment(false);
		
		fragmentManager = getSupportFragmentManager();
		
		// The fragment is added only when the container is empty. After a recreation, the restored
		// fragment stays and the new savingListFragment is used only on the next tab switch.
		if (fragmentManager.findFragmentById(R.id.list_linear_layout) == null) {
			fragmentManager.beginTransaction().replace(R.id.list_linear_layout, savingListFragment).commit();
		}
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }
	
	public void displayStoreDetails(View view) {
		StoreOperation.viewPreferredStoreDetailsScreen(this, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.catalogue_home, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // action bar menu
        case R.id.menu_information:
			ViewActivity.viewInfo(Catalogue.this);
            break;
        case R.id.menu_change_preferred_store:
        	StoreOperation.showPreferredStore(this, false);
        	break;
		default:
            break;
        }
        return false;
    }
	
	/**
	 * Each tab gets half the screen width after a 10-pixel margin on each side. For example, on a
	 * 480-pixel-wide screen width is 460 and each tab is 230 wide, with the second tab starting at
	 * 240. The height is 40 density units, which is 60 pixels at density 1.5.
	 */
	private void initializeTabs() {
		
		int margin_left = 10;
		int margin_right = 10;
		int width = getWindowManager().getDefaultDisplay().getWidth() - margin_left - margin_right;
		int tab_width = width / 2;
		final float scale = getResources().getDisplayMetrics().density;
		int tab_height = (int) (40 * scale);
		
		// Tab 1
		savingsTab = (WOWTabView) findViewById(R.id.tab1);
		savingsTab.setOnClickListener(onTabClickListener);
		
		// The type values 0 and 2 are passed to WOWTabView as they are.
		savingsTab.type = 0;
		savingsTab.text = getString(R.string.tab_label_savings);
		savingsTab.setSelected(true);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.leftMargin = margin_left;
		para.height = tab_height;
		para.width = tab_width;
		savingsTab.setLayoutParams(para);
		
		// Tab 2
		categoriesTab = (WOWTabView) findViewById(R.id.tab2);
		categoriesTab.setOnClickListener(onTabClickListener);
		
		categoriesTab.type = 2;
		categoriesTab.text = getString(R.string.tab_label_categories);
		categoriesTab.setSelected(false);
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		para1.leftMargin = tab_width + margin_left;
		para1.height = tab_height;
		para1.width = tab_width;
		categoriesTab.setLayoutParams(para1);
	}
	
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// The tabs map to the previousTab codes 2 for savings and 3 for categories.
					case R.id.tab1:
						generateTabContent(UserInterfaceElements.TAB_SORT_BY_SAVINGS);		
						break;
					case R.id.tab2:
						generateTabContent(UserInterfaceElements.TAB_SORT_BY_CATEGORY);
						break;
				};
			}

	};
	
	/**
	 * The container is swapped only when the tab changes. previousTab is updated after every call,
	 * so a second click on the same tab does nothing.
	 */
	private void generateTabContent(int tabNum) {
		if (tabNum == UserInterfaceElements.TAB_SORT_BY_SAVINGS) {
			if (previousTab != UserInterfaceElements.TAB_SORT_BY_SAVINGS) {
				savingsTab.setSelected(true);
				categoriesTab.setSelected(false);
				fragmentManager.beginTransaction().replace(R.id.list_linear_layout, savingListFragment).commit();
			}
		} else if (tabNum == UserInterfaceElements.TAB_SORT_BY_CATEGORY){
			if (previousTab != UserInterfaceElements.TAB_SORT_BY_CATEGORY) {
				savingsTab.setSelected(false);
				categoriesTab.setSelected(true);
				fragmentManager.beginTransaction().replace(R.id.list_linear_layout, catListFragment).commit();
			}
		}
		previousTab = tabNum;
	}

	@Override
	public void OnSpecialSelected(Special special) {
		// A special with a single variety opens its product screen directly. Any other special
		// fetches its details first.
		if(special.isOnlyVariety()) {
			viewProductScreen(special.getProduct().getArticleId());
		} else {
			CallWebServiceTask getSpecialDetailsTask = new CallWebServiceTask();
			// appCon must be set before execute, so that the task has a context to report results
			// to.
			getSpecialDetailsTask.appCon = Catalogue.this;
			getSpecialDetailsTask.execute(TSAPICall.getSpecialDetails(OnecardUserOperation.getOnecardNumber(Catalogue.this), StoreOperation.getPreferredStoreID(Catalogue.this), special.getPromoNo(), special.getOfferNo(), special.getAssortmentNum(), true));
		}
	}

	@Override
	public void OnCategorySelected(String cat_name) {
		// The no-category entry is sent to the fragment as the text "null", not as a null
		// reference.
		if (cat_name.equals(getResources().getString(R.string.Weekly_Catalogue_no_catgeory)))
			cat_name = "null";
		// Setting 6, which matches neither tab, means the next click on either tab replaces this
		// filtered list. Clicking Categories then brings back the full category list.
		previousTab = UserInterfaceElements.TAB_SORT_BY_SAVINGS_UNDER_CATEGORY;
		catSavingListFragment = new CatalogueSavingListFragment(cat_name, false);
		fragmentManager.beginTransaction().replace(R.id.list_linear_layout, catSavingListFragment).commit();
	}
}
