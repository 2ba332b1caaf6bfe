/*
 * Draws a row of overlapping rounded tags, one per Fact, each coloured and labelled from its
 * entry. Tags are drawn from last to first, so each earlier tag is painted over the one after it.
 */
package nz.co.ixletro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import nz.co.ixletro.pojo.Fact;

public class HealthWellnessTagView extends View
{
	private Context appCon;

	private Fact tag;
	private ArrayList<Fact> tag_list;

	private RectF rectF;

	private Paint paintBG = new Paint();
	private Paint paintText = new Paint();

	private int radius = 12;
	private int tag_width = 86;
	private int FONT_SIZE = 9;
	private int OFFSET = 15;
	private int TEXT_OFFSET = OFFSET + 5;
	private int TOP_BOTTOM_PADDING = 2;
	private float density;
	private Typeface tf;

	private Path path = new Path();

	public HealthWellnessTagView(Context context, AttributeSet attrs, ArrayList<Fact> tag_list)
	{
		super(context, attrs);
		appCon = context;
		this.tag_list = tag_list;
		density = getResources().getDisplayMetrics().density;

		tf = Typeface.defaultFromStyle(Typeface.BOLD);
		// Width and radius become pixels with int truncation; for example, 86 at density 1.5 gives
		// 129.
		tag_width *= density;
		radius *= density;

		paintBG.setAntiAlias(true);

		paintText.setColor(Color.WHITE);
		paintText.setAntiAlias(true);
		paintText.setTypeface(tf);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for (int i = tag_list.size() - 1; i > -1; i--)
		{
			tag = tag_list.get(i);

			paintBG.setColor(tag.getTagBackGroundColor(appCon));
			// Each tag after the first shifts left by OFFSET px per index. At density 2, tag 1
			// spans 157 to 329 px instead of 172 to 344 px.
			if (i == 0)
				rectF = new RectF(tag_width * i, TOP_BOTTOM_PADDING, tag_width * (i + 1), getHeight() - TOP_BOTTOM_PADDING);
			else
				rectF = new RectF(tag_width * i - (OFFSET * i), TOP_BOTTOM_PADDING, tag_width * (i + 1) - (OFFSET * i), getHeight() - TOP_BOTTOM_PADDING);
			// Only the right-hand corners are rounded, so the flat left edge tucks under the tag
			// before it.
			path.addRoundRect(rectF, new float[] { 0, 0, radius, radius, radius, radius, 0, 0 }, Path.Direction.CCW);
			canvas.drawPath(path, paintBG);

			//FIRST TEXT
			paintText.setTextSize(FONT_SIZE * density);
			paintText.setColor(tag.getTagTextColor(appCon));
			// Later labels start TEXT_OFFSET (20) px in, minus the same shift; at density 2, the
			// text of tag 1 begins at 177 px.
			if (i == 0)
				canvas.drawText(tag.description, (5 * density) + (tag_width * i), (TOP_BOTTOM_PADDING + 15) * density, paintText);
			else
				canvas.drawText(tag.description, TEXT_OFFSET - (OFFSET * i) + (tag_width * i), (TOP_BOTTOM_PADDING + 15) * density, paintText);

			// The shared path is cleared so the next tag does not redraw this tag's shape.
			path.reset();
		}

	}
}
