/*
 * Builds one page of a specials gallery that shows up to three products, each as a captioned web
 * image that opens the product screen when tapped. newInstance sets the products on the fields and
 * in the arguments bundle. onCreateView reads them back from the arguments, then calls getView to
 * inflate and fill the page. The tap handlers cast the context to Main, so the page has to be
 * hosted by that activity. A description string is kept across saved instance state under a single
 * key.
 */
package nz.co.ixletro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.ui.screen.Main;

/**
 * This class extends {@linkplain Fragment} with a gallery page showing up to
 * three products.
 */
public final class SpecialsGalleryFragment extends Fragment
{

    /** The Constant KEY_CONTENT. */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /** The m content. */
    private String mContent = "???";

    // Gallery Items
    /** The product1. */
    private Product product1;
    /** The product2. */
    private Product product2;
    /** The product3. */
    private Product product3;

    /**
     * New instance.
     * 
     * @param s1
     *            the first product
     * @param s2
     *            the second product
     * @param s3
     *            the third product
     * @return the fragment
     */
    public static SpecialsGalleryFragment newInstance(final Product s1, final Product s2, final Product s3)
    {
        // Used instead of a constructor so the three products are set directly on the new
        // fragment; they are kept in the arguments bundle too, so a fragment that the framework
        // re-creates on its own reads them back in onCreateView.
        final SpecialsGalleryFragment fragment = new SpecialsGalleryFragment();

        fragment.product1 = s1;
        fragment.product2 = s2;
        fragment.product3 = s3;
        final Bundle args = new Bundle();
        args.putSerializable("product1", s1);
        args.putSerializable("product2", s2);
        args.putSerializable("product3", s3);
        fragment.setArguments(args);
        // s1 must be non-null here, since its description seeds mContent, even though getView
        // tolerates a null first slot.
        fragment.mContent = s1.getDescription();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Restores the description that onSaveInstanceState stored before the fragment was
        // re-created.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
        {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        // The arguments bundle overrides the fields set in newInstance. A re-created fragment,
        // whose fields start out null, still finds its products this way.
        if (getArguments() != null)
        {
            product1 = (Product) getArguments().getSerializable("product1");
            product2 = (Product) getArguments().getSerializable("product2");
            product3 = (Product) getArguments().getSerializable("product3");
        }

        // Builds the page from the activity context rather than the passed inflater. The container
        // is not used, so the page is inflated without a parent.
        return getView(getActivity());
    }

    /**
     * Gets the view.
     * 
     * @param c
     *            the context
     * @return the view
     */
    public View getView(final Context c)
    {
        final LayoutInflater inflater =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout parameters of the XML root are not resolved
        // against any parent.
        final View v = inflater.inflate(R.layout.gallery_holder, null);

        // Image edge in pixels for 100dp. At a density of 1.5 this is (int) 150.0 = 150, so each
        // URL asks for a 150 by 150 image.
        final int size = (int) (100 * c.getResources().getDisplayMetrics().density);
        if (product1 != null)
        {
            ((TextView) v.findViewById(R.id.gallery_item1).findViewById(R.id.gallery_item_subtitle))
                    .setText(product1.getDescription());
            final WebImageView galleryItemView =
                    (WebImageView) v.findViewById(R.id.gallery_item1).findViewById(R.id.gallery_item_webimageview);
            if (product1 != null)
            {
                // Asks the product for a square image URL, size by size pixels.
                galleryItemView.setImageUrl(product1.getImageURL(size, size));
            }
            // loadImage fetches the URL that was just set, so it has to come after setImageUrl.
            galleryItemView.loadImage();
            // The listener keeps c, and the cast in onClick succeeds only when c is a Main.
            v.findViewById(R.id.gallery_item1).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view)
                {
                    ((Main) c).viewProductScreen(product1.getArticleId());
                }
            });
        }

        // Same steps as the first slot, applied to the second product and gallery_item2.
        if (product2 != null)
        {
            ((TextView) v.findViewById(R.id.gallery_item2).findViewById(R.id.gallery_item_subtitle)).setText(
                    product2.getDescription());
            final WebImageView galleryItemView =
                    (WebImageView) v.findViewById(R.id.gallery_item2).findViewById(R.id.gallery_item_webimageview);
            if (product2 != null)
            {
                galleryItemView.setImageUrl(product2.getImageURL(size, size));
            }
            galleryItemView.loadImage();
            v.findViewById(R.id.gallery_item2).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view)
                {
                    ((Main) c).viewProductScreen(product2.getArticleId());
                }
            });
        }

        // Same steps again for the third product and gallery_item3.
        if (product3 != null)
        {
            ((TextView) v.findViewById(R.id.gallery_item3).findViewById(R.id.gallery_item_subtitle)).setText(
                    product3.getDescription());
            final WebImageView galleryItemView =
                    (WebImageView) v.findViewById(R.id.gallery_item3).findViewById(R.id.gallery_item_webimageview);
            if (product3 != null)
            {
                galleryItemView.setImageUrl(product3.getImageURL(size, size));
            }
            galleryItemView.loadImage();
            v.findViewById(R.id.gallery_item3).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view)
                {
                    ((Main) c).viewProductScreen(product3.getArticleId());
                }
            });
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves only the description. The products survive re-creation through the arguments
        // bundle, not through this state.
        outState.putString(KEY_CONTENT, mContent);
    }

}
