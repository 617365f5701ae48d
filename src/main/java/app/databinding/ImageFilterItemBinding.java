/*
 * Binds a row whose LinearLayout root holds an image and one more view. Two constructors build it,
 * and the type of the second argument picks which one runs and what variant is set.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

public final class ImageFilterItemBinding implements ViewBinding {

  // 0 or 1, depending on which constructor built this binding
  public final int variant;

  public final LinearLayout rootView;

  /**
   * Typed as View because the first constructor stores an ImageFilterView here and the second a
   * TextView.
   */
  public final View detailView;

  public final ImageFilterView imageView;

  public ImageFilterItemBinding(LinearLayout rootView, ImageFilterView imageView,
      ImageFilterView detailView) {
    this.variant = 0;
    this.rootView = rootView;
    this.imageView = imageView;
    this.detailView = detailView;
  }

  @Override
  public final View getRoot() {
    // Both variants return the same root.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  public ImageFilterItemBinding(LinearLayout rootView, TextView detailView,
      ImageFilterView imageView) {
    this.variant = 1;
    this.rootView = rootView;
    this.detailView = detailView;
    this.imageView = imageView;
  }
}
