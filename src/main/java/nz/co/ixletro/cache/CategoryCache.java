/*
 * Looks up the stored rows for a parent category and level. If any exist, the listing opens at
 * once; otherwise FetchTask shows a progress dialog, fetches the level through RestClient on a
 * worker thread and inserts one row per category. The task then opens the listing or shows the
 * error for the status it got. clearCache removes every row whose level is not 3.
 */
package nz.co.ixletro.cache;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.ui.messages.ErrorMessages;
import nz.co.ixletro.ui.screen.CategoryListing;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;

/**
 * Keeps the second and third category levels in the CATEGORY table, each row under its parent
 * category (key_category_type) and its level (key_cat_level, the request id). A level that is
 * held opens at once; one that is not is fetched and stored first.
 */
public class CategoryCache {

	public static void useCache(Context appCon, int categoryId, String name, RequestObj rObj) {
		ArrayList<Category> cats = new ArrayList<Category>();
		DBAdapter db = new DBAdapter(appCon).openReadable();
		if (db != null) {
			// The request's id doubles as the level, both for the lookup and for the rows stored
			// later.
			cats = db.getCatagoryList("key_category_type", categoryId, rObj.id);
			db.close();
		}
		// Any one row counts as cached, and the timestamp is not checked here.
		if (cats.size() > 0) {
			openListing(appCon, categoryId, name, rObj.id);
		} else {
			new FetchTask(appCon, categoryId, name).execute(rObj);
		}
	}

	/**
	 * Drops the stored lower category levels; the first level and the tags stay.
	 */
	public static void clearCache(Context appCon) {
		DBAdapter db = new DBAdapter(appCon).openWriteable();
		if (db != null) {
			// Levels are stored as text, so the comparison uses the string "3".
			db.db.delete("CATEGORY", "key_cat_level != ?", new String[] { "3" });
			db.close();
		}
	}

	private static void openListing(Context appCon, int categoryId, String name, int level) {
		Intent i = new Intent(appCon, CategoryListing.class);
		i.putExtra(CategoryListing.TAG_CATEGORY_HEADER_LABEL, name);
		i.putExtra(CategoryListing.TAG_CATEGORY_LIST_ID, categoryId);
		i.putExtra(CategoryListing.TAG_CATEGORY_LEVEL_ID, level);
		appCon.startActivity(i);
	}

	private static class FetchTask extends AsyncTask<RequestObj, Void, Integer> {
		private final Context appCon;
		private final int categoryId;
		private final String name;
		private ProgressDialog dialog;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
		 * visible to the UI thread step.
		 */
		private int level;

		FetchTask(Context appCon, int categoryId, String name) {
			this.appCon = appCon;
			this.categoryId = categoryId;
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(appCon, appCon.getText(R.string.api_progress_title),
					appCon.getText(R.string.api_progress_body), true);
		}

		@Override
		protected Integer doInBackground(RequestObj... params) {
			level = params[0].id;
			org.json.JSONObject json = RestClient.getResponse(params[0]);
			// Status 0 means success. Any other code is returned as is and becomes the error
			// message shown.
			int status = RestClient.getStatusCode(json);
			ArrayList<Category> cats = RestClient.getCategoryList(json);
			if (status != 0)
				return status;
			// A successful reply with no categories returns 1, stores nothing, and so leaves the
			// next call to fetch again.
			if (cats.size() == 0)
				return 1;
			DBAdapter db = new DBAdapter(appCon).openWriteable();
			if (db != null) {
				for (Category cat : cats) {
					ContentValues values = new ContentValues();
					// All ids are stored as text; key_cat_level and key_category_request both hold
					// the request id.
					values.put("category_id", cat.getCategoryId() + "");
					values.put("key_cat_level", level + "");
					values.put("key_category_type", categoryId + "");
					values.put("key_category_request", level + "");
					values.put("category_name", cat.getName());
					// Insert time in milliseconds since the epoch.
					values.put("key_category_timestamp", System.currentTimeMillis());
					db.insert("CATEGORY", values);
				}
				db.close();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer status) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (status == 0)
				openListing(appCon, categoryId, name, level);
			else
				ErrorMessages.showErrorMessage(appCon, status);
		}
	}
}
