/*
 * Shows each string in a list as a category header row. A recycled row is reused, and a new one is
 * inflated only when none is offered.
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

public class WeeklySpecialscategoryListAdapter extends ArrayAdapter<String> {

    Context appCon;

    /**
     * This is the same list the superclass gets. getView reads it by position, and a null list
     * gives zero rows.
     */
    ArrayList<String> listObj;

    /** Constructor */
    public WeeklySpecialscategoryListAdapter(Context context, int textViewResourceId,
            ArrayList<String> items) {
        super(context, textViewResourceId, items);
        this.appCon = context;

        this.listObj = items;

    }

    /** @see android.widget.ArrayAdapter#getCount() */
    @Override
    public int getCount() {
        return listObj == null ? 0 : listObj.size();
    }

    /** @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup) */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // get the screen fields
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.category_list_item, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.category_header_field);
        // The string is shown exactly as stored in the list, with no formatting applied.
        tv.setText(listObj.get(position));

        return v;

    }

}
