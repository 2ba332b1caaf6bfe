/*
 * Serializable product record built from web service data. It carries identity and descriptive
 * text, an image URL, and an optional ProductLocation and ProductPrice that serialise along with
 * it. It also holds health-and-wellness tags kept as raw JSON, plus promotion and restriction
 * flags. isWeightedReal combines the weighted flag with the price's cup unit and size, so a price
 * should be set before it is asked.
 */
package nz.co.ixletro.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.webservice.RestClient;

public class Product implements Serializable {

	private static final long serialVersionUID = 8425733192579511228L;
	private String articleId;
	private String name;
	private String description;
	private String image_URL;
	private ProductLocation location = null;
	private ProductPrice price = null;
	private String category1;
	/**
	 * Starts at 1, so a product that was never given a quantity counts as a single unit.
	 */
	private int quantity=1;
	private String tags;
	private int bonusPoints = -1; //By default it is -1.
	private boolean isRewardCardPromo = false;
	private boolean isSuperSaver = false;
	private boolean isWindback = false;
	private boolean isBonus = false;
	private boolean isLiquor = false;
	private boolean isTobacco = false;
	private boolean isWeighted =false;

	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean hasImageUrl(){
		return image_URL != null;
	}
	/**
	 * Trims without a null check, so callers should test hasImageUrl first. The sized overload
	 * below does that test itself and returns "" when no URL is set.
	 */
	public String getImageURL() {
		return image_URL.trim();
	}	
	public String getImageURL(int w, int h) {
		return hasImageUrl() ? WebserviceConstants.getImageURL(image_URL.trim(), w,h, false) : "";
	}
	public void setImageURL(String image_URL) {
		this.image_URL = image_URL;
	}
	public boolean hasPrice(){
		return price != null;
	}

	public ProductLocation getLocation() {
		return location;
	}
	public void setLocation(ProductLocation product_location) {
		location = product_location;
	}
	public ProductPrice getPrice() {
		return price;
	}
	public void setPrice(ProductPrice product_price) {
		price = product_price;
	}
	
	public void setCategory1(String category1){
		this.category1 = category1;
	}
	public String getCategory1(){
		return category1;
	}
	
	public int getQuantity(){
		return quantity;
	}
	
	public void setQuantity(int quantity){
		this.quantity = quantity;
	}
	
	/**
	 * Only the raw JSON array text is stored. Parsing into Fact objects is left to RestClient on
	 * every getHealthWellnessTags call and is not cached here.
	 */
	public void setHealthWellnessTags(String jsonTagArray){
		tags = jsonTagArray;		
	}
	
	public ArrayList<Fact> getHealthWellnessTags(){
		return RestClient.getProductHealthWellnessTags(tags);
	}
	
	public int getBonusPoints(){
		return bonusPoints;
	}
	
	public void setBonusPoints(int bonusPoints){
		this.bonusPoints = bonusPoints;
	}
	
	public boolean isRewardCardPromo(){
		return isRewardCardPromo;
	}
	
	public void setRewardCardPromo(boolean isRewardCardPromo){
		this.isRewardCardPromo = isRewardCardPromo;
	}
	
	public boolean isSuperSaver(){
		return isSuperSaver;
	}
	
	public void setSuperSaver(boolean isSuperSaver){
		this.isSuperSaver = isSuperSaver;
	}
	
	
	public boolean isWindback(){
		return isWindback;
	}
	
	public void setWindback(boolean isWindback){
		this.isWindback = isWindback;
	}
	
	public boolean isBonus(){
		return isBonus;
	}
	
	public void setBonus(boolean isBonus){
		this.isBonus = isBonus;
	}
	
	public boolean isLiquor(){
		return isLiquor;
	}
	
	public void setLiquor(boolean isLiquor){
		this.isLiquor = isLiquor;
	}
	
	public boolean isTobacco(){
		return isTobacco;
	}
	
	public void setTobacco(boolean isTobacco){
		this.isTobacco= isTobacco;
	}
	
	public boolean isWeighted(){
		return isWeighted;
	}
	
	public void setWeighted(boolean isWeighted){
        this.isWeighted = isWeighted;
	}

    /**
     * True only when a price exists, its cup unit is "g" in any case, its cup size is exactly 100,
     * and the weighted flag is set. For example, "G" with 100.0 gives true, while a cup size of
     * 1000 gives false. The price's cup unit must be non-null, because equalsIgnoreCase is called
     * on it.
     */
    public boolean isWeightedReal() {
        boolean result = false;
        if (getPrice() != null) {
            boolean isCupUomGram = getPrice().getCupUOM().equalsIgnoreCase("g");
            boolean isCupSize100 = getPrice().getCupSize() == 100;
            result = isCupUomGram && isCupSize100 && isWeighted;
        }
        return result;
    }
}
