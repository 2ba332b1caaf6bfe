/*
 * Persists and reads back the app's local SQLite data: store locations and the preferred store,
 * weekly and personal specials, targeted offers, categories, vote settings, a card login,
 * shopping-list categories and recipes with their cache bookkeeping. DBAdapter wraps a private
 * SQLiteOpenHelper that creates every table on first open. Callers must call openWriteable or
 * openReadable first, which sets the shared public db field, then call any query or update method,
 * then close. Most readers walk a Cursor row by row and copy named columns into a plain object,
 * and WowStoreData and Special rows have one pair of matching reader and writer methods. Many
 * WHERE clauses are built by string concatenation, with text values passed through escapeQuotes.
 */
package nz.co.ixletro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.DataBaseConstant;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.pojo.Cuisine;
import nz.co.ixletro.pojo.Fact;
import nz.co.ixletro.pojo.MealType;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ProductPrice;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.RecipeCategory;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.pojo.TargetedOffer;
import nz.co.ixletro.pojo.VoteSettings;
import nz.co.ixletro.pojo.WowStoreData;
import nz.co.ixletro.ui.messages.ErrorMessages;

/**
 * Holds one helper and the database it opened. The db field is null until an open method succeeds,
 * so every method that touches db needs an open adapter.
 */
public class DBAdapter {
	/**
	 * Opens or creates the database file named in the constructor, at the version given by
	 * DataBaseConstant.DB_PEL_VERSION, and builds the schema in onCreate.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {
		/**
		 * SQLiteOpenHelper opens the file lazily, so nothing is created here until
		 * getWritableDatabase or getReadableDatabase is first called.
		 */
		DataBaseHelper(Context context) {
			super(context, "CountdownSupermarkets", null, DataBaseConstant.DB_PEL_VERSION);
		}

