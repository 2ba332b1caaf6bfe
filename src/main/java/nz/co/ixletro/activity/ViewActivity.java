package nz.co.ixletro.activity;

import android.content.Context;
import android.content.Intent;

import nz.co.ixletro.R;
import nz.co.ixletro.ui.screen.Information;

/**
 * Opens screens that many others open the same way.
 */
public class ViewActivity {

	/**
	 * Passes the information string array and header text under the keys Information reads,
	 * "InformationListItem" and "HeaderText".
	 */
	public static void viewInfo(Context appCon) {
		Intent i = new Intent(appCon, Information.class);
		i.putExtra("InformationListItem", appCon.getResources()
				.getStringArray(R.array.information_screen_array));
		i.putExtra("HeaderText", appCon.getResources().getString(
				R.string.information));
		appCon.startActivity(i);
	}
}
