/*
 * Builds a pick-list of quantities and, when one is picked, writes its label into the clicked view
 * and its count into either a product or a shopping list item. The three public constructors
 * choose the target, and each delegates to the private one. The private constructor builds the
 * labels and the listener before the target fields are set, which works because the listener reads
 * those fields only when an item is clicked.
 */
package nz.co.ixletro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.screen.ShoppingListDetails;

/**
 * Asks for a quantity and writes it into the clicked quantity button. With a product, the
 * product's quantity is set; with a shopping list position, that item's stored quantity is
 * updated and the list redrawn. Weighted items count in tenths of a kilogram.
 */
public class QuantityDialog extends AlertDialog.Builder {

	private static final int MAX_ITEMS = 20;
	private static final int MAX_TENTHS_OF_KG = 50;

	private final Context appCon;
	private final View view;
	private Product product;
	private ArrayList<ShoppingListItem> list;
	private int position;

	public QuantityDialog(Context appCon, View view) {
		this(appCon, view, false);
	}

	public QuantityDialog(Context appCon, View view, Product product) {
		this(appCon, view, product != null && product.isWeightedReal());
		this.product = product;
	}

	/**
	 * position must be a valid index into list, and that item's weighted flag picks the label set.
	 */
	public QuantityDialog(Context appCon, View view, int position, ArrayList<ShoppingListItem> list) {
		this(appCon, view, list.get(position).isWeighted);
		this.position = position;
		this.list = list;
	}

	private QuantityDialog(Context appCon, View view, final boolean weighted) {
		super(appCon);
		this.appCon = appCon;
		this.view = view;
		// Weighted lists hold 50 labels, from 0.1kg to 5.0kg; other lists hold 20 labels, from 1
		// to 20.
		final String[] labels = new String[weighted ? MAX_TENTHS_OF_KG : MAX_ITEMS];
		for (int i = 0; i < labels.length; i++)
			labels[i] = label(i + 1, weighted);
		setTitle(appCon.getText(R.string.change_quantity));
		setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				// The picked index is zero-based, so index 14 becomes quantity 15 with the label
				// "1.5kg".
				setQuantity(index + 1, labels[index]);
			}
		});
	}

	private static String label(int quantity, boolean weighted) {
		// Weighted quantities are tenths of a kilogram, so 10 gives "1.0kg" and 3 gives "0.3kg".
		return weighted ? quantity / 10.0 + "kg" : Integer.toString(quantity);
	}

	private void setQuantity(int quantity, String label) {
		if (view instanceof Button)
			((Button) view).setText(label);
		if (product != null)
			product.setQuantity(quantity);
		if (list != null) {
			ShoppingListItem item = list.get(position);
			item.quantity = quantity;
			// The raw count is stored, so a weighted pick of 1.5kg saves 15.
			ShoppingListOperation.updateShoppingListItem(appCon, item, "ItemQuantity", quantity);
			// Calling onResume on the list screen redraws it with the new quantity.
			if (appCon instanceof ShoppingListDetails)
				((ShoppingListDetails) appCon).onResume();
		}
	}
}
