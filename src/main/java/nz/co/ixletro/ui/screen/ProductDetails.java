/*
 * Fills the product detail screen from a Product passed in the launching intent under
 * "Project_Obj". It shows the image, name, price text, deal circle, bonus points, liquor badge and
 * health tags. Two boolean extras read alongside it decide whether the add-to-shopping-list
 * controls and menu are offered, and whether the screen closes once an add succeeds. onCreate sets
 * disableShopping, which the options menu then reads, and successfullyAddedToShoppingList reads
 * finishAfterShopping later.
 */
package nz.co.ixletro.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ProductLocation;
import nz.co.ixletro.pojo.ProductPrice;
import nz.co.ixletro.shoppinglist.ShoppingListOperation;
import nz.co.ixletro.ui.layout.HealthWellnessLayout;
import nz.co.ixletro.view.DealCircle;
import nz.co.ixletro.view.PointsView;

/**
 * Product details view
 */
public class ProductDetails extends RootActivity {
	/**
	 * Set from the "Disable_Shopping" extra. When true, the quantity button is hidden and the
	 * options menu uses shopping_list_home instead of the add-to-list menu.
	 */
	boolean disableShopping = false;
	/**
	 * Set from the "Go_Back_After_Shopping" extra and checked by successfullyAddedToShoppingList
	 * to close this screen.
	 */
	boolean finishAfterShopping = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.product_details);
        TextView pNameView = (TextView) findViewById(R.id.product_name);
        TextView pPriceView = (TextView) findViewById(R.id.product_price);
        TextView pLocationView = (TextView) findViewById(R.id.product_location);
        TextView pOnSaleView = (TextView) findViewById(R.id.product_on_sale_details);
        TextView headerTextView = (TextView) findViewById(R.id.header_label);
        headerTextView.setText(getResources().getString(R.string.header_product_details));
        Intent intent = getIntent();
        handleProductSearch();
        

        
        // All product-dependent setup, including reading both shopping flags, runs only when the
        // Project_Obj extra is present; otherwise both flags keep their false defaults.
        if (intent.getExtras() != null && intent.getExtras().size() > 0) {
	        if(intent.hasExtra("Project_Obj")){
	        	product = (Product)intent.getExtras().getSerializable("Project_Obj");
	    		DisplayMetrics dm = new DisplayMetrics();
	    		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    		WebImageView productImageView = (WebImageView) findViewById(R.id.product_image); 
	    		// The requested image is 150 density-independent pixels square, converted to
	    		// physical pixels; for example, density 1.5 gives 225 by 225.
	    		productImageView.setImageUrl(product.getImageURL((int)(150 * getResources().getDisplayMetrics().density), (int)(150 * getResources().getDisplayMetrics().density)));
	    		productImageView.loadImage();
	    		pNameView.setText(product.getDescription());
	    		
				if (product.hasPrice()) {
					ProductPrice price = product.getPrice();
					pPriceView.setText(Html.fromHtml(price.getPrice(this, true)));
					pOnSaleView.setText(price.getOnSaleText(this));
					DealCircle dealCircle = (DealCircle) findViewById(R.id.deal_circle);
					dealCircle.setPromoDetails(price.hasSale(), product.isRewardCardPromo(),product.isSuperSaver(),product.isWindback(),product.isBonus());
					// Multi-buy is checked before a plain saving, and both deal branches need an
					// active sale. The circle becomes visible only when both the dollar and cent
					// parts of its price are non-null.
					if (price.hasMultiBuyOffer() && price.hasSale()) {
						dealCircle.setMultiBuyDetails(price.getMultiBuyAmount());
						dealCircle.setPriceDetails(price.getMultiBuyPrice(), price.getMultiBuyPriceCent());
						if(price.getMultiBuyPrice() != null && price.getMultiBuyPriceCent() != null) {
							dealCircle.setVisibility(View.VISIBLE);
						}
					} else if (price.hasSaving() && price.hasSale()) {
						dealCircle.setSaveDetails(price.getDollarSave(), price.getCentSave());
						dealCircle.setPriceDetails(price.getPromoDollarPrice(), price.getPromoCentPrice());
						dealCircle.setNonmember_dollars(String.valueOf(price.getStdPriceGSTInc()));
						dealCircle.setExtraPoints(product.getBonusPoints()>0);
						if (price.getPromoDollarPrice() != null && price.getPromoCentPrice() != null) {
							dealCircle.setVisibility(View.VISIBLE);
						}
					}else {
						// With no sale-based deal the circle stays hidden, so the image is centred
						// horizontally in its RelativeLayout. This includes a multi-buy or saving
						// offer without a sale.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)findViewById(R.id.product_image).getLayoutParams();
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						
						findViewById(R.id.product_image).setLayoutParams(params);
					}
				}
				
				if (product.getBonusPoints() > 0 ) {
					PointsView pointsView = (PointsView) findViewById(R.id.product_detail_points);
					pointsView.setPoints(product.getBonusPoints());
					findViewById(R.id.product_detail_points).setVisibility(View.VISIBLE);
					// The points badge gets one fixed offset when the product is also a reward
					// card promo; otherwise it gets a different offset and is tilted by -10
					// degrees.
					if (product.isRewardCardPromo()){
						pointsView.setPointXY(60, -36);
					}else{
						pointsView.setPointXY(-8, 10);
						pointsView.setRotation(-10);
					}
				}
				
				if (product.isLiquor()) {
					findViewById(R.id.product_liquor_badge).setVisibility(View.VISIBLE);
				}
				
				if (intent.hasExtra("Disable_Shopping")) {
					disableShopping = intent.getExtras().getBoolean("Disable_Shopping");
				}
				
				if (intent.hasExtra("Go_Back_After_Shopping")) {
					finishAfterShopping = intent.getExtras().getBoolean("Go_Back_After_Shopping");
				}
				
				HealthWellnessLayout hwl = (HealthWellnessLayout)findViewById(R.id.hwl_product_tags);
				hwl.setData(product.getHealthWellnessTags());
	        }

	        // A product with no Project_Obj extra gets a quantity label of "1" and weighted
	        // products start at "0.1kg". Other products keep the label set in the layout.
	        if (!disableShopping) {
				LinearLayout addToShoppingList = (LinearLayout) findViewById(R.id.add_to_shopping_list_layout);
				addToShoppingList.setVisibility(View.VISIBLE);
				
				Button btn_quantity = (Button) findViewById(R.id.quantity);
				if (product != null) {
					if (product.isWeightedReal()) {
						btn_quantity.setText("0.1kg");
					}
				} else {
					btn_quantity.setText("1");
				}
	        } else {
	        	Button btn_quantity = (Button) findViewById(R.id.quantity);
	        	btn_quantity.setVisibility(View.INVISIBLE);
	        }
			
			// A null location or any exception thrown while reading it shows the not-in-store
			// message instead of location text.
			try {
				ProductLocation location = product.getLocation();
				if (location != null) {
					pLocationView.setText(Html.fromHtml(location.getLocationText(this)));
				}else{
					pLocationView.setText(getResources().getString(R.string.Product_not_in_store));
				}
			} catch (Exception e) {
				pLocationView.setText(getResources().getString(R.string.Product_not_in_store));
			}
		
        } 
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
	    // Uses disableShopping as set in onCreate, so a screen with shopping disabled never offers
	    // the add-to-list item.
	    if (disableShopping) {
	    	inflater.inflate(R.menu.shopping_list_home, menu);
	    } else {
	    	inflater.inflate(R.menu.product_details, menu); 
	    }
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Adding passes the product loaded in onCreate to ShoppingListOperation. false is returned
		// for every item, whether handled or not.
		switch (item.getItemId()) {
		
		case R.id.menu_information:
			ViewActivity.viewInfo(this);
			break; 
		case R.id.menu_item_add_to_shopping_list: 
			ShoppingListOperation.addProduct(this, product);
			break; 
		}
		return false;
	}

	/**
	 * Closes the screen after a successful add only when the launching intent set
	 * Go_Back_After_Shopping to true; otherwise it does nothing.
	 */
	public void successfullyAddedToShoppingList() { 
		if (finishAfterShopping) {
			ProductDetails.this.finish();
		}
	}
}
