package nz.co.ixletro.pojo;

/**
 * A weekly special: the product it shows, its promotion and offer numbers, and how many product
 * varieties the special covers.
 */
public class Special {
	private Product product;
	private String assortmentDescp;
	private String assortmentNum;
	private String promoNo;
	private String offerNo;
	private long productTotal = 1;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setAssortmentDescp(String assortmentDescp) {
		this.assortmentDescp = assortmentDescp;
	}

	public String getAssortmentNum() {
		return assortmentNum;
	}

	public void setAssortmentNum(String assortmentNum) {
		this.assortmentNum = assortmentNum;
	}

	public String getPromoNo() {
		return promoNo;
	}

	public void setPromoNo(String promoNo) {
		this.promoNo = promoNo;
	}

	public String getOfferNo() {
		return offerNo;
	}

	public void setOfferNo(String offerNo) {
		this.offerNo = offerNo;
	}

	public void setProductTotal(long productTotal) {
		this.productTotal = productTotal;
	}

	/**
	 * True when the special covers a single product, which then opens directly.
	 */
	public boolean isOnlyVariety() {
		return productTotal <= 1;
	}
}
