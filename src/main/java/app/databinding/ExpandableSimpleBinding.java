/*
 * Holds the views of an expandable card row: fifteen views passed in by the caller and stored as
 * they are, with getRoot returning the root ConstraintLayout. It has the same fields as
 * ExpandableItemBinding2 minus picView and the alias fields.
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
 * 可折叠的简单卡片项布局绑定类
 */
public final class ExpandableSimpleBinding implements ViewBinding {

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

  public final TextView footerView;

  /**
   * Arguments go by position. The TextViews titleView, timeView and nameView sit side by side, as
   * do countView and dateView, so a misordered call compiles and binds the wrong widget.
   */
  public ExpandableSimpleBinding(ConstraintLayout rootView, TextView titleView,
      TextView timeView, TextView nameView, LinearLayout contentLayout,
      ExpandableTextView contentText, ImageFilterView avatarView,
      ConstraintLayout cardLayout, ImageView iconView, TextView countView,
      TextView dateView, ImageView coverView, LinearLayout actionLayout,
      ImageView moreIcon, TextView footerView) {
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
    this.footerView = footerView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
