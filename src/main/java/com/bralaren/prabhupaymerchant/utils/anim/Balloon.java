package com.bralaren.prabhupaymerchant.utils.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Shows (up) or hides (down) a busy indicator; the end state is kept, since callers never
 * change the view's visibility themselves.
 */
public class Balloon {

    public static Animation up(Context context) {
        return inflate(0f, 1f);
    }

    public static Animation down(Context context) {
        return inflate(1f, 0f);
    }

    private static Animation inflate(float from, float to) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(from, to));
        set.setDuration(300);
        set.setFillAfter(true);
        return set;
    }
}
