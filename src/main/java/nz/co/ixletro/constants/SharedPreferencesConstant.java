/*
 * Holds the preferences file name, the keys stored in it, and a one-day duration in milliseconds.
 */
package nz.co.ixletro.constants;

/**
 * 
 * Stores all shared preferences constants used. 
 *
 */
public class SharedPreferencesConstant {
	
	public static final String PREFERENCES_NAME = "MyPreferencesFile";
	
	public static final String NAME_ONECARD_REMEMBER_ME = "OnecardRememberMe";
	public static final String NAME_BUY_ONLINE_LOGIN = "BuyeOnlineLoginShown";
	
	public static final String NAME_SHOPPINGLIST_SORT = "ShoppingListSort";
	public static final String NAME_SHOPPINGLIST_ID = "ShoppingListID";
	public static final String NAME_SHOPPINGLIST_UPDATED_TIME = "ShoppingListUpdatedTime";
	
	public static final String NAME_FEATURED_RECIPE_ID = "FeaturedRecipeId";
	
	public static final String NAME_GO_WHERE = "GoWhereAferDone";
	/**
	 * Store Refurb page last time shown
	 */
	public static final String NAME_CHECK_REFURB = "StoreRefurbCheck";
	/**
	 * All the factors are ints, so the product is computed as an int and then widened. It fits,
	 * because 86,400,000 is below Integer.MAX_VALUE.
	 */
	public static final long LONG_ONE_DAY_IN_LONG = 24 * 60 * 60 * 1000; // 86400000
}
