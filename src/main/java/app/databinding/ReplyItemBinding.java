/*
 * Binds the views of one reply row, either by inflating reply_item or from a root that is already
 * inflated. inflate always inflates without attaching, adds the root to parent only when asked,
 * then hands the root to bind. bind finds each child by id and builds the binding only when every
 * child is present; otherwise it throws. The constructor just stores the references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;

/**
 * One reply under a comment (reply_item).
 */
public final class ReplyItemBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageFilterView portrait;

  public final TextView nickName;

  public final TextView beNickName;

  // the block around the reply text; clicks and long clicks on it act on the reply
  public final LinearLayout content;

  public final TextView commentText;

  public final TextView time;

  public final TextView reply;

  public final LinearLayout praiseRegion;

  public final ImageView praiseIcon;

  public final TextView praiseNumber;

  public ReplyItemBinding(LinearLayout rootView, TextView beNickName, TextView commentText,
      LinearLayout content, TextView nickName, ImageFilterView portrait, ImageView praiseIcon,
      TextView praiseNumber, LinearLayout praiseRegion, TextView reply, TextView time) {
    this.rootView = rootView;
    this.beNickName = beNickName;
    this.commentText = commentText;
    this.content = content;
    this.nickName = nickName;
    this.portrait = portrait;
    this.praiseIcon = praiseIcon;
    this.praiseNumber = praiseNumber;
    this.praiseRegion = praiseRegion;
    this.reply = reply;
    this.time = time;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ReplyItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // bind needs as its lookup root and cast target. With attachToParent true and a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, be_nick_name first and time last, and the nested checks stop
   * at the first absent view. For example, if praise_number is absent, id still holds
   * R.id.praise_number when control falls out of the ifs, and the message names that resource.
   */
  public static ReplyItemBinding bind(View root) {
    // id names the view being looked up, so the exception reports the first one missing.
    int id = R.id.be_nick_name;
    TextView beNickName = ViewBindings.findChildViewById(root, id);
    if (beNickName != null) {
      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(root, id);
      if (commentText != null) {
        // The view with id comment_item becomes the content field, so the id name and the field
        // name differ here.
        id = R.id.comment_item;
        LinearLayout content = ViewBindings.findChildViewById(root, id);
        if (content != null) {
          id = R.id.nick_name;
          TextView nickName = ViewBindings.findChildViewById(root, id);
          if (nickName != null) {
            id = R.id.portrait;
            ImageFilterView portrait = ViewBindings.findChildViewById(root, id);
            if (portrait != null) {
              id = R.id.praise_icon;
              ImageView praiseIcon = ViewBindings.findChildViewById(root, id);
              if (praiseIcon != null) {
                id = R.id.praise_number;
                TextView praiseNumber = ViewBindings.findChildViewById(root, id);
                if (praiseNumber != null) {
                  id = R.id.praise_region;
                  LinearLayout praiseRegion = ViewBindings.findChildViewById(root, id);
                  if (praiseRegion != null) {
                    id = R.id.reply;
                    TextView reply = ViewBindings.findChildViewById(root, id);
                    if (reply != null) {
                      id = R.id.time;
                      TextView time = ViewBindings.findChildViewById(root, id);
                      if (time != null) {
                        // The root is cast to LinearLayout without a check, so a root of another
                        // type throws ClassCastException only after all ten children have been
                        // found.
                        return new ReplyItemBinding((LinearLayout) root, beNickName, commentText,
                            content, nickName, portrait, praiseIcon, praiseNumber, praiseRegion,
                            reply, time);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when some lookup returned null; getResourceName turns the id left in id into
    // its resource name for the message.
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
