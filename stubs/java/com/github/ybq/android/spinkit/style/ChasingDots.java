// Stand-in for SpinKit's ChasingDots (not served here): a plain round dot instead of the animation.
package com.github.ybq.android.spinkit.style;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class ChasingDots extends ShapeDrawable {
    public ChasingDots() {
        super(new OvalShape());
        setIntrinsicWidth(48);
        setIntrinsicHeight(48);
        getPaint().setColor(Color.GRAY);
    }

    public void setColor(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }
}
