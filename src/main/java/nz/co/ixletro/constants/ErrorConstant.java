/*
 * Gives every error or status outcome an int code. Codes are grouped by feature in bands of
 * hundreds (-300s store, -400s recipe and network, -500s feedback, -600s login, -700s shopping
 * list, -800s buy online). No two constants share a value, so one int can carry any of them.
 */
package nz.co.ixletro.constants;

public class ErrorConstant {
	
	/**
	 * The TS_ codes mix signs: 1 to 5 and 10 are positive, while the server, support and search
	 * codes are negative.
	 */
	public static final int TS_Server_Error = -1;
	public static final int TS_Application_Not_Supported = -3;
	public static final int TS_Category_Not_Found = 1;
	public static final int TS_Product_Not_Found = 2;
	public static final int TS_Offers_Not_Found = 3;
	public static final int TS_Special_Not_Found = 4;
	public static final int TS_Store_Not_Found = 5;
	public static final int TS_Text_Search_Product_Not_Found = -6;
	public static final int TS_Barcode_Search_Product_Not_Found = -7;
	public static final int TS_Recipe_Not_Found = 10;
	
	public static final int JSONParserException = -20;
	public static final int DataError = -21;
	public static final int INVALID_URL = -22;
	
	//Store Details
	public static final int PreferredStoreAlreadySet = -300;
	public static final int NotSuperMarketStore = -301;
	public static final int INVALID_POSTCODE = -302;
	
	//Buy Online
	public static final int Buy_Online_Server_Busy = -801;
	public static final int Buy_Online_No_Selection = -802;
	public static final int Buy_Online_Invalid_Username = -800;
	
	//Recipe
	public static final int Recipe_ID_NOT_FOUND = -400;
	
	//Common
	public static final int ConnectionDrop = -405;
	public static final int NoNetworkConnection = -404;
	
	
	public static final int FeedbackNoName = -500;
	public static final int FeedbackNoEmail = -501;
	public static final int FeedbackNoComment = -502;
	/**
	 * FeedbackSuccess is negative and sits with the feedback failures, so the sign of a code does
	 * not tell success from failure.
	 */
	public static final int FeedbackSuccess = -503;
	
	//Onecard Login Error
	public static final int Onecard_Login_No_UserName=-600;
	public static final int Onecard_Login_No_Password= -601;
	public static final int Onecard_Login_Incorrect_Credentials= -602;
	public static final int Onecard_Login_Account_Inactive = -603;
	public static final int Onecard_Login_No_Onecard_Number = -604;
	
	
	//Shoppinglist
	public static final int SHOPPINGLIST_DELETE_NEED_MORE_THAN_ONE = -700;
	public static final int SHOPPINGLIST_REACH_MAX_LIMIT = -701;
	public static final int SHOPPINGLIST_DUPLICATE = -702;
	public static final int SHOPPINGLIST_NO_NAME = -703;

}
