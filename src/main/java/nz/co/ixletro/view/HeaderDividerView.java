/*
 * Fills the left half of the view with a faint white wash and the right half with a faint black
 * one, giving a soft two-tone divider.
 */
package nz.co.ixletro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HeaderDividerView extends View
{

	Paint paint;
	Rect r;

  public HeaderDividerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
 
  @Override
  protected void onDraw(Canvas canvas)
  {
		// Left
  	paint = new Paint();
		paint.setColor(Color.WHITE);
		// Alpha is set after the colour because setColor would reset it to opaque.
		paint.setAlpha(10);
		r = new Rect(0, 0, getWidth() / 2, getHeight());
		canvas.drawRect(r, paint);

		// Right
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(20);
		r = new Rect(getWidth() / 2, 0, getWidth(), getHeight());
		canvas.drawRect(r, paint);
  }
 
 
}
