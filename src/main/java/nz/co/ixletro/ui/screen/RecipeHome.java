/*
 * Entry screen for recipes: a featured recipe card above three tabs, each showing a category list
 * fragment for meal type, cuisine, or health and wellness. The tabs and fragments share the codes
 * 101, 102 and 103, and previousSelectedTab records the current one so that a category pick is
 * passed on with its tab code. On each resume the featured recipe is read from the database when
 * it is cached; otherwise a web service task is started to fetch it. Choosing a category stores it
 * and hands on to the listing flow, and recipeCategorySelected then opens the listing screen from
 * that stored category.
 */
package nz.co.ixletro.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.RecipeCategory;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.recipe.FavouriteRecipeOperation;
import nz.co.ixletro.ui.fragments.RecipeCategoryListFragment;
import nz.co.ixletro.view.WOWTabView;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

/*
 * RecipeHome class extends RootActivity class.
 * This class is main home page of recipes.
 * It show featured recipe and recipe list.
 *   
 *  Featured recipe is shown at top of the list page with thumbnail and title of recipe. 
 *  It uses the cached featured recipe if there is one, otherwise it 
 *  calls the WebService to find the featured recipe.
 *  On top of screen shows three tab one for each list of 
 *  Meal Type, Cuisine, Health & Wellness type categories.
 *  On click of category it will call another page(Listing page) with result of list of 
 *  recipes based on the category selected.
 */

