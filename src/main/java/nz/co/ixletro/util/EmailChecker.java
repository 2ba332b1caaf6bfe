/*
 * Matches the trimmed address against one pattern; null is never valid.
 */
package nz.co.ixletro.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address.
 */
public class EmailChecker {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isValidEmailAddress(String address) {
		return address != null && EMAIL.matcher(address.trim()).matches();
	}
}
