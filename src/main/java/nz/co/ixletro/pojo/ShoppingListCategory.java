/*
 * Serializable holder of a shopping list category's id and name, with a count that starts at zero.
 */
package nz.co.ixletro.pojo;

import java.io.Serializable;

public class ShoppingListCategory implements Serializable {

	private static final long serialVersionUID = -1341260554080425398L;
	
 	public int count = 0;
 	
	public int id;
	public String name;

}
