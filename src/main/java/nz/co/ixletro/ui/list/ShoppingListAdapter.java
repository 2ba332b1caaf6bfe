/*
 * Array adapter for the shopping list home screen that shows each ShoppingListCategory as a row
 * with its name, plus its item count on a counter button. Tapping a row opens that category's
 * list, but only when the context is a ShoppingListHome. A long press hands the category to
 * ShoppingListCategoryOperation.edit. Rows are recycled, and getCount reports zero for a null
 * list.
 */
package nz.co.ixletro.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.ui.screen.ShoppingListHome;

/**
 * @brief Used by the Shopping List Screen. This class is an array adapter that
 *        contains categories
 * 
 * @see ShoppingListHome.java
 * @see ShoppingListCategoryOperation.java
 * @see ShoppingListCategory.java
 */
public class ShoppingListAdapter extends ArrayAdapter<ShoppingListCategory>
{

    /** The list. */
    ArrayList<ShoppingListCategory> list;

    /** The app con. */
    Context appCon;

    /**
     * Instantiates a new shopping list adapter.
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param objects
     *            the objects
     */
    public ShoppingListAdapter(final Context context, final int textViewResourceId,
            final ArrayList<ShoppingListCategory> objects)
    {
        super(context, textViewResourceId, objects);
        appCon = context;
        list = objects;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    public int getCount()
    {
        return null == list ? 0 : list.size();
    }

    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // A recycled row gets fresh text and new listeners on every call, so nothing from a
        // previous position is left on it.
        View v = convertView;
        if (v == null)
        {
            final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.shoppinglist_category_item, null);
        }
        ((TextView) v.findViewById(R.id.textview_shoppinglist_name))
                .setText(list.get(position).name);
        ((Button) v.findViewById(R.id.button_shoppinglist_counter)).setText(Integer
                .toString(list.get(position).count));
        ((RelativeLayout) v.findViewById(R.id.shoppinglist_item_list))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v)
                    {
                        // Any other context ignores the tap rather than failing a cast.
                        if (appCon instanceof ShoppingListHome)
                        {
                            final ShoppingListHome slh = (ShoppingListHome) appCon;
                            // The category is looked up by position when the tap happens.
                            slh.viewShoppingList(list.get(position));
                        }
                    }
                });
        ((RelativeLayout) v.findViewById(R.id.shoppinglist_item_list))
                .setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(final View v)
                    {
                        // Returning true consumes the long press, so the row's click listener does
                        // not fire after it.
                        ShoppingListCategoryOperation.edit(appCon, list.get(position));
                        return true;
                    }
                });
        return v;
    }
}
