/*
 * Groups store division names, numeric store-type codes and a sentinel ID used when no preferred
 * store is chosen.
 */
package nz.co.ixletro.constants;

public class WoWStore {
	
	// Division
	public static final String DIVISION_SUPERMARKET="COUNTDOWN";
	public static final String DIVISION_LIQUOR="WOOLWORTHSLIQUOR";
	
	// Store types
	public static final int STORE_TYPE_WOW=10;
	public static final int STORE_TYPE_ALL=12;
	public static final int STORE_TYPE_NO_SUPPORTED=20;
	
	// No preferred store is selected
	public static final int NO_PREFERRED_STORE_ID=-200;

}
