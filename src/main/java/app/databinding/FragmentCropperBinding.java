/*
 * Holds typed references to the views of a cropper screen in one of several layout shapes, with an
 * int variant recording which shape an instance wraps. Each shape-specific constructor fixes its
 * own variant, while the generic constructor takes any variant from the caller, and getRoot then
 * casts or picks the root by that number. inflate builds only the LinearLayout shape, variant 0,
 * from fragment_cropper and fails fast if any of its five views is absent. Fields that differ in
 * widget type between shapes are declared as View or ViewGroup, so readers must cast them to the
 * class their variant holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.isseiaoki.simplecropview.CropImageView;
import com.telratia.koalas.R;

public final class FragmentCropperBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding class the instance wraps.
  public final int variant;

  @NonNull
  public final ViewGroup rootView;

  @NonNull
  public final View cancel;

  @NonNull
  public final View confirm;

  /**
   * Declared as View because the constructors store a CropImageView, EditText, CheckBox,
   * AppCompatEditText, RecyclerView or any ViewGroup here, depending on which one built the
   * instance; only the inflate path puts a CropImageView here.
   */
  @NonNull
  public final View imageCrop;

  @NonNull
  public final ImageView reset;

  @NonNull
  public final View rotate;

  /**
   * Generic constructor: the caller chooses variant, and it must agree with the root's real class
   * because getRoot casts by it. Variants 3 and 5 can only come from here; 3 needs a
   * RelativeLayout root and 5 a ConstraintLayout.
   */
  public FragmentCropperBinding(@NonNull ViewGroup rootView, @NonNull ImageView reset,
      @NonNull ImageView rotate, @NonNull ViewGroup cancel, @NonNull ViewGroup confirm,
      @NonNull ViewGroup imageCrop, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.reset = reset;
    this.rotate = rotate;
    this.cancel = cancel;
    this.confirm = confirm;
    this.imageCrop = imageCrop;
  }

  public FragmentCropperBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull CropImageView imageCrop, @NonNull ImageView reset,
      @NonNull ImageView rotate) {
    variant = 0;
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.imageCrop = imageCrop;
    this.reset = reset;
    this.rotate = rotate;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Casts follow the variant, so a root of the wrong class throws ClassCastException; for
    // example variant 2 expects a ConstraintLayout, variant 4 returns confirm rather than rootView
    // as a RelativeLayout, and variant 6 matches no case and takes the default ConstraintLayout
    // cast.
    switch (variant) {
      case 0:
        return (LinearLayout) rootView;
      case 1:
        return (LinearLayout) rootView;
      case 2:
        return (ConstraintLayout) rootView;
      case 3:
        return (RelativeLayout) rootView;
      case 4:
        return (RelativeLayout) confirm;
      case 5:
        return (ConstraintLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  @NonNull
  public static FragmentCropperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false the root is not added to parent; parent, when not null, only lets
    // the inflater build the root's layout params, so the caller must attach the returned root
    // itself.
    View rootView = inflater.inflate(R.layout.fragment_cropper, parent, false);
    int id;
    // Each lookup stores its id before searching, so when a check breaks out of this block id
    // names the view that failed; the checks run in a fixed order and stop at the first missing
    // one.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.image_crop;
      CropImageView imageCrop = ViewBindings.findChildViewById(rootView, id);
      if (imageCrop == null) {
        break missingId;
      }

      id = R.id.reset;
      ImageView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.rotate;
      ImageView rotate = ViewBindings.findChildViewById(rootView, id);
      if (rotate == null) {
        break missingId;
      }

      // The cast assumes fragment_cropper has a LinearLayout root, which is what the variant 0
      // constructor takes.
      return new FragmentCropperBinding((LinearLayout) rootView, cancel, confirm, imageCrop, reset,
          rotate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public FragmentCropperBinding(@NonNull RelativeLayout confirm, @NonNull ImageView reset,
      @NonNull ImageView rotate, @NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull EditText imageCrop) {
    variant = 4;
    this.confirm = confirm;
    this.reset = reset;
    this.rotate = rotate;
    this.rootView = rootView;
    this.cancel = cancel;
    this.imageCrop = imageCrop;
  }

  public FragmentCropperBinding(@NonNull ConstraintLayout rootView, @NonNull View confirm,
      @NonNull CheckBox imageCrop, @NonNull ImageFilterView reset, @NonNull TextView cancel,
      @NonNull ImageFilterView rotate) {
    variant = 6;
    this.rootView = rootView;
    this.confirm = confirm;
    this.imageCrop = imageCrop;
    this.reset = reset;
    this.cancel = cancel;
    this.rotate = rotate;
  }

  public FragmentCropperBinding(@NonNull LinearLayout rootView, @NonNull ImageView reset,
      @NonNull AppCompatEditText imageCrop, @NonNull RecyclerView rotate, @NonNull TextView cancel,
      @NonNull TextView confirm) {
    variant = 1;
    this.rootView = rootView;
    this.reset = reset;
    this.imageCrop = imageCrop;
    this.rotate = rotate;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  public FragmentCropperBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull ImageView reset, @NonNull RelativeLayout confirm, @NonNull RecyclerView imageCrop,
      @NonNull SwipeRefreshLayout rotate) {
    variant = 2;
    this.rootView = rootView;
    this.cancel = cancel;
    this.reset = reset;
    this.confirm = confirm;
    this.imageCrop = imageCrop;
    this.rotate = rotate;
  }
}
