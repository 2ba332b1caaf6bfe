package nz.co.ixletro.webservice;

/**
 * Escapes the characters that may not stand in a URL as written (spaces, quotes and other
 * unsafe characters) and keeps the ones that give it its shape, so a whole URL can be passed in.
 */
public class MyURLEncoder {

	private static final String KEPT = "-_.~:/?#[]@!$&()*+,;=%";

	public static String encode(String url) {
		if (url == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEPT.indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append('%').append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
