/*
 * Holds the views of a feed item that shows three thumbnails, built by inflate from
 * mini_feed_image_three_item. inflate resolves each required id in a fixed order and throws a
 * NullPointerException naming the first one missing. Otherwise it passes the views to the
 * constructor. The root ConstraintLayout serves as both rootView and mediaContainer.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.telratia.koalas.R;

public final class MiniFeedImageThreeItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView addFriend;

  public final TextView addressTime;

  public final TextView age;

  public final ExpandableTextView content;

  public final ImageView friend;

  public final ImageFilterView head;

  /**
   * Same view as rootView, since inflate passes the root for both.
   */
  public final ConstraintLayout mediaContainer;

  public final ImageView more;

  public final TextView nickName;

  public final ImageView sex;

  public final ImageFilterView thumbnailOne;

  public final ImageFilterView thumbnailTwo;

  public final ImageFilterView thumbnailZero;

  /**
   * Thumbnails arrive as one, two, zero; a direct caller must keep that order, because each field
   * is set by position.
   */
  public MiniFeedImageThreeItemBinding(ConstraintLayout rootView,
      ImageView addFriend, TextView addressTime, TextView age,
      ExpandableTextView content, ImageView friend,
      ImageFilterView head, ConstraintLayout mediaContainer, ImageView more,
      TextView nickName, ImageView sex, ImageFilterView thumbnailOne,
      ImageFilterView thumbnailTwo, ImageFilterView thumbnailZero) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.addressTime = addressTime;
    this.age = age;
    this.content = content;
    this.friend = friend;
    this.head = head;
    this.mediaContainer = mediaContainer;
    this.more = more;
    this.nickName = nickName;
    this.sex = sex;
    this.thumbnailOne = thumbnailOne;
    this.thumbnailTwo = thumbnailTwo;
    this.thumbnailZero = thumbnailZero;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static MiniFeedImageThreeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // attachToRoot is false, so the returned root is not yet in parent and the caller must add it.
    View root = inflater.inflate(R.layout.mini_feed_image_three_item, parent, false);
    int id;
    // Every lookup sets id first, so breaking out leaves id naming the view that could not be
    // found.
    missingId: {
      id = R.id.add_friend;
      ImageView addFriend = ViewBindings.findChildViewById(root, id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.address_time;
      TextView addressTime = ViewBindings.findChildViewById(root, id);
      if (addressTime == null) {
        break missingId;
      }

      id = R.id.age;
      TextView age = ViewBindings.findChildViewById(root, id);
      if (age == null) {
        break missingId;
      }

      // age_region and candy_region must be present for inflate to succeed, although no field
      // stores them.
      id = R.id.age_region;
      LinearLayout ageRegion = ViewBindings.findChildViewById(root, id);
      if (ageRegion == null) {
        break missingId;
      }

      id = R.id.candy_region;
      RelativeLayout candyRegion = ViewBindings.findChildViewById(root, id);
      if (candyRegion == null) {
        break missingId;
      }

      id = R.id.content;
      ExpandableTextView content = ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.friend;
      ImageView friend = ViewBindings.findChildViewById(root, id);
      if (friend == null) {
        break missingId;
      }

      id = R.id.head;
      ImageFilterView head = ViewBindings.findChildViewById(root, id);
      if (head == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout and used as the media container; any other root class
      // throws ClassCastException before the remaining ids are checked.
      ConstraintLayout mediaContainer = (ConstraintLayout) root;

      // media_item is expected as a LinearLayout here. The assignment casts the result, so a view
      // of another class under this id throws ClassCastException.
      id = R.id.media_item;
      LinearLayout mediaItem = ViewBindings.findChildViewById(root, id);
      if (mediaItem == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(root, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(root, id);
      if (nickName == null) {
        break missingId;
      }

      // recommend_tree is required to exist but is not kept in the binding.
      id = R.id.recommend_tree;
      ImageView recommendTree = ViewBindings.findChildViewById(root, id);
      if (recommendTree == null) {
        break missingId;
      }

      id = R.id.sex;
      ImageView sex = ViewBindings.findChildViewById(root, id);
      if (sex == null) {
        break missingId;
      }

      id = R.id.thumbnail_one;
      ImageFilterView thumbnailOne = ViewBindings.findChildViewById(root, id);
      if (thumbnailOne == null) {
        break missingId;
      }

      id = R.id.thumbnail_two;
      ImageFilterView thumbnailTwo = ViewBindings.findChildViewById(root, id);
      if (thumbnailTwo == null) {
        break missingId;
      }

      id = R.id.thumbnail_zero;
      ImageFilterView thumbnailZero = ViewBindings.findChildViewById(root, id);
      if (thumbnailZero == null) {
        break missingId;
      }

      // The root fills both rootView and mediaContainer, and the three thumbnails follow the
      // constructor's one, two, zero order.
      return new MiniFeedImageThreeItemBinding(mediaContainer, addFriend, addressTime, age,
          content, friend, head, mediaContainer, more, nickName, sex, thumbnailOne, thumbnailTwo,
          thumbnailZero);
    }
    // The message uses the full resource name of the id whose lookup returned null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
