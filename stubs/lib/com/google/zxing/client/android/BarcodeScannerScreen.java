/*
 * Stand-in for the app's zxing-derived camera scanner. The camera is a device that cannot be had
 * here, so the barcode's digits are typed into a field instead; what follows is what a scan leads
 * to in this app: the product is looked up by EAN at the preferred store and its details open, or
 * error -7 shows when no product has that barcode. An empty field does nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import nz.co.ixletro.R;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.TSAPICall;

public class BarcodeScannerScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        findViewById(R.id.launch_product_query).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scanned(((EditText) findViewById(R.id.contents_text_view)).getText().toString().trim());
            }
        });
    }

    private void scanned(String barcode) {
        if (barcode.length() == 0) return;
        CallWebServiceTask task = new CallWebServiceTask();
        task.appCon = this;
        task.execute(TSAPICall.productsByEAN(barcode, StoreOperation.getPreferredStoreID(this),
                OnecardUserOperation.getOnecardNumber(this)));
    }
}
