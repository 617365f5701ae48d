/*
 * Holds the views of an expandable card row, handed in ready-made by the caller. The constructor
 * does no lookups, and getRoot returns the root ConstraintLayout. Besides the direct fields, it
 * sets three alias fields, item, thumbnailZero and thumbnailOne, which point at the same objects
 * as cardLayout, pictureView and picView.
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

public final class ExpandableCardBinding2 implements ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView titleView;

  public final TextView timeView;

  public final TextView nameView;

  public final LinearLayout contentLayout;

  public final ExpandableTextView contentText;

  public final ImageFilterView avatarView;

  public final ConstraintLayout cardLayout;

  public final ImageView iconView;

  public final TextView countView;

  public final TextView dateView;

  public final ImageView coverView;

  public final LinearLayout actionLayout;

  public final ImageView moreIcon;

  public final ImageFilterView picView;

  public final ImageFilterView pictureView;

  public final TextView footerView;

  // The names TalkViewHolder reads: item is the card layout; the adapter passes thumbnail_one as
  // picView and thumbnail_zero as pictureView
  public final ConstraintLayout item;

  public final ImageFilterView thumbnailZero;

  public final ImageFilterView thumbnailOne;

  /**
   * Many parameters share a type, so swapping two TextViews or two ImageFilterViews still compiles
   * and silently binds the wrong widget; arguments must follow this exact order.
   */
  public ExpandableCardBinding2(ConstraintLayout rootView, TextView titleView,
      TextView timeView, TextView nameView, LinearLayout contentLayout,
      ExpandableTextView contentText, ImageFilterView avatarView,
      ConstraintLayout cardLayout, ImageView iconView, TextView countView,
      TextView dateView, ImageView coverView, LinearLayout actionLayout,
      ImageView moreIcon, ImageFilterView picView, ImageFilterView pictureView,
      TextView footerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.timeView = timeView;
    this.nameView = nameView;
    this.contentLayout = contentLayout;
    this.contentText = contentText;
    this.avatarView = avatarView;
    this.cardLayout = cardLayout;
    this.iconView = iconView;
    this.countView = countView;
    this.dateView = dateView;
    this.coverView = coverView;
    this.actionLayout = actionLayout;
    this.moreIcon = moreIcon;
    this.picView = picView;
    this.pictureView = pictureView;
    this.footerView = footerView;
    // item and cardLayout are the same object, so a change made through one name shows through the
    // other.
    this.item = cardLayout;
    // The aliases cross over: thumbnailZero is the pictureView argument and thumbnailOne the
    // picView argument, the reverse of their order in the parameter list.
    this.thumbnailZero = pictureView;
    this.thumbnailOne = picView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
