/*
 * Draws one tab of a segmented group: a border-coloured rounded rectangle, a gradient fill inset
 * by the border width, and centred bold text split on newlines. The type field picks which corners
 * are rounded, and the selected state of the TextView picks the border, fill and text colours.
 * Each draw recomputes the box from the view size, then reuses the same fields for text bounds.
 */
package nz.co.ixletro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import nz.co.ixletro.R;

@SuppressWarnings("deprecation")
public class WOWTabView extends TextView
{
	private int radius = 10;
	private int border_width = 1;

	int text_Color_n = Color.WHITE;
	int text_Color_s = Color.GRAY;
	int border_Color_h = Color.BLACK;
	int border_Color_n = Color.BLACK;

	/**
	 * Right rounds the left-hand corners, Left rounds the right-hand corners, and Middle rounds
	 * none.
	 */
	public final static int Right = 0;
	public final static int Middle = 1;
	public final static int Left = 2;
	public int type = Right;

	public String text = null;

	public int left, top, right, bottom;
	float x, y;

	RectF rectF;
	Paint paint = new Paint();
	Path path = new Path();
	Rect rect = new Rect();
	GradientDrawable gradient_h = null;
	GradientDrawable gradient_n = null;

	int[] color_h;
	int[] color_n;

	public WOWTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		text_Color_n = context.getResources().getColor(R.color.white);

		color_h = new int[] { context.getResources().getColor(R.color.Green_mid),
				context.getResources().getColor(R.color.Green_dark) };
		color_n = new int[] { context.getResources().getColor(R.color.Gray_light),
				context.getResources().getColor(R.color.Gray_dark) };

		border_Color_n = context.getResources().getColor(R.color.Gray_border);

		// gradient_n, used when the tab is unselected, gets the green pair; gradient_h, used when
		// it is selected, gets the gray pair.
		gradient_n = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color_h);
		gradient_h = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color_n);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// TextView draws its own content first, and the tab shape is then painted over it.
		super.onDraw(canvas);
		setCoordinates();

		gradient_h.setCornerRadii(getCornerRadii());
		gradient_n.setCornerRadii(getCornerRadii());

		rectF = new RectF(left, top, right, bottom);

		// draw border and fulfill
		if (isSelected())
			paint.setColor(border_Color_h);
		else
			paint.setColor(border_Color_n);

		// The border colour fills the whole shape, and the gradient drawn inset by border_width
		// leaves a one-pixel ring of that colour showing.
		path.addRoundRect(rectF, getCornerRadii(), Path.Direction.CCW);
		canvas.drawPath(path, paint);
		if (isSelected())
		{
			gradient_h.setBounds(left + border_width, top + border_width, right - border_width, bottom - border_width);
			gradient_h.draw(canvas);
		}
		else
		{
			gradient_n.setBounds(left + border_width, top + border_width, right - border_width, bottom - border_width);
			gradient_n.draw(canvas);
		}

		// Unselected middle tabs get vertical lines at both edges in the border colour.
		if (type == Middle)
			if (!isSelected()) // special case for tab separation
			{
				paint.setStrokeWidth(border_width);
				canvas.drawLine(0, 0, 0, getHeight(), paint);
				canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
			}

		// draw text line(s)
		if (text != null)
		{
			if (isSelected())
			{
				paint.setColor(text_Color_s);
			}
			else
			{
				paint.setColor(text_Color_n);
			}

			// The text bounds overwrite top and bottom, and setCoordinates restores them on the
			// next draw. Negating them gives the height above and below the baseline.
			paint.getTextBounds(text, 0, text.length(), rect);
			top = rect.top;
			bottom = rect.bottom;
			if (bottom < 0) // because it is below zero, vertically
				bottom *= -1;
			if (top < 0) // because it is above zero, vertically
				top *= -1;

			Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
			paint.setAntiAlias(true);
			paint.setTypeface(tf);

			float scale = getResources().getDisplayMetrics().density;
			paint.setTextSize(14 * scale);
			String[] lines = text.split("\n");

			// Integer division spaces the lines evenly: a height of 60 with bounds of 10 above and
			// 3 below gives (60 - 13) / 2 = 23 for one line, so its baseline sits at 23 px.
			y = (getHeight() - (bottom + top)) / (lines.length + 1);
			float step = y;
			for (String line : lines)
			{
				// Each line is centred horizontally using its own measured width.
				x = (getWidth() - paint.measureText(line)) / 2;

				canvas.drawText(line, x, y, paint);
				y += step;
			}
		}
	}

	/**
	 * Every type gets the full view bounds.
	 */
	private void setCoordinates()
	{
		if (type == Right)
		{
			left = 0;
			right = getWidth();
			top = 0;
			bottom = getHeight();
		}
		else if (type == Middle)
		{
			left = 0;
			right = getWidth();
			top = 0;
			bottom = getHeight();
		}
		else
		{
			left = 0;
			right = getWidth();
			top = 0;
			bottom = getHeight();
		}
	}

	private float[] getCornerRadii()
	{
		// Radii run top-left, top-right, bottom-right, bottom-left, each as an x and y pair.
		if (type == Right)
		{
			return new float[] { radius, radius, 0, 0, 0, 0, radius, radius };
		}
		else if (type == Middle)
		{
			return new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		else
		{
			return new float[] { 0, 0, radius, radius, radius, radius, 0, 0 };
		}
	}
}
