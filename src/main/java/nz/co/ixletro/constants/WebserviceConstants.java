/*
 * Holds fixed service addresses, endpoint paths, paging sizes, analytics strings and member-card
 * login values that other code reads by name, with no instance state. Most endpoint entries are
 * relative paths with no scheme or host. The buy-online, member card, image and crash entries are
 * full URLs. Several fields are static but not final, so any code may reassign them at runtime,
 * and every later reader sees the change. The one method, getImageURL, builds an image-resizer
 * address from its arguments.
 */
package nz.co.ixletro.constants;

/**
 * Webservice constants
 * 
 */
public class WebserviceConstants {

	/************** Base Web Service URL **************/
	public static final String Wow_API_BASE_URL = "http://www.retailgroup.example/";
	
	/************** Buy online web service url **************/
	public static final String API_POST_BUY_ONLINE = "https://m.grocer.example/Service/TransferRemoteTrolley";
	/**
	 * Full URL with its own host, unlike the relative endpoint paths further down.
	 */
	public static final String API_POST_BUY_ONLINE_FORGOTTEN_PASSWORD = "https://m.grocer.example/PasswordReminder";
	public static final String BUY_ONLINE_ACCESS_KEY = "";
        public static final String BUY_ONLINE_FORGOTTEN_PASSWORD_URL = "http://www.google.com";
	
	/************** Shopping list web service url  **************/
	public static final String API_GET_SHOPPINGLIST_Details = "Shopping/GetShoppingList"; 
	/**
	 * Relative path with no leading slash; Wow_API_BASE_URL ends in a slash, so plain
	 * concatenation of the two gives a well-formed address.
	 */
	public static final String API_POST_SHOPPINGLIST_CREATE = "Shopping/CreateShoppingList";
	/**
	 * Sits under the Pel path, like the bonus points call, rather than under Shopping.
	 */
	public static final String API_CALCULATE_SHOPPING_LIST = "Pel/CalculateTotal";
	
	/************** Multiple indicator web service URL **************/
	public static final String API_GET_REFURB = "location/CheckForRefurb";
	
	/************** Core product web service URL **************/
	public static final String API_GET_PRODUCT_BY_EAN = "Products/GetProductByEAN";
	public static final String API_GET_PRODUCT_BY_ARTICLE = "Products/GetProductByArticle";
	public static final String API_GET_PRODUCT_BY_HW_CATEGORY = "Products/GetProductsByHealthWellbeingID";
	public static final String API_GET_PRODUCT_AT_STORE_BY_KEYWORD ="Products/GetProductAtStoreByKeyword";
	
	/************** Category web service URL **************/
	public static final String API_GET_CATEGORIES_FIRST_LEVEL = "Category/GetFirstLevelCategories";
	public static final String API_GET_CATEGORIES_SECOND_LEVEL = "Category/GetCategoryByFirstLevelID";
	public static final String API_GET_CATEGORIES_THIRD_LEVEL = "Category/GetCategoryBySecondLevelID";
        /**
         * Named as a fourth category level, but it points at a Products path keyed by third-level
         * category ID.
         */
        public static final String API_GET_CATEGORIES_FOUR_LEVEL = "Products/GetProductByThirdLevelCategoryID";
	public static final String API_GET_HW_CATEGORIES = "HealthWellbeing/GetHealthWellbeingTags";
	
	/************** Special web service URL **************/
	public static final String API_GET_CAROUSEL_SPECIALS = "Specials/GetWeeklySpecials";
	public static final String API_GET_CATALOGUE = "Specials/GetCatalogueSpecials";
	public static final String API_GET_MY_SPECIALS = "Specials/GetMySpecials";
	public static final String API_GET_TARGETED_OFFER = "Specials/GetTargetedOfferByNo";
	public static final String API_GET_SPECIAL_DETAILS = "Specials/GetSpecialDetails";
	
