/*
 * A button that can switch into a busy state: a CircularProgressDrawable spins at the label's left
 * and clicks are dropped. setBusy builds or tears down the indicator, and performClick checks the
 * same flag.
 */
package com.bralaren.prabhupaymerchant.customerView;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button with a busy state: while busy it shows a spinning indicator beside its label and
 * ignores clicks.
 */
public class AnimButton extends AppCompatButton {

    private boolean busy = false;
    private CircularProgressDrawable progress;

    public AnimButton(Context context) {
        super(context);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBusy(boolean busy) {
        // Repeating the current state does nothing, so a second setBusy(true) doesn't start
        // another spinner.
        if (this.busy == busy)
            return;
        this.busy = busy;

        if (busy) {
            // Sizes are dp times density: at density 2 the stroke is 4px, the radius 14px and the
            // bounds 36px square.
            float density = getResources().getDisplayMetrics().density;
            progress = new CircularProgressDrawable(getContext());
            progress.setStrokeWidth(2 * density);
            progress.setCenterRadius(7 * density);
            // The spinner takes the text color current at this moment, so it matches the label.
            progress.setColorSchemeColors(getCurrentTextColor());
            int size = Math.round(18 * density);
            progress.setBounds(0, 0, size, size);
            // setCompoundDrawables needs the bounds set above, and it clears any top, right or
            // bottom drawables the button had.
            setCompoundDrawables(progress, null, null, null);
            progress.start();
        } else {
            // Stopping the animation before the drawable is dropped.
            if (progress != null)
                progress.stop();
            progress = null;
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean performClick() {
        // Returning false reports that no click was handled while busy.
        if (busy)
            return false;
        return super.performClick();
    }
}
