package nz.co.ixletro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import nz.co.ixletro.constants.DataBaseConstant;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.UserInterfaceElements;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.ui.messages.ErrorMessages;

/**
 * Provides the database helper methods required to access all shopping lists and its items.
 *
 */

public class DBAdapterShoppingList {

    /**
     * Quantity for a new free-text or recipe row when the caller gives none.
     */
    int default_quantity = 1;
    /**
     * New rows start unchecked; ItemSelected 0 is unchecked and 1 is checked throughout this
     * class.
     */
    int default_select = 0;

    /**
     * Kept so that open failures can show an error message in the launching context.
     */
    private final Context context;
    private DataBaseHelper DBHelper;
    /**
     * This is only set by openWriteable or openReadable, so every query method needs one of them
     * to have succeeded first.
     */
    private SQLiteDatabase db;

    /**
     * Creates a new instance of the DBAdapterShoppingList class
     *
     * @param ctx
     *            the context of the activity
     */
    public DBAdapterShoppingList(Context ctx) {
        this.context = ctx;
        DBHelper = new DataBaseHelper(context);
    }

    /**
     * Allows the database to be opened for update access from the launching context
     *
     * @return a reference to this class, or null if the database could not be opened
     */
    public DBAdapterShoppingList openWriteable() {
        // Returns null instead of throwing, so callers must check the result before chaining a
        // call on it.
        try {
            // Locks on the helper class, shared by every adapter, so that two threads opening a new
            // database at the same time do not both create its tables.
            synchronized (DataBaseHelper.class) {
                db = DBHelper.getWritableDatabase();
            }
        } catch (SQLException e) {
            // If an earlier open left a handle, it is closed so a failed open does not leave a
            // connection behind.
            if (db != null)
                db.close();
            // -21 is the code passed for a database error.
            ErrorMessages.showErrorMessage(context, ErrorConstant.DataError); //database error
            return null;
        }
        return this;
    }

    /**
     * Allows the database to be opened for read only access from the launching context
     *
     * @return a reference to this class, or null if the database could not be opened
     */
    public DBAdapterShoppingList openReadable() {
        // Same contract as openWriteable: null on failure, and the caller must check it.
        try {
            synchronized (DataBaseHelper.class) {
                db = DBHelper.getReadableDatabase();
            }
        } catch (SQLException e) {
            if (db != null)
                db.close();
            ErrorMessages.showErrorMessage(context, ErrorConstant.DataError); //database error
            return null;
        }
        return this;
    }

    /**
     * Closes the database
     */
    public void close() {
        // Closing the helper also closes the database that db points to, so db must not be used
        // after this until it is reopened.
        DBHelper.close();
    }

    /**
     * Inserts a new shopping list item
     *
     * @param initialValues
     *            a pairwise list of item column name/values
     * @return the new row id
     */
    public long insert(ContentValues initialValues) {
        // The table's not-null columns (ShoppingListCatID, ItemName, ItemQuantity, ItemSelected)
        // must all be present, or the insert fails and returns -1.
        return db.insert("ShoppingList", null, initialValues);
    }

    /**
     * Deletes the rows whose given field matches the given value
     *
     * @param field
     *            the reference field
     * @param value
     *            the reference value
     * @param DB_TABLE
     *            the table to delete from
     * @return true if rows found and deleted else false
     */
    public boolean delete(String field, int value, String DB_TABLE) {
        // The field name and value are joined straight into the clause, so field must be a column
        // name. For example, ("_id", 5, "ShoppingList") deletes where _id=5.
        return db.delete(DB_TABLE, field + "=" + value, null) > 0;
    }

    /**
     * Deletes all the selected items.
     *
     * @param listId
     *            The list id
     */
    public void deleteCheckedItems(int listId) {
        // Only rows that are checked and belong to this list are removed. Unchecked rows and other
        // lists are left alone.
        db.execSQL("DELETE FROM ShoppingList" +
                " WHERE ItemSelected='1'" +
                " AND ShoppingListCatID=" + listId + ";");
    }

    /**
     * Unchecks all the selected items of one list.
     *
     */
    public void uncheckItems(int listId) {
        ContentValues args1 = new ContentValues();
        args1.put("ItemSelected", "0");
        db.update("ShoppingList", args1, "ShoppingListCatID=?", new String[] { String.valueOf(listId) });
    }

