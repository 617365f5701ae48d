/*
 * A received-text chat row's views, set once by the constructor. The head image is kept twice, as
 * avatarImage and as ThumbnailBinding's imageView, so code that holds only a ThumbnailBinding
 * reaches the same view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * chat_item_text_left: a received text message. imageView (from ThumbnailBinding) is the head.
 */
public final class TextLeftBinding extends ThumbnailBinding {
  public final ConstraintLayout rootLayout;

  public final ImageFilterView avatarImage;

  // text_content
  public final TextView contentView;

  // time
  public final TextView timeView;

  public TextLeftBinding(ConstraintLayout rootLayout, ImageFilterView head, TextView textContent,
      TextView time) {
    // Passing head up here makes imageView and avatarImage the same object.
    super(head);
    this.rootLayout = rootLayout;
    this.avatarImage = head;
    this.contentView = textContent;
    this.timeView = time;
  }

  @Override
  public final View getRoot() {
    return rootLayout;
  }
}
