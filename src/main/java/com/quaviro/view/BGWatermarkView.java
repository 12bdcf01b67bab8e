/*
 * Draws a faint repeated text watermark across the whole view, tilted 30 degrees.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the mark text tiled and slanted over what lies below it; it takes no touches.
 */
public class BGWatermarkView extends View {
    protected String markText;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BGWatermarkView(Context context, String markText) {
        super(context);
        this.markText = markText;
        // Alpha 40 of 255 keeps the black text faint.
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Columns sit the text width plus four text heights apart, rows six heights apart: at 14sp
        // with scaledDensity 2 the size is 28px, so rows are 168px apart.
        float stepX = paint.measureText(markText) + paint.getTextSize() * 4;
        float stepY = paint.getTextSize() * 6;
        // The grid runs half a diagonal past each edge so the rotated rows still cover the
        // corners.
        int diagonal = (int) Math.hypot(getWidth(), getHeight());
        canvas.save();
        // Negative degrees turn the grid counter-clockwise about the view's centre.
        canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
        for (float y = -diagonal / 2f; y < getHeight() + diagonal / 2f; y += stepY) {
            for (float x = -diagonal / 2f; x < getWidth() + diagonal / 2f; x += stepX) {
                canvas.drawText(markText, x, y, paint);
            }
        }
        canvas.restore();
    }
}
