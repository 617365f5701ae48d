/*
 * Holds the fourteen views of a card layout with an expandable text block. These are a
 * ConstraintLayout root with a nested content ConstraintLayout, two LinearLayouts, three
 * TextViews, an ExpandableTextView, two ImageViews and four ImageFilterViews. Each field is set
 * once in the constructor and never reassigned. getRoot exposes the outer layout so it can be
 * attached to a parent or used as an item view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public final class ExpandableItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout detailsLayout;
    public final ExpandableTextView expandableText;
    public final ConstraintLayout contentLayout;
    public final ImageView iconView;
    public final TextView labelView;
    public final ImageView thumbView;
    public final LinearLayout actionsLayout;
    public final ImageFilterView avatarImage;
    public final ImageFilterView coverImage;
    public final ImageFilterView photoImage;
    public final ImageFilterView bannerImage;

    /**
     * Parameters follow the field declaration order one to one. The four ImageFilterView arguments
     * at the end share a type, so their position alone decides which field each view lands in, and
     * a swap still compiles.
     */
    public ExpandableItemBinding(ConstraintLayout rootLayout, TextView titleView, TextView subtitleView, LinearLayout detailsLayout, ExpandableTextView expandableText, ConstraintLayout contentLayout, ImageView iconView, TextView labelView, ImageView thumbView, LinearLayout actionsLayout, ImageFilterView avatarImage, ImageFilterView coverImage, ImageFilterView photoImage, ImageFilterView bannerImage) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailsLayout = detailsLayout;
        this.expandableText = expandableText;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.labelView = labelView;
        this.thumbView = thumbView;
        this.actionsLayout = actionsLayout;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.photoImage = photoImage;
        this.bannerImage = bannerImage;
    }

    public View getRoot() {
        return rootLayout;
    }
}
