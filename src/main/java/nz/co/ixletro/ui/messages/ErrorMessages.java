/*
 * Turns numeric status codes into user-facing messages and shows them. Most codes become a long
 * toast. A few codes get their own behaviour: -6 opens a dialog that can add the search text to a
 * shopping list, 5 can open the store search, and 10 shows a recipe dialog. Callers must pass an
 * Activity for the -6 dialog, because its buttons cast the context to finish it.
 */
package nz.co.ixletro.ui.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.screen.Information;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.ProductListing;

public class ErrorMessages {
	
	/**
	 * Any code without a case, for example 99, keeps the ServerError text set on the first line.
	 * Code 10 has no case here and is only handled by showErrorMessage. Every text except -20
	 * comes from string resources.
	 */
	private static String getErrorMessage(Context appCon, int errorCode) {
		String error = appCon.getResources().getString(R.string.ServerError);
				
		switch(errorCode) {
		
		case ErrorConstant.Buy_Online_No_Selection:
			error = appCon.getResources().getString(R.string.Buy_Online_No_Selection);
			break;
			
		case ErrorConstant.Buy_Online_Server_Busy:
			error = appCon.getResources().getString(R.string.BuyOnline_Server_Busy);
			break;
			
		case ErrorConstant.Buy_Online_Invalid_Username:
			error = appCon.getResources().getString(R.string.BuyOnline_login_Error_no_valid_email_address);
			break;
		
		case ErrorConstant.SHOPPINGLIST_NO_NAME:
			error = appCon.getResources().getString(R.string.ShoppingList_no_name);
			break;
			
		case ErrorConstant.SHOPPINGLIST_DUPLICATE:
			error = appCon.getResources().getString(R.string.ShoppingList_duplicate_name_msg);
			break;	
		
		case ErrorConstant.SHOPPINGLIST_REACH_MAX_LIMIT:
			error = appCon.getResources().getString(R.string.ShoppingList_reach_limit_msg);	
			break;
			
		case ErrorConstant.SHOPPINGLIST_DELETE_NEED_MORE_THAN_ONE:
			error = appCon.getResources().getString(R.string.ShoppingList_delete_now_allowed);
			break;
			
		case ErrorConstant.Onecard_Login_Account_Inactive:
			error = appCon.getResources().getString(R.string.onecard_login_account_inactive);
			break;
			
		case ErrorConstant.Onecard_Login_Incorrect_Credentials:
			error = appCon.getResources().getString(R.string.onecard_login_incorrect_credentials);
			break;

		case ErrorConstant.Onecard_Login_No_Password:
			error = appCon.getResources().getString(R.string.onecard_login_error_no_password);
			break;

		case ErrorConstant.Onecard_Login_No_UserName:
			error = appCon.getResources().getString(R.string.onecard_login_error_no_username);
			break;

		case ErrorConstant.FeedbackSuccess:
			error = appCon.getResources().getString(R.string.feedback_success);
			break;

		case ErrorConstant.FeedbackNoComment:
			error = appCon.getResources().getString(R.string.feedback_no_comment);
			break;

		case ErrorConstant.FeedbackNoEmail:
			error = appCon.getResources().getString(R.string.feedback_no_email);
			break;

		case ErrorConstant.FeedbackNoName:
			error = appCon.getResources().getString(R.string.feedback_no_name);
			break;
			
		case ErrorConstant.ConnectionDrop:
			error = appCon.getResources().getString(R.string.connection_drop);
			break;
			
		case ErrorConstant.NoNetworkConnection:
			error = appCon.getResources().getString(R.string.no_network_connection);
			break;
			
		case ErrorConstant.Recipe_ID_NOT_FOUND:
			error = appCon.getResources().getString(R.string.Recipe_not_found);
			break;
			
		case ErrorConstant.INVALID_POSTCODE:
			error = appCon.getResources().getString(R.string.StoreFinder_invalid_postcode);
			break;
			
		case ErrorConstant.NotSuperMarketStore:
			error = appCon.getResources().getString(R.string.Not_Super_Market_Store);
			break;
			
		case ErrorConstant.PreferredStoreAlreadySet:
			error = appCon.getResources().getString(R.string.Preferred_store_already_set);
			break;
			
		case ErrorConstant.INVALID_URL:
			error = appCon.getResources().getString(R.string.Invalid_URL);
			break;
			
		case ErrorConstant.DataError:
			error = appCon.getResources().getString(R.string.DataError);
			break;
			
		case ErrorConstant.JSONParserException:
			// Unlike the other cases, this text is a literal and not a resource, so it is never
			// translated.
			error = "JSON parser Error!";
			break;
			
		case ErrorConstant.TS_Barcode_Search_Product_Not_Found:
			error = appCon.getResources().getString(R.string.BarcodeProductNotFound);
			break;
			
		case ErrorConstant.TS_Text_Search_Product_Not_Found:
			error = appCon.getResources().getString(R.string.TextSearchProductNotFound);
			break;
		
		case ErrorConstant.TS_Server_Error:
			error = appCon.getResources().getString(R.string.ServerError);
			break;
			
		case ErrorConstant.TS_Category_Not_Found:
			error = appCon.getResources().getString(R.string.CategoryNotFound);
			break;
			
		case ErrorConstant.TS_Product_Not_Found:
			error = appCon.getResources().getString(R.string.ProductNotFound);
			break;
			
		case ErrorConstant.TS_Offers_Not_Found:
			error = appCon.getResources().getString(R.string.OffersNotFound);
			break;
			
		case ErrorConstant.TS_Special_Not_Found:
			error = appCon.getResources().getString(R.string.SpecialsNotFound);
			break;
			
		case ErrorConstant.TS_Store_Not_Found:
			error = appCon.getResources().getString(R.string.SuburbNotFound);
			break;
		
		default:
			break;
				
        }
		
		return error;
	}
	
