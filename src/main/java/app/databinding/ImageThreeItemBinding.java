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
 * mine_talk_image_three_item, in the order TalkMessageAdapter (feed2) passes the views; the fields
 * carry the names
 * TalkViewHolder, BitmapLoadCallback and the adapter's click code read. The root is passed twice.
 */
public final class ImageThreeItemBinding implements ViewBinding {
  // the row
  public final ConstraintLayout root;

  // padded by TalkViewHolder
  public final ConstraintLayout item;

  public final ImageFilterView avatarView;

  // filled by BitmapLoadCallback
  public final ImageFilterView imageView;

  // nick_name, filled with the birthday lookup
  public final TextView countView;

  // age
  public final TextView timeView;

  // sex
  public final ImageView moreIcon;

  // verify_check
  public final TextView footerView;

  public final ExpandableTextView contentText;

  // address_time
  public final TextView titleView;

  // praise_icon
  public final ImageView coverView;

  // praise_count
  public final TextView dateView;

  // comment_count
  public final TextView nameView;

  // clickable: praise_region
  public final LinearLayout actionLayout;

  // clickable: comment_region
  public final LinearLayout contentLayout;

  // clickable: more
  public final ImageView iconView;

  // clickable: thumbnail_zero
  public final ImageFilterView picView;

  // clickable: thumbnail_one
  public final ImageFilterView pictureView;

  public final ImageFilterView thumbnailOne;

  public final ImageFilterView thumbnailTwo;

  public final ImageFilterView thumbnailZero;

  public ImageThreeItemBinding(ConstraintLayout rootView, TextView addressTime, TextView age,
      TextView commentCount,
      LinearLayout commentRegion, ExpandableTextView content, ImageFilterView head,
      ConstraintLayout layout, ImageView more, TextView nickName, TextView praiseCount,
      ImageView praiseIcon, LinearLayout praiseRegion, ImageView sex, ImageFilterView
      thumbnailOne, ImageFilterView thumbnailTwo, ImageFilterView thumbnailZero, TextView
      verifyCheck) {
    this.root = rootView;
    this.item = layout;
    this.avatarView = head;
    this.imageView = head;
    this.countView = nickName;
    this.timeView = age;
    this.moreIcon = sex;
    this.footerView = verifyCheck;
    this.contentText = content;
    this.titleView = addressTime;
    this.coverView = praiseIcon;
    this.dateView = praiseCount;
    this.nameView = commentCount;
    this.actionLayout = praiseRegion;
    this.contentLayout = commentRegion;
    this.iconView = more;
    this.picView = thumbnailZero;
    this.pictureView = thumbnailOne;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailTwo = thumbnailTwo;
    this.thumbnailZero = thumbnailZero;
  }

  @Override
  public final View getRoot() {
    return root;
  }
}