public class RecipeHome extends RootActivity implements
		RecipeCategoryListFragment.OnRecipeCategorySelectedListener {

	FragmentManager fragmentManager = null;
	RecipeCategoryListFragment mealTypeFragment = null;
	RecipeCategoryListFragment cuisineFragment = null;
	RecipeCategoryListFragment hwFragment = null; // Health and wellness
	WOWTabView mealTypeTab;
	WOWTabView cuisineTab;
	WOWTabView hwTab;
	Recipe randomRecipe = null;
	/**
	 * Starts at 101 because the meal type tab is selected and its fragment added in onCreate, and
	 * it lets a repeat tap on the same tab skip a fragment replace.
	 */
	int previousSelectedTab = UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST;

	/**
	 * Set by OnRecipeCategorySelected; recipeCategorySelected reads its id and description, so it
	 * must be set before that method is called.
	 */
	RecipeCategory previousSelectedCategory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_home);

		handleRecipeSearchRequest();

		TextView tv = (TextView) findViewById(R.id.header_label);
		tv.setText(getResources().getString(R.string.recipes));

		initializeTabs();

		// Each fragment gets the same code that its tab passes to generateTabContent.
		mealTypeFragment = new RecipeCategoryListFragment(this,
				UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST, false);
		cuisineFragment = new RecipeCategoryListFragment(this,
				UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST, false);
		hwFragment = new RecipeCategoryListFragment(this,
				UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST, false);

		fragmentManager = getSupportFragmentManager();

		// If the container already holds a fragment, as after the activity is recreated, it is
		// replaced rather than added on top, so only the meal type list shows.
		if (fragmentManager.findFragmentById(R.id.list_linear_layout) == null) {
			fragmentManager.beginTransaction()
					.add(R.id.list_linear_layout, mealTypeFragment).commit();
		} else {
			fragmentManager.beginTransaction()
					.replace(R.id.list_linear_layout, mealTypeFragment)
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recipe_home, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		DBAdapter db = new DBAdapter(this);
		db.openReadable();

		if (db != null) {

			// The cache is keyed by the featured-recipe request URL. When no entry exists, the
			// task receives this activity as appCon and fetches the recipe; otherwise the featured
			// recipe id stored in shared preferences selects the row from the database.
			if (!db.isRecipeDataCached(TSAPICall.getFeaturedRecipe().url)) {
				CallWebServiceTask task = new CallWebServiceTask();
				task.appCon = this;
				task.execute(TSAPICall.getFeaturedRecipe());
			} else {
				setFeaturedRecipe(db.getRecipe(MySharedPreferences.getString(
						this, "FeaturedRecipeId")));
			}
			db.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_recipe_fav:
			FavouriteRecipeOperation.openRecipeFav(this);
			break;
		}
		return false;
	}

	public void setFeaturedRecipe(final Recipe recipe) {

		// A null recipe leaves the card untouched, so it stays hidden unless an earlier call
		// showed it.
		if (recipe != null) {
			randomRecipe = recipe;

			LinearLayout random_layout = (LinearLayout) findViewById(R.id.recipe_random_layout);
			random_layout
					.setOnClickListener(new LinearLayout.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							viewRecipeScreen(recipe);
						}
					});

			((TextView) findViewById(R.id.recipe_title)).setText(recipe
					.get("ZTITLE"));

			// An empty cooking time falls back to the total time.
			if (recipe.get("ZCOOKINGTIME").equals("")) {
				((TextView) findViewById(R.id.cooking_time)).setText(recipe
						.get("ZTOTALTIME"));
			} else {
				((TextView) findViewById(R.id.cooking_time)).setText(recipe
						.get("ZCOOKINGTIME"));
			}

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			WebImageView recipeThumbnailView = (WebImageView) findViewById(R.id.recipe_logo);

			// The size is 144 dp converted to pixels at every density, so density 2.0 asks for 288
			// by 288.
			recipeThumbnailView.setImageUrl(WebserviceConstants.getImageURL(
					recipe.get("ZRECIPEIMG"), (int) (144 * getResources()
							.getDisplayMetrics().density),
					(int) (144 * getResources().getDisplayMetrics().density),
					false));
			recipeThumbnailView.loadImage();

			// Made visible only after the title, time and image are set.
			random_layout.setVisibility(View.VISIBLE);
		}
	}

	///////////////////////////
	// TAB //
	///////////////////////////

	private void initializeTabs() {
		int margin_left = 10;
		int margin_right = 10;
		// Three equal tabs fill the width minus the margins: a 480-pixel display gives width 460,
		// tabs 153 wide after integer division, and left margins of 10, 163 and 316.
		int width = getWindowManager().getDefaultDisplay().getWidth()
				- margin_left - margin_right;
		int tab_width = width / 3;
		int tab_height = (int) (40 * getResources().getDisplayMetrics().density);

		mealTypeTab = (WOWTabView) findViewById(R.id.tab1);
		mealTypeTab.setOnClickListener(onTabClickListener);
		mealTypeTab.type = 0;
		mealTypeTab.text = getString(R.string.tab_label_meal_type);
		mealTypeTab.setSelected(true);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.leftMargin = margin_left;
		para.height = tab_height;
		para.width = tab_width;
		mealTypeTab.setLayoutParams(para);

		cuisineTab = (WOWTabView) findViewById(R.id.tab2);
		cuisineTab.setOnClickListener(onTabClickListener);
		cuisineTab.type = 1;
		cuisineTab.text = getString(R.string.tab_label_cuisine);
		cuisineTab.setSelected(false);
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para1.leftMargin = tab_width + margin_left;
		para1.height = tab_height;
		para1.width = tab_width;
		cuisineTab.setLayoutParams(para1);

		hwTab = (WOWTabView) findViewById(R.id.tab3);
		hwTab.setOnClickListener(onTabClickListener);
		hwTab.type = 2;
		hwTab.text = getString(R.string.tab_label_HW);
		hwTab.setSelected(false);
		RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para2.leftMargin = tab_width * 2 + margin_left;
		para2.height = tab_height;
		para2.width = tab_width;
		hwTab.setLayoutParams(para2);
	}

	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab1:
				generateTabContent(UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST);
				break;
			case R.id.tab2:
				generateTabContent(UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST);
				break;
			case R.id.tab3:
				generateTabContent(UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST);
				break;
			}
		}
	};

	// 101 = meal type, 102 = cuisine, 103 = health and wellness
	private void generateTabContent(int tabNum) {
		// Each branch updates the three selection flags and swaps the fragment only when the tab
		// changes; codes outside 101 to 103 change nothing but previousSelectedTab.
		if (tabNum == UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST) {

			if (previousSelectedTab != UserInterfaceElements.FRAGMENT_RECIPE_MEAL_TYPE_LIST) {
				mealTypeTab.setSelected(true);
				cuisineTab.setSelected(false);
				hwTab.setSelected(false);
				fragmentManager.beginTransaction()
						.replace(R.id.list_linear_layout, mealTypeFragment)
						.commit();
			}

		} else if (tabNum == UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST) {
			if (previousSelectedTab != UserInterfaceElements.FRAGMENT_RECIPE_CUISINE_LIST) {
				mealTypeTab.setSelected(false);
				cuisineTab.setSelected(true);
				hwTab.setSelected(false);
				fragmentManager.beginTransaction()
						.replace(R.id.list_linear_layout, cuisineFragment)
						.commit();
			}
		} else if (tabNum == UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST) {
			if (previousSelectedTab != UserInterfaceElements.FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST) {
				mealTypeTab.setSelected(false);
				cuisineTab.setSelected(false);
				hwTab.setSelected(true);
				fragmentManager.beginTransaction()
						.replace(R.id.list_linear_layout, hwFragment).commit();
			}
		}
		// Recorded even when the tab is unchanged, and both category handlers use it as the
		// category type.
		previousSelectedTab = tabNum;
	}

	/////////////////////////////////////
	// Action Methods //
	/////////////////////////////////////

	public void showRecipe(View view) {
		viewRecipeScreen(randomRecipe);
	}

	//////////////////////////////////////////
	// RecipeCategoryListFragment Listener //
	//////////////////////////////////////////

	@Override
	public void OnRecipeCategorySelected(RecipeCategory item) {
		previousSelectedCategory = item;
		// The current tab code tells the listing which kind of category was picked.
		viewRecipeListScreen(previousSelectedTab, item);
	}

	public void recipeCategorySelected(int recipeCount) {
		Intent i = new Intent(RecipeHome.this, RecipeListing.class);
		// Despite the key name, the value stored here is the recipe count passed in.
		i.putExtra("RecipeCategory", recipeCount);
		i.putExtra("RecipeCatType", previousSelectedTab);
		i.putExtra("RecipeCatId", previousSelectedCategory.getId());
		i.putExtra("RecipeHeader", previousSelectedCategory.getDescription());
		startActivity(i);
	}
}
