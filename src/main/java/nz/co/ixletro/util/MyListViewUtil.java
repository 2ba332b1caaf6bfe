package nz.co.ixletro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Makes a list that sits inside a scroll view as tall as all its rows, so every row is laid out.
 */
public class MyListViewUtil {

	public static void calculateListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
