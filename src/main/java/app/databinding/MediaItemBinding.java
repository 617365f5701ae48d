/*
 * Shares one class across several layouts by storing a root, three View slots and a variant
 * number. Factories inflate or take a root, look up required children by ID, throw naming the
 * first absent one, and call a constructor that tags the variant. Which widget lands in imageView,
 * contentView and detailView depends on the constructor Java picks, and the getters map those
 * slots to the names screens read, again by variant. getRoot casts the root to the type expected
 * for that variant.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.telratia.koalas.R;

/**
 * Binding shared by several layouts; the variant tells which layout the root belongs to.
 */
public final class MediaItemBinding implements ViewBinding {

  // Layout kind; getRoot() casts the root to that layout's root type
  public final int variant;

  /**
   * Typed as ViewGroup so every layout's root fits; getRoot narrows it per variant.
   */
  public final ViewGroup rootView;

  public final View imageView;

  public final View contentView;

  public final View detailView;

  /**
   * Stores the arguments in the order image, content, detail. When the fourth argument is an
   * ImageFilterView, the content-detail-image constructor is chosen instead, because its
   * ImageFilterView parameter is more specific.
   */
  public MediaItemBinding(ViewGroup rootView, View imageView, View contentView, View detailView,
      int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentView = contentView;
    this.detailView = detailView;
  }

