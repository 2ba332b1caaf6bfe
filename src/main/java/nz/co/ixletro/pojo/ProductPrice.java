/*
 * Serializable price record that holds standard and promotional prices with and without GST, a
 * per-unit "cup" price, promotion dates as numeric timestamp strings, and free-text multi-buy
 * wording. getPrice chooses which GST-inclusive price to show and can append getCupPriceText's
 * italic unit price. The dollar and cent getters split prices into parts that can be styled
 * separately. hasSale and getOnSaleText depend on the promotion end date parsed by
 * getLongPromoEndDate, which hasSale compares against System.currentTimeMillis.
 */
package nz.co.ixletro.pojo;

import android.content.Context;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import nz.co.ixletro.R;
import nz.co.ixletro.util.MyDateTimeConverter;

public class ProductPrice implements Serializable {

	private static final long serialVersionUID = -200947409164613221L;
	private double promoPriceGSTExcl;
	private double promoPriceGSTIncl;
	private double stdPriceGSTExcl;
	private double stdPriceGSTInc;
	private double cupPrice;
	private double cupSize;
	private String cupUOM;
	private String promoStartDate;
	private String promoEndDate;
	private String savings;
	/**
	 * Defaults to "" so the length and substring calls never meet null. The multi-buy getters
	 * expect wording shaped like "2 for $5.00".
	 */
	private String multibuy="";

	public double getCupPrice() {
		return cupPrice;
	}

	public void setCupPrice(double cupPrice) {
		this.cupPrice = cupPrice;
	}

	public double getCupSize() {
		return cupSize;
	}

	public void setCupSize(double cupSize) {
		this.cupSize = cupSize;
	}

	public double getPromoPriceGSTExcl() {
		return promoPriceGSTExcl;
	}

	public void setPromoPriceGSTExcl(double promoPriceGSTExcl) {
		this.promoPriceGSTExcl = promoPriceGSTExcl;
	}

	public double getPromoPriceGSTIncl() {
		return promoPriceGSTIncl;
	}

	public void setPromoPriceGSTIncl(double promoPriceGSTIncl) {
		this.promoPriceGSTIncl = promoPriceGSTIncl;
	}

	public double getStdPriceGSTExcl() {
		return stdPriceGSTExcl;
	}

	public void setStdPriceGSTExcl(double stdPriceGSTExcl) {
		this.stdPriceGSTExcl = stdPriceGSTExcl;
	}

	public double getStdPriceGSTInc() {
		return stdPriceGSTInc;
	}

	public void setStdPriceGSTInc(double stdPriceGSTInc) {
		this.stdPriceGSTInc = stdPriceGSTInc;
	}

	public String getCupUOM() {
		return cupUOM;
	}

	public void setCupUOM(String cupUOM) {
		this.cupUOM = cupUOM;
	}

	/**
	 * Unparseable or null text gives 0. hasSale treats a 0 end date as meaning no sale.
	 */
	public long getLongPromoStartDate() {
		long promoStartDate;
		try{
			promoStartDate = Long.parseLong(this.promoStartDate);
		}catch(NumberFormatException nfe){
			promoStartDate = 0;
		}
		return promoStartDate;
	}
	
	public String getPromoStartDate() {
		return promoStartDate;
	}

	public void setPromoStartDate(String promoStartDate) {
		this.promoStartDate = promoStartDate;
	}

	public String getPromoEndDate() {
		// promoEndDate must be set first: "null" text shows "n/a", and a real null throws
		// NullPointerException.
		return promoEndDate.equals("null") ? "n/a" : MyDateTimeConverter.getDate(getLongPromoEndDate(), "dd.MM.yy");
	}
	
	public long getLongPromoEndDate() {
		long promoEndDate;
		try{
			promoEndDate = Long.parseLong(this.promoEndDate);
		}catch(NumberFormatException nfe){
			promoEndDate = 0;
		}
		return promoEndDate;
	}

	public void setPromoEndDate(String promoEndDate) {
		this.promoEndDate = promoEndDate;
	}

	public String getSavings() {
		return savings;
	}

	public void setSavings(String savings) {
		this.savings = savings;
	}
	
	public String getMultiBuy(){
		return multibuy.trim();
	}
	
	public void setMultiBuy(String mb){
		if (!mb.equals("null")) {this.multibuy = mb;}
	}
	
	/**
	 * A positive promo price excluding GST overrides any multi-buy wording. Otherwise any
	 * non-empty multi-buy text counts as an offer.
	 */
	public boolean hasMultiBuyOffer() {
		if(promoPriceGSTExcl > 0){
			return false;
		}else if (multibuy.length() > 0) {
			return true;
		}
		return false;		
	}
	
