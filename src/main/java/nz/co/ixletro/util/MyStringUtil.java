package nz.co.ixletro.util;

/**
 * Text helpers.
 */
public class MyStringUtil {

	/**
	 * Gives each word an initial capital and lower case after it: "FRUIT AND VEG" becomes
	 * "Fruit And Veg".
	 */
	public static String capitalizeString(String text) {
		if (text == null)
			return null;
		char[] chars = text.toLowerCase().toCharArray();
		boolean wordStart = true;
		for (int i = 0; i < chars.length; i++) {
			if (Character.isLetter(chars[i]) && wordStart)
				chars[i] = Character.toUpperCase(chars[i]);
			wordStart = Character.isWhitespace(chars[i]);
		}
		return new String(chars);
	}
}
