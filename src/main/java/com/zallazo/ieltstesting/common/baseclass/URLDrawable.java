package com.zallazo.ieltstesting.common.baseclass;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder that URLImageParser returns at once and fills with the loaded image later.
 */
public class URLDrawable extends BitmapDrawable {
    /**
     * Null until the image is set. Until then draw paints nothing.
     */
    Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
