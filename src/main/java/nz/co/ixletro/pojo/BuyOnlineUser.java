/*
 * Plain holder of an email address, password and timestamp, with no behaviour of its own.
 */
package nz.co.ixletro.pojo;

public class BuyOnlineUser {
	public long timeStamp;
	public String emailAddress;
	public String password;	
}
