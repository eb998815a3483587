/*
 * An ImageView that pinch-zooms its picture about the fingers' focus, from its fitted size up to
 * setMaxZoom times that size.
 */
package com.garririx.secret.filemanager;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * Upper bound for zoom, as a multiple of the unzoomed drawing; 3 unless setMaxZoom changes it.
     */
    private float maxZoom = 3f;
    /**
     * The scale that zoomMatrix currently applies; onScale keeps it between 1 and maxZoom.
     */
    private float zoom = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the proposed zoom, then scales the matrix only by the ratio to the old
                // zoom. Example: at zoom 2.8 with maxZoom 3, a gesture factor of 1.5 proposes 4.2,
                // which is clamped to 3, so the matrix is scaled by 3 / 2.8 ≈ 1.07.
                float next = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                float factor = next / zoom;
                zoom = next;
                // At zoom 1 the matrix is reset instead of scaled. This drops the offsets left by
                // earlier focus points, so the picture returns exactly to its fitted place.
                if (zoom == 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                invalidate();
                return true;
            }
        });
    }

    /**
     * The new bound takes effect on the next scale step, which clamps a higher current zoom down
     * to it.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector and the view claims it. A one-finger drag changes
        // nothing, since only onScale touches the matrix.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.save();
        // The zoom matrix is laid over the ImageView's own drawing; save and restore keep it out
        // of later drawing on this canvas.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
