/*
 * Shows one recipe passed in the launching intent under the extra "RecipeData": its image, title,
 * times, serving count, health and wellness tags, and two tab panes for ingredients and method.
 * onCreate loads both text lists from the local database by the recipe's ZRECIPEID, then builds
 * the ingredient list view and the joined method text once. After that, the tab handlers only swap
 * which of those two views sits in the details container. A favourite button mirrors the stored
 * favourite state, re-read on every resume, and the menu either shares the recipe or adds all or
 * only the ticked ingredients to the shopping list.
 */
package nz.co.ixletro.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Fact;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.recipe.FavouriteRecipeOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.socialshare.SocialShare;
import nz.co.ixletro.ui.layout.HealthWellnessLayout;
import nz.co.ixletro.ui.list.IngredientsListAdapter;
import nz.co.ixletro.util.MyListViewUtil;
import nz.co.ixletro.view.WOWTabView;

public class RecipeDetails extends RootActivity {

	// ArrayList
	ArrayList<String> ingredientsList;
	/**
	 * Both lists come from the database in onCreate and are kept after display, because sharing
	 * and adding to the shopping list reuse them.
	 */
	ArrayList<String> methodList;

	// Views
	ListView ingredientsView;
	TextView methodView; 

	// other
	Recipe recipe;
	LinearLayout tabDetailsLayout;
	WOWTabView ingredientsTab;
	WOWTabView methodTab;
	/**
	 * Cached favourite state, set from storage in onResume and flipped by setFav after each add or
	 * delete, so updating the icon never needs a lookup of its own.
	 */
	boolean isFav = false;
	ImageButton btn_recipe_fav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_details);

		handleRecipeSearchRequest();

		((LinearLayout)findViewById(R.id.recipe_fav_layout)).setVisibility(View.VISIBLE);
		btn_recipe_fav = (ImageButton)findViewById(R.id.ib_recipe_fav);

		// Without this extra nothing below runs, so the lists, views and tabs stay unset.
		recipe = getIntent().getParcelableExtra("RecipeData");
		if(recipe!=null){
			tabDetailsLayout = (LinearLayout)findViewById(R.id.tabDetailsView);

            DBAdapter db =new DBAdapter(this);
            // The adapter is replaced by whatever openReadable returns, and a null result ends the
            // screen in the else branch.
            db = db.openReadable();

            if(db != null)
            {
            	ingredientsList = db.getRecipeDetails("RecipeIngredients", recipe.get("ZRECIPEID"));
        		methodList = db.getRecipeDetails("RecipeMethod", recipe.get("ZRECIPEID"));

        		ingredientsView = getIngredientsView(ingredientsList);
        		MyListViewUtil.calculateListViewHeight(ingredientsView);
        		methodView = getMethodView(methodList);

            	db.close();

            	HealthWellnessLayout hwl = (HealthWellnessLayout)findViewById(R.id.hwl_recipe_tags);
            	ArrayList<Fact> al = recipe.getHealthWellnessTags();
            	hwl.setData(al);

            	// Tabs must be set up before updateListView, which reads the ingredients tab's
            	// selected flag to pick the pane; the ingredients tab starts selected, so that
            	// pane shows first.
            	initializeTabs();
            	setRecipeDetails();
            	updateListView();
            }else
            {
            	finish();
            }


		}
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so a favourite added or removed on another screen shows here
		// when the user returns.
		isFav = FavouriteRecipeOperation.exists(this, recipe);
		updateRecipeFav();
		super.onResume();
	}

	private void updateRecipeFav()
	{
		if(isFav){
			btn_recipe_fav.setImageDrawable(getResources().getDrawable(R.drawable.btn_top_favourite_o));
		}else
		{
			btn_recipe_fav.setImageDrawable(getResources().getDrawable(R.drawable.btn_top_favourite_n));
		}
	}

	private void setRecipeDetails(){

		((TextView)findViewById(R.id.header_label)).setText(getResources().getString(R.string.Recipe_Home_Header_Label));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		WebImageView recipeIMG = (WebImageView)findViewById(R.id.recipe_logo);

		// Above 240 dpi the requested size scales with density, so density 2.0 asks for 344 by
		// 344; at 240 dpi or below it is always 172 by 172, even at density 1.5.
		if(dm.densityDpi>240){
			recipeIMG.setImageUrl(WebserviceConstants.getImageURL(recipe.get("ZRECIPEIMG"),(int)(172 * getResources().getDisplayMetrics().density), (int)(172 * getResources().getDisplayMetrics().density), false));
		}else{
			recipeIMG.setImageUrl(WebserviceConstants.getImageURL(recipe.get("ZRECIPEIMG"),172, 172, false));
		}
		recipeIMG.loadImage();

		((TextView)findViewById(R.id.recipe_title)).setText(Html.fromHtml(recipe.get("ZTITLE")));
		((TextView)findViewById(R.id.prep_time)).setText(recipe.get("ZPREPARATIONTIME"));
		((TextView)findViewById(R.id.cooking_time)).setText(recipe.get("ZCOOKINGTIME"));
		((TextView)findViewById(R.id.serves)).setText(recipe.get("ZSERVES"));
	}

	private ListView getIngredientsView(ArrayList<String> ingredients)
	{
		ListView lv = (ListView)findViewById(R.id.ingredients_view);
		lv.setAdapter(new IngredientsListAdapter(this, R.layout.recipe_ingredients_list_item, ingredients));
		return lv;
	}

	private TextView getMethodView(ArrayList<String> methods)
	{
		StringBuffer sb = new StringBuffer();
		TextView tv = (TextView)findViewById(R.id.method_view);
		// Steps are joined with a blank line between them and none after the last, so "Mix" and
		// "Bake" become "Mix", a blank line, "Bake"; an empty list leaves the text empty.
		for(int i=0;i<methods.size();i++){
			if(i!=0){
				sb.append("\n\n");
			}
			sb.append(methods.get(i));
		}
		tv.setText(sb.toString());
		return tv;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recipe_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId())
		{
		case R.id.menu_item_add_to_shopping_list:
			addShoppingList();
			break;
		case R.id.menu_item_share_recipe:
			shareRecipe();
			break;
		}
		// Returns false for every item, including the two handled above.
		return false;
	}

	/**
	 * Writes the change to storage first, then flips the cached flag and redraws the icon, so
	 * isFav and the icon match what was just written.
	 */
	public void setFav(View view)
	{
		if(isFav){
			FavouriteRecipeOperation.delete(this, recipe);
		}else{
			FavouriteRecipeOperation.add(this, recipe);
		}	
		isFav=!isFav;
		updateRecipeFav();
	}

	///////////////////////////
	//			TAB			   //
	///////////////////////////

	private void initializeTabs()
	{
		int margin_left = 10;
		int margin_right = 10;
		// Two tabs share the display width minus the side margins: a 480-pixel display gives width
		// 460, tabs 230 wide, and the method tab starting at 240. Height is 40 dp, which is 60
		// pixels at density 1.5.
		int width = getWindowManager().getDefaultDisplay().getWidth() - margin_left - margin_right;
		int tab_width = width / 2;
		int tab_height =  (int)(40 * getResources().getDisplayMetrics().density);

		ingredientsTab = (WOWTabView)findViewById(R.id.tab1);
		ingredientsTab.setOnClickListener(onTabClickListener);
		ingredientsTab.type = 0;
		ingredientsTab.text = getString(R.string.tab_label_ingredients);
		ingredientsTab.setSelected(true);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.leftMargin = margin_left;
		para.height = tab_height;
		para.width = tab_width;
		ingredientsTab.setLayoutParams(para);

		methodTab = (WOWTabView)findViewById(R.id.tab2);
		methodTab.setOnClickListener(onTabClickListener);
		methodTab.type = 2;
		methodTab.text = getString(R.string.tab_label_method);
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		para1.leftMargin = tab_width + margin_left;
		para1.height = tab_height;
		para1.width = tab_width;
		methodTab.setLayoutParams(para1);
	}

	/**
	 * Maps the clicked tab view to the codes that generateTabContent understands.
	 */
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.tab1:
				generateTabContent(UserInterfaceElements.TAB_INGREDIENTS);
				break;
			case R.id.tab2:
				generateTabContent(UserInterfaceElements.TAB_METHOD);
				break;
			}
		}
	};

	// 4 selects the ingredients tab, 5 the method tab
	private void generateTabContent(int tabNum)
	{
		// Codes other than 4 and 5 leave the selection unchanged, but the pane is still redrawn
		// below.
		if(tabNum == UserInterfaceElements.TAB_INGREDIENTS)
		{
			ingredientsTab.setSelected(true);
			methodTab.setSelected(false);
		}else if(tabNum==UserInterfaceElements.TAB_METHOD)
		{
			ingredientsTab.setSelected(false);
			methodTab.setSelected(true);
		}

		updateListView();
	}


	public void updateListView()
	{
		// Clearing first keeps the container holding exactly one pane; the choice rests only on
		// the ingredients tab's selected flag, so any other state shows the method.
		tabDetailsLayout.removeAllViews();
		if(ingredientsTab.isSelected())
		{
			tabDetailsLayout.addView(ingredientsView);
		}else
		{
			tabDetailsLayout.addView(methodView);
		}
	}

	/////////////////////////////////////
	//  		Action Methods  	  //
	/////////////////////////////////////

	private void shareRecipe()
	{
		SocialShare.shareRecipe(this, recipe, ingredientsList, methodList);
	}

	private void addShoppingList()
	{
		// No ticked rows is treated as a request to add the whole recipe, which the dialog below
		// confirms.
		ArrayList<String> checkedIngredients = getCheckedIngredientsList();
		if(checkedIngredients.size()==0)
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.ShoppingList_add_ingredients_header));
			builder.setMessage(getResources().getString(R.string.ShoppingList_add_recipe_all));

			// Add the buttons
			builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Adds every ingredient, not a checked subset.
					ShoppingListOperation.addRecipe(RecipeDetails.this, recipe, ingredientsList);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// User cancelled the dialog
				}
			});
			builder.show();
		}else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.img_logo_small);
			builder.setCancelable(true);
			builder.setInverseBackgroundForced(true);
			builder.setTitle(getResources().getText(R.string.ShoppingList_add_recipe_header));
			// Option 0 re-reads the ticks at click time rather than reusing checkedIngredients, so
			// it uses the rows as they are then; option 1 adds all ingredients; any other index
			// does nothing.
			builder.setItems(R.array.ShoppingList_add_recipe_options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int index) {
					switch(index)
					{
					case 0:
						ShoppingListOperation.addRecipe(RecipeDetails.this, recipe, getCheckedIngredientsList());
						break;
					case 1:
						ShoppingListOperation.addRecipe(RecipeDetails.this, recipe, ingredientsList);
						break;
					}
				}
			});
			builder.show();
		}

	}

	private ArrayList<String> getCheckedIngredientsList()
	{
		ArrayList<String> list = new ArrayList<String>();
		// Walks positions up to the adapter count but reads rows through getChildAt, which returns
		// only the child views the list currently holds, and positions without a child are
		// skipped. Each ticked row's header text is taken as the ingredient name.
		for(int i=0;i<ingredientsView.getCount();i++)
		{
			LinearLayout ll = (LinearLayout)ingredientsView.getChildAt(i);
			if(ll!=null)
			{
				TextView tv = (TextView)ll.findViewById(R.id.header);
				CheckBox cb = (CheckBox)ll.findViewById(R.id.bcheck);
				if(cb.isChecked())
				{
					list.add((String)tv.getText());
				}
			}
		}
		return list;
	}
}
