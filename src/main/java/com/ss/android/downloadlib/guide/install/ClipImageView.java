/*
 * An ImageView that, when clipping is on, clips its drawing to a rounded rectangle covering the
 * whole view and can fill that shape with a solid color before the image is drawn on top.
 * setRoundRadius or setRadius supply the corner radii, setBackgroundColor supplies the fill, and
 * onDraw rebuilds the shape from the current size on every pass.
 */
package com.ss.android.downloadlib.guide.install;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {

    /**
     * Eight values, an x/y radius pair for each corner; while null, the path built in onDraw stays
     * empty.
     */
    private float[] roundRadii;
    private Path path;
    private RectF rect;
    private Paint backgroundPaint;
    private boolean clip = true;

    public ClipImageView(Context context) {
        super(context);
        initShapes(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapes(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShapes(context);
    }

    protected void initShapes(Context context) {
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clip) {
            // The path is rebuilt from getWidth/getHeight on each draw, so it follows size changes
            // without a layout hook.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            if (roundRadii != null) {
                path.addRoundRect(rect, roundRadii, Path.Direction.CW);
            }
            // Turns on anti-aliasing and bitmap filtering for the canvas, smoothing the clipped
            // edge and any scaled bitmap.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(path);
            // The fill is drawn before super.onDraw, so the image lands on top of it inside the
            // same clip.
            if (backgroundPaint != null) {
                canvas.drawPath(path, backgroundPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Zero or negative radii are ignored and the previous radii are kept; for example, 12 fills
     * all eight entries with 12.
     */
    public void setRoundRadius(int radius) {
        if (radius > 0)
            setRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /**
     * Arrays that are null or not exactly eight long are ignored; a valid array is stored by
     * reference.
     */
    public void setRadius(float[] roundRadii) {
        if (roundRadii != null && roundRadii.length == 8) {
            this.roundRadii = roundRadii;
        }
    }

    /**
     * Does not call super: the color only feeds the paint that onDraw uses inside the clip.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);
    }

    /**
     * 是否需要圆角
     */
    public void setClip(boolean enable){
        // When false, onDraw skips both the clip and the fill.
        this.clip = enable;
    }

}
