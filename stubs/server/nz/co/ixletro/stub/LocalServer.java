/*
 * Stand-in for the servers the app asks: the retailer's product, specials, recipe and shopping-list
 * API (/pel/v2/...), its store locator (/storelocator/service/...), the member login service and the
 * online shop's trolley transfer. None can be reached here, so this one small server on 127.0.0.1
 * answers every request the app makes, computing each reply from data.json (beside this file) and
 * from the request: searches, filters, paging, distances, totals and the shopping lists shared while
 * it runs. Member login only checks the data file's members; the trolley transfer only accepts the
 * posted trolley. Start it, then point the app at it with the system property ixletro.server.
 */
package nz.co.ixletro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalServer {
    /** The system property RestClient reads: scheme and host that replace each request URL's own. */
    public static final String SETTING = "ixletro.server";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final JSONObject data;
    private final HttpServer server;
    private final List<JSONObject> sharedLists = new ArrayList<JSONObject>();
    private final List<String> trolleys = new ArrayList<String>();

    public LocalServer() throws IOException, JSONException {
        this(Paths.get("stubs/server/data.json").toString());
    }

    public LocalServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and sets the system property that sends the app's requests to it. */
    public LocalServer start() {
        server.start();
        System.setProperty(SETTING, address());
        return this;
    }

    public void stop() {
        System.clearProperty(SETTING);
        server.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The trolleys the online shop stand-in has accepted, as posted. */
    public List<String> trolleys() {
        return trolleys;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Object reply;
        try {
            reply = route(path, q, body);
        } catch (Exception e) {
            reply = status(-1);
        }
        byte[] out = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object route(String path, Map<String, String> q, String body) throws JSONException {
        if (path.startsWith("/storelocator/service/")) return storeLocator(path.substring("/storelocator/service/".length()).split("/"));
        if (path.endsWith("/getcustomerbyusername")) return login(new JSONObject(body));
        if (path.endsWith("/Service/TransferRemoteTrolley")) return trolley(body);
        if (!path.startsWith("/pel/v2/")) return null;
        String call = path.substring("/pel/v2/".length());
        int store = intOf(q.containsKey("storeno") ? q.get("storeno") : null, -200);
        int offset = intOf(q.get("startoffset"), 0), size = intOf(q.get("pagesize"), 20);
        switch (call) {
            case "Products/GetProductAtStoreByKeyword":
                return productPage(filter("keyword", q.get("keyword")), store, offset, size);
            case "Products/GetProductByThirdLevelCategoryID":
                return productPage(filter("category", q.get("category3id")), store, offset, size);
            case "Products/GetProductsByHealthWellbeingID":
                return productPage(filter("tag", q.get("id")), store, offset, size);
            case "Products/GetProductByEAN":
                return oneProduct(filter("ean", q.get("ean")), store);
            case "Products/GetProductByArticle":
                return oneProduct(filter("article", q.get("article")), store);
            case "Category/GetFirstLevelCategories":
                return categories(data.getJSONArray("categories"));
            case "Category/GetCategoryByFirstLevelID":
                return categories(children(data.getJSONArray("categories"), intOf(q.get("category1id"), -1)));
            case "Category/GetCategoryBySecondLevelID":
                JSONArray second = new JSONArray();
                JSONArray first = data.getJSONArray("categories");
                for (int i = 0; i < first.length(); i++) {
                    JSONArray kids = first.getJSONObject(i).getJSONArray("children");
                    JSONArray found = children(kids, intOf(q.get("category2id"), -1));
                    for (int k = 0; k < found.length(); k++) second.put(found.get(k));
                }
                return categories(second);
            case "HealthWellbeing/GetHealthWellbeingTags":
                return ok().put("TotalCounts", data.getJSONArray("tags").length()).put("Tags", idDescriptions(data.getJSONArray("tags")));
            case "Specials/GetCatalogueSpecials":
            case "Specials/GetWeeklySpecials":
                return specials(false, null, store, offset, size);
            case "Specials/GetMySpecials":
                return specials(true, member("customerId", q.get("edrno")), store, offset, size);
            case "Specials/GetSpecialDetails":
                return specialDetails(q.get("promono"), store);
            case "location/CheckForRefurb":
                return ok().put("IsRefurb", false);
            case "Location/GetLocationByProducts":
                return locations(new JSONObject(body));
            case "Shopping/CreateShoppingList":
                return createList(new JSONObject(body));
            case "Shopping/GetShoppingList":
                int id = intOf(q.get("id"), 0);
                if (id < 1 || id > sharedLists.size()) return status(2);
                return ok().put("ShoppingList", new JSONArray().put(sharedLists.get(id - 1)));
            case "Pel/CalculateTotal":
                return totals(new JSONObject(body));
            case "Pel/GetBonusPointsBalance":
                JSONObject m = member("customerId", q.get("customerid"));
                if (m == null) return status(2);
                return ok().put("TotalPoints", m.getLong("points")).put("BalanceDate", date(System.currentTimeMillis()));
            case "Recipe/GetFacts":
                return ok().put("TotalCounts", data.getJSONArray("facts").length()).put("Facts", idDescriptions(data.getJSONArray("facts")));
            case "Recipe/GetMealTypes":
                return ok().put("TotalCounts", data.getJSONArray("mealTypes").length()).put("MealTypes", idDescriptions(data.getJSONArray("mealTypes")));
            case "Recipe/GetCuisines":
                return ok().put("TotalCounts", data.getJSONArray("cuisines").length()).put("Cuisines", idDescriptions(data.getJSONArray("cuisines")));
            case "Recipe/GetRecipesByFact":
                return recipePage("facts", q.get("factid"), offset, size);
            case "Recipe/GetRecipesByCuisine":
                return recipePage("cuisines", q.get("cuisineid"), offset, size);
            case "Recipe/GetRecipesByMealType":
                return recipePage("mealTypes", q.get("mealtypeid"), offset, size);
            case "Recipe/GetRecipeByKeyword":
                return recipePage("keyword", q.get("keyword"), offset, size);
            case "Recipe/GetRecipeByID":
                return oneRecipe("id", q.get("recipeid"));
            case "Recipe/GetFeaturedRecipe":
                return oneRecipe("featured", "true");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- products

    private List<JSONObject> filter(String by, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray products = data.getJSONArray("products");
        String v = value == null ? "" : value.trim().toLowerCase();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            boolean match;
            switch (by) {
                case "keyword":
                    match = v.length() > 0 && p.getString("name").toLowerCase().contains(v);
                    break;
                case "category":
                    match = String.valueOf(p.getInt("category")).equals(v);
                    break;
                case "tag":
                    match = contains(p.getJSONArray("tags"), intOf(v, -1));
                    break;
                default:
                    match = p.getString(by).equals(v);
            }
            if (match) found.add(p);
        }
        return found;
    }

    private JSONObject productPage(List<JSONObject> found, int store, int offset, int size) throws JSONException {
        if (found.isEmpty()) return status(2).put("TotalCounts", 0);
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) page.put(product(found.get(i), store));
        return ok().put("TotalCounts", found.size()).put("Products", page);
    }

    private JSONObject oneProduct(List<JSONObject> found, int store) throws JSONException {
        if (found.isEmpty()) return status(2);
        return ok().put("Product", product(found.get(0), store));
    }

    /** A product as the app reads it, priced with the week's special when it has one. */
    private JSONObject product(JSONObject p, int store) throws JSONException {
        JSONObject special = specialOf(p.getString("article"));
        JSONObject price = new JSONObject()
                .put("CupPrice", p.getDouble("cupPrice")).put("CupSize", p.getDouble("cupSize")).put("CupUOM", p.getString("cupUOM"))
                .put("StdPriceGSTInc", p.getDouble("price")).put("StdPriceGSTExcl", round(p.getDouble("price") / 1.15))
                .put("PromoPriceGSTIncl", special == null ? 0 : special.getDouble("price"))
                .put("PromoPriceGSTExcl", special == null ? 0 : round(special.getDouble("price") / 1.15))
                .put("Savings", special == null ? "" : special.getString("description"))
                .put("PromoStartDate", special == null ? "" : date(weekStart()))
                .put("PromoEndDate", special == null ? "" : date(weekStart() + 7 * DAY));
        JSONObject j = new JSONObject()
                .put("Article", p.getString("article")).put("Description", p.getString("name"))
                .put("ImageUrl", "/images/" + p.getString("article") + ".png").put("Category1", p.getString("category1"))
                .put("BonusPoint", p.getInt("bonusPoints")).put("IsWeighted", p.getBoolean("weighted"))
                .put("IsMultiBuy", false).put("IsLiquor", false).put("IsTobacco", false).put("Price", price)
                .put("Tags", tagsOf(p.getJSONArray("tags")));
        for (String flag : new String[] {"IsBonus", "IsWindback", "IsSuperSaver", "IsRewardCardPromo"})
            j.put(flag, special != null && contains(special.getJSONArray("flags"), flag));
        JSONObject aisles = p.getJSONObject("aisles");
        j.put("IsRanged", aisles.has(String.valueOf(store)));
        if (aisles.has(String.valueOf(store))) {
            int aisle = aisles.getInt(String.valueOf(store));
            j.put("Location", new JSONObject().put("Aisle", aisle).put("AisleSide", aisle % 2 == 0 ? "R" : "L").put("BayNo", "1")
                    .put("LocationName", aisle < 0 ? "Produce" : "Aisle " + aisle).put("PlanogramID", "PG" + aisle).put("PlanogramName", p.getString("category1")));
        }
        return j;
    }

    private JSONArray tagsOf(JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray tags = data.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++)
            if (contains(ids, tags.getJSONObject(i).getInt("id")))
                out.put(new JSONObject().put("ID", tags.getJSONObject(i).getInt("id")).put("Description", tags.getJSONObject(i).getString("name")));
        return out;
    }

    private JSONObject productByArticle(String article) throws JSONException {
        List<JSONObject> found = filter("article", article);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Product locations at a store, for the articles posted as an array or as the text "[a, b]". */
    private JSONObject locations(JSONObject post) throws JSONException {
        int store = post.getInt("storeno");
        Object articles = post.get("articles");
        String[] list = articles instanceof JSONArray ? ((JSONArray) articles).join(",").replace("\"", "").split(",")
                : articles.toString().replaceAll("[\\[\\]\\s]", "").split(",");
        JSONArray out = new JSONArray();
        for (String a : list) {
            JSONObject p = productByArticle(a.trim());
            if (p != null) out.put(product(p, store));
        }
        return ok().put("TotalCounts", out.length()).put("Products", out);
    }

    private JSONObject totals(JSONObject post) throws JSONException {
        JSONArray items = post.getJSONArray("products");
        double total = 0, savings = 0;
        int points = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject p = productByArticle(item.optString("ProductArticle"));
            if (p == null) continue;
            double qty = Double.parseDouble(item.getString("Quantity"));
            JSONObject special = specialOf(p.getString("article"));
            if (special != null && special.optBoolean("memberOnly") && !"true".equals(post.optString("isOneCardMember"))) special = null;
            double unit = special == null ? p.getDouble("price") : special.getDouble("price");
            total += unit * qty;
            savings += (p.getDouble("price") - unit) * qty;
            points += (int) Math.round(p.getInt("bonusPoints") * qty);
        }
        return ok().put("TotalPrice", round(total)).put("TotalSavings", round(savings)).put("TotalPoints", points);
    }

    // ---------------------------------------------------------------- categories

    private static JSONArray children(JSONArray level, int id) throws JSONException {
        for (int i = 0; i < level.length(); i++)
            if (level.getJSONObject(i).getInt("id") == id) return level.getJSONObject(i).getJSONArray("children");
        return new JSONArray();
    }

    private JSONObject categories(JSONArray level) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < level.length(); i++)
            out.put(new JSONObject().put("CategoryID", level.getJSONObject(i).getInt("id")).put("Description", level.getJSONObject(i).getString("name")));
        if (out.length() == 0) return status(1).put("TotalCounts", 0);
        return ok().put("TotalCounts", out.length()).put("Categories", out);
    }

    // ---------------------------------------------------------------- specials

    private JSONObject specialOf(String article) throws JSONException {
        JSONArray specials = data.getJSONArray("specials");
        for (int i = 0; i < specials.length(); i++)
            if (contains(specials.getJSONObject(i).getJSONArray("articles"), article)) return specials.getJSONObject(i);
        return null;
    }

    /** The week's specials: everyone's, or a member's (member-only ones included) with the member's offers. */
    private JSONObject specials(boolean mine, JSONObject member, int store, int offset, int size) throws JSONException {
        if (mine && member == null) return status(4);
        JSONArray all = data.getJSONArray("specials");
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++)
            if (mine || !all.getJSONObject(i).optBoolean("memberOnly")) chosen.add(all.getJSONObject(i));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(chosen.size(), offset + size); i++) page.put(special(chosen.get(i), store));
        JSONObject reply = ok().put("TotalCounts", chosen.size()).put("WeeklySpecials", page);
        if (mine) {
            JSONArray offers = new JSONArray();
            JSONArray own = member.getJSONArray("offers");
            for (int i = 0; i < own.length(); i++) {
                JSONObject o = own.getJSONObject(i);
                offers.put(new JSONObject().put("URL", o.getString("url")).put("CampaignCode", o.getString("campaignCode"))
                        .put("StartDate", date(weekStart())).put("EndDate", date(weekStart() + 7 * DAY))
                        .put("Description", o.getString("description")).put("OfferNo", o.getString("offerNo"))
                        .put("IsActivationOffer", o.getString("isActivationOffer")));
            }
            reply.put("TargetedOffers", offers).put("TotalCounts", chosen.size() + offers.length());
        }
        return reply;
    }

    private JSONObject special(JSONObject s, int store) throws JSONException {
        JSONObject p = product(productByArticle(s.getJSONArray("articles").getString(0)), store);
        JSONObject j = new JSONObject().put("Product", p)
                .put("AssortmentDescp", s.getString("description")).put("AssortmentNum", s.getString("assortmentNum"))
                .put("Category1", s.has("category1") ? s.get("category1") : JSONObject.NULL)
                .put("CupPrice", p.getJSONObject("Price").getDouble("CupPrice")).put("CupSize", p.getJSONObject("Price").getDouble("CupSize"))
                .put("CupUOM", p.getJSONObject("Price").getString("CupUOM")).put("Price", s.getDouble("price"))
                .put("PromoNo", s.getString("promoNo")).put("OfferNo", s.getString("offerNo")).put("Description", s.getString("description"))
                .put("StartDate", date(weekStart())).put("EndDate", date(weekStart() + 7 * DAY))
                .put("OfferDetails", s.getString("offerDetails")).put("ShelfTalker", "").put("Savings", s.getString("description"))
                .put("ProductTotal", s.getJSONArray("articles").length());
        for (String flag : new String[] {"IsBonus", "IsWindback", "IsSuperSaver", "IsRewardCardPromo", "IsTobacco", "IsWeighted"}) {
            boolean on = contains(s.getJSONArray("flags"), flag);
            j.put(flag, on);
            p.put(flag, on);
        }
        return j;
    }

    private JSONObject specialDetails(String promoNo, int store) throws JSONException {
        JSONArray all = data.getJSONArray("specials");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (!s.getString("promoNo").equals(promoNo)) continue;
            JSONObject first = special(s, store);
            JSONArray products = new JSONArray();
            JSONArray articles = s.getJSONArray("articles");
            for (int k = 0; k < articles.length(); k++) {
                JSONObject p = product(productByArticle(articles.getString(k)), store);
                JSONObject price = p.getJSONObject("Price");
                for (String key : new String[] {"PromoPriceGSTIncl", "StdPriceGSTInc", "CupPrice", "CupSize", "CupUOM", "Savings"})
                    p.put(key, price.get(key));
                products.put(p);
            }
            JSONObject detail = new JSONObject();
            for (String key : new String[] {"AssortmentDescp", "OfferDetails", "Price", "StartDate", "EndDate", "Description", "CupPrice", "CupSize", "CupUOM"})
                detail.put(key, first.get(key));
            return ok().put("SpecialDetail", detail.put("Products", products));
        }
        return status(4);
    }

    // ---------------------------------------------------------------- members, lists, trolley

    private JSONObject member(String key, String value) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++)
            if (String.valueOf(members.getJSONObject(i).get(key)).equalsIgnoreCase(String.valueOf(value))) return members.getJSONObject(i);
        return null;
    }

    /** A plain stand-in for the member login: the data file's members and passwords, or {"d":null}. */
    private JSONObject login(JSONObject posted) throws JSONException {
        JSONObject m = member("username", posted.optString("username"));
        if (m == null || !m.getString("password").equals(posted.optString("password"))) return new JSONObject().put("d", JSONObject.NULL);
        return new JSONObject().put("d", new JSONObject().put("FirstName", m.getString("firstName"))
                .put("CustomerId", m.getLong("customerId")).put("OnecardNumber", m.getLong("onecardNumber")));
    }

    private JSONObject createList(JSONObject post) throws JSONException {
        JSONObject list = new JSONObject().put("Name", post.getString("Name")).put("Content", post.getString("Content"));
        sharedLists.add(list);
        list.put("URL", "countdown://shoppinglist?id=" + sharedLists.size());
        return ok().put("ShoppingList", new JSONArray().put(list));
    }

    /** A plain stand-in for the online shop: it keeps the posted trolley and answers with its address. */
    private JSONObject trolley(String body) throws JSONException {
        JSONObject post = new JSONObject(body);
        if (post.optString("Email").indexOf('@') < 0) return status(-800);
        trolleys.add(body);
        return ok().put("URL", address() + "/trolley?id=" + trolleys.size());
    }

    // ---------------------------------------------------------------- recipes

    private JSONObject recipe(JSONObject r) throws JSONException {
        JSONObject j = new JSONObject().put("ID", r.getInt("id")).put("Title", r.getString("title")).put("RecipeShort", r.getString("short"))
                .put("Serves", r.getString("serves")).put("PrepTime", r.getString("prepTime")).put("CookingTime", r.getString("cookingTime"))
                .put("TotalTime", r.getString("totalTime")).put("Tip", r.getString("tip")).put("ImageURL", "/images/recipe" + r.getInt("id") + ".png");
        for (String kind : new String[] {"facts", "cuisines", "mealTypes"}) {
            JSONArray names = new JSONArray();
            JSONArray all = data.getJSONArray(kind);
            for (int i = 0; i < all.length(); i++)
                if (contains(r.getJSONArray(kind), all.getJSONObject(i).getInt("id")))
                    names.put(new JSONObject().put("Description", all.getJSONObject(i).getString("name")));
            j.put(Character.toUpperCase(kind.charAt(0)) + kind.substring(1), names);
        }
        j.put("Ingredients", steps(r.getJSONArray("ingredients"))).put("Methods", steps(r.getJSONArray("methods")));
        return j;
    }

    private static JSONArray steps(JSONArray lines) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < lines.length(); i++) out.put(new JSONObject().put("Number", i + 1).put("Description", lines.getString(i)));
        return out;
    }

    private List<JSONObject> recipes(String by, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("recipes");
        String v = value == null ? "" : value.trim().toLowerCase();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            boolean match = by.equals("keyword") ? v.length() > 0 && (r.getString("title").toLowerCase().contains(v) || r.getJSONArray("ingredients").join(" ").toLowerCase().contains(v))
                    : by.equals("id") || by.equals("featured") ? String.valueOf(r.get(by)).equals(v)
                    : contains(r.getJSONArray(by), intOf(v, -1));
            if (match) found.add(r);
        }
        return found;
    }

    private JSONObject recipePage(String by, String value, int offset, int size) throws JSONException {
        List<JSONObject> found = recipes(by, value);
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) page.put(recipe(found.get(i)));
        return ok().put("TotalCounts", found.size()).put("Recipes", page);
    }

    private JSONObject oneRecipe(String by, String value) throws JSONException {
        List<JSONObject> found = recipes(by, value);
        if (found.isEmpty()) return ok().put("TotalCounts", 0);
        return ok().put("TotalCounts", 1).put("Recipe", recipe(found.get(0)));
    }

    // ---------------------------------------------------------------- store locator

    private JSONObject storeLocator(String[] parts) throws JSONException {
        JSONArray stores = data.getJSONArray("stores");
        if (parts[0].equals("storeinfo")) {
            boolean liquor = parts[1].equals("WOOLWORTHSLIQUOR");
            for (int i = 0; i < stores.length(); i++) {
                JSONObject s = stores.getJSONObject(i);
                if (!s.getString("no").equals(parts[3]) || (liquor && !s.has("liquor"))) continue;
                JSONObject detail = storeDetail(s, liquor);
                JSONArray facilities = new JSONArray();
                for (int k = 0; k < s.getJSONArray("facilities").length(); k++)
                    facilities.put(new JSONObject().put("description", s.getJSONArray("facilities").getString(k)));
                detail.put("facilityList", facilities);
                return new JSONObject().put("Locator", new JSONObject().put("store", new JSONObject().put("tradingHours", hours()).put("storeDetail", detail)));
            }
            return new JSONObject().put("Locator", new JSONObject());
        }
        // proximitydetail/<kind>/{postcode/PC | state/S/suburb/X | latitude/LAT/longitude/LNG}/range/R/max/M/json
        Map<String, String> q = new HashMap<String, String>();
        // An empty state ("state//suburb") may reach here with its slashes joined.
        List<String> keys = java.util.Arrays.asList("postcode", "state", "suburb", "latitude", "longitude", "range", "max");
        for (int i = 2; i < parts.length; i++) {
            if (!keys.contains(parts[i])) continue;
            boolean hasValue = i + 1 < parts.length && !keys.contains(parts[i + 1]);
            q.put(parts[i], hasValue ? URLDecoder.decode(parts[i + 1], StandardCharsets.UTF_8) : "");
        }
        double range = Double.parseDouble(q.get("range"));
        int max = Integer.parseInt(q.get("max"));
        List<JSONObject> matched = new ArrayList<JSONObject>();
        double lat, lng;
        if (q.containsKey("latitude")) {
            lat = Double.parseDouble(q.get("latitude"));
            lng = Double.parseDouble(q.get("longitude"));
        } else {
            for (int i = 0; i < stores.length(); i++) {
                JSONObject s = stores.getJSONObject(i);
                boolean match = q.containsKey("postcode") ? s.getString("postcode").equals(q.get("postcode"))
                        : s.getString("suburb").equalsIgnoreCase(q.get("suburb").trim())
                        && (q.get("state").length() == 0 || s.getString("state").equalsIgnoreCase(q.get("state")));
                if (match) matched.add(s);
            }
            if (matched.isEmpty())
                return new JSONObject().put("locationList", new JSONObject().put("msg", "No store was found near " + (q.containsKey("postcode") ? q.get("postcode") : q.get("suburb")) + "."));
            if (matched.size() > 1) {
                JSONArray suburbs = new JSONArray();
                for (JSONObject s : matched)
                    suburbs.put(new JSONObject().put("country", s.getString("country")).put("postcode", s.getString("postcode"))
                            .put("state", s.getString("state")).put("suburb", s.getString("suburb")));
                return new JSONObject().put("locationList", new JSONObject().put("suburbList", new JSONObject().put("suburbRank", suburbs)));
            }
            lat = matched.get(0).getDouble("latitude");
            lng = matched.get(0).getDouble("longitude");
        }
        List<double[]> ranked = new ArrayList<double[]>();
        for (int i = 0; i < stores.length(); i++) {
            double d = km(lat, lng, stores.getJSONObject(i).getDouble("latitude"), stores.getJSONObject(i).getDouble("longitude"));
            if (d <= range) ranked.add(new double[] {d, i});
        }
        ranked.sort((a, b) -> Double.compare(a[0], b[0]));
        JSONArray rank = new JSONArray();
        for (int i = 0; i < Math.min(max, ranked.size()); i++) {
            JSONObject s = stores.getJSONObject((int) ranked.get(i)[1]);
            JSONObject detail = storeDetail(s, false).put("facilityList", new JSONObject().put("facility", s.getJSONArray("facilities")));
            rank.put(new JSONObject().put("distance", String.format(java.util.Locale.ROOT, "%.1f", ranked.get(i)[0]))
                    .put("tradingHours", hours()).put("storeDetail", detail));
        }
        if (rank.length() == 0) return new JSONObject().put("locationList", new JSONObject().put("msg", "No store was found within " + q.get("range") + " km."));
        return new JSONObject().put("locationList", new JSONObject().put("storeList", new JSONObject().put("storeRank", rank)));
    }

    private static JSONObject storeDetail(JSONObject s, boolean liquor) throws JSONException {
        return new JSONObject().put("division", liquor ? "WOOLWORTHSLIQUOR" : "COUNTDOWN").put("no", s.getString("no"))
                .put("name", liquor ? s.getString("liquor") : s.getString("name")).put("manager", s.getString("manager"))
                .put("addressLine1", s.getString("addressLine1")).put("addressLine2", s.getString("addressLine2"))
                .put("suburb", s.getString("suburb")).put("postcode", s.getString("postcode")).put("state", s.getString("state"))
                .put("country", s.getString("country")).put("phone", s.getString("phone"))
                .put("latitude", String.valueOf(s.getDouble("latitude"))).put("longtitude", String.valueOf(s.getDouble("longitude")));
    }

    /** This week's and next week's trading hours. */
    private JSONObject hours() throws JSONException {
        JSONArray weeks = new JSONArray();
        for (int w = 0; w < 2; w++) {
            JSONObject week = new JSONObject(data.getJSONObject("tradingHours").toString());
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ROOT);
            week.put("weekDate", f.format(new java.util.Date(weekStart() + w * 7 * DAY)));
            weeks.put(week);
        }
        return new JSONObject().put("week", weeks);
    }

    // ---------------------------------------------------------------- helpers

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long weekStart() {
        long now = System.currentTimeMillis();
        return now - (now + 3 * DAY) % (7 * DAY);
    }

    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JSONObject ok() throws JSONException {
        return status(0);
    }

    private static JSONObject status(int code) {
        try {
            return new JSONObject().put("Status", new JSONObject().put("StatusCode", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray idDescriptions(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++)
            out.put(new JSONObject().put("ID", items.getJSONObject(i).getInt("id")).put("Description", items.getJSONObject(i).getString("name")));
        return out;
    }

    private static boolean contains(JSONArray array, Object value) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            if (String.valueOf(array.get(i)).equals(String.valueOf(value))) return true;
        return false;
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }
}
