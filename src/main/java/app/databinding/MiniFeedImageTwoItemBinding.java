/*
 * Binds the views of a feed item with a head image, nickname, age, sex and address-time text,
 * addFriend and friend images, a more button, expandable content and two thumbnails under a
 * ConstraintLayout root. inflate inflates mini_feed_image_two_item, looks up each required child
 * by id in a fixed order and passes the kept views to the constructor; the first missing id ends
 * the lookup with a NullPointerException naming it. The finished binding only stores references,
 * and getRoot returns the root that was inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.telratia.koalas.R;

public final class MiniFeedImageTwoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addFriend;

  @NonNull
  public final TextView addressTime;

  @NonNull
  public final TextView age;

  @NonNull
  public final ExpandableTextView content;

  @NonNull
  public final ImageView friend;

  @NonNull
  public final ImageFilterView head;

  /**
   * Same object as rootView: inflate passes the cast root for both, so this is not a separate
   * child view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView sex;

  @NonNull
  public final ImageFilterView thumbnailOne;

  @NonNull
  public final ImageFilterView thumbnailZero;

  public MiniFeedImageTwoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addFriend, @NonNull TextView addressTime, @NonNull TextView age,
      @NonNull ExpandableTextView content, @NonNull ImageView friend,
      @NonNull ImageFilterView head, @NonNull ConstraintLayout container, @NonNull ImageView more,
      @NonNull TextView nickName, @NonNull ImageView sex, @NonNull ImageFilterView thumbnailOne,
      @NonNull ImageFilterView thumbnailZero) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.addressTime = addressTime;
    this.age = age;
    this.content = content;
    this.friend = friend;
    this.head = head;
    this.container = container;
    this.more = more;
    this.nickName = nickName;
    this.sex = sex;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailZero = thumbnailZero;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniFeedImageTwoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the root is not added to parent; parent, when not null, only
    // supplies layout params, and the caller must attach the root itself.
    View rootView = inflater.inflate(R.layout.mini_feed_image_two_item, parent, false);
    int id;
    // Every lookup writes its id before searching, so on a break id still holds the id that
    // failed; the code after this block relies on that.
    missingId: {
      id = R.id.add_friend;
      ImageView addFriend = ViewBindings.findChildViewById(rootView, id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.address_time;
      TextView addressTime = ViewBindings.findChildViewById(rootView, id);
      if (addressTime == null) {
        break missingId;
      }

      id = R.id.age;
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      // Required like the others: if the layout has no age_region child, inflate throws here,
      // though the binding keeps no reference to it; candy_region, media_item and recommend_tree
      // work the same way.
      id = R.id.age_region;
      LinearLayout ageRegion = ViewBindings.findChildViewById(rootView, id);
      if (ageRegion == null) {
        break missingId;
      }

      id = R.id.candy_region;
      RelativeLayout candyRegion = ViewBindings.findChildViewById(rootView, id);
      if (candyRegion == null) {
        break missingId;
      }

      id = R.id.content;
      ExpandableTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.friend;
      ImageView friend = ViewBindings.findChildViewById(rootView, id);
      if (friend == null) {
        break missingId;
      }

      id = R.id.head;
      ImageFilterView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      // findChildViewById searches the root's children, not the root itself, so the container is
      // taken by casting the root rather than by an id lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.media_item;
      LinearLayout mediaItem = ViewBindings.findChildViewById(rootView, id);
      if (mediaItem == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.recommend_tree;
      ImageView recommendTree = ViewBindings.findChildViewById(rootView, id);
      if (recommendTree == null) {
        break missingId;
      }

      id = R.id.sex;
      ImageView sex = ViewBindings.findChildViewById(rootView, id);
      if (sex == null) {
        break missingId;
      }

      id = R.id.thumbnail_one;
      ImageFilterView thumbnailOne = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailOne == null) {
        break missingId;
      }

      // Checked last, so with both thumbnails absent the error names thumbnail_one, which is
      // checked first.
      id = R.id.thumbnail_zero;
      ImageFilterView thumbnailZero = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailZero == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; another class
      // would throw ClassCastException even after every lookup succeeded.
      return new MiniFeedImageTwoItemBinding((ConstraintLayout) rootView, addFriend, addressTime,
          age, content, friend, head, container, more, nickName, sex, thumbnailOne, thumbnailZero);
    }
    // This is reached only through a break. The message carries the full resource name, for
    // example "com.telratia.koalas:id/thumbnail_zero" when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
