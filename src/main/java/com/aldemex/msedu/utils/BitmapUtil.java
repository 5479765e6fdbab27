/*
 * Two separate helpers: a circular centre crop of a bitmap, painted through a clamped shader, and
 * a random string drawn from lowercase letters and digits.
 */
package com.aldemex.msedu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Random;

public class BitmapUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** @return a round crop of the bitmap's centre, as wide as its shorter side */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The shader maps the source from its own origin, so shifting it left and up by half the
        // excess centres the crop. A 200x100 bitmap gives size 100 and a shift of -50 in x and 0
        // in y.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only pixels inside the circle of radius size/2 are painted; the corners of the ARGB_8888
        // output stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** @return length random lowercase letters and digits */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // A length of zero or less skips the loop and returns an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
