/*
 * Defines the names, schema versions, table names and column names of the app's local databases as
 * constants, plus arrays that list each table's columns in a fixed order. The single NAME_
 * constants are the building blocks, and the arrays further down put them together per table.
 * Three arrays hold no entries of their own but point at an array built elsewhere. Every member is
 * static and set up once when the class loads, and no method runs here.
 */
package nz.co.ixletro.constants;

import nz.co.ixletro.pojo.WowStoreData;

public class DataBaseConstant {

	/**
	 * The absolute directory ends in a slash, so a database file name can be added straight onto
	 * it to form a full path.
	 */
	public final static String DB_RECIPE_DIR = "/data/data/co.nz.countdown/databases/";
	/**
	 * Each database has its own version constant, and all three are set to 1.
	 */
	public static final int DB_RECIPE_VERSION = 1;
	public static final int DB_PEL_VERSION = 1;
	public static final int DB_WOW_SHOPPINGLIST_VERSION = 1;

	public static final String DB_PEL_NAME = "CountdownSupermarkets";
	public static final String DB_WOW_SHOPPINGLIST_NAME = "CountdownShoppingList";
	/**
	 * NAME_DESCRIPTION has the same value as NAME_TARGETED_OFFERS_DESC and
	 * NAME_WEEKLY_SPECIALS_DESCRIPTION, so the three constants name the same column string in
	 * different tables.
	 */
	public static final String NAME_ID = "ID";
	public static final String NAME_DESCRIPTION = "Description";
	public static final String NAME_ONECARD_NO = "OnecardNumber";
	public static final String NAME_ONECARD_CUST_ID = "OnecardCustomerId";
	public static final String NAME_ONECARD_USER_GIVEN_NAME = "OnecardGivenName";

	public static final String NAME_RECIPE_CUISINE_ID = "RecipeCuisineId";
	public static final String NAME_RECIPE_FACT_ID = "RecipeFactId";
	public static final String NAME_RECIPE_MEALTYPE_ID = "RecipeMealTypeId";

	public static final String NAME_RECIPE_CUISINE_DESC = "RecipeCuisineDesc";
	public static final String NAME_RECIPE_FACT_DESC = "RecipeFactDesc";
	public static final String NAME_RECIPE_MEALTYPE_DESC = "RecipeMealTypeDesc";

	public static final String NAME_RECIPE_SEARCH_TERM = "SEARCH_TERM";

	/**
	 * FAVOURITE and SEARCH_TERM appear in recipeObj but not in oldFavouritesObj, which is the only
	 * difference between those two arrays.
	 */
	public static final String NAME_RECIPE_FAVOURITE = "FAVOURITE";
	/**
	 * Many Java names differ from their values. For example, NAME_RECIPE_ID holds ZRECIPEID and
	 * NAME_RECIPE_TIP holds ZTIP, so any lookup by string must use the value.
	 */
	public static final String NAME_RECIPE_ID = "ZRECIPEID";
	public static final String NAME_RECIPE_TITLE = "ZTITLE";
	public static final String NAME_RECIPE_NAME = "ZNAME";
	public static final String NAME_RECIPE_SERVES = "ZSERVES";
	public static final String NAME_RECIPE_PREPARATION = "ZPREPARATIONTIME";
	public static final String NAME_RECIPE_TOTAL_TIME = "ZTOTALTIME";
	public static final String NAME_RECIPE_TIP = "ZTIP";
	public static final String NAME_RECIPE_COOKING_TIME = "ZCOOKINGTIME";
	public static final String NAME_RECIPE_IMG = "ZRECIPEIMG";

	public static final String NAME_RECIPE_CAT_DESC = "RecipeCatDesc";

	/**
	 * Both recipeIngredientsObj and recipeMethodObj use these two step columns, each paired with
	 * NAME_RECIPE_ID.
	 */
	public static final String NAME_RECIPE_STEPS_STEPNUMBER = "STEPSSTEPNUMBER";
	public static final String NAME_RECIPE_STEPS_DESC = "STEPSDESC";
	public static final String NAME_RECIPE_WS_URL = "RecipeFactsDesc";
	public static final String NAME_RECIPE_WS_TIMESTAMP = "RecipeFactsTS";
	public static final String NAME_RECIPE_WS_ENDREACHED = "RecipeFactsEndReached";

