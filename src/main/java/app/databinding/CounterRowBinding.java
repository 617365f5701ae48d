/*
 * Keeps a RelativeLayout root and three TextViews from one inflated row, plus a variant number
 * recorded by whoever builds it.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CounterRowBinding implements ViewBinding {
    public final TextView textA;
    public final TextView textB;
    public final RelativeLayout layout;
    public final TextView textC;
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;

    public CounterRowBinding(RelativeLayout layout, TextView textA, TextView textB, TextView textC, int variant) {
        this.variant = variant;
        this.layout = layout;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
    }

    /**
     * Every variant, including 0 and any unlisted value, returns the same RelativeLayout, so the
     * variant never changes which view is the root.
     */
    public View getRoot() {
        switch (this.variant) {
            default:
                return layout;
            case 0:
                break;
        }
        return layout;
    }
}
