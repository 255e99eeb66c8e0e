package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTintHelper {
    /**
     * A null drawable yields null. With a color list, a mutated wrapper tinted with it is
     * returned, and the mode is applied only when one is given.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        boolean forceMutate = Build.VERSION.SDK_INT < 23;
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(wrapped, colorStateList);
            if (mode != null) {
                DrawableCompat.setTintMode(wrapped, mode);
            }
            return wrapped;
        }
        // Older platforms still get a mutated drawable without a tint list
        if (!forceMutate) {
            return drawable;
        }
        // Below API 23 the drawable is mutated in place, so later changes don't reach drawables
        // sharing its state.
        drawable.mutate();
        return drawable;
    }
}
