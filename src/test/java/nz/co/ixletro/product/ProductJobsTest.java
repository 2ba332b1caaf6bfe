/*
 * Drives the product screens end to end against the local server. The tests cover browsing
 * categories and tags, paged keyword search, a search with no results, product details with a
 * quantity and a list choice, price cents, weighed quantities, tag help, links and barcodes. Each
 * test starts a screen and waits with idleUntil or startNext for the background requests to finish
 * and the next activity to start. It then checks rows, texts, dialogs, toasts or the shopping list
 * database.
 */
package nz.co.ixletro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.R;
import nz.co.ixletro.db.DBAdapterShoppingList;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ProductPrice;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.ui.layout.HealthWellnessLayout;
import nz.co.ixletro.ui.screen.CategoryListing;
import nz.co.ixletro.ui.screen.ProductDetails;
import nz.co.ixletro.ui.screen.ProductFinder;
import nz.co.ixletro.ui.screen.ProductListing;
import nz.co.ixletro.ui.screen.WOWWebView;

import com.google.zxing.client.android.BarcodeScannerScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductJobsTest extends AppTest {

    @Before
    public void store() {
        // Runs before each test, so every test starts with store 9001 saved as the preferred
        // store, its details fetched from the local server.
        setPreferredStore(9001);
    }

    /**
     * The finder's category area is a LinearLayout whose first child is the list being shown.
     */
    private static ListView shownList(ProductFinder finder) {
        return (ListView) ((LinearLayout) finder.findViewById(R.id.category_list)).getChildAt(0);
    }

    /**
     * Product names are read from each row's special_title text.
     */
    private static List<String> productNames(ProductListing listing) {
        return rows(listing.getListView(), R.id.special_title);
    }

    @Test
    public void browseCategoriesDownToTheirProductsAndATagToItsProducts() {
        ProductFinder finder = start(ProductFinder.class, new Intent());
        // Waits for the three top-level categories to load before reading them.
        idleUntil(() -> shownList(finder).getAdapter().getCount() == 3);
        assertEquals(List.of("Dairy", "Fruit and vegetables", "Bakery"), rows(shownList(finder), R.id.category_header_field));

        // Row positions are zero-based: 0 picks Dairy and then Milk, and position 1 below picks
        // Flavoured milk.
        shownList(finder).performItemClick(null, 0, 0);
        CategoryListing second = startNext(CategoryListing.class);
        assertEquals(List.of("Milk", "Cheese"), rows(second.getListView(), R.id.category_header_field));
        second.getListView().performItemClick(null, 0, 0);
        CategoryListing third = startNext(CategoryListing.class);
        assertEquals(List.of("Fresh milk", "Flavoured milk"), rows(third.getListView(), R.id.category_header_field));
        third.getListView().performItemClick(null, 1, 1);
        ProductListing products = startNext(ProductListing.class);
        idleUntil(() -> products.getListAdapter() != null);
        assertEquals(List.of("Chocolate drink 600ml"), productNames(products));

        // tab2 switches the finder to tags, shown in the same place, so shownList reads the tag
        // list.
        finder.findViewById(R.id.tab2).performClick();
        assertEquals("Organic", rows(shownList(finder), R.id.category_header_field).get(0));
        shownList(finder).performItemClick(null, 0, 0);
        ProductListing tagged = startNext(ProductListing.class);
        idleUntil(() -> tagged.getListAdapter() != null);
        // The tag gathers products from more than one category: three milks and the apples.
        assertEquals(List.of("Organic milk 1L", "Organic milk 2L", "Organic milk 3L", "Royal Gala apples"), productNames(tagged));
    }

    private ProductListing search(String query) {
        return start(ProductListing.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    /** Scrolls the list to its end, as the user does to load the next page. */
    private static void scrollToEnd(ProductListing listing) {
        ListView lv = listing.getListView();
        // Reports the first row as visible with every row on screen, so the last row counts as
        // seen and the listing asks for the next page.
        listing.onScroll(lv, 0, lv.getCount(), lv.getCount());
    }

    @Test
    public void searchPagesUpToTheTotalAndStopsThere() {
        ProductListing listing = search("milk");
        idleUntil(() -> listing.getListAdapter() != null);
        // The first page holds 20 products, while the list view counts 21 rows as long as more
        // remain to load.
        assertEquals(20, listing.getListAdapter().getCount());
        assertEquals(21, listing.getListView().getCount());

        scrollToEnd(listing);
        // Waits for the 21st product and for loading to end. The list view then also counts 21, so
        // the extra row is gone once the total is reached.
        idleUntil(() -> listing.getListAdapter().getCount() == 21);
        idleUntil(() -> !listing.isLoadingContent);
        assertEquals(21, listing.getListView().getCount());
        assertEquals("Farmhouse milk 3L", productNames(listing).get(20));
        scrollToEnd(listing);
        // A scroll once the total is loaded starts no further load.
        assertTrue(!listing.isLoadingContent);
    }

    @Test
    public void aSearchWithoutResultsOffersToAddItAsText() {
        ProductListing listing = search("zebra cake");
        AlertDialog none = waitForDialog();
        // A search with no results gives the text-search not-found message, which offers to add
        // the query as text.
        assertEquals(app.getString(R.string.TextSearchProductNotFound), message(none));
        // The positive button saves the query as an other item of the default list and closes the
        // listing.
        press(none, AlertDialog.BUTTON_POSITIVE);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals("zebra cake", db.getAllOtherItem(ShoppingListCategoryOperation.getDefault(app).id).get(0).name);
        db.close();
        assertTrue(listing.isFinishing());
    }

    private ProductDetails openFirstProductOf(String query) {
        ProductListing listing = search(query);
        idleUntil(() -> listing.getListAdapter() != null);
        listing.getListView().performItemClick(null, 0, 0);
        return startNext(ProductDetails.class);
    }

    @Test
    public void productDetailsShowPriceLocationAndTagsAndAddToAChosenList() {
        ProductDetails details = openFirstProductOf("standard milk 1L");
        ShoppingListCategoryOperation.getDefault(app); // the default list the app makes on first use
        // Adding Party after the default list puts it second, so list index 1 below is Party.
        ShoppingListCategoryOperation.addCatgeory(details);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Party");
        press(name, AlertDialog.BUTTON_POSITIVE);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("Standard milk 1L"));
        // The joined texts serve as the failure message, so a missing aisle shows what was on
        // screen.
        assertTrue(String.join("|", shown), String.join("|", shown).contains("Aisle 3"));

        HealthWellnessLayout tags = details.findViewById(R.id.hwl_product_tags);
        // This product has no tags, so none are drawn.
        assertEquals(0, tags.getChildCount());

        details.changeQuantity(details.findViewById(R.id.quantity));
        // Item index 2 is quantity 3, because the dialog adds one to the index.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 2);
        assertEquals("3", ((Button) details.findViewById(R.id.quantity)).getText().toString());
        details.findViewById(R.id.btn_add_to_shopping_list).performClick();
        AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second list, Party, which must then hold the product with quantity 3.
        clickItem(lists, 1);
        DBAdapterShoppingList db = new DBAdapterShoppingList(app).openReadable();
        assertEquals(3, db.getProducts(ShoppingListCategoryOperation.getCatgoryList(app).get(1).id).get(0).quantity);
        db.close();
    }

    @Test
    public void theDealCircleKeepsBothCentDigits() {
        ProductDetails details = openFirstProductOf("chocolate drink");
        // $2.20 on special, $2.80 otherwise
        ProductPrice price = ((Product) details.getIntent().getSerializableExtra("Project_Obj")).getPrice();
        // Cents come back as two-digit strings, so 20 keeps its zero rather than becoming 2.
        assertEquals("20", price.getPromoCentPrice());
        assertEquals("80", price.getStdPriceCentPrice());
    }

    @Test
    public void aWeighedProductCountsInTenthsOfAKilo() {
        ProductDetails details = openFirstProductOf("apples");
        Button quantity = details.findViewById(R.id.quantity);
        // A weighed product starts at one tenth of a kilogram, shown as 0.1kg.
        assertEquals("0.1kg", quantity.getText().toString());
        details.changeQuantity(quantity);
        // Index 14 is 15 tenths, shown as 1.5kg.
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 14);
        assertEquals("1.5kg", quantity.getText().toString());
    }

    @Test
    public void aTagExplainsItself() {
        ProductDetails details = openFirstProductOf("organic milk 1L");
        HealthWellnessLayout tags = details.findViewById(R.id.hwl_product_tags);
        // Clicking the product's first tag must show a dialog holding the organic description.
        tags.getChildAt(0).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains(app.getString(R.string.tag_description_organic)));
    }

    private BarcodeScannerScreen scan(String barcode) {
        // Types the barcode into the scanner screen's text field and runs the lookup, as a scan
        // would.
        BarcodeScannerScreen scanner = start(BarcodeScannerScreen.class, new Intent());
        ((EditText) scanner.findViewById(R.id.contents_text_view)).setText(barcode);
        scanner.findViewById(R.id.launch_product_query).performClick();
        return scanner;
    }

    @Test
    public void aSuggestedProductOpensFromItsLink() {
        // ProductDetails opened from a link fetches the product and starts another ProductDetails
        // carrying it under Project_Obj.
        start(ProductDetails.class, new Intent(Intent.ACTION_VIEW, Uri.parse("000000000000100023x")));
        assertEquals("Tasty cheese block 1kg", ((Product) nextStarted().getSerializableExtra("Project_Obj")).getDescription());
    }

    @Test
    public void aScannedBarcodeOpensItsProduct() {
        scan("9400000000023");
        // A found product opens ProductDetails with the product under Project_Obj.
        Intent i = nextStarted();
        assertEquals(ProductDetails.class.getName(), i.getComponent().getClassName());
        assertEquals("Tasty cheese block 1kg", ((Product) i.getSerializableExtra("Project_Obj")).getDescription());
    }

    @Test
    public void anUnknownBarcodeSaysSo() {
        scan("123");
        // When no product matches the barcode, the barcode-not-found text appears as a toast, and
        // the wait ends once the latest toast says so.
        idleUntil(() -> app.getString(R.string.BarcodeProductNotFound).equals(toast()));
    }
}
