/*
 * Binds the views of a text-only feed item: head image, nickname, age, sex and address-time text,
 * addFriend and friend images, a more button and expandable content under a ConstraintLayout root.
 * inflate inflates mini_feed_text_item, checks required children by id in a fixed order and builds
 * the binding from the views it keeps; the first absent id throws a NullPointerException naming
 * its resource. It follows the same lookup pattern as the image and video item bindings, without
 * any media views.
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

public final class MiniFeedTextItemBinding implements ViewBinding {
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
   * Holds the root itself, not a child; rootView and container refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final ImageView sex;

  public MiniFeedTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addFriend,
      @NonNull TextView addressTime, @NonNull TextView age, @NonNull ExpandableTextView content,
      @NonNull ImageView friend, @NonNull ImageFilterView head, @NonNull ConstraintLayout container,
      @NonNull ImageView more, @NonNull TextView nickName, @NonNull ImageView sex) {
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
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniFeedTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflated without attaching: parent, when not null, only informs the root's layout params,
    // and the caller adds the root where it belongs.
    View rootView = inflater.inflate(R.layout.mini_feed_text_item, parent, false);
    int id;
    // id is reassigned before every search, so whichever check breaks leaves the failing id in it
    // for the message after the block.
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

      id = R.id.age_region;
      LinearLayout ageRegion = ViewBindings.findChildViewById(rootView, id);
      if (ageRegion == null) {
        break missingId;
      }

      // candy_region, like age_region and recommend_tree, must be present or inflate throws,
      // though the binding stores none of them.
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

      // No lookup here: findChildViewById searches below the root, so the root is reused as
      // container by a cast.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      return new MiniFeedTextItemBinding((ConstraintLayout) rootView, addFriend, addressTime, age,
          content, friend, head, container, more, nickName, sex);
    }
    // Reached only by a break; the message gives the full resource name of the first missing view,
    // for example the sex entry when every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
