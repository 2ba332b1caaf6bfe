/*
 * Moves a shopping list into the online shop's trolley in three steps. startBuyOnline shows the
 * choice of items and hands the click to BuyOnlineItemClick. showLogin opens BuyOnlineLogin, with
 * or without the list and selection as extras. startBuyOnlineCall gets the list's items from
 * BuyOnlineOperation and builds a JSON body, then posts it on a background task. When the reply
 * carries a URL, it stores the remember flag and opens that address in a viewing activity.
 */
package nz.co.ixletro.buyonline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.ui.listener.BuyOnlineItemClick;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.BuyOnlineLogin;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Moves a shopping list into the online shop's trolley: the choice of items, the shop login, and
 * the transfer itself.
 */
public class BuyOnlineUserOperation {

	/**
	 * Asks whether the ticked items or all items go to the trolley.
	 */
	public static void startBuyOnline(Context appCon, ShoppingListCategory slc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small);
		builder.setTitle(slc.name);
		// The entries come from the BuyOnline_Items_All array, and BuyOnlineItemClick gets the
		// list and context so it can act on the chosen entry.
		builder.setItems(R.array.BuyOnline_Items_All, new BuyOnlineItemClick(slc, appCon));
		builder.show();
	}

	public static void showLogin(Context appCon) {
		appCon.startActivity(new Intent(appCon, BuyOnlineLogin.class));
	}

	public static void showLogin(Context appCon, ShoppingListCategory slc, int selection, ArrayList<ShoppingListItem> list) {
		Intent i = new Intent(appCon, BuyOnlineLogin.class);
		// The list travels as one extra and the selection as another, under these two keys.
		i.putExtra("ShoppingListObject", slc);
		i.putExtra("BuyOnlineShoppingListAllItems", selection);
		appCon.startActivity(i);
	}

	/**
	 * Posts the chosen items with the shop login and the action ("Auto" to log in, "Register");
	 * the shop answers with the address of the trolley, which then opens.
	 */
	public static void startBuyOnlineCall(final Context appCon, ShoppingListCategory slc, int selection, String action,
			String email, String password, final boolean remember) {
		RequestObj rObj = new RequestObj();
		rObj.url = WebserviceConstants.API_POST_BUY_ONLINE;
		JSONObject post = new JSONObject();
		try {
			post.put("AccessKey", WebserviceConstants.BUY_ONLINE_ACCESS_KEY);
			post.put("Action", action);
			post.put("Email", email);
			post.put("Password", password);
			JSONArray products = new JSONArray();
			// With no list, Products is still sent, as an empty array, so the call is only a login
			// or registration.
			if (slc != null) {
				for (ShoppingListItem item : BuyOnlineOperation.getShoppingListItems(appCon, slc, selection)) {
					JSONObject p = new JSONObject();
					// A null value given to put would remove the key, so JSONObject.NULL is used
					// to keep "Article" in every product object.
					p.put("Article", item.product_id == null ? JSONObject.NULL : item.product_id);
					// An item with no name, such as free text, falls back to its description.
					p.put("Description", item.name == null ? item.description : item.name);
					// Weighted quantities are held in tenths, so a stored 15 is sent as 1.5; other
					// items are sent as stored.
					p.put("Quantity", item.isWeighted ? item.quantity / 10.0 : item.quantity);
					products.put(p);
				}
			}
			post.put("Products", products);
		} catch (Exception e) {
		}
		rObj.postData = post.toString();

		// AsyncTask runs doInBackground on a worker thread and the pre and post steps on the UI
		// thread, so it must be created and executed from the UI thread.
		new AsyncTask<RequestObj, Void, JSONObject>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(appCon, appCon.getText(R.string.api_progress_title),
						appCon.getText(R.string.api_progress_body), true);
			}

			@Override
			protected JSONObject doInBackground(RequestObj... params) {
				return RestClient.getResponse(params[0]);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				if (dialog.isShowing())
					dialog.dismiss();
				// A missing URL defaults to "", so the length check below treats it as a failure.
				String url = json.optString("URL", "");
				if (RestClient.isSucess(json) && url.length() > 0) {
					// The remember choice is saved only after a successful transfer.
					MySharedPreferences.set(appCon, "BuyeOnlineLoginShown", remember);
					appCon.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else if (RestClient.getStatusCode(json) == ErrorConstant.Buy_Online_Invalid_Username) {
					ErrorMessages.showErrorMessage(appCon, ErrorConstant.Buy_Online_Invalid_Username);
				} else {
					ErrorMessages.showErrorMessage(appCon, ErrorConstant.Buy_Online_Server_Busy);
				}
			}
		}.execute(rObj);
	}
}
