/*
 * Fills store rows from WowStoreData entries. Each row shows a logo, the store name in the store's
 * own header colour, the first address line, the distance in kilometres and a marker icon. The
 * logo, colour and marker are all drawn from the store data using the adapter's context.
 */
package nz.co.ixletro.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.WowStoreData;

public class WowStoreListAdapter extends ArrayAdapter<WowStoreData> {

    Context appCon;

    ArrayList<WowStoreData> array_list;

    public WowStoreListAdapter(Context context, int textViewResourceId, ArrayList<WowStoreData> objects) {
        super(context, textViewResourceId, objects);
        this.appCon = context;
        this.array_list = objects;
    }

    @Override
    public int getCount() {
        return array_list == null ? 0 : array_list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // get the screen fields
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.store_listing_item, null);
        }

        WowStoreData store = array_list.get(position);
        // A null entry leaves the row untouched, so a recycled view keeps the previous store's
        // details.
        if (store != null) {
            ImageView iv;
            TextView tv;
            Drawable type_image;

            iv = (ImageView) v.findViewById(R.id.icon_logo);
            type_image = store.getStoreLogo(appCon);
            iv.setImageDrawable(type_image);

            tv = (TextView) v.findViewById(R.id.header);
            tv.setText(store.getStoreName());
            // The colour is set on every bind, so a recycled row takes the current store's colour.
            tv.setTextColor(store.getHeaderTextColor(appCon));
            
            tv = (TextView) v.findViewById(R.id.addressline);
            // The address and distance are read by key from the store data.
            tv.setText(store.get("AddressLine1"));

            tv = (TextView) v.findViewById(R.id.distance);
            // The distance string gets " km" appended, so "3.4" shows as "3.4 km".
            tv.setText(store.get("Distance") + " km");

            iv = (ImageView) v.findViewById(R.id.icon_right_logo);
            // The right-hand icon reuses the marker drawable that the store supplies for map
            // overlays.
            type_image = store.getMapOverlayMakert(appCon);
            iv.setImageDrawable(type_image);
        }

        return v;
    }

}
