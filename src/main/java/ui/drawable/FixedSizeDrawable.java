/*
 * Wraps a drawable and reports a fixed intrinsic width and height in place of the wrapped
 * drawable's own. Drawing and all other calls go through the DrawableWrapperCompat base.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

public final class FixedSizeDrawable extends DrawableWrapperCompat {
    public final int width;
    public final int height;

    /**
     * The sizes are stored exactly as given, and zero or negative values are not rejected.
     */
    public FixedSizeDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.height = height;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.width;
    }
}
