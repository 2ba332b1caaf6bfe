/*
 * Array adapter for product rows with two modes, picked by constructor. The first is a plain list
 * built from a product list. The second is a specials variety listing built from SpecialDetails,
 * whose price, savings or multi-buy text is the same on every row. getView dispatches on
 * isSpecialsVarietyListing. In variety mode each row gets a quantity button that opens a
 * QuantityDialog, a tap that opens the product screen, and a long press that shows a three-entry
 * menu handled by ListingOnclick. The tap handler and two of the menu entries cast the stored
 * context to SpecialsVarietyListing, so that mode expects to be hosted by that screen.
 */
package nz.co.ixletro.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.SpecialDetails;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.screen.SpecialsVarietyListing;
import nz.co.ixletro.util.QuantityDialog;

/**
 * The Class ProductListAdapter.
 */
public class ProductListAdapter extends ArrayAdapter<Product>
{

    /** The items. */
    private ArrayList<Product> items;

    /** The is specials variety listing. */
    private boolean isSpecialsVarietyListing = false;

    /** The spec details. */
    private SpecialDetails specDetails;

    /** The specials variety context. */
    private Context specialsVarietyContext;

    /**
     * Instantiates a new product list adapter.
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param items
     *            the items
     */
    public ProductListAdapter(final Context context, final int textViewResourceId,
            final ArrayList<Product> items)
    {
        // The same list goes to super and to items, so ArrayAdapter and getCount both see it. This
        // constructor leaves the plain mode on, so no quantity button, tap or long-press handlers
        // are attached.
        super(context, textViewResourceId, items);
        this.items = items;
        specialsVarietyContext = context;
    }

    /**
     * Instantiates a new product list adapter.
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param specialDetails
     *            the special details
     */
    public ProductListAdapter(final Context context, final int textViewResourceId,
            final SpecialDetails specialDetails)
    {
        // The special's product list becomes the rows. The special itself is kept so that every
        // row can show its shared price text.
        super(context, textViewResourceId, specialDetails.getProducts());
        items = specialDetails.getProducts();
        // Fixes the variety layout logic in getView for the whole life of the adapter.
        isSpecialsVarietyListing = true;
        specDetails = specialDetails;
        specialsVarietyContext = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        if (isSpecialsVarietyListing)
        {
            return getSpecialsVarietyView(position, convertView, parent);
        }
        else
        {
            return getNormalView(position, convertView, parent);
        }
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the list view never calls getView for it.
        return null == items ? 0 : items.size();
    }

    /**
     * Gets the normal view.
     * 
     * @param position
     *            the position
     * @param convertView
     *            the convert view
     * @param parent
     *            the parent
     * @return the normal view
     */
    public View getNormalView(final int position, final View convertView, final ViewGroup parent)
    {
        // Recycles convertView. On the non-null product path, the price text is either set or
        // emptied, so a reused row shows no earlier price.
        View v = convertView;
        if (v == null)
        {
            final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.productlisting_item, null);
        }

