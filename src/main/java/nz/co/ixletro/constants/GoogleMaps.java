package nz.co.ixletro.constants;

/**
 * General Constant use for Google Maps API
 * 
 *
 */
public class GoogleMaps {

	/**
	 * Set default zoom level for google maps
	 */
	public static final int DEFAULT_ZOON_LEVEL = 14;
}
