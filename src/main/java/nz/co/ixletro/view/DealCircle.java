/*
 * Draws a deal price badge: a background bitmap chosen from the promotion flags, an optional
 * multibuy count or savings amount, the price split into dollars and raised cents, and a unit or
 * non-club price line. Callers fill the state through the setters, and onDraw reads all of it on
 * each redraw. Text positions are dp values multiplied by the screen density. setPriceDetails must
 * run before the first draw, since both price strings are dereferenced there.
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

public class DealCircle extends View
{
	/**
	 * Prices and savings are kept as digit strings, and onDraw chooses text size and position from
	 * their lengths.
	 */
	String price_dollars;
	String price_cent;
	String for_number = "2";
	/**
	 * isZeroSavings does not treat these "-1" defaults as zero savings.
	 */
	String save_dollars = "-1";
	String save_cent = "-1";
	String std_price;
	private boolean isSpecial = false;
	private boolean isRewardCardPromo = false;
	private boolean isSuperSaver = false;
	private boolean isWindback = false;
	private boolean isBonus = false;
	private boolean isExtraPoints = false;
	private boolean isMultibuy = false;
	int priceBadgeRed = Color.argb(255, 237, 27, 36);
	int priceBadgeYellow = Color.argb(255, 252, 252, 0);
	/**
	 * Field initializers run after the View constructor, so getResources() is usable here.
	 */
	float density = getResources().getDisplayMetrics().density;

	Paint paint;
	Typeface typefaceHelveticaNeue, typefaceCoconRegular, typefaceCoconBold;

	public DealCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		AssetManager am = getContext().getAssets();
		typefaceHelveticaNeue = Typeface.createFromAsset(am, "fonts/HELVETICANEUE.otf");
		typefaceCoconRegular = Typeface.createFromAsset(am, "fonts/Cocon-Regular.otf");
		typefaceCoconBold = Typeface.createFromAsset(am, "fonts/Cocon-Bold.otf");
	}

	public boolean isExtraPoints()
	{
		return isExtraPoints;
	}

	public void setExtraPoints(boolean isExtraPoints)
	{
		this.isExtraPoints = isExtraPoints;
	}

	public void setPromoDetails(boolean isSpecial, boolean isRewardCardPromo, boolean isSuperSaver, boolean isWindback, boolean isBonus)
	{
		this.isSpecial = isSpecial;
		this.isRewardCardPromo = isRewardCardPromo;
		this.isSuperSaver = isSuperSaver;
		this.isWindback = isWindback;
		this.isBonus = isBonus;
	}

	public void setMultiBuyDetails(String for_number)
	{
		isMultibuy = true;
		this.for_number = for_number;
	}

	public void setSaveDetails(String saveDollar, String saveCent)
	{
		this.save_dollars = saveDollar;
		this.save_cent = saveCent;
	}

	public boolean isZeroSavings()
	{
		// Zero savings means an empty dollar string with cents of exactly "00"; a dollar string of
		// "0" does not count.
		return save_dollars.equalsIgnoreCase("") && save_cent.equalsIgnoreCase("00");
	}

	public void setPriceDetails(String priceDollar, String priceCents)
	{
		this.price_dollars = priceDollar;
		this.price_cent = priceCents;
	}

	public String getNonmember_dollars()
	{
		return std_price;
	}

	public void setNonmember_dollars(String nonmember_dollars)
	{
		this.std_price = nonmember_dollars;
	}

	/**
	 * Tests the flags in order and draws the first matching background; the bitmap argument is
	 * only used as a local. If a multibuy or non-reward deal matches none of the cases, no
	 * background is drawn.
	 */
	private void drawBadgeBackground(Bitmap bitmap, Canvas canvas)
	{
		if (isMultibuy || !isRewardCardPromo)
		{
			if (isZeroSavings())
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lozange);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (isMultibuy && isRewardCardPromo)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lozange);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (isWindback)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_windback);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (isMultibuy && isSuperSaver)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lozange);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (!isMultibuy && isSuperSaver)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_onecard_2);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (!isMultibuy && isSpecial)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_onecard_2);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
			else if (isMultibuy && isSpecial)
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lozange);
				canvas.drawBitmap(bitmap, 0, 10, paint);
			}
		}
		else if (!isMultibuy && isRewardCardPromo)
		{
			// A single-item reward card deal draws the club keyline, 15 px lower than the other
			// backgrounds.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oc_clubkeyline);
			canvas.drawBitmap(bitmap, 0, 25, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// drawBadgeBackground also uses the paint field, so the paint is created before that call.
		paint = new Paint();
		paint.setAntiAlias(true);

		Bitmap bitmap = null;

		drawBadgeBackground(bitmap, canvas);

		paint.setColor(priceBadgeRed);
		paint.setTypeface(typefaceCoconRegular);

		// DRAW THE SAVINGS TEXT
		int yTopBuffer = 0;
		// yTopBuffer is a raw 10 px, not scaled by density, and is added to every price y position
		// once the multibuy line is drawn.
		if (isSuperSaver || isMultibuy || isRewardCardPromo || isWindback || isSpecial)
		{
			if (isMultibuy)
			{
				paint.setTextSize(18 * density);
				paint.setTypeface(typefaceCoconBold);
				// A two-character count starts at 16 dp rather than 32 dp, so it stays clear of
				// the "for" at 48 dp.
				if (for_number.length() > 1)
					canvas.drawText(for_number, 16 * density, 41 * density, paint);
				else
					canvas.drawText(for_number, 32 * density, 41 * density, paint);
				paint.setTextSize(18 * density);
				canvas.drawText("for", 48 * density, 41 * density, paint);
				yTopBuffer = 10;
			}
			else if (isWindback && !isSpecial);
			else if (isZeroSavings());
			else
			{
				// Reached only when the deal is neither a plain windback nor zero savings; those
				// two cases draw no savings text.
				paint.setColor(Color.WHITE);
				paint.setTypeface(typefaceCoconRegular);
				paint.setTextSize(18 * density);
				canvas.drawText("SAVE^", 50 * density, 110 * density, paint);
				paint.setTypeface(typefaceCoconBold);
				if (save_dollars != null && save_cent != null)
				{
					// One dollar digit uses 36 dp text, and an empty dollar string is drawn as "0"
					// in the same layout. Longer amounts shrink to 30 dp and shift the cents to
					// the right.
					if (save_dollars.length() == 1)
					{
						paint.setTextSize(36 * density);
						canvas.drawText(save_dollars, 60 * density, 142 * density, paint);
						paint.setTextSize(17 * density);
						canvas.drawText(save_cent, 83 * density, 130 * density, paint);
					}
					else if (save_dollars.length() == 0)
					{
						paint.setTextSize(36 * density);
						canvas.drawText("0", 60 * density, 142 * density, paint);
						paint.setTextSize(17 * density);
						canvas.drawText(save_cent, 83 * density, 130 * density, paint);
					}
					else
					{
						paint.setTextSize(30 * density);
						canvas.drawText(save_dollars, 50 * density, 140 * density, paint);
						paint.setTextSize(15 * density);
						canvas.drawText(save_cent, 87 * density, 130 * density, paint);
					}
				}
			}
		}

		// DRAW THE PRICE TEXT
		paint.setTypeface(typefaceCoconBold);
		paint.setColor(Color.BLACK);

		// Empty cents become "00" in the field itself, so the change persists across redraws.
		if (price_cent.length() == 0)
			price_cent = "00";

		// The layout depends on the number of dollar digits: an empty string draws "0", two and
		// three digits shrink, and one digit or four or more use the 52 dp layout. For example,
		// "12" gives 45 dp text at 13 dp, and "5" gives 52 dp text at 30 dp.
		if (price_dollars.length() == 0)
		{
			paint.setTextSize(52 * density);
			canvas.drawText("0", 28 * density, 75 * density + yTopBuffer, paint);
			// A single cent digit is padded, so "5" becomes "50", and this too is written back to
			// the field.
			if (price_cent.length() == 1)
				price_cent += "0";
			paint.setTextSize(25 * density);
			canvas.drawText(price_cent, 60 * density, 57 * density + yTopBuffer, paint);
		}
		else if (price_dollars.length() == 2)
		{
			paint.setTextSize(45 * density);
			canvas.drawText(price_dollars, 13 * density, 72 * density + yTopBuffer, paint);

			if (price_cent.length() == 1)
				price_cent += "0";

			paint.setTextSize(24 * density);
			canvas.drawText(price_cent, 66 * density, 58 * density + yTopBuffer, paint);
		}
		else if (price_dollars.length() == 3)
		{
			paint.setTextSize(33 * density);
			canvas.drawText(price_dollars, 15 * density, 66 * density + yTopBuffer, paint);
			if (price_cent.length() == 1)
				price_cent += "0";

			paint.setTextSize(20 * density);
			canvas.drawText(price_cent, 72 * density, 58 * density + yTopBuffer, paint);
		}
		else
		{
			paint.setTextSize(52 * density);
			canvas.drawText(price_dollars, 30 * density, 75 * density + yTopBuffer, paint);
			if (price_cent.length() == 1)
				price_cent += "0";

			paint.setTextSize(25 * density);
			canvas.drawText(price_cent, 60 * density, 57 * density + yTopBuffer, paint);
		}

		// Only single-item badges get a unit label or a non-club price line.
		if (!isMultibuy)
		{
			paint.setTypeface(typefaceCoconBold);
			paint.setTextSize(12 * density);

			if (isRewardCardPromo)
			{
				canvas.drawText("ea", 78 * density, 70 * density, paint);
				paint.setTextSize(10 * density);
				paint.setColor(Color.RED);

				// The comparison is textual: dollars "3" and cents "50" give "3.50", which hides
				// the line only when std_price is exactly "3.50"; a std_price of "3.5" still shows
				// it.
				if (!(price_dollars + "." + price_cent).equals(std_price))
				{
					// With extra points, the non-club line sits at 130 dp instead of 110 dp.
					if (!isExtraPoints())
					{
						canvas.drawText("Non club price", 0 * density, 110 * density, paint);
						paint.setTextSize(13 * density);
						canvas.drawText("$" + std_price, 75 * density, 110 * density, paint);
					}
					else
					{
						canvas.drawText("Non club price", 0 * density, 130 * density, paint);
						paint.setTextSize(13 * density);
						canvas.drawText("$" + std_price, 75 * density, 130 * density, paint);
					}
				}
			}
			else
			{
				// Non-reward single-item deals show "each" instead of the reward "ea".
				paint.setTextSize(12 * density);
				canvas.drawText("each", 65 * density, 75 * density, paint);
			}
		}

	}
}
