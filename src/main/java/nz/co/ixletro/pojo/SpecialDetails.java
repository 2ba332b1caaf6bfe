/*
 * Carries one special's description, its shared price and its product list between screens as a
 * Serializable extra. SpecialsVarietyListing reads it under "SpecialDetails".
 */
package nz.co.ixletro.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The varieties of one special, sharing one price.
 */
public class SpecialDetails implements Serializable {

	/**
	 * Serializing the object also needs Product and ProductPrice to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String assortmentDescription;
	private ProductPrice productPrice;
	/**
	 * Starts empty and is never null. getProducts returns this same list, so changes made through
	 * it show here.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();

	public String getAssortmentDescription() {
		return assortmentDescription;
	}

	public void setAssortmentDescription(String assortmentDescription) {
		this.assortmentDescription = assortmentDescription;
	}

	public ProductPrice getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(ProductPrice productPrice) {
		this.productPrice = productPrice;
	}

	public void addProduct(Product product) {
		products.add(product);
	}

	public ArrayList<Product> getProducts() {
		return products;
	}
}
