/*
 * Array adapter that shows each Category as one row holding its name. It inflates
 * category_list_item only when no recycled row is passed in. The count comes from the list given
 * to the constructor and is zero when that list is null.
 */
package nz.co.ixletro.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.Category;

public class CategoryListWrapper extends ArrayAdapter<Category> {

	private ArrayList<Category> cats;
	private Context context;

	public CategoryListWrapper(Context context, int textViewResourceId,
			ArrayList<Category> cats) {
		super(context, textViewResourceId, cats);
        this.cats = cats;
        this.context = context;
	}
	@Override
	public int getCount() {
        return (null == cats)? 0 : cats.size();
    }

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		
		// Reuses a recycled row when the list passes one in. The header text is set on every call,
		// so the row shows this position's name and not the previous one.
		View v = inView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.category_list_item, null);
        }
		final Category cat = cats.get(pos);
		TextView tv = (TextView) v.findViewById(R.id.category_header_field);
        tv.setText(cat.getName());
		
		return v;
	}
	
}
