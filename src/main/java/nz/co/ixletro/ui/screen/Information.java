/*
 * Shows a plain list of strings and a header, both taken from intent extras, and hands row taps to
 * InformationClickListener. It also shows the installed version name of this package under the
 * list.
 */
package nz.co.ixletro.ui.screen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import nz.co.ixletro.R;
import nz.co.ixletro.ui.listener.InformationClickListener;

public class Information extends RootListActivity {

	/**
	 * Starts empty, so without an InformationListItem extra the adapter gets an empty list instead
	 * of null.
	 */
	String[] list = {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		handleProductSearch();

		Intent i = getIntent();
		if (i.hasExtra("InformationListItem")) {

			list = i
					.getStringArrayExtra("InformationListItem");

		}

		if (i.hasExtra("HeaderText")) {

			TextView header_label = (TextView) findViewById(R.id.header_label);
			header_label.setText(i
					.getStringExtra("HeaderText"));
		}

		// The array is copied into a new ArrayList, so the adapter holds a list it can change
		// without touching the intent's array.
		setListAdapter(new ListAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(list))));

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new InformationClickListener(this));
		findViewById(R.id.version_rl).setVisibility(View.VISIBLE);
		
	    PackageManager manager = this.getPackageManager();
		String version = "unknown";
	    try {
	        // Flag 0 asks for no extra package details, since only versionName is read. If the
	        // package lookup fails, the text reads "Version unknown".
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	        version = info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        // keep "unknown" as the version
	    }
	    ((TextView) findViewById(R.id.version_field)).setText("Version " + version);
	}
}