		/**
		 * Runs only when the database file does not yet exist, inside the helper's creation
		 * transaction. It creates every table the adapter reads, and column names here must match
		 * the literal strings used by the readers below, since getColumnIndex returns -1 for a
		 * missing name.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Category rows for several levels share this table, told apart by key_cat_level.
			// category_id is text but getCategory parses it with Integer.parseInt, so it must hold
			// digits. The timestamp column is read back by getTimeStampForStoredCategories.
			db.execSQL("create table CATEGORY (_id integer primary key autoincrement, "
					+ "key_cat_level text not null, "
					+ "key_category_type text not null, "
					+ "key_category_request text not null, "
					+ "category_id text not null, "
					+ "category_name text not null, "
					+ "key_category_timestamp text not null);");

			// Same columns as PreferredStore minus SelectedTimestamp. getStore checks for that
			// column before reading it, so one reader serves both tables. _id is text because
			// getContentValues stores the caller's index as a string.
			db.execSQL("create table TEMPSTORE"
					+ " (_id text not null, "
					+ "Division text, "
					+ "No text not null, "
					+ "Name text not null, "
					+ "Manager text, "
					+ "AddressLine1 text, "
					+ "AddressLine2 text, "
					+ "Suburb text, "
					+ "Postcode text, "
					+ "State text, "
					+ "Country text, "
					+ "Phone text, "
					+ "Latitude text, "
					+ "Longtitude text, "
					+ "FacilityList text, "
					+ "Distance text, "
					+ "weekDate text, "
					+ "monday text, "
					+ "tuesday text, "
					+ "wednesday text, "
					+ "thursday text, "
					+ "friday text, "
					+ "saturday text, "
					+ "sunday text, "
					+ "weekDate2 text, "
					+ "monday2 text, "
					+ "tuesday2 text, "
					+ "wednesday2 text, "
					+ "thursday2 text, "
					+ "friday2 text, "
					+ "saturday2 text, "
					+ "sunday2 text);");

			// SelectedTimestamp defaults to 0 and is set to the current time in milliseconds when
			// a store is saved. Every preferred-store query sorts on it ascending and takes the
			// last row as the most recent choice.
			db.execSQL("create table PreferredStore"
					+ " (_id text not null, "
					+ "Division text, "
					+ "No text not null, "
					+ "Name text not null, "
					+ "Manager text, "
					+ "AddressLine1 text, "
					+ "AddressLine2 text, "
					+ "Suburb text, "
					+ "Postcode text, "
					+ "State text, "
					+ "Country text, "
					+ "Phone text, "
					+ "Latitude text, "
					+ "Longtitude text, "
					+ "FacilityList text, "
					+ "Distance text, "
					+ "weekDate text, "
					+ "monday text, "
					+ "tuesday text, "
					+ "wednesday text, "
					+ "thursday text, "
					+ "friday text, "
					+ "saturday text, "
					+ "sunday text, "
					+ "weekDate2 text, "
					+ "monday2 text, "
					+ "tuesday2 text, "
					+ "wednesday2 text, "
					+ "thursday2 text, "
					+ "friday2 text, "
					+ "saturday2 text, "
					+ "sunday2 text, "
					+ "SelectedTimestamp"
					+ " integer DEFAULT 0);");

			// Every column is text. getSpecial parses CupPrice, Price and ProductTotal as numbers
			// and reads the is* flags with getInt, treating 1 as true and any other value as
			// false.
			db.execSQL("create table WeeklySpecials"
					+ " (_id text not null, "
					+ "Article text, "
					+ "AssortmentDescp text, "
					+ "AssortmentNum text, "
					+ "Category1 text, "
					+ "CupPrice text, "
					+ "CupSize text, "
					+ "CupUOM text, "
					+ "Description text, "
					+ "EndDate text, "
					+ "Price text, "
					+ "PromoNo text, "
					+ "SavingsText text, "
					+ "ImageURL text, "
					+ "ShelfTalker text, "
					+ "OfferNo text, "
					+ "Savings text, "
					+ "OfferDetails text, "
					+ "StartDate text, "
					+ "ProductTotal text, "
					+ "isBonus text, "
					+ "isWindback text, "
					+ "isSuperSaver text, "
					+ "isRewardCardPromo text, "
					+ "isWeighted text, "
					+ "isTobacco text, "
					+ "BonusPoints text);");

			// Column set identical to WeeklySpecials so both tables can be read with the same
			// getSpecial method.
			db.execSQL("create table MySpecials"
					+ " (_id text not null, "
					+ "Article text, "
					+ "AssortmentDescp text, "
					+ "AssortmentNum text, "
					+ "Category1 text, "
					+ "CupPrice text, "
					+ "CupSize text, "
					+ "CupUOM text, "
					+ "Description text, "
					+ "EndDate text, "
					+ "Price text, "
					+ "PromoNo text, "
					+ "SavingsText text, "
					+ "ImageURL text, "
					+ "ShelfTalker text, "
					+ "OfferNo text, "
					+ "Savings text, "
					+ "OfferDetails text, "
					+ "StartDate text, "
					+ "ProductTotal text, "
					+ "isBonus text, "
					+ "isWindback text, "
					+ "isSuperSaver text, "
					+ "isRewardCardPromo text, "
					+ "isWeighted text, "
					+ "isTobacco text, "
					+ "BonusPoints text);");

			// Each column maps to one constructor argument of TargetedOffer, in the order
			// getTargetedOffers passes them.
			db.execSQL("create table "
					+ "TargetedOffers"
					+ " (_id integer primary key autoincrement, "
					+ "URL text, "
					+ "CampaignCode text, "
					+ "StartDate text, "
					+ "EndDate text, "
					+ "Description text, "
					+ "OfferNo text, "
					+ "IsActivationOffer text);");

			// Numbers are stored as text from Long.toString and read back with getLong in
			// getOnecardUser.
			db
					.execSQL("create table "
							+ "OnecardLogin"
							+ " ("
							+ "OnecardNumber"
							+ " text, "
							+ "OnecardCustomerId"
							+ " text, "
							+ "OnecardGivenName"
							+ " text);");

			// The autoincrement _id is the key used by updateShoppingListCatgory and by the
			// exclusion filter in getShoppingListCatgories.
			db
					.execSQL("create table "
							+ "ShoppingListCategory"
							+ " (_id integer primary key autoincrement, "
							+ "ShoppingListCatName"
							+ " text);");

			// ID must be numeric text, since getHWCategory parses it with Integer.parseInt.
			db.execSQL("create table "
					+ "HealthWellnessCategory"
					+ " (_id integer primary key autoincrement, ID text not "
					+ "null, Description text not null" + ");");

			// Holds at most one row when written only through setVoteSettings, which empties the
			// table before inserting.
			db.execSQL("create table VoteSettings"
					+ " (VoteTitle text, VoteURL text, VoteImgUrl text, "
					+ "VoteStartDate text, VoteEndDate text, VoteUpdated text" + ");");

			// The next three tables hold the filter lists shown for recipes. Each reader returns
			// distinct rows sorted by the description column.
			db.execSQL("create table "
					+ "RecipeMealType"
					+ " (_id integer primary key autoincrement, "
					+ "RecipeMealTypeId"
					+ " integer, "
					+ "RecipeMealTypeDesc"
					+ " text not null);");

			db.execSQL("create table "
					+ "RecipeCuisine"
					+ " (_id integer primary key autoincrement, "
					+ "RecipeCuisineId"
					+ " integer, "
					+ "RecipeCuisineDesc"
					+ " text not null);");

			db.execSQL("create table "
					+ "RecipeFact"
					+ " (_id integer primary key autoincrement, "
					+ "RecipeFactId"
					+ " integer, "
					+ "RecipeFactDesc"
					+ " text not null);");

			// FAVOURITE is 1 for a saved favourite and 0 after deleteFavourite. clearRecipeData
			// keeps only rows whose FAVOURITE is 1. SEARCH_TERM ties a row to the keyword lookup
			// in getRecipesByKeyword.
			db.execSQL("create table "
					+ "Recipe"
					+ " (_id integer primary key autoincrement, "
					+ "ZRECIPEID text , "
					+ "ZTITLE text, "
					+ "ZNAME text, "
					+ "ZSERVES text, "
					+ "ZPREPARATIONTIME"
					+ " text, "
					+ "ZTOTALTIME"
					+ " text, "
					+ "ZTIP"
					+ " text, "
					+ "ZCOOKINGTIME"
					+ " text, "
					+ "FAVOURITE"
					+ " integer, "
					+ "SEARCH_TERM"
					+ " text, "
					+ "ZRECIPEIMG text);");

			// The ingredient and method tables share a layout, so getRecipeDetails can read either
			// one, ordered by STEPSSTEPNUMBER.
			db.execSQL("create table "
					+ "RecipeIngredients"
					+ " (_id integer primary key autoincrement, "
					+ "ZRECIPEID"
					+ " integer not null, "
					+ "STEPSSTEPNUMBER"
					+ " integer not null, "
					+ "STEPSDESC text);");

			// Same layout as RecipeIngredients. One row per numbered step of a recipe.
			db.execSQL("create table "
					+ "RecipeMethod" + " (_id integer primary key autoincrement, "
					+ "ZRECIPEID"
					+ " integer not null, " + "STEPSSTEPNUMBER"
					+ " integer not null, "	+ "STEPSDESC"
					+ " text);");

			// Keyed by request URL. Because the key column is the primary key, the replace in
			// updateWSTimestamp overwrites any earlier row for the same URL instead of adding a
			// second one.
			db.execSQL("create table "
					+ "RecipeWSCache"
					+ " (" + "RecipeFactsDesc"
					+ " text primary key, " + "RecipeFactsTS"
					+ " text, " + "RecipeFactsEndReached" + " text);");

			// This table and the two after it link a recipe id to a category description.
			// getRecipeList joins any of them to Recipe on ZRECIPEID and filters on RecipeCatDesc.
			db.execSQL("create table "
					+ "RecipeFacts"
					+ " (_id integer primary key autoincrement, "
					+ "ZRECIPEID"
					+ " integer not null, "
					+ "RecipeCatDesc"
					+ " text);");

			db.execSQL("create table "
					+ "RecipeMealTypes"
					+ " (_id integer primary key autoincrement, "
					+ "ZRECIPEID"
					+ " integer not null, "
					+ "RecipeCatDesc"
					+ " text);");

			db.execSQL("create table "
					+ "RecipeCuisines"
					+ " (_id integer primary key autoincrement, "
					+ "ZRECIPEID"
					+ " integer not null, "
					+ "RecipeCatDesc"
					+ " text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Set by openWriteable or openReadable. It is public, so other code can query it directly
	 * while the adapter is open.
	 */
	public SQLiteDatabase db;
	/**
	 * Kept for the error message shown when opening fails.
	 */
	private final Context context;
	private DataBaseHelper DBHelper;

	/**
	 * Only builds the helper. No database file is touched until one of the open methods runs.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DataBaseHelper(context);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeQuotes(String value) {
		// String.valueOf turns a null value into the four letters null rather than failing.
		// Doubling quotes keeps a value such as it's inside a literal: it becomes it''s, which
		// SQLite reads back as it's.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns null when the database cannot be opened, after showing error -21; callers must check
	 * the result before using db. Each adapter has its own helper, so opening locks on the helper
	 * class: two threads opening a new database at once would both try to create its tables.
	 */
	public DBAdapter openWriteable() {
		// getWritableDatabase throws SQLException when the file cannot be created or opened. The
		// catch turns that into a null return.
		try {
			synchronized (DataBaseHelper.class) {
				db = DBHelper.getWritableDatabase();
			}
		} catch (SQLException e) {
			// db may still hold a database from an earlier successful open of this adapter, so it
			// is closed before giving up.
			if (db != null) {
				db.close();
			}
			ErrorMessages.showErrorMessage(context, ErrorConstant.DataError);
			return null;
		}
		return this;
	}

	/**
	 * Same locking and failure handling as openWriteable. On return, db may still be writable,
	 * because getReadableDatabase returns a writable database when one can be opened.
	 */
	public DBAdapter openReadable() {
		try {
			synchronized (DataBaseHelper.class) {
				db = DBHelper.getReadableDatabase();
			}
		} catch (SQLException e) {
			if (db != null) {
				db.close();
			}
			ErrorMessages.showErrorMessage(context, ErrorConstant.DataError);
			return null;
		}
		return this;
	}

