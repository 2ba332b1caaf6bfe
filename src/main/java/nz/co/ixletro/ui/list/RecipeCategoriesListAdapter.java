/*
 * Array adapter that shows recipe categories as category_list_item rows, each with the category's
 * description in its header field. It reuses recycled rows, inflates a new one only when none is
 * passed in, and counts zero rows for a null list.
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
import nz.co.ixletro.pojo.RecipeCategory;

public class RecipeCategoriesListAdapter extends ArrayAdapter<RecipeCategory>{

	Context appCon;
	ArrayList<RecipeCategory> listObj;
	
	public RecipeCategoriesListAdapter(Context context,
			int textViewResourceId, ArrayList<RecipeCategory> recipecatObj) {
		super(context, textViewResourceId, recipecatObj);
		appCon = context;
		listObj = recipecatObj;
	}
	
	@Override
    public int getCount() {
        return (null == listObj)? 0 : listObj.size();
    }
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
         if (v == null) {
        	 LayoutInflater vi =
			        			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			             	v = vi.inflate(R.layout.category_list_item, null);
       }

         // The description is set on every call, so a recycled row drops the category it showed
         // before.
         TextView tv = (TextView) v.findViewById(R.id.category_header_field);
         tv.setText(listObj.get(position).getDescription());
        
        return v;
	}
}
