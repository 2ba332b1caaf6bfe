/*
 * Starts every activity the app's manifest declares, each with the extras it reads, and checks
 * that each reaches a content view. Shared state is built first: store 9001, a saved card member,
 * the default shopping list, and a recipe and a special parsed through RestClient, so screens that
 * read them while starting find them. An activity with no entry in the map gets a bare intent. The
 * final count of 22 makes the test fail whenever an activity is added to or removed from the
 * manifest.
 */
package nz.co.ixletro.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ixletro.AppTest;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.SpecialDetails;
import nz.co.ixletro.shoppinglist.ShoppingListCategoryOperation;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each activity the manifest declares starts from the intent the app starts it with and shows its layout. */
public class EveryScreenStartsTest extends AppTest {

    @Test
    public void everyDeclaredActivityShowsItsLayout() throws Exception {
        setPreferredStore(9001);
        // Saved as the current card user, for screens that read the user while starting.
        OnecardUser member = new OnecardUser();
        member.setGivenName("Jane");
        member.setCustomerId(5001);
        member.setOnecardNo(6014000000001L);
        OnecardUserOperation.saveOnecardUser(app, member);
        ShoppingListCategory list = ShoppingListCategoryOperation.getDefault(app);
        // Built with the same RestClient parsing the screens use, so the parcelled recipe and
        // special have the shape those screens expect.
        Recipe recipe = RestClient.setRecipeSteps(RestClient.getResponse(TSAPICall.getRecipesById("1")), app);
        SpecialDetails special = RestClient.getSpecialDetails(RestClient.getResponse(TSAPICall.getSpecialDetails(-604L, 9001, "101", "5001", "A101", true)));

        // Keys are fully qualified class names, matched against ActivityInfo.name below.
        String p = "nz.co.ixletro.ui.screen.";
        Map<String, Intent> intents = new HashMap<>();
        intents.put(p + "Main", new Intent(Intent.ACTION_MAIN));
        // One Intent per screen, built once; the loop below sets its class name, changing that
        // same object.
        intents.put(p + "WOWWebView", new Intent().putExtra("url", "http://www.grocer.example/"));
        intents.put(p + "CategoryListing", new Intent().putExtra("Category_Header", "Dairy").putExtra("CategoryListID", 1).putExtra("CategoryListLevelID", 4));
        intents.put(p + "ProductListing", new Intent().putExtra("query", "milk"));
        intents.put(p + "ProductDetails", new Intent().putExtra("Project_Obj", RestClient.getProduct(RestClient.getResponse(TSAPICall.productByArticle("000000000000100001", 9001, -604L)))));
        intents.put(p + "TargetedOffer", new Intent().putExtra("TargetedOffer", "Offer").putExtra("TargetedOffer_IsActivationOffer", "false").putExtra("url", "http://offers.example/"));
        intents.put(p + "Information", new Intent().putExtra("InformationListItem", new String[] {"My store"}));
        intents.put(p + "ShoppingListDetails", new Intent().putExtra("ShoppingListObject", list));
        intents.put(p + "BuyOnlineLogin", new Intent().putExtra("ShoppingListObject", list));
        intents.put(p + "RecipeListing", new Intent().putExtra("RecipeCatType", 101).putExtra("RecipeHeader", "Dinner"));
        intents.put(p + "RecipeDetails", new Intent().putExtra("RecipeData", recipe));
        intents.put(p + "StoreListing", new Intent().putParcelableArrayListExtra("WowStoreData", new ArrayList<nz.co.ixletro.pojo.WowStoreData>()));
        intents.put(p + "StoreDetails", new Intent().putExtra("WowStoreData", nz.co.ixletro.store.StoreOperation.getPreferredStore(app)));
        intents.put(p + "SpecialsVarietyListing", new Intent().putExtra("SpecialDetails", special));

        List<String> started = new ArrayList<>();
        // GET_ACTIVITIES fills the activities array from the manifest's declarations.
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // getOrDefault hands a bare intent to screens not in the map, and setClassName points
            // the intent at the declared class.
            Intent i = intents.getOrDefault(a.name, new Intent()).setClassName(app, a.name);
            // Robolectric's setup runs create, start, post-create, resume and visible in one call,
            // so a crash in any of them fails here.
            Activity activity = Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), i).setup().get();
            // Uses the class name as the failure message, so a failure names the screen.
            assertTrue(a.name, activity.getWindow().getDecorView().findViewById(android.R.id.content) != null);
            started.add(a.name);
        }
        // Twenty-two is the number of declared activities; a change to the manifest shows up here.
        assertEquals(22, started.size());
    }
}
