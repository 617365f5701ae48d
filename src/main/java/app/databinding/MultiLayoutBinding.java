/*
 * Serves many layouts through one class, each exposing a root ViewGroup and up to four child views
 * held as plain View references, so different widget types can share a slot. The variant selects
 * the concrete type that getRoot casts the root back to. Generic constructors take the variant
 * from the caller. Typed constructors fix it at 1, 4, 9, 10 or 12, and their parameter types
 * decide which overload a call reaches.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class MultiLayoutBinding implements ViewBinding {
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;
    public final ViewGroup rootGroup;

    /**
     * The caller must pick a variant whose getRoot cast matches rootGroup's actual class, or
     * getRoot throws ClassCastException.
     */
    public MultiLayoutBinding(ViewGroup rootGroup, View firstView, View secondView, View thirdView, View fourthView, int variant) {
        this.variant = variant;
        this.rootGroup = rootGroup;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    /**
     * This has the same arity as the general form. Java picks this more specific overload whenever
     * the fourth argument's static type is TextView, and that argument then lands in fourthView
     * and the fifth in thirdView, the reverse of the general form.
     */
    public MultiLayoutBinding(ViewGroup rootGroup, View firstView, View secondView, TextView fourthView, View thirdView, int variant) {
        this.variant = variant;
        this.rootGroup = rootGroup;
        this.firstView = firstView;
        this.secondView = secondView;
        this.fourthView = fourthView;
        this.thirdView = thirdView;
    }

    /**
     * This overload is reached when the second argument is statically a TextView, and that
     * argument becomes fourthView, not firstView.
     */
    public MultiLayoutBinding(ViewGroup rootGroup, TextView fourthView, View firstView, TextView secondView, TextView thirdView, int variant) {
        this.variant = variant;
        this.rootGroup = rootGroup;
        this.fourthView = fourthView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    /**
     * Variant 1, which getRoot casts to RelativeLayout; all four child views are ImageFilterViews.
     * The arguments come in id order (thumbnail_one, _three, _two, _zero), as DiscussFragment passes them.
     */
    public MultiLayoutBinding(RelativeLayout rootGroup, ImageFilterView firstView, ImageFilterView fourthView, ImageFilterView secondView, ImageFilterView thirdView) {
        this.variant = 1;
        this.rootGroup = rootGroup;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.firstView = firstView;
        this.fourthView = fourthView;
    }

    /**
     * Variant 12 has no case in getRoot, so it reaches the default ConstraintLayout cast, which
     * matches this root type.
     */
    public MultiLayoutBinding(ConstraintLayout rootGroup, View firstView, CheckBox thirdView, ConstraintLayout fourthView, ImageFilterView secondView) {
        this.variant = 12;
        this.rootGroup = rootGroup;
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.secondView = secondView;
    }

    /**
     * Variant 9 is cast back to CoordinatorLayout by getRoot.
     */
    public MultiLayoutBinding(CoordinatorLayout rootGroup, LinearLayout firstView, ImageView secondView, TextView fourthView, ImageView extraImage, TextView thirdView) {
        this.variant = 9;
        this.rootGroup = rootGroup;
        this.firstView = firstView;
        this.secondView = secondView;
        this.fourthView = fourthView;
        this.thirdView = thirdView;
    }

    /**
     * In variant 10 the first child argument fills secondView and the last fills firstView.
     */
    public MultiLayoutBinding(ConstraintLayout rootGroup, ImageFilterView secondView, ImageFilterView thirdView, TextView fourthView, ImageFilterView firstView) {
        this.variant = 10;
        this.rootGroup = rootGroup;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.firstView = firstView;
    }

    /**
     * In variant 4 the ImageFilterView comes third in the argument list but is stored in
     * secondView.
     */
    public MultiLayoutBinding(RelativeLayout rootGroup, ImageView firstView, ImageView thirdView, ImageFilterView secondView, TextView fourthView) {
        this.variant = 4;
        this.rootGroup = rootGroup;
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.secondView = secondView;
        this.fourthView = fourthView;
    }

    /**
     * Variants 0, 2, 3, 5 to 8 and 11 come only from the generic constructors, so their root types
     * rest on the caller. Variant 12 and any value outside 0 to 11 take the default
     * ConstraintLayout cast.
     */
    public View getRoot() {
        switch (this.variant) {
            case 0:
                return (ConstraintLayout)this.rootGroup;
            case 1:
                return (RelativeLayout)this.rootGroup;
            case 2:
                return (LinearLayout)this.rootGroup;
            case 3:
                return (LinearLayout)this.rootGroup;
            case 4:
                return (RelativeLayout)this.rootGroup;
            case 5:
                return (LinearLayout)this.rootGroup;
            case 6:
                return (RelativeLayout)this.rootGroup;
            case 7:
                return (RelativeLayout)this.rootGroup;
            case 8:
                return (RelativeLayout)this.rootGroup;
            case 9:
                return (CoordinatorLayout)this.rootGroup;
            case 10:
                return (ConstraintLayout)this.rootGroup;
            case 11:
                return (ConstraintLayout)this.rootGroup;
            default:
                return (ConstraintLayout)this.rootGroup;
        } 
    }
}
