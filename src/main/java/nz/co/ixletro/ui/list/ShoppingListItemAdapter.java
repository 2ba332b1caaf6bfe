/*
 * Binds shopping list items to rows that show the item name, a quantity button, a selection
 * checkbox and, above some rows, a section header. Each header is chosen by comparing the item
 * with the one before it. The comparison uses the item type (0 normal, 1 recipe, 2 other, per the
 * code's own notes), range status, aisle and location name, or the category when
 * isOrderedByCategory is set. Row taps go to the host screen and long taps open an edit dialog.
 * Quantity taps open QuantityDialog, and checkbox taps write the selection through
 * ShoppingListOperation before asking the host screen to refresh. The same list is handed to the
 * superclass and to each dialog, so edits made there show on the next bind.
 */
package nz.co.ixletro.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.listener.ShoppingListItemEditClick;
import nz.co.ixletro.ui.screen.ShoppingListDetails;
import nz.co.ixletro.util.QuantityDialog;

public class ShoppingListItemAdapter extends ArrayAdapter<ShoppingListItem> {
	/**
	 * Rows are read from this list by position. For any row past the first, getView also reads the
	 * item just before it.
	 */
	public ArrayList<ShoppingListItem> list;
	Context appCon;
	/**
	 * When true, normal items get their header from their category instead of aisle, location or
	 * range status. The flag is read on every bind, so set it before the list is shown or
	 * refreshed.
	 */
	public boolean isOrderedByCategory = false;

	public ShoppingListItemAdapter(Context context, int textViewResourceId, ArrayList<ShoppingListItem> objects) {
		super(context, textViewResourceId, objects);
		this.appCon = context;
		this.list = objects;
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// get the screen fields
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when no recycled view is offered. The fields below are
			// set again on each bind because a recycled row still holds the previous item's
			// values.
			v = vi.inflate(R.layout.shoppinglist_item, null);
		}

		// Captured as final so the click listeners built below act on this item and position.
		final ShoppingListItem sli = list.get(position);

