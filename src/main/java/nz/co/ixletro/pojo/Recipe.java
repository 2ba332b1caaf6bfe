/*
 * Parcelable recipe made of a string key/value map plus a list of health-and-wellness tag names.
 * put and get normalise missing values to "". The tag names are turned into Fact objects on
 * demand, so the Fact colour and text lookups match on the exact tag wording.
 */
package nz.co.ixletro.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Recipe implements Parcelable {
	
	/**
	 * put replaces null with "", and get maps a missing key, or any casing of "Nil", to "".
	 */
	HashMap<String,String> map = new HashMap<String,String>();
	ArrayList<String> healthWellness = new ArrayList<String>();

	public Recipe() {
		
	}
	
	/**
	 * Required by Parcelable to rebuild a Recipe, or an array of them, from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Recipe createFromParcel(Parcel in) {
			return new Recipe(in);
		}

		public Recipe[] newArray(int size) {
			return new Recipe[size];
		}
	};

	public Recipe(Parcel in) {
		readFromParcel(in);
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the entry count, then each key and value as pairs, then the tag list. readFromParcel
	 * must read in exactly this order.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		
		Object[] map_array = map.keySet().toArray();
		dest.writeInt(map.size());
		for (int i = 0; i < map_array.length; i++) {
			String key = (String) map_array[i];
			String value = map.get(key).toString();
			dest.writeString(key);
			dest.writeString(value);
		}
		
		dest.writeStringList(healthWellness);
	}

	/**
	 * Mirrors writeToParcel's order. Entries are added to the existing map rather than replacing
	 * it.
	 */
	public void readFromParcel(Parcel in) {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			map.put(in.readString(), in.readString());
		}
		
		healthWellness = in.createStringArrayList();
	}

	public String get(String key) {
		String value = map.get(key);
		if (value == null || value.equalsIgnoreCase("Nil")) {
			value = "";
		}
		return value;
	}

	public void put(String key, String value) {
		value = (value != null) ? value : "";

		map.put(key, value);
	}
	
	/**
	 * A null list is ignored so the current list is kept. The given list is stored by reference,
	 * not copied.
	 */
	public void setHealthWellness(ArrayList<String> list){
		if(list != null)
			healthWellness = list;
	}

	public ArrayList<String> getHealthWellness(){
		return healthWellness;
	}
	
	/**
	 * Each tag string becomes a Fact whose description is the raw text and whose id is 0.
	 */
	public ArrayList<Fact> getHealthWellnessTags(){
		ArrayList<Fact> tags = new ArrayList<Fact>();
		
		Iterator it = healthWellness.iterator();
		while(it.hasNext()){
			Fact tag = new Fact();
			tag.description = (String)it.next();
			tag.id = 0;
			tags.add(tag);
		}
		
		return tags;
	}
}
