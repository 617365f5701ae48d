/*
 * Holds the views of a text-only talk row: the expandable content, address and time, the praise
 * and comment counts with their tap regions, and a more button.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * talk_text_item, in the order TalkMessageAdapter (recommend) passes the views. The root is passed
 * twice;
 * item is the row that gets padded.
 */
public final class HolderBinding implements ViewBinding {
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
   * Parameters are matched by position only, and several neighbours share a type (TextView,
   * LinearLayout, ConstraintLayout), so swapping commentCount and praiseCount, for instance, still
   * compiles but puts each count in the other's view.
   */
  public HolderBinding(ConstraintLayout rootView, TextView addressTime, TextView commentCount,
      LinearLayout
      commentRegion, ExpandableTextView content, ConstraintLayout item, ImageView more,
      TextView praiseCount, ImageView praiseIcon, LinearLayout praiseRegion) {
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
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
