package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.pojo.SpecialDetails;
import nz.co.ixletro.ui.list.ProductListAdapter;

/**
 * The products of one special that covers several varieties; the special arrives as the
 * "SpecialDetails" extra. A row opens its product, and its quantity can be set before it is added
 * to a list.
 */
public class SpecialsVarietyListing extends RootListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials_variety_listing);
		((TextView) findViewById(R.id.header_label)).setText(getResources().getString(R.string.more_varieties));

		SpecialDetails specialDetails = (SpecialDetails) getIntent().getSerializableExtra("SpecialDetails");
		((TextView) findViewById(R.id.specials_variety_label)).setText(specialDetails.getAssortmentDescription());
		setListAdapter(new ProductListAdapter(this, R.layout.productlisting_item, specialDetails));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.specials_variety_listing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_information)
			ViewActivity.viewInfo(this);
		return false;
	}
}
