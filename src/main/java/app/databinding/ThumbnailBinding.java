package app.databinding;

import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * The avatar of a chat row, as ThumbnailBinder sees it. ThumbnailBinder casts the row binding of a
 * left text message (TextLeftBinding) to this type, so TextLeftBinding extends it with its head
 * image as imageView.
 */
public abstract class ThumbnailBinding implements ViewBinding {
  public final ImageView imageView;

  protected ThumbnailBinding(ImageView imageView) {
    this.imageView = imageView;
  }
}
