/*
 * Describes where a product sits in a store: a name, an aisle number and side, a bay, a planogram,
 * and whether the store ranges the product. getLocationText turns this state into one of three
 * display strings, and getFindMe wraps the aisle or name in coloured bold markup.
 */
package nz.co.ixletro.pojo;

import android.content.Context;

import java.io.Serializable;

import nz.co.ixletro.R;
import nz.co.ixletro.util.MyStringUtil;

public class ProductLocation implements Serializable {

	private static final long serialVersionUID = 6634422164624345431L;
	
	/**
	 * Fields default to "" and -1 so unset values are never null; hasAisle treats 0 or below as
	 * having no aisle.
	 */
	private String name = "";
	private int aisle = -1;
	private String aisleSide = "";
	public boolean isRanged = false;
	private String bayNo = "";
	private String planogramID = "";
	private String planogramName = "";
	
	public String getName() {
		return MyStringUtil.capitalizeString(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAisle() {
		return this.aisle;
	}
	public void setAisle(int aisle) {
		this.aisle = aisle;
	}
	
	public boolean hasAisle(){
		return this.aisle > 0;
	}
	
	public String getAisleSide() {
		return this.aisleSide;
	}
	public void setAisleSide(String aisleSide) {
		// The literal text "null" is ignored, which keeps the previous value (initially ""). A
		// real null throws NullPointerException because equals is called on it.
		if (!aisleSide.equals("null")) {this.aisleSide = aisleSide;}
	}
	public String getBayNo() {
		return this.bayNo;
	}
	public void setBayNo(String bayNo) {
		this.bayNo = bayNo;
	}
	public String getPlanogramID() {
		return planogramID;
	}
	public void setPlanogramID(String planogramID) {
		this.planogramID = planogramID;
	}
	public String getPlanogramName() {
		return planogramName;
	}
	public void setPlanogramName(String planogramName) {
		this.planogramName = planogramName;
	}
	public String getFindMe(Context appCon, String text) {
		// the colour resource string is "#AARRGGBB"; drop the alpha part
		String color = appCon.getResources().getString(R.color.Green_dark);
		// Relies on the resource resolving to the nine-character #AARRGGBB form. substring(3)
		// removes "#" and the two alpha digits, and "#" is then put back, so "#AARRGGBB" becomes
		// "#RRGGBB".
		color = "#" + color.substring(3,color.length());
		return appCon.getResources().getString(R.string.Product_find_me) + "<b><font color=\""+color+"\"> " + text + "</font></b>";
	}
	
	public void setRanged(boolean isRanged) {
		this.isRanged = isRanged;
	}
	/**
	 * An item that is not ranged, or has an empty planogram ID, is reported as not in store. A
	 * ranged item whose planogram ID is the literal "null" gets the aisle-not-available text. Any
	 * other item shows "Aisle N" when the aisle is positive and otherwise its capitalised location
	 * name; for example, ranged with planogram "P1" and aisle 5 gives the find-me text for "Aisle
	 * 5".
	 */
	public String getLocationText(Context appCon) {
		
		String loc;
		if (!isRanged || getPlanogramID().equals("")) {
			loc = appCon.getResources().getString(R.string.Product_not_in_store);
		}else if (!isRanged || getPlanogramID().equals("null")) {
			loc = appCon.getResources().getString(R.string.Product_aisle_not_available);
		}else {
			if(hasAisle()){
				loc = getFindMe(appCon, "Aisle "+getAisle()).toString();
			}else {
				loc = getFindMe(appCon, getName()).toString();
			}
		}
		return loc;
	}
}
