/*
 * Shows a loyalty-card member's personalised specials and targeted offers as a paged list, along
 * with a bonus-points panel that can be collapsed. onCreate starts two background requests: one
 * for the points balance and one for the first page of specials. setPointsLayout and setData then
 * fill the screen from a balance and a page of results. setData stores the lists and the total
 * count that onScroll and LoadMoreDataTask later share. When the user scrolls to the end and fewer
 * rows are shown than totalCount, a single LoadMoreDataTask fetches the next page, appends it to
 * mSpecial and clears isLoadingContent.
 */
package nz.co.ixletro.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nz.co.ixletro.R;
import nz.co.ixletro.activity.ViewActivity;
import nz.co.ixletro.constants.WebserviceConstants;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.BonusPointsBalance;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.store.StoreOperation;
import nz.co.ixletro.ui.list.WeeklySpecialsListAdpater;
import nz.co.ixletro.util.QuantityDialog;
import nz.co.ixletro.webservice.CallWebServiceTask;
import nz.co.ixletro.webservice.RequestObj;
import nz.co.ixletro.webservice.RestClient;
import nz.co.ixletro.webservice.TSAPICall;

import org.json.JSONObject;

public class MySpecials extends RootListActivity implements AbsListView.OnScrollListener {

	/**
	 * Specials backing the adapter; null until setData runs, and LoadMoreDataTask appends to this
	 * same list so the adapter shows the new rows after notifyDataSetChanged.
	 */
	private ArrayList<Special> mSpecial;

	/**
	 * Targeted offers, which are shown as list header views; their count is added to the specials
	 * count whenever rows are compared with totalCount.
	 */
	private ArrayList<nz.co.ixletro.pojo.TargetedOffer> mTargetOffer;

	/**
	 * Total number of items reported by the server; setData and every LoadMoreDataTask overwrite
	 * it, and paging stops once the list holds this many rows.
	 */
	int totalCount = 0;

	/**
	 * The "loading..." row, attached as a list footer only while more items remain and removed
	 * once the count is reached.
	 */
	View footer;

	WeeklySpecialsListAdpater mAdapter;

