/*
 * Login screen for buying online. It reads an optional shopping list and a selection type from the
 * starting intent. It checks the entered email and password, then starts a login or register call
 * with them. The fields filled by checkCredentials are the values those calls send.
 */
package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.buyonline.BuyOnlineUserOperation;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.pojo.ShoppingListCategory;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.util.EmailChecker;

public class BuyOnlineLogin extends RootActivity {
	
	/**
	 * Stays 1000 unless the intent carries BuyOnlineShoppingListAllItems. The same value is used
	 * as the default when reading that extra.
	 */
	int selection_type = 1000;
	ShoppingListCategory slc = null;
	
	EditText et_username;
	EditText et_passworld;
	boolean remember_me_value;
	CheckBox cb_remember_me;
	
	String username;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_online_login);
		
		if (getIntent().hasExtra("ShoppingListObject")) {
			slc = (ShoppingListCategory)((getIntent()).getExtras().getSerializable("ShoppingListObject"));
		} 
		
		if (getIntent().hasExtra("BuyOnlineShoppingListAllItems")) {
			selection_type =  (getIntent()).getExtras().getInt("BuyOnlineShoppingListAllItems", 1000);
		}
		
		((TextView) findViewById(R.id.header_label)).setText(getResources().getString(R.string.BuyOnline_Login_header_label));
		
		cb_remember_me= ((CheckBox) findViewById(R.id.cb_remember_me));
		et_username = ((EditText) findViewById(R.id.et_buy_online_username));
		et_passworld = ((EditText) findViewById(R.id.et_buy_online_password));
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		checkUI();
	}
	
	/**
	 * Runs on every resume and always shows the login view and hides the logout view, whatever
	 * state the preferences hold.
	 */
	public void checkUI(){
	    LinearLayout login_view = (LinearLayout)findViewById(R.id.buyonline_login_view);
	    LinearLayout logout_view = (LinearLayout)findViewById(R.id.buyonline_logout_view);
	    
	    login_view.setVisibility(View.VISIBLE);
	    logout_view.setVisibility(View.GONE);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.buy_online_login, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // action bar menu
        case R.id.menu_information:
			ViewActivity.viewInfo(BuyOnlineLogin.this);
            break;
            
        case R.id.menu_forgot_pwd:
        	openUrl("https://m.supermarket.example/PasswordReminder");
            break;
        
        default:
            break;
        }
        // Every item, handled or not, returns false.
        return false;
    }
	
	/**
	 * Clears the stored BuyeOnlineLoginShown flag and then redraws. checkUI shows the login view
	 * again.
	 */
	public void logout(View view){
		MySharedPreferences.set(BuyOnlineLogin.this, "BuyeOnlineLoginShown", false);
		checkUI();
	}
	
	/**
	 * The call starts in "Auto" mode and the event is tracked only after checkCredentials passes.
	 * That check also fills username, password and remember_me_value.
	 */
	public void login(View view){
		if(checkCredentials()) {
			BuyOnlineUserOperation.startBuyOnlineCall(BuyOnlineLogin.this, slc, selection_type, "Auto", username, password, remember_me_value);
			tracker.trackEvent("BuyOnline", "Login", "BuyOnline", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		}
	}
	
	/**
	 * Checks and reads the fields as login does, then starts the call in "Register" mode.
	 */
	public void register(View view){
		if(checkCredentials()) {
			BuyOnlineUserOperation.startBuyOnlineCall(BuyOnlineLogin.this, slc, selection_type, "Register", username, password, remember_me_value);
			tracker.trackEvent("BuyOnline", "Register", "BuyOnline", WebserviceConstants.ANALYTICS_VALUE_DEFAULT);
		}
	}
	/**
	 * Input is trimmed, so a password of spaces counts as empty. The email is checked first, so a
	 * bad email shows -800 even when the password is also empty, and -601 appears only once the
	 * email is valid.
	 */
	private boolean checkCredentials() {
		username = (et_username.getText()).toString().trim();
		password = (et_passworld.getText()).toString().trim();
		remember_me_value = cb_remember_me.isChecked();
		// Check username
		if(EmailChecker.isValidEmailAddress(username)) {
			if (!password.equals(""))
				return true;
			else {
				ErrorMessages.showErrorMessage(this, ErrorConstant.Onecard_Login_No_Password);
			}
		} else {
			ErrorMessages.showErrorMessage(this, ErrorConstant.Buy_Online_Invalid_Username);
		}
		return false;
	}
	
}