	/************** Recipe web service URL **************/
	public static final String API_GET_FEATURED_RECIPE = "Recipe/GetFeaturedRecipe";		
	public static final String API_GET_RECIPE_BY_ID = "Recipe/GetRecipeByID";
	public static final String API_GET_RECIPE_BY_CUISINE = "Recipe/GetRecipesByCuisine";
	public static final String API_GET_RECIPE_BY_MEAL_TYPE = "Recipe/GetRecipesByMealType";
	public static final String API_GET_RECIPE_BY_FACT = "Recipe/GetRecipesByFact";
	public static final String API_GET_RECIPE_BY_KEYWORD = "Recipe/GetRecipeByKeyword";
	public static final String API_GET_RECIPE_CUISINES = "Recipe/GetCuisines";
	public static final String API_GET_RECIPE_MEAL_TYPES = "Recipe/GetMealTypes";
	public static final String API_GET_RECIPE_FACTS = "Recipe/GetFacts";
	
	/************** Product Vote web service URL **************/
	public static final String API_GET_VOTE_SETTINGS = "Vote/GetVoteSettings";
	
	/************** Location web service URL **************/
	public static final String API_GET_LOCATION_BY_PRODUCTS = "Location/GetLocationByProducts";
	/**
	 * These store paths end in a slash, unlike the other endpoint paths, ready for a further
	 * segment to be appended.
	 */
	public static final String API_GET_PARTNER_STORES = "storelocator/service/";
	/**
	 * Not final, so any code can change it at runtime.
	 */
	public static String STORE_PROXIMITY_DETAIL="countdown";
 	public static final String API_GET_WOW_SUPERMARKET = "sloc-web/service/proximity/SUPERMARKETS/";
	/**
	 * Mutable at runtime like STORE_PROXIMITY_DETAIL; the limit below is a double even though it
	 * holds the whole number 10.
	 */
	public static int RANGE_IN_KM = 100;
	public static double LOCATION_BY_PRODUCTS_LIMIT = 10;
	
	/************** Bonus points web service URL **************/
	public static final String API_GET_BONUS_POINTS_BALANCE = "Pel/GetBonusPointsBalance";

	/************** HTTP request & response constants **************/
	public static final String STATUS_CODE_DB_INSERTION_KEY = "STATUS_CODE_DB_INSERTION_KEY";
	/**
	 * Insert result codes: -1 for a failed insert and 0 for success, so a negative check catches
	 * the failure.
	 */
	public static final int STATUS_CODE_SAVE_DB_INSERTION_FAIL = -1;
	public static final int STATUS_CODE_SAVE_DB_INSERTION_SUCCESS = 0;
	
	// Pagination setup
	public static int RECIPE_PAGE_SIZE = 100;
	/**
	 * Page sizes are mutable statics, so a change made anywhere applies to every later reader;
	 * they range from 20 for products and stores up to 1000 for categories.
	 */
	public static int PRODUCT_PAGE_SIZE = 20;
        public static int CATEGORY_PAGE_SIZE = 1000;
	public static int CATALOGUE_PAGE_SIZE = 200;
	public static int HW_CATEGORY_PAGE_SIZE = 100;
	public static int SPECIAL_PAGE_SIZE = 25;
	public static int STORE_PAGE_SIZE = 20;
	
	// Analytics Value
	public static final String ANALYTICS_CATEGORY_CLICK = "Click";
	/**
	 * Analytics categories, actions and labels are plain event strings, and some values repeat
	 * across groups, such as Search here and in ANALYTICS_ACTION_SEARCH.
	 */
	public static final String ANALYTICS_CATEGORY_SEARCH = "Search";
	public static final String ANALYTICS_CATEGORY_SHOPPINGLIST = "ShoppingList";
	public static final String ANALYTICS_CATEGORY_BUYONLINE = "BuyOnline";
	public static final String ANALYTICS_CATEGORY_FAVOURITES = "Favourites";
	public static final String ANALYTICS_CATEGORY_SHARE = "Share";
	
