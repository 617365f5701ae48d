/*
 * Binds a three-image mini feed row. The constructor stores each view under its layout-derived
 * name and again under an alias, so both name sets reach the same objects, and item is the root
 * that getRoot returns. No lookup or check happens here, so the caller's argument order alone
 * decides which view each field holds.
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
 * mine_mini_feed_image_three_item, in the order MiniFeedAdapter passes the views. The root is
 * passed twice, so layout
 * is rootView.
 */
public final class RecommendItemThreeBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView addressTime;

  public final TextView age;

  public final ExpandableTextView content;

  public final ImageFilterView head;

  public final ConstraintLayout layout;

  public final ImageView more;

  public final TextView nickName;

  public final TextView recommendTree;

  public final ImageView sex;

  /**
   * The thumbnails are declared and passed as One, Two, Zero rather than in numeric order, so a
   * caller listing them from Zero upward binds them crosswise.
   */
  public final ImageFilterView thumbnailOne;

  public final ImageFilterView thumbnailTwo;

  public final ImageFilterView thumbnailZero;

  public final TextView verifyCheck;

  // The names MiniFeedViewHolder and HolderBitmapSetter read, as ImageBindingOne maps them: item is
  // the row, avatar and image the head, birthInfo the nickname, genderIcon sex, verifyTag
  // verify_check, mineTag recommend_tree, bottomLayout layout, timeAddress address_time
  public final ConstraintLayout item;

  public final ImageFilterView avatar;

  public final ImageFilterView image;

  public final TextView birthInfo;

  public final ImageView genderIcon;

  public final TextView verifyTag;

  public final TextView mineTag;

  public final ConstraintLayout bottomLayout;

  public final TextView timeAddress;

  /**
   * Several parameters share a type, such as the three ImageFilterView thumbnails and the
   * TextViews recommendTree and verifyCheck, so a swap compiles silently; only position decides
   * the mapping.
   */
  public RecommendItemThreeBinding(ConstraintLayout rootView, TextView addressTime, TextView age,
      ExpandableTextView content,
      ImageFilterView head, ConstraintLayout layout, ImageView more, TextView nickName, TextView
      recommendTree, ImageView sex, ImageFilterView thumbnailOne, ImageFilterView thumbnailTwo,
      ImageFilterView thumbnailZero, TextView verifyCheck) {
    this.rootView = rootView;
    this.addressTime = addressTime;
    this.age = age;
    this.content = content;
    this.head = head;
    this.layout = layout;
    this.more = more;
    this.nickName = nickName;
    this.recommendTree = recommendTree;
    this.sex = sex;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailTwo = thumbnailTwo;
    this.thumbnailZero = thumbnailZero;
    this.verifyCheck = verifyCheck;
    // From here on only aliases are assigned, each pointing at an object already stored above, so
    // a write through an alias, for example genderIcon, changes the view its original field holds,
    // sex.
    this.item = rootView;
    this.avatar = head;
    this.image = head;
    this.birthInfo = nickName;
    this.genderIcon = sex;
    this.verifyTag = verifyCheck;
    this.mineTag = recommendTree;
    this.bottomLayout = layout;
    this.timeAddress = addressTime;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
