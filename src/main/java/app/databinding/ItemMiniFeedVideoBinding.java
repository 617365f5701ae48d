/*
 * Gives one video mini feed row its views as final fields, and also passes the root, thumbnail and
 * head on to AvatarItemBinding. Nothing is looked up or checked here: the caller supplies each
 * view in parameter order, and the constructor keeps only the references.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * mine_mini_feed_video_item. The root is passed twice: rootLayout and contentLayout are the same
 * ConstraintLayout.
 */
public final class ItemMiniFeedVideoBinding extends AvatarItemBinding {
  public final ConstraintLayout rootLayout;

  public final TextView addressTime;

  public final TextView age;

  public final ExpandableTextView expandableText;

  public final ImageFilterView avatar;

  public final ConstraintLayout contentLayout;

  public final RelativeLayout mediaRegion;

  public final ImageFilterView mediaThumbnail;

  public final ImageView more;

  public final TextView nickName;

  public final TextView recommendTree;

  public final ImageView sex;

  public final TextView verifyCheck;

  public ItemMiniFeedVideoBinding(ConstraintLayout rootLayout, TextView addressTime,
      TextView age, ExpandableTextView content, ImageFilterView head,
      ConstraintLayout contentLayout, RelativeLayout mediaRegion, ImageFilterView mediaThumbnail,
      ImageView more, TextView nickName, TextView recommendTree, ImageView sex,
      TextView verifyCheck) {
    // Java requires the super call to come first, before any field here is set; it receives root,
    // then mediaThumbnail, then head, so swapping those two arguments would swap them there.
    // Below, content is kept as expandableText and head as avatar.
    super(rootLayout, mediaThumbnail, head);
    this.rootLayout = rootLayout;
    this.addressTime = addressTime;
    this.age = age;
    this.expandableText = content;
    this.avatar = head;
    this.contentLayout = contentLayout;
    this.mediaRegion = mediaRegion;
    this.mediaThumbnail = mediaThumbnail;
    this.more = more;
    this.nickName = nickName;
    this.recommendTree = recommendTree;
    this.sex = sex;
    this.verifyCheck = verifyCheck;
  }
}
