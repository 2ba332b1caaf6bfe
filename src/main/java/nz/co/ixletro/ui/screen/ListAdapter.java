package nz.co.ixletro.ui.screen;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of the information screen, one text each.
 */
public class ListAdapter extends ArrayAdapter<String> {

	public ListAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
		super(context, textViewResourceId, items);
	}
}
