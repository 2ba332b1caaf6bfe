/*
 * A RecipeCategory subtype with no added state, used only to tell meal types apart by class.
 */
package nz.co.ixletro.pojo;

public class MealType extends RecipeCategory {

	public MealType() {
		super();
	}
}
