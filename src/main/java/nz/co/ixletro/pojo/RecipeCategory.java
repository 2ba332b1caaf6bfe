package nz.co.ixletro.pojo;

import java.io.Serializable;

/**
 * A recipe grouping (meal type, cuisine or health and wellness fact). The fields are public
 * because other packages read them directly.
 */
public class RecipeCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String description;

	public RecipeCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
