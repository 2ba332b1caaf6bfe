/*
 * Holds three totals with plain accessors. dollarFormat formats any amount passed in, not only
 * these fields.
 */
package nz.co.ixletro.pojo;

import java.text.DecimalFormat;

/**
 * Total price, savings and points of a shopping list.
 */
public class ShoppingListTotals {
	private double totalPrice;
	private double totalSavings;
	private int totalPoints;

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getTotalSavings() {
		return totalSavings;
	}

	public void setTotalSavings(double totalSavings) {
		this.totalSavings = totalSavings;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	/**
	 * Always shows two decimals and at least one whole digit, so 3 gives "3.00" and 0.5 gives
	 * "0.50". The separator follows the default locale.
	 */
	public String dollarFormat(double amount) {
		return new DecimalFormat("#0.00").format(amount);
	}
}
