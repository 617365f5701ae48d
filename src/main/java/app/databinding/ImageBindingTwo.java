package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

/**
 * A feed row with two images, as MiniFeedViewHolder binds it. MiniFeedAdapter creates the row as
 * RecommendItemTwoBinding (mine_mini_feed_image_two_item), which extends this type.
 */
public abstract class ImageBindingTwo implements ViewBinding {
  public final ViewGroup rootView;

  // the row, padded by MiniFeedViewHolder
  public final ViewGroup item;

  // head
  public final ImageFilterView avatar;

  // head again, for HolderBitmapSetter
  public final ImageFilterView image;

  // nick_name, which receives the nickname together with the birthday lookup
  public final TextView birthInfo;

  public final TextView age;

  // sex
  public final ImageView genderIcon;

  // verify_check
  public final TextView verifyTag;

  // recommend_tree: marks the user's own feed
  public final TextView mineTag;

  public final View bottomLayout;

  public final ExpandableTextView content;

  // address_time
  public final TextView timeAddress;

  public final ImageFilterView thumbnailOne;

  public final ImageFilterView thumbnailZero;

  protected ImageBindingTwo(ConstraintLayout rootView, TextView addressTime, TextView age,
      ExpandableTextView content, ImageFilterView head, ConstraintLayout layout,
      TextView nickName, TextView recommendTree, ImageView sex, TextView verifyCheck,
      ImageFilterView thumbnailOne, ImageFilterView thumbnailZero) {
    this.rootView = rootView;
    this.item = rootView;
    this.avatar = head;
    this.image = head;
    this.birthInfo = nickName;
    this.age = age;
    this.genderIcon = sex;
    this.verifyTag = verifyCheck;
    this.mineTag = recommendTree;
    this.bottomLayout = layout;
    this.content = content;
    this.timeAddress = addressTime;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailZero = thumbnailZero;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
