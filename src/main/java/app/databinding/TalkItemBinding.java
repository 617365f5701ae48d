/*
 * Binds the views of a talk video row, storing each view under its parameter name and several of
 * them again under a second name. The constructor is the only writer and does no lookup or checks,
 * and getRoot returns rootView.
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
 * talk_video_item, in the order TalkMessageAdapter (recommend) passes the views. The root is passed
 * twice;
 * item is the row that gets padded. The alias fields are the names TalkMessageViewHolder reads.
 */
public final class TalkItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView addressTime;

  public final TextView commentCount;

  public final LinearLayout commentRegion;

  public final ExpandableTextView content;

  public final ConstraintLayout item;

  public final RelativeLayout mediaRegion;

  public final ImageFilterView mediaThumbnail;

  public final ImageView more;

  public final TextView praiseCount;

  public final ImageView praiseIcon;

  public final LinearLayout praiseRegion;

  /**
   * Each field from here down points at an object assigned above, so these fields add names but no
   * views: itemView is item, thumbnailView is mediaThumbnail, imageContainer is mediaRegion, and
   * contentView is content.
   */
  public final ConstraintLayout itemView;

  public final ImageFilterView thumbnailView;

  public final RelativeLayout imageContainer;

  public final ExpandableTextView contentView;

  /**
   * timeView holds the addressTime view rather than a separate one, so text set through timeView
   * lands in addressTime.
   */
  public final TextView timeView;

  public final ImageView praiseIconView;

  public final TextView praiseCountView;

  public final TextView commentCountView;

  /**
   * praiseRegion, commentRegion and more get no second name, so code that uses only the second
   * names still has to reach these three through their original fields.
   */
  public TalkItemBinding(ConstraintLayout rootView, TextView addressTime, TextView commentCount,
      LinearLayout
      commentRegion, ExpandableTextView content, ConstraintLayout item, RelativeLayout
      mediaRegion, ImageFilterView mediaThumbnail, ImageView more, TextView praiseCount,
      ImageView praiseIcon, LinearLayout praiseRegion) {
    this.rootView = rootView;
    this.addressTime = addressTime;
    this.commentCount = commentCount;
    this.commentRegion = commentRegion;
    this.content = content;
    this.item = item;
    this.mediaRegion = mediaRegion;
    this.mediaThumbnail = mediaThumbnail;
    this.more = more;
    this.praiseCount = praiseCount;
    this.praiseIcon = praiseIcon;
    this.praiseRegion = praiseRegion;
    this.itemView = item;
    this.thumbnailView = mediaThumbnail;
    this.imageContainer = mediaRegion;
    this.contentView = content;
    this.timeView = addressTime;
    this.praiseIconView = praiseIcon;
    this.praiseCountView = praiseCount;
    this.commentCountView = commentCount;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