	public String getMultiBuyAmount(){
		// For "2 for $5.00", the text before the first space gives "2".
		return multibuy.substring(0, multibuy.indexOf(" "));
	}
	
	public String getMultiBuyPrice(){
		// The text between "$" and the first "." gives "5" for "2 for $5.00", so the cents are
		// dropped.
		return multibuy.substring(multibuy.indexOf("$")+1, multibuy.indexOf("."));
	}
	
	public String getOnSaleText(Context appCon) {
		return hasSale() ? appCon.getResources().getString(R.string.Product_on_sale_label)+ " " + getPromoEndDate() : "";
	}
	
	/**
	 * A sale needs a parseable, non-zero end date that is still later than the current time in
	 * milliseconds.
	 */
	public boolean hasSale( ) {
		boolean mHasSale = true;
		if (getLongPromoEndDate()==0){
			mHasSale = false;
		}else if(getLongPromoEndDate() <= System.currentTimeMillis()){
				mHasSale = false;
		}
		return mHasSale;
	}
	
	/**
	 * During a multi-buy, the promo price is shown only while the end date is in the future.
	 * Outside a multi-buy, any positive promo price wins over the standard one. Only the
	 * standard-price branch omits the trailing space. For example, with promo 0, standard 3.5,
	 * currency "$" and a cup price of 1.2 per 100 g, the result is "$3.50<i>$1.20/100g</i>".
	 */
	public String getPrice(Context appCon, boolean withCupPrice) {
		String currency = appCon.getString(R.string.currency);
		String price = "";
		DecimalFormat f = new DecimalFormat("#0.00");
		
		if (hasMultiBuyOffer()){
			if(System.currentTimeMillis() < getLongPromoEndDate() && promoPriceGSTIncl > 0){
				price = currency + f.format(promoPriceGSTIncl) + " ";
			}else if(stdPriceGSTInc > 0){
				price = currency + f.format(stdPriceGSTInc) + " ";
			}
		} else if(promoPriceGSTIncl > 0){
			price = currency + f.format(promoPriceGSTIncl) + " ";
		} else if(stdPriceGSTInc > 0){
			price = currency + f.format(stdPriceGSTInc);
		}
		// Reached when no positive price was chosen. Outside a multi-buy this formats the promo
		// price, which the next check blanks when it is zero.
		if (price.equalsIgnoreCase("")) {
			if(!hasMultiBuyOffer()){
				price = currency + f.format(promoPriceGSTIncl) + " ";
			}
		}
		// A zero price shows as nothing instead of "$0.00".
		if (price.trim().equalsIgnoreCase(currency + f.format(0))) {
			price = "";
		}
		
		if (withCupPrice) {
			price = price + getCupPriceText(appCon);
		}
		// Takes everything after the first dot. Because DecimalFormat already writes two decimals,
		// a "0" is appended only when that remainder is a single character.
		String cents = price.substring((price.indexOf(".")+1), price.length());
		if(cents.length() == 1){
			price += "0";
		}
		return price;
	}
	
	/**
	 * Builds italic "currency price / size unit" text. The size is omitted when it is exactly 1
	 * and printed without decimals when it is whole: cup size 1 with "kg" gives "/kg", 100 with
	 * "g" gives "/100g", and 0.5 with "L" gives "/0.50L". A cup price of zero or below gives "".
	 */
	public String getCupPriceText(Context appCon) {
		String cupPriceText = "";
		DecimalFormat f = new DecimalFormat("#0.00");
		if (cupPrice > 0) {
			cupPriceText = "<i>" + appCon.getString(R.string.currency) + f.format(cupPrice) + "/";
			if (cupSize != 1) {
				int cupSizeInt = (int)cupSize;

				if ((cupSize - cupSizeInt) == 0) {
					cupPriceText +=  Integer.toString(cupSizeInt);
				} else {
					cupPriceText += f.format(cupSize);
				}
			}
			cupPriceText += cupUOM + "</i>";
		}
		
		return cupPriceText;
	}
	
	/**
	 * Checks only that a positive GST-inclusive promo price exists; it does not compare it with
	 * the standard price.
	 */
	public boolean hasSaving() {
		return (getPromoPriceGSTIncl() > 0.0);
	}	
	
	public String getPromoDollarPrice() {
		// Uses the default-locale NumberFormat, so the split relies on "." being the decimal
		// separator. Grouping marks stay in the result: in an English locale, 1234.5 gives
		// "1,234". A whole-dollar part of "0" becomes "".
		String ts = NumberFormat.getInstance().format(promoPriceGSTIncl);
		String dollar;
		if(ts.indexOf(".") != -1) {
			dollar = ts.substring(0, ts.indexOf("."));
		} else {
			dollar = ts;
		}
		
		if (dollar.equals("0"))
			dollar = "";
		
		return dollar;
	}
	
