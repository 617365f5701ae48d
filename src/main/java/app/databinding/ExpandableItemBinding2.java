/*
 * Holds the views of an expandable list row, passed in by the caller in a fixed order. Nothing is
 * looked up here, and getRoot returns the root ConstraintLayout. It has one picture slot, picView,
 * where ExpandableCardBinding2 has two, and it exposes two alias fields for readers that use other
 * names.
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
 * 可折叠列表项布局绑定类
 */
public final class ExpandableItemBinding2 implements ViewBinding {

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

  public final TextView footerView;

  // The names TalkViewHolder reads: item is the card layout, thumbnailZero the picture
  public final ConstraintLayout item;

  public final ImageFilterView thumbnailZero;

  /**
   * Arguments are matched by position only, and several neighbours share a type (titleView,
   * timeView and nameView are all TextViews), so a misordered call compiles but binds the wrong
   * widget.
   */
  public ExpandableItemBinding2(ConstraintLayout rootView, TextView titleView, TextView timeView,
      TextView nameView, LinearLayout contentLayout,
      ExpandableTextView contentText, ImageFilterView avatarView,
      ConstraintLayout cardLayout, ImageView iconView,
      TextView countView, TextView dateView, ImageView coverView,
      LinearLayout actionLayout, ImageView moreIcon,
      ImageFilterView picView, TextView footerView) {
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
    this.footerView = footerView;
    // item refers to the same ConstraintLayout as cardLayout.
    this.item = cardLayout;
    // thumbnailZero is the picView object itself, so setting an image through either name affects
    // the one view.
    this.thumbnailZero = picView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

}
