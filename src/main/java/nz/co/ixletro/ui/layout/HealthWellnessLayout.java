/*
 * Fills the layout with rows of health and wellness tag views, grouping the facts that pass
 * isSupported into rows of up to four. Every row shares one layout params object, sized to the
 * screen width and 29dp high. Each row also gets a click listener built from the same facts it
 * shows. setData removes the old rows first, so calling it again on a recycled view rebuilds the
 * rows rather than adding to them.
 */
package nz.co.ixletro.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import nz.co.ixletro.pojo.Fact;
import nz.co.ixletro.ui.listener.HealthWellnessTagClick;
import nz.co.ixletro.view.HealthWellnessTagView;

public class HealthWellnessLayout extends LinearLayout {

	Context appCon;

	public HealthWellnessLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		appCon = context;
	}

	public void setData(ArrayList<Fact> tagList) {
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 29dp in pixels; at a density of 2.0 this is 58.
		para.height = (int) (29 * this
				.getResources().getDisplayMetrics().density);
		para.width = appCon.getResources().getDisplayMetrics().widthPixels;

		ArrayList<Fact> tmpList = new ArrayList<Fact>();
		this.removeAllViews();
		for (int i = 0; i < tagList.size(); i++) {
			if(tagList.get(i).isSupported(appCon)){
				tmpList.add(tagList.get(i));
				// Closes a row at every fourth kept fact. For example, seven supported facts give
				// one row of four here and a row of three after the loop. A new list is created
				// rather than clearing this one, because the finished row's view and listener
				// still hold it.
				if (tmpList.size() % 4 == 0) {
					HealthWellnessTagView rb = new HealthWellnessTagView(appCon, null, tmpList);
					rb.setLayoutParams(para);
					rb.setOnClickListener(new HealthWellnessTagClick(tmpList));
					this.addView(rb);
					tmpList = new ArrayList<Fact>();
				}
			}
		}
		// Remaining tags that did not fill a whole row
		if (!tmpList.isEmpty()) {
			HealthWellnessTagView rb = new HealthWellnessTagView(appCon, null, tmpList);
			rb.setLayoutParams(para);
			rb.setOnClickListener(new HealthWellnessTagClick(tmpList));
			this.addView(rb);
		}

	}
}
