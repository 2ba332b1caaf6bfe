/*
 * Refreshes the stored product categories in the background when the table is empty or its saved
 * timestamp is missing or over a week old, optionally behind a progress dialog. The caller sets
 * appCon and ui_displayed before execute, because onPreExecute and doInBackground read them. A due
 * refresh clears the category cache, fetches first-level and health and wellness categories from
 * the web service and inserts them, and the result code lets onPostExecute ask a ProductFinder
 * screen to reload its categories.
 */
package nz.co.ixletro.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.cache.CategoryCache;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.screen.ProductFinder;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONObject;

public class CategoryTask extends AsyncTask<Object, Void, Integer> {
	public Context appCon;
	private ProgressDialog dialog;
	public boolean ui_displayed = false;
	
	@Override
    protected void onPreExecute() {
		if(ui_displayed){
			dialog = ProgressDialog.show(appCon,
	                  appCon.getText(R.string.api_progress_title),
	                  appCon.getText(R.string.api_progress_body), true);
		}
		 
    }
	
	@Override
	protected Integer doInBackground(Object... params) {
		boolean getData = false;
		boolean error = true;
		int completed = 0;
		// An empty first-level list forces a fetch; if the database cannot be opened for reading,
		// this check is skipped and only the timestamp check below decides.
		DBAdapter db = new DBAdapter(this.appCon.getApplicationContext());
		db = db.openReadable();
		if(db != null){
			ArrayList<Category> cat_list = db.getFirstLevelCategoryList();
			db.close();
			if(cat_list.size()==0)
				getData = true;
		}
		
		db = new DBAdapter(this.appCon.getApplicationContext()).openWriteable();
		if(db != null){
			long timelap = db.getTimeStampForStoredCategories();
			if(timelap <= 0)
				getData = true;
			else{
				// One week is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int; a
				// timestamp eight days old gives about 691,200,000 ms and triggers a refresh.
				if((System.currentTimeMillis() - timelap) > (1000*60*60*24*7))
					getData = true;
			}
		
			if(getData){
				// Cleared before the fetch so readers rebuild it from the rows inserted below.
				CategoryCache.clearCache(this.appCon);
			}
			if(getData){
				RequestObj rObj = TSAPICall.getCategories(OnecardUserOperation.getOnecardNumber(this.appCon), StoreOperation.getPreferredStoreID(appCon));
				JSONObject categories = RestClient.getResponse(rObj);
				if(RestClient.isSucess(categories)){
					ArrayList<Category> cat_list = RestClient.getCategoryList(categories);
					for(int i = 0; i < cat_list.size(); i++){
						Category cat = cat_list.get(i);
						ContentValues values = new ContentValues(); 
						// Each row records the request that produced it and its insert time, which
						// the staleness check above reads back on the next run.
						values.put("category_id", (cat.getCategoryId()+""));
						values.put("key_cat_level", TSAPICall.API_GET_CATEGORIES_FIRST_LEVEL+"");
						values.put("key_category_type", rObj.id);
						values.put("key_category_request", rObj.category_id);
						values.put("category_name", cat.getName());
						values.put("key_category_timestamp", System.currentTimeMillis());
						db.insert("CATEGORY", values);
					}
				}
				else{
					// error starts true and is set false only here, so a failed category request
					// returns -1 and every other path, including a skipped refresh or an unopened
					// database, returns 1.
					error = false;
					completed = -1;
				}
				
				
				//-- Get Health Wellness Categories --
				JSONObject categories1 = RestClient.getResponse(TSAPICall.getHWCategories(StoreOperation.getPreferredStoreID(appCon)));
				// Requested and stored whether or not the first-level request succeeded, into a
				// separate table holding only id and description.
				if(RestClient.isSucess(categories1)){
					ArrayList<Category> cat_list = RestClient.getCategoryList(categories1);
					for(int i = 0; i < cat_list.size(); i++){
						Category cat = cat_list.get(i);
						ContentValues values = new ContentValues(); 
						values.put("ID", (cat.getCategoryId()+""));
						values.put("Description", cat.getName());

						db.insert("HealthWellnessCategory", values);
					}
				}
			}
			
			db.close();
		}
		
		if(error)
			completed = 1;
		return completed;
	}

	@Override
    protected void onPostExecute(Integer error) {
		if(ui_displayed){
			// The dialog exists only if ui_displayed was true in onPreExecute, so the flag must
			// not change while the task runs.
			dialog.dismiss();
			// Only ProductFinder shows the first-level categories this task refreshes.
			if(error.intValue() == 1 && this.appCon instanceof ProductFinder){
				ProductFinder context = (ProductFinder) this.appCon;
				context.inizializeCategories();
			}
		}
    }
}
