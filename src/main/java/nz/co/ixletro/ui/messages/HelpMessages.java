/*
 * Shows a help dialog whose text is picked by a numeric id, with a Close button that only
 * dismisses it.
 */
package nz.co.ixletro.ui.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.HelpConstant;

public class HelpMessages {
	
	public static void showHelpMessage(Context appCon, int help_msg_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
		builder.setTitle(appCon.getResources().getString(R.string.help_header));
		builder.setMessage(getMessage(appCon, help_msg_id));
		builder.setNegativeButton(appCon.getText(R.string.btn_close), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    	}});
    	builder.show();
	}
	
	/**
	 * 1000 and any unknown id, for example 5, both give the login help text. Only 1001 gives the
	 * shopping list help.
	 */
	private static String getMessage(Context appCon, int message_id) {
		String msg;

		switch (message_id) {
		case HelpConstant.ONECARD_LOGIN_HELP:
			msg = appCon.getResources().getString(R.string.onecard_login_help);
			break;
		case HelpConstant.SHOPPING_LIST_HELP:
			msg = appCon.getResources().getString(R.string.ShoppingList_help);
			break;
		default:
			msg = appCon.getResources().getString(R.string.onecard_login_help);
			break;
        }
		
		return msg;
	}
}
