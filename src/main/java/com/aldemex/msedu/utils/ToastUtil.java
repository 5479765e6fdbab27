/*
 * Shows toasts through the app context, doing nothing when that context is null. All methods share
 * one static toast: the text methods reuse it by replacing its text, gravity and duration, so a
 * new message replaces the toast object already shown. The two custom methods build a centered
 * TextView with a warning icon above the message. They size it from the screen and, in the long
 * form, from the measured text. They then clear the shared toast so the next call makes a fresh
 * one.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aldemex.msedu.App;
import com.aldemex.msedu.family.R;

public class ToastUtil {

    /**
     * Shared by every method; null until first use and set back to null after each custom toast.
     */
    private static Toast sToast;

    public static void showShortToast(final String msg){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
        }else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showShortToastCenter(final String msg){
        if(App.getAppContext() == null) return;
        // Always makes a new toast and stores it, so later text calls reuse this centered one.
        sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    public static void showShortToastTop(final String msg){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.TOP, 0, 0);
        }else {
            // A reused toast is given this method's gravity and duration again.
            sToast.setText(msg);
            sToast.setGravity(Gravity.TOP, 0, 0);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showLongToast(final String msg){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_LONG);
        }else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static void showLongToastCenter(final String msg){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_LONG);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            sToast.setText(msg);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static void showLongToastTop(final String msg){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_LONG);
            sToast.setGravity(Gravity.TOP, 0, 0);
        }else {
            sToast.setText(msg);
            sToast.setGravity(Gravity.TOP, 0, 0);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static void showShortCustomToastCenter(final String msg, int bg, int textcolor){
        if(App.getAppContext() == null) return;
        // A toast left by the text methods is reused here; setView below replaces its view.
        if(sToast == null){
            sToast = new Toast(App.getAppContext());
        }
        TextView textView = new TextView(App.getAppContext());
        Drawable drawableTop = App.getAppContext().getResources().getDrawable(R.drawable.icon_warning);
        // setCompoundDrawables draws a drawable only within its bounds, so the icon is given an 80
        // by 80 px box.
        drawableTop.setBounds(0, 0, 80, 80);
        textView.setCompoundDrawables(null, drawableTop, null, null);
        textView.setCompoundDrawablePadding(20);

        textView.setBackgroundResource(bg);
        textView.setTextColor(textcolor);
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        //scale content box
        WindowManager windowManager = (WindowManager)App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null){
            Display display = windowManager.getDefaultDisplay();
            // getWidth and getHeight give the default display's size in pixels.
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Integer math multiplies before dividing: on a 1080 by 1920 screen the box is 648 px
            // wide and 1920/7 = 274 px tall.
            textView.setWidth(screenWidth * 3/5);
            textView.setHeight(screenHeight / 7);
        }
        textView.setPadding(20, 40, 20, 20);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        // A toast made with new Toast has no view, so setView must come before show.
        sToast.setView(textView);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
        // The text methods' setText needs a toast made by makeText, so the next one is made anew.
        sToast = null;
    }

    /**
     * Differs from the short form only in duration and in taking the height from the text's line
     * count instead of the screen.
     */
    public static void showLongCustomToastCenter(final String msg, int bg, int textcolor){
        if(App.getAppContext() == null) return;
        if(sToast == null){
            sToast = new Toast(App.getAppContext());
        }
        TextView textView = new TextView(App.getAppContext());
        Drawable drawableTop = App.getAppContext().getResources().getDrawable(R.drawable.icon_warning);
        drawableTop.setBounds(0, 0, 80, 80);
        textView.setCompoundDrawables(null, drawableTop, null, null);
        textView.setCompoundDrawablePadding(20);

        textView.setBackgroundResource(bg);
        textView.setTextColor(textcolor);
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        //scale content box
        WindowManager windowManager = (WindowManager)App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null){
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int contentWidth = screenWidth * 3/5;
            textView.setWidth(contentWidth);
            // getTextSize is in pixels, the same unit Paint.setTextSize in the helpers expects.
            float textSize = textView.getTextSize();
            int fontHeight = getFontHeight(textSize);
            // The lines the text takes, rounded up. For example, text measuring 1000 px in a 648 px
            // box takes 2 lines. The height is then fontHeight*2 + 120.
            int lineNum = (getFontWidth(textSize, msg) + contentWidth - 1) / contentWidth;
            // Empty text measures 0 px, so lineNum is (0 + 647) / 648 = 0 and the height is just
            // 120 px.
            textView.setHeight(fontHeight * lineNum + 120);
        }
        textView.setPadding(20, 40, 20, 20);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setView(textView);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.show();
        // The text methods' setText needs a toast made by makeText, so the next one is made anew.
        sToast = null;
    }

    //利用Paint和fontMetrics对象计算文字高度
    private static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so descent minus ascent is the full line height,
        // which is rounded up and then given 2 px more.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    public static int getFontWidth(float fontSize, String msg) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        // Rounded up, so a measured width of 647.3 px counts as 648 px.
        return (int) Math.ceil(paint.measureText(msg));
    }
}
