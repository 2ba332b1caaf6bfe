/*
 * Maps a health-and-wellness tag's description text to a background colour, a white text colour
 * and an explanatory string, all read from the app's resources. The colour lookup doubles as the
 * support test: getTagBackGroundColor returns -1 for an unrecognised description, and isSupported
 * treats that as unsupported. The description field is inherited from RecipeCategory and must be
 * non-null before these methods run; Recipe fills it with the raw tag text.
 */
package nz.co.ixletro.pojo;

import android.content.Context;
import android.content.res.Resources;

import nz.co.ixletro.R;

public class Fact extends RecipeCategory {

	public Fact() {
		super();
	}
	
	/**
	 * Compares the whole description against each name in turn. No pattern holds regex
	 * metacharacters, so matches works as an exact, case-sensitive comparison, and "dairy free"
	 * falls through to -1. Several tags share a colour: Free Range uses the For Kids colour;
	 * Lactose, Wheat and Egg Free use the Dairy Free colour; Low Fat uses the Sugar Free colour.
	 */
	public int getTagBackGroundColor(Context appCon) {
		// -1 stays only when no name matches, and isSupported checks for exactly this value.
		int color = -1;
		Resources res = appCon.getResources();
		
		if (description.matches("Dairy Free"))
			color = res.getColor(R.color.hw_dairy_Free);
		
		else if (description.matches("For Kids"))
			color = res.getColor(R.color.hw_kids);
		
		else if (description.matches("Free Range"))
			color = res.getColor(R.color.hw_kids);
		
		else if (description.matches("Gluten Free"))
			color = res.getColor(R.color.hw_gluten_free);
		
		else if (description.matches("Lactose Free"))
			color = res.getColor(R.color.hw_dairy_Free);
		
		else if (description.matches("Organic"))
			color = res.getColor(R.color.hw_organic);
		
		else if (description.matches("Sugar Free"))
			color = res.getColor(R.color.hw_free_sugar);
		
		else if (description.matches("Vegetarian"))
			color = res.getColor(R.color.hw_vegetarian);
		
		else if (description.matches("Wheat Free"))
			color = res.getColor(R.color.hw_dairy_Free);
		
		else if (description.matches("Natural"))
			color = res.getColor(R.color.hw_natural);
		
		else if (description.matches("Egg Free"))
			color = res.getColor(R.color.hw_dairy_Free);
		
		else if (description.matches("Low Fat"))
			color = res.getColor(R.color.hw_free_sugar);
	
		return color;
	}

	public int getTagTextColor(Context appCon) {
		
		return appCon.getResources().getColor(R.color.white);
	}
	
	/**
	 * Walks the same names as getTagBackGroundColor, but each tag gets its own string. An unknown
	 * tag yields the empty string rather than null.
	 */
	public String getInformation(Context appCon) {
		String info = "";
		Resources res = appCon.getResources();
		
		if (description.matches("Dairy Free"))
			info = res.getString(R.string.tag_description_dairy_free);
		
		else if (description.matches("For Kids"))
			info = res.getString(R.string.tag_description_kids);
		
		else if (description.matches("Free Range"))
			info = res.getString(R.string.tag_description_free_range);
		
		else if (description.matches("Gluten Free"))
			info = res.getString(R.string.tag_description_gluten_free);
		
		else if (description.matches("Lactose Free"))
			info = res.getString(R.string.tag_description_lactose_free);
		
		else if (description.matches("Organic"))
			info = res.getString(R.string.tag_description_organic);
		
		else if (description.matches("Sugar Free"))
			info = res.getString(R.string.tag_description_sugar_free);
		
		else if (description.matches("Vegetarian"))
			info = res.getString(R.string.tag_description_vegetarian);
		
		else if (description.matches("Wheat Free"))
			info = res.getString(R.string.tag_description_wheat_free);
		
		else if (description.matches("Natural"))
			info = res.getString(R.string.tag_description_natural);
		
		else if (description.matches("Egg Free"))
			info = res.getString(R.string.tag_description_egg_free);
		
		else if (description.matches("Low Fat"))
			info = res.getString(R.string.tag_description_low_fat);
		
		return info;
	}
	
	/**
	 * A tag is supported exactly when getTagBackGroundColor recognises it, so a name added only to
	 * getInformation still counts as unsupported.
	 */
	public boolean isSupported(Context appCon) {
		boolean supported = (getTagBackGroundColor(appCon) == -1) ? false : true;
		
		return supported;		
	}
}
