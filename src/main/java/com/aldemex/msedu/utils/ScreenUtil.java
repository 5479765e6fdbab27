/*
 * Screen measurement helpers: dp to pixels via the display density, and the status bar height.
 */
package com.aldemex.msedu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** @return the height of the status bar in pixels */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Once the window is laid out, the visible frame's top equals the status bar height.
        // Before that it is 0, so the system dimen is used, or 0 if that is missing too.
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
