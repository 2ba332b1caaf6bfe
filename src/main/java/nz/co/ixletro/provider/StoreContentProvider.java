package nz.co.ixletro.provider;

import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.TSAPICall;

/**
 * Turns what was typed into the store search into a store locator request.
 */
public class StoreContentProvider {

	/**
	 * A query of digits is a postcode; anything else is a suburb name.
	 */
	public static RequestObj getSearchRequestObj(String query) {
		String q = query.trim();
		if (q.matches("[0-9]+"))
			return TSAPICall.getPartnerStoresByPostCode(q);
		return TSAPICall.getPartnerStoresBySuburb(q);
	}
}
