/*
 * A RecipeCategory subtype that adds no state or behaviour, so cuisines are told apart only by
 * their class.
 */
package nz.co.ixletro.pojo;

public class Cuisine extends RecipeCategory {
	
	public Cuisine() {
		super();
	}

}
