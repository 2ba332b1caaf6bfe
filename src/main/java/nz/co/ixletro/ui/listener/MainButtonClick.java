/*
 * Maps taps on the main menu list to screens by position. Every row except row 1 delegates to a
 * method on the Main activity; row 1 goes through the store operations.
 */
package nz.co.ixletro.ui.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.screen.Main;

/**
 * Navigate user to desired screen based on click event
 * 
 */
public class MainButtonClick implements AdapterView.OnItemClickListener
{
	Context appCon;
	
	public MainButtonClick(Context appCon)
	{
		this.appCon = appCon;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every case except 1 casts the context to Main, so the listener must be built with a Main
		// activity. Positions above 7 are ignored.
		switch (position)
		{
			case 0:
				((Main)appCon).shoppingList(null);
				break;
	
			case 1:
				StoreOperation.showPreferredStore(appCon, false);
				break;
	
			case 2:
				((Main)appCon).catalogue(null);
				break;
			
			case 3:
				((Main)appCon).mySpecials(null);
				break;
				
			case 4:
				((Main)appCon).productFinder(null);
				break;
	
			case 5:
				((Main)appCon).recipeHome(null);
				break;
	
			case 6:
				((Main)appCon).startBarcodeScanner();
				break;
	
			case 7:				
				((Main)appCon).goToMore();
				break;
		}
	}
}