	public static final int MAX_PREFERRED_STORES_HISTORY = 1;
	
	//Tables
	public static final String TABLE_CATALOGUE_INFO = "CatalogueInfo";
	public static final String TABLE_CATEGORIES = "CATEGORY";
	public static final String TABLE_MY_SPECIALS = "MySpecials";
	public static final String TABLE_ONECARD_LOGIN = "OnecardLogin";
	public static final String TABLE_PREFERRED_STORE = "PreferredStore";
	public static final String TABLE_RECIPE = "Recipe";
	public static final String TABLE_RECIPE_CUISINE = "RecipeCuisine";
	public static final String TABLE_RECIPE_FACT = "RecipeFact";
	public static final String TABLE_RECIPE_FAVORITES = "RecipeFavorites";
	public static final String TABLE_RECIPE_INGREDIENTS = "RecipeIngredients";
	public static final String TABLE_RECIPE_MEALTYPE = "RecipeMealType";
	public static final String TABLE_RECIPE_METHOD = "RecipeMethod";
	public static final String TABLE_RECIPE_RECIPECUISINES = "RecipeCuisines";
	public static final String TABLE_RECIPE_RECIPEFACTS = "RecipeFacts";
	public static final String TABLE_RECIPE_RECIPEMEALTYPES = "RecipeMealTypes";
	public static final String TABLE_RECIPE_WS_CACHE = "RecipeWSCache";
	public static final String TABLE_TARGETED_OFFERS = "TargetedOffers";
	public static final String TABLE_VOTE_SETTINGS = "VoteSettings";
	public static final String TABLE_WEEKLY_SPECIALS = "WeeklySpecials";
	
	//Shopping List
	public static final String NAME_SHOPPINGLIST_CAT_ID = "ShoppingListCatID";
	public static final String NAME_SHOPPINGLIST_CAT_NAME = "ShoppingListCatName";
	
	public static final String NAME_SHOPPINGLIST_ITEM_NAME = "ItemName";
	public static final String NAME_SHOPPINGLIST_ITEM_QUANTITY = "ItemQuantity";
	public static final String NAME_SHOPPINGLIST_ITEM_SELECTED = "ItemSelected";
	
	public static final String NAME_SHOPPINGLIST_PRODUCT_ID = "ProductID";
	public static final String NAME_SHOPPINGLIST_PRODUCT_DESCRIPTION = "ProductDesc";
	public static final String NAME_SHOPPINGLIST_PRODUCT_IMG_URL = "ProductImgUrl";
	public static final String NAME_SHOPPINGLIST_PRODUCT_CATEGORY = "ProductCat";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_NAME = "ProductLocationName";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_AISLE = "ProductLocationAisle";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_AISLE_SIDE = "ProductLocationAisleSide";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_BAY_NO = "ProductLocationBayNo";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_PLANOGRAM_ID = "ProductPlanogramID";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_PLANOGRAM_NAME = "ProductPanogramName";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_IS_RANGED = "ProductIsRanged";
	public static final String NAME_SHOPPINGLIST_PRODUCT_LOCATION_IS_WEIGHTED = "ProductIsWeighted";
	
	public static final String NAME_SHOPPINGLIST_RECIPE_ID = "ItemRecipeID";
	public static final String NAME_SHOPPINGLIST_RECIPE_NAME = "ItemRecipeName";
	
	//Vote Setting
	public static final String NAME_VOTE_TITLE = "VoteTitle";
	public static final String NAME_VOTE_URL = "VoteURL";
	public static final String NAME_VOTE_IMG_URL = "VoteImgUrl";
	public static final String NAME_VOTE_START_DATE = "VoteStartDate";
	public static final String NAME_VOTE_END_DATE = "VoteEndDate";
	public static final String NAME_VOTE_UPDATED = "VoteUpdated";
	
	/**
	 * StartDate, EndDate, Description and OfferNo are the same strings as the matching
	 * weekly-specials constants. The two tables therefore share those column names, and changing
	 * one constant's value does not change the other.
	 */
	public static final String NAME_TARGETED_OFFERS_URL = "URL";
	public static final String NAME_TARGETED_OFFERS_CODE = "CampaignCode";
	public static final String NAME_TARGETED_OFFERS_STARTDATE = "StartDate";
	public static final String NAME_TARGETED_OFFERS_ENDDATE = "EndDate";
	public static final String NAME_TARGETED_OFFERS_DESC = "Description";
	public static final String NAME_TARGETED_OFFERS_OFFERNO = "OfferNo";
	public static final String NAME_TARGETED_OFFERS_IS_ACTIVATION_OFFER = "IsActivationOffer";
	
