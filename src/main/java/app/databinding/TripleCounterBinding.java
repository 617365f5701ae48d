/*
 * Keeps three RelativeLayouts and three TextViews from one layout, plus a caller-chosen variant;
 * the first RelativeLayout serves as the root.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TripleCounterBinding implements ViewBinding {
    public final TextView textA;
    public final TextView textB;
    public final TextView textC;
    public final RelativeLayout layoutA;
    public final RelativeLayout layoutB;
    public final RelativeLayout layoutC;
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;

    /**
     * The order is the three layouts, then the three TextViews. Each group of three shares a type,
     * so argument position alone maps them, and the variant is taken as given.
     */
    public TripleCounterBinding(RelativeLayout layoutA, RelativeLayout layoutB, RelativeLayout layoutC, TextView textA, TextView textB, TextView textC, int variant) {
        this.variant = variant;
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.layoutC = layoutC;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
    }

    /**
     * Variant 0, variant 1 and every other value all return layoutA.
     */
    public View getRoot() {
        switch (this.variant) {
            default:
                return this.layoutA;
            case 1:
                return this.layoutA;
            case 0:
                break;
        }
        return this.layoutA;
    }
}
