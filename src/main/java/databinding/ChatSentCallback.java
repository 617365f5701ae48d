/*
 * Keeps final references to a layout's root, its content container, a hint image and a
 * RecyclerView, filled in by one of two constructors. getRoot returns rootView for every
 * layoutType.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ChatSentCallback implements ViewBinding {
  public final int layoutType;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rContent;

  @NonNull
  public final ImageView ivHint;

  @NonNull
  public final RecyclerView r1;

  /**
   * Lets the caller choose layoutType, but the value is only stored, because getRoot returns the
   * same view whatever it is.
   */
  public ChatSentCallback(@NonNull LinearLayout rootView, @NonNull RelativeLayout rContent,
      @NonNull RecyclerView r1, @NonNull ImageView ivHint, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.rContent = rContent;
    this.r1 = r1;
    this.ivHint = ivHint;
  }

  /**
   * Fixes layoutType at 1 and takes the ImageView before the RecyclerView. The two overloads also
   * differ in arity (five parameters versus four), so a call cannot match both.
   */
  public ChatSentCallback(@NonNull LinearLayout rootView, @NonNull RelativeLayout rContent,
      @NonNull ImageView ivHint, @NonNull RecyclerView r1) {
    this.layoutType = 1;
    this.rootView = rootView;
    this.rContent = rContent;
    this.ivHint = ivHint;
    this.r1 = r1;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (layoutType) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }
}