	public static final String NAME_WEEKLY_SPECIALS_ASSORTMENT_DESCP = "AssortmentDescp";
	public static final String NAME_WEEKLY_SPECIALS_ASSORTMENT_NUM = "AssortmentNum";
	public static final String NAME_WEEKLY_SPECIALS_CUP_PRICE = "CupPrice";
	public static final String NAME_WEEKLY_SPECIALS_CUP_SIZE = "CupSize";
	public static final String NAME_WEEKLY_SPECIALS_CUP_UOM = "CupUOM";
	public static final String NAME_WEEKLY_SPECIALS_END_DATE = "EndDate";
	public static final String NAME_WEEKLY_SPECIALS_PRICE = "Price";
	public static final String NAME_WEEKLY_SPECIALS_PROMO_NO = "PromoNo";
	public static final String NAME_WEEKLY_SPECIALS_SAVINGS_TEXT = "SavingsText";
	public static final String NAME_WEEKLY_SPECIALS_START_DATE = "StartDate";
	public static final String NAME_WEEKLY_SPECIALS_ARTICLE = "Article";
	public static final String NAME_WEEKLY_SPECIALS_CATEGORY_1 = "Category1";
	public static final String NAME_WEEKLY_SPECIALS_DESCRIPTION = "Description";
	public static final String NAME_WEEKLY_SPECIALS_IMAGE_URL = "ImageURL";
	public static final String NAME_WEEKLY_SPECIALS_SHELF_TALKER = "ShelfTalker";
	public static final String NAME_WEEKLY_SPECIALS_OFFER_NO = "OfferNo";
	public static final String NAME_WEEKLY_SPECIALS_SAVINGS = "Savings";
	public static final String NAME_WEEKLY_SPECIALS_OFFER_DETAILS = "OfferDetails";
	public static final String NAME_WEEKLY_SPECIALS_PRODUCT_TOTAL = "ProductTotal";
	public static final String NAME_WEEKLY_SPECIALS_IS_BONUS = "isBonus";
	public static final String NAME_WEEKLY_SPECIALS_BONUS_POINTS = "BonusPoints";
	public static final String NAME_WEEKLY_SPECIALS_IS_WINDBACK = "isWindback";
	public static final String NAME_WEEKLY_SPECIALS_IS_SUPERSAVER = "isSuperSaver";
	public static final String NAME_WEEKLY_SPECIALS_IS_WEIGHTED = "isWeighted";
	public static final String NAME_WEEKLY_SPECIALS_IS_TOBACCO = "isTobacco";
	public static final String NAME_WEEKLY_SPECIALS_IS_REWARDCARD_PROMO = "isRewardCardPromo";
	
	public static final String NAME_WOW_KEY_CATEGORY_LEVEL = "key_cat_level";
	public static final String NAME_WOW_KEY_CATEGORY_TYPE = "key_category_type";
	public static final String NAME_WOW_KEY_CATEGORY_REQUEST = "key_category_request";
	public static final String NAME_WOW_CATEGORY_ID = "category_id";
	public static final String NAME_WOW_CATEGORY_NAME = "category_name";
	public static final String NAME_WOW_KEY_CATEGORY_TIMESTAMP = "key_category_timestamp";
	/**
	 * Android cursor adapters require a column named _id. Only categories, weekly_specials,
	 * shoppinglist_cat_obj, shoppinglist_obj and productHWObj start with it.
	 */
	public static final String NAME_WOW_KEY_ROWID = "_id";
	
	/**
	 * Has the same order as recipeObj minus FAVOURITE and SEARCH_TERM, giving 9 entries against
	 * 11.
	 */
	public static String[] oldFavouritesObj = {NAME_RECIPE_ID, NAME_RECIPE_TITLE, NAME_RECIPE_NAME, NAME_RECIPE_SERVES, NAME_RECIPE_PREPARATION,
			NAME_RECIPE_TOTAL_TIME, NAME_RECIPE_TIP, NAME_RECIPE_COOKING_TIME, NAME_RECIPE_IMG};
	
