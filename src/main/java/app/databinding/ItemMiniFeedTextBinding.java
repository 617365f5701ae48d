/*
 * Holds the views of one text-only mini feed row as final fields so an adapter can fill them
 * without looking them up again, and getRoot hands back rootLayout for the ViewBinding contract.
 * The constructor only stores references and does no lookup or null check, so the caller must pass
 * every view in parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * mine_mini_feed_text_item. The root is passed twice: rootLayout and contentLayout are the same
 * ConstraintLayout. imageView is the head, which ResultHandler fills with the loaded portrait.
 */
public final class ItemMiniFeedTextBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final TextView addressTime;

  public final TextView age;

  public final ExpandableTextView expandableText;

  public final ImageFilterView avatar;

  public final ImageFilterView imageView;

  public final ConstraintLayout contentLayout;

  public final ImageView more;

  public final TextView nickName;

  public final TextView recommendTree;

  public final ImageView sex;

  public final TextView verifyCheck;

  /**
   * The content parameter is stored as expandableText, and head is stored twice, as avatar and
   * imageView, so an image set through either field shows in the same on-screen view.
   */
  public ItemMiniFeedTextBinding(ConstraintLayout rootLayout, TextView addressTime, TextView age,
      ExpandableTextView content, ImageFilterView head, ConstraintLayout contentLayout,
      ImageView more, TextView nickName, TextView recommendTree, ImageView sex,
      TextView verifyCheck) {
    this.rootLayout = rootLayout;
    this.addressTime = addressTime;
    this.age = age;
    this.expandableText = content;
    this.avatar = head;
    this.imageView = head;
    this.contentLayout = contentLayout;
    this.more = more;
    this.nickName = nickName;
    this.recommendTree = recommendTree;
    this.sex = sex;
    this.verifyCheck = verifyCheck;
  }

  @Override
  public final View getRoot() {
    return rootLayout;
  }
}
