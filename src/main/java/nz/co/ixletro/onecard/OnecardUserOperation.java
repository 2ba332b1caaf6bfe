/*
 * Manages the stored member-card login: reading it, replacing it, clearing it and opening the
 * login screen. Every lookup goes through getCurrentOnecardUser, which opens a new DBAdapter,
 * reads the OnecardLogin record and closes the adapter. Each query is therefore a fresh database
 * read, with nothing cached. Writes go through saveOnecardUser, which empties the OnecardLogin
 * table before storing, so a save replaces any earlier login. userAuthentication only hands the
 * user's name and password to a CallWebServiceTask, and nothing here waits for or reads its
 * result.
 */
package nz.co.ixletro.onecard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.ui.screen.OnecardLogin;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class OnecardUserOperation {
	
	public static boolean hasAuthenticated(Context appCon) {
		return getCurrentOnecardUser(appCon) !=null;
	}
	
	public static long getOnecardNumber(Context appCon) {
		if(OnecardUserOperation.hasAuthenticated(appCon)) {
			// Reads the database a second time, after the read inside hasAuthenticated.
			return getCurrentOnecardUser(appCon).onecardNo;
		} else {
			// No stored user yields this error constant rather than an exception.
			return ErrorConstant.Onecard_Login_No_Onecard_Number;
		}
	}
	
	public static String getGivenName(Context appCon) {
		OnecardUser oUser = getCurrentOnecardUser(appCon);
		// Returns null when no user is stored instead of dereferencing it.
		return ((null == oUser) ? null : oUser.getGivenName());
	}
	
	// with or without pop up alert
	public static void showOnecardLogin(final Context appCon, boolean question)
	{
		// When question is true, a dialog asks first: Cancel does nothing and OK opens the login
		// screen. When it is false, the screen opens straight away. AlertDialog.Builder needs a
		// context that can show a window, such as an Activity.
		if (question)	
		{
       	 		
	        	AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
	        	builder.setIcon(R.drawable.img_logo_small);
	        	
			builder.setMessage(appCon.getText(R.string.onecard_login_needed_copy));
	        
	        	builder.setNegativeButton(appCon.getText(R.string.btn_cancel), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    			}
	    		});
	     
	    		builder.setPositiveButton(appCon.getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
	        	           public void onClick(DialogInterface dialog, int which) {
	        	           	// appCon is final so this listener can still reach it when OK is
	        	           	// pressed later.
	        	           	openOnecardlogin(appCon);
	        	        }
	        	    });
	                	
	    		builder.show();
		}
		else openOnecardlogin(appCon);
	}
    
	public static void saveOnecardUser(Context appCon, OnecardUser onecardUser ) {
		
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();

		// If openWriteable returns null, the save is silently skipped.
		if (db != null) {
			db.deleteAll("OnecardLogin");
			db.setOnecardUser(onecardUser);
			db.close();
		}
	
	}
	
	public static void userAuthentication(Context appCon, OnecardUser onecardUser)
	{
		
		CallWebServiceTask callWst = new CallWebServiceTask();
		// The context is set on the task before execute, so it is already in place when the call
		// runs.
		callWst.appCon = appCon;
		callWst.execute(TSAPICall.onecardLogin(onecardUser.getUser(),onecardUser.getPassword()));
	}
    
	public static void clear(Context appCon)
	{
    	
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();

		if (db != null) {
			db.deleteAll("OnecardLogin");
			db.close();
		}

	}
	
	public static void setUserID(Context appCon, long userID, String givenName)
	{
		// Only an existing stored user is updated; with none, the given ID and name are dropped.
		OnecardUser oUser = getCurrentOnecardUser(appCon);
		if (null != oUser) {
			oUser.setOnecardNo(userID);
			// A null givenName keeps the stored name.
			if (null != givenName) oUser.setGivenName(givenName);
			saveOnecardUser(appCon, oUser);
		}
	}

	
	private static void openOnecardlogin(Context appCon)
	{

	    	Intent intent = new Intent(appCon, OnecardLogin.class);
	    	appCon.startActivity(intent); 
	    	 
	}
    
	public static OnecardUser getCurrentOnecardUser(Context appCon)
	{
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		OnecardUser onecardUser = null;
		// A null adapter from openWriteable is treated the same as having no stored user.
		if (db != null) {
			onecardUser = db.getOnecardUser();
			db.close();
		}		
    
	    return onecardUser;
	    
	}
	
}
