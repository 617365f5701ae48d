package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * variant is stored as given, with no range check. getRoot returns rootView for every value, so
 * variant matters only to code that reads it directly.
 */
public final class ConstraintItemBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding class the instance wraps.
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout button;

  @NonNull
  public final ImageFilterView imageBpm;

  // The names the photo adapters read: content is button, avatar is imageBpm
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageFilterView avatar;

  public ConstraintItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout button, @NonNull ImageFilterView imageBpm, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.button = button;
    this.imageBpm = imageBpm;
    this.content = button;
    this.avatar = imageBpm;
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
}