        // A null entry leaves the row exactly as it was inflated or recycled.
        final Product it = items.get(position);
        if (it != null)
        {
            final WebImageView iv = (WebImageView) v.findViewById(R.id.special_image);
            // 80dp square image; at a density of 2.0 the URL asks for 160 by 160 pixels.
            final int height = (int) (80 * v.getResources().getDisplayMetrics().density);
            final int width = (int) (80 * v.getResources().getDisplayMetrics().density);
            iv.setImageUrl(it.getImageURL(width, height));
            iv.loadImage();

            ((TextView) v.findViewById(R.id.special_title)).setText(it.getDescription());
            // With no price the deal text is emptied, so a recycled row shows no earlier price.
            if (it.getPrice() != null)
            {
                // A promotional price above zero shows the text in bold red. Otherwise it goes
                // back to normal black, which also resets a recycled row that was red before.
                if (it.getPrice().getPromoPriceGSTIncl() > 0)
                {
                    ((TextView) v.findViewById(R.id.special_dealinfo1)).setTextColor(getContext()
                            .getResources().getColor(R.color.red));
                    ((TextView) v.findViewById(R.id.special_dealinfo1)).setTypeface(null,
                            Typeface.BOLD);
                }
                else
                {
                    ((TextView) v.findViewById(R.id.special_dealinfo1)).setTextColor(getContext()
                            .getResources().getColor(R.color.black));
                    ((TextView) v.findViewById(R.id.special_dealinfo1)).setTypeface(null,
                            Typeface.NORMAL);
                }
                ((TextView) v.findViewById(R.id.special_dealinfo1)).setText(it.getPrice().getPrice(
                        getContext(), false));
            }
            else
            {
                ((TextView) v.findViewById(R.id.special_dealinfo1)).setText("");
            }
        }
        return v;
    }

    /**
     * Gets the specials variety view.
     * 
     * @param position
     *            the position
     * @param convertView
     *            the convert view
     * @param parent
     *            the parent
     * @return the specials variety view
     */
    public View getSpecialsVarietyView(final int position, final View convertView,
            final ViewGroup parent)
    {
        // Ignores convertView and inflates a fresh row on every call. This way the visibility,
        // listener and layout-rule changes made below never carry over from one row to another.
        final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.productlisting_item, null);

        final Product it = items.get(position);
        if (it != null)
        {
            final WebImageView iv = (WebImageView) v.findViewById(R.id.special_image);
            // 80dp square image, the same size as in the plain mode.
            final int height = (int) (80 * v.getResources().getDisplayMetrics().density);
            final int width = (int) (80 * v.getResources().getDisplayMetrics().density);
            iv.setImageUrl(it.getImageURL(width, height));
            iv.loadImage();

            ((LinearLayout) v.findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
            final Button btn_quantity = (Button) v.findViewById(R.id.quantity);
            // The button shows the product's current quantity. Pressing it opens a QuantityDialog
            // that is given the pressed button and the product.
            btn_quantity.setText(Integer.toString(it.getQuantity()));
            btn_quantity.setVisibility(View.VISIBLE);
            btn_quantity.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view)
                {
                    final QuantityDialog builder =
                            new QuantityDialog(specialsVarietyContext, view, it);
                    builder.create().setCancelable(true);
                    builder.show();
                }
            });

            ((TextView) v.findViewById(R.id.special_title)).setText(it.getDescription());
            ((TextView) v.findViewById(R.id.special_dealinfo1)).setText(Html.fromHtml(specDetails
                    .getProductPrice().getPrice(getContext(), false)
                    + (it.getPrice() != null ? it.getPrice().getCupPriceText(getContext()) : "")));
            // The first deal line already holds the special's price as HTML, followed by the
            // product's cup price when the product has a price. The second line shows the trimmed
            // savings text, unless the special has a multi-buy offer, in which case it shows the
            // multi-buy text instead.
            if (!specDetails.getProductPrice().hasMultiBuyOffer())
            {
                ((TextView) v.findViewById(R.id.special_dealinfo2)).setText(specDetails
                        .getProductPrice().getSavings().trim());
            }
            else
            {
                ((TextView) v.findViewById(R.id.special_dealinfo2)).setText(specDetails
                        .getProductPrice().getMultiBuy());
            }

            ((TextView) v.findViewById(R.id.special_dealinfo3)).setVisibility(View.GONE);

            ((RelativeLayout) v.findViewById(R.id.special_body))
                    .setOnClickListener(new View.OnClickListener() {
                        // Looks up the product from items by position when the tap happens. The
                        // hosting screen then opens it by article id.
                        public void onClick(final View v)
                        {
                            ((SpecialsVarietyListing) specialsVarietyContext)
                                    .viewProductScreen(items.get(position).getArticleId());
                        }
                    });

            ((RelativeLayout) v.findViewById(R.id.special_body))
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        // Consumed, so the row's click does not follow the long press.
                        public boolean onLongClick(final View v)
                        {
                            // Opens the long-press menu for this row's product.
                            onLongListItemClick(v, position);
                            return true;
                        }
                    });

            // Places the text body to the right of the image and to the left of the quantity
            // column that was made visible above. The view's own params object is changed in place
            // and then set back on the view.
            final RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) ((LinearLayout) v
                            .findViewById(R.id.special_body_ll)).getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.search_layout);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.special_image);
            ((LinearLayout) v.findViewById(R.id.special_body_ll)).setLayoutParams(params);
        }

        return v;
    }

    /**
     * On long list item click.
     * 
     * @param v
     *            the v
     * @param position
     *            the position
     */
    protected void onLongListItemClick(final View v, final int position)
    {
        // The menu entries come from speciallist_array_with_quantity. ListingOnclick maps index 0
        // to viewing the product, 1 to adding it to the shopping list and 2 to changing the
        // quantity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setIcon(R.drawable.img_logo_small);
        builder.setInverseBackgroundForced(true);
        builder.setCancelable(true);
        builder.setTitle(items.get(position).getDescription());
        builder.setItems(R.array.speciallist_array_with_quantity, new ListingOnclick(items
                .get(position), v));
        builder.show();
    }

    /**
     * Handles the long-click menu for a product and its view.
     */
    class ListingOnclick implements DialogInterface.OnClickListener
    {

        /** The product. */
        Product product;

        /** The view. */
        View view;

        /**
         * Instantiates a new listing onclick.
         * 
         * @param product
         *            the product
         * @param view
         *            the view
         */
        public ListingOnclick(final Product product, final View view)
        {
            // Keeps the row view as well as the product, so the quantity choice can reach that
            // row's quantity button.
            this.product = product;
            this.view = view;
        }

        public void onClick(final DialogInterface dialog, final int item)
        {
            // An index other than 0, 1 or 2 matches no case and does nothing.
            switch (item)
            {
                case 0:
                    ((SpecialsVarietyListing) specialsVarietyContext).viewProductScreen(product
                            .getArticleId());
                    break;
                case 1:
                    // Only the analytics event depends on the screen type. The product is added to
                    // the shopping list for any context.
                    if (specialsVarietyContext instanceof SpecialsVarietyListing)
                    {
                        final SpecialsVarietyListing myspecialsVarietyContext =
                                (SpecialsVarietyListing) specialsVarietyContext;
                        myspecialsVarietyContext.tracker.trackEvent("ShoppingList", "Add",
                                "WeeklyCatalogue", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
                    }

                    ShoppingListOperation.addProduct(getContext(), product);
                    break;
                // Passes this row's quantity button, together with the product, to the screen's
                // changeQuantity.
                case 2:
                    ((SpecialsVarietyListing) specialsVarietyContext).changeQuantity(view
                            .findViewById(R.id.quantity), product);
                    break;
            }
        }
    }
}
