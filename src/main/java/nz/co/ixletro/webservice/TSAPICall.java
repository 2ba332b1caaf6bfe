/*
 * Builds request descriptions for a remote web service, covering recipes, products, categories,
 * store lookup, specials, shopping lists and a customer login. Each static method fills a new
 * RequestObj with a url and an id, and sometimes with postData, category_id or parcelableObj, then
 * returns it without doing any network work itself. The id constants let whoever runs the request
 * tell which kind of response came back, though some ids are shared: four store-lookup builders
 * all use API_GET_STORES. Most URLs end with the division parameter, and an edrno parameter is
 * added only when the card number differs from ErrorConstant.Onecard_Login_No_Onecard_Number. The
 * methods share no state, so they can be called in any order.
 */
package nz.co.ixletro.webservice;

import android.location.Location;

import java.util.ArrayList;

import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.pojo.Suburb;
import nz.co.ixletro.pojo.WowStoreData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TSAPICall {
	
	//Identifiers for different PEL web service
	public static final int API_GET_PRODUCT_AT_STORE_BY_KEYWORD = 0;
	public static final int API_GET_PRODUCT_BY_EAN = 1;
	public static final int API_GET_PRODUCT_BY_ARTICLE_ID = 2;
	/**
	 * getCategories copies its category_type argument straight into RequestObj.id, so these four
	 * category constants act both as the level selector and as the request id.
	 */
	public static final int API_GET_CATEGORIES_FIRST_LEVEL = 3;
	public static final int API_GET_CATEGORIES_SECOND_LEVEL = 4;
	public static final int API_GET_CATEGORIES_THIRD_LEVEL = 5;
	public static final int API_GET_CATEGORIES_FOUR_LEVEL = 6;
	public static final int API_GET_STORES = 7;
	public static final int API_GET_HW_CATEGORIES = 8;
	public static final int API_GET_MY_SPECIALS = 9;
	public static final int API_GET_TARGETED_OFFER = 10;
	public static final int API_GET_CATALOGUE = 11;
	public static final int API_GET_SPECIAL_DETAILS = 12;
	public static final int API_GET_STORE_REFURB = 15;
	public static final int API_GET_LOCATION_BY_PRODUCTS = 16;
	public static final int API_GET_PRODUCT_BY_ARTICLE_ID_FROM_SHOPPING_LIST = 17;
	public static final int API_GET_PREFERRED_STORE_DETAILS = 18;
	public static final int API_GET_LIQUOR_STORE_DETAILS = 19;
	public static final int API_POST_SHOPPINGLIST_CREATE = 20;
	public static final int API_GET_SHOPPINGLIST_DETAILS = 21;
	public static final int API_GET_LIQUOR_STORE_DETAILS_FOR_MY_STORE = 22;
	public static final int API_GET_VOTE_SETTINGS = 23;
	public static final int API_GET_RECIPE_FACTS = 24;
	public static final int API_GET_RECIPE_MEAL_TYPES = 25;
	public static final int API_GET_RECIPE_CUISINES = 26;
	public static final int API_GET_RECIPE_BY_FACT = 27;
	public static final int API_GET_RECIPE_BY_CUISINE = 28;
	public static final int API_GET_RECIPE_BY_MEAL_TYPE = 29;
	public static final int API_GET_RECIPE_BY_ID = 30;
	public static final int API_GET_FEATURED_RECIPE = 31;
	public static final int API_GET_RECIPE_BY_KEYWORD = 32;
	public static final int API_GET_BONUS_POINTS_BALANCE = 33;
	public static final int API_ONECARD_LOGIN = 34;
	public static final int API_CALCULATE_SHOPPING_LIST = 35;
	public static final int API_GET_CAROUSEL_SPECIALS = 36;

	
	/**
	 * The fragment starts with '&' so it can follow other query parameters. Builders that put it
	 * first strip that character with substring(1), which turns "?" + "division=NZ" into
	 * "?division=NZ".
	 */
	private static String addPELDivision(){
		return "&division=NZ";
	}
	
	/**
	 * Generates a JSON string {products:[{Quantity:String, ProductArticle}], isOneCardMember:String, storeNo:String}
	 * 	ProductArticle is product_id
	 * 	weighted quantities are divided by 10
	 * @param shoppingList
	 * @param isOneCardMember
	 * @param storeNo
	 */
	public static RequestObj calculateShoppingListTotal(ArrayList<ShoppingListItem> shoppingList, boolean isOneCardMember, int storeNo){
		RequestObj rObj = new RequestObj();
		
		//Generate the post data
		JSONObject jObj = new JSONObject();		
		// JSONObject.put declares the checked JSONException, and both catch blocks swallow it, so
		// a failed put still yields a request with whatever fields were already added.
		try{

			JSONArray jsonArray = new JSONArray();
			// If building any item throws, the items already put in jsonArray stay there, the rest
			// of the list is dropped, and products, isOneCardMember and storeNo are still written
			// afterwards.
			try {
					for(int i=0; i<shoppingList.size(); i++){
						ShoppingListItem sli = shoppingList.get(i);
						JSONObject shoppingListObj = new JSONObject();							
						// Weighted items are scaled down before sending. A stored quantity of 15
						// becomes 15 / 10.0 = 1.5 and is sent as "1.5", while a non-weighted
						// quantity of 3 is sent as "3". Quantities always travel as strings.
						if (sli.isWeighted){
							shoppingListObj.put("Quantity", String.valueOf(sli.quantity/10.0));						
						}else{
							shoppingListObj.put("Quantity", String.valueOf(sli.quantity));
						}
						shoppingListObj.put("ProductArticle", sli.product_id);
						jsonArray.put(shoppingListObj);
					}
			} catch (Exception e) {
				
			}
			jObj.put("products", jsonArray);
			// The flag and the store number are also sent as strings, for example "true" and
			// "4321", not as a JSON boolean or number.
			jObj.put("isOneCardMember", String.valueOf(isOneCardMember));
			jObj.put("storeNo", String.valueOf(storeNo));
		}catch(Exception e)
		{
		}
		// jObj always exists, so postData is at least "{}" even if every put failed.
		String jsonStr = jObj.toString();	

		rObj.postData = jsonStr;
		
		// substring(1) removes the leading '&', so the division is the only query parameter on
		// this POST endpoint.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Pel/CalculateTotal?"+addPELDivision().substring(1);
				
		rObj.id = API_CALCULATE_SHOPPING_LIST;
		
		return rObj;
	}	

	public static RequestObj onecardLogin(String email, String password)
	{
		RequestObj rObj = new RequestObj();

		String safe_url = "https://www.ixletro.co.nz/webservices/mobilecustomerservice.asmx/getcustomerbyusername";
		rObj.url = MyURLEncoder.encode(safe_url);
		// The credentials travel in the POST body, not in the URL.
		try {
			// Chained puts produce {"username":..., "password":...}. If a put throws, postData
			// keeps whatever RequestObj starts with.
			rObj.postData = new JSONObject().put("username", email).put("password", password).toString();
		} catch (Exception e) {
		}
		
		rObj.id = API_ONECARD_LOGIN;
		return rObj;
	}
	
	/**
	 * Gets the bonus points balance of a customer
	 * @param onecardNo
	 * @return
	 */
	public static RequestObj getBonusPointsBalance(long onecardNo)
	{
		RequestObj rObj = new RequestObj();
		
		// onecardNo goes in as customerId unconditionally, with no sentinel check, so the caller
		// must supply a real number here.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Pel/GetBonusPointsBalance?customerId="+onecardNo+addPELDivision();
				
		rObj.id = API_GET_BONUS_POINTS_BALANCE;
		
		return rObj;
	}
	/*****************************************
	 * Recipes
	 ******************************************/
	
	/**
	 * Gets recipes by keyword
	 * @param keyword
	 * @return
	 */
	public static RequestObj getRecipeByKeyword(String keyword) {
		RequestObj rObj = new RequestObj();
		// The keyword is URL-encoded, but the offset is fixed at 0, so only the first
		// RECIPE_PAGE_SIZE results are requested.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetRecipeByKeyword?keyword="+
										MyURLEncoder.encode(keyword)+
										"&startOffset=0&pageSize="+WebserviceConstants.RECIPE_PAGE_SIZE+
										addPELDivision();
		
		rObj.id = API_GET_RECIPE_BY_KEYWORD;
		return rObj;
	}
	
	/**
	 * Gets the featured recipe
	 * @return
	 */
	public static RequestObj getFeaturedRecipe() {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetFeaturedRecipe?"+addPELDivision().substring(1);
		rObj.id = API_GET_FEATURED_RECIPE;
		return rObj;
	}
	
	/**
	 * Gets recipe of a single recipe
	 * @param RecipeID
	 * @return
	 */
	public static RequestObj getRecipesById(String RecipeID) {
		RequestObj rObj = new RequestObj();
		// RecipeID is concatenated without encoding, so it must already be safe to place in a
		// query string.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetRecipeByID?recipeID="+RecipeID+addPELDivision();
		rObj.id = API_GET_RECIPE_BY_ID;
		return rObj;
	}
	
	/**
	 * Get recipes filter by fact
	 * @param factID
	 * @param startOffset 
	 * @return
	 */
	public static RequestObj getRecipesByFact(int factID, int startOffset) {
		RequestObj rObj = new RequestObj();
		// Paging is controlled only by startOffset; the page size is always RECIPE_PAGE_SIZE.
		// These filter endpoints use lower-case startoffset and pagesize, unlike the keyword
		// search.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetRecipesByFact?"+
										"factID="+factID+
										"&startoffset="+startOffset+
										"&pagesize="+WebserviceConstants.RECIPE_PAGE_SIZE+addPELDivision();
		rObj.id = API_GET_RECIPE_BY_FACT;
		return rObj;
	}
	
	/**
	 * Get recipes filter by cuisine
	 * @param cuisine_id
	 * @param startOffset 
	 * @return
	 */
	public static RequestObj getRecipesByCuisine(int cuisine_id, int startOffset) {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetRecipesByCuisine?"+
				"cuisineID="+cuisine_id+
				"&startoffset="+startOffset+
				"&pagesize="+WebserviceConstants.RECIPE_PAGE_SIZE+addPELDivision();
		rObj.id = API_GET_RECIPE_BY_CUISINE;
		return rObj;
	}
	
	/**
	 * Get recipes filter by mealtype
	 * @param mealTypeID
	 * @param startOffset 
	 * @return
	 */
	public static RequestObj getRecipesByMealtype(int mealTypeID, int startOffset) {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetRecipesByMealType?"+
				"mealTypeID="+mealTypeID+
				"&startoffset="+startOffset+
				"&pagesize="+WebserviceConstants.RECIPE_PAGE_SIZE+addPELDivision();
		rObj.id = API_GET_RECIPE_BY_MEAL_TYPE;
		return rObj;
	}
	
	/**
	 * Gets list of facts for use in recipes
	 * @return
	 */
	public static RequestObj getFacts() {
		RequestObj rObj = new RequestObj();
		// The list is requested in one page of 100 from offset 0, so any entries beyond the first
		// 100 are not fetched. The meal type and cuisine lists below work the same way.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetFacts?startoffset=0&pagesize=100"+addPELDivision();
		rObj.id = API_GET_RECIPE_FACTS;
		return rObj;
	}
	
	/**
	 * Gets list of Mealtypes for use in recipes
	 * @return
	 */
	public static RequestObj getMealTypes() {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetMealTypes?startoffset=0&pagesize=100"+addPELDivision();
		rObj.id = API_GET_RECIPE_MEAL_TYPES;
		return rObj;
	}
	
	/**
	 * Gets list of cuisine types for use in recipes
	 * @return
	 */
	public static RequestObj getCuisines() {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Recipe/GetCuisines?startoffset=0&pagesize=100"+addPELDivision();
		rObj.id = API_GET_RECIPE_CUISINES;
		return rObj;
	}
	

	/*****************************************
	 * Products
	 ******************************************/

	public static RequestObj productsAtStoreByKeyword(long onecardNo, int store_no, String keyword, int startOffset) {
		
		RequestObj rObj = new RequestObj();
		// Only the keyword is encoded; the store number, offset and PRODUCT_PAGE_SIZE are plain
		// integers.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Products/GetProductAtStoreByKeyword?"+
										"keyword="+MyURLEncoder.encode(keyword)+
										"&storeNo="+store_no+
										"&startoffset="+startOffset+
										"&pagesize="+WebserviceConstants.PRODUCT_PAGE_SIZE+addPELDivision();
		
		// The sentinel card number means there is no card, and then the edrno parameter is left
		// off entirely rather than sent with the sentinel value.
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		rObj.id = API_GET_PRODUCT_AT_STORE_BY_KEYWORD;
		
		return rObj;
	}
	
	public static RequestObj productByArticle(String sc_article, int store_no, long onecardNo) {
		RequestObj rObj = new RequestObj();
		
		// sc_article is inserted raw after storeno, and the division and optional edrno follow it.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Products/GetProductByArticle?storeno="+store_no+"&article="+sc_article+addPELDivision();
		rObj.id = API_GET_PRODUCT_BY_ARTICLE_ID;
		
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		return rObj;
	}
	
	public static RequestObj productByArticleFromShoppingList(String barcode, int store_no, long onecardNo) {
		RequestObj rObj = new RequestObj();
		
		// The URL matches productByArticle exactly. Only the id differs, so the id is the only
		// thing that separates a shopping-list lookup from an ordinary article lookup.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Products/GetProductByArticle?storeno="+store_no+"&article="+barcode+addPELDivision();
		rObj.id = API_GET_PRODUCT_BY_ARTICLE_ID_FROM_SHOPPING_LIST;
		
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		return rObj;
	}

	public static RequestObj productsByEAN(String ean_number, int store_id, long onecardNo) {
		
		RequestObj rObj = new RequestObj();
		
		// ean_number is inserted without encoding.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Products/GetProductByEAN?ean="+ean_number+
				"&storeno="+store_id+addPELDivision();
		rObj.id = API_GET_PRODUCT_BY_EAN;
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		return rObj;
	}
	
	/*****************************************
	 * Categories, Products Belong to a Category
	 ******************************************/
	public static RequestObj getCategories(long onecardNo, int storeID) {
		// Asks for first-level categories from offset 0. The -1 category_id never reaches the URL,
		// because the default branch ignores it, but it is still stored in rObj.category_id.
		return getCategories(onecardNo, API_GET_CATEGORIES_FIRST_LEVEL, -1, 0, storeID);
	}
	
	/**
	 * Builds the request for a category level, or for the products of a third level category
	 * @param onecardNo
	 * @param category_type 
	 * @param category_id 
	 * @return
	 */
	public static RequestObj getCategories(long onecardNo, int category_type, int category_id, int offset, int storeID) {
		RequestObj rObj = new RequestObj();
		// Any category_type other than the second, third and fourth level constants falls to the
		// default branch. For example, passing 3 or an unrelated id such as 9 builds the
		// first-level URL but keeps that value as the id.
		rObj.id = category_type;
		
		String url_string = "Category/GetFirstLevelCategories?";
		// The category id travels with the request, so it is still available alongside the
		// response.
		rObj.category_id = category_id;
		int pagesize = WebserviceConstants.CATEGORY_PAGE_SIZE;
		
		// Worked example: category_type 5 with category_id 42 and offset 0 gives
		// "Category/GetCategoryBySecondLevelID?category2id=42&startoffset=0&pagesize=..." followed
		// by the store number and division.
		switch(category_type){		
		case API_GET_CATEGORIES_SECOND_LEVEL:
			url_string = "Category/GetCategoryByFirstLevelID?category1id="+category_id+"&";
			break;
		case API_GET_CATEGORIES_THIRD_LEVEL:
			url_string = "Category/GetCategoryBySecondLevelID?category2id="+category_id+"&";
			break;
		//For dealing with last level of category
		case API_GET_CATEGORIES_FOUR_LEVEL:
			url_string = "Products/GetProductByThirdLevelCategoryID?category3id="+category_id+"&";
			// The fourth level returns products, so the product page size replaces the category
			// page size for that branch only.
			pagesize = WebserviceConstants.PRODUCT_PAGE_SIZE;	//Now is loading products 
			break;
		default: //API_GET_FIRST_LEVEL_CATEGORIES
			break;
		}
		
		// Every url_string ends in '?' or '&', so startoffset can be appended directly in all
		// branches.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/"+url_string+
										"startoffset="+offset+
										"&pagesize="+pagesize+
										"&storeno="+storeID+addPELDivision();
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		return rObj;
	}

	public static RequestObj getHWCategories(int store_no) {
		RequestObj rObj = new RequestObj();
		rObj.id = API_GET_HW_CATEGORIES;
		
		// Always fetches the first page of tags from offset 0, sized by HW_CATEGORY_PAGE_SIZE.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/"+ 
						"HealthWellbeing/GetHealthWellbeingTags?"+
						"startOffset=0&pageSize="+WebserviceConstants.HW_CATEGORY_PAGE_SIZE+
						"&storeNo="+store_no+addPELDivision();
		return rObj;
	}
	
	public static RequestObj getProductsByHWCategory(int store_no, int startOffset , int cat_id) {
		RequestObj rObj = new RequestObj();
		// This shares its id with the products of a third-level category, so both product listings
		// carry API_GET_CATEGORIES_FOUR_LEVEL. Unlike getCategories, it sets no category_id and
		// never adds edrno.
		rObj.id = API_GET_CATEGORIES_FOUR_LEVEL;
		
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/"+ 
						"Products/GetProductsByHealthWellbeingID?"+
						"id="+cat_id+"&startOffset="+startOffset+"&pageSize="+WebserviceConstants.PRODUCT_PAGE_SIZE+
						"&storeNo="+store_no+addPELDivision();
		return rObj;
	}
	

	
	/*****************************************
	 * Partner Store Location
	 ******************************************/
	public static RequestObj getPartnerStoresByPostCode(String postcode) {
		RequestObj rObj = new RequestObj();
		// Parameters here are path segments, not query parameters. The postcode is inserted
		// unencoded, and the request carries no division parameter.
		rObj.url = "http://www.woolworths.com.au/storelocator/service/proximitydetail/" +
						WebserviceConstants.STORE_PROXIMITY_DETAIL + 
						"/postcode/"+postcode+
						"/range/"+WebserviceConstants.RANGE_IN_KM+
						"/max/"+WebserviceConstants.STORE_PAGE_SIZE+"/json";
		
		rObj.id = API_GET_STORES;
		
		return rObj;
	}
	
	public static RequestObj getPartnerStoresBySuburb(Suburb suburb) {
		RequestObj rObj = new RequestObj();
		// Only the suburb name is encoded; suburb.state is inserted as is.
		rObj.url = "http://www.woolworths.com.au/storelocator/service/proximitydetail/" +
						WebserviceConstants.STORE_PROXIMITY_DETAIL + 
						"/state/"+suburb.state+
						"/suburb/"+MyURLEncoder.encode(suburb.suburb)+
						"/range/"+WebserviceConstants.RANGE_IN_KM+
						"/max/"+WebserviceConstants.STORE_PAGE_SIZE+"/json";
		rObj.id = API_GET_STORES;
		return rObj;
	}
	
	public static RequestObj getPartnerStoresBySuburb(String suburb) {
		RequestObj rObj = new RequestObj();
		rObj.url = "http://www.woolworths.com.au/storelocator/service/proximitydetail/" +
						WebserviceConstants.STORE_PROXIMITY_DETAIL + 
						"/state/"+"/suburb/"+MyURLEncoder.encode(suburb)+
						"/range/"+WebserviceConstants.RANGE_IN_KM+
						"/max/"+WebserviceConstants.STORE_PAGE_SIZE+"/json";
		rObj.id = API_GET_STORES;
		return rObj;
	}
	
	public static RequestObj getPartnerStoresByLocation(Location loc) {
		RequestObj rObj = new RequestObj();

		// The latitude and longitude doubles are concatenated with Java's default formatting, so
		// -36.85 and 174.76 give "/latitude/-36.85/longitude/174.76".
		rObj.url = "http://www.woolworths.com.au/storelocator/service/proximitydetail/" +
							WebserviceConstants.STORE_PROXIMITY_DETAIL + 
							"/latitude/"+loc.getLatitude()+
							"/longitude/"+loc.getLongitude()+
							"/range/"+WebserviceConstants.RANGE_IN_KM+
							"/max/"+WebserviceConstants.STORE_PAGE_SIZE+"/json";
		rObj.id = API_GET_STORES;
		return rObj;
	}
	
	public static RequestObj getPreferredStoreDetails(int storeno) {
		RequestObj rObj = new RequestObj();
		// Looks up a single store by number under a fixed brand segment, using the same path-style
		// format as the proximity searches.
		rObj.url = "http://www.woolworths.com.au/storelocator/service/storeinfo/" +
				"COUNTDOWN" + 
				"/storeno/"+storeno+"/json";
		
		rObj.id = API_GET_PREFERRED_STORE_DETAILS;
		return rObj;
	}
	public static RequestObj getRelatedLiquorStoreDetails(WowStoreData wsd, boolean isMyStore) {
		int storeno = wsd.getStoreNo();
		RequestObj rObj = new RequestObj();
		rObj.url = "http://www.woolworths.com.au/storelocator/service/storeinfo/" +
				"WOOLWORTHSLIQUOR" + 
				"/storeno/"+storeno+"/json";
		
		// The originating store data is attached to the request, so it stays paired with the
		// liquor store details that come back.
		rObj.parcelableObj = wsd;
		
		// The same URL serves two flows, and isMyStore alone chooses which of the two ids the
		// response will carry.
		if(isMyStore)
			rObj.id = API_GET_LIQUOR_STORE_DETAILS_FOR_MY_STORE;
		else
			rObj.id = API_GET_LIQUOR_STORE_DETAILS;
		return rObj;
	}
	
	/*****************************************
	 * Specials
	 ******************************************/
	
	public static RequestObj getCarouselSpecials(int store_no, int startOffset, int numToDiplay){
		
		RequestObj rObj = new RequestObj();
		// isCatalogueSpecial is fixed to true here. The division is added last, after the id is
		// set, so it is still the final parameter.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Specials/GetWeeklySpecials?"+
										"storeNo="+store_no+
										"&startOffset="+startOffset+
										"&pageSize="+numToDiplay+
										"&isCatalogueSpecial=true";
		rObj.id = API_GET_CAROUSEL_SPECIALS;
		rObj.url += addPELDivision();
		return rObj;
	}
	
	public static RequestObj getMySpecials(long onecardNo, int store_no, int startOffset, int numToDiplay){
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Specials/GetMySpecials?"+
										"storeNo="+store_no+
										"&startOffset="+startOffset+
										"&pageSize="+numToDiplay;
		rObj.id = API_GET_MY_SPECIALS;
		
		// The optional edrno is appended before the division, so the division ends the URL whether
		// or not a card number is present.
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		rObj.url += addPELDivision();
		
		return rObj;
	}
	
	public static RequestObj getCatalogue (long onecardNo, int store_no, int startOffset, int numToDiplay, int api_uri) {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Specials/GetCatalogueSpecials?"+
										"storeno="+store_no+
										"&startOffset="+startOffset+
										"&pageSize="+numToDiplay+
										addPELDivision();
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		// The caller chooses the id, so one URL builder can feed several response handlers.
		rObj.id = api_uri;
		return rObj;
	}
	
	public static RequestObj getSpecialDetails(long onecardNo, int store_no,String promoNo, String offerNo,String assortmentNo, boolean isCatalogueSpecial) {
		RequestObj rObj = new RequestObj();
		// offerNo and assortmentNo are trimmed, and trimming a null string throws
		// NullPointerException, so both must be non-null. promoNo is inserted untrimmed, and none
		// of the three is encoded.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Specials/GetSpecialDetails?storeno="+store_no+"&promoNo="+promoNo+"&offerNo="+offerNo.trim()+"&assortmentNo="+assortmentNo.trim()+"&isCatalogueSpecial="+isCatalogueSpecial+addPELDivision();
		
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		rObj.id = API_GET_SPECIAL_DETAILS;
		return rObj;
	}

	/***
	 * Checks whether the store is being refurbished
	 * @param onecardNo
	 * @param preferredStoreID
	 * @return
	 */
	
	public static RequestObj getRefurb(long onecardNo, int preferredStoreID) {
	
		RequestObj rObj = new RequestObj();
		// Only the preferred store number and division are sent, plus edrno when a card number is
		// present.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/location/CheckForRefurb?storeno="+preferredStoreID+addPELDivision();
		
		if(onecardNo!=ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+onecardNo;
		
		rObj.id = API_GET_STORE_REFURB;
		
		return rObj;
	}
	
	/**
	 * Generates a JSON string, rObj.postData
	 * @param productData
	 * @param onecardNo
	 * @return
	 */
	public static RequestObj getLocationByProducts(int preferredStoreID, long onecardNo, ArrayList<String> productData, int numOfCamerasInput) {
		RequestObj rObj = new RequestObj();
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Location/GetLocationByProducts?"+addPELDivision().substring(1);
		// The JSON body comes from RestClient.createShoppingListDetailsPostData with the "nz"
		// code, the store id and the product list. The URL carries only the division.
		rObj.postData = RestClient.createShoppingListDetailsPostData("nz", preferredStoreID, productData);
		rObj.id = API_GET_LOCATION_BY_PRODUCTS;
		return rObj;
	}
	
	/**
	 * Creates a shopping list from the given post data
	 * @param jsonProfile
	 * @return
	 */
	public static RequestObj postShoppingList(String jsonProfile){
		RequestObj rObj = new RequestObj();
		
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Shopping/CreateShoppingList?"+addPELDivision().substring(1);
		// jsonProfile is sent unchanged, so the caller must pass an already serialized JSON body.
		rObj.postData = jsonProfile;
		rObj.id = API_POST_SHOPPINGLIST_CREATE;
		return rObj;
	}
	
	public static RequestObj getShoppingListDetails(long edrNo, int shoppingListID) {
		RequestObj rObj = new RequestObj();
		
		// The list id is an int in the query string, and edrno is added only when edrNo is not the
		// sentinel.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Shopping/GetShoppingList?id="+shoppingListID+addPELDivision();
		
		if(edrNo != ErrorConstant.Onecard_Login_No_Onecard_Number)
			rObj.url += "&edrno="+edrNo;
		
		rObj.id = API_GET_SHOPPINGLIST_DETAILS;
		return rObj;
	}

	/***
	 * Gets the voting webservice settings
	 * @return
	 */
	public static RequestObj getVoteSettings() {
		RequestObj rObj = new RequestObj();
		// The division is the only parameter, so its leading '&' is stripped to follow '?'
		// directly.
		rObj.url = "https://prod-wow.mobile-api.woolworths.com.au/pel/v2/Vote/GetVoteSettings?"+addPELDivision().substring(1);
		rObj.id = API_GET_VOTE_SETTINGS;
		return rObj;
	}

}
