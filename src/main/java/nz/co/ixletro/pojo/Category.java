package nz.co.ixletro.pojo;

/**
 * A product category of any level, or a health and wellness tag.
 */
public class Category {
	private int categoryId;
	private String name;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
