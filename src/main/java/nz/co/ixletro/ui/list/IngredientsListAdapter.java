/*
 * Array adapter that lists ingredient strings, one recipe_ingredients_list_item row each, with the
 * string placed in the header text view. Rows are inflated only when no recycled view is passed
 * in, and getCount reports zero for a null list.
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

public class IngredientsListAdapter extends ArrayAdapter<String> {

	Context appCon;
	ArrayList<String> listObj;
	
	public IngredientsListAdapter(Context context,
			int textViewResourceId, ArrayList<String> listObj) {
		super(context, textViewResourceId, listObj);
		appCon = context;
		this.listObj = listObj;
	}
	
	@Override
    public int getCount() {
        return (null == listObj)? 0 : listObj.size();
    }
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused as it is, so the text below has to be set on each call to replace
        // the previous row's ingredient.
        View v = convertView;
         if (v == null) {
        	 LayoutInflater vi =
			        			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			             	v = vi.inflate(R.layout.recipe_ingredients_list_item, null);
       }

         TextView tv = (TextView) v.findViewById(R.id.header);
         tv.setText(listObj.get(position));
        
        return v;
	}
}
