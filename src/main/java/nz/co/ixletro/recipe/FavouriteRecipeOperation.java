/*
 * Manages the user's favourite recipes stored through DBAdapter. Each method opens its own
 * adapter, does one read or write, and closes it before returning, so no connection is held
 * between calls. add and delete report results with short toasts. add inserts only when exists
 * finds no match. When the context is a RecipeListing or RecipeDetails screen, the code refreshes
 * or finishes it, or logs an analytics event.
 */
package nz.co.ixletro.recipe;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.RecipeDetails;
import nz.co.ixletro.ui.screen.RecipeListing;

/**
 * Recipe Favourites Utility class
 */
public class FavouriteRecipeOperation {

	/**
	 * returns weather Favourite Recipe exists
	 */
	public static boolean exists(Context appCon, Recipe recipe) {
		// Opened read-only and closed before returning, so the caller gets a plain boolean with no
		// open connection.
		DBAdapter db = new DBAdapter(appCon);
		db.openReadable();
		boolean fav = db.isFavouriteRecipe(recipe);
		db.close();
		return fav;
	}// End exists

	/**
	 * return count of Favourite Recipes
	 */
	public static int getRecipesCount(Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		db.openReadable();
		int count = db.getFavouritRecipesCount();
		db.close();
		return count;
	}// End getRecipesCount

	/**
	 * return list of Favourite Recipes
	 */
	public static ArrayList<Recipe> getRecipes(Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		db.openReadable();
		ArrayList<Recipe> list = db.getFavouriteRecipes();
		db.close();
		return list;
	}// End getRecipes

	/**
	 * Opens Recipe Favourite in List Screen
	 */
	public static void openRecipeFav(Context appCon) {
		// Counting first keeps the listing screen from opening on an empty list; with zero
		// favourites an error message is shown instead.
		if (getRecipesCount(appCon) > 0) {
			Intent i = new Intent(appCon, RecipeListing.class);
			i.putExtra("RecipeHeader", appCon.getResources().getString(R.string.Recipe_Favourite_List_Header_Label));
			i.putExtra("RecipeCatType", UserInterfaceElements.FRAGMENT_RECIPE_FAVOURITE_LIST);
			appCon.startActivity(i);

		} else
			ErrorMessages.showErrorMessage(appCon, appCon.getText(R.string.Recipe_No_Favourites_added).toString());
	}// End openRecipeFav

	/**
	 * Add Recipe to Favourites
	 */
	public static void add(Context appCon, Recipe recipe) {
		// exists opens and closes its own readable connection before the writeable one below is
		// opened.
		if (exists(appCon, recipe)) {
			Toast.makeText(appCon, appCon.getText(R.string.Recipe_add_recipe_already), Toast.LENGTH_SHORT).show();
		} else {
			DBAdapter db = new DBAdapter(appCon);
			db.openWriteable();
			db.addFavouriteRecipe(recipe);
			db.close();
			Toast.makeText(appCon, appCon.getText(R.string.Recipe_add_recipe_success), Toast.LENGTH_SHORT).show();

			//GA
			if(appCon instanceof RecipeDetails){
				((RecipeDetails)appCon).tracker.trackEvent("Favourites", "Add", "Recipe", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
			}
		}
	}// End add

	/**
	 * Delete Recipe from Favourites
	 */
	public static void delete(Context appCon, Recipe recipe) {
		DBAdapter db = new DBAdapter(appCon);
		db.openWriteable();
		db.deleteFavourite(recipe);
		db.close();

		// The count is read after the delete has closed its connection, so it reflects the
		// removal; for example, deleting the only favourite gives 0 and finishes the listing.
		if (getRecipesCount(appCon) > 0) {
			// onResume is called directly to refresh the listing screen in place.
			if (appCon instanceof RecipeListing) {
				((RecipeListing) appCon).onResume();
			}
		} else {
			if (appCon instanceof RecipeListing) {
				((RecipeListing) appCon).finish();
			}
		}
		// The toast is shown in every branch, including after the listing has been finished.
		Toast.makeText(appCon, appCon.getResources().getText(R.string.Recipe_delete_recipe_success), Toast.LENGTH_SHORT).show();
	}// End delete

}// End FavouriteRecipeOperation
