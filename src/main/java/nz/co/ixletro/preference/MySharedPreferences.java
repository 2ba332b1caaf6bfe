package nz.co.ixletro.preference;

import android.content.Context;
import android.content.SharedPreferences;

import nz.co.ixletro.constants.SharedPreferencesConstant;
import nz.co.ixletro.constants.UserInterfaceElements;

/**
 * Reads and writes the values kept in the one preferences file. GoWhereAferDone holds the screen
 * to go on to once a preferred store is set; 300 means there is none.
 */
public class MySharedPreferences {

	private static final int NO_GO_WHERE = 300;

	private static SharedPreferences preferences(Context appCon) {
		return appCon.getSharedPreferences(SharedPreferencesConstant.PREFERENCES_NAME, 0);
	}

	public static void set(Context appCon, String name, int value) {
		preferences(appCon).edit().putInt(name, value).commit();
	}

	public static void set(Context appCon, String name, boolean value) {
		preferences(appCon).edit().putBoolean(name, value).commit();
	}

	public static void set(Context appCon, String name, String value) {
		preferences(appCon).edit().putString(name, value).commit();
	}

	public static int getInt(Context appCon, String name) {
		return preferences(appCon).getInt(name, 0);
	}

	public static String getString(Context appCon, String name) {
		return preferences(appCon).getString(name, "");
	}

	public static int goWhere(Context appCon) {
		return preferences(appCon).getInt(SharedPreferencesConstant.NAME_GO_WHERE, NO_GO_WHERE);
	}

	public static boolean hasGoWhere(Context appCon) {
		return goWhere(appCon) != NO_GO_WHERE;
	}

	public static void clearGoTo(Context appCon) {
		set(appCon, SharedPreferencesConstant.NAME_GO_WHERE, NO_GO_WHERE);
	}

	/**
	 * True until the refurbishment check has run since the app was last left.
	 */
	public static boolean getRefurbCheck(Context appCon) {
		return preferences(appCon).getBoolean(SharedPreferencesConstant.NAME_CHECK_REFURB, true);
	}

	public static int getShoppingListSort(Context appCon) {
		return preferences(appCon).getInt(SharedPreferencesConstant.NAME_SHOPPINGLIST_SORT,
				UserInterfaceElements.SHOPPING_LIST_ORGANISE_BY_ASILE);
	}
}
