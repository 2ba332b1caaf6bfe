/*
 * Card login screen that shows either a login form or a logout panel, depending on whether the
 * user has authenticated. userLogin trims both fields and reports an empty username or password
 * through error codes -600 and -601; otherwise it hands the credentials to OnecardUserOperation.
 * logout clears the stored user and re-runs checkUI so the login form returns.
 */
package nz.co.ixletro.ui.screen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.ixletro.R;
import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.constants.HelpConstant;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.preference.MySharedPreferences;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.messages.HelpMessages;

public class OnecardLogin extends RootActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onecard_login);
		((TextView) findViewById(R.id.header_label)).setText(getResources().getText(R.string.onecard_login_header));

		checkUI();
		handleProductSearch();
	}

	protected void onDestroy() {
		// Writes a fixed value to the GoWhereAferDone preference whenever this screen is
		// destroyed.
		MySharedPreferences.set(this, "GoWhereAferDone", 300);
		super.onDestroy();
	}

	public void checkUI() {
		// Exactly one of the two panels is visible at any time.
		if (OnecardUserOperation.hasAuthenticated(this)) {
			((LinearLayout) findViewById(R.id.onecard_login_view)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.onecard_logout_view)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.onecard_login_view)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.onecard_logout_view)).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.onecard_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_information:
			HelpMessages.showHelpMessage(this, HelpConstant.ONECARD_LOGIN_HELP);
			break;
		case R.id.menu_edr_forgot_password:
			// Opens the forgotten-password page in a web view, titled with the matching header
			// string.
			startWebView("http://www.grocer.example/onecard/panels/forgot-password", getResources().getString(R.string.onecard_forgotten_password_header));
			break;
		default:
			break;
		}

		// Returns false for every menu item, handled or not.
		return false;
	}

	public void userLogin(View view) {
		OnecardUser edrUser = new OnecardUser();
		// Both fields must be filled in
		String username = ((EditText) findViewById(R.id.onecard_username_field)).getText().toString();
		String password = ((EditText) findViewById(R.id.onecard_password_field)).getText().toString();
		// Trimming means input made only of whitespace counts as empty.
		username = username.trim();
		password = password.trim();

		// The username is checked first, so when both fields are empty only the username error is
		// shown.
		if (!username.equals("")) {
			if (!password.equals("")) {
				edrUser.setUser(username);
				edrUser.setPassword(password);

				OnecardUserOperation.userAuthentication(this, edrUser);

			} else {
				// Empty password
				ErrorMessages.showErrorMessage(this, ErrorConstant.Onecard_Login_No_Password);
			}
		} else {
			// Empty username
			ErrorMessages.showErrorMessage(this, ErrorConstant.Onecard_Login_No_UserName);
		}
	}

	public void logout(View view) {
		OnecardUserOperation.clear(this);
		// The panels are refreshed immediately after the stored user is cleared.
		checkUI();
	}

}
