/*
 * Lets the user pinch-zoom and drag its first child, with the scale kept between 1 and 4. Every
 * touch passes first through a ScaleGestureDetector, whose scale steps change the zoom around the
 * pinch focus. One-finger moves that this view has intercepted add to the pan. All changes go
 * through apply, which clamps the pan to the child's edges and writes the scale and translation
 * onto the child. smoothZoomTo animates the zoom and pan together, and each frame also passes
 * through apply.
 */
package ir.melvomex.chameco.iranmetro.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pinch-zooms and drags its one child. The zoom is the child's scale and the pan its translation,
 * so a tap reaches the child in the child's own coordinates.
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_ZOOM = 4f;

    /**
     * The child point p shows at pan + p·zoom, because apply puts the child's pivot at its
     * top-left corner.
     */
    private float zoom = 1f;
    private float panX, panY;
    private float lastX, lastY;
    /**
     * The scaled distance a finger may move before a drag counts as a pan and not as a tap.
     */
    private int touchSlop;
    private ScaleGestureDetector scaleDetector;

    public ZoomView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply, so two steps of 1.1 and 1.2 from zoom 1 give 1.32 before
                // clamping.
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before any child gets it, so a pinch is noticed even while
        // a child owns the gesture.
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A second finger or a drag past the touch slop takes the gesture from the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is kept so that later moves can be measured against it, both for the slop
        // test and for the first pan step.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // If this returns true the child gets a cancel, and later events of the gesture come to
        // onTouchEvent here.
        return ev.getPointerCount() > 1 || (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Panning is skipped during a pinch and with two fingers, so the scale detector alone
        // moves the child then.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            panX += ev.getX() - lastX;
            panY += ev.getY() - lastY;
            apply();
        }
        // Updated on every event, so each move pans by its distance from the one before, not from
        // the down point.
        lastX = ev.getX();
        lastY = ev.getY();
        // Returning true keeps the rest of the gesture coming here, even when a down event reaches
        // this view with no child taking it.
        return true;
    }

    /**
     * Zooms to the given level with the child's point (x, y) in the middle of this view.
     */
    public void smoothZoomTo(float zoom, final float x, final float y) {
        // The target is clamped to 1 through 4, the same range as pinching.
        final float toZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        final float fromZoom = this.zoom, fromX = panX, fromY = panY;
        // Solves pan + x·zoom = width/2; for width 1000, x 300 and zoom 2, toX is 500 - 600 =
        // -100. Clamping in apply may stop short of centring near the edges.
        final float toX = getWidth() / 2f - x * toZoom, toY = getHeight() / 2f - y * toZoom;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Zoom and pan are interpolated linearly together on each frame.
                ZoomView.this.zoom = fromZoom + (toZoom - fromZoom) * f;
                panX = fromX + (toX - fromX) * f;
                panY = fromY + (toY - fromY) * f;
                apply();
            }
        });
        animator.start();
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        // Keeps the child point under the focus fixed. At zoom 1 and pan 0, doubling around x 100
        // gives pan -100, and child point 100 again shows at -100 + 200 = 100.
        panX = focusX - (focusX - panX) * newZoom / zoom;
        panY = focusY - (focusY - panY) * newZoom / zoom;
        zoom = newZoom;
        apply();
    }

    /**
     * Keeps the child from being dragged away from this view's edges.
     */
    private void apply() {
        View child = getChildAt(0);
        if (child == null)
            return;
        // Pan may run from width - childWidth·zoom up to 0; for a view and child both 1000 wide at
        // zoom 2, that is -1000 to 0. A child that fits in the view is held at 0.
        panX = Math.max(Math.min(0, getWidth() - child.getWidth() * zoom), Math.min(0, panX));
        panY = Math.max(Math.min(0, getHeight() - child.getHeight() * zoom), Math.min(0, panY));
        // A pivot at the top-left corner makes the scale and translation combine as pan + p·zoom.
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(zoom);
        child.setScaleY(zoom);
        child.setTranslationX(panX);
        child.setTranslationY(panY);
    }
}
