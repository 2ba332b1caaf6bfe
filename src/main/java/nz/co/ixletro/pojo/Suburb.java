package nz.co.ixletro.pojo;

/**
 * One suburb of a store search that matched several places.
 */
public class Suburb {
	public String country;
	public String postcode;
	public String state;
	public String suburb;

	@Override
	public String toString() {
		return suburb + ", " + state + " " + postcode;
	}
}