  public static MediaItemBinding inflateVideo(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException rather than the missing-view exception.
    ConstraintLayout layout = (ConstraintLayout) root;
    int id = R.id.media_region;
    CardView mediaRegion = ViewBindings.findChildViewById(root, R.id.media_region);
    if (mediaRegion != null) {
      id = R.id.media_video;
      StyledPlayerView mediaVideo = ViewBindings.findChildViewById(root, R.id.media_video);
      if (mediaVideo != null) {
        id = R.id.video_play;
        // video_play only has to exist; it is not stored.
        if ((ImageFilterView) ViewBindings.findChildViewById(root, R.id.video_play) != null) {
          // mediaVideo is a StyledPlayerView, not an ImageFilterView, so the image-content-detail
          // constructor runs: imageView is the root itself, contentView the card region and
          // detailView the player.
          return new MediaItemBinding(layout, layout, mediaRegion, mediaVideo, 11);
        }
      }
    }
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static MediaItemBinding inflateFriendItem(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.mine_friend_item, parent, false);
    int id = R.id.age;
    // age, age_region and sex are checked only for presence; inflateMineFriend inflates the same
    // layout without requiring them.
    if ((TextView) ViewBindings.findChildViewById(root, R.id.age) != null) {
      id = R.id.age_region;
      if ((LinearLayout) ViewBindings.findChildViewById(root, R.id.age_region) != null) {
        ConstraintLayout layout = (ConstraintLayout) root;
        id = R.id.nick;
        TextView nick = ViewBindings.findChildViewById(root, R.id.nick);
        if (nick != null) {
          id = R.id.portrait;
          ImageFilterView portrait = ViewBindings.findChildViewById(root, R.id.portrait);
          if (portrait != null) {
            id = R.id.sex;
            if ((ImageView) ViewBindings.findChildViewById(root, R.id.sex) != null) {
              // portrait is an ImageFilterView, so the content-detail-image constructor runs:
              // contentView is the root, detailView the nickname and imageView the portrait.
              return new MediaItemBinding(layout, layout, nick, portrait, 13);
            }
          }
        }
      }
    }
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Names the friend lists (variant 13), the logout screen (variant 4) and the portrait dialog
   * (variant 7) read: secondaryView is the clickable row, or go_back in variants 4 and 7;
   * tertiaryView the nickname, the VIP notice in variant 4, more in variant 7; portrait and
   * avatarView the portrait image.
   */
  public View getSecondaryView() {
    // Any variant other than 4 and 7, including numbers no constructor sets, falls back to the
    // root.
    switch (variant) {
      case 4:
        return imageView;
      case 7:
        return contentView;
      default:
        return rootView;
    }
  }

  public View getTertiaryView() {
    return detailView;
  }

  public View getPortrait() {
    return imageView;
  }

  public View getAvatarView() {
    return imageView;
  }

  @Override
  public final View getRoot() {
    // Each cast must match the root the factory or constructor supplied, or it throws
    // ClassCastException. Variants 11, 12 and 13, which the factories here build, all expect a
    // ConstraintLayout, as does any number not listed.
    switch (variant) {
      case 0:
        return (LinearLayout) rootView;
      case 1:
        return (LinearLayout) rootView;
      case 2:
        return (LinearLayout) rootView;
      case 3:
        return (ConstraintLayout) rootView;
      case 4:
        return (LinearLayout) rootView;
      case 5:
        return (LinearLayout) rootView;
      case 6:
        return (ConstraintLayout) rootView;
      case 7:
        return (RelativeLayout) rootView;
      case 8:
        return (LinearLayout) rootView;
      case 9:
        return (LinearLayout) rootView;
      case 10:
        return (LinearLayout) rootView;
      case 11:
        return (ConstraintLayout) rootView;
      case 12:
        return (ConstraintLayout) rootView;
      case 13:
        return (ConstraintLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  /**
   * Parameter order is content, detail, image. inflateMineFriend relies on this by passing the
   * portrait as both contentView and imageView.
   */
  public MediaItemBinding(ViewGroup rootView, View contentView, View detailView,
      ImageFilterView imageView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.contentView = contentView;
    this.detailView = detailView;
    this.imageView = imageView;
  }

  /**
   * Fixes variant 6, with detailView a ConstraintLayout and contentView an ImageFilterView.
   */
  public MediaItemBinding(ConstraintLayout rootView, ConstraintLayout detailView,
      ImageFilterView imageView, ImageFilterView contentView) {
    this.variant = 6;
    this.rootView = rootView;
    this.detailView = detailView;
    this.imageView = imageView;
    this.contentView = contentView;
  }

  /**
   * Fixes variant 3, with imageView an ImageFilterView, contentView a TextView and detailView a
   * CardView.
   */
  public MediaItemBinding(ConstraintLayout rootView, ImageFilterView imageView,
      TextView contentView, StyledPlayerView playerView, CardView detailView) {
    this.variant = 3;
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentView = contentView;
    this.detailView = detailView;
  }

  /**
   * mine_friend_item for the friend lists: contentView and imageView are the portrait, detailView
   * the nickname, and the root is a ConstraintLayout (variant 13).
   */
  public static MediaItemBinding inflateMineFriend(LayoutInflater inflater, ViewGroup parent) {
    // Requires only nick and portrait, so it accepts a mine_friend_item that inflateFriendItem
    // would reject for lacking age, age_region or sex.
    View root = inflater.inflate(R.layout.mine_friend_item, parent, false);
    int id = R.id.nick;
    TextView nick = ViewBindings.findChildViewById(root, id);
    if (nick != null) {
      id = R.id.portrait;
      ImageFilterView portrait = ViewBindings.findChildViewById(root, id);
      if (portrait != null) {
        // The cast follows the two lookups, so a root of another type throws ClassCastException
        // only once both children are found.
        ConstraintLayout layout = (ConstraintLayout) root;
        return new MediaItemBinding(layout, portrait, nick, portrait, 13);
      }
    }
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * finder_item, one city of the city finder: contentView is the check mark, detailView the city
   * name and imageView the root (variant 12, ConstraintLayout).
   */
  public static MediaItemBinding bind(View root) {
    // id names the view being looked up, and the first null ends the chain at the throw below.
    int id = R.id.city_checked;
    ImageView checked = ViewBindings.findChildViewById(root, id);
    if (checked != null) {
      id = R.id.city_name;
      TextView name = ViewBindings.findChildViewById(root, id);
      if (name != null) {
        ConstraintLayout layout = (ConstraintLayout) root;
        // name is a TextView, so the image-content-detail constructor runs and the root itself
        // goes into imageView.
        return new MediaItemBinding(layout, layout, checked, name, 12);
      }
    }
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
