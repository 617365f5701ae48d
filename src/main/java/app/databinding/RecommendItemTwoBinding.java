/*
 * Binds a two-image mini feed row by handing most views to ImageBindingTwo and keeping only more
 * and nickName in this class.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * mine_mini_feed_image_two_item, in the order MiniFeedAdapter passes the views. The root is passed
 * twice.
 */
public final class RecommendItemTwoBinding extends ImageBindingTwo {
  public final ImageView more;

  public final TextView nickName;

  public RecommendItemTwoBinding(ConstraintLayout rootView, TextView addressTime, TextView age,
      ExpandableTextView content, ImageFilterView head, ConstraintLayout layout, ImageView more,
      TextView nickName, TextView recommendTree, ImageView sex, ImageFilterView thumbnailOne,
      ImageFilterView thumbnailZero, TextView verifyCheck) {
    // ImageBindingTwo takes the views in its own order rather than this constructor's: more is
    // left out, nickName moves up to follow layout, and thumbnailOne and thumbnailZero move to the
    // end, after verifyCheck.
    super(rootView, addressTime, age, content, head, layout, nickName, recommendTree, sex,
        verifyCheck, thumbnailOne, thumbnailZero);
    this.more = more;
    this.nickName = nickName;
  }
}