		// Product Name
		((LinearLayout) v
				.findViewById(R.id.shopping_list_item_view))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The host context must be a ShoppingListDetails screen, because
						// onShortListItemClick casts it to that type.
						onShortListItemClick(v, sli);
					}
				});

		((LinearLayout) v
				.findViewById(R.id.shopping_list_item_view))
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The position is passed rather than the item, since the edit dialog works
						// on the list by index.
						onLongListItemClick(v, position);
						// The long click is consumed, so the row's click does not follow it.
						return true;
					}

				});

		((TextView) v.findViewById(R.id.textview_shoppinglist_name)).setText(list.get(position).name);

		// Quantity Button
		Button btnQuantity = (Button) v.findViewById(R.id.quantity);

		// The button's own text size is kept in its tag, so a row bound again shrinks from it.
		if (btnQuantity.getTag() == null)
			btnQuantity.setTag(btnQuantity.getTextSize());
		// Weighted items store their quantity in tenths of a kilogram, so a quantity of 25 shows
		// as 2.5kg.
		if (sli.isWeighted) {
			 btnQuantity.setText(list.get(position).quantity / 10.0 + "kg");
			 // Above 10, that is more than 1.0kg, the text shrinks by 4 pixels from the size kept
			 // in the tag. The pixel value is divided by display density because setTextSize takes
			 // scaled units: (48 - 4) / 2.0 gives 22 on a density-2 screen. Only this branch
			 // changes the size.
			 if (list.get(position).quantity > 10) {
				 btnQuantity.setTextSize( ((Float) btnQuantity.getTag() - 4) / getContext().getResources().getDisplayMetrics().density);
			 }
		} else {
			btnQuantity.setText(Integer.toString(list.get(position).quantity));
		}

		btnQuantity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the tapped button, the position and the shared list, so it can
				// change the quantity in that list.
				QuantityDialog builder = new QuantityDialog(appCon, v, position, list);
				builder.create().setCancelable(true);
				builder.show();
			} 

		});

		// Checkbox

		CheckBox bcheck = (CheckBox) v.findViewById(R.id.bcheck);
		bcheck.setChecked(list.get(position).selected);
		bcheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is updated in memory and stored back at its position. It is then
				// persisted under "ItemSelected" as 1 for checked or 0 for unchecked.
				sli.selected = ((CheckBox) v).isChecked();
				list.set(position, sli);
				ShoppingListOperation.updateShoppingListItem(appCon, sli, "ItemSelected", ((CheckBox) v).isChecked() ? 1 : 0);
				// Only a ShoppingListDetails host is asked to reload through onResume; with any
				// other context the list stays as drawn.
				if (appCon instanceof ShoppingListDetails) {
					((ShoppingListDetails) appCon).onResume();
				}
			}

		});
		// Aisles + place
		
		// Determine whether to show the Aisle header;
		// the first item always gets a header,
		// later items only show one when it differs from the previous item
		if (position > 0) {  //this is not the first item in the list
			// In location order, a normal item that is not ranged, following a ranged one, opens
			// the "not sold in my store" section.
			if ( list.get(position-1).isRanged && list.get(position).isRanged == false && list.get(position).type==0 && !isOrderedByCategory) {
				((TextView) v.findViewById(R.id.aisle_title)).setText(getContext().getString(R.string.not_sold_in_my_store));
				v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
			}else if(list.get(position).type==0 ){
				String prevLoc = "";
				String currLoc = "";
				// Categories are compared ignoring case, and a null category counts as an empty
				// string, so two null categories share one header.
				if (isOrderedByCategory) {
					if(list.get(position-1).category!=null)prevLoc = list.get(position-1).category;
					if(list.get(position).category!=null)currLoc = list.get(position).category;
					
					if (prevLoc.equalsIgnoreCase(currLoc)) {	// no need to display
						v.findViewById(R.id.aisle_title).setVisibility(View.GONE);
					} else {
						((TextView) v.findViewById(R.id.aisle_title)).setText(currLoc);
						v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
					}
				} else {
					// The first matching rule wins: ranged to unranged, an unranged item after a
					// recipe or other item, or a new location name for a ranged item with aisle
					// -1. Otherwise an equal aisle number means no header and a different one
					// means an aisle header.
					if(list.get(position-1).product_location_name!=null)prevLoc = list.get(position-1).product_location_name;
					if(list.get(position).product_location_name!=null)currLoc = list.get(position).product_location_name;
					
					if ( list.get(position-1).isRanged && !list.get(position).isRanged ) {
						((TextView) v.findViewById(R.id.aisle_title)).setText(R.string.not_sold_in_my_store);
						v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
					} else if ( list.get(position-1).type!=0 && !list.get(position).isRanged ) { //previous item is recipe/ other and current item is not ranged
						((TextView) v.findViewById(R.id.aisle_title)).setText(R.string.not_sold_in_my_store);
						v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
					} else if ( !prevLoc.equalsIgnoreCase(currLoc) && list.get(position).product_aisle==-1 && list.get(position).isRanged ) {  //location name changed
						((TextView) v.findViewById(R.id.aisle_title)).setText(list.get(position).product_location_name);
						v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
					} else if (list.get(position-1).product_aisle==list.get(position).product_aisle) {	// no need to display
						v.findViewById(R.id.aisle_title).setVisibility(View.GONE);
					} else {			
						((TextView) v.findViewById(R.id.aisle_title)).setText(v.getContext().getString(R.string.aisle) + " " + String.valueOf(list.get(position).product_aisle));
						v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
					}
				}
			}else if(list.get(position).type==1){ //is a recipe
				// Consecutive items from the same recipe, matched by name ignoring case, share one
				// header. The recipe name goes through Html.fromHtml, and its text is joined to
				// the "Recipes" label.
				if(sli.recipe_name.equalsIgnoreCase(list.get(position-1).recipe_name)){ //previous recipe is same
					v.findViewById(R.id.aisle_title).setVisibility(View.GONE);
				}else{
					((TextView) v.findViewById(R.id.aisle_title)).setText(appCon.getResources().getText(R.string.recipes) + " " + Html.fromHtml(sli.recipe_name));
					v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
				}
			}else if(list.get(position).type==2){ //is other
				// Other items share one "Other" header, placed where the type first changes to 2.
				if(list.get(position-1).type!=list.get(position).type){ //if last item was not other, put the 'Other' header
					((TextView) v.findViewById(R.id.aisle_title)).setText(R.string.other);
					v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.aisle_title).setVisibility(View.GONE);
				}
			}
		}else{ //first item in the list
			// The first row has no item before it to compare with, so a normal, recipe or other
			// item here always gets its header.
			if (list.get(position).type==2) {//is other
				((TextView) v.findViewById(R.id.aisle_title)).setText(R.string.other);
				v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
			} else if (list.get(position).type==1) { //is a recipe
				((TextView) v.findViewById(R.id.aisle_title)).setText(appCon.getResources().getText(R.string.recipes) + " " + Html.fromHtml(sli.recipe_name));
				v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
			}else if (list.get(position).type==0) {//is a normal item (no recipe/other type)
				if (isOrderedByCategory){
					// A null or empty category is shown under the "Other" label.
					if (list.get(position).category == null || list.get(position).category.equals("")) { //no category
						((TextView) v.findViewById(R.id.aisle_title)).setText(R.string.other);
					} else {
						((TextView) v.findViewById(R.id.aisle_title)).setText(list.get(position).category);
					}
					
				} else {
					// These are checked in order. A ranged item with aisle -1 shows its location
					// name, and an unranged item shows "not sold in my store". Any other aisle
					// number shows "Aisle N".
					if (list.get(position).product_aisle==-1 && list.get(position).isRanged) { //is ranged non aisle item // location name
						((TextView) v.findViewById(R.id.aisle_title)).setText(list.get(position).product_location_name);
					} else if (!list.get(position).isRanged) { //is not ranged
						((TextView) v.findViewById(R.id.aisle_title)).setText(v.getContext().getString(R.string.not_sold_in_my_store));
					} else if (list.get(position).product_aisle != -1) {
						((TextView) v.findViewById(R.id.aisle_title)).setText(v.getContext().getString(R.string.aisle) + " " + String.valueOf(list.get(position).product_aisle));
					} else {
						((TextView) v.findViewById(R.id.aisle_title)).setText(v.getContext().getString(R.string.other));
					}
				}
				v.findViewById(R.id.aisle_title).setVisibility(View.VISIBLE);
			} else {
				// Types other than 0, 1 and 2 get no header on the first row.
				v.findViewById(R.id.aisle_title).setVisibility(View.GONE);
			}

		}
		return v;
	}

	/** Called when the short list row item is clicked */
	private void onShortListItemClick(View v, ShoppingListItem sli) {
		((ShoppingListDetails) appCon).viewShoppingListItem(sli);
	}

	/** Called when the short list row item is long clicked */
	private void onLongListItemClick(View v, int position) {
		// The item is read again by position when the long click fires, so the title uses the item
		// now at that index.
		final ShoppingListItem sli = list.get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(appCon);
	    builder.setIcon(R.drawable.img_logo_small);
	    builder.setInverseBackgroundForced(true);
	    builder.setCancelable(true);
	    builder.setTitle(sli.name);
		// The menu entries come from the ShoppingList_Item_edit array. ShoppingListItemEditClick
		// gets the row view, the position and the shared list to act on the chosen entry.
		builder.setItems(R.array.ShoppingList_Item_edit, new ShoppingListItemEditClick(appCon, v, position, list));
		builder.show();
	}
}
