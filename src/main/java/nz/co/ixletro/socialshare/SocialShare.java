/*
 * Offers sharing for recipes and shopping lists by handing the content to other apps through
 * intents. For a recipe, a dialog lists the share choices, and the tapped position picks the
 * branch. The first choice opens a share page in a browser. The second builds an HTML email body
 * from the ingredient and method lists and sends it through a chooser. The shopping-list path
 * skips the dialog and goes straight to an email holding the list's link. Each path logs an
 * analytics event only when the context is the screen that path expects.
 */
package nz.co.ixletro.socialshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.ui.screen.RecipeDetails;
import nz.co.ixletro.ui.screen.ShoppingListDetails;

/**
 * Shows the sharing options for recipes and shopping lists.
 */
public class SocialShare {


	/**
	 * This shares the recipe to Facebook or as an email.
	 * 
	 * @param appCon
	 * @param recipe
	 * @param ingredientsList The ingredients list
	 * @param methodList The method list
	 */
	public static void shareRecipe(final Context appCon, final Recipe recipe, final ArrayList<String> ingredientsList, final ArrayList<String> methodList) {

		// The dialog is built on appCon, which is also the context used later to start the share
		// activities and, when it is a RecipeDetails, to reach its tracker.
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setIcon(R.drawable.img_logo_small); 
		builder.setInverseBackgroundForced(true); 
		builder.setTitle(R.string.Recipe_share_dialog_title);
		// The item index is the position in the Recipe_share_items string array, so the array
		// order must match case 0 and case 1 below.
		builder.setItems(R.array.Recipe_share_items, new DialogInterface.OnClickListener() {

			//  Show dialog with options - Facebook and Email
			public void onClick(DialogInterface dialog, int item) {
				// Any position other than 0 or 1 falls to the default branch and does nothing.
				switch(item){

				case 0:	//  FaceBook
				{
					// Only a fixed page link is passed to the VIEW intent; none of the recipe's
					// own data goes into it.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer/sharer.php?u=http://www.freshcart.example/recipes"));
					appCon.startActivity(browserIntent);
					
					// Tracking is skipped for any other kind of context, so the share still
					// happens there, just without an event.
					if (appCon instanceof RecipeDetails) {
						((RecipeDetails)appCon).tracker.trackEvent(
								"Share", // Category
								"FaceBook", // Action
								"Recipe", // Label
								WebserviceConstants.ANALYTICS_VALUE_DEFAULT); //value
					}	
					break;
				}
				case 1:	//  EMAIL SHARE
				{

					//  Build Ingredients List
					String ingredients_html = "";

					// Each entry becomes "- entry<br/>", so ["2 eggs","1 cup flour"] gives "- 2
					// eggs<br/>- 1 cup flour<br/>"; an empty list leaves the section blank under
					// its heading.
					for(int i=0; i < ingredientsList.size(); i++){
						ingredients_html += "- "+ingredientsList.get(i)+"<br/>";
					}
					
					//  Build Method List
					String method_html = "";

					for(int i=0; i < methodList.size(); i++){
						method_html += "- "+methodList.get(i)+"<br/>";
					}

					// The title and the list entries are joined into markup as they are, so any
					// tag-like text in them is read as HTML by Html.fromHtml.
					String emailBodyHTML = "I saw this recipe for  "+ recipe.get("ZTITLE")+" in the FreshCart supermarket app and thought you might be interested."+
					"<br><br>"+
					"<strong>Ingredients</strong><br>"+
					"<br>"+
					ingredients_html+
					"<br>"+
					"<strong>Method</strong><br>"+
					"<br>"+method_html+
					"<br>Sent from the FreshCart application, <a href=\"http://www.freshcart.example/app\">"+appCon.getString(R.string.email_oneOff_download_app) +"</a><br/><br>For more delicious recipes visit the <a href=\"http://www.freshcart.example/recipes\">FreshCart website</a>.";

					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here's a recipe for "+recipe.get("ZTITLE"));
					// Html.fromHtml turns the markup into styled text, so the receiving app gets
					// bold headings and links rather than raw tags.
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailBodyHTML));
					// The chooser asks which app should handle the send each time, titled
					// "Email:".
					appCon.startActivity(Intent.createChooser(emailIntent, "Email:"));

					if (appCon instanceof RecipeDetails) {
						((RecipeDetails)appCon).tracker.trackEvent(
								"Share", // Category
								"Email", // Action
								"Recipe", // Label
								WebserviceConstants.ANALYTICS_VALUE_DEFAULT); //value
					}	

					break;
				}
				default:
					break;
				}

			}

		});

		// show() returns at once; the share runs later, only when the user taps an item.
		AlertDialog alert = builder.create();
		alert.show();

	}



	/**
	 * Share one off List
	 * @param appCon
	 * @param shareUrl
	 * @param shoppinglistName
	 */
	public static void shareShoppingListOneOff(Context appCon, String shareUrl, String shoppinglistName) {

		// The header wraps the list name between two string resources, and shareUrl appears both
		// as the link target and in the visible link text.
		String emailBodyHTML = appCon.getString(R.string.email_oneOff_header_prefix)+" "+shoppinglistName+" "+appCon.getString(R.string.email_oneOff_header_postfix)+"<br/><br/>"+
		"<a href=\""+shareUrl+"\">"+shoppinglistName+" ("+shareUrl+")"+"</a>"+"<br/><br/>"+appCon.getString(R.string.email_oneOff_sync_list) +"<br/><br/>"+
		"Sent from the FreshCart application, <a href=\"http://www.freshcart.example/app\">"+appCon.getString(R.string.email_oneOff_download_app) +" (http://www.freshcart.example/app) </a><br/>";

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		// The subject is the resource text, then " - ", then the list name.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appCon.getString(R.string.email_oneOff_subject_wow_list) + " - " +shoppinglistName);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailBodyHTML));
		appCon.startActivity(Intent.createChooser(emailIntent, "Email:"));

		// The event is logged only when called from a ShoppingListDetails screen.
		if (appCon instanceof ShoppingListDetails){
			((ShoppingListDetails) appCon).tracker.trackEvent(
					"Share", // Category
					"OneOfShare", // Action
					"ShoppingList", // Label
					WebserviceConstants.ANALYTICS_VALUE_DEFAULT); //value
		}
	}



}
