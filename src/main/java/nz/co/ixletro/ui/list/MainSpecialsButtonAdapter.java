/*
 * Supplies the home screen grid, where position i shows LABELS[i] with ICONS[i] drawn above the
 * text. getCount uses the length of LABELS, getItem returns the label text and getItemId returns
 * the position.
 */
package nz.co.ixletro.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nz.co.ixletro.R;

/**
 * The eight home screen buttons, in the order MainButtonClick handles them.
 */
public class MainSpecialsButtonAdapter extends BaseAdapter {

	/**
	 * Labels and icons pair by index, so both arrays must keep the same length and order.
	 */
	private static final int[] LABELS = { R.string.main_my_lists, R.string.main_store_finder,
			R.string.main_countdown_mailer, R.string.main_onecard, R.string.main_product_finder,
			R.string.main_recipes, R.string.main_scanner, R.string.main_more };
	private static final int[] ICONS = { R.drawable.main_btn_my_list, R.drawable.main_btn_store,
			R.drawable.main_btn_mailer, R.drawable.main_btn_onecard, R.drawable.main_btn_product,
			R.drawable.main_btn_recipes, R.drawable.main_btn_scanner, R.drawable.main_btn_more };

	private final Context appCon;

	public MainSpecialsButtonAdapter(Context appCon) {
		this.appCon = appCon;
	}

	public int getCount() {
		return LABELS.length;
	}

	public Object getItem(int position) {
		return appCon.getString(LABELS[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view is reused, and a new row is inflated only when none is given.
		if (v == null)
			v = LayoutInflater.from(appCon).inflate(R.layout.main_button, parent, false);
		TextView button = (TextView) v.findViewById(R.id.icon_background);
		button.setText(LABELS[position]);
		// Only the top slot gets an icon, and 0 leaves the other sides empty. The icon is set on
		// every call so a recycled view drops its old one.
		button.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
		return v;
	}
}
