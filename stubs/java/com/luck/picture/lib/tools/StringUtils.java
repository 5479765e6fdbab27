// Stand-in for PictureSelector (com.luck.picture.lib): text view helpers.
package com.luck.picture.lib.tools;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class StringUtils {

    private StringUtils() {
    }

    /** Puts the drawable at index 0 left, 1 top, 2 right or 3 bottom of the text, at its own size. */
    public static void modifyTextViewDrawable(TextView v, Drawable drawable, int index) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] drawables = new Drawable[4];
        drawables[index] = drawable;
        v.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