	/**
	 * Routing is checked in order: -6 and 10 get dialogs, and 5 depends on the screen. Every other
	 * code, known or not, ends in a toast through the String overload.
	 */
	public static void showErrorMessage(Context appCon, int status_code) {
		if (status_code == ErrorConstant.TS_Text_Search_Product_Not_Found) {
			showTextSearchProductNoteFoundError(appCon);
		} else if (status_code == ErrorConstant.TS_Store_Not_Found) {
			// Only Main and Information get the store search prompt, with the suburb message and
			// the postcode prompt joined by a blank line. Any other screen shows the same code as
			// a plain toast.
			if (appCon instanceof Main || appCon instanceof Information) {
				StoreOperation.search(appCon, getErrorMessage(appCon, ErrorConstant.TS_Store_Not_Found) + "\n\n" + appCon.getResources().getString(R.string.title_postcode_or_subrub));
			} else {
				showErrorMessage(appCon, getErrorMessage(appCon, status_code));
			}
		} else if (status_code == ErrorConstant.TS_Recipe_Not_Found) {
			recipeNotAvailableAlert(appCon);
		} else {
			showErrorMessage(appCon, getErrorMessage(appCon, status_code));
		}
	}
	
	public static void showErrorMessage(Context appCon, String msg) {
		Toast.makeText(appCon, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The OK button has an empty listener, so clicking it only dismisses the dialog. The text is
	 * shown as given and is not looked up from a code.
	 */
	public static void applicationNotSupported(final Context appCon, String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		
		builder.setTitle(appCon.getString(R.string.app_name));
		builder.setIcon(R.drawable.img_logo_small);
		
    	builder.setMessage(errorMsg);
    	builder.setNegativeButton(appCon.getText(R.string.btn_ok),
    	   new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    	}});
    	
    	builder.show();
	}
	
	private static void recipeNotAvailableAlert(final Context appCon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
        
		builder.setTitle(appCon.getText(R.string.Recipe_not_available_header));
        builder.setMessage(appCon.getText(R.string.Recipe_not_available_body));
        builder.setNegativeButton(appCon.getText(R.string.btn_ok),
        	   new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        	}});
        
        builder.show();

	}
	
	/**
	 * The OK button finishes the calling screen, so appCon must be an Activity or the cast throws.
	 */
	private static void showTextSearchProductNoteFoundError(final Context appCon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		
		builder.setIcon(R.drawable.img_logo_small);
		
    	builder.setMessage(getErrorMessage(appCon, ErrorConstant.TS_Text_Search_Product_Not_Found));
    	builder.setNegativeButton(appCon.getText(R.string.btn_ok),
    	   new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			((Activity)appCon).finish();
    	}});
    	builder.setPositiveButton(appCon.getText(R.string.btn_scan_add_to_shopping_list),
    	   new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// The search text is read only when the caller is ProductListing. From any other
    			// Activity, an empty string is added as the free-text item.
    			String query = "";
    			if (appCon instanceof ProductListing) {
    				Intent intent = ((ProductListing)appCon).getIntent();
    				query = intent.getStringExtra("query");
    			}
    			
    			ShoppingListOperation.addFreeText(appCon, query);
    			// The screen is finished only when hasMultiple returns false. Otherwise it stays
    			// open after the item is added.
    			if (!ShoppingListCategoryOperation.hasMultiple(appCon)) {
    				((Activity)appCon).finish();
    			}
    	}});
    	
    	builder.show();
	}
}
