package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * A feed row with a large image and a small avatar, as BindingViewHolder2 and ImageSetter see it.
 * MiniFeedAdapter hands an ItemMiniFeedVideoBinding to BindingViewHolder2, so that binding
 * extends this one (largeImage is the video thumbnail, smallImage the head).
 */
public abstract class AvatarItemBinding implements ViewBinding {
  public final View rootView;

  public final ImageView largeImage;

  public final ImageView smallImage;

  protected AvatarItemBinding(View rootView, ImageView largeImage, ImageView smallImage) {
    this.rootView = rootView;
    this.largeImage = largeImage;
    this.smallImage = smallImage;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
