/*
 * Holds the eight views of a progress item layout: a ConstraintLayout root, an ImageView, two
 * ImageFilterViews, a ProgressBar and three TextViews, all fixed at construction. getRoot returns
 * the root layout for attaching.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProgressItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView imageView;
    public final ImageFilterView avatarImage;
    public final ImageFilterView coverImage;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView footerView;

    /**
     * Parameters match the field declaration order one to one. avatarImage and coverImage share a
     * type, as do the three TextViews, so only their position decides which field each fills.
     */
    public ProgressItemBinding(ConstraintLayout rootLayout, ImageView imageView, ImageFilterView avatarImage, ImageFilterView coverImage, ProgressBar progressBar, TextView titleView, TextView subtitleView, TextView footerView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    public View getRoot() {
        return rootLayout;
    }
}
