/*
 * Holds the views of a three-image talk row as final fields, set only by the constructor in
 * parameter order, and getRoot returns rootView. Besides the text and thumbnails, it keeps the
 * praise and comment counts, the praise icon, and the regions that hold them.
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

/**
 * talk_image_three_item, in the order TalkMessageAdapter (recommend) passes the views. The root is
 * passed twice;
 * item is the row that gets padded.
 */
public final class TalkImageThreeBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView addressTime;

  public final TextView commentCount;

  public final LinearLayout commentRegion;

  public final ExpandableTextView content;

  public final ConstraintLayout item;

  public final ImageView more;

  public final TextView praiseCount;

  public final ImageView praiseIcon;

  public final LinearLayout praiseRegion;

  /**
   * The thumbnails are declared and passed as One, Two, Zero rather than in numeric order, so a
   * caller listing them from Zero upward binds them crosswise.
   */
  public final ImageFilterView thumbnailOne;

  public final ImageFilterView thumbnailTwo;

  public final ImageFilterView thumbnailZero;

  /**
   * Same-typed neighbours, such as the three ImageFilterView thumbnails or the two LinearLayout
   * regions, can be swapped without a compile error, and nothing checks that item is the root.
   */
  public TalkImageThreeBinding(ConstraintLayout rootView, TextView addressTime,
      TextView commentCount, LinearLayout
      commentRegion, ExpandableTextView content, ConstraintLayout item, ImageView more,
      TextView praiseCount, ImageView praiseIcon, LinearLayout praiseRegion, ImageFilterView
      thumbnailOne, ImageFilterView thumbnailTwo, ImageFilterView thumbnailZero) {
    this.rootView = rootView;
    this.addressTime = addressTime;
    this.commentCount = commentCount;
    this.commentRegion = commentRegion;
    this.content = content;
    this.item = item;
    this.more = more;
    this.praiseCount = praiseCount;
    this.praiseIcon = praiseIcon;
    this.praiseRegion = praiseRegion;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailTwo = thumbnailTwo;
    this.thumbnailZero = thumbnailZero;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