    /**
     * Fetches all the selected items to order.
     *
     * @param listId
     *            The list id
     *
     * @return the array list of the selected items
     */
    public ArrayList<ShoppingListItem> getCheckedItems(int listId) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // The comparison ItemSelected=1 matches the stored text '1' because the column has text
        // affinity.
        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID= ? AND ItemSelected=1",
                new String[] {Integer.toString(listId)},
                null, null, null, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    // Type 0 marks these items for the caller.
                    sliList.add(getItem(cur, 0));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return sliList;
    }


    /**
     * Deletes all records from the table
     *
     * @return true if any rows were deleted else false
     */
    public boolean deleteAll(String dB_TABLE) {
        // A null where clause removes every row of the given table.
        return db.delete(dB_TABLE, null, null) > 0;
    }

    /**
     * Fetches an item matching the given item name and list id
     *
     * @param objName
     *            the object name to search for
     * @param listId
     *            the list the object belongs to
     * @return the matching shopping list item
     */
    private ShoppingListItem getItem(String objName, int listId) {
        // This finds a row by ItemName within one list. The add methods use it to merge a repeated
        // name into the existing row instead of inserting a second one.
        Cursor cur = null;
        if (objName != null) {
            // listId is an int, so joining it into the clause only ever adds digits. The name is
            // bound as an argument.
            cur = db.query(true, "ShoppingList",
                    DataBaseConstant.shoppinglist_obj,
                    "ShoppingListCatID= " + listId + " AND ItemName=?",
                    new String[] {objName},
                    null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                if (cur.getCount() > 0) {
                    // Only the first match is used. Type -1 marks a lookup result rather than a
                    // display row.
                    ShoppingListItem sli = getItem(cur, -1);
                    cur.close();
                    return sli;
                }
                cur.close();
            }
        }
        // Also null when objName is null, so a null name always takes the insert path in the add
        // methods.
        return null;
    }

    /**
     * update the item with the given name in the given list
     *
     * @param initialValues
     *            the item updated parameters
     * @param itemName
     *            the item name
     * @param listId
     *            the list the object belongs to
     * @return the number of rows updated
     */
    public int updateQuantity(ContentValues initialValues, String itemName, int listId) {
        // This matches on name and list, which is the same key that getItem(String, int) searches
        // by. Every row with that name in the list is updated.
        return db.update("ShoppingList", initialValues, "ItemName=? AND ShoppingListCatID=?", new String[] {itemName,Integer.toString(listId)});
    }

    /**
     * update item
     *
     * @param item_id
     *            the item id
     * @param initialValues
     *            the item updated parameters
     * @return the number of rows updated
     */
    public int updateItem(int item_id, ContentValues initialValues) {
        // Matches a single row by its primary key.
        return db.update("ShoppingList", initialValues, "_id="+item_id, null);
    }

    /**
     * update recipe items
     *
     * @param initialValues
     *            the item updated parameters
     * @param recipe_name
     *            the name of the recipe whose items are updated
     * @return the number of rows updated
     */
    public int updateRecipeItem(String recipe_name, ContentValues initialValues) {
        // This matches by recipe name in every list, not just one.
        return db.update("ShoppingList", initialValues, "ItemRecipeName=?", new String[] {recipe_name});
    }

    /**
     * Gets the number of items in the list; a weighted item counts once
     *
     * @param listId
     *            the list
     * @return the item count
     */
    public int getCount(int listId) {
        // Weighted items add 1 each, and others add their quantity. For example, an unweighted row
        // with quantity 3 plus a weighted row with quantity 2 gives 4.
        int count = 0;
        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID=" + listId,
                null,
                null, null, null, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    // Any nonzero value counts as weighted here, while getItem(Cursor, int) only
                    // treats 1 as weighted.
                    boolean isWeighted = cur.getInt(cur.getColumnIndex("ProductIsWeighted")) != 0;
                    if (!isWeighted) {
                        count += cur.getInt(cur.getColumnIndex("ItemQuantity"));
                    } else {
                        count += 1;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return count;
    }

    /**
     * add free text
     *
     * @param shoppingList_id the shopping list id any item is added to
     * @param freetext the free text
     */
    public void addFreeTextItem(String freetext, int shoppingList_id) {
        // Adds with quantity 1, or raises an existing same-named row by 1.
        addFreeTextItem(freetext, shoppingList_id, default_quantity);
    }

    /**
     * add free text and set quantity for the item
     *
     * @param shoppingList_id the shopping list id any item is added to
     * @param freetext the free text
     * @param quantity the quantity
     */
    public void addFreeTextItem(String freetext, int shoppingList_id, int quantity) {
        ContentValues initialValues = new ContentValues();
        // A name already in this list is merged rather than duplicated.
        ShoppingListItem item = getItem(freetext, shoppingList_id);
        if (item == null) {
            initialValues.put("ShoppingListCatID", shoppingList_id);
            initialValues.put("ItemName", freetext);
            initialValues.put("ItemQuantity", quantity);
            initialValues.put("ItemSelected", default_select);
            // Aisle -1 gives free text a location value below zero.
            initialValues.put("ProductLocationAisle", -1);
            insert(initialValues);
        }
        else {
            // An existing row is raised by the quantity passed.
            initialValues.put("ItemQuantity", item.quantity+quantity);
            updateQuantity(initialValues, freetext, shoppingList_id);
        }
    }


    /**
     * add recipe
     *
     * @param shoppingList_id the shopping list id any item is added to
     * @param selectedItems the selectedItems
     */
    public void addRecipeItems(ArrayList<String> selectedItems, int recipe_id, String recipe_name, int shoppingList_id) {
        // Each name is looked up before it is added, so a name repeated within selectedItems
        // raises the quantity of the row that was inserted earlier in the same loop.
        for(int i=0; i<selectedItems.size(); i++ ) {
            ContentValues initialValues = new ContentValues();
            String itemName = selectedItems.get(i);
            ShoppingListItem item = getItem(itemName , shoppingList_id);
            if (item == null) {
                initialValues.put("ShoppingListCatID", shoppingList_id);
                initialValues.put("ItemName", itemName);
                initialValues.put("ItemQuantity", default_quantity); // default quantity
                initialValues.put("ItemSelected", default_select); // default selected status
                initialValues.put("ItemRecipeID", recipe_id);
                initialValues.put("ItemRecipeName", recipe_name);
                insert(initialValues);
            }
            else {
                // The existing row keeps its old recipe fields; only its quantity changes.
                initialValues.put("ItemQuantity", item.quantity+1);
                updateQuantity(initialValues, itemName, shoppingList_id);
            }
        }
    }

    /**
     * add recipe item
     *
     * @param item the recipe item
     * @param shoppingList_id the shopping list id any item is added to
     */
    public void addRecipeItems(ShoppingListItem item, int shoppingList_id) {
        // Unlike the other add methods, this always inserts, without checking for a same-named
        // row. A null item does nothing.
        ContentValues initialValues = new ContentValues();
        if (item != null) {
            initialValues.put("ShoppingListCatID", shoppingList_id);
            initialValues.put("ItemName", item.description);
            initialValues.put("ItemQuantity", item.quantity);
            initialValues.put("ItemSelected", default_select); // default selected status
            initialValues.put("ItemRecipeID", item.recipe_id);
            initialValues.put("ItemRecipeName", item.recipe_name);
            insert(initialValues);

        }
    }

    /**
     * add product
     *
     * @param cart_item representation of products added to shopping list
     * @param shoppingList_id the shopping list id any item is added to
     */
    public void addProductItem(Product cart_item, int shoppingList_id) {
        ContentValues initialValues = new ContentValues();
        // Items are matched by the product description, which is also stored as ItemName.
        ShoppingListItem item = getItem(cart_item.getDescription(), shoppingList_id);
        if (item == null) {
            initialValues.put("ShoppingListCatID", shoppingList_id);
            initialValues.put("ItemName", cart_item.getDescription());
            initialValues.put("ItemQuantity", cart_item.getQuantity());
            initialValues.put("ItemSelected", default_select); //insert as unchecked
            initialValues.put("ProductID", cart_item.getArticleId());
            initialValues.put("ProductDesc", cart_item.getName());
            initialValues.put("ProductImgUrl", cart_item.getImageURL());
            initialValues.put("ProductCat", cart_item.getCategory1());

            // Weighted is stored as 1 or 0; getCount counts 1 as a single item regardless of
            // quantity.
            initialValues.put("ProductIsWeighted", cart_item.isWeighted() ? 1: 0);
            // ProductIsRanged is 1 for ranged, 0 for unranged, and -1 when no location is known.
            // The location queries below rely on these three values.
            if (cart_item.getLocation() != null) {
                initialValues.put("ProductLocationName", cart_item.getLocation().getName());
                initialValues.put("ProductLocationAisle", cart_item.getLocation().getAisle());
                initialValues.put("ProductLocationAisleSide", cart_item.getLocation().getAisleSide());
                initialValues.put("ProductLocationBayNo", cart_item.getLocation().getBayNo());
                initialValues.put("ProductPlanogramID", cart_item.getLocation().getPlanogramID());
                initialValues.put("ProductPanogramName", cart_item.getLocation().getPlanogramName());
                initialValues.put("ProductIsRanged", cart_item.getLocation().isRanged ? 1 : 0);
            } else {
                initialValues.put("ProductIsRanged", -1);
            }
            insert(initialValues);
        }
        else {
            // For products, the existing quantity and the added quantity are summed. For example,
            // 2 already in the list plus 3 added gives 5.
            initialValues.put("ItemQuantity", item.quantity + cart_item.getQuantity());
            updateQuantity(initialValues, cart_item.getDescription(), shoppingList_id);
        }
    }

    /**
     * add product
     *
     * @param cart_item representation of products added to shopping list
     * @param shoppingList_id the shopping list id any item is added to
     */
    public void addProductItem(ShoppingListItem cart_item, int shoppingList_id) {
        ContentValues initialValues = new ContentValues();

        // This inserts without merging and marks the location as unknown (-1), so the row is
        // picked up by getProductWithNoLocation.
        if (cart_item != null) {
            initialValues.put("ShoppingListCatID", shoppingList_id);
            initialValues.put("ItemName", cart_item.description);
            initialValues.put("ItemQuantity", cart_item.quantity);
            initialValues.put("ItemSelected", default_select); //insert as unchecked
            initialValues.put("ProductID", cart_item.product_id);

            initialValues.put("ProductIsRanged", -1);

            initialValues.put("ProductIsWeighted", cart_item.isWeighted ? 1 : 0);

            insert(initialValues);
        }
    }

    /**
     * Fetches all the recipe items of the list.
     *
     * @param listId
     *            The list id
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all ordered by recipe
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getRecipeItems(int listId, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        Cursor cur;
        // 71 and 70 are the sort_type codes that filter to unchecked and checked items
        // respectively.
        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            cur = db.query(true, "ShoppingList",
                    DataBaseConstant.shoppinglist_obj,
                    "ShoppingListCatID= ? AND ItemRecipeID IS NOT NULL AND ItemSelected == 0",
                    new String[] {Integer.toString(listId)},
                    null, null, null, null);
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            cur = db.query(true, "ShoppingList",
                    DataBaseConstant.shoppinglist_obj,
                    "ShoppingListCatID= ? AND ItemRecipeID IS NOT NULL AND ItemSelected == 1",
                    new String[] {Integer.toString(listId)},
                    null, null, null, null);
        else
            cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID= ? AND ItemRecipeID IS NOT NULL ORDER BY ItemRecipeID asc",
                new String[] {Integer.toString(listId)},
                null, null, null, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    // Type 1 marks recipe items.
                    sliList.add(getItem(cur, 1));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return sliList;
    }

    /**
     * Fetches all the items of the list that are neither products nor recipe items.
     *
     * @param listId
     *            The list id
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getAllOtherItem(int listId) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // Only rows that are neither product nor recipe are returned; they are tagged type 2.
        String selectQuery = "SELECT DISTINCT ShoppingList.* FROM ShoppingList"
                +" WHERE ShoppingList.ShoppingListCatID='"+listId+"'"+" AND (ProductID IS NULL AND ItemRecipeID IS NULL )";
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,2));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }


    /**
     * Fetches the items of the list that fall outside the product groupings.
     *
     * @param listId
     *            The list id
     * @param isCat
     *            true to fetch the items without a category, false to fetch the items without a location
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getOthers(int listId, boolean isCat, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        String selectQuery = "SELECT DISTINCT ShoppingList.* FROM ShoppingList"
                +" WHERE ShoppingList.ShoppingListCatID='"+listId+"'";

        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            selectQuery += " AND ItemSelected == 0";
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            selectQuery += " AND ItemSelected == 1";

        // Text columns can hold the literal string 'null', so both a SQL NULL and that string
        // count as no category.
        if (isCat)
            selectQuery += " AND (( ProductCat IS NULL ) OR ( ProductCat LIKE 'null' )) AND ItemRecipeID IS NULL";
        else
            selectQuery += " AND ((ItemRecipeID IS NULL AND ProductID IS NULL) OR ProductIsRanged=-1)";
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,2));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Ranged products that have no planogram are appended after the first result set, so they
        // come last.
        if (!isCat) {
            String selectQueryPl = "SELECT ShoppingList.* FROM ShoppingList"
                    + " WHERE ShoppingList.ProductIsRanged=1"
                    + " AND ShoppingList.ShoppingListCatID='" + listId + "'"
                    + " AND ShoppingList.ProductPlanogramID LIKE 'null'";

            if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
                selectQueryPl += " AND ItemSelected == 0";
            else if (sort_type == UserInterfaceElements.ITEM_TICKED)
                selectQueryPl += " AND ItemSelected == 1";

            Cursor pl_cur = db.rawQuery(selectQueryPl, null);

            if (pl_cur != null) {
                pl_cur.moveToFirst();
                if (pl_cur.getCount() > 0) {
                    do {
                        sliList.add(getItem(pl_cur, 2));
                    } while (pl_cur.moveToNext());
                }
                pl_cur.close();
            }
        }

        return sliList;
    }

    /**
     * get all product items for shopping list
     *
     * @param listId
     *            The list id
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getProducts(int listId) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID= ? AND ProductID IS NOT NULL",
                new String[] {Integer.toString(listId)},
                null, null, "ProductIsRanged desc, ProductLocationAisle asc", null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * get all items for shopping list
     *
     * @param listId
     *            The list id
     * @param onlyCheckedItems
     *            true to fetch only the checked items
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getAllItems(int listId, boolean onlyCheckedItems) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        String query = "ShoppingListCatID= ?";
        if (onlyCheckedItems)
            query += " AND ItemSelected=1";

        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                query,
                new String[] {Integer.toString(listId)},
                null, null, "ProductIsRanged desc, ProductLocationAisle asc", null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }


    /**
     * get all unchecked product items for shopping list
     *
     * @param listId
     *            The list id
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getProductsUnCheckd(int listId) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID= ? AND ProductID IS NOT NULL AND ItemSelected=0",
                new String[] {Integer.toString(listId)},
                null, null, "ProductIsRanged desc, ProductLocationAisle asc", null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * Fetches all the items for the specific category. Fetch only produce items.
     *
     * @param listId
     *            The list id
     * @param isLiquor
     *            not used
     * @param sort_order
     *            true to sort descending
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getProduceProducts(int listId, boolean isLiquor, boolean sort_order, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // A negative aisle means produce. A ranged product needs a planogram to appear here.
        String produceCondition = " ProductLocationAisle < 0";
        String selectQuery = "SELECT * FROM ShoppingList WHERE ProductIsRanged=1 AND ProductPlanogramID IS NOT 'null' AND"+produceCondition+" AND ShoppingListCatID="+listId;

        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            selectQuery += " AND ItemSelected == 0";
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            selectQuery += " AND ItemSelected == 1";

        if (sort_order)
            selectQuery += " ORDER BY ProductLocationName desc";
        else
            selectQuery += " ORDER BY ProductLocationName asc";

        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * Fetches all the items for the specific category. Fetch only non-produce items.
     *
     * @param listId
     *            The list id
     * @param sort_order
     *            true to sort descending
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getNonProduceProducts(int listId, boolean sort_order, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // Aisle 0 and above means non-produce, which is the complement of the produce condition,
        // so a ranged row goes to one query or the other by its aisle.
        String produceCondition = "ProductLocationAisle > -1";
        String selectQuery = "SELECT ShoppingList.* FROM ShoppingList WHERE ShoppingList.ProductIsRanged=1 AND ShoppingList.ProductPlanogramID IS NOT 'null' AND ShoppingList."+produceCondition+" AND ShoppingListCatID="+listId;

        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            selectQuery += " AND ItemSelected == 0";
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            selectQuery += " AND ItemSelected == 1";

        if (sort_order)
            selectQuery += " ORDER BY ProductLocationAisle desc";
        else
            selectQuery += " ORDER BY ProductLocationAisle asc";

        Cursor cur = db.rawQuery(selectQuery, null);


        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * Fetches all the items for the specific category. Fetch only unranged.
     *
     * @param listId
     *            The list id
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getUnrangedProducts(int listId, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // Only products marked unranged (0) are returned. The unknown-location (-1) rows are not
        // included.
        String selectQuery = "SELECT ShoppingList.* FROM ShoppingList WHERE ShoppingList.ProductIsRanged = 0 AND ShoppingListCatID="+listId;

        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            selectQuery += " AND ItemSelected == 0";
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            selectQuery += " AND ItemSelected == 1";

        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * Fetches all the items for the specific category. Order by category.
     *
     * @param listId
     *            The list id
     * @param isLiquor
     *            not used
     * @param sort_order
     *            true to sort descending
     * @param sort_type
     *            71 for unchecked items only, 70 for checked items only, otherwise all
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getProductsOrderedByCategory(int listId, boolean isLiquor, boolean sort_order, int sort_type) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // Both a NULL category and the literal text 'null' are excluded, and recipe rows are left
        // out.
        String selectQuery = "SELECT ShoppingList.* FROM ShoppingList WHERE ShoppingListCatID="+listId+" AND ProductCat IS NOT NULL  AND ProductCat IS NOT 'null'  AND ItemRecipeID IS NULL";

        if (sort_type == UserInterfaceElements.ITEM_UNTICKED)
            selectQuery += " AND ItemSelected == 0";
        else if (sort_type == UserInterfaceElements.ITEM_TICKED)
            selectQuery += " AND ItemSelected == 1";

        if (sort_order)
            selectQuery += " ORDER BY ProductCat desc";
        else
            selectQuery += " ORDER BY ProductCat asc";
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * Reset locations back to default
     *
     */
    public int clearProductLocation() {
        // This resets only product rows. Setting ProductIsRanged to -1 sends them to
        // getProductWithNoLocation and to getOthers until updateProduct sets a location again.
        ContentValues initialValues = new ContentValues();
        initialValues.put("ProductLocationName", "");
        initialValues.put("ProductLocationAisle", 0);
        initialValues.put("ProductLocationAisleSide", "");
        initialValues.put("ProductLocationBayNo", "");
        initialValues.put("ProductPlanogramID", "");
        initialValues.put("ProductPanogramName", "");
        initialValues.put("ProductIsRanged", -1);

        return db.update("ShoppingList", initialValues,  "ProductID IS NOT NULL ",null);
    }

    /**
     * update product location and category
     *
     */
    public int updateProduct(Product srbProduct) {
        // The number of rows updated, or -1 when none was tried.
        int count = -1;
        String cat = srbProduct.getCategory1();
        if (srbProduct.getLocation() != null) {
            ContentValues initialValues = new ContentValues();
            // The category is only overwritten when the new one is non-null, so a missing category
            // keeps the stored one.
            if (cat != null)
                initialValues.put("ProductCat", srbProduct.getCategory1());
            initialValues.put("ProductLocationName", srbProduct.getLocation().getName());
            initialValues.put("ProductLocationAisle", srbProduct.getLocation().getAisle());
            initialValues.put("ProductLocationAisleSide", srbProduct.getLocation().getAisleSide());
            initialValues.put("ProductLocationBayNo", srbProduct.getLocation().getBayNo());
            initialValues.put("ProductPlanogramID", srbProduct.getLocation().getPlanogramID());
            initialValues.put("ProductPanogramName", srbProduct.getLocation().getPlanogramName());
            initialValues.put("ProductIsRanged", srbProduct.getLocation().isRanged ? 1 : 0);
            initialValues.put("ProductIsWeighted", srbProduct.isWeightedReal() ? 1: 0);
            // This updates every row with this article id, in all lists.
            count = db.update("ShoppingList", initialValues, "ProductID=?", new String[]{srbProduct.getArticleId()});
        }
        else {
            ContentValues initialValues = new ContentValues();
            if (cat != null)
                initialValues.put("ProductCat", srbProduct.getCategory1());
            // A product with no location is marked unranged (0), not unknown (-1).
            initialValues.put("ProductIsRanged", 0);
            initialValues.put("ProductIsWeighted", srbProduct.isWeightedReal() ? 1: 0);
            count = db.update("ShoppingList", initialValues,  "ProductID=?", new String[] {srbProduct.getArticleId()});
        }
        return count;
    }

    /**
     * Fetches the items of the list whose location is unknown
     *
     * @param listId
     *            The list id
     * @return the array list of the items
     */
    public ArrayList<ShoppingListItem> getProductWithNoLocation(int listId) {
        ArrayList<ShoppingListItem> sliList = new ArrayList<ShoppingListItem>();
        // IS -1 matches the stored text '-1' because the column has text affinity.
        Cursor cur = db.query(true, "ShoppingList",
                DataBaseConstant.shoppinglist_obj,
                "ShoppingListCatID= ? AND ProductIsRanged IS -1",
                new String[] {Integer.toString(listId)},
                null, null, null, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    sliList.add(getItem(cur,0));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return sliList;
    }

    /**
     * update recipe
     *
     * @param sli
     *            the shopping list item
     * @param recipe
     *            recipe
     */
    public void updateRecipe(ShoppingListItem sli, Recipe recipe) {
    }

    /**
     * Builds a shopping list item from the current cursor row
     *
     * @param cur
     *            The cursor pointing to the item details
     * @param type
     *            the item type to set
     * @return the shopping list item
     */
    private ShoppingListItem getItem(Cursor cur, int type) {
        ShoppingListItem sli = new ShoppingListItem();
        // Each column is looked up by name, so the cursor must select all of these columns.
        // shoppinglist_obj and ShoppingList.* both have to cover them.
        int item_id = cur.getInt(cur.getColumnIndex("_id"));
        int cat_id = cur.getInt(cur.getColumnIndex("ShoppingListCatID"));
        String name = cur.getString(cur.getColumnIndex("ItemName"));
        int quantity = cur.getInt(cur.getColumnIndex("ItemQuantity"));
        // Only 1 counts as selected; any other stored value reads as unchecked.
        boolean selected = cur.getInt(cur.getColumnIndex("ItemSelected")) == 1;

        sli.id=item_id;
        sli.cat_id = cat_id;
        sli.name = name;
        sli.quantity = quantity;
        sli.selected = selected;
        sli.type = type;

        String itemID = cur.getString(cur.getColumnIndex("ProductID"));
        String itemDesc = cur.getString(cur.getColumnIndex("ProductDesc"));
        String itemUrl = cur.getString(cur.getColumnIndex("ProductImgUrl"));
        String itemCat = cur.getString(cur.getColumnIndex("ProductCat"));
        String itemPLoc = cur.getString(cur.getColumnIndex("ProductLocationName"));
        int itemPLAisle = cur.getInt(cur.getColumnIndex("ProductLocationAisle"));
        String itemPLAisleSide = cur.getString(cur.getColumnIndex("ProductLocationAisleSide"));
        String itemPLBayNo = cur.getString(cur.getColumnIndex("ProductLocationBayNo"));
        String itemPProgramID = cur.getString(cur.getColumnIndex("ProductPlanogramID"));
        String itemProgramName = cur.getString(cur.getColumnIndex("ProductPanogramName"));
        int itemIsRanged = cur.getInt(cur.getColumnIndex("ProductIsRanged"));
        // Only 1 counts as ranged, so an unranged product (0) and an unknown location (-1) both
        // read as false.
        boolean isRanged = itemIsRanged == 1;
        int itemIsWeighted = cur.getInt(cur.getColumnIndex("ProductIsWeighted"));
        boolean isWeighted = itemIsWeighted == 1;

        sli.product_id = itemID;
        sli.description = itemDesc;
        sli.image_url = itemUrl;
        sli.category = itemCat;
        sli.product_location_name = itemPLoc;
        sli.product_aisle = itemPLAisle;
        sli.product_aisle_side = itemPLAisleSide;
        sli.product_bay_no = itemPLBayNo;
        sli.product_planogram_id = itemPProgramID;
        sli.product_planogram_name = itemProgramName;
        sli.isRanged = isRanged;
        sli.isWeighted = isWeighted;

        int recipeID = cur.getInt(cur.getColumnIndex("ItemRecipeID"));
        String recipeName = cur.getString(cur.getColumnIndex("ItemRecipeName"));

        sli.recipe_id = recipeID;
        sli.recipe_name = recipeName;

        return sli;
    }

    /**
     * add shopping list item
     *
     * @param item shopping list item
     * @param shoppingList_id the shopping list id any item is added to
     */
    public void addShoppingListItem(ShoppingListItem item, int shoppingList_id) {
        ContentValues initialValues = new ContentValues();
        // Merges by item.name. A matching row keeps all of its fields and only gains
        // item.quantity.
        ShoppingListItem shoppingListItem = getItem(item.name, shoppingList_id);

        if (shoppingListItem == null) {
            initialValues.put("ShoppingListCatID", shoppingList_id);
            initialValues.put("ItemName", item.name);
            initialValues.put("ItemQuantity", item.quantity);
            // Written as the stored selection state, so an item can be inserted already checked.
            initialValues.put("ItemSelected", item.selected);

            // Recipe fields are set only when a recipe name is present, which keeps the row out of
            // the recipe queries otherwise.
            if (item.recipe_name != null) {
                initialValues.put("ItemRecipeID", item.recipe_id);
                initialValues.put("ItemRecipeName", item.recipe_name);
            }

            if (item.product_id != null) {
                initialValues.put("ProductID", item.product_id);
            }

            if (item.description != null) {
                initialValues.put("ProductDesc", item.description);
            }

            if (item.image_url != null) {
                initialValues.put("ProductImgUrl", item.image_url);
            }

            if (item.category != null) {
                initialValues.put("ProductCat", item.category);
            }

            initialValues.put("ProductIsWeighted", item.isWeighted ? 1: 0);

            // Location fields are written only when there is a location name. Otherwise a
            // product is marked -1, location unknown, so it is located again.
            if (item.product_location_name != null) {
                initialValues.put("ProductLocationName", item.product_location_name);
                initialValues.put("ProductLocationAisle", item.product_aisle);
                initialValues.put("ProductLocationAisleSide", item.product_aisle_side);
                initialValues.put("ProductLocationBayNo", item.product_bay_no);
                initialValues.put("ProductPlanogramID", item.product_planogram_id);
                initialValues.put("ProductPanogramName", item.product_planogram_name);
                initialValues.put("ProductIsRanged", item.isRanged);
            } else if (item.product_id != null) {
                initialValues.put("ProductIsRanged", -1);
            }

            insert(initialValues);
        }
        else {
            // The quantities are summed. For example, an existing 2 plus an incoming 3 gives 5.
            initialValues.put("ItemQuantity", shoppingListItem.quantity+ item.quantity);
            updateQuantity(initialValues, item.name, shoppingList_id);
        }
    }

    /**
     * Fetches the names of all recipes that have items in any list
     *
     * @return the array list of the recipe names
     */
    public ArrayList<String> getAllRecipes() {
        ArrayList<String> recipeList = new ArrayList<String>();
        // Rows are selected by recipe id but the names are returned, so two recipes sharing a name
        // appear once.
        String selectQuery = "SELECT DISTINCT ShoppingList.ItemRecipeName FROM ShoppingList WHERE ItemRecipeID IS NOT NULL";
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                do {
                    recipeList.add(cur.getString(cur.getColumnIndex("ItemRecipeName")));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        return recipeList;
    }

    /*
    * The Database Helper Class
    *
    */
    private static class DataBaseHelper extends SQLiteOpenHelper {

        /**
         * constructor
         *
         * @param context the activity
         */
        DataBaseHelper(Context context) {
            // Version 1 with an empty onUpgrade: a schema change would need a version bump and
            // upgrade code, otherwise existing installs keep the old table.
            super(context, "CountdownShoppingList", null, DataBaseConstant.DB_WOW_SHOPPINGLIST_VERSION);
        }

        /**
         * sql method for creating the DB schema
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // Most columns are declared text, even quantities and flags. Numeric comparisons
            // against them rely on SQLite type affinity, and only ProductLocationAisle is an
            // integer column.
            db.execSQL("create table ShoppingList ("
                    +"_id integer primary key autoincrement, "
                    +"ShoppingListCatID text not null, "
                    +"ItemName text not null, "
                    +"ItemQuantity text not null, "
                    +"ItemSelected text not null, "


                    +"ProductID text, "
                    +"ProductDesc text,"
                    +"ProductImgUrl text,"
                    +"ProductCat text,"
                    +"ProductLocationName text,"
                    +"ProductLocationAisle integer,"
                    +"ProductLocationAisleSide text,"
                    +"ProductLocationBayNo text,"
                    +"ProductPlanogramID text,"
                    +"ProductPanogramName text,"
                    +"ProductIsRanged text,"
                    +"ProductIsWeighted text,"

                    +"ItemRecipeID text,"
                    +"ItemRecipeName text "
                    +");");
        }

        /**
         * the schema has a single version, nothing to upgrade
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }


}
