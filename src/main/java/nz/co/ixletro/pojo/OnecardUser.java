/*
 * Holds one member's values with a plain getter and setter per field and no checks. Numbers stay 0
 * and text stays null until set.
 */
package nz.co.ixletro.pojo;

/**
 * A loyalty-card member: the login typed in, and what the login service returns.
 */
public class OnecardUser {
	/**
	 * Public as well as having accessors, so callers can read or write it either way.
	 */
	public long onecardNo;
	private long customerId;
	private String givenName;
	private String user;
	private String password;

	public long getOnecardNo() {
		return onecardNo;
	}

	public void setOnecardNo(long onecardNo) {
		this.onecardNo = onecardNo;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