	/**
	 * Prevents a second LoadMoreDataTask from starting while one is running; set in onScroll and
	 * cleared in onPostExecute.
	 */
	private boolean isLoadingContent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_specials);

		handleProductSearch(null);

		CallWebServiceTask task = new CallWebServiceTask();
		task.appCon = this;
		task.execute(TSAPICall.getBonusPointsBalance(OnecardUserOperation.getCurrentOnecardUser(this).getCustomerId()));

		CallWebServiceTask task2 = new CallWebServiceTask();
		task2.appCon = this;
		// The first page starts at offset 0 with SPECIAL_PAGE_SIZE items; later pages are fetched
		// by LoadMoreDataTask.
		task2.execute(TSAPICall.getMySpecials(OnecardUserOperation.getCurrentOnecardUser(this).getCustomerId(),
			StoreOperation.getPreferredStoreID(this), 0, WebserviceConstants.SPECIAL_PAGE_SIZE));

		TextView tv = ((TextView) findViewById(R.id.header_label));
		tv.setText(getResources().getString(R.string.onecard));
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(onListItemClick);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The footer is inflated here but is attached only in setData, when more items remain than
		// the first page holds.
		footer = layoutInflater.inflate(R.layout.progress_bar_item, null);
		TextView title = (TextView) footer.findViewById(R.id.progress_bar_title);
		title.setText("loading...");

	}

	private void setIntoText() {

		String into_text;

		String color = getResources().getString(R.color.Green_dark);
		// Drops the first three characters of the colour resource string and puts a single '#' in
		// front, so the value can go into an HTML font tag.
		color = "#" + color.substring(3, color.length());
		// An empty given name falls back to a generic intro; otherwise the name and the preferred
		// store name are wrapped in bold coloured font tags and rendered with Html.fromHtml.
		if (OnecardUserOperation.getGivenName(this).equalsIgnoreCase("")) {

			into_text = getResources().getString(R.string.my_specials4);

		} else {
			into_text = getResources().getString(R.string.my_specials1) + "<b><font color=\"" + color + "\"> " + OnecardUserOperation.getGivenName(this) + "</font></b>"
			+ getResources().getString(R.string.my_specials3) + "<b><font color=\"" + color + "\"> " + StoreOperation.getPreferredStoreName(this) + "</font></b>";
		}

		((TextView) findViewById(R.id.my_specials_intro_view)).setText(Html.fromHtml(into_text));
	
	}


	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Rows with the special_body id are specials, counted after the offer header rows. A
			// single-variety special opens its product screen directly; any other special requests
			// its details by promo, offer and assortment number. Views whose id is -1 do nothing.
			if (v.getId() == R.id.special_body) {
				position -= getListView().getHeaderViewsCount();
				if (mSpecial.get(position).isOnlyVariety()) {
					viewProductScreen(mSpecial.get(position).getProduct().getArticleId());
				} else {
					CallWebServiceTask task = new CallWebServiceTask();
					task.appCon = v.getContext();
					task.execute(TSAPICall.getSpecialDetails(OnecardUserOperation.getOnecardNumber(v.getContext()), StoreOperation.getPreferredStoreID(v.getContext()),
						mSpecial.get(position).getPromoNo(), mSpecial.get(position).getOfferNo(), mSpecial.get(position).getAssortmentNum(), true));
				}
			} else if (v.getId() != -1) {
				// Any other row with an id is treated as a targeted offer, with position used as
				// the index into mTargetOffer. It opens the TargetedOffer screen with the offer's
				// description, activation flag and URL as extras.
				nz.co.ixletro.pojo.TargetedOffer targetOfferItem = mTargetOffer.get(position);
				Intent intent = new Intent(v.getContext(), TargetedOffer.class);
				intent.putExtra("TargetedOffer", targetOfferItem.getDescription());
				intent.putExtra("TargetedOffer_IsActivationOffer", targetOfferItem.getIsActivationOffer());
				intent.putExtra("url", targetOfferItem.getURL());
				startActivity(intent);
			}

		}

	};

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_specials, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.information:
			ViewActivity.viewInfo(this);
			break;

		}

		// Returns false even after the information item has been handled.
		return false;
	}

	public void viewCatalogue(View view) {
		// The catalogue is requested only when a preferred store is set, starting at offset 0 with
		// CATALOGUE_PAGE_SIZE items.
		if (preferredStoreSet()) {
			CallWebServiceTask task = new CallWebServiceTask();
			task.appCon = this;
			task.execute(TSAPICall.getCatalogue(OnecardUserOperation.getOnecardNumber(this), StoreOperation.getPreferredStoreID(this), 0, WebserviceConstants.CATALOGUE_PAGE_SIZE,
				TSAPICall.API_GET_CATALOGUE));
		}
	}

	public void changeQuantity(View view) {
		QuantityDialog builder = new QuantityDialog(this, view);
		builder.create().setCancelable(true);

		builder.show();
	}

	public void setPointsLayout(BonusPointsBalance points) {
		// When totalPoints is -1 the panel is left unchanged; otherwise the balance date and
		// points are shown and the close arrow is revealed.
		if (points.totalPoints!=-1) {
			((TextView) findViewById(R.id.my_specials_points_tv)).setText(Html.fromHtml("Your points as of " + points.getBalanceDate() + ": <b>" + points.totalPoints + "</b>"));
			findViewById(R.id.my_specials_close_points_rl).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.my_specials_change_details_tv);
			SpannableString content = new SpannableString(getText(R.string.change_your_details));
			// Underlines the whole "change your details" text so that it reads as a link.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tv.setText(content);
		}
	}

	/**
	 * minimize and expand swap each other in as the arrow's click listener, so each tap toggles
	 * the panel and flips the arrow icon.
	 */
	View.OnClickListener minimize = new View.OnClickListener() {

		public void onClick(View v) {
			minimize(null);
		}
	};

	/**
	 * Takes a View so it can also be wired from a layout onClick; the listeners pass null because
	 * the argument is unused.
	 */
	public void minimize(View view) {
		findViewById(R.id.my_specials_points_tv).setVisibility(View.GONE);
		findViewById(R.id.my_specials_change_details_tv).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.my_specials_close_points)).setImageResource(R.drawable.arrow_down);
		findViewById(R.id.my_specials_close_points).setOnClickListener(expand);
	}

	View.OnClickListener expand = new View.OnClickListener() {

		public void onClick(View v) {
			expand(null);
		}
	};

	public void expand(View view) {
		findViewById(R.id.my_specials_points_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.my_specials_change_details_tv).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.my_specials_close_points)).setImageResource(R.drawable.arrow_up);
		findViewById(R.id.my_specials_close_points).setOnClickListener(minimize);
	}

	public void changeDetails(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.grocer.example/onecard"));
		startActivity(i);

	}

	/**
	 * Replaces both lists and the total count. If there are any items, it sets up the intro text,
	 * the adapter, the optional footer and the offer headers; if there are none, a personalised
	 * no-specials message replaces the intro.
	 */
	public void setData(ArrayList<Special> specialList, ArrayList<nz.co.ixletro.pojo.TargetedOffer> targetOfferList, int totalCount) {
		mSpecial = specialList;
		mTargetOffer = targetOfferList;
		this.totalCount = totalCount;

		if (mTargetOffer.size() + mSpecial.size() > 0) {
			/** Add text */
			setIntoText();
			mAdapter = new WeeklySpecialsListAdpater(this, R.layout.productlisting_item, mSpecial, true);
			// Example: a totalCount of 45 with 2 offers and 20 specials gives 22 < 45, so the
			// footer is added.
			if (totalCount > mTargetOffer.size() + mSpecial.size()) {
				getListView().addFooterView(footer);
			}
			// Headers and the footer are added before setListAdapter, because older Android
			// ListViews accept header and footer views only before an adapter is set.
			displayTargetOffers(targetOfferList);
			setListAdapter(mAdapter);
		} else {
			((TextView) findViewById(R.id.my_specials_no_specials1)).setText(getResources().getString(R.string.my_specials1) + " " + OnecardUserOperation.getGivenName(this) + ",");
			findViewById(R.id.my_specials_intro_view).setVisibility(View.GONE);
			findViewById(R.id.my_specials_no_specials).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Inflates one header row per offer showing only its description; these rows sit above the
	 * specials in the list.
	 */
	private void displayTargetOffers(ArrayList<nz.co.ixletro.pojo.TargetedOffer> targetOffers) {
		if (targetOffers.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < targetOffers.size(); i++) {
				View targetView = inflater.inflate(R.layout.specials_listing_targeted_item, null);
				((TextView) targetView.findViewById(R.id.special_title)).setText(targetOffers.get(i).getDescription());
				getListView().addHeaderView(targetView);
			}
		}
	}

	/**
	 * Fetches the next page of specials on a background thread and appends it on the UI thread.
	 */
	private class LoadMoreDataTask extends AsyncTask<Void, Void, ArrayList<Special>> {
		Context appCon;

		ArrayList<nz.co.ixletro.pojo.TargetedOffer> targetOffers = new ArrayList<nz.co.ixletro.pojo.TargetedOffer>();

		public LoadMoreDataTask(Context aContext) {
			appCon = aContext;
		}

		@Override
		protected ArrayList<Special> doInBackground(Void... params) {

			// The offset is mSpecial.size(), as for the first page at 0; for example, after 20
			// specials the next request starts at 20.
			RequestObj r = (TSAPICall.getMySpecials(OnecardUserOperation.getCurrentOnecardUser(appCon).getCustomerId(), StoreOperation.getPreferredStoreID(appCon), mSpecial.size(),
				WebserviceConstants.SPECIAL_PAGE_SIZE));
			ArrayList<Special> mSpecialLocal = new ArrayList<Special>();
			// If no request object is built, an empty list is returned and onPostExecute appends
			// nothing; otherwise totalCount is overwritten from the response.
			if (r != null) {
				JSONObject resp = RestClient.getResponse(r);
				totalCount = RestClient.getTotalCounts(resp);
				mSpecialLocal = RestClient.getMySpecials(resp);
				targetOffers = RestClient.getTargetOffers(resp);
			}
			return mSpecialLocal;
		}

		protected void onPostExecute(ArrayList<Special> result) {
			// Remembers where the new rows begin so the list can scroll to them.
			int previousProductSize = mSpecial.size();
			mSpecial.addAll(result);
			// The footer is removed once offers plus specials reach totalCount, for example 2 + 43
			// >= 45.
			if (mTargetOffer.size() + mSpecial.size() >= totalCount) {
				getListView().removeFooterView(footer);
			}
			mAdapter.notifyDataSetChanged();
			// Scrolls only when more than one row arrived.
			if (result.size() > 1) {
				getListView().smoothScrollToPosition(previousProductSize);
			}

			// Cleared last, so onScroll cannot start another page until this one is fully applied.
			isLoadingContent = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more only when the adapter is set, the last visible row has reached the end, no
		// load is running, and the offers and specials held are still below totalCount (the
		// list's item count also holds the footer, so it is not used).
		if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && !isLoadingContent && mTargetOffer.size() + mSpecial.size() < totalCount) {

			isLoadingContent = true;
			LoadMoreDataTask l = new LoadMoreDataTask(view.getContext());
			l.execute();

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
