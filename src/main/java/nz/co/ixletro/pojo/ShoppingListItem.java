/*
 * One shopping list row. Its type is meant to hold one of the three ITEM_TYPE constants, and it
 * carries fields for a recipe reference as well as flattened product location data mirroring
 * ProductLocation.
 */
package nz.co.ixletro.pojo;

public class ShoppingListItem {
	
	public static final int ITEM_TYPE_PRODUCT = 0;
	public static final int ITEM_TYPE_RECIPE = 1;
	public static final int ITEM_TYPE_OTHER = 2;

	public int id;
	/**
	 * Nothing here restricts this to ITEM_TYPE_PRODUCT, ITEM_TYPE_RECIPE or ITEM_TYPE_OTHER.
	 */
	public int type;
	public int recipe_id;
	public String recipe_name;
	public String product_id;
	public int cat_id;
	public String category;
	public String name;
	public String description;
	public int quantity;
	
	public String product_aisle_side;
	public int product_aisle;
	public String product_bay_no;
	public String product_planogram_id;
	public String product_planogram_name;
	public String product_location_name;
	public boolean isRanged;
	
	public String image_url;
	public boolean selected;
	public boolean isWeighted;
}
