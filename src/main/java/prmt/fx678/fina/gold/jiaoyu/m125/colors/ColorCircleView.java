/*
 * Draws up to three concentric circles centred in the view, with the radius fitted to its shorter
 * side. The backdrop fills the whole circle. A non-zero centre colour adds a dot of half the
 * radius, and a non-zero border colour adds a ring. Each setter stores its colour and asks for a
 * redraw.
 */
package prmt.fx678.fina.gold.jiaoyu.m125.colors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A coloured dot, with an optional centre and border colour (0 draws none). */
public class ColorCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleColor;
    private int borderColor;
    private int backgroundColor;

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorCircle(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleBorder(int color) {
        borderColor = color;
        invalidate();
    }

    public void setColorBackground(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 40 by 30 view gives r = 15, a centre dot of radius 7.5 and a ring at 14.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The one Paint is reused, and the border step leaves it in STROKE style, so fill must be
        // set again on every draw.
        paint.setStyle(Paint.Style.FILL);
        // Drawn even when the colour is 0, which paints a transparent disc.
        paint.setColor(backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        if (circleColor != 0) {
            paint.setColor(circleColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 2, paint);
        }
        if (borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 1, paint);
        }
    }
}
