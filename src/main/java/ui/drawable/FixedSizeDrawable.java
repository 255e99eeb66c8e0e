package ui.drawable;

import android.graphics.drawable.Drawable;

import graphics.WrappedDrawable;

/**
 * Reports the given width and height as its intrinsic size instead of the wrapped drawable's own
 * size.
 */
public final class FixedSizeDrawable extends WrappedDrawable {
    public final int width;
    public final int height;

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
