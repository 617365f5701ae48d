/*
 * Holds the views of one layout as final fields that the constructor sets once, so callers reach
 * them without lookups. getRoot returns rootView on every path, so layoutType never changes the
 * root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class AddressHolder implements ViewBinding {
  public final int layoutType;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * The constructor accepts null for this field, so callers must check flCollect before using it.
   */
  @Nullable
  public final LinearLayout flCollect;

  @NonNull
  public final RelativeLayout rItem;

  public AddressHolder(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rItem,
      @Nullable LinearLayout flCollect, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.rItem = rItem;
    this.flCollect = flCollect;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (layoutType) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}
