/*
 * Array adapter that fills recipe rows with a square image, an HTML-decoded title, the total time
 * and rows of health and wellness tags, all read from the Recipe by field key. Tapping a row asks
 * the hosting RootActivity to show that recipe, so the constructor's context has to be a
 * RootActivity. The four-argument constructor can turn on favourite mode, in which a long press
 * opens a menu from recipelist_array whose choices go to RecipeListItemClick. Rows are recycled
 * when the list passes one in.
 */
package nz.co.ixletro.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.ui.layout.HealthWellnessLayout;
import nz.co.ixletro.ui.listener.RecipeListItemClick;
import nz.co.ixletro.ui.screen.RootActivity;

/**
 * The Class RecipeListAdapter.
 */
public class RecipeListAdapter extends ArrayAdapter<Recipe>
{

    /** The items. */
    ArrayList<Recipe> items;

    /** The app con. */
    Context appCon;

    /** The recipe_fav. */
    boolean recipe_fav;

    /**
     * Instantiates a new recipe list adapter.
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param recipeObj
     *            the recipe obj
     */
    public RecipeListAdapter(final Context context, final int textViewResourceId,
            final ArrayList<Recipe> recipeObj)
    {
        // Leaves favourite mode off, so getView attaches no long-press handler for rows built with
        // this constructor.
        super(context, textViewResourceId, recipeObj);
        appCon = context;
        items = recipeObj;
        recipe_fav = false;
    }

    /**
     * Instantiates a new recipe list adapter.
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param recipeObj
     *            the recipe obj
     * @param recipefav
     *            the recipefav
     */
    public RecipeListAdapter(final Context context, final int textViewResourceId,
            final ArrayList<Recipe> recipeObj, final boolean recipefav)
    {
        // Passing true for recipefav enables the long-press menu in getView.
        super(context, textViewResourceId, recipeObj);
        appCon = context;
        items = recipeObj;
        recipe_fav = recipefav;
    }

    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // Read first, so the listeners below keep this position's recipe.
        final Recipe recipe = items.get(position);

        View v = convertView;
        if (v == null)
        {
            final LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.recipe_listing_item, null);
        }

        final WebImageView imageView = (WebImageView) v.findViewById(R.id.recipe_logo);
        // Requests a 144dp square image; at a density of 2.0 each side is (int) 288.0 = 288
        // pixels.
        imageView.setImageUrl(WebserviceConstants.getImageURL(recipe.get("ZRECIPEIMG"), (int) (144 * v
                .getResources().getDisplayMetrics().density), (int) (144 * v.getResources()
                .getDisplayMetrics().density), false));
        // Starts fetching the URL just set, so it has to follow setImageUrl.
        imageView.loadImage();

        ((TextView) v.findViewById(R.id.recipe_title))
                .setText(Html.fromHtml(recipe.get("ZTITLE")));
        ((TextView) v.findViewById(R.id.cooking_time)).setText(recipe.get("ZTOTALTIME"));
        ((LinearLayout) v.findViewById(R.id.recipe_listing_item))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view)
                    {
                        ((RootActivity) appCon).viewRecipeScreen(recipe);
                    }
                });

        // setData clears the tag layout and rebuilds it, so a recycled row does not keep the
        // previous recipe's tags.
        final HealthWellnessLayout hwl = (HealthWellnessLayout) v
                .findViewById(R.id.hwl_recipe_listing_tags);
        hwl.setData(recipe.getHealthWellnessTags());

        // The long-press menu is attached only in favourite mode.
        if (recipe_fav)
        {
            ((LinearLayout) v.findViewById(R.id.recipe_listing_item))
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(final View v)
                        {
                            // recipe_fav is read again when the press happens. When it is false,
                            // the press opens the recipe screen the same way a tap does.
                            if (recipe_fav)
                            {
                                final AlertDialog.Builder builder =
                                        new AlertDialog.Builder(v.getContext());
                                builder.setIcon(R.drawable.img_logo_small);
                                builder.setInverseBackgroundForced(true);
                                builder.setCancelable(true);
                                builder.setTitle(recipe.get("ZTITLE"));
                                // The menu's choice handler gets the pressed view's context and
                                // this recipe.
                                builder.setItems(R.array.recipelist_array, new RecipeListItemClick(v
                                        .getContext(), recipe));
                                builder.show();
                            }
                            else
                            {
                                ((RootActivity) appCon).viewRecipeScreen(recipe);
                            }
                            // The long press is consumed, so the row's click does not follow it.
                            return true;
                        }
                    });
        }

        return v;
    }
}
