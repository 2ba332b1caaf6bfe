/*
 * Stand-in for droid-fu's WebImageView. The retailer's image server cannot be had, so it fetches
 * nothing: it keeps the url it is given and shows a plain grey placeholder.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebImageView extends ImageView {
    private String imageUrl;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void loadImage() {
        setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
