/*
 * Holds the six views of a thumbnail item: a ConstraintLayout root, three ImageFilterViews, a
 * RelativeLayout and a TextView, each set once by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ThumbnailItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ImageFilterView leftImage;
    public final ImageFilterView rightImage;
    public final RelativeLayout layout;
    public final ImageFilterView badgeImage;
    public final TextView textView;
    /**
     * The three ImageFilterView parameters sit at positions two, three and five. Swapping them
     * compiles but binds the wrong images.
     */
    public ThumbnailItemBinding(ConstraintLayout rootLayout, ImageFilterView leftImage, ImageFilterView rightImage, RelativeLayout layout, ImageFilterView badgeImage, TextView textView) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.layout = layout;
        this.badgeImage = badgeImage;
        this.textView = textView;
    }
    public View getRoot() {
        return rootLayout;
    }
}
