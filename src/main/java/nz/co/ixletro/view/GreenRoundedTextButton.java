/*
 * Draws a rounded button filled with a top-to-bottom gradient and an optional white bold label.
 * setColor stores a normal and a pressed colour array and makes the normal one current.
 * onTouchEvent swaps the current array and invalidates, so onDraw rebuilds the gradient from
 * whichever array is current.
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
import android.view.MotionEvent;
import android.view.View;

public class GreenRoundedTextButton extends View
{

	Context appCon;

	int radius = 25;
	GradientDrawable gradient;
	int[] bg_color;

	int[] bg_color_n = new int[0];
	int[] bg_color_h = new int[0];

	public String label = null;

	RectF rectF = new RectF();
	Paint paint = new Paint();
	Path path = new Path();
	Rect rect = new Rect();

	float density;

	public GreenRoundedTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		appCon = context;
		density = getResources().getDisplayMetrics().density;
		// The field default of 25 is replaced by 15 dp in pixels, truncated to int.
		radius = (int) (15 * density);
	}

	public void setColor(int[] color, int[] color_h, int border_n, int border_h)
	{
		bg_color_n = color;
		bg_color_h = color_h;
		bg_color = bg_color_n;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A new drawable is built on every draw, so it picks up the colour array that onTouchEvent
		// selected last.
		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bg_color);
		gradient.setCornerRadii(getCornerRadii());
		gradient.setBounds(0, 0, getWidth(), getHeight());
		gradient.draw(canvas);

		if (label != null)
		{
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			float scale = getResources().getDisplayMetrics().density;
			paint.setTextSize(14 * scale);
			// The label goes at a fixed 10 dp x and 18 dp baseline and is not centred.
			canvas.drawText(label, 10 * density, 18 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchEvent)
	{
		switch (touchEvent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			bg_color = bg_color_h;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			bg_color = bg_color_n;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			bg_color = bg_color_n;
			invalidate();
			break;
		}
		// The colour swap happens before delegating, and the parent's return value decides whether
		// later events of the gesture arrive.
		return super.onTouchEvent(touchEvent);
	}

	private float[] getCornerRadii()
	{
		// Eight values, an x and a y radius for each of the four corners, all equal.
		return new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
	}
}
