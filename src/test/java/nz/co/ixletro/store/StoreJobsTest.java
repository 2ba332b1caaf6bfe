/*
 * Exercises the store finder on the AppTest base. Choosing item 2 of the information list starts a
 * wait for a location. A simulated GPS fix, or a search typed into the dialog that appears when
 * that wait is cancelled, leads to a StoreListing. Tests then read the listed names, long-press
 * rows for their menu, tap the map or switch views, and check toasts, saved preferences and
 * started intents. StoreOperation.location_dialog is a static field, so tests poll it until it is
 * showing before going on. Some tests first set the preferred store, or edit the PreferredStore
 * table, to start from a known state.
 */
package nz.co.ixletro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.maps.MapView;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.ui.screen.Information;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.MyStoreListing;
import nz.co.ixletro.ui.screen.ProductFinder;
import nz.co.ixletro.ui.screen.StoreDetails;
import nz.co.ixletro.ui.screen.StoreListing;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class StoreJobsTest extends AppTest {

    /**
     * Starts the information screen with the menu array from resources as its items. Item 2 starts
     * the store search and item 0 shows the own store's details.
     */
    private Information information() {
        return start(Information.class, new Intent().putExtra("InformationListItem", app.getResources().getStringArray(R.array.information_screen_array)));
    }

    /** The device reports a position near the given point. */
    private void deviceAt(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        ShadowLocationManager shadow = shadowOf(lm);
        // Robolectric hands the fix to the location listeners registered for the GPS provider,
        // which lets the waiting search go on.
        shadow.simulateLocation(l);
    }

    /**
     * Store names are read from each row's header field in the listing's public list view.
     */
    private static List<String> storeNames(StoreListing listing) {
        return rows(listing.supermarket_list_view, R.id.header);
    }

    @Test
    public void findAStoreByLocationAndMakeItPreferred() {
        Information info = information();
        // The location dialog must be showing before the fix is sent.
        info.getListView().performItemClick(null, 2, 2);
        idleUntil(() -> StoreOperation.location_dialog != null && StoreOperation.location_dialog.isShowing());
        deviceAt(-36.8570, 174.7460);
        StoreListing listing = startNext(StoreListing.class);
        // Both stores found for the fix are listed, in this order.
        assertEquals(List.of("Ponsonby Market", "Riverside Central"), storeNames(listing));

        // Long-pressing the second row opens a menu in which item 1 saves that store as preferred;
        // its id and name are then read back through StoreOperation.
        listing.supermarket_list_view.getOnItemLongClickListener().onItemLongClick(listing.supermarket_list_view, null, 1, 1);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals("Your store has been saved.", toast());
        assertEquals(9001, StoreOperation.getPreferredStoreID(listing));
        assertEquals("Riverside Central", StoreOperation.getPreferredStoreName(listing));
    }

    /** Cancels the location wait and types into the store search dialog. */
    private AlertDialog searchFor(String query) {
        Information info = information();
        info.getListView().performItemClick(null, 2, 2);
        idleUntil(() -> StoreOperation.location_dialog != null && StoreOperation.location_dialog.isShowing());
        // Cancelling the location wait brings up a text search dialog. The query is typed into its
        // view, and the positive button submits it.
        StoreOperation.location_dialog.cancel();
        AlertDialog search = waitForDialog(StoreOperation.location_dialog);
        ((EditText) shadowOf(search).getView()).setText(query);
        press(search, AlertDialog.BUTTON_POSITIVE);
        return search;
    }

    @Test
    public void aPostcodeListsItsStoreFirstThenTheRestNearestFirst() {
        searchFor("1011");
        StoreListing listing = startNext(StoreListing.class);
        assertEquals(List.of("Ponsonby Market", "Riverside Central"), storeNames(listing));
        // The second row's distance is shown to one decimal place with a km unit.
        assertEquals("1.8 km", rows(listing.supermarket_list_view, R.id.distance).get(1));
    }

    @Test
    public void aSuburbInTwoPlacesAsksWhichOneIsMeant() {
        // A suburb found in two places shows a chooser of suburb and postcode entries. Picking the
        // second narrows the listing to that suburb's one store.
        AlertDialog suburbs = waitForDialog(searchFor("Riverside"));
        assertEquals(2, suburbs.getListView().getAdapter().getCount());
        assertEquals("Riverside, OTA 9016", suburbs.getListView().getAdapter().getItem(1));
        clickItem(suburbs, 1);
        StoreListing listing = startNext(StoreListing.class);
        assertEquals(List.of("Riverside South"), storeNames(listing));
    }

    @Test
    public void aPostcodeWithoutAStoreSaysSoAndAsksAgain() {
        // A postcode with no store brings a dialog whose message starts with the not-found text,
        // and no activity is started.
        AlertDialog again = waitForDialog(searchFor("5555"));
        assertTrue(message(again).startsWith(app.getString(R.string.SuburbNotFound)));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMapShowsTheStoresAndItsMenuSwitchesToTheList() {
        searchFor("1011");
        StoreListing listing = startNext(StoreListing.class);
        LinearLayout shown = listing.findViewById(R.id.supermarket_linear_layout);
        MapView map = listing.supermarket_map_view;
        // The listing opens on the map, which sits in the layout's first slot.
        assertSame(map, shown.getChildAt(0));
        // a tap at the map's centre, where the nearest store stands
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // The tap opens a dialog titled with the store's name, and item 0 opens its details.
        AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ponsonby Market", shadowOf(store).getTitle().toString());
        clickItem(store, 0);
        assertEquals(StoreDetails.class.getName(), nextStarted().getComponent().getClassName());

        // The menu switch puts the list view in the layout's first slot in place of the map.
        shadowOf(listing).clickMenuItem(R.id.menu_view_switcher);
        assertSame(listing.supermarket_list_view, shown.getChildAt(0));
    }

    @Test
    public void aSuggestionWhoseSuburbHoldsASlashIsSearched() {
        // Success here means the screen goes on to start another StoreListing with its results.
        start(StoreListing.class, new Intent(Intent.ACTION_VIEW, Uri.parse("Hamilton East/Claudelands/300")));
        assertEquals(StoreListing.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoStoresListedTheMapTurnsBackAndCentresOnTheOwnStore() {
        setPreferredStore(9001);
        // The listing starts with an empty store list. The view is switched to the list and back,
        // and a tap lands at the map's corner before centring.
        StoreListing listing = start(StoreListing.class, new Intent().putParcelableArrayListExtra("WowStoreData", new ArrayList<>()));
        shadowOf(listing).clickMenuItem(R.id.menu_view_switcher);
        shadowOf(listing).clickMenuItem(R.id.menu_view_switcher);
        MapView map = listing.supermarket_map_view;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Centring puts the preferred store's latitude at the map's middle pixel.
        listing.centerMapForPreferredStore(null);
        assertEquals(StoreOperation.getPreferredStore(app).getStoreLocation().getLatitudeE6(),
                map.fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6());
    }

    @Test
    public void theSearchKeyRunsTheSameStoreSearch() {
        // A search intent with a postcode query runs the search, starts a new listing with the
        // result, and finishes the screen that searched.
        StoreListing searching = start(StoreListing.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "3216"));
        StoreListing listing = startNext(StoreListing.class);
        assertEquals(List.of("Hamilton East"), storeNames(listing));
        assertTrue(searching.isFinishing());
    }

    @Test
    public void aJobWaitingForAStoreGoesOnOnceOneIsSet() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        // No store has been set in this test, so the product finder first asks through a dialog;
        // its positive button starts the store search.
        main.productFinder(null);
        AlertDialog ask = waitForDialog();
        press(ask, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> StoreOperation.location_dialog != null && StoreOperation.location_dialog.isShowing());
        deviceAt(-36.8485, 174.7633);
        StoreListing listing = startNext(StoreListing.class);
        // Saving a store through the row menu finishes the listing and goes on with the waiting
        // job by starting ProductFinder.
        listing.supermarket_list_view.getOnItemLongClickListener().onItemLongClick(listing.supermarket_list_view, null, 0, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertTrue(listing.isFinishing());
        assertEquals(ProductFinder.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storeDetailsShowHoursFacilitiesCallAndRefreshTheOwnStore() {
        setPreferredStore(9001);
        // A preferred store chosen over a week ago is fetched again (request 18) before it shows.
        new nz.co.ixletro.db.DBAdapter(app).openWriteable().db.execSQL("update PreferredStore set SelectedTimestamp = 1");
        Information info = information();
        // Item 0 of the information list opens the preferred store's details.
        info.getListView().performItemClick(null, 0, 0);
        StoreDetails details = startNext(StoreDetails.class);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("Riverside Central"));
        assertTrue(shown.contains("1 Main Road, Riverside, 1010"));
        assertTrue(String.join("|", shown).contains("7:00am - 10:00pm"));
        // Four facilities are expected, one child view each.
        assertEquals(4, ((android.widget.LinearLayout) details.findViewById(R.id.facility_details_view)).getChildCount());

        // The call button starts ACTION_CALL with a tel URI for the store's number.
        details.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:095550101", call.getDataString());
    }

    @Test
    public void recentStoresCanBeViewedAndRemoved() {
        setPreferredStore(9002);
        // The recent-stores screen lists store 9002 as its only row.
        MyStoreListing recent = start(MyStoreListing.class, new Intent());
        ListView list = recent.findViewById(R.id.my_store_list);
        assertEquals(List.of("Ponsonby Market"), rows(list, R.id.header));

        // Row menu item 0 opens the store's details. Item 1 removes the store, which empties the
        // list and also clears the preferred store.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        StoreDetails details = startNext(StoreDetails.class);
        assertEquals("Ponsonby Market", ((TextView) details.findViewById(R.id.store_name)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(StoreOperation.hasPreferredStore(recent));
    }
}
