/*
 * Static helpers that rotate an ImageView by 180 degrees about its center over 500 ms with
 * deceleration, and hold the final angle. They come in pairs: rotateIconUp (0 to -180) is undone
 * by rotateIconDown (-180 to 0), and rotateIconUpCollapsed (0 to 180) by rotateIconDownCollapsed
 * (180 to 0). Each call starts from its own fixed angle. Calling one out of its pair makes the
 * icon jump to that start angle first.
 */
package com.galvetec.utils;

import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtils {


    public static void rotateIconUp(ImageView rotationView) {
        // Set up of the rotation animations
        AnimationSet animSet = new AnimationSet(true);
        // The set was created with shareInterpolator true, so this decelerating interpolator also
        // drives the rotation added below.
        animSet.setInterpolator(new DecelerateInterpolator());
        // fillAfter only applies when fillEnabled is set. Together they keep the view drawn at the
        // end angle after the animation finishes, without changing the view's rotation property.
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // RELATIVE_TO_SELF 0.5 puts the pivot at the view's center; for a 48x48 px icon that is
        // (24, 24).
        final RotateAnimation animRotate = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(500);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);
        rotationView.startAnimation(animSet);
    }

    public static void rotateIconUpCollapsed(ImageView collapseRotationView) {
        // Set up of the rotation animations
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // Turns the opposite way from rotateIconUp, to +180, so rotateIconDownCollapsed must be
        // the call that reverses it.
        final RotateAnimation animRotate = new RotateAnimation(0.0f, 180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(500);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);
        collapseRotationView.startAnimation(animSet);
    }

    public static void rotateIconDownCollapsed(ImageView collapseRotationView) {
        // Set up of the rotation animations
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        final RotateAnimation animRotate = new RotateAnimation(180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(500);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);
        collapseRotationView.startAnimation(animSet);
    }

    public static void rotateIconDown(ImageView rotationView) {
        // Set up of the rotation animations
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // Starts at -180, matching where rotateIconUp leaves the view, so the pair returns the
        // icon to 0.
        final RotateAnimation animRotate = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(500);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);
        rotationView.startAnimation(animSet);
    }

}
