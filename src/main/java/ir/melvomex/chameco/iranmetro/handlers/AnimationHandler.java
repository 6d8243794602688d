/*
 * Static helpers that attach animations to views. Each one builds a fade, slide or scale animation
 * and passes it to set. set gives the animation its duration and start delay and attaches it to
 * the view. Slides are measured in fractions of the view's own size. Entrances run for 500 ms,
 * except the short top entrance, and exits run for 300 ms.
 */
package ir.melvomex.chameco.iranmetro.handlers;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Gives views their entrance and exit animations. Each add method sets the animation on the view
 * with the given start delay in milliseconds; it runs when the view is next drawn, or at once
 * through playAnimation.
 */
public class AnimationHandler {

    /**
     * Used by the entrances and the scale-in.
     */
    private static final int DURATION = 500;
    /**
     * Used by the exits and the short top entrance.
     */
    private static final int SHORT_DURATION = 300;

    private static View set(View view, Animation animation, int duration, int delay) {
        animation.setDuration(duration);
        // The start offset is the delay in milliseconds, counted from when the animation starts.
        animation.setStartOffset(delay);
        // No fill-after is set, so when an exit ends the view is drawn as before unless the caller
        // hides it.
        view.setAnimation(animation);
        return view;
    }

    private static Animation slide(float fromX, float fromY, float toX, float toY) {
        // With RELATIVE_TO_SELF the values are fractions of the view's own width and height, so 1
        // means one full view size.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    public static void addEntranceAnimation(View view, Context context) {
        addEntranceAnimation(view, context, 0);
    }

    public static void addEntranceAnimation(View view, Context context, int delay) {
        // Passing true makes the fade and the slide share one interpolator, so both move in step.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(0, 1));
        // The slide starts half the view's height below its place while the view fades in.
        animation.addAnimation(slide(0, 0.5f, 0, 0));
        set(view, animation, DURATION, delay);
    }

    public static View addEntranceFromTopAnimation(View view, Context context, int delay) {
        // Unlike most of these methods, this one returns the view so that calls can be chained.
        return set(view, slide(0, -1, 0, 0), DURATION, delay);
    }

    public static void addEntranceFromTopShortAnimation(View view, Context context, int delay) {
        set(view, slide(0, -1, 0, 0), SHORT_DURATION, delay);
    }

    public static void addEntranceFromBottomAnimation(View view, Context context, int delay) {
        set(view, slide(0, 1, 0, 0), DURATION, delay);
    }

    /**
     * Starts a full view width to the right of its place.
     */
    public static void addEntranceFromRightAnimation(View view, Context context, int delay) {
        set(view, slide(1, 0, 0, 0), DURATION, delay);
    }

    public static void addExitAnimation(View view, Context context) {
        addExitAnimation(view, context, 0);
    }

    /**
     * A plain fade-out with no movement.
     */
    public static void addExitAnimation(View view, Context context, int delay) {
        set(view, new AlphaAnimation(1, 0), SHORT_DURATION, delay);
    }

    public static void addExitToTopAnimation(View view, Context context) {
        set(view, slide(0, 0, 0, -1), SHORT_DURATION, 0);
    }

    public static void addExitToBottomAnimation(View view, Context context, int delay) {
        set(view, slide(0, 0, 0, 1), SHORT_DURATION, delay);
    }

    /**
     * Ends one full width to the left of its place.
     */
    public static void addExitToLeftAnimation(View view, Context context, int delay) {
        set(view, slide(0, 0, -1, 0), SHORT_DURATION, delay);
    }

    /**
     * Grows from nothing to full size around the view's centre.
     */
    public static void addScaleAnimation(View view, Context context, int delay) {
        set(view, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f), DURATION, delay);
    }

    public static void playAnimation(View view) {
        Animation animation = view.getAnimation();
        // Starts the attached animation at once instead of on the next draw; views with no
        // animation are left as they are.
        if (animation != null)
            view.startAnimation(animation);
    }
}
