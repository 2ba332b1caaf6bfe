package nz.co.ixletro.webservice;

import android.os.Parcelable;

/**
 * One web service request: where it goes, what it posts, and which TSAPICall request it is.
 */
public class RequestObj {
	public String url;
	public String postData;
	public int id;
	public int category_id;
	/**
	 * A store the request concerns, kept for the handling of the reply.
	 */
	public Parcelable parcelableObj;

	public RequestObj() {
	}
}