	public static final String ANALYTICS_ACTION_BROWSE = "Browse";
	public static final String ANALYTICS_ACTION_SEARCH = "Search";
	public static final String ANALYTICS_ACTION_ADD = "Add";
	public static final String ANALYTICS_ACTION_LOGIN = "Login";
	public static final String ANALYTICS_ACTION_REGISTER = "Register";
        public static final String ANALYTICS_ACTION_CLICK = "Click";
	public static final String ANALYTICS_ACTION_HOMESCREEN ="HomeScreen";
        public static final String ANALYTICS_ACTION_FACEBOOK = "FaceBook";
        public static final String ANALYTICS_ACTION_EMAIL = "Email";
	public static final String ANALYTICS_ACTION_ONEOFSHARE = "OneOfShare";
        public static final String ANALYTICS_ACTION_PRODUCT ="Product";
	
	public static final String ANALYTICS_LABEL_SHOPPINGLIST = "ShoppingList";
	public static final String ANALYTICS_LABEL_BARCODE_SCANNING = "ScanningBarcode";
	public static final String ANALYTICS_LABEL_BUYONLINE = "BuyOnline";
	public static final String ANALYTICS_LABEL_FREE_TEXT = "FreeText";
	public static final String ANALYTICS_LABEL_PRODUCT = "Product";
	public static final String ANALYTICS_LABEL_RECIPE = "Recipe";
	public static final String ANALYTICS_LABEL_STORE = "Store";
        /**
         * The only label that contains a space.
         */
        public static final String ANALYTICS_LABEL_PRODUCT_CATEGORY = "Product Category";
        public static final String ANALYTICS_LABEL_MY_SPECIALS = "MySpecials";
        public static final String ANALYTICS_LABEL_WEEKLY_CATALOGUE = "WeeklyCatalogue";
	public static final String ANALYTICS_LABEL_PRODUCT_HW = "ProductH&W";
	public static final String ANALYTICS_LABEL_RECIPE_HW = "RecipeH&W";
	
	/**
	 * Numeric event values: 0 by default, and 2 or 3 for the category depth the name gives.
	 */
	public static final int ANALYTICS_VALUE_DEFAULT = 0;
	public static final int ANALYTICS_VALUE_PRODUCT_CATEGORY_LEVEL_TWO=2;
        public static final int ANALYTICS_VALUE_PRODUCT_CATEGORY_LEVEL_THREE=3;
    
	
	// Buy online trolley actions
	public static final String BUY_ONLINE_TROLLY_ACTION_REGISTER = "Register";
	/**
	 * Login and auto share the value Auto, so a string comparison cannot tell them apart; only
	 * Register differs.
	 */
	public static final String BUY_ONLINE_TROLLY_ACTION_LOGIN = "Auto";
	public static final String BUY_ONLINE_TROLLY_ACTION_AUTO = "Auto";
        // image url format
        public static String getImageURL(String imgUrl, int width,int height, boolean crop){
                // Joins file name, width, height and a crop flag (2 when crop is true, 1
                // otherwise) with no separators; for example imgUrl a.jpg, width 100, height 50
                // and crop true end the URL with fn=a.jpg100502.
                return "http://prod.mobile-api.retailgroup.example/pel/v2/ImageResizer.aspx?fn="+imgUrl+""+width+""+height+""+(crop?2:1);
        }
	
	//Member card login
	public static final int ONECARD_Login_Successful=0;
	public static final String ONECARD_Login_Cookie_Name="PD-S-SESSION-ID";
	public static final String ONECARD_HOME="http://www.grocer.example/onecard";
	/**
	 * The login endpoint uses https, while the member card home and forgotten-password pages use
	 * plain http.
	 */
	public static final String ONECARD_LOGIN="https://www.grocer.example/webservices/mobilecustomerservice.asmx/getcustomerbyusername";
	public static final String ONECARD_FORGOTTEN_PASSWORD="http://www.grocer.example/onecard/panels/forgot-password";
	
	/**
	 * Crash reports go to this full URL on port 8100, not to the API base host.
	 */
	public static final String CRASH_REPORTER_URL = "http://crash.devstudio.example:8100/crash-android/server_v2.php";

}
