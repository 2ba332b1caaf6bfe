/*
 * Drives the recipe screens end to end under Robolectric: the recipe home with its featured recipe
 * and category tabs, paged category listings, search and recipe links, the details screen with its
 * shopping-list, share and favourite actions, and the favourites listing. Private helpers open a
 * screen and then wait with idleUntil until its loaded content shows, so each assertion runs
 * against settled views. Preferred store 9001 is set before every test. Tests that shrink
 * RECIPE_PAGE_SIZE set it back to 100 in a finally block, because it is a static field that later
 * tests also read.
 */
package nz.co.ixletro.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.RecipeDetails;
import nz.co.ixletro.ui.screen.RecipeHome;
import nz.co.ixletro.ui.screen.RecipeListing;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecipeJobsTest extends AppTest {

    /**
     * Runs before each test so that any screen reading the preferred store finds store 9001.
     */
    @Before
    public void store() {
        setPreferredStore(9001);
    }

    /**
     * Clears the queue of started activities after Main starts, because Main's launch starts a
     * page of its own (see StartAndInformationTest); without the clear, nextStarted or startNext
     * would return that page instead of the screen a test opens.
     */
    private Main main() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /**
     * Opens the recipe home from Main's button and waits until the featured-recipe layout turns
     * visible, which is the sign that the recipe data has loaded; callers read the featured title
     * straight after.
     */
    private RecipeHome recipeHome() {
        main().recipeHome(null);
        RecipeHome home = startNext(RecipeHome.class);
        idleUntil(() -> home.findViewById(R.id.recipe_random_layout).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * The category tabs are the ListFragment in list_linear_layout; it can be null until the home
     * adds it, which is why callers check for null inside idleUntil.
     */
    private static ListFragment tabList(RecipeHome home) {
        return (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.list_linear_layout);
    }

    private static List<String> titles(ListView list) {
        return rows(list, R.id.recipe_title);
    }

    /**
     * Waits until the listing has added its ListFragment and that fragment's adapter holds at
     * least one row, then returns the same activity so calls chain, as in listing(startNext(...)).
     */
    private static RecipeListing listing(RecipeListing listing) {
        idleUntil(() -> listing.getSupportFragmentManager().findFragmentById(R.id.linear_layout) != null
                && ((ListFragment) listing.getSupportFragmentManager().findFragmentById(R.id.linear_layout)).getListAdapter().getCount() > 0);
        return listing;
    }

    private static ListView listOf(RecipeListing listing) {
        return ((ListFragment) listing.getSupportFragmentManager().findFragmentById(R.id.linear_layout)).getListView();
    }

    @Test
    public void recipeDataLoadsOnceThenTheHomeShowsTheFeaturedRecipeAndCategories() {
        // Shows the featured recipe "Vegetable lasagne" and three categories in alphabetical order
        // on the first visit, opens its details from showRecipe, and on a second visit starts
        // RecipeHome at once.
        RecipeHome home = recipeHome();
        assertEquals("Vegetable lasagne", ((TextView) home.findViewById(R.id.recipe_title)).getText().toString());
        // Waits for all three categories, not just a non-empty adapter, so the row check below
        // sees the full list.
        idleUntil(() -> tabList(home) != null && tabList(home).getListAdapter() != null && tabList(home).getListAdapter().getCount() == 3);
        assertEquals(List.of("Dessert", "Dinner", "Lunch"), rows(tabList(home).getListView(), R.id.category_header_field));

        home.showRecipe(null);
        RecipeDetails details = startNext(RecipeDetails.class);
        assertEquals("Vegetable lasagne", ((TextView) details.findViewById(R.id.recipe_title)).getText().toString());

        // cached now: the home opens at once, with no request
        main().recipeHome(null);
        // Read straight after recipeHome with no wait, so this passes only if the home starts at
        // once when the data is already loaded.
        assertEquals(RecipeHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the Dinner category of the recipe home, once its categories show, and returns its listing. */
    private RecipeListing openDinner(RecipeHome home) {
        idleUntil(() -> tabList(home) != null && tabList(home).getListAdapter() != null && tabList(home).getListAdapter().getCount() == 3);
        // Calls the fragment's click handler directly with position and id 1; with the categories
        // sorted as Dessert, Dinner, Lunch, row 1 is Dinner.
        tabList(home).onListItemClick(tabList(home).getListView(), null, 1, 1);
        return listing(startNext(RecipeListing.class));
    }

    @Test
    public void aCategoryListsItsRecipesPageByPage() {
        // A page size of 2 splits the five Dinner recipes into pages of 2, 2 and 1, so the list
        // reaches its end only by paging.
        WebserviceConstants.RECIPE_PAGE_SIZE = 2;
        try {
            RecipeHome home = recipeHome();
            RecipeListing listing = openDinner(home);
            assertEquals("Dinner", ((TextView) listing.findViewById(R.id.recipe_category_title)).getText().toString());
            pageToTheEnd(listing);
        } finally {
            // Restored even when the test fails, since the static page size would otherwise leak
            // into later tests.
            WebserviceConstants.RECIPE_PAGE_SIZE = 100;
        }
    }

    @Test
    public void aTurnedCategoryListPagesOnToItsEnd() {
        WebserviceConstants.RECIPE_PAGE_SIZE = 2;
        try {
            // Rotates the listing after its first page, waits again for rows on the activity that
            // rotate returns, and checks that paging still reaches all five recipes.
            pageToTheEnd(listing(rotate(openDinner(recipeHome()))));
        } finally {
            WebserviceConstants.RECIPE_PAGE_SIZE = 100;
        }
    }

    /** Scrolls the Dinner list to its end page by page until all five recipes show. */
    private static void pageToTheEnd(RecipeListing listing) {
        // At most four scrolls: with pages of 2 the counts go 2, 4, 5, so two scrolls are needed
        // and the bound stops a stalled loader from looping forever.
        for (int page = 0; page < 4 && listing.recipeList.size() < 5; page++) {
            // Holds the count before this scroll, so the wait below ends only once this page's
            // rows have arrived.
            int before = listing.recipeList.size();
            ListView lv = listOf(listing);
            // Reports the last row as visible (first visible 0, visible count and total both equal
            // to the row count), which is the scroll position that asks for the next page.
            listing.onScroll(lv, 0, lv.getCount(), lv.getCount());
            // Waits for the loading flag to clear as well as for the list to grow, so the next
            // scroll is not sent while this page is still loading.
            idleUntil(() -> !listing.isLoadingContent && listing.recipeList.size() > before);
        }
        // The footer must be gone first, because the ListView's adapter counts footer rows; only
        // then does a count of 5 mean five recipe rows.
        idleUntil(() -> listOf(listing).getFooterViewsCount() == 0 && listOf(listing).getAdapter().getCount() == 5);
        assertEquals(List.of("Vegetable lasagne", "Stir-fried greens", "Roast lamb", "Tomato risotto", "Fried rice"), titles(listOf(listing)));
    }

    @Test
    public void aCategoryLeftBeforeItsEndPagesOnWhenReopened() {
        WebserviceConstants.RECIPE_PAGE_SIZE = 2;
        try {
            RecipeHome home = recipeHome();
            openDinner(home); // left after its first page
            RecipeListing again = openDinner(home);
            // Opens Dinner, leaves it after its first page of 2, and opens it again: the second
            // listing already knows the total of 5 and grows to five rows after a scroll.
            assertEquals(5, again.totalRecipeCount);
            ListView lv = listOf(again);
            again.onScroll(lv, 0, lv.getCount(), lv.getCount());
            idleUntil(() -> again.recipeList.size() == 5);
        } finally {
            WebserviceConstants.RECIPE_PAGE_SIZE = 100;
        }
    }

    /**
     * Loads the recipe data through the home first, then starts RecipeHome again with the keyword
     * in the "query" extra, which is how these tests run a search.
     */
    private void search(String keyword) {
        recipeHome();
        start(RecipeHome.class, new Intent().putExtra("query", keyword));
    }

    @Test
    public void aSearchFindsNoneOneOrSeveralRecipes() {
        // a link to a recipe that is not stored yet fetches it
        start(RecipeHome.class, new Intent(Intent.ACTION_VIEW, Uri.parse("3x")));
        // The recipe travels in the RecipeData extra, and its title is read under the key ZTITLE.
        assertEquals("Roast lamb", ((Recipe) nextStarted().getParcelableExtra("RecipeData")).get("ZTITLE"));

        search("pizza");
        // No match gives the not-found toast and opens no screen.
        idleUntil(() -> app.getString(R.string.Recipe_not_found).equals(toast()));

        search("lamb");
        // A single match goes straight to the details screen.
        assertEquals("Roast lamb", ((Recipe) nextStarted().getParcelableExtra("RecipeData")).get("ZTITLE"));

        search("rice");
        // Several matches open a listing in the order shown.
        RecipeListing several = listing(startNext(RecipeListing.class));
        assertEquals(List.of("Tomato risotto", "Fried rice"), titles(listOf(several)));

        // The same link, opened again after the searches have loaded the recipe data, still opens
        // Roast lamb.
        start(RecipeHome.class, new Intent(Intent.ACTION_VIEW, Uri.parse("3x")));
        assertEquals("Roast lamb", ((Recipe) nextStarted().getParcelableExtra("RecipeData")).get("ZTITLE"));
    }

    /**
     * Opens the details of the featured recipe by clicking its layout, then measures the window at
     * 480 pixels wide and up to 4000 high and lays it out, so ListView rows exist as child views;
     * ingredients.getChildAt in the tests depends on this layout pass.
     */
    private RecipeDetails details() {
        RecipeHome home = recipeHome();
        home.findViewById(R.id.recipe_random_layout).performClick();
        RecipeDetails details = startNext(RecipeDetails.class);
        View root = details.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return details;
    }

    /**
     * Reads the names of the items the default shopping list holds under recipe id 73, which the
     * add-to-list tests compare with the ingredients.
     */
    private List<String> listItems() {
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        List<String> names = new ArrayList<>();
        for (ShoppingListItem i : db.getRecipeItems(ShoppingListCategoryOperation.getDefault(app).id, 73)) names.add(i.name);
        db.close();
        return names;
    }

    @Test
    public void recipeDetailsShowTheRecipeAddItShareItAndKeepItAsFavourite() {
        RecipeDetails details = details();
        List<String> shown = texts(details.getWindow().getDecorView());
        // Passes the whole on-screen text list as the failure message, so a miss shows what was
        // actually shown.
        assertTrue(shown.toString(), shown.containsAll(List.of("Vegetable lasagne", "2 sheets pasta", "1 jar tomato sauce", "200g cheese")));
        ListView ingredients = details.findViewById(R.id.ingredients_view);
        assertEquals(3, ingredients.getAdapter().getCount());

        shadowOf(details).clickMenuItem(R.id.menu_item_add_to_shopping_list);
        // Confirming the dialog with no ingredient ticked adds all three ingredients, in list
        // order.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("2 sheets pasta", "1 jar tomato sauce", "200g cheese"), listItems());

        shadowOf(details).clickMenuItem(R.id.menu_item_share_recipe);
        // Share choice 0 opens a sharer web link; choice 1 starts a chooser whose wrapped intent,
        // under EXTRA_INTENT, is the email carrying the ingredient lines prefixed with "- ".
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertTrue(nextStarted().getDataString().startsWith("http://www.facebook.com/sharer"));
        shadowOf(details).clickMenuItem(R.id.menu_item_share_recipe);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("- 1 jar tomato sauce"));

        // The favourite button shows the success toast and stores exactly one favourite row.
        details.findViewById(R.id.ib_recipe_fav).performClick();
        assertEquals(app.getString(R.string.Recipe_add_recipe_success), toast());
        DBAdapter db = new DBAdapter(app).openReadable();
        assertEquals(1, db.getFavouriteRecipes().size());
        db.close();
    }

    @Test
    public void onlyTickedIngredientsAreAddedWhenSomeAreTicked() {
        // Ticks only row 1, tomato sauce; with a box ticked the add action offers choices, and
        // choice 0 adds just the ticked ingredient.
        RecipeDetails details = details();
        ListView ingredients = details.findViewById(R.id.ingredients_view);
        ((CheckBox) ingredients.getChildAt(1).findViewById(R.id.bcheck)).setChecked(true);
        shadowOf(details).clickMenuItem(R.id.menu_item_add_to_shopping_list);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals(List.of("1 jar tomato sauce"), listItems());
    }

    @Test
    public void favouritesListViewAndDelete() {
        RecipeHome home = recipeHome();
        shadowOf(home).clickMenuItem(R.id.menu_recipe_fav);
        // With no favourites, the menu item shows a toast instead of opening a listing.
        assertEquals(app.getString(R.string.Recipe_No_Favourites_added), toast());

        RecipeDetails details = details();
        // setFav with a null view stores the shown recipe as a favourite.
        details.setFav(null);
        // The menu is clicked on the earlier home activity, which is still alive beneath the
        // details screen.
        shadowOf(home).clickMenuItem(R.id.menu_recipe_fav);
        RecipeListing favourites = listing(startNext(RecipeListing.class));
        assertEquals(List.of("Vegetable lasagne"), titles(listOf(favourites)));

        // Builds a fresh row view from the adapter; the long-press menu belongs to its
        // recipe_listing_item view.
        View row = listOf(favourites).getAdapter().getView(0, null, listOf(favourites));
        longPress(row.findViewById(R.id.recipe_listing_item));
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        // Long-press choice 0 opens the recipe's details.
        assertEquals("Vegetable lasagne", ((Recipe) nextStarted().getParcelableExtra("RecipeData")).get("ZTITLE"));

        longPress(row.findViewById(R.id.recipe_listing_item));
        // Long-press choice 1 deletes the favourite; with the last one gone the listing finishes
        // itself and the favourites table is empty.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.Recipe_delete_recipe_success)));
        assertTrue(favourites.isFinishing());
        DBAdapter db = new DBAdapter(app).openReadable();
        assertEquals(0, db.getFavouriteRecipes().size());
        db.close();
    }
}
