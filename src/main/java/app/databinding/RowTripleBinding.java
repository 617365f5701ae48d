/*
 * Keeps three RelativeLayouts and two TextViews from a row layout, with a variant naming which
 * layout they came from. One constructor takes the variant from the caller and the other fixes it
 * at 2.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class RowTripleBinding implements ViewBinding {
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;
    public final RelativeLayout rootLayout;
    public final RelativeLayout secondaryLayout;
    public final TextView subtitleView;
    public final RelativeLayout tertiaryLayout;
    public final TextView titleView;
    public RowTripleBinding(RelativeLayout rootLayout, RelativeLayout secondaryLayout, RelativeLayout tertiaryLayout, TextView titleView, TextView subtitleView, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
        this.secondaryLayout = secondaryLayout;
        this.tertiaryLayout = tertiaryLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    /**
     * Fixes variant 2 and takes the TextViews before the third layout. Because the argument types
     * differ in position, Java picks this overload when a TextView is the third argument.
     */
    public RowTripleBinding(RelativeLayout rootLayout, RelativeLayout secondaryLayout, TextView titleView, TextView subtitleView, RelativeLayout tertiaryLayout) {
        this.variant = 2;
        this.rootLayout = rootLayout;
        this.secondaryLayout = secondaryLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.tertiaryLayout = tertiaryLayout;
    }
    /**
     * Every branch returns rootLayout, so the variant never changes the root.
     */
    public View getRoot() {
        switch (this.variant) {
            case 0:
                return rootLayout;
            case 1:
                return rootLayout;
            case 2:
                return rootLayout;
            default:
                return rootLayout;
        }
    }
}
