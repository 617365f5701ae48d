package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

public final class MotionRowBinding implements ViewBinding {
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;

    public final MotionLayout motionLayout;
    public final MotionLayout motionLayoutB;

    public final LinearLayout layoutA;
    public final TextView textView;
    public final LinearLayout layoutB;
    public final LinearLayout layoutC;



    /**
     * The caller supplies variant; getRoot returns motionLayout for every value, so none is
     * rejected.
     */
    public MotionRowBinding(MotionLayout motionLayout, MotionLayout motionLayoutB, LinearLayout layoutA, TextView textView, LinearLayout layoutB, LinearLayout layoutC, int variant) {
        this.variant = variant;
        this.motionLayout = motionLayout;
        this.motionLayoutB = motionLayoutB;
        this.layoutA = layoutA;
        this.textView = textView;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
    }

    /**
     * Variant 2. The parameter order differs from the other constructors, with layoutA and layoutB
     * before motionLayoutB.
     */
    public MotionRowBinding(MotionLayout motionLayout, LinearLayout layoutA, LinearLayout layoutB, MotionLayout motionLayoutB, LinearLayout layoutC, TextView textView) {
        this.variant = 2;
        this.motionLayout = motionLayout;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.motionLayoutB = motionLayoutB;
        this.layoutC = layoutC;
        this.textView = textView;
    }

    /**
     * Variant 0; unlike the first constructor, textView comes last and there is no variant
     * argument.
     */
    public MotionRowBinding(MotionLayout motionLayout, MotionLayout motionLayoutB, LinearLayout layoutA, LinearLayout layoutB, LinearLayout layoutC, TextView textView) {
        this.variant = 0;
        this.motionLayout = motionLayout;
        this.motionLayoutB = motionLayoutB;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
        this.textView = textView;
    }

    /**
     * Every branch returns motionLayout, so motionLayoutB is never the root.
     */
    public View getRoot() {
        switch (variant) {
            case 0:
                return motionLayout;
            case 1:
                return motionLayout;
            case 2:
                return motionLayout;
            case 3:
                return motionLayout;
            default:
                return motionLayout;
        }
    }
}