	/**
	 * Closes the database the helper opened. Cursors must be closed before this is called.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure such as a NOT
	 * NULL column left empty.
	 */
	public long insert(String database_table, ContentValues values) {
		return db.insert(database_table, null, values);
	}

	/**
	 * True only when at least one row matched. A missing id returns false.
	 */
	public boolean delete(long rowId, String database_table) {
		return db.delete(database_table, "_id="
				+ rowId, null) > 0;
	}

	/**
	 * Removes every row. It returns false for a table that was already empty, so the result does
	 * not signal failure.
	 */
	public boolean deleteAll(String database_table) {
		return db.delete(database_table, null, null) > 0;
	}

	/**
	 * Returns the number of rows changed: 1 when the id exists, 0 otherwise.
	 */
	public int updateShoppingListCatgory(ContentValues values, int rowId) {
		return db.update("ShoppingListCategory", values,
				"_id=" + rowId, null);
	}

	public int update(String table, ContentValues values, String whereClause,
			String whereArgs[]) {
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Inserts, or deletes the conflicting row first and inserts again, when a unique or primary
	 * key already holds the value. Returns the new row id, or -1 on error.
	 */
	public long replace(String database_table, ContentValues values) {
		return db.replace(database_table, null, values);
	}

	/**
	 * Saves one store into TEMPSTORE or PreferredStore under the given _id. A null store is
	 * ignored. With clear_first the table is emptied first. Otherwise only an existing row with
	 * the same Name, No and Division is replaced, so saving the same store twice leaves one row.
	 */
	public void insertWowStore(String database_table_name, WowStoreData store,
			int index, boolean clear_first) {
		if (store != null) {

			if (clear_first) {
				deleteAll(database_table_name);
			} else {
				// The lookup and the delete that follows use the same three-column match. Keep the
				// two clauses identical or duplicates will survive.
				Cursor c = db.query(
								database_table_name,
								null,
								"Name"
										+ "='"
										+ escapeQuotes(store.get("Name"))
										+ "' AND "
										+ "No"
										+ "='"
										+ escapeQuotes(store.get("No"))
										+ "' AND " + "Division" + "='"
										+ escapeQuotes(store.get("Division")) + "'",
										null, null, null, null);
				if (c != null && c.getCount() > 0) {
					db.delete(database_table_name,
									"Name"
											+ "='"
											+ escapeQuotes(store.get("Name"))
											+ "' AND "
											+ "No"
											+ "='"
											+ escapeQuotes(store.get("No"))
											+ "' AND " + "Division" + "='"
											+ escapeQuotes(store.get("Division")) + "'",
											null);
				}
				c.close();
			}
			// Inserted after the delete so the fresh row is the only match for the three keys when
			// the timestamp update below runs.
			insert(database_table_name, getContentValues(store,
					index));
			// Only the preferred-store table tracks selection time. TEMPSTORE rows are left with
			// no SelectedTimestamp column.
			if (database_table_name.equals("PreferredStore")) {
				Date date = new Date();
				// This overwrites any SelectedTimestamp that getContentValues carried over from
				// the store object, so a reselected store always sorts as newest.
				db.execSQL("update "
						+ "PreferredStore"
						+ " set " + "SelectedTimestamp"
						+ " = " + date.getTime() + " where "
						+ "Name" + "='"
						+ escapeQuotes(store.get("Name")) + "' AND "
						+ "No" + "='"
						+ escapeQuotes(store.get("No")) + "' AND "
						+ "Division" + "='"
						+ escapeQuotes(store.get("Division")) + "';");
				// For the division compared here, only one preferred store is kept. Other
				// divisions fall through and keep every row.
				if (store.get("Division").equalsIgnoreCase(
						"COUNTDOWN")) {
					// Rows come back sorted ascending by SelectedTimestamp, so the last row is the
					// store saved just above. With timestamps 100, 200 and a new 300, the last row
					// holds 300 and the delete removes the rows at 100 and 200.
					Cursor c = db.query("PreferredStore",
							null, "Division"
									+ "='"
									+ escapeQuotes(store
											.get("Division"))
									+ "'", null, null, null,
							"SelectedTimestamp");
					// With a single row there is nothing older to remove.
					if (c.getCount() > 1) {
						c.moveToPosition(c.getCount() - 1);
						long timestamp = c.getLong(c.getColumnIndex("SelectedTimestamp"));
						// Only older rows of this division go; other divisions, such as the liquor
						// store, keep theirs.
						db.execSQL("Delete from "
										+ "PreferredStore"
										+ " where "
										+ "SelectedTimestamp"
										+ " < " + timestamp + " AND Division = ?;", new Object[] {store.get("Division")});
					}
					c.close();
				}
			}
		}

	}

	/**
	 * Both accepted table names lead to one delete, and that delete always runs against
	 * PreferredStore. The match uses getStoreName for the name and the No and Division entries, so
	 * all three must agree with the saved row.
	 */
	public void deleteWowStore(String database_table_name, WowStoreData store) {
		if (database_table_name
				.equals("PreferredStore")
				|| database_table_name
				.equals("TEMPSTORE")) {
			db.execSQL("Delete from "
					+ "PreferredStore"
					+ " where "
					+ "Name"
					+ " = '"
					+ escapeQuotes(store.getStoreName())
					+ "' AND "
					+ "No"
					+ " = '"
					+ escapeQuotes(store.get("No"))
					+ "' AND "
					+ "Division"
					+ "='"
					+ escapeQuotes(store.get("Division"))
					+ "';");
		}
	}


	/**
	 * Sorting ascending and moving to the last row picks the store with the newest
	 * SelectedTimestamp. Returns null when no row of this division exists.
	 */
	public WowStoreData getPreferredStore() {
		Cursor c = db.query("PreferredStore",
				null, "Division" + "='"
				+ "COUNTDOWN" + "'",
				null, null, null,
				"SelectedTimestamp",
				null);
		WowStoreData wsd = null;
		if (c.moveToLast()) {
			wsd = getStore(c);
		}
		c.close();
		return wsd;
	}
	
	/**
	 * storeno is joined into a quoted literal, so store number 12 matches text '12'. If the same
	 * store was saved several times, the newest selection wins.
	 */
	public WowStoreData getPreferredLiquorStore(int storeno) {
		Cursor c = db.query("PreferredStore",
				null, "Division" + "='"
				+ "WOOLWORTHSLIQUOR" + "' AND "
				+ "No" + "='" + storeno + "'",
				null, null, null,
				"SelectedTimestamp",
				null);
		WowStoreData wsd = null;
		if (c.moveToLast()) {
			wsd = getStore(c);
		}
		c.close();
		return wsd;
	}

	/**
	 * Walks the timestamp-sorted cursor from last to first, so the returned list is newest first.
	 * It is empty when no row matches.
	 */
	public ArrayList<WowStoreData> getMostRecentPreferredStores() {
		Cursor c = db
				.query("PreferredStore",
						null,
						"Division"
								+ "='"
								+ "COUNTDOWN"
								+ "'",
								null,
								null,
								null,
								"SelectedTimestamp",
								null);
		ArrayList<WowStoreData> list = new ArrayList<WowStoreData>();
		if (c != null) {
			if (c.moveToLast()) {
				do {
					list.add(getStore(c));
				} while (c.moveToPrevious());
			}
			c.close();
		}
		return list;

	}

	/**
	 * Returns null when the cursor is empty or past its last row, so callers can skip such rows.
	 * category_id must parse as an int or this throws NumberFormatException.
	 */
	protected Category getCategory(Cursor c) {
		Category category = null;
		if (c != null && c.getCount() > 0 && c.getPosition() < c.getCount()) {
			category = new Category();
			category.setCategoryId(Integer.parseInt(c.getString(c.getColumnIndex("category_id"))));
			category.setName(c.getString(c.getColumnIndex("category_name")));
		}
		return category;
	}
	
	/**
	 * Same shape as getCategory, but reads the ID and Description columns of the health category
	 * table.
	 */
	private Category getHWCategory(Cursor c) {
		Category category = null;
		if (c != null && c.getCount() > 0 && c.getPosition() < c.getCount()) {
			category = new Category();
			category.setCategoryId(Integer.parseInt(c
					.getString(c.getColumnIndex("ID"))));
			category.setName(c
					.getString(c.getColumnIndex("Description")));
		}
		return category;
	}

	/**
	 * Distinct rows whose level column equals 3. The columns come from DataBaseConstant.categories
	 * and must include category_id and category_name for getCategory.
	 */
	public ArrayList<Category> getFirstLevelCategoryList() {
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor c = db.query(true, "CATEGORY", 
				DataBaseConstant.categories, "key_cat_level"
				+ "=3", null, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Category cat = getCategory(c);
				if (cat != null) {
					categories.add(cat);
				}
			} while (c.moveToNext());
		}
		c.close();
		return categories;
	}
	

