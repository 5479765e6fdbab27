/*
 * Draws the scanner overlay over the camera preview: a mask around a framing area, four corner
 * brackets, a scan line moving down 5 px per frame and wrapping to the top, and a torch icon below
 * the frame that a tap toggles. The framing area is the library's framingRect, or an inset box
 * rebuilt on each onDraw when preview_width and preview_height are set. While no result bitmap is
 * set, onDraw requests its next frame 10 ms later; drawResultBitmap switches to a static image and
 * drawViewfinder returns to live drawing. isOpen is only a flag that picks which icon is drawn.
 */
package com.aldemex.msedu.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.aldemex.msedu.family.R;

public class SimpleViewfinderView extends ViewfinderView {
    private static final long ANIMATION_DELAY = 10L;
    private static final int SCAN_LINE_PADDING = 10;
    private static final int DEFAULT_CORNER_LINE_LENGTH = 12;  //四个边角每条边的长度, dp
    private static final int DEFAULT_CORNER_LINE_WIDTH = 5;  //四个边角线宽度, dp
    private static final int SPEED_DISTANCE = 5;  //每帧移动的距离
    private static final int OPAQUE = 0xFF;  //不透明
    private static final int SCAN_LINE_WIDTH = 4;  //扫描线的宽带
    /**
     * Static, so all instances share it and each constructor overwrites it.
     */
    private static float density;       //屏幕密度, 0.75 / 1.0 / 1.5
    /**
     * Current y of the scan line in canvas pixels.
     */
    private int slideTop;               //扫描线起始高度
    /**
     * Rebuilt on every onDraw; drawBitMap reads it to place the torch icon.
     */
    private Rect framingInset;
    private float preview_width;        //中间的取景框宽
    private float preview_height;       //中间的取景框高
    private float preview_padding_top;  //中间的取景框距离顶部高度
    private float corner_line_length;
    private float corner_line_width;
    private int corner_color;           //四个边角颜色
    private Bitmap scan_line_src;       //扫描线源图, 想换颜色或样式, 自己换图
    private int scan_line_color;        //扫描线颜色
    private Paint paint;
    private Canvas drawBitmapCanvas;
    private Bitmap mBitmap;
    private Rect mSrcRect;
    private Rect mDestRect;

    private int drawableLeft;   //图片边界
    private int drawableTop;
    private int drawableRight;
    private int drawableBottom;

    private Paint mBitPaint;  //画bitmap的画笔

    private boolean isOpen = false;   //是否是打开照明
    /**
     * Stays false until the first onDraw has set slideTop to the top of the framing area.
     */
    boolean isFirst;

    /**
     * When non-null, onDraw shows this image instead of the live overlay and stops scheduling
     * frames.
     */
    private Bitmap resultBitmap;


