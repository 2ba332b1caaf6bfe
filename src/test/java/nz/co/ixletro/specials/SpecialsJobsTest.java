/*
 * Drives the specials screens end to end on the AppTest base: each test starts an activity, waits
 * for asynchronous loading to settle, then checks rows, dialogs, started intents or database
 * tables. Most tests go through catalogue() or mySpecials(), which start Main and call one of its
 * entry methods so that the next started activity is the screen under test. mySpecials() logs in
 * first, since that screen is reached with an authenticated member. Store 9001 is made preferred
 * before every test. The paging test changes the shared page-size constant and restores it to 25
 * in a finally block, so tests that run later are not affected.
 */
package nz.co.ixletro.specials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.pojo.SpecialDetails;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.ui.screen.Catalogue;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.MySpecials;
import nz.co.ixletro.ui.screen.OnecardLogin;
import nz.co.ixletro.ui.screen.ProductDetails;
import nz.co.ixletro.ui.screen.SpecialsVarietyListing;
import nz.co.ixletro.ui.screen.TargetedOffer;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SpecialsJobsTest extends AppTest {

    /**
     * Runs before each test, so every screen loads with store 9001 preferred; the carousel test
     * passes the same id to its own request.
     */
    @Before
    public void store() {
        setPreferredStore(9001);
    }

    /**
     * Opens the catalogue the way a user would: start Main, empty Robolectric's queue of started
     * activities so the next one taken is the catalogue, then call Main's catalogue handler with a
     * null view.
     */
    private Catalogue catalogue() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        main.catalogue(null);
        return startNext(Catalogue.class);
    }

    /**
     * The catalogue swaps list fragments into one container as tabs and categories change, so
     * tests look the fragment up again on each check instead of keeping a reference; callers also
     * allow for it being null before the first one is attached.
     */
    private static ListFragment shown(Catalogue c) {
        return (ListFragment) c.getSupportFragmentManager().findFragmentById(R.id.list_linear_layout);
    }

    private static List<String> titles(ListView list) {
        return rows(list, R.id.special_title);
    }

    @Test
    public void theWeeklyCatalogueListsSavingsByCategoryAndOpensThem() {
        Catalogue catalogue = catalogue();
        // Polling on an exact count of ten avoids reading a half-filled adapter.
        idleUntil(() -> shown(catalogue) != null && shown(catalogue).getListAdapter() != null && shown(catalogue).getListAdapter().getCount() == 10);
        assertEquals("Standard milk 1L", titles(shown(catalogue).getListView()).get(0));

        catalogue.findViewById(R.id.tab2).performClick();
        // A String at position 0 marks the category list, which tells it apart from the savings
        // list that may still be shown while the tab switches.
        idleUntil(() -> shown(catalogue).getListAdapter() != null && shown(catalogue).getListAdapter().getCount() > 0 && shown(catalogue).getListAdapter().getItem(0) instanceof String);
        List<String> categories = rows(shown(catalogue).getListView(), R.id.category_header_field);
        assertTrue(categories.toString(), categories.containsAll(List.of("Dairy", "Bakery", "Fruit and vegetables", "Other")));

        ListFragment cats = shown(catalogue);
        // The Bakery row is clicked by its index among the headers; the wait then requires a
        // different fragment, so the old category list is not mistaken for the result.
        cats.onListItemClick(cats.getListView(), null, categories.indexOf("Bakery"), 0);
        idleUntil(() -> shown(catalogue) != cats && shown(catalogue).getListAdapter() != null && shown(catalogue).getListAdapter().getCount() > 0);
        assertEquals(List.of("Wholemeal sliced bread"), titles(shown(catalogue).getListView()));

        ListFragment bakery = shown(catalogue);
        bakery.onListItemClick(bakery.getListView(), null, 0, 0);
        // A product row starts the details screen with the Product passed as the serializable
        // extra named Project_Obj.
        assertEquals("Wholemeal sliced bread", ((Product) nextStarted().getSerializableExtra("Project_Obj")).getDescription());

        // The recreated catalogue must still show the bakery list, so the chosen category has to
        // survive the configuration change.
        Catalogue turned = rotate(catalogue);
        idleUntil(() -> shown(turned).getListAdapter() != null && shown(turned).getListAdapter().getCount() > 0);
        assertEquals(List.of("Wholemeal sliced bread"), titles(shown(turned).getListView()));
    }

    @Test
    public void aSpecialWithVarietiesListsThemToViewAddOrCount() {
        Catalogue catalogue = catalogue();
        idleUntil(() -> shown(catalogue) != null && shown(catalogue).getListAdapter() != null && shown(catalogue).getListAdapter().getCount() == 10);
        ListFragment savings = shown(catalogue);
        // The first saving groups three milk sizes, so tapping it starts the variety listing
        // instead of a single product's details.
        savings.onListItemClick(savings.getListView(), null, 0, 0);
        SpecialsVarietyListing varieties = startNext(SpecialsVarietyListing.class);
        assertEquals(List.of("Standard milk 1L", "Standard milk 2L", "Standard milk 3L"), titles(varieties.getListView()));

        // The middle row is built straight from the adapter. A long press on its body opens a menu
        // in which item 1 adds that variety to the shopping list and item 0 opens product details.
        View row = varieties.getListAdapter().getView(1, null, varieties.getListView());
        longPress(row.findViewById(R.id.special_body));
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        // The 2L milk must come out first among the default category's products.
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals("Standard milk 2L", db.getProducts(ShoppingListCategoryOperation.getDefault(app).id).get(0).name);
        db.close();

        longPress(row.findViewById(R.id.special_body));
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals(ProductDetails.class.getName(), nextStarted().getComponent().getClassName());

        // a variety that comes without a price is still listed
        SpecialDetails details = (SpecialDetails) varieties.getIntent().getSerializableExtra("SpecialDetails");
        // The SpecialDetails extra is changed in place and handed to a newly started listing, so
        // the first listing's screen is not reused for this check.
        details.getProducts().get(2).setPrice(null);
        SpecialsVarietyListing priceless = start(SpecialsVarietyListing.class, new Intent().putExtra("SpecialDetails", details));
        assertEquals("Standard milk 3L", titles(priceless.getListView()).get(2));
    }

    @Test
    public void aFlagThatIsOffReadsOff() {
        // Opening the catalogue is what fills the local database with the weekly specials that are
        // then read back.
        catalogue();
        DBAdapter db = new DBAdapter(app).openReadable();
        ArrayList<Special> specials = db.getWeeklySpecials();
        db.close();
        // The first two specials carry opposite flags, so each flag is checked once set and once
        // clear.
        Product milk = specials.get(0).getProduct(), cheese = specials.get(1).getProduct();
        assertTrue(milk.isSuperSaver());
        assertFalse(milk.isBonus());
        assertTrue(cheese.isBonus());
        assertFalse(cheese.isSuperSaver());
        assertFalse(cheese.isWeighted());
    }

    /**
     * Fills both login fields and submits with a null view. When login succeeds it finishes
     * asynchronously, so callers wait on hasAuthenticated themselves.
     */
    private OnecardLogin login(String user, String password) {
        OnecardLogin login = start(OnecardLogin.class, new Intent());
        ((EditText) login.findViewById(R.id.onecard_username_field)).setText(user);
        ((EditText) login.findViewById(R.id.onecard_password_field)).setText(password);
        login.userLogin(null);
        return login;
    }

    @Test
    public void memberLoginAndLogout() {
        OnecardLogin login = login("jane@example.com", "secret1");
        idleUntil(() -> OnecardUserOperation.hasAuthenticated(app));
        assertEquals("Jane", OnecardUserOperation.getGivenName(app));
        assertEquals(6014000000001L, OnecardUserOperation.getOnecardNumber(app));
        // After login the screen shows its logout view.
        assertEquals(View.VISIBLE, login.findViewById(R.id.onecard_logout_view).getVisibility());

        // Logout is checked with no wait, and the login view comes back.
        login.logout(null);
        assertFalse(OnecardUserOperation.hasAuthenticated(app));
        assertEquals(View.VISIBLE, login.findViewById(R.id.onecard_login_view).getVisibility());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // Both empty-field cases are checked with no wait; a lone space counts as no password.
        // Only the wrong password needs a wait, for the reply from the service.
        login("", "secret1");
        assertEquals(app.getString(R.string.onecard_login_error_no_username), toast());
        login("jane@example.com", " ");
        assertEquals(app.getString(R.string.onecard_login_error_no_password), toast());
        login("jane@example.com", "wrong");
        idleUntil(() -> app.getString(R.string.onecard_login_incorrect_credentials).equals(toast()));
        assertFalse(OnecardUserOperation.hasAuthenticated(app));
    }

    /**
     * Logs in, then opens My Specials from Main the same way catalogue() opens the catalogue, and
     * returns once the list adapter is set.
     */
    private MySpecials mySpecials() {
        login("jane@example.com", "secret1");
        idleUntil(() -> OnecardUserOperation.hasAuthenticated(app));
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        main.mySpecials(null);
        MySpecials my = startNext(MySpecials.class);
        idleUntil(() -> my.getListAdapter() != null);
        return my;
    }

    @Test
    public void mySpecialsShowPointsOffersAndSpecials() {
        MySpecials my = mySpecials();
        // The points balance arrives later. minimize hides it, and the close-points control shows
        // it again.
        idleUntil(() -> ((TextView) my.findViewById(R.id.my_specials_points_tv)).getText().toString().contains("1250"));
        my.minimize(null);
        assertEquals(View.GONE, my.findViewById(R.id.my_specials_points_tv).getVisibility());
        my.findViewById(R.id.my_specials_close_points).performClick();
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_specials_points_tv).getVisibility());

        ListView list = my.getListView();
        // Two header rows sit above the specials. The list's own adapter counts them, so its
        // position 0 is the first offer, while position 0 of getListAdapter is the first special.
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals("Double points on dairy", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.special_title)).getText().toString());
        View row = my.getListAdapter().getView(0, null, list);
        assertEquals("Standard milk 1L", ((TextView) row.findViewById(R.id.special_title)).getText().toString());
        // chosen by a key press, the first special below the offers opens its varieties
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // The varieties screen receives the special's SpecialDetails, led by the 1L milk.
        SpecialDetails varieties = (SpecialDetails) nextStarted().getSerializableExtra("SpecialDetails");
        assertEquals("Standard milk 1L", varieties.getProducts().get(0).getDescription());
        // The same long-press menu as on the variety listing adds the special to the default
        // shopping-list category.
        longPress(row.findViewById(R.id.special_body));
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals("Standard milk 1L", db.getProducts(ShoppingListCategoryOperation.getDefault(app).id).get(0).name);
        db.close();
    }

    @Test
    public void mySpecialsPageToTheirTotal() {
        // With a page size of 3, the twelve test specials span four pages.
        WebserviceConstants.SPECIAL_PAGE_SIZE = 3;
        try {
            MySpecials my = mySpecials();
            List<String> seen = new ArrayList<>();
            // Each pass reports a scroll that shows every row, then waits for the count to grow.
            // Capping the loop at five passes bounds it if loading stops early.
            for (int page = 0; page < 5 && my.getListAdapter().getCount() < 12; page++) {
                int before = my.getListAdapter().getCount();
                ListView lv = my.getListView();
                // A first visible row of 0 with the visible count equal to the total count means
                // the end of the list is on screen.
                my.onScroll(lv, 0, lv.getCount(), lv.getCount());
                idleUntil(() -> my.getListAdapter().getCount() > before);
            }
            for (int i = 0; i < my.getListAdapter().getCount(); i++) seen.add(((Special) my.getListAdapter().getItem(i)).getPromoNo());
            assertEquals(List.of("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112"), seen);
            // No footer view may remain once the full total is loaded.
            assertEquals(0, my.getListView().getFooterViewsCount());
        } finally {
            // Restores the shared constant even when an assertion fails, so later tests page at
            // 25.
            WebserviceConstants.SPECIAL_PAGE_SIZE = 25;
        }
    }

    @Test
    public void aTargetedOfferRemindsToActivateAndAddsToTheList() {
        MySpecials my = mySpecials();
        ListView list = my.getListView();
        // Position 0 of the header-aware adapter is the targeted offer, not a special.
        View offer = list.getAdapter().getView(0, null, list);
        // The listener is called directly. The intent it starts is then used to start
        // TargetedOffer itself.
        list.getOnItemClickListener().onItemClick(list, offer, 0, 0);
        Intent i = nextStarted();
        TargetedOffer screen = start(TargetedOffer.class, i);
        // Opening the offer shows a reminder dialog to activate it and loads the offer's page in
        // the WebView.
        assertEquals(app.getString(R.string.active_this_offer), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("http://offers.example/welcome", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // The offer is added to the default category's other items, not to its products.
        screen.addToShoppingList(null);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals("Double points on dairy", db.getAllOtherItem(ShoppingListCategoryOperation.getDefault(app).id).get(0).name);
        db.close();
    }

    @Test
    public void theHomeCarouselPagesTheWeeksSpecials() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        // Runs the carousel request directly, with Main set as the task's context so the reply
        // updates that screen.
        CallWebServiceTask task = new CallWebServiceTask();
        task.appCon = main;
        task.execute(TSAPICall.getCarouselSpecials(9001, 0, 9));
        idleUntil(() -> main.findViewById(R.id.main_specials_section_available).getVisibility() == View.VISIBLE);
        // The reply fills three pager pages, and each page gets one paging dot.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.paging_dots)).getChildCount());
        List<String> pages = texts(main.findViewById(R.id.pager));
        assertTrue(pages.toString(), pages.contains("Standard milk 1L"));

        // turned once the screen's own request, sent on resume, has answered too
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Rotating must not lose the carousel.
        Main turned = rotate(main);
        idleUntil(() -> turned.findViewById(R.id.main_specials_section_available).getVisibility() == View.VISIBLE);
        // The recreated screen must show the same page texts, in the same order.
        assertEquals(pages, texts(turned.findViewById(R.id.pager)));
    }

    @Test
    public void fewerThanNineSpecialsShowTheNoSpecialsPanel() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        // An empty list is below the nine-item threshold, so the no-specials panel replaces the
        // carousel section.
        main.setCarousel(new ArrayList<Product>());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_specials_section_no_specials).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_specials_section_available).getVisibility());
    }
}
