/*
 * Draws a ring-shaped progress indicator. setProgress clamps the value and invalidates the view.
 * onDraw paints a full track circle and then the progress arc over it, using one Paint whose
 * colour is switched between the two draws.
 */
package basic.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kx.android.mxtsj.R;

/**
 * 圆环进度条，进度 0-100 画成圆弧
 */
public class CustomCircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The 8 is in dp and is converted to pixels, so at density 3 the stroke is 24px.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100; invalidate() then schedules
        // onDraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole ring inside the view; without it,
        // half the stroke would be clipped at the edges.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(getResources().getColor(R.color.progress_track));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.progress_arc));
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise; progress 25 gives 25
        // * 360 / 100f = 90 degrees, and the float literal keeps the fraction.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
    }
}
