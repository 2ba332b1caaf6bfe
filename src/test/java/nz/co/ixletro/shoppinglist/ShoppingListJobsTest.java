/*
 * Drives shopping lists end to end: creating, renaming and deleting lists, the name rules and the
 * twenty-list limit, ticks, quantities, copies and deletes, price totals, sorting, aisle lookup,
 * sharing by email and by link, and buying online. Products are parsed by RestClient for store
 * 9001, which is set before every test, and added through ShoppingListOperation, while many checks
 * read the database directly through DBAdapterShoppingList. Dialog choices are picked by index, so
 * these tests fail if a menu's order changes. The buy-online tests read what server.trolleys()
 * recorded as sent.
 */
package nz.co.ixletro.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.screen.BuyOnlineLogin;
import nz.co.ixletro.ui.screen.ProductDetails;
import nz.co.ixletro.ui.screen.ShoppingListDetails;
import nz.co.ixletro.ui.screen.ShoppingListHome;
import nz.co.ixletro.ui.screen.StoreListing;
import nz.co.ixletro.ui.screen.WOWWebView;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingListJobsTest extends AppTest {
    /**
     * Article ids of the products these tests add to lists.
     */
    private static final String MILK = "000000000000100001", CHEESE = "000000000000100023", APPLES = "000000000000100025",
            BREAD = "000000000000100028";

    @Before
    public void store() {
        setPreferredStore(9001);
    }

    /**
     * Builds a Product from the product-by-article response for store 9001, the same call the
     * product screens make.
     */
    private Product product(String article) {
        return RestClient.getProduct(RestClient.getResponse(TSAPICall.productByArticle(article, 9001, -604L)));
    }

    private ShoppingListHome home() {
        return start(ShoppingListHome.class, new Intent());
    }

    /**
     * The lists screen puts its ListView as the first child of list_linear_layout.
     */
    private static ListView lists(ShoppingListHome home) {
        return (ListView) ((LinearLayout) home.findViewById(R.id.list_linear_layout)).getChildAt(0);
    }

    /** Types a name into the new-list dialog of the lists screen. */
    private void newList(ShoppingListHome home, String name) {
        home.findViewById(R.id.btn_add_shoppinglist).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** The default list with milk, cheese, bread, weighed apples and the free text "candles". */
    private ShoppingListCategory filledList() {
        ShoppingListHome home = home();
        // Adds products in the order cheese, milk, bread, apples, and then a free-text "candles",
        // which is stored apart from the products; the sorting tests reorder these.
        for (String article : new String[] {CHEESE, MILK, BREAD, APPLES}) ShoppingListOperation.addProduct(home, product(article));
        ShoppingListOperation.addFreeText(home, "candles");
        return ShoppingListCategoryOperation.getDefault(app);
    }

    private ShoppingListDetails open(ShoppingListCategory slc) {
        // The list travels in the ShoppingListObject extra.
        ShoppingListDetails details = start(ShoppingListDetails.class, new Intent().putExtra("ShoppingListObject", slc));
        return details;
    }

    private static List<String> items(ShoppingListDetails details) {
        return rows(details.getListView(), R.id.textview_shoppinglist_name);
    }

    /**
     * Builds each row fresh through the adapter and returns the first whose name matches; a
     * missing name fails the test instead of returning null.
     */
    private static View row(ShoppingListDetails details, String name) {
        ListView lv = details.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v.findViewById(R.id.textview_shoppinglist_name)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void createRenameOpenAndDeleteLists() {
        ShoppingListHome home = home();
        newList(home, "Party");
        // The default "My shopping list" is there before any list is created.
        assertEquals(List.of("My shopping list", "Party"), rows(lists(home), R.id.textview_shoppinglist_name));

        // Long-pressing a row's item view opens its options; choice 1 renames the list and choice
        // 2 deletes it after a confirmation.
        lists(home).getAdapter().getView(1, null, lists(home)).findViewById(R.id.shoppinglist_item_list).performLongClick();
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("BBQ");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("My shopping list", "BBQ"), rows(lists(home), R.id.textview_shoppinglist_name));

        lists(home).getAdapter().getView(1, null, lists(home)).findViewById(R.id.shoppinglist_item_list).performClick();
        // Tapping the row opens the details screen with the renamed list in its extra.
        assertEquals("BBQ", ((ShoppingListCategory) startNext(ShoppingListDetails.class).getIntent().getSerializableExtra("ShoppingListObject")).name);

        lists(home).getAdapter().getView(1, null, lists(home)).findViewById(R.id.shoppinglist_item_list).performLongClick();
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 2);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("My shopping list"), rows(lists(home), R.id.textview_shoppinglist_name));
    }

    @Test
    public void anEmptyOrRepeatedNameIsRefusedAndTwentyListsAreTheMost() {
        ShoppingListHome home = home();
        // A name of only spaces counts as no name and is refused with a toast.
        newList(home, "  ");
        assertEquals(app.getString(R.string.ShoppingList_no_name), toast());
        newList(home, "My shopping list");
        // A name already in use is refused with a toast that quotes the name.
        assertEquals("A list named \"My shopping list\" already exists.", toast());
        // Lists 2 to 20 add 19 to the default list, 20 in all.
        for (int i = 2; i <= 20; i++) newList(home, "List " + i);
        assertEquals(20, lists(home).getAdapter().getCount());
        home.findViewById(R.id.btn_add_shoppinglist).performClick();
        // At 20 lists the add button shows the limit toast, and the stored count stays at 20.
        assertEquals(app.getString(R.string.ShoppingList_reach_limit_msg), toast());
        assertEquals(20, ShoppingListCategoryOperation.getShoppingListsCount(app));
    }

    @Test
    public void oneListTicksCountsDeletesCopiesAndTotals() {
        ShoppingListCategory slc = filledList();
        ShoppingListDetails details = open(slc);
        // The total fills in only after the prices arrive, so the test waits for text before
        // reading it.
        idleUntil(() -> ((TextView) details.findViewById(R.id.shoppinglist_total_tv)).getText().length() > 0);
        // milk 1.99 (was 2.20), cheese 9.99 (was 11.50), bread 2.79 (was 3.20) and 0.1 kg of apples at 3.49 (was 4.99)
        assertEquals("$15.12", ((TextView) details.findViewById(R.id.shoppinglist_total_tv)).getText().toString());
        // Total 1.99 + 9.99 + 2.79 + 0.1 × 3.49 = 15.119, shown as $15.12; savings (2.20-1.99) +
        // (11.50-9.99) + (3.20-2.79) + 0.1 × (4.99-3.49) = 0.21 + 1.51 + 0.41 + 0.15 = $2.28.
        assertEquals("$2.28", ((TextView) details.findViewById(R.id.shoppinglist_save_tv)).getText().toString());
        assertEquals("50", ((TextView) details.findViewById(R.id.shoppinglist_points_tv)).getText().toString());

        ((CheckBox) row(details, "Tasty cheese block 1kg").findViewById(R.id.bcheck)).performClick();
        // The quantity button opens a picker, and choice 1 sets milk to 2.
        row(details, "Standard milk 1L").findViewById(R.id.quantity).performClick();
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals("2", ((Button) row(details, "Standard milk 1L").findViewById(R.id.quantity)).getText().toString());

        // a second list to copy the ticked cheese to
        ShoppingListHome home = home();
        newList(home, "Party");
        // Copy to list puts the ticked cheese on Party, which is index 1 of getCatgoryList.
        shadowOf(details).clickMenuItem(R.id.menu_copy_to_list);
        ShoppingListCategory party = ShoppingListCategoryOperation.getCatgoryList(app).get(1);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals("Tasty cheese block 1kg", db.getProducts(party.id).get(0).name);
        db.close();

        shadowOf(details).clickMenuItem(R.id.menu_delete);
        // Cheese is the ticked item, and delete choice 0 removes it from the list.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertFalse(items(details).contains("Tasty cheese block 1kg"));

        longPress(row(details, "Wholemeal sliced bread"));
        // Long-press choice 2 deletes that single row.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 2);
        assertFalse(items(details).contains("Wholemeal sliced bread"));

        // Tapping an item opens ProductDetails with that product in the Project_Obj extra.
        row(details, "Standard milk 1L").findViewById(R.id.shopping_list_item_view).performClick();
        Intent view = nextStarted();
        assertEquals(ProductDetails.class.getName(), view.getComponent().getClassName());
        assertEquals(MILK, ((Product) view.getSerializableExtra("Project_Obj")).getArticleId());
    }

    @Test
    public void withoutACardTheTotalHasNoMemberPrice() {
        // No card user is saved in this test, so the plain price applies: 0.1 × 3.99 = 0.399,
        // shown as $0.40.
        ShoppingListOperation.addProduct(home(), product("000000000000100026"));
        ShoppingListDetails details = open(ShoppingListCategoryOperation.getDefault(app));
        idleUntil(() -> ((TextView) details.findViewById(R.id.shoppinglist_total_tv)).getText().length() > 0);
        // 0.1 kg of pears at 3.99, not the members' 3.50
        assertEquals("$0.40", ((TextView) details.findViewById(R.id.shoppinglist_total_tv)).getText().toString());
    }

    @Test
    public void aRowOfMoreThanAKiloKeepsItsTextSizeWhenBoundAgain() {
        ShoppingListOperation.addProduct(home(), product(APPLES));
        ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(app);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        // Quantity 15 on a weighed item shows as 1.5kg, so the stored quantity is in tenths of a
        // kilo.
        ShoppingListOperation.updateShoppingListItem(app, db.getProducts(slc.id).get(0), "ItemQuantity", 15);
        db.close();
        ListView list = open(slc).getListView();
        View row = list.getAdapter().getView(0, null, list);
        Button quantity = row.findViewById(R.id.quantity);
        assertEquals("1.5kg", quantity.getText().toString());
        float size = quantity.getTextSize();
        // Binds the same row again by passing it back as the convertView; its text size must stay
        // the same as after the first bind.
        list.getAdapter().getView(0, row, list);
        assertEquals(size, quantity.getTextSize(), 0.01f);
    }

    @Test
    public void buyOnlineTurnsOnOnceAnEmptyListHasProducts() {
        // Buy online starts disabled on the empty list and turns on at onResume once a product has
        // been added.
        ShoppingListDetails details = open(ShoppingListCategoryOperation.getDefault(app));
        Button buy = details.findViewById(R.id.shoppinglist_details_buy_online_button);
        assertFalse(buy.isEnabled());
        ShoppingListOperation.addProduct(home(), product(MILK));
        details.onResume();
        assertTrue(buy.isEnabled());
    }

    @Test
    public void untickClearsOnlyThisList() {
        ShoppingListCategory slc = filledList();
        ShoppingListHome home = home();
        newList(home, "Party");
        ShoppingListCategory party = ShoppingListCategoryOperation.getCatgoryList(app).get(1);
        ArrayList<ShoppingListItem> items = new ArrayList<>();
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openWriteable();
        items.addAll(db.getProducts(slc.id));
        db.close();
        // Copies the default list's products, then sets the ticks straight in the database on both
        // lists.
        ShoppingListOperation.addToSpecificCategory(home, items, slc);
        db = new DBAdapterShoppingList(app).openReadable();
        for (ShoppingListItem i : db.getProducts(party.id)) ShoppingListOperation.updateShoppingListItem(app, i, "ItemSelected", 1);
        for (ShoppingListItem i : db.getProducts(slc.id)) ShoppingListOperation.updateShoppingListItem(app, i, "ItemSelected", 1);
        db.close();

        ShoppingListDetails details = open(slc);
        shadowOf(details).clickMenuItem(R.id.menu_untick);
        db = new DBAdapterShoppingList(app).openReadable();
        // Untick clears the four ticked products of this list only; Party keeps all four of its
        // ticks.
        assertEquals(0, db.getCheckedItems(slc.id).size());
        assertEquals(4, db.getCheckedItems(party.id).size());
        db.close();
    }

    @Test
    public void theOfflinePanelShowsWithoutAConnection() {
        ShoppingListCategory slc = filledList();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the list opens on its offline panel and hides the details.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShoppingListDetails details = open(slc);
        assertEquals(View.VISIBLE, details.findViewById(R.id.shoppinglist_offline_ll).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.shoppinglist_details_ll).getVisibility());
    }

    /**
     * Fills the list, ticks bread, and picks sort option choice from the organise dialog: 0 is
     * aisle, 1 reverse aisle, 2 ticked last, 3 category, as the tests below show.
     */
    private ShoppingListDetails organised(int choice) {
        ShoppingListCategory slc = filledList();
        ShoppingListDetails details = open(slc);
        ((CheckBox) row(details, "Wholemeal sliced bread").findViewById(R.id.bcheck)).performClick();
        details.organise(null);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), choice);
        return details;
    }

    @Test
    public void organiseByAisle() {
        ShoppingListDetails details = organised(0);
        assertEquals(List.of("Standard milk 1L", "Tasty cheese block 1kg", "Wholemeal sliced bread", "Royal Gala apples", "candles"), items(details));
        // Choosing aisle order also saves 50 as the list sort preference.
        assertEquals(50, MySharedPreferences.getShoppingListSort(app));
    }

    @Test
    public void organiseByReverseAisle() {
        ShoppingListDetails details = organised(1);
        assertEquals(List.of("Wholemeal sliced bread", "Tasty cheese block 1kg", "Standard milk 1L", "candles", "Royal Gala apples"), items(details));
    }

    @Test
    public void organiseTickedLast() {
        ShoppingListDetails details = organised(2);
        // Ticked-last puts the ticked bread at the end; the aisle and category orders ignore the
        // tick.
        assertEquals(List.of("Royal Gala apples", "Standard milk 1L", "Tasty cheese block 1kg", "candles", "Wholemeal sliced bread"), items(details));
    }

    @Test
    public void organiseByCategory() {
        ShoppingListDetails details = organised(3);
        assertEquals(List.of("Wholemeal sliced bread", "Tasty cheese block 1kg", "Standard milk 1L", "Royal Gala apples", "candles"), items(details));
    }

    @Test
    public void openingAListLocatesItsProductsAtTheStoreFirst() {
        ShoppingListCategory slc = filledList();
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openWriteable();
        // With the stored locations cleared, viewShoppingList looks the products up at the store
        // before the details screen shows, so milk shows Aisle 3.
        db.clearProductLocation();
        db.close();
        ShoppingListHome home = home();
        home.viewShoppingList(slc);
        ShoppingListDetails details = startNext(ShoppingListDetails.class);
        assertEquals("Aisle 3", ((TextView) row(details, "Standard milk 1L").findViewById(R.id.aisle_title)).getText().toString());
    }

    @Test
    public void aProductNotYetLocatedIsLocatedOnceCopiedToAnotherList() {
        ShoppingListHome home = home();
        ShoppingListCategory slc = ShoppingListCategoryOperation.getDefault(app);
        newList(home, "Party");
        ShoppingListItem milk = new ShoppingListItem();
        milk.description = "Standard milk 1L";
        milk.product_id = MILK;
        milk.quantity = 1;
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openWriteable();
        db.addProductItem(milk, slc.id); // as a shared list's products are added, with no location yet
        ArrayList<ShoppingListItem> items = db.getProducts(slc.id);
        db.close();
        // Copying the unlocated milk to Party looks it up, so Party's row shows Aisle 3.
        ShoppingListOperation.addToSpecificCategory(home, items, slc);
        home.viewShoppingList(ShoppingListCategoryOperation.getCatgoryList(app).get(1));
        ShoppingListDetails party = startNext(ShoppingListDetails.class);
        assertEquals("Aisle 3", ((TextView) row(party, "Standard milk 1L").findViewById(R.id.aisle_title)).getText().toString());
    }

    @Test
    public void shareByEmailAndAsALinkThatAnotherPhoneImports() throws Exception {
        ShoppingListCategory slc = filledList();
        ShoppingListDetails details = open(slc);
        shadowOf(details).clickMenuItem(R.id.menu_share);
        // Share choice 0 wraps an ACTION_SEND email in a chooser, with each product written as
        // name x quantity.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Standard milk 1L x 1"));

        shadowOf(details).clickMenuItem(R.id.menu_share);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        Intent link = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = link.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Choice 1 shares a link; its URL runs from the app's own scheme to the first closing
        // parenthesis in the text.
        String url = text.substring(text.indexOf("countdown://"), text.indexOf(")"));

        // another phone opens the link
        WOWWebView web = start(WOWWebView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The web view hands the link to ShoppingListHome, which offers to save the list under a
        // name the user types.
        ShoppingListHome home = startNext(ShoppingListHome.class);
        AlertDialog save = waitForDialog();
        ((EditText) shadowOf(save).getView()).setText("Shared");
        press(save, AlertDialog.BUTTON_POSITIVE);
        ShoppingListCategory shared = ShoppingListCategoryOperation.getCatgoryList(app).get(1);
        assertEquals("Shared", shared.name);
        // Counts the dialogs shown so far, leaving out progress dialogs, so the rotation below can
        // be checked for a repeated save offer.
        long offers = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
        rotate(home); // the saved list is not offered again
        assertEquals(offers, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        // The four products and the free-text candles all arrive on the new list.
        assertEquals(4, db.getProducts(shared.id).size());
        assertEquals("candles", db.getAllOtherItem(shared.id).get(0).name);
        db.close();
    }

    @Test
    public void aSharedListAddsUpATextThatItRepeats() throws Exception {
        ArrayList<ShoppingListItem> others = new ArrayList<>();
        for (int quantity : new int[] {2, 3}) {
            ShoppingListItem candles = new ShoppingListItem();
            candles.name = "candles";
            candles.quantity = quantity;
            others.add(candles);
        }
        // Two "candles" entries of 2 and 3 are posted and the returned URL is opened as a link; on
        // import they become one free-text item of 5.
        String content = RestClient.createShoppingListPostData("Party", new ArrayList<>(), new ArrayList<>(), others);
        start(WOWWebView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(RestClient.getShoppingListUrl(RestClient.getResponse(TSAPICall.postShoppingList(content))))));
        startNext(ShoppingListHome.class);
        press(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals(5, db.getAllOtherItem(ShoppingListCategoryOperation.getCatgoryList(app).get(1).id).get(0).quantity);
        db.close();
    }

    @Test
    public void anEmailedListNamesEachAisleOnce() {
        ShoppingListCategory slc = filledList();
        // A second milk in the same aisle as the first tests that the email does not repeat that
        // aisle's header.
        ShoppingListOperation.addProduct(app, product("000000000000100002")); // Standard milk 2L, the same aisle as 1L
        ShoppingListDetails details = open(slc);
        details.organise(null);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        shadowOf(details).clickMenuItem(R.id.menu_share);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        String body = nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        for (String header : new String[] {"Aisle 3:", "Aisle 4:", "Aisle 7:", "Produce:", "Other:"})
            assertEquals(body, 1, body.split(header, -1).length - 1);
    }

    @Test
    public void aSharedListWaitsForAPreferredStore() throws Exception {
        String content = RestClient.createShoppingListPostData("Weekend", new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        String url = RestClient.getShoppingListUrl(RestClient.getResponse(TSAPICall.postShoppingList(content)));
        // Removes the store set before the test, so the link has no store to use.
        new nz.co.ixletro.db.DBAdapter(app).openWriteable().deleteAll("PreferredStore");

        start(WOWWebView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Without a store the link is parked: goWhere is set to 307 and ShoppingListID to 1.
        assertEquals(307, MySharedPreferences.goWhere(app));
        assertEquals(1, MySharedPreferences.getInt(app, "ShoppingListID"));
        setPreferredStore(9002);
        StoreListing listing = start(StoreListing.class, new Intent().putParcelableArrayListExtra("WowStoreData", new ArrayList<>()));
        // Once a store is set, StoreListing goes on to ShoppingListHome with the list content and
        // clears goWhere.
        Intent home = nextStarted();
        assertEquals(ShoppingListHome.class.getName(), home.getComponent().getClassName());
        assertEquals("Weekend", RestClient.getShoppingListName(new JSONObject(home.getStringExtra("ShoppingListAddContent"))));
        assertFalse(MySharedPreferences.hasGoWhere(app));
    }

    @Test
    public void buyOnlineSendsTheTickedItemsToTheTrolley() throws Exception {
        ShoppingListCategory slc = filledList();
        ShoppingListDetails details = open(slc);
        ((CheckBox) row(details, "Standard milk 1L").findViewById(R.id.bcheck)).performClick();
        // With milk ticked, buy-online choice 0 sends only the ticked items.
        details.findViewById(R.id.shoppinglist_details_buy_online_button).performClick();
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        BuyOnlineLogin login = startNext(BuyOnlineLogin.class);
        ((EditText) login.findViewById(R.id.et_buy_online_username)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.et_buy_online_password)).setText("pw");
        // Login posts an "Auto" action carrying the ticked product and opens a view intent on the
        // server's trolley URL.
        login.findViewById(R.id.btn_buyonline_login).performClick();
        Intent trolley = nextStarted();
        assertEquals(Intent.ACTION_VIEW, trolley.getAction());
        assertTrue(trolley.getDataString().startsWith(server.address() + "/trolley"));
        JSONObject posted = new JSONObject(server.trolleys().get(0));
        assertEquals("Auto", posted.getString("Action"));
        assertEquals(1, posted.getJSONArray("Products").length());
        assertEquals(MILK, posted.getJSONArray("Products").getJSONObject(0).getString("Article"));
    }

    @Test
    public void buyOnlineRegisterSendsWhatIsTyped() throws Exception {
        BuyOnlineLogin login = start(BuyOnlineLogin.class, new Intent());
        ((EditText) login.findViewById(R.id.et_buy_online_username)).setText("new@example.com");
        ((EditText) login.findViewById(R.id.et_buy_online_password)).setText("pw");
        login.register(null);
        // The register request is not sent synchronously, so the test waits until the server has
        // it before reading it.
        idleUntil(() -> !server.trolleys().isEmpty());
        JSONObject posted = new JSONObject(server.trolleys().get(0));
        assertEquals("Register", posted.getString("Action"));
        assertEquals("new@example.com", posted.getString("Email"));
        assertEquals("pw", posted.getString("Password"));
    }

    @Test
    public void buyOnlineLoginRefusesABadEmail() {
        BuyOnlineLogin login = start(BuyOnlineLogin.class, new Intent());
        ((EditText) login.findViewById(R.id.et_buy_online_username)).setText("jane.example.com");
        ((EditText) login.findViewById(R.id.et_buy_online_password)).setText("pw");
        // An address without an @ is refused with a toast, and nothing is sent to the server.
        login.findViewById(R.id.btn_buyonline_login).performClick();
        assertEquals(app.getString(R.string.BuyOnline_login_Error_no_valid_email_address), toast());
        assertTrue(server.trolleys().isEmpty());
    }
}
