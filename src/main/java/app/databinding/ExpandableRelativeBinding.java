/*
 * Holds the views of an expandable row that carries a RelativeLayout region, a picture, a badge
 * icon and a subtitle, all supplied by the caller. The constructor only stores them, and getRoot
 * returns the root ConstraintLayout. Unlike ExpandableCardBinding2 and ExpandableItemBinding2, it
 * sets no alias fields, so callers must use these names directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * 可折叠的相对布局项绑定类
 */
public final class ExpandableRelativeBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView titleView;

  public final TextView timeView;

  public final TextView nameView;

  public final LinearLayout contentLayout;

  public final ExpandableTextView contentText;

  public final ImageFilterView avatarView;

  public final ConstraintLayout cardLayout;

  public final RelativeLayout regionLayout;

  public final ImageFilterView pictureView;

  public final ImageView iconView;

  public final TextView subtitleView;

  public final TextView dateView;

  public final ImageView badgeIcon;

  public final LinearLayout actionLayout;

  public final ImageView moreIcon;

  public final TextView footerView;

  /**
   * There are seventeen parameters, with runs of the same type such as the three leading TextViews
   * and the two ImageFilterViews avatarView and pictureView. The order must be kept, since a swap
   * compiles and binds the wrong widget without any error.
   */
  public ExpandableRelativeBinding(ConstraintLayout rootView, TextView titleView,
      TextView timeView, TextView nameView, LinearLayout contentLayout,
      ExpandableTextView contentText, ImageFilterView avatarView,
      ConstraintLayout cardLayout, RelativeLayout regionLayout,
      ImageFilterView pictureView, ImageView iconView, TextView subtitleView,
      TextView dateView, ImageView badgeIcon, LinearLayout actionLayout,
      ImageView moreIcon, TextView footerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.timeView = timeView;
    this.nameView = nameView;
    this.contentLayout = contentLayout;
    this.contentText = contentText;
    this.avatarView = avatarView;
    this.cardLayout = cardLayout;
    this.regionLayout = regionLayout;
    this.pictureView = pictureView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.dateView = dateView;
    this.badgeIcon = badgeIcon;
    this.actionLayout = actionLayout;
    this.moreIcon = moreIcon;
    this.footerView = footerView;
  }

  @Override
  public final View getRoot() {
    // Returns the root passed to the constructor; no lookup happens here.
    return rootView;
  }

}
