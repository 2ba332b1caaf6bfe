/*
 * Draws a points badge: a small club keyline bitmap with a white "+N" count and a "POINTS" caption
 * in the Cocon bold asset font.
 */
package nz.co.ixletro.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import nz.co.ixletro.R;

public class PointsView extends View
{

	private float density;

	/**
	 * Stays -1 until setPoints or the three-argument constructor sets it.
	 */
	private int points = -1;

	public PointsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public PointsView(Context context, AttributeSet attrs, int points)
	{
		super(context, attrs);
		this.points = points;
		density = getResources().getDisplayMetrics().density;
	}

	
	public void setPoints(int points) {
		this.points = points;
	}
	public void setPointXY(float x, float y) {	
		// The arguments are dp values, converted to pixels for the view's translation-based
		// position.
		this.setX(x*density);
		this.setY(y*density);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The typeface and the bitmap are loaded again on every draw.
		AssetManager am = getContext().getAssets();
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(Typeface.createFromAsset(am, "fonts/Cocon-Bold.otf"));

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oc_clubkeyline_small);
		canvas.drawBitmap(bitmap, 0, 10, paint);

		// Single-digit values, and any negative value, start at 16 dp; wider numbers start 3 dp
		// further left, at 13 dp.
		if (points < 10)
		{
			paint.setColor(Color.WHITE);
			paint.setTextSize(20 * density);
			canvas.drawText("+" + String.valueOf(points), 16 * density, 25 * density, paint);
		}
		else
		{
			paint.setColor(Color.WHITE);
			paint.setTextSize(20 * density);
			canvas.drawText("+" + String.valueOf(points), 13 * density, 25 * density, paint);
		}

		paint.setTextSize(10 * density);
		canvas.drawText("POINTS", 10 * density, 35 * density, paint);

	}

}
