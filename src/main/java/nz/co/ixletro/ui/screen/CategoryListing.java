/*
 * Shows one level of a category tree from the local database, picked by the category and level ids
 * in the launching intent. If the database has no rows for that level, a CategoryTask is started
 * with this activity as its context, and the empty list is still shown. Tapping a row uses
 * nexCatType to choose what happens next. It either opens ProductListing for that category or
 * builds a category request for the next level and passes it to CategoryCache.
 */
package nz.co.ixletro.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.cache.CategoryCache;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.task.CategoryTask;
import nz.co.ixletro.ui.list.CategoryListWrapper;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.TSAPICall;

public class CategoryListing extends RootListActivity {

	public static final String TAG_CATEGORY_HEADER_LABEL = "Category_Header";
	public static final String TAG_CATEGORY_LIST_ID = "CategoryListID";
	public static final String TAG_CATEGORY_LEVEL_ID = "CategoryListLevelID";
	/**
	 * Set only by the database query in onCreate. onListItemClick indexes it by row position, so
	 * it must stay the same list the adapter shows. It stays null when the intent has no
	 * TAG_CATEGORY_LIST_ID.
	 */
	ArrayList<Category> cats;

	private int cat_id;
	private int level_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_listing);
		handleProductSearch(null);

        LinearLayout barcode_scanner_layout = (LinearLayout) findViewById(R.id.barcode_scanner_layout);
        barcode_scanner_layout.setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.header_label);
        tv.setText(getResources().getString(R.string.header_product_finder));

		Intent i = getIntent();
		if (!(i.getExtras()).isEmpty()) {

			if (i.hasExtra(TAG_CATEGORY_HEADER_LABEL)) {
				TextView cat_header_label = (TextView) findViewById(R.id.category_header_label);
				cat_header_label
						.setText(i.getStringExtra(TAG_CATEGORY_HEADER_LABEL));
			}

			if (i.hasExtra(TAG_CATEGORY_LIST_ID)) {

				// A missing level extra defaults to 0. nexCatType then returns 5, the same as for
				// any level other than 5.
				this.cat_id = i.getIntExtra(TAG_CATEGORY_LIST_ID, 0);
				this.level_id = i.getIntExtra(TAG_CATEGORY_LEVEL_ID, 0);

				// get list of categories from DB
				DBAdapter db = new DBAdapter(this);
				// openReadable's result replaces db. A null result closes this screen instead of
				// showing an empty list.
				db = db.openReadable();
				if (db != null) {
					cats = db.getCatagoryList("key_category_type", cat_id,
							level_id);

					// Nothing stored for this level yet: the task is started with ui_displayed
					// set. The adapter below is still attached to the same, currently empty, list.
					if (cats.size() <= 0) {
						CategoryTask catTask = new CategoryTask();
						catTask.ui_displayed = true;
						catTask.appCon = this;
						catTask.execute();
					}

					setListAdapter(new CategoryListWrapper(
							getApplicationContext(), R.layout.category_list_item, cats));
					// The list has already been read into cats, so the database can be closed
					// right after the adapter is built.
					db.close();
				} else {
					finish();
				}
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		int next_cat_type = nexCatType();

		Category cat = cats.get(position);
		if (next_cat_type == TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL) {
			tracker.trackEvent("Search", "Product", "Product Category", WebserviceConstants.ANALYTICS_VALUE_PRODUCT_CATEGORY_LEVEL_THREE);
			Intent i = new Intent(this, ProductListing.class);
			i.putExtra("CategoryID", cat.getCategoryId());
            i.putExtra("CategoryName", cat.getName());
			startActivity(i);
		} else {

			RequestObj rObj = TSAPICall.getCategories(
					OnecardUserOperation.getOnecardNumber(this), next_cat_type,
					cat.getCategoryId(), 0,
					StoreOperation.getPreferredStoreID(this));

			CategoryCache.useCache(this, cat.getCategoryId(), cat.getName(), rObj);
		}
	}

	/**
	 * Example: level_id 5 gives 6, so a tap opens ProductListing. Level 0, 3 or any other value
	 * gives 5, so a tap requests another category level.
	 */
	private int nexCatType() {
		int new_cat = TSAPICall.API_GET_CATEGORIES_THIRD_LEVEL;

		if (level_id == TSAPICall.API_GET_CATEGORIES_THIRD_LEVEL) {
			new_cat = TSAPICall.API_GET_CATEGORIES_FOUR_LEVEL;
		}

		return new_cat;
	}
}
