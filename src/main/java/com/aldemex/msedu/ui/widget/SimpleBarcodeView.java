/*
 * A BarcodeView whose framing rectangle is set to the screen's pixel size while it is constructed,
 * so decoding uses the whole preview instead of a centered box. Every constructor passes through
 * the three-argument one, which applies the size.
 */
package com.aldemex.msedu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Size;

public class SimpleBarcodeView extends BarcodeView {
    public SimpleBarcodeView(Context context) {
        this(context, null);
    }

    public SimpleBarcodeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SimpleBarcodeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        fullScreenScan(context);
    }


    /**
     * 设置全屏扫描
     */
    private void fullScreenScan(Context context) {

        // If the window service or default display is unavailable, the framing size stays at the
        // library default.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(outMetrics);

                int screenWidth = outMetrics.widthPixels;
                int screenHeight = outMetrics.heightPixels;
                // Uses the device screen size, not the view's own size; on a 1080 by 1920 screen
                // the framing size is 1080 by 1920.
                setFramingRectSize(new Size(screenWidth, screenHeight));
            }
        }
    }
}
