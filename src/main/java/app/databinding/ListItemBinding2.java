/*
 * Serves three different list-item layouts through one class. Each constructor accepts its
 * layout's concrete widget types and records a variant (0, 1 or 2) naming which layout it holds.
 * The fields are typed as View or ViewGroup so that, for example, contentGroup can hold a
 * ConstraintLayout, a LinearLayout or a RecyclerView. Callers that need the concrete type must
 * cast, guided by variant, just as getRoot does for rootView.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding2 implements ViewBinding {
    public final View badgeLayout;
    public final ImageView imageView;
    public final View iconView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView countView;
    public final ViewGroup rootView;
    public final ViewGroup contentGroup;
    public final View footerLayout;
    public final ImageFilterView filterImage;
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;

    /**
     * Variant 2 has a ConstraintLayout root; here footerLayout, badgeLayout and iconView are
     * TextViews.
     */
    public ListItemBinding2(ConstraintLayout rootView, TextView titleView, TextView subtitleView, TextView countView, ConstraintLayout contentGroup, TextView footerLayout, TextView badgeLayout, ImageFilterView filterImage, TextView iconView, ImageView imageView) {
        this.variant = 2;
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.countView = countView;
        this.contentGroup = contentGroup;
        this.footerLayout = footerLayout;
        this.badgeLayout = badgeLayout;
        this.filterImage = filterImage;
        this.iconView = iconView;
        this.imageView = imageView;
    }

    /**
     * Variant 0 has a LinearLayout root with a RelativeLayout badge and a LinearLayout footer.
     * Java tells it apart from the variant 1 constructor because its second argument is a TextView
     * rather than an ImageView.
     */
    public ListItemBinding2(LinearLayout rootView, TextView titleView, TextView subtitleView, RelativeLayout badgeLayout, ImageView imageView, LinearLayout contentGroup, ImageView iconView, TextView countView, ImageFilterView filterImage, LinearLayout footerLayout) {
        this.variant = 0;
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.badgeLayout = badgeLayout;
        this.imageView = imageView;
        this.contentGroup = contentGroup;
        this.iconView = iconView;
        this.countView = countView;
        this.filterImage = filterImage;
        this.footerLayout = footerLayout;
    }

    /**
     * Variant 1 has a LinearLayout root whose contentGroup is a RecyclerView and whose footer and
     * badge are ImageViews.
     */
    public ListItemBinding2(LinearLayout rootView, ImageView imageView, TextView titleView, RecyclerView contentGroup, ImageView iconView, ImageView footerLayout, TextView subtitleView, ImageFilterView filterImage, TextView countView, ImageView badgeLayout) {
        this.variant = 1;
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.contentGroup = contentGroup;
        this.iconView = iconView;
        this.footerLayout = footerLayout;
        this.subtitleView = subtitleView;
        this.filterImage = filterImage;
        this.countView = countView;
        this.badgeLayout = badgeLayout;
    }

    /**
     * Variant 2 falls to default and casts to ConstraintLayout, while variants 0 and 1 cast to
     * LinearLayout. These casts match the root types that the three constructors accept, so each
     * binding built here returns its root without a ClassCastException.
     */
    public View getRoot() {
        switch (this.variant) {
            default:
                return (ConstraintLayout)this.rootView;
            case 1:
                return (LinearLayout)this.rootView;
            case 0:
                break;
        }
        return (LinearLayout)this.rootView;
    }
}
