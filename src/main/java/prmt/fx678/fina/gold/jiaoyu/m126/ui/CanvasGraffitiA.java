/*
 * Shows a product's name and exchange above a drawing area that holds the screen image passed in.
 * onCreate decodes the PNG bytes, and DoodleView paints the image stretched to its own size, with
 * the finger's path in red on top. The path only grows: a touch-down starts a new stroke, each
 * move extends it, and nothing clears it.
 */
package prmt.fx678.fina.gold.jiaoyu.m126.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Draws with a finger on the captured price screen it is handed (extra "bitmap", PNG bytes). */
public class CanvasGraffitiA extends FragmentActivity {

    /** The captured screen with the lines drawn on it. */
    public static class DoodleView extends View {
        private final Bitmap background;
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DoodleView(Context context, Bitmap background) {
            super(context);
            this.background = background;
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        public boolean hasDrawing() {
            return !path.isEmpty();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions such as lifting the finger add nothing but still redraw.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the move events of this gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (background != null) {
                // The image is scaled to fill the view, so its aspect ratio follows the view's.
                canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
            canvas.drawPath(path, paint);
        }
    }

    private DoodleView doodle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] png = getIntent().getByteArrayExtra("bitmap");
        // A missing extra or bytes that fail to decode leave the bitmap null, and the view then
        // draws only the lines.
        Bitmap bitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("name") + "  " + getIntent().getStringExtra("ex_name"));
        title.setPadding(16, 16, 16, 16);
        root.addView(title);
        doodle = new DoodleView(this, bitmap);
        // Height 0 with weight 1 lets the drawing fill what the title leaves.
        root.addView(doodle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Gives callers the view, such as for hasDrawing.
     */
    public DoodleView getDoodle() {
        return doodle;
    }
}