	public static String[] recipeMealTypeObj = {NAME_RECIPE_MEALTYPE_ID, NAME_RECIPE_MEALTYPE_DESC};
	public static String[] recipeCuisineObj = {NAME_RECIPE_CUISINE_ID, NAME_RECIPE_CUISINE_DESC};
	public static String[] recipeFactObj = {NAME_RECIPE_FACT_ID, NAME_RECIPE_FACT_DESC};
	
	/**
	 * FAVOURITE and SEARCH_TERM sit before NAME_RECIPE_IMG, so the image column moves from index 8
	 * in oldFavouritesObj to index 10 here. Code that reads by position must use the right array.
	 */
	public static String[] recipeObj = {NAME_RECIPE_ID, NAME_RECIPE_TITLE, NAME_RECIPE_NAME, NAME_RECIPE_SERVES, NAME_RECIPE_PREPARATION,
			NAME_RECIPE_TOTAL_TIME, NAME_RECIPE_TIP, NAME_RECIPE_COOKING_TIME, NAME_RECIPE_FAVOURITE, NAME_RECIPE_SEARCH_TERM, NAME_RECIPE_IMG};
	public static String[] recipeIngredientsObj = {NAME_RECIPE_ID, NAME_RECIPE_STEPS_STEPNUMBER, NAME_RECIPE_STEPS_DESC};
	public static String[] recipeMethodObj = {NAME_RECIPE_ID, NAME_RECIPE_STEPS_STEPNUMBER, NAME_RECIPE_STEPS_DESC};
	
	public static String[] recipeRecipeCatsObj = {NAME_RECIPE_ID, NAME_RECIPE_CAT_DESC};
	
	public static String[] recipeWsUrlObj = {NAME_RECIPE_WS_URL, NAME_RECIPE_WS_TIMESTAMP, NAME_RECIPE_WS_ENDREACHED};
	
	//Buy Online Store Selection
	public static String[] item_preferred_store = WowStoreData.obj_list;
	/**
	 * Seven entries, starting with _id and ending with the category timestamp.
	 */
	public static String[] categories = {NAME_WOW_KEY_ROWID, NAME_WOW_KEY_CATEGORY_LEVEL, NAME_WOW_KEY_CATEGORY_TYPE, NAME_WOW_KEY_CATEGORY_REQUEST,
											NAME_WOW_CATEGORY_ID, NAME_WOW_CATEGORY_NAME, NAME_WOW_KEY_CATEGORY_TIMESTAMP};
	public final static String TABLE_TEMP_STORE_OBJ = "TEMPSTORE";
	/**
	 * Both this array and item_preferred_store refer to the same array object as
	 * WowStoreData.obj_list, not to copies. Setting an element through any of the three names is
	 * therefore seen through all of them.
	 */
	public static String[] temp_store_obj = WowStoreData.obj_list;
	/**
	 * The list has 27 entries, starting with _id and ending with the reward-card flag. my_specials
	 * is given this same array object, so changing an element here also changes my_specials. The
	 * arrays are not final, so assigning a new array to weekly_specials later would leave
	 * my_specials still pointing at the old one.
	 */
	public static String[] weekly_specials = {NAME_WOW_KEY_ROWID, NAME_WEEKLY_SPECIALS_ASSORTMENT_DESCP, NAME_WEEKLY_SPECIALS_ASSORTMENT_NUM,
												NAME_WEEKLY_SPECIALS_CUP_PRICE, NAME_WEEKLY_SPECIALS_CUP_SIZE, NAME_WEEKLY_SPECIALS_CUP_UOM, NAME_WEEKLY_SPECIALS_END_DATE,
												NAME_WEEKLY_SPECIALS_PRICE, NAME_WEEKLY_SPECIALS_PROMO_NO, NAME_WEEKLY_SPECIALS_SAVINGS_TEXT, NAME_WEEKLY_SPECIALS_START_DATE,
												NAME_WEEKLY_SPECIALS_ARTICLE, NAME_WEEKLY_SPECIALS_CATEGORY_1, NAME_WEEKLY_SPECIALS_DESCRIPTION, NAME_WEEKLY_SPECIALS_IMAGE_URL,
												NAME_WEEKLY_SPECIALS_SHELF_TALKER, NAME_WEEKLY_SPECIALS_OFFER_NO, NAME_WEEKLY_SPECIALS_SAVINGS, NAME_WEEKLY_SPECIALS_OFFER_DETAILS,
												NAME_WEEKLY_SPECIALS_PRODUCT_TOTAL,
												NAME_WEEKLY_SPECIALS_IS_BONUS, NAME_WEEKLY_SPECIALS_BONUS_POINTS, NAME_WEEKLY_SPECIALS_IS_WINDBACK,
												NAME_WEEKLY_SPECIALS_IS_SUPERSAVER, NAME_WEEKLY_SPECIALS_IS_WEIGHTED, NAME_WEEKLY_SPECIALS_IS_TOBACCO,
												NAME_WEEKLY_SPECIALS_IS_REWARDCARD_PROMO};
	