	/**
	 * Reads every health category row in table order, using the DataBaseConstant.productHWObj
	 * projection.
	 */
	public ArrayList<Category> getHWCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor c = db.query("HealthWellnessCategory",
				DataBaseConstant.productHWObj, null, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Category cat = getHWCategory(c);
				if (cat != null) {
					categories.add(cat);
				}
			} while (c.moveToNext());
		}
		c.close();
		return categories;
	}

	/**
	 * key is placed unquoted into the clause as a column name. With key category_type, value 5 and
	 * level 2 the filter reads category_type=5 AND key_cat_level=2. If the query throws
	 * SQLException, the method returns an empty list instead of propagating it.
	 */
	public ArrayList<Category> getCatagoryList(String key, int value, int cat_level)
			throws SQLException {
		ArrayList<Category> categories = new ArrayList<Category>();
		try {
			Cursor c = db.query(true, "CATEGORY",
					DataBaseConstant.categories, key + "=" + value
					+ " AND " + "key_cat_level" + "="
					+ cat_level, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					Category cat = getCategory(c);
					if (cat != null) {
						categories.add(cat);
					}
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException sqle) {
		}
		return categories;
	}
	
	/**
	 * The name is bound as a query argument, so quotes in it need no escaping. Returns 0 when no
	 * category has that exact name.
	 */
	public int getTotalCountOfShoppingListCategoriesByName(String shoppingListName) {
		Cursor c = db.query("ShoppingListCategory", null,
				"ShoppingListCatName" + "= ?",
				new String[] {shoppingListName}, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getTotalCountOfShoppingListCategories() {
		Cursor c = db.query("ShoppingListCategory",
				null, null, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * Returns the combined number of rows deleted from both category tables, for example 40 + 6 =
	 * 46.
	 */
	public int clearCategories() {
		int deleted = db.delete("CATEGORY", null, null);
		return deleted + db.delete("HealthWellnessCategory", 
				null, null);
	}

	/**
	 * Reads the timestamp from whichever single row the query returns first, assuming all category
	 * rows were saved together with the same value. Returns 0 when the table is empty.
	 */
	public long getTimeStampForStoredCategories() {
		Cursor c = db.query("CATEGORY",
				null, null, null, null, null, null, "1");
		long timestamp = 0;
		if (c != null && c.moveToFirst()) {
			timestamp = c.getLong(c
					.getColumnIndex("key_category_timestamp"));
			c.close();
		} else {
			c.close();
		}
		return timestamp;
	}

	/**
	 * Returns an empty WowStoreData, not null, when no row has this _id, because getStore sees an
	 * empty cursor.
	 */
	public WowStoreData getTempWowStore(String row_index) {
		Cursor c = db.query(true, "TEMPSTORE",
				DataBaseConstant.temp_store_obj, "_id"
				+ "=" + row_index, null, null, null, null, null);
		c.moveToFirst();
		WowStoreData wsd = getStore(c);
		c.close();
		return wsd;
	}

	/**
	 * Copies one store row into a WowStoreData keyed by column name. The result is empty but never
	 * null when the cursor has no current row.
	 */
	private WowStoreData getStore(Cursor c) {
		WowStoreData wow = new WowStoreData();
		if (c != null && c.getCount() > 0 && c.getPosition() < c.getCount()) {
			wow.put("Division",
					c.getString(c
							.getColumnIndex("Division")));
			wow.put("No", c.getString(c
					.getColumnIndex("No")));
			wow.put("Name", c.getString(c
					.getColumnIndex("Name")));
			wow.put("Manager", c.getString(c
					.getColumnIndex("Manager")));
			wow.put("AddressLine1", c.getString(c
					.getColumnIndex("AddressLine1")));
			wow.put("AddressLine2", c.getString(c
					.getColumnIndex("AddressLine2")));
			wow.put("Suburb", c.getString(c
					.getColumnIndex("Suburb")));
			wow.put("Postcode", c.getString(c
					.getColumnIndex("Postcode")));
			wow.put("State", c.getString(c
					.getColumnIndex("State")));
			wow.put("Country", c.getString(c
					.getColumnIndex("Country")));
			wow.put("Phone", c.getString(c
					.getColumnIndex("Phone")));
			wow.put("Latitude", c.getString(c
					.getColumnIndex("Latitude")));
			wow.put("Longtitude", c.getString(c
					.getColumnIndex("Longtitude")));
			wow.put("FacilityList", c.getString(c
					.getColumnIndex("FacilityList")));
			wow.put("Distance", c.getString(c
					.getColumnIndex("Distance")));
			wow.put("weekDate", c.getString(c
					.getColumnIndex("weekDate")));
			wow.put("monday", c.getString(c
					.getColumnIndex("monday")));
			wow.put("tuesday", c.getString(c
					.getColumnIndex("tuesday")));
			wow.put("wednesday", c.getString(c
					.getColumnIndex("wednesday")));
			wow.put("thursday", c.getString(c
					.getColumnIndex("thursday")));
			wow.put("friday", c.getString(c
					.getColumnIndex("friday")));
			wow.put("saturday", c.getString(c
					.getColumnIndex("saturday")));
			wow.put("sunday", c.getString(c
					.getColumnIndex("sunday")));
			wow.put("weekDate2", c.getString(c
					.getColumnIndex("weekDate2")));
			wow.put("monday2", c.getString(c
					.getColumnIndex("monday2")));
			wow.put("tuesday2", c.getString(c
					.getColumnIndex("tuesday2")));
			wow.put("wednesday2", c.getString(c
					.getColumnIndex("wednesday2")));
			wow.put("thursday2", c.getString(c
					.getColumnIndex("thursday2")));
			wow.put("friday2", c.getString(c
					.getColumnIndex("friday2")));
			wow.put("saturday2", c.getString(c
					.getColumnIndex("saturday2")));
			wow.put("sunday2", c.getString(c
					.getColumnIndex("sunday2")));
			// TEMPSTORE has no SelectedTimestamp column, so getColumnIndex returns -1 there and
			// the key is left out. Otherwise the long is kept as its decimal string.
			if (c.getColumnIndex("SelectedTimestamp") != -1) {
				wow.put("SelectedTimestamp", String
						.valueOf(c.getLong(c
								.getColumnIndex("SelectedTimestamp"))));
			}
		}
		return wow;
	}

	/**
	 * Mirror of getStore for writing. _id comes from the caller's index, for example 3 becomes the
	 * text 3, not from the store object.
	 */
	private ContentValues getContentValues(WowStoreData wowStore, int index) {
		ContentValues values = new ContentValues();
		values.put("_id", Integer.toString(index));
		values.put("Division",
				wowStore.get("Division"));
		values.put("No",
				wowStore.get("No"));
		values.put("Name",
				wowStore.get("Name"));
		values.put("Manager",
				wowStore.get("Manager"));
		values.put("AddressLine1",
				wowStore.get("AddressLine1"));
		values.put("AddressLine2",
				wowStore.get("AddressLine2"));
		values.put("Suburb",
				wowStore.get("Suburb"));
		values.put("Postcode",
				wowStore.get("Postcode"));
		values.put("State",
				wowStore.get("State"));
		values.put("Country",
				wowStore.get("Country"));
		values.put("Phone",
				wowStore.get("Phone"));
		values.put("Latitude",
				wowStore.get("Latitude"));
		values.put("Longtitude",
				wowStore.get("Longtitude"));
		values.put("FacilityList",
				wowStore.get("FacilityList"));
		values.put("Distance",
				wowStore.get("Distance"));
		values.put("weekDate",
				wowStore.get("weekDate"));
		values.put("monday",
				wowStore.get("monday"));
		values.put("tuesday",
				wowStore.get("tuesday"));
		values.put("wednesday",
				wowStore.get("wednesday"));
		values.put("thursday",
				wowStore.get("thursday"));
		values.put("friday",
				wowStore.get("friday"));
		values.put("saturday",
				wowStore.get("saturday"));
		values.put("sunday",
				wowStore.get("sunday"));
		values.put("weekDate2",
				wowStore.get("weekDate2"));
		values.put("monday2",
				wowStore.get("monday2"));
		values.put("tuesday2",
				wowStore.get("tuesday2"));
		values.put("wednesday2",
				wowStore.get("wednesday2"));
		values.put("thursday2",
				wowStore.get("thursday2"));
		values.put("friday2",
				wowStore.get("friday2"));
		values.put("saturday2",
				wowStore.get("saturday2"));
		values.put("sunday2",
				wowStore.get("sunday2"));
		// Leaving the key out lets PreferredStore apply its column default of 0 when the store has
		// no timestamp yet.
		if (wowStore.get("SelectedTimestamp") != null) {
			values.put("SelectedTimestamp",
					wowStore.get("SelectedTimestamp"));
		}
		return values;
	}

	/**
	 * The getCount check after moveToFirst keeps the do-while from reading a row that does not
	 * exist when the table is empty.
	 */
	public ArrayList<Special> getMySpecials() {
		ArrayList<Special> list = new ArrayList<Special>();
		Cursor c = db.query(
						"MySpecials", null,
						null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.getCount() > 0)
				do {
					list.add(getSpecial(c));
				} while (c.moveToNext());
			c.close();
		}
		return list;
	}
	
	public ArrayList<Special> getWeeklySpecials() {

		ArrayList<Special> list = new ArrayList<Special>();
		Cursor c = db.query("WeeklySpecials",
				null, null, null, null, null, null);

		if (c != null) {

			c.moveToFirst();
			if (c.getCount() > 0)
				do {
					list.add(getSpecial(c));
				} while (c.moveToNext());
			c.close();
		}
		return list;
	}
	
	/**
	 * Uses the DataBaseConstant.weekly_specials projection, which must include every column
	 * getSpecial reads. The category is bound as an argument.
	 */
	public ArrayList<Special> getWeeklySpecials(String category1) {
		ArrayList<Special> list = new ArrayList<Special>();
		Cursor c = db.query("WeeklySpecials",
				DataBaseConstant.weekly_specials,
				"Category1" + "=?",
				new String[]{category1}, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.getCount() > 0)
				do {
					list.add(getSpecial(c));
				} while (c.moveToNext());
			c.close();
		}
		return list;
	}
	
	/**
	 * Builds a Special with its Product and ProductPrice from the current row. CupPrice, Price and
	 * ProductTotal must hold numeric text, because Double.parseDouble and Long.parseLong throw on
	 * null or non-numeric text, and OfferDetails must not be null because it is trimmed.
	 */
	private Special getSpecial(Cursor c) {
		Special s = new Special();
		Product p = new Product();
		ProductPrice pp = new ProductPrice();
		p.setArticleId(c.getString(c.getColumnIndex("Article")));
		p.setDescription(c.getString(c.getColumnIndex("Description")));
		p.setCategory1(c.getString(c.getColumnIndex("Category1")));
		p.setImageURL(c.getString(c.getColumnIndex("ImageURL")));
		s.setAssortmentDescp(c.getString(c.getColumnIndex("AssortmentDescp")));
		s.setAssortmentNum(c.getString(c.getColumnIndex("AssortmentNum")));
		pp.setCupPrice(Double.parseDouble(c.getString(c.getColumnIndex(
				"CupPrice"))));
		pp.setCupSize(c.getDouble(c.getColumnIndex("CupSize")));
		pp.setCupUOM(c.getString(c.getColumnIndex("CupUOM")));
		pp.setPromoEndDate(c.getString(c.getColumnIndex("EndDate")));
		pp.setPromoPriceGSTIncl(Double.parseDouble(c.getString(c.getColumnIndex(
				"Price"))));
		s.setPromoNo(c.getString(c.getColumnIndex("PromoNo")));
		pp.setSavings(c.getString(c.getColumnIndex(
				"SavingsText")));
		pp.setPromoStartDate(c.getString(c.getColumnIndex("StartDate")));
		pp.setMultiBuy(c.getString(c.getColumnIndex(
				"OfferDetails")).trim());
		s.setOfferNo(c.getString(c.getColumnIndex("OfferNo")));
		String productTotal = c.getString(c.getColumnIndex("ProductTotal"));
		s.setProductTotal(Long.parseLong(productTotal));
		// Each flag is true only for the integer 1. Text such as true reads as 0 through getInt
		// and becomes false.
		p.setBonus(c.getInt(c.getColumnIndex(
				"isBonus")) == 1 ? true : false);
		p.setWindback(c.getInt(c.getColumnIndex(
				"isWindback")) == 1 ? true : false);
		p.setSuperSaver(c.getInt(c.getColumnIndex(
				"isSuperSaver")) == 1 ? true : false);
		p.setRewardCardPromo(c.getInt(c.getColumnIndex(
				"isRewardCardPromo")) == 1 ? true : false);
		p.setWeighted(c.getInt(c.getColumnIndex(
				"isWeighted")) == 1 ? true : false);
		p.setTobacco(c.getInt(c.getColumnIndex(
				"isTobacco")) == 1 ? true : false);
		p.setBonusPoints(c.getInt(c.getColumnIndex(
				"BonusPoints")));
		p.setPrice(pp);
		s.setProduct(p);
		return s;
	}

	/**
	 * One TargetedOffer per row, in table order, with every value passed as the stored string.
	 * appCon is not used by the method body.
	 */
	public ArrayList<TargetedOffer> getTargetedOffers(Context appCon) {
		ArrayList<TargetedOffer> list = new ArrayList<TargetedOffer>();
		Cursor c = db.query("TargetedOffers", null, null, null, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					TargetedOffer to = new TargetedOffer(
							c.getString(c.getColumnIndex("URL")),
							c.getString(c.getColumnIndex("CampaignCode")),
							c.getString(c.getColumnIndex("StartDate")),
							c.getString(c.getColumnIndex("EndDate")),
							c.getString(c.getColumnIndex("Description")),
							c.getString(c.getColumnIndex("OfferNo")),
							c.getString((c.getColumnIndex("IsActivationOffer"))));
					list.add(to);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Distinct Category1 values from the weekly specials. A value stored as the text null is shown
	 * with the localized no-category label instead.
	 */
	public ArrayList<String> getWeeklySpecialsCategories(Context appCon) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = db.query(true, "WeeklySpecials",
				new String[] {"Category1"}, null, null, null, 
				null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					String catname = c.getString(c.getColumnIndex("Category1"));
					if (catname.equals("null")) {
						list.add(appCon.getResources().getString(R.string.Weekly_Catalogue_no_catgeory));
					}
					else {
						list.add(catname);
					}
				}while(c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	
	/**
	 * Keeps a single settings row by clearing the table first. It does nothing when the adapter
	 * was never opened.
	 */
	public void setVoteSettings(VoteSettings settings) {
		if (db != null) {
			deleteAll("VoteSettings");
			ContentValues cValues = new ContentValues();
			cValues.put("VoteTitle", settings.getTitle());
			cValues.put("VoteURL", settings.getVoteURL());
			cValues.put("VoteImgUrl", settings.getImageURL());
			cValues.put("VoteStartDate", settings.getStartDate());
			cValues.put("VoteEndDate", settings.getEndDate());
			cValues.put("VoteUpdated", settings.getUpdatedDate());
			insert("VoteSettings", cValues);
		}
	}
	
	/**
	 * Only the first row is read. The three dates are read with getLong, so they must have been
	 * stored as numbers. Returns null when the table is empty.
	 */
	public VoteSettings getVoteSettings() {
		VoteSettings vSettings = null;
		Cursor c = db.query(true, "VoteSettings", 
				DataBaseConstant.voteSettingsObj, null, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.getCount() > 0) {
				vSettings = new VoteSettings();
				vSettings .setTitle(c.getString(c.getColumnIndex(
						"VoteTitle")));
				vSettings .setVoteURL(c.getString(c.getColumnIndex(
						"VoteURL")));
				vSettings .setImageURL(c.getString(c.getColumnIndex(
						"VoteImgUrl")));
				vSettings .setStartDate(c.getLong(c.getColumnIndex(
						"VoteStartDate")));
				vSettings .setEndDate(c.getLong(c.getColumnIndex(
						"VoteEndDate")));
				vSettings .setUpdatedDate(c.getLong(c.getColumnIndex(
						"VoteUpdated")));
			}
			c.close();
		}
		return vSettings;
	}

	/**
	 * The card number and customer id are written as decimal text from Long.toString, and
	 * getOnecardUser reads them back with getLong.
	 */
	public void setOnecardUser(OnecardUser onecardUser) {
		ContentValues values = new ContentValues();
		values.put("OnecardNumber", 
				Long.toString(onecardUser.getOnecardNo()));
		values.put("OnecardCustomerId", 
				Long.toString(onecardUser.getCustomerId()));
		values.put("OnecardGivenName", 
				onecardUser.getGivenName());
		insert("OnecardLogin", values);
	}
	
	/**
	 * Reads only the first distinct row. Returns null when no login has been saved.
	 */
	public OnecardUser getOnecardUser() {
		OnecardUser onecardUser = null;
		Cursor c = db.query(true, "OnecardLogin", 
				DataBaseConstant.onecardLogin, null, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.getCount() > 0) {
				onecardUser = new OnecardUser();
				onecardUser.setOnecardNo(c.getLong(c.getColumnIndex(
						"OnecardNumber")));
				onecardUser.setCustomerId(c.getLong(c.getColumnIndex(
						"OnecardCustomerId")));
				onecardUser.setGivenName(c.getString(c.getColumnIndex(
						"OnecardGivenName")));
			}
			c.close();
		}
		return onecardUser;
	}
	
	public ArrayList<ShoppingListCategory> getShoppingListCatgories(Context appCon) {
		return getShoppingListCatgories(appCon, null);
	}
	
	/**
	 * Lists categories from this adapter's db, which must already be open, and fills each count
	 * from a second adapter opened on the shopping-list data. Passing slc leaves out the category
	 * with that id. If the second adapter cannot open, an empty list is returned.
	 */
	public ArrayList<ShoppingListCategory> getShoppingListCatgories(Context appCon,
			ShoppingListCategory slc) {
		ArrayList<ShoppingListCategory> list = new ArrayList<ShoppingListCategory>();
		DBAdapterShoppingList dbasl = new DBAdapterShoppingList(appCon);
		dbasl = dbasl.openReadable();
		if (dbasl != null) {
			Cursor c;
			if (slc == null) {
				c = db.query("ShoppingListCategory", null, null, null, null, null, null);
			}
			else {
				c = db.query("ShoppingListCategory", 
						DataBaseConstant.shoppinglist_cat_obj, 
						"_id" + " != ?", 
						new String[] {Integer.toString(slc.id)}, null, null, null);
			}
			if (c != null) {
				c.moveToFirst();
				if (c.getCount() > 0) {
					do {
						ShoppingListCategory newSlc = new ShoppingListCategory();
						newSlc.id = c.getInt(c.getColumnIndex("_id"));
						newSlc.name = c.getString(c.getColumnIndex(
								"ShoppingListCatName"));
						// One count query runs per category while both databases are open, and the
						// second adapter is closed only after the loop.
						newSlc.count = dbasl.getCount(newSlc.id);
						list.add(newSlc);
					}while (c.moveToNext());
				}
				c.close();
			}
			dbasl.close();
		}
		return list;
	}

	/**
	 * Marks a recipe that is already stored. The result is the number of rows updated, so 0 means
	 * no Recipe row has that ZRECIPEID.
	 */
	public long addFavouriteRecipe(Recipe recipe) {
		ContentValues cv = new ContentValues();
		cv.put("FAVOURITE", 1);
		return update("Recipe", cv, "ZRECIPEID" + "=" + 
			recipe.get("ZRECIPEID"), null);
	}

	/**
	 * Returns recipes flagged as favourites, each with its fact list loaded through getRecipe.
	 */
	public ArrayList<Recipe> getFavouriteRecipes() {
		ArrayList<Recipe> list = new ArrayList<Recipe>();
		Cursor c = db.query("Recipe", DataBaseConstant.oldFavouritesObj,
				"FAVOURITE" + "=1", null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			if (c.getCount() > 0)

				do {
					list.add(getRecipe(c));
				} while (c.moveToNext());

			c.close();
		}
		return list;
	}
	
	/**
	 * True when any Recipe row has this id, favourite or not.
	 */
	public boolean isRecipeInDB(int recipeId) {
		int count = 0;
		Cursor c = db.query("Recipe", 
				DataBaseConstant.oldFavouritesObj, "ZRECIPEID" + "=" 
				+ recipeId, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			count = c.getCount();
			c.close();
		}
		return (count > 0);
	}

	/**
	 * Counts the rows of a full query rather than using SQL COUNT.
	 */
	public int getFavouritRecipesCount() {
		int count = 0;
		Cursor c = db.query("Recipe", DataBaseConstant.oldFavouritesObj,
				"FAVOURITE" + "=1", null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/**
	 * Requires both the favourite flag and the id to match. A stored recipe that is not a
	 * favourite returns false.
	 */
	public boolean isFavouriteRecipe(Recipe recipe) {
		int count = 0;
		Cursor c = db.query("Recipe", 
				DataBaseConstant.oldFavouritesObj, "FAVOURITE" 
				+ "=1 AND " + "ZRECIPEID" + "=" 
				+ recipe.get("ZRECIPEID"), 
				null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			count = c.getCount();
			c.close();
		}
		return (count > 0);

	}

	/**
	 * Clears the flag without deleting the row. The recipe stays until clearRecipeData removes
	 * rows whose flag is not 1.
	 */
	public int deleteFavourite(Recipe recipe) {
		ContentValues cv = new ContentValues();
		cv.put("FAVOURITE", 0);
		return update("Recipe", cv, "ZRECIPEID" + "=" + 
			recipe.get("ZRECIPEID"), null);
	}

	/**
	 * Distinct meal types ordered by description. Each id is read with getInt from an integer
	 * column.
	 */
	public ArrayList<RecipeCategory> getMealTypes() {
		ArrayList<RecipeCategory> mealTypes = new ArrayList<RecipeCategory>();
		Cursor c = db.query(true, "RecipeMealType",
				DataBaseConstant.recipeMealTypeObj, null, null, null, null, 
				"RecipeMealTypeDesc", null);
		if (c != null && c.moveToFirst()) {
			do {
			MealType mt = new MealType();
			mt.setId(c.getInt(c.getColumnIndex(
					"RecipeMealTypeId")));
			mt.setDescription(c.getString(c.getColumnIndex(
					"RecipeMealTypeDesc")));
			mealTypes.add(mt);
			}while(c.moveToNext());
		}
		c.close();
		return mealTypes;
	}

	/**
	 * Same pattern as getMealTypes, read from the cuisine table.
	 */
	public ArrayList<RecipeCategory> getCuisines() {
		ArrayList<RecipeCategory> cuisines = new ArrayList<RecipeCategory>();
		Cursor c = db.query(true, "RecipeCuisine",
				DataBaseConstant.recipeCuisineObj, null, null, null, null, 
				"RecipeCuisineDesc", null);
		if (c != null && c.moveToFirst()) {
			do {
				Cuisine cuisine = new Cuisine();
				cuisine.setId(c.getInt(c.getColumnIndex(
						"RecipeCuisineId")));
				cuisine.setDescription(c.getString(c.getColumnIndex(
						"RecipeCuisineDesc")));
				cuisines.add(cuisine);
			}while(c.moveToNext());
		}
		c.close();
		return cuisines;
	}

	/**
	 * Fills the public fields of each Fact directly, where the other two readers use setters.
	 */
	public ArrayList<RecipeCategory> getFacts() {
		ArrayList<RecipeCategory> facts = new ArrayList<RecipeCategory>();
		Cursor c = db.query(true, "RecipeFact", 
				DataBaseConstant.recipeFactObj, null, null, null, null, 
				"RecipeFactDesc", null);
		if (c != null && c.moveToFirst()) {
			do {
				Fact fact = new Fact();
				fact.id = c.getInt(c.getColumnIndex(
						"RecipeFactId"));
				fact.description = c.getString(c.getColumnIndex(
						"RecipeFactDesc"));
				facts.add(fact);
			}while(c.moveToNext());
		}
		c.close();
		return facts;
	}

	/**
	 * recipeId is placed unquoted into the clause, so it must be numeric text.
	 */
	public Recipe getRecipe(String recipeId) {
		Cursor c = db.query(true, "Recipe", DataBaseConstant.oldFavouritesObj,
				"ZRECIPEID" + "=" + recipeId, null, null, null, null, null);
		// Returns null when no row matches.
		Recipe recipe = (c != null && c.moveToFirst()) ? getRecipe(c) : null;
		if (c != null)
			c.close();
		return recipe;

	}

	/**
	 * Copies the current row into a Recipe and then runs a second query for its facts. The cursor
	 * must include every Z column read here, which the DataBaseConstant.oldFavouritesObj
	 * projection supplies. A cursor past its last row gives an empty Recipe.
	 */
	public Recipe getRecipe(Cursor cursor) {
		Recipe recipe = new Recipe();
		if (cursor != null && cursor.getPosition() < cursor.getCount()) {
			String recipeId = cursor.getString(cursor.getColumnIndex("ZRECIPEID"));
			recipe.put("ZRECIPEID", recipeId);
			recipe.put("ZNAME", cursor.getString(cursor.getColumnIndex("ZNAME")));
			recipe.put("ZTITLE", cursor.getString(cursor.getColumnIndex("ZTITLE")));
			recipe.put("ZCOOKINGTIME", cursor.getString(cursor.getColumnIndex("ZCOOKINGTIME")));
			recipe.put("ZPREPARATIONTIME", cursor.getString(cursor.getColumnIndex("ZPREPARATIONTIME")));
			recipe.put("ZSERVES", cursor.getString(cursor.getColumnIndex("ZSERVES")));
			recipe.put("ZTIP", cursor.getString(cursor.getColumnIndex("ZTIP")));
			recipe.put("ZTOTALTIME", cursor.getString(cursor.getColumnIndex("ZTOTALTIME")));
			recipe.put("ZRECIPEIMG", cursor.getString(cursor.getColumnIndex("ZRECIPEIMG")));
			recipe.setHealthWellness(getFactsByRecipeId(recipeId));
		}
		return recipe;
	}

	/**
	 * Distinct fact descriptions linked to one recipe id. An empty list means no facts were stored
	 * for it.
	 */
	public ArrayList<String> getFactsByRecipeId(String recipeId) {
		ArrayList<String> facts = new ArrayList<String>();
		Cursor cursor = db.query(true, "RecipeFacts",
				DataBaseConstant.recipeRecipeCatsObj,
				"ZRECIPEID" + " = " + recipeId,
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				facts.add(cursor.getString(cursor
						.getColumnIndex("RecipeCatDesc")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return facts;

	}

	/**
	 * table_name must have ZRECIPEID, STEPSSTEPNUMBER and STEPSDESC, as RecipeIngredients and
	 * RecipeMethod do. Steps come back in ascending step order, for example steps 1, 2 and 3
	 * regardless of insert order.
	 */
	public ArrayList<String> getRecipeDetails(String table_name,
			String recipe_id) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = db.query(true, table_name,
				DataBaseConstant.recipeMethodObj, "ZRECIPEID" + " = "
				+ recipe_id, null, null, null, "STEPSSTEPNUMBER" 
				+ " asc", null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
				do {
					list
							.add(cursor
									.getString(cursor
											.getColumnIndex("STEPSDESC")));
				} while (cursor.moveToNext());
			cursor.close();
		}
		return list;
	}

	/**
	 * Matches SEARCH_TERM exactly. A recipe saved under the term pasta is not found by the term
	 * Pasta because the comparison is case sensitive.
	 */
	public ArrayList<Recipe> getRecipesByKeyword(String searchTerm) {
		ArrayList<Recipe> list = new ArrayList<Recipe>();
		Cursor cursor = db.query(true, "Recipe",
				DataBaseConstant.oldFavouritesObj, "SEARCH_TERM" + "='" + escapeQuotes(searchTerm) + "'", 
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				Recipe recipe = getRecipe(cursor);
				list.add(recipe);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * tableName must be one of the link tables with ZRECIPEID and RecipeCatDesc. With
	 * RecipeCuisines and the value Thai, the query returns each recipe linked to that cuisine
	 * once, because of DISTINCT. Either argument being null gives an empty list.
	 */
	public ArrayList<Recipe> getRecipeList(String tableName, String value) {
		ArrayList<Recipe> list = new ArrayList<Recipe>();
		if (tableName != null && value != null) {
			String sql = "SELECT DISTINCT Recipe.* FROM  Recipe, " + tableName + " WHERE Recipe.ZRECIPEID="
			+ tableName + ".ZRECIPEID AND RecipeCatDesc = '" + escapeQuotes(value) + "'";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					Recipe recipe = getRecipe(cursor);
					list.add(recipe);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Each row overwrites diff, so only the last row's timestamp counts. A timestamp saved
	 * 3,600,000 ms ago gives diff 3,600,000, which is cached. No row leaves diff at -1, and a
	 * timestamp in the future gives a negative diff, so both report not cached.
	 */
	public boolean isRecipeDataCached(String url) {
		Cursor c = db.query("RecipeWSCache", DataBaseConstant.recipeWsUrlObj,
				"RecipeFactsDesc" + "='" + escapeQuotes(url) + "'", null, null, null, null);
		long diff = -1;
		if (c.moveToFirst()) {
			do {
				diff = System.currentTimeMillis() - c.getLong(c.getColumnIndex("RecipeFactsTS"));
			} while (c.moveToNext());
		}
		c.close();
		// cached entries stay valid for one day
		return (diff < 86400000L && diff > 0);
	}

	/**
	 * Recipe rows are deleted before the dependent tables, because each later delete keeps only
	 * rows whose ZRECIPEID still exists in Recipe. Favourites and their facts, steps and
	 * categories survive. A row whose FAVOURITE is NULL is also kept, since NULL != 1 is not true
	 * in SQL.
	 */
	public void clearRecipeData() {
		db.delete("RecipeWSCache", null,	null);
		db.delete("Recipe", "FAVOURITE" + "!=?",
				new String[] { "1" });
		db.execSQL("DELETE FROM RecipeFacts WHERE ZRECIPEID NOT IN (SELECT ZRECIPEID FROM Recipe)");
		db.execSQL("DELETE FROM RecipeCuisines WHERE ZRECIPEID NOT IN (SELECT ZRECIPEID FROM Recipe)");
		db.execSQL("DELETE FROM RecipeMealTypes WHERE ZRECIPEID NOT IN (SELECT ZRECIPEID FROM Recipe)");
		db.execSQL("DELETE FROM RecipeIngredients WHERE ZRECIPEID NOT IN (SELECT ZRECIPEID FROM Recipe)");
		db.execSQL("DELETE FROM RecipeMethod WHERE ZRECIPEID NOT IN (SELECT ZRECIPEID FROM Recipe)");
	}

	/**
	 * replace resets the end flag to 0 along with the time, so a refreshed URL must be marked
	 * complete again through retrievedAllWS.
	 */
	public void updateWSTimestamp(String url) {
		ContentValues cv = new ContentValues();
		cv.put("RecipeFactsDesc", url);
		cv.put("RecipeFactsTS", System.currentTimeMillis());
		cv.put("RecipeFactsEndReached", 0);
		db.replace("RecipeWSCache", null, cv);
	}

	/**
	 * update only changes an existing row, so updateWSTimestamp must have stored this URL first.
	 * Otherwise no row is marked.
	 */
	public void retrievedAllWS(String url) {
		ContentValues cv = new ContentValues();
		cv.put("RecipeFactsDesc",
				url);
		cv.put("RecipeFactsEndReached",
				1);
		db.update("RecipeWSCache", cv,
				"RecipeFactsDesc" + "='" + escapeQuotes(url) + "'", null);
	}

	/**
	 * True only when the URL row exists with the end flag set to 1.
	 */
	public boolean hasRetrievedAllWS(String url) {
		Cursor c = db.query(
						"RecipeWSCache",
						DataBaseConstant.recipeWsUrlObj,
						"RecipeFactsDesc" 
						+ "='" + escapeQuotes(url) + "' AND "
						+ "RecipeFactsEndReached" + "=1",
						null, null, null, null);
		int count = c.getCount();
		c.close();
		return count > 0;
	}

	/**
	 * Writes each cached URL and its timestamp to the error log. The cache itself is left
	 * unchanged.
	 */
	public void checkCache() {
		Cursor c = db.query("RecipeWSCache", DataBaseConstant.recipeWsUrlObj,
				null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Log.e("XXXXXX", c.getString(c.getColumnIndex("RecipeFactsDesc")) + " : " + 
						c.getString(c.getColumnIndex("RecipeFactsTS")));
			}while (c.moveToNext());
		}
		c.close();
	}
}
