// Stand-in for SpinKit's CubeGrid (not served here): a plain square instead of the animation.
package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class CubeGrid extends ShapeDrawable {
    public CubeGrid() {
        super(new RectShape());
        setIntrinsicWidth(48);
        setIntrinsicHeight(48);
        getPaint().setColor(0xFF1565C0);
    }
}
