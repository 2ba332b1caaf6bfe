/*
 * Covers the app's entry points and small screens: Main's launch, which starts the decommission
 * web page and finishes and, with the refurbishment flag off, marks it on and clears stored
 * category rows; home buttons that need a preferred store; the web view's header, store check and
 * offline handling; each row of the information list; and the help dialogs. No preferred store is
 * set by default here, so tests that need one set it themselves.
 */
package nz.co.ixletro.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.ui.screen.Catalogue;
import nz.co.ixletro.ui.screen.Information;
import nz.co.ixletro.ui.screen.Main;
import nz.co.ixletro.ui.screen.OnecardLogin;
import nz.co.ixletro.ui.screen.ShoppingListHome;
import nz.co.ixletro.ui.screen.StoreDetails;
import nz.co.ixletro.ui.screen.WOWWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartAndInformationTest extends AppTest {

    @Test
    public void theLauncherOpensTheDecommissionPageAndFinishes() {
        // Main finishes itself during setup, yet its grid of eight entries is still inflated and
        // readable.
        Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).setClass(app, Main.class)).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(8, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("My lists", ((GridView) main.findViewById(R.id.gridview)).getAdapter().getItem(0));
        // Main's launch starts WOWWebView on the decommission page, with JavaScript on and the
        // header hidden.
        WOWWebView web = startNext(WOWWebView.class);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.grocer.example/appdecommission", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, web.findViewById(R.id.header).getVisibility());

        // With the flag off and a category row of type 1, level 4 inserted, a full start and
        // destroy of Main sets the flag and deletes that row.
        MySharedPreferences.set(app, "StoreRefurbCheck", false);
        new DBAdapter(app).openWriteable().db.execSQL("insert into CATEGORY (key_cat_level, key_category_type, key_category_request, category_id, category_name, key_category_timestamp) values ('4','1','4','11','Milk','1')");
        Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).setClass(app, Main.class)).setup().destroy();
        assertTrue(MySharedPreferences.getRefurbCheck(app));
        DBAdapter db = new DBAdapter(app).openReadable();
        assertEquals(0, db.getCatagoryList("key_category_type", 1, 4).size());
        db.close();
    }

    @Test
    public void aHomeButtonOpensItsScreenWithAStoreAndAsksForOneWithout() {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        main.shoppingList(null);
        // Without a preferred store, shoppingList records 304 as the place to go next and shows
        // the store-needed dialog.
        assertEquals(304, MySharedPreferences.goWhere(app));
        assertEquals(app.getString(R.string.Preferred_Store_needed_copy), message(ShadowAlertDialog.getLatestAlertDialog()));

        setPreferredStore(9001);
        // Once a store is set, the same button opens ShoppingListHome directly.
        main.shoppingList(null);
        assertEquals(ShoppingListHome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theWebViewShowsItsHeaderAndAsksForAStoreBeforeSearching() {
        // Given a HeaderText extra, the web view shows its header bar with that text, unlike the
        // launch page above.
        WOWWebView web = start(WOWWebView.class, new Intent().putExtra("url", "http://www.grocer.example/faq").putExtra("HeaderText", "FAQs"));
        assertEquals("FAQs", ((TextView) web.findViewById(R.id.header_label)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.header).getVisibility());
        // With no preferred store, search returns false and the store-needed dialog shows.
        assertFalse(web.onSearchRequested());
        assertEquals(app.getString(R.string.Preferred_Store_needed_copy), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void offlineTheWebViewLoadsNothingAndSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the page is never loaded and a
        // toast says so.
        shadowOf(cm).setActiveNetworkInfo(null);
        WOWWebView web = start(WOWWebView.class, new Intent().putExtra("url", "http://www.grocer.example/faq"));
        assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.no_network_connection), toast());
    }

    /**
     * Starts a fresh Main for each call, opens the information list through goToMore, checks its
     * header, clicks the row at position (passing it as both position and id) and returns the
     * intent that click started.
     */
    private Intent row(int position) {
        Main main = start(Main.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(app).clearNextStartedActivities();
        main.goToMore();
        Information info = startNext(Information.class);
        assertEquals(app.getString(R.string.information), ((TextView) info.findViewById(R.id.header_label)).getText().toString());
        info.getListView().performItemClick(null, position, position);
        return nextStarted();
    }

    @Test
    public void theInformationRowsEachDoTheirJob() {
        // A store is set first so that row 0 can open StoreDetails; row 2 is not checked here.
        setPreferredStore(9001);
        assertEquals(StoreDetails.class.getName(), row(0).getComponent().getClassName());
        assertEquals(Catalogue.class.getName(), row(1).getComponent().getClassName());
        // Rows 3 and 7 start choosers, so the share text and the email address are read from the
        // wrapped intent under EXTRA_INTENT.
        Intent share = row(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_text)));
        assertEquals(OnecardLogin.class.getName(), row(4).getComponent().getClassName());
        // Rows 5 and 6 open the web view and differ only in the HeaderText they pass.
        assertEquals("FAQs", row(5).getStringExtra("HeaderText"));
        assertEquals("Important information", row(6).getStringExtra("HeaderText"));
        Intent mail = row(7).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("customerinfo@grocer.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void helpMessagesExplainTheScreens() {
        // The information menu item on each screen shows a dialog whose message is that screen's
        // help text.
        ShoppingListHome home = start(ShoppingListHome.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.menu_information);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ShoppingList_help), message(help));
        OnecardLogin login = start(OnecardLogin.class, new Intent());
        shadowOf(login).clickMenuItem(R.id.menu_information);
        assertEquals(app.getString(R.string.onecard_login_help), message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
