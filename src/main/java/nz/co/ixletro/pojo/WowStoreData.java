/*
 * Keeps a store's fields as string pairs in one map, filled by put and read by get, has and the
 * derived getters. Parceling writes the entry count and then each key and value, and CREATOR reads
 * them back in that same order. Number getters parse leniently and fall back to a fixed store
 * number or to 0 coordinates. Division decides whether a store counts as a supermarket, and the
 * preferred check passes the store number to StoreOperation; these two choose the marker, logo and
 * header colour.
 */
package nz.co.ixletro.pojo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import java.util.HashMap;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.WoWStore;
import nz.co.ixletro.store.StoreOperation;

/**
 * One store as the store locator describes it, kept as key and value pairs (Name, No, Division,
 * AddressLine1, Latitude, monday...sunday2, FacilityList and so on).
 */
public class WowStoreData implements Parcelable {

	/**
	 * The store columns of the TEMPSTORE and PreferredStore tables.
	 */
	public static String[] obj_list = {"Division", "No", "Name", "Manager", "AddressLine1", "AddressLine2", "Suburb",
			"Postcode", "State", "Country", "Phone", "Latitude", "Longtitude", "FacilityList", "Distance",
			"weekDate", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday",
			"weekDate2", "monday2", "tuesday2", "wednesday2", "thursday2", "friday2", "saturday2", "sunday2"};

	/**
	 * Package-private so CREATOR can fill it directly; null values are allowed.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	public WowStoreData() {
	}

	public static final Parcelable.Creator<WowStoreData> CREATOR = new Parcelable.Creator<WowStoreData>() {
		public WowStoreData createFromParcel(Parcel in) {
			WowStoreData store = new WowStoreData();
			// The count written first tells how many key and value pairs follow.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				store.map.put(in.readString(), in.readString());
			}
			return store;
		}

		public WowStoreData[] newArray(int size) {
			return new WowStoreData[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Parcel writes and reads null strings, so null values survive the round trip.
		dest.writeInt(map.size());
		for (String key : map.keySet()) {
			dest.writeString(key);
			dest.writeString(map.get(key));
		}
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public String get(String key) {
		return map.get(key);
	}

	/**
	 * Facilities arrive one at a time under "FacilityList" and are joined with ";".
	 */
	public void put(String key, String value) {
		// Putting "A" and then "B" under FacilityList gives "A;B". The first value, or any value
		// after an empty one, replaces rather than joins. A null value replaces the whole list.
		if (key.equals("FacilityList") && map.get(key) != null && map.get(key).length() > 0 && value != null) {
			value = map.get(key) + ";" + value;
		}
		map.put(key, value);
	}

	public boolean has(String key) {
		// A key that is present but holds null counts as absent.
		return map.containsKey(key) && map.get(key) != null;
	}

	public int getStoreNo() {
		try {
			// " 123 " parses as 123. A missing, null or non-numeric No gives
			// NO_PREFERRED_STORE_ID.
			return Integer.parseInt(map.get("No").trim());
		} catch (Exception e) {
			return WoWStore.NO_PREFERRED_STORE_ID;
		}
	}

	public String getStoreName() {
		return map.get("Name");
	}

	/**
	 * 10 for a supermarket, 20 for any other division.
	 */
	public int getStoreType() {
		return isWowStore() ? WoWStore.STORE_TYPE_WOW : WoWStore.STORE_TYPE_NO_SUPPORTED;
	}

	public boolean isWowStore() {
		// The comparison ignores case, and a null Division gives false.
		return WoWStore.DIVISION_SUPERMARKET.equalsIgnoreCase(map.get("Division"));
	}

	public boolean isPreferredStore(Context appCon) {
		return StoreOperation.alreadySet(appCon, getStoreNo());
	}

	/**
	 * Null or blank parts are skipped and the others are trimmed and joined with ", ". For
	 * example, lines "A", "" and suburb "C" with postcode "D" give "A, C, D".
	 */
	public String getFullAddress() {
		StringBuffer address = new StringBuffer();
		String[] parts = {"AddressLine1", "AddressLine2", "Suburb", "Postcode"};
		for (String part : parts) {
			String value = map.get(part);
			if (value != null && value.trim().length() > 0) {
				if (address.length() > 0) address.append(", ");
				address.append(value.trim());
			}
		}
		return address.toString();
	}

	public GeoPoint getStoreLocation() {
		// Converts to micro-degrees, so -36.5 becomes -36500000. The longitude key is read as
		// spelled in obj_list.
		return new GeoPoint((int) (parse(map.get("Latitude")) * 1E6), (int) (parse(map.get("Longtitude")) * 1E6));
	}

	/**
	 * A null or unparsable number throws inside parseDouble and gives 0.
	 */
	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (Exception e) {
			return 0;
		}
	}

	public Drawable getMapOverlayMakert(Context appCon) {
		int marker = R.drawable.map_marker_default;
		// The preferred store takes the first marker, before the supermarket check; each call asks
		// StoreOperation again.
		if (isPreferredStore(appCon))
			marker = R.drawable.map_marker_preffered_store;
		else if (isWowStore())
			marker = R.drawable.map_marker_wow;
		return appCon.getResources().getDrawable(marker);
	}

	public Drawable getStoreLogo(Context appCon) {
		// A supermarket gets the small logo; any other division gets the large gray one.
		return appCon.getResources().getDrawable(isWowStore() ? R.drawable.img_logo_small : R.drawable.img_wow_large_gray);
	}

	public int getHeaderTextColor(Context appCon) {
		// Green for the preferred store, black otherwise.
		return appCon.getResources().getColor(isPreferredStore(appCon) ? R.color.Green_dark : R.color.black);
	}
}