	//Onecard Login
	public static String[] onecardLogin = {NAME_ONECARD_NO, NAME_ONECARD_CUST_ID, NAME_ONECARD_USER_GIVEN_NAME};
	
	//My Special
	public static String[] my_specials = weekly_specials;
	
	//Targeted Offers
	public static String[] targeted_offers = {NAME_TARGETED_OFFERS_URL,NAME_TARGETED_OFFERS_CODE
			,NAME_TARGETED_OFFERS_STARTDATE,NAME_TARGETED_OFFERS_ENDDATE,NAME_TARGETED_OFFERS_DESC
			,NAME_TARGETED_OFFERS_OFFERNO,NAME_TARGETED_OFFERS_IS_ACTIVATION_OFFER};
	
	//ShoppingListPlus
	public static final String TABLE_SHOPPINGLIST_CATEGORY = "ShoppingListCategory";
	public static final String TABLE_SHOPPINGLIST = "ShoppingList";
	public static String[] shoppinglist_cat_obj = {NAME_WOW_KEY_ROWID, NAME_SHOPPINGLIST_CAT_NAME};
	/**
	 * NAME_SHOPPINGLIST_PRODUCT_LOCATION_IS_WEIGHTED comes last, after the two recipe columns
	 * rather than next to IS_RANGED. Anything that relies on positions must follow this order, not
	 * the order of the constants above.
	 */
	public static String[] shoppinglist_obj = {NAME_WOW_KEY_ROWID, NAME_SHOPPINGLIST_CAT_ID, NAME_SHOPPINGLIST_ITEM_NAME, NAME_SHOPPINGLIST_ITEM_QUANTITY,
										NAME_SHOPPINGLIST_ITEM_SELECTED,
										NAME_SHOPPINGLIST_PRODUCT_ID, NAME_SHOPPINGLIST_PRODUCT_DESCRIPTION, NAME_SHOPPINGLIST_PRODUCT_IMG_URL,
										NAME_SHOPPINGLIST_PRODUCT_CATEGORY, NAME_SHOPPINGLIST_PRODUCT_LOCATION_NAME,
										NAME_SHOPPINGLIST_PRODUCT_LOCATION_AISLE, NAME_SHOPPINGLIST_PRODUCT_LOCATION_AISLE_SIDE, 
										NAME_SHOPPINGLIST_PRODUCT_LOCATION_BAY_NO, NAME_SHOPPINGLIST_PRODUCT_LOCATION_PLANOGRAM_ID,
										NAME_SHOPPINGLIST_PRODUCT_LOCATION_PLANOGRAM_NAME, NAME_SHOPPINGLIST_PRODUCT_LOCATION_IS_RANGED,
										NAME_SHOPPINGLIST_RECIPE_ID, NAME_SHOPPINGLIST_RECIPE_NAME, NAME_SHOPPINGLIST_PRODUCT_LOCATION_IS_WEIGHTED};
	
	//Product health wellness category
	public static final String TABLE_PRODUCT_HEALTH_WELLNESS = "HealthWellnessCategory";
	/**
	 * Holds both _id and the separate ID column, so the row id and the stored ID are two distinct
	 * fields.
	 */
	public static String[] productHWObj = {NAME_WOW_KEY_ROWID, NAME_DESCRIPTION, NAME_ID};
	
	/**
	 * Unlike the shopping-list and category arrays, this list has no _id column.
	 */
	public static String[] voteSettingsObj = {NAME_VOTE_TITLE, NAME_VOTE_URL, NAME_VOTE_IMG_URL,
												NAME_VOTE_START_DATE, NAME_VOTE_END_DATE, NAME_VOTE_UPDATED};

}
