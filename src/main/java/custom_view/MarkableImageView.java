/*
 * Draws a square image tile with optional overlays painted on top of the image. onDraw first lets
 * GifImageView paint the picture, then adds a white play triangle near the bottom left when video
 * is set, and a dark wash plus an orange circle with a white tick near the top right when checked
 * is set. Each setter stores its flag and calls invalidate, so the next draw shows the change.
 */
package custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.cyvaNor.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * A square grid tile that can show a GIF. A checked tile is dimmed and shows a check mark at the
 * top right; a video tile shows a play mark at the bottom left.
 */
public class MarkableImageView extends GifImageView {

    private boolean checked = false;
    private boolean video = false;

    /**
     * One Paint and one Path serve both marks, so each branch of onDraw sets its own style and
     * colour and resets the path before use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MarkableImageView(Context context) {
        super(context);
    }

    public MarkableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as it is wide
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every size is a multiple of r, an eighth of the shorter side: a 240 px tile gives r =
        // 30, so the tick's circle has radius 30 and its centre is 45 px in from the top and right
        // edges.
        float r = Math.min(getWidth(), getHeight()) / 8f;

        if (video) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPath.reset();
            // For r = 30 on a 240 px tile the triangle runs (30,150), (30,210), (81,180), with its
            // point level with the middle of its left edge.
            mPath.moveTo(r, getHeight() - 3 * r);
            mPath.lineTo(r, getHeight() - r);
            mPath.lineTo(2.7f * r, getHeight() - 2 * r);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }

        if (checked) {
            // The wash comes after the play mark, so it darkens that too, but before the circle,
            // so the circle stays bright.
            canvas.drawColor(0x66000000);
            float cx = getWidth() - 1.5f * r;
            float cy = 1.5f * r;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(R.color.orange));
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            // The tick is stroked, not filled, a quarter of r wide: 7.5 px when r = 30.
            mPaint.setStrokeWidth(r / 4);
            mPaint.setColor(Color.WHITE);
            mPath.reset();
            mPath.moveTo(cx - r / 2, cy);
            mPath.lineTo(cx - r / 8, cy + r / 2.5f);
            mPath.lineTo(cx + r / 2, cy - r / 2.5f);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
