/*
 * Binds Special entries to product rows showing an image, the description and the price. A second
 * deal line shows the multi-buy offer when one exists and the savings otherwise. With isMySpecials
 * set, rows also respond to taps and long taps and show the promotion end date and any bonus
 * points. In that mode the host context must be a MySpecials screen, since the handlers cast it. A
 * long tap opens a menu, and ListingOnclick maps the choice to viewing the product, adding it to
 * the shopping list through ShoppingListOperation, or changing its quantity on a
 * SpecialsVarietyListing screen.
 */
package nz.co.ixletro.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.screen.MySpecials;
import nz.co.ixletro.ui.screen.SpecialsVarietyListing;
import nz.co.ixletro.view.PointsView;

public class WeeklySpecialsListAdpater extends ArrayAdapter<Special> {
	ArrayList<Special> items;
	/**
	 * Set once in the constructor. It decides whether row listeners, the end date and the points
	 * are bound.
	 */
	boolean isMySpecials = false;
	/**
	 * Kept as the host screen, which the handlers cast to MySpecials or SpecialsVarietyListing.
	 */
	private Context mySpecialsContext;

	public WeeklySpecialsListAdpater(Context context, int textViewResourceId,
			ArrayList<Special> items, boolean isMySpecials) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.isMySpecials = isMySpecials;
		this.mySpecialsContext = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.productlisting_item, null);
		}

		Special special = items.get(position);
		WebImageView imgView = (WebImageView) v
				.findViewById(R.id.special_image);
		// The image is requested at 80 dp per side converted to pixels, for example 120 by 120 on
		// a density 1.5 screen. It starts loading as soon as the URL is set.
		imgView.setImageUrl(special.getProduct().getImageURL(
				(int) (80 * v.getResources().getDisplayMetrics().density),
				(int) (80 * v.getResources().getDisplayMetrics().density)));
		imgView.loadImage();

		// Listeners are attached only in My Specials mode; in the other mode this method sets none
		// on the row.
		if (isMySpecials) {
			((RelativeLayout) v.findViewById(R.id.special_body))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((MySpecials) mySpecialsContext)
									.viewProductScreen(items.get(position)
											.getProduct().getArticleId());
						}
					});
			((RelativeLayout) v.findViewById(R.id.special_body)).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					onLongListItemClick(v, position);
					return true;
				}
			});
		}

		((TextView) v.findViewById(R.id.special_title)).setText(special
				.getProduct().getDescription());

		((TextView) v.findViewById(R.id.special_dealinfo1)).setText(Html.fromHtml(special
				.getProduct().getPrice().getPrice(v.getContext(), true).trim()));
		// The dealinfo2 field holds one text: a multi-buy offer takes the place of the savings
		// line.
		if(special.getProduct().getPrice().hasMultiBuyOffer()){
			((TextView) v.findViewById(R.id.special_dealinfo2)).setText(special
					.getProduct().getPrice().getMultiBuy());
		} else {
			((TextView) v.findViewById(R.id.special_dealinfo2)).setText(special.getProduct().getPrice().getSavings().trim());	
		}
		
		// The varieties note is cleared for single-variety specials, so a recycled row does not
		// keep it.
		if (!special.isOnlyVariety()) {
			((TextView) v.findViewById(R.id.special_dealinfo3)).setText(v.getContext().getString(R.string.more_varieties));
		}else{
			((TextView) v.findViewById(R.id.special_dealinfo3)).setText("");
		}
		
		// In My Specials mode dealinfo3 is overwritten with the end date, so the varieties note
		// set above never shows there.
		if(isMySpecials){
			((TextView) v.findViewById(R.id.special_dealinfo3)).setText("On sale until " +special.getProduct().getPrice().getPromoEndDate());
			// Points are shown only when positive. The container is hidden otherwise, because a
			// recycled row may still show another product's points.
			if(special.getProduct().getBonusPoints() > 0){
				PointsView pointsView = (PointsView) v.findViewById(R.id.special_pointsview);
				pointsView.setPoints(special.getProduct().getBonusPoints());
				v.findViewById(R.id.special_pointsview_rl).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.special_pointsview_rl).setVisibility(View.GONE);
			}
		}

		return v;
	}
	
	/** Called when the special list row item is long clicked */
	protected void onLongListItemClick(final View v, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setIcon(R.drawable.img_logo_small);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(true);
		builder.setTitle(items.get(position).getProduct().getDescription());
		// The handler gets both the product and the tapped row view, so the quantity choice can
		// reach that row's quantity view.
		builder.setItems(R.array.speciallist_array, new ListingOnclick(items.get(position).getProduct(), v));
		builder.show();
	}
	
	/**
	 * This class monitors which item did user click on, 1. View Product 2. Add
	 * to Shopping list 3. Change quantity
	 */
	class ListingOnclick implements DialogInterface.OnClickListener {
		Product product;
        View view;
		public ListingOnclick(Product product2, View v) {
			product = product2;
            this.view = v;
		}

		@Override
		public void onClick(DialogInterface dialog, int item) {
			// If user selects view product
			switch (item) {
			case 0: {
				// The view action goes to whichever host type the mode implies. A host of the
				// other type makes the cast fail.
				if (isMySpecials) {
					((MySpecials) mySpecialsContext)
							.viewProductScreen(product.getArticleId());
				} else {
					((SpecialsVarietyListing) mySpecialsContext).viewProductScreen(product.getArticleId());
				}
				break;
			}
			
			// If user chooses Add to shopping list
			case 1: {
				// Only a MySpecials host logs the add event with its tracker; every host still
				// adds the product.
				if (mySpecialsContext instanceof MySpecials){
					MySpecials mySpecialScreen = (MySpecials)mySpecialsContext;
					mySpecialScreen.tracker.trackEvent("ShoppingList","Add","MySpecials",WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
				}				
				ShoppingListOperation.addProduct(getContext(), product);
				break;
			}
			
			// Passes the view found under R.id.quantity in the tapped row, with the product, to
			// the host's changeQuantity.
			case 2: {
				((SpecialsVarietyListing) mySpecialsContext).changeQuantity(view.findViewById(R.id.quantity), product);
				break;
			}
			}
		}
	}

}
