/*
 * When a suburb is picked from a dialog, starts a web service task that looks up partner stores
 * for that suburb. The suburb and context are set on the task before execute, so they are in place
 * when it runs.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import nz.co.ixletro.pojo.Suburb;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class SuburbChoice implements DialogInterface.OnClickListener {
	
	ArrayList<Suburb> list;
	Context appCon;
	
	public SuburbChoice(ArrayList<Suburb> sub_list, Context appCon) {
		this.list = sub_list;
		this.appCon = appCon;
	}
	
	/**
	 * When item is clicked
	 */
	@Override
	public void onClick(DialogInterface dialog, int index) {
		CallWebServiceTask task = new CallWebServiceTask();
		task.suburb = list.get(index);
		task.appCon = appCon;
		task.execute(TSAPICall.getPartnerStoresBySuburb(list.get(index)));
	}
}
