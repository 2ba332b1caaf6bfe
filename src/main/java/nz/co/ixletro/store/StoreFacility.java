/*
 * Reads a store's facilities and maps each one to an icon. The "FacilityList" field of a store
 * record is split on ";" into names. Each name can be turned into a drawable by exact string
 * match. The liquor check reuses that split and looks for an entry equal to "Liquor".
 */
package nz.co.ixletro.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.pojo.WowStoreData;

/**
 * Store facility helpers: icons and the facility list of a store.
 */
public class StoreFacility {

	/**
	 * This is a one-character separator, so skipping past it is indexOf(sep)+1.
	 */
	private static String sep = ";";


	/**
	 * Return Icon Drawable for Store Facility or null if none exist
	 * @param appCon
	 * @param facility_name
	 * @return
	 */
	public static Drawable getIcon(Context appCon, String facility_name){

		Resources r = appCon.getResources();
		Drawable drawable = null;

		// Matching is exact and case-sensitive, so "atm" or " ATM" matches no branch and the
		// method returns null. A null facility_name throws here.
		if(facility_name.equals("ATM")){
			drawable = r.getDrawable(R.drawable.facility_atm);
		}
		else if(facility_name.equals("Apple Store")){
			drawable = r.getDrawable(R.drawable.facility_applestore);
		}
		else if(facility_name.equals("BIG W Vision")){
			drawable = r.getDrawable(R.drawable.facility_bigwvision);
		}
		else if(facility_name.equals("Collect In Store")){
			drawable = r.getDrawable(R.drawable.facility_collectinstore);
		}
		else if(facility_name.equals("Delivery")){
			drawable = r.getDrawable(R.drawable.facility_delivery);
		}
		else if(facility_name.equals("DRIVE")){
			drawable = r.getDrawable(R.drawable.facility_drivethrough);
		}
		else if(facility_name.equals("epump")){
			drawable = r.getDrawable(R.drawable.facility_epump);
		}
		else if(facility_name.equals("Garden")){
			drawable = r.getDrawable(R.drawable.facility_gardencentre);
		}
		else if(facility_name.equals("Glass Hire")){
			drawable = r.getDrawable(R.drawable.facility_glasshire);
		}
		else if(facility_name.equals("Large Range Store")){
			drawable = r.getDrawable(R.drawable.facility_largestore);
		}
		else if(facility_name.equals("Layby")){
			drawable = r.getDrawable(R.drawable.facility_layby);
		}
		else if(facility_name.equals("Liquor")){
			drawable = r.getDrawable(R.drawable.facility_liqour);
		}
		else if(facility_name.equals("In Shopping Centre")){
			drawable = r.getDrawable(R.drawable.facility_locatedshoppingcentre);
		}
		else if(facility_name.equals("Parking")){
			drawable = r.getDrawable(R.drawable.facility_parking);
		}
		else if(facility_name.equals("Petrol")){
			drawable = r.getDrawable(R.drawable.facility_petrol);
		}
		else if(facility_name.equals("Pet Centre")){
			drawable = r.getDrawable(R.drawable.facility_petstore);
		}
		else if(facility_name.equals("Photo Centre")){
			drawable = r.getDrawable(R.drawable.facility_photocentre);
		}
		else if(facility_name.equals("Seafood")){
			drawable = r.getDrawable(R.drawable.facility_seafood);
		}
		else if(facility_name.equals("Photo Lab")){
			drawable = r.getDrawable(R.drawable.facility_photolab);
		}
		else if(facility_name.equals("Supermarket")){
			drawable = r.getDrawable(R.drawable.facility_supermarket);

		}
		else if(facility_name.equals("Wine")){
			drawable = r.getDrawable(R.drawable.facility_wine);
		}

		return drawable;

	}

	/**
	 * Return and array of store facilties
	 * @param storeData
	 * @return
	 */
	public static ArrayList<String> getFacilities(WowStoreData storeData) {

		String facility_list = storeData.get("FacilityList");

		ArrayList<String> facilities = new ArrayList<String>();

		// A null or empty field gives an empty list. Otherwise "ATM;Parking;Liquor" adds "ATM",
		// then "Parking", and the last entry is added after the loop. Empty segments are kept:
		// "ATM;;Wine" gives "ATM", "", "Wine", and a trailing ";" adds a final "".
		if (facility_list!=null && facility_list.length()>0){

			// Seperate out the facilities into an array
			while (facility_list.contains(sep)){

				// Get facility (upto the ; point)
				String facility_name = facility_list.substring(0, facility_list.indexOf(sep));
			
				facilities.add(facility_name);

				// Truncate the item out of the list
				facility_list = facility_list.substring(facility_list.indexOf(sep)+1, facility_list.length());
			}
			// The text after the last separator, or the whole field if it has none, is added here.
			facilities.add(facility_list);
		}

		return facilities;
	}


	
	/**
	 * Return true or false depending on whether there's a liquor store
	 * @param storeData
	 * @return
	 */
	public static boolean hasLiquorStore(WowStoreData storeData){
		
		// The list is parsed again from the store record on every call.
		ArrayList<String> facList = StoreFacility.getFacilities(storeData);
		
		String facility;
		
		for (int i=0; i<facList.size(); i++){
		
			facility = facList.get(i);
			// Entries are not trimmed, so " Liquor" with a leading space does not count.
			if (facility!=null && facility.equals("Liquor")){
				return true;
			}
		}
		
		// Also the result when the store has no facility list at all.
		return false;
	}


}
