/*
 * Routes taps on a list of information rows to actions: store screens, the mailer, sharing the
 * app, the card login, web pages and a feedback email. Each tap goes from onItemClick to
 * moreAction, which chooses the action by row position. settingsAction is a separate position map
 * for two rows and is not called from the click handler. The held context is used to start
 * activities, and for row 1 it is also used as an Information screen.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import nz.co.ixletro.R;
import nz.co.ixletro.buyonline.BuyOnlineUserOperation;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.Information;
import nz.co.ixletro.ui.screen.WOWWebView;
import nz.co.ixletro.util.ConnectionChecker;

public class InformationClickListener implements AdapterView.OnItemClickListener
{
	private Context appCon;
	
	public InformationClickListener(Context appCon)
	{
		super();
		this.appCon=appCon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		moreAction(position);
	}
	
	/**
	 * Row 0 opens the Onecard login and row 1 opens the buy-online login; other positions do
	 * nothing.
	 */
	public void settingsAction(int position)
 	{
 		switch(position)
 		{
 			case 0:
 					OnecardUserOperation.showOnecardLogin(appCon, false);
 				break;
 				
 			case 1:
 					BuyOnlineUserOperation.showLogin(appCon);
 				break;
 		}
 	}
 	
 	public void moreAction(int position)
 	{
 		switch(position)
 		{
			case 0:
				
				// Row 0 opens the details screen when a preferred store is saved and the store
				// chooser otherwise; row 2 always goes to the chooser.
				if (StoreOperation.hasPreferredStore(appCon))
					StoreOperation.viewPreferredStoreDetailsScreen(appCon, false);

				else 
					StoreOperation.showPreferredStore (appCon, false);

				break;

 			// The context is cast before the call, so it must be an Information activity.
 			case 1:
 				((Information)appCon).goToCountdownMailer();
 				break;
 			
 			case 2:
 				StoreOperation.showPreferredStore (appCon, false);
 				break;
 			
 			case 3:
 			    // Builds a plain-text send intent with the share subject, text and a link, and
 			    // wraps it in a chooser so the user picks the app.
 			    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
 			    shareIntent.setType("text/plain");
 			    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appCon.getString(R.string.share_title));
 			    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appCon.getString(R.string.share_text)+" http://www.grocer.example/app");
 			    appCon.startActivity(Intent.createChooser(shareIntent, "Share this app"));
 				
 				break;
 			
 			case 4:
 					OnecardUserOperation.showOnecardLogin(appCon, false);
 				break;
 			
			case 5:
				// Rows 5 and 6 open the same in-app web screen with a header and a page address.
				// Without a connection they show an error message instead, and no screen starts.
				if (ConnectionChecker.isOnline(appCon))
				{	
					Intent i = new Intent(appCon, WOWWebView.class);
					i.putExtra("HeaderText", appCon.getString(R.string.faqs));
					i.putExtra("url","http://www.grocer.example/food--inspiration/smartphone-faqs?alttemplate=app-plaintexthtml");
					appCon.startActivity(i);
				}
				else ErrorMessages.showErrorMessage(appCon, ErrorConstant.NoNetworkConnection);
				break;
 				
			case 6:
				if (ConnectionChecker.isOnline(appCon))
				{
					Intent i = new Intent(appCon, WOWWebView.class);
					i.putExtra("HeaderText", appCon.getString(R.string.more_important_info));
					i.putExtra("url","http://www.grocer.example/food--inspiration/smartphone-important-info?alttemplate=app-plaintexthtml");
					appCon.startActivity(i);
				}
				else ErrorMessages.showErrorMessage(appCon, ErrorConstant.NoNetworkConnection);
				break;	

 			case 7: 
 			    PackageManager manager = appCon.getPackageManager();
 			    PackageInfo info = null;
 			    String version = "Countdown for Android";
 			    // If the package lookup throws, the exception is dropped and the version text
 			    // stays without a version number.
 			    try {
 			        info = manager.getPackageInfo(
 			        		appCon.getPackageName(), 0);
 			        version += " "+info.versionName;
 			    } catch (Exception e) { }
 			    
 			    String model = Build.MODEL;
 			    String os = Build.VERSION.RELEASE;
 			    
 			    // The card number goes into the body only after authentication; otherwise a fixed
 			    // placeholder line is added.
 			    if(OnecardUserOperation.hasAuthenticated(appCon)) {
 			    	os += "\nOnecard Number: "+OnecardUserOperation.getOnecardNumber(appCon)+"\n\n";
 			    } else { os += "\nOnecard Number: Not authenticated\n\n"; }
 			    
 				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
 				emailIntent.setType("plain/text");
 				String toaddress[]={"customerinfo@grocer.example"};
 				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,toaddress);
 				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Smartphone: ");
 				// The body puts the version text on its own line, then the model, a space, the OS
 				// release and the card line.
 				emailIntent.putExtra(Intent.EXTRA_TEXT, version + "\n" + model + " " + os);
 				appCon.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
 				
 				break;
 		}
 	}
}
