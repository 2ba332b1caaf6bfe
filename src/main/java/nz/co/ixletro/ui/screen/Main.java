/*
 * Home screen activity. onCreate sizes a header image to the display width and fills a button
 * grid, then starts WOWWebView with a url extra and finishes itself. The specials area shows one
 * of four panels: offline, no preferred store, no specials, or a paged carousel.
 * getSpecialsCarousel starts the web request, and setCarousel picks the panel from the product
 * list it is given. Button handlers open a screen directly when a preferred store is set.
 * Otherwise they store a GoWhereAferDone value and open the store picker. onDestroy clears cached
 * categories and sets the StoreRefurbCheck preference.
 */
package nz.co.ixletro.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.cache.CategoryCache;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.MainSpecialsButtonAdapter;
import nz.co.ixletro.ui.list.SpecialsGalleryFragmentAdapter;
import nz.co.ixletro.ui.listener.MainButtonClick;
import nz.co.ixletro.util.ConnectionChecker;
import nz.co.ixletro.view.GreenRoundedTextButton;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class Main extends RootActivity {

	/**
	 * Null means the specials have not been loaded. onResume and getSpecialsCarousel request them
	 * only while it is null, so each instance fetches at most once after a result arrives.
	 */
	ArrayList<Product> specials;
	/**
	 * Index of the carousel page whose dot is drawn black. It is updated only by pageSelected.
	 */
	int pageSelected = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		int widthPx = getWindowManager().getDefaultDisplay().getWidth();
		// The height keeps a fixed ratio to the width. For example, a 1080 px wide display gives
		// 1080 × 0.34375 = 371.25, cast down to 371 px.
		int heightPx = (int) (widthPx * 0.34375);
		LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(
				widthPx, heightPx);
		ImageView headerImage = (ImageView) findViewById(R.id.main_header);
		headerImage.setLayoutParams(myLayoutParams);


		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MainSpecialsButtonAdapter(this));
		gridview.setOnItemClickListener(new MainButtonClick(this));

		// finish() right after startActivity means this activity is not kept on the back stack
		// behind WOWWebView.
		Intent i = new Intent(this, WOWWebView.class);
		i.putExtra("url", "https://www.grocer.example/appdecommission");
		startActivity(i);
		finish();

	}

	@Override
	public void onResume() {
		if (this.specials == null)
			getSpecialsCarousel();
		super.onResume();
	}

	/**
	 * Offline shows only the offline panel. Online without a preferred store shows only the
	 * no-store panel and sets up its button. Online with a store starts a carousel request for
	 * that store with arguments 0 and 9. In that last case, no panel changes here and the visible
	 * panel is left for setCarousel.
	 */
	private void getSpecialsCarousel() {
		if (!ConnectionChecker.isOnline(this)) {
			findViewById(R.id.main_specials_section_offline).setVisibility(
					View.VISIBLE);
			findViewById(R.id.main_specials_section_no_specials).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_available).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_no_store).setVisibility(
					View.GONE);
		} else {
			if (!StoreOperation.hasPreferredStore(this)) {
				// Each colour array holds the same colour twice. Both are passed to setColor
				// together with -1 for the last two arguments.
				final int Green_light[] = { getResources().getColor(
						R.color.Green_light),
						getResources().getColor(R.color.Green_light) };
				final int Green_mid[] = { getResources().getColor(
						R.color.Green_mid),
						getResources().getColor(R.color.Green_mid) };

				((GreenRoundedTextButton) findViewById(R.id.main_specials_section_offline_button)).label = "Find a store near you > ";
				((GreenRoundedTextButton) findViewById(R.id.main_specials_section_offline_button)).setColor(Green_light, Green_mid, -1, -1);

				findViewById(R.id.main_specials_section_no_store).setVisibility(
						View.VISIBLE);
				findViewById(R.id.main_specials_section_no_specials)
						.setVisibility(View.GONE);
				findViewById(R.id.main_specials_section_available)
						.setVisibility(View.GONE);
				findViewById(R.id.main_specials_section_offline).setVisibility(
						View.GONE);
			} else {
				if (this.specials == null) {
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = this;
					task.execute(TSAPICall
							.getCarouselSpecials(StoreOperation
									.getPreferredStoreID(this), 0, 9));
				}
			}
		}
	}

	/**
	 * Fewer than 9 products, including an empty list, shows the no-specials panel. With 9 or more,
	 * a ViewPager is filled and one dot is added per three products using integer division. For
	 * example, 9 gives 3 dots, and 10 or 11 still give 3.
	 */
	public void setCarousel(ArrayList<Product> specials) {
		this.specials = specials;
		if (specials.size() >= 9) {

			SpecialsGalleryFragmentAdapter mAdapter = new SpecialsGalleryFragmentAdapter(
					getSupportFragmentManager(), specials);
			ViewPager mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int page) {
					pageSelected(page);
				}

			});

			LinearLayout dots = (LinearLayout) findViewById(R.id.paging_dots);
			dots.setVisibility(View.VISIBLE);
			// Existing dots are removed first, so a repeated call does not add a second row of
			// dots.
			dots.removeAllViews();
			for (int i = 0; i < specials.size() / 3; i++) {
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ImageView newView = (ImageView) inflater.inflate(
						R.layout.dot, null);
				newView.setImageDrawable(getResources().getDrawable(
						R.drawable.shape_circle_gray));
				dots.addView(newView);
			}
			// Highlights dot 0 to match the pager's first page before the available panel is made
			// visible.
			pageSelected(0);
			findViewById(R.id.main_specials_section_available).setVisibility(
					View.VISIBLE);
			findViewById(R.id.main_specials_section_no_store).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_offline).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_no_specials).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.main_specials_section_no_specials).setVisibility(
					View.VISIBLE);
			findViewById(R.id.main_specials_section_available).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_no_store).setVisibility(
					View.GONE);
			findViewById(R.id.main_specials_section_offline).setVisibility(
					View.GONE);
		}
	}
	
	/**
	 * Draws the dot at index page black and all others gray. A page at or beyond the dot count
	 * leaves every dot gray.
	 */
	public void pageSelected(int page) {
		pageSelected = page;
		LinearLayout dots = (LinearLayout) findViewById(R.id.paging_dots);
		for(int i=0; i < dots.getChildCount(); i++) {
			ImageView childView = (ImageView) dots.getChildAt(i);
			if(i == page)
				childView.setImageDrawable(getResources().getDrawable(
                    R.drawable.shape_circle_black));
			else
				childView.setImageDrawable(getResources().getDrawable(
						R.drawable.shape_circle_gray));
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Search goes ahead only when preferredStoreSet returns true. Returning false reports that
		// the search request was not started.
		if (preferredStoreSet()) {
			super.onSearchRequested();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Clear all cached categories
		CategoryCache.clearCache(this);
		
		// Set flag to check store and refurbished
		MySharedPreferences.set(this, "StoreRefurbCheck", true);	
		// Cache clearing and the preference flag run before the superclass teardown.
		super.onDestroy();
	}

	/**
	 * Opens a fixed web address through ACTION_VIEW, so whichever app handles that address shows
	 * it, not a screen of this app.
	 */
	public void viewProductScreenTest(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://m.grocer.example"));
		startActivity(i);

	}

	/**
	 * Same pattern as catalogue, shoppingList and startBarcodeScanner: open the target when a
	 * preferred store exists. Otherwise save this handler's own GoWhereAferDone number, here 305,
	 * then show the store picker with true.
	 */
	public void productFinder(View view) {
		if (StoreOperation.hasPreferredStore(this)) {
			Intent i = new Intent(this, ProductFinder.class);
			startActivity(i);
		} else {
			MySharedPreferences.set(this, "GoWhereAferDone", 305);
			StoreOperation.showPreferredStore(this, true);
		}
	}

	/**
	 * When the cuisines URL is not recorded as cached, old recipe data is cleared and three
	 * separate web tasks are started for facts, cuisines and meal types. RecipeHome is not opened
	 * on that path. When the data is cached, RecipeHome opens directly. In both cases the database
	 * is closed before returning, while any started tasks run on.
	 */
	public void recipeHome(View view) {

		DBAdapter db = new DBAdapter(this);
		db.openReadable();
		if (db != null) {
			if (!db.isRecipeDataCached(TSAPICall.getCuisines().url)) {
				db.clearRecipeData();

				CallWebServiceTask myTask = new CallWebServiceTask();
				myTask.appCon = this;
				myTask.execute(TSAPICall.getFacts());

				CallWebServiceTask myTask2 = new CallWebServiceTask();
				myTask2.appCon = this;
				myTask2.execute(TSAPICall.getCuisines());

				CallWebServiceTask myTask3 = new CallWebServiceTask();
				myTask3.appCon = this;
				myTask3.execute(TSAPICall.getMealTypes());

			} else {
				Intent i = new Intent(this, RecipeHome.class);
				startActivity(i);
			}
			db.close();
		}
	}

	public void mySpecials(View view) {
		goToMySpecials();
	}

	public void catalogue(View view) {
		if (StoreOperation.hasPreferredStore(this)) {
			goToWeeklyCatalogue();
		} else {
			MySharedPreferences.set(this, "GoWhereAferDone", 303);
			StoreOperation.showPreferredStore(this, true);
		}
	}

	public void shoppingList(View view) {
		if (StoreOperation.hasPreferredStore(this)) {
			goToShoppingList();
		} else {
			MySharedPreferences.set(this, "GoWhereAferDone", 304);
			StoreOperation.showPreferredStore(this, true);
		}
	}

	public void startBarcodeScanner() {
		if (StoreOperation.hasPreferredStore(this)) {
			super.startBarcodeScanning(null);
		} else {
			MySharedPreferences.set(this, "GoWhereAferDone", 308);
			StoreOperation.showPreferredStore(this, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.more:
			goToMore();
			break;
		default:
			break;
		}
		// Returns false even after handling "more", so Android's normal menu processing still
		// continues.
		return false;
	}

	public void goToStoreFinder(View view) {
		StoreOperation.showPreferredStore(this, false);
	}

	public void goToMore() {
		ViewActivity.viewInfo(this);
	}

}