    public SimpleViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleViewfinderView);
        // -1 marks the attribute as unset; onDraw checks for it.
        preview_width = ta.getDimension(R.styleable.SimpleViewfinderView_preview_width, -1);
        preview_height = ta.getDimension(R.styleable.SimpleViewfinderView_preview_height, -1);
        preview_padding_top = ta.getDimension(R.styleable.SimpleViewfinderView_preview_padding_top, -1);
        // Defaults are 5 dp and 12 dp in pixels, e.g. 10 px and 24 px at density 2.0.
        corner_line_width = ta.getDimension(R.styleable.SimpleViewfinderView_corner_line_width, DEFAULT_CORNER_LINE_WIDTH * density);
        corner_line_length = ta.getDimension(R.styleable.SimpleViewfinderView_corner_line_length, DEFAULT_CORNER_LINE_LENGTH * density);
        corner_color = ta.getColor(R.styleable.SimpleViewfinderView_corner_color, Color.GREEN);
        // The default line image is always decoded and is replaced when a scan_line_drawable
        // attribute is given.
        scan_line_src = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_line);
        //换另一个扫描线时, 才需要处理
        Drawable drawable = ta.getDrawable(R.styleable.SimpleViewfinderView_scan_line_drawable);
        if (drawable != null) {
            scan_line_src = drawableToBitmap(drawable);  //假设新传的是Drawable
        }
        // This color is used only when scan_line_src is null.
        scan_line_color = ta.getColor(R.styleable.SimpleViewfinderView_scan_line_color, Color.GREEN);
        ta.recycle();
        paint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // Until the library sets framingRect nothing is drawn and no next frame is scheduled.
        if (framingRect == null) {
            return;
        }
        // Example with framingRect right 1080, bottom 1920 and a 600 by 600 preview: startX is
        // 240, startY and bottomPadding are 660, so the box is 240,660 to 840,1260; with
        // preview_padding_top 300, startY is 300, bottomPadding is 1020 and endY is 900.
        if (preview_width != -1 && preview_height != -1) {
            int startX = (int) ((framingRect.right - preview_width) / 2);
            int startY = (int) ((framingRect.bottom - preview_height) / 2);
            int bottomPadding;
            if (preview_padding_top != -1) {
                startY = (int) (preview_padding_top);
                bottomPadding = (int) (framingRect.bottom - preview_padding_top - preview_height);
            } else {
                bottomPadding = startY;
            }
            int endX = (int) (startX + preview_width);
            int endY = framingRect.bottom - bottomPadding;
            framingInset = new Rect(startX, startY, endX, endY);
        } else {
            framingInset = framingRect;
        }

        // Kept so drawBitMap can draw the torch icon onto the canvas of the current onDraw call.
        drawBitmapCanvas = canvas;

        //初始化扫描线起始点
        if (!isFirst) {
            isFirst = true;
            // Set only once, so later frames keep advancing from where the line was instead of
            // restarting.
            slideTop = framingInset.top;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //绘制取景框外的遮罩
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four rectangles are the bands above, left of, right of and below the frame; the +1
        // offsets start the mask one pixel past the right and bottom edges.
        canvas.drawRect(0, 0, width, framingInset.top, paint);
        canvas.drawRect(0, framingInset.top, framingInset.left, framingInset.bottom + 1, paint);
        canvas.drawRect(framingInset.right + 1, framingInset.top, width, framingInset.bottom + 1, paint);
        canvas.drawRect(0, framingInset.bottom + 1, width, height, paint);

        // 当二维码对焦成功显示
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // The result image is drawn unscaled from the frame's top-left corner, and no frame is
            // scheduled in this branch, so drawing stops until the next invalidate.
            canvas.drawBitmap(resultBitmap, framingInset.left, framingInset.top, paint);
        } else {
            //画四个角
            paint.setColor(corner_color);
            //画左上边角
            canvas.drawRect(framingInset.left, framingInset.top, framingInset.left + corner_line_length,
                    framingInset.top + corner_line_width, paint);
            // Each corner is two rectangles: a horizontal bar corner_line_length long and
            // corner_line_width thick, and a vertical one with the sizes swapped.
            canvas.drawRect(framingInset.left, framingInset.top, framingInset.left + corner_line_width,
                    framingInset.top + corner_line_length, paint);
            //画右上边角
            canvas.drawRect(framingInset.right - corner_line_length, framingInset.top, framingInset.right,
                    framingInset.top + corner_line_width, paint);
            canvas.drawRect(framingInset.right - corner_line_width, framingInset.top, framingInset.right,
                    framingInset.top + corner_line_length, paint);
            //画左下边角
            canvas.drawRect(framingInset.left, framingInset.bottom - corner_line_width,
                    framingInset.left + corner_line_length, framingInset.bottom, paint);
            canvas.drawRect(framingInset.left, framingInset.bottom - corner_line_length,
                    framingInset.left + corner_line_width, framingInset.bottom, paint);
            //画右下边角
            canvas.drawRect(framingInset.right - corner_line_length, framingInset.bottom - corner_line_width,
                    framingInset.right, framingInset.bottom, paint);
            canvas.drawRect(framingInset.right - corner_line_width, framingInset.bottom - corner_line_length,
                    framingInset.right, framingInset.bottom, paint);
            //移动扫描线的位置
            slideTop += SPEED_DISTANCE;
            // With a frame from y 660 to 1260, the line moves 5 px per frame and after 120 frames
            // reaches 1260, then jumps back to 660.
            if (slideTop >= framingInset.bottom) {
                slideTop = framingInset.top;
            }
            //绘制扫描线 (根据自己扫描线图片的宽高来调整要显示的位置)
            if (scan_line_src != null) {
                // The whole source image is stretched into a band 10 px in from each side and 4 px
                // tall, from slideTop minus 2 to slideTop plus 2.
                Rect src = new Rect(0, 0, scan_line_src.getWidth(), scan_line_src.getHeight());
                Rect dst = new Rect(framingInset.left + SCAN_LINE_PADDING, slideTop - (SCAN_LINE_WIDTH /
                        2),
                        framingInset.right - SCAN_LINE_PADDING, slideTop + (SCAN_LINE_WIDTH / 2));
                canvas.drawBitmap(scan_line_src, src, dst, paint);
            } else {
                paint.setColor(scan_line_color);
                canvas.drawRect(framingInset.left + SCAN_LINE_PADDING, slideTop - (SCAN_LINE_WIDTH /
                        2),
                        framingInset.right - SCAN_LINE_PADDING, slideTop + (SCAN_LINE_WIDTH / 2), paint);
            }

            canvas.save();
            canvas.translate(framingInset.left + (int) (density * 10), framingInset.top - (int) (density *
                    50));
            canvas.translate(framingInset.left + (int) (density * 10), framingInset.bottom + (int) (density
                    * 10));
            // Request another update at the animation interval, repainting only the framing area
            postInvalidateDelayed(ANIMATION_DELAY, framingInset.left, framingInset.top, framingInset.right, framingInset.bottom);

            // The torch icon is redrawn every frame in its current on/off state, without the
            // translations, at the bounds onTouchEvent tests.
            canvas.restore();
            drawBitMap(isOpen);
        }

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // drawableLeft to drawableBottom are the icon bounds that drawBitMap wrote during the last
        // frame; before the first live frame they are all 0, so the strict bounds test matches no
        // point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        float x = event.getX();
        float y = event.getY();
        if (x > drawableLeft && x < drawableRight && y > drawableTop && y < drawableBottom) {
            //当前状态，以便确定图标是打开还是关闭的
            boolean currentIsopen = isOpen;
            invalidate();
            // invalidate only schedules a redraw, so the flip below is already in place when the
            // next onDraw picks the icon.
            isOpen = !isOpen;
        }
        return super.onTouchEvent(event);
    }

    //画灯的Bitmap
    public void drawBitMap(boolean isOpen) {
        // Must run only from onDraw, after framingInset and drawBitmapCanvas are set for the
        // current frame; the paint is created once and reused.
        if (mBitPaint == null) {
            mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

        try {
            // The chosen icon is decoded again on every frame.
            if (isOpen) {
                mBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_light_on);
            } else {
                mBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_light_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created only once, so it keeps the size of the first decoded icon.
        if (mSrcRect == null) {
            //mBitmap自身的矩形
            mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        //绘制图标相对于取景区域的坐标
        int startX = ((framingInset.right - framingInset.left) / 2) + framingInset.left - mBitmap.getWidth() / 2;
        // With a frame from x 240 to 840 and a 100 px icon, startX is 300 + 240 - 50 = 490; at
        // density 2.0 with frame bottom 1260, startY is 1260 + 100 + 40 = 1400.
        int startY = framingInset.bottom + (int) (density * 50) + (int) (20 * density);
        drawableLeft = startX;
        drawableRight = startX + mBitmap.getWidth();
        drawableTop = startY;
        drawableBottom = startY + mBitmap.getHeight();
        // Also created only once from the first frame's bounds, so the icon is drawn there even if
        // the framing area later moves.
        if (mDestRect == null) {
            //window中的mBitmap矩形区域
            mDestRect = new Rect(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
        invalidate(drawableLeft, drawableTop, drawableRight, drawableBottom);

        // Draws onto the canvas handed to the current onDraw, stored in drawBitmapCanvas.
        drawBitmapCanvas.drawBitmap(mBitmap, mSrcRect, mDestRect, mBitPaint);
    }

    /**
     * Clear the result bitmap and return to the live scanning display.
     */
    @Override
    public void drawViewfinder() {
        // With resultBitmap cleared, the next onDraw takes the live branch and starts scheduling
        // frames again.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    @Override
    public void drawResultBitmap(Bitmap barcode) {
        // Takes effect on the next onDraw, which then shows this image in place of the live
        // overlay.
        resultBitmap = barcode;
        invalidate();
    }


    @Override
    public void addPossibleResultPoint(ResultPoint point) {
        // Points go into the library's possibleResultPoints list; this class's onDraw never draws
        // them.
        possibleResultPoints.add(point);
    }


    //将Drawable转化为Bitmap
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the drawable's intrinsic size; a drawable with no intrinsic size reports -1, and
        // createBitmap then throws IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        System.out.println("Drawable covert to Bitmap");
        // Uses RGB_565 only for fully opaque drawables and ARGB_8888 for everything else, so
        // transparency is kept.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

}
