/*
 * Holds typed references to a row with an avatar image, a text input and title and subtitle text
 * under a LinearLayout root. Both constructors store the same five views: the first takes variant
 * from the caller, the second fixes it at 0 and takes input before avatar. getRoot returns
 * rootView for every variant, so the variant number never changes which view is the root.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InputRowBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding class the instance wraps.
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public InputRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull EditText input, @NonNull TextView titleText, @NonNull TextView subtitleText,
      int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.avatar = avatar;
    this.input = input;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }

  public InputRowBinding(@NonNull LinearLayout rootView, @NonNull EditText input,
      @NonNull ImageView avatar, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    variant = 0;
    this.rootView = rootView;
    this.input = input;
    this.avatar = avatar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