	public String getStdPriceCentPrice() {
		String ts = new DecimalFormat("#0.00").format(stdPriceGSTInc);
		String cents = "";
		if(ts.indexOf(".") != -1) {
			// Two decimals are always written, so 3.50 gives cents "50".
			cents = ts.substring(ts.indexOf(".")+1, ts.length());
		} else {
			cents = "";
		}
		
		// Whole-dollar prices show no cents.
		if (cents.equals("00"))
			cents = "";
		
		return cents;
	}
	
	public String getStdPriceDollarPrice() {
		// Same split as getPromoDollarPrice, applied to the GST-inclusive standard price; 3.5
		// gives "3" and 0.99 gives "".
		String ts = NumberFormat.getInstance().format(stdPriceGSTInc);
		String dollar;
		if(ts.indexOf(".") != -1) {
			dollar = ts.substring(0, ts.indexOf("."));
		} else {
			dollar = ts;
		}
		
		if (dollar.equals("0"))
			dollar = "";
		
		return dollar;
	}
	
	public String getPromoCentPrice() {
		// Always two decimals, so 4.2 gives "20" and 4.0 gives "".
		String ts = new DecimalFormat("#0.00").format(promoPriceGSTIncl);
		String cents = "";
		if(ts.indexOf(".") != -1) {
			cents = ts.substring(ts.indexOf(".")+1, ts.length());
		} else {
			cents = "";
		}
		if (cents.equals("00"))
			cents = "";
		
		return cents;
	}
	
	/**
	 * A saving under one dollar gives "" so that only cents are shown. For example, 5.99 minus
	 * 4.49 formats as "1.5", giving "1".
	 */
	public String getDollarSave() {
		double diff = getStdPriceGSTInc()-getPromoPriceGSTIncl();
		String ts = NumberFormat.getInstance().format(diff);
		String dollar;
		if(ts.indexOf(".") != -1) {
			dollar = ts.substring(0, ts.indexOf("."));
		} else {
			dollar = ts;
		}
		
		if (diff<1) {
			dollar = "";
		}else if (dollar.equals("0")) {
			dollar = "";
		}
		
		return dollar;
	}
	
	/**
	 * Cents come from the digits after the point in Double.toString, and a single digit is scaled
	 * by ten, so 5.5 gives 50. With standard 5.5 and promo 4.25 the cents are 50 and 25, giving
	 * "25". With standard 5.25 and promo 4.50 the difference is negative, so the full difference
	 * of 0.75 is formatted instead, giving "75". Equal cents or no saving give "00".
	 */
	public String getCentSave() {
		String stdCentStr = "";
		String proCentStr = "";
		String cent = "";
		if(hasSaving()) {
			
			stdCentStr = Double.toString(getStdPriceGSTInc());
			proCentStr = Double.toString(getPromoPriceGSTIncl());
			int stdCent = Integer.parseInt(stdCentStr.substring(stdCentStr.indexOf(".")+1, stdCentStr.length()));
			int proCent = Integer.parseInt(proCentStr.substring(proCentStr.indexOf(".")+1, proCentStr.length()));
			
			if (stdCentStr.substring(stdCentStr.indexOf(".")+1, stdCentStr.length()).length() == 1) {
				stdCent = stdCent*10;
			}
			
			if (proCentStr.substring(proCentStr.indexOf(".")+1, proCentStr.length()).length() == 1) {
				proCent = proCent*10;
			}
			
			if(stdCent == proCent){
				cent = "00";
			}else {
				if (((proCent == 0) | (stdCent == 0) | ((stdCent-proCent) != stdCent)) && ((stdCent-proCent) > 0)) {
					cent = (stdCent-proCent)>9 ? Integer.toString(stdCent-proCent) :"0" + (stdCent-proCent);
				} else {
					DecimalFormat twoDForm = new DecimalFormat("#0.00");
					String formatted = twoDForm.format(getStdPriceGSTInc()-getPromoPriceGSTIncl());
					cent = formatted.substring((formatted.indexOf(".")+1), formatted.length());
				}
			}
		}else {
			cent = "00";
		}
		
		
		return cent;
	}
	
	public String getMultiBuyPriceCent(){
		// Takes the digits after the last "."; "2 for $5.00" gives "", and "3 for $4.50" gives
		// "50".
		String cent=multibuy.substring(multibuy.lastIndexOf(".")+1, multibuy.length());
		if (cent.equals("00")) {
			cent = "";
		}
		return cent;
	}	
}
