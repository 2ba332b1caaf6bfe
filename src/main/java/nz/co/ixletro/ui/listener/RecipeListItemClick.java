/*
 * Handles a choice in a dialog for one recipe: row 0 opens the recipe screen, and row 1 removes
 * the recipe from favourites and refreshes the listing.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.recipe.FavouriteRecipeOperation;
import nz.co.ixletro.ui.screen.RecipeListing;
import nz.co.ixletro.ui.screen.RootActivity;

public class RecipeListItemClick implements DialogInterface.OnClickListener {

	Context appCon;
	Recipe recipe = null;
	
	public RecipeListItemClick(Context appCon, Recipe recipe) {
		this.appCon = appCon;
		this.recipe = recipe;
	}
	
	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		switch (index) {
		case 0:
			
			// Viewing happens only when the context is a RootActivity, while the delete path needs
			// a RecipeListing context for its refresh.
			if(appCon instanceof RootActivity)
				((RootActivity)appCon).viewRecipeScreen(recipe);
			
			break;
		case 1:
			FavouriteRecipeOperation.delete(appCon, recipe);
			((RecipeListing)appCon).dataSetChanged();
			break;
		}
	}
	
}
