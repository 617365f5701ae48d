/*
 * Two constructors fill the same final fields from layouts of different shapes. The first stores a
 * RelativeLayout root and unrelated widgets under reused field names, while the second stores
 * views whose types match the field names. getRoot chooses the root from layoutType, and callers
 * must check layoutType before casting any field, since the same field holds a different widget
 * class in each case.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding shared by two layouts; {@code layoutType} tells which constructor filled the fields
 * and which view is the root.
 */
public final class NewestFriendFragment implements ViewBinding {
  /**
   * The RelativeLayout constructor sets this to 0 and the FrameLayout constructor sets it to 1; no
   * other value is ever assigned.
   */
  public final int layoutType;

  /**
   * Declared as View rather than FrameLayout because layout 0 stores a CheckBox here; getRoot
   * casts it back only on the layoutType 1 path.
   */
  @NonNull
  public final View flRoot;

  @NonNull
  public final TextView friendContent;

  @NonNull
  public final RelativeLayout fvImage;

  @NonNull
  public final View fvPlay;

  @NonNull
  public final TextView friendName;

  @NonNull
  public final TextView parseProgress;

  @NonNull
  public final ViewGroup rRoot;

  @NonNull
  public final TextView parseText;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final ViewGroup rStart;

  @NonNull
  public final View videoCover;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final View videoLayer;

  public NewestFriendFragment(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView friendContent, @NonNull AppCompatEditText editText,
      @NonNull LinearLayout firstLayout, @NonNull Button button,
      @NonNull LinearLayout secondLayout, @NonNull TextView friendName,
      @NonNull TextView parseProgress, @NonNull TextView parseText,
      @NonNull AppCompatTextView appCompatText, @NonNull LinearLayout thirdLayout,
      @NonNull TextView tvDes) {
    // Field names do not match their contents in this case. fvImage gets the root, fvPlay an
    // AppCompatEditText, videoDuration a Button, videoCover a LinearLayout and videoLayer an
    // AppCompatTextView. Code written for layout 1 that casts fvPlay to ImageView would throw
    // ClassCastException here.
    this.layoutType = 0;
    this.fvImage = rootView;
    this.flRoot = checkBox;
    this.friendContent = friendContent;
    this.fvPlay = editText;
    this.rRoot = firstLayout;
    this.videoDuration = button;
    this.rStart = secondLayout;
    this.friendName = friendName;
    this.parseProgress = parseProgress;
    this.parseText = parseText;
    this.videoLayer = appCompatText;
    this.videoCover = thirdLayout;
    this.tvDes = tvDes;
  }

  public NewestFriendFragment(@NonNull FrameLayout rootView, @NonNull TextView friendContent,
      @NonNull RelativeLayout fvImage, @NonNull ImageView fvPlay,
      @NonNull TextView friendName, @NonNull TextView parseProgress,
      @NonNull RelativeLayout rRoot, @NonNull TextView parseText, @NonNull TextView tvDes,
      @NonNull RelativeLayout rStart, @NonNull ImageFilterView videoCover,
      @NonNull TextView videoDuration, @NonNull RelativeLayout videoLayer) {
    // Every field here receives the view its name suggests, and flRoot takes the FrameLayout root.
    this.layoutType = 1;
    this.flRoot = rootView;
    this.friendContent = friendContent;
    this.fvImage = fvImage;
    this.fvPlay = fvPlay;
    this.friendName = friendName;
    this.parseProgress = parseProgress;
    this.rRoot = rRoot;
    this.parseText = parseText;
    this.tvDes = tvDes;
    this.rStart = rStart;
    this.videoCover = videoCover;
    this.videoDuration = videoDuration;
    this.videoLayer = videoLayer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (layoutType) {
      case 0:
        return fvImage;
      default:
        // The cast succeeds because case 0 handles the RelativeLayout constructor, so only
        // layoutType 1 reaches this branch, where flRoot holds the FrameLayout passed as rootView.
        return (FrameLayout) flRoot;
    }
  }
}
