/*
 * Groups int identifiers for fragments, shopping-list sort modes, item tick states and result
 * tabs. Each group has its own numeric range.
 */
package nz.co.ixletro.constants;

public class UserInterfaceElements {
	
	/***
	 *  Fragment Id are listed here.
	 *  */
	public static final int FRAGMENT_WEEKLY_CATALOGUE_CATEGORY_LIST = 100;
	public static final int FRAGMENT_RECIPE_MEAL_TYPE_LIST = 101;
	public static final int FRAGMENT_RECIPE_CUISINE_LIST = 102;
	public static final int FRAGMENT_RECIPE_HEALTH_WELLBEING_LIST = 103;
	public static final int FRAGMENT_RECIPE_SEARCH_RESULT_LIST = 104;
	public static final int FRAGMENT_RECIPE_FAVOURITE_LIST = 105;
	
	//Shopping List
	public static final int SHOPPING_LIST_ORGANISE_BY_ASILE = 50;
	public static final int SHOPPING_LIST_ORGANISE_BY_REVERSE = 51;
	public static final int SHOPPING_LIST_ORGANISE_BY_SELECTED = 52;
	public static final int SHOPPING_LIST_ORGANISE_BY_CATEGORY = 53;
	
	/**
	 * The tick-state codes are 70, 71 and 73, and 72 is not used.
	 */
	public static final int ITEM_TICKED = 70;
	public static final int ITEM_UNTICKED = 71;
	public static final int ITEM_TICKED_IGNORE = 73;
	
	//Buy Online result Tab
	public static final int TAB_SUPERMARKET_STORES = 0;
	public static final int TAB_OTHER_STORES = 1;
	public static final int TAB_SORT_BY_SAVINGS = 2;
	public static final int TAB_SORT_BY_CATEGORY = 3;
	
	public static final int TAB_INGREDIENTS = 4;
	public static final int TAB_METHOD = 5;
	public static final int TAB_SORT_BY_SAVINGS_UNDER_CATEGORY = 6;
}
