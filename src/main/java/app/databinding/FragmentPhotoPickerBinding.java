/*
 * Binds the photo picker layout's back button and picker list. inflate builds the binding once
 * three required ids resolve, and getRoot always returns the LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;

public final class FragmentPhotoPickerBinding implements ViewBinding {
  // Which layout this binding was built for; set by the constructor used
  public final int layoutType;

  public final LinearLayout rootView;

  public final ImageView goBack;

  public final RecyclerView picker;

  /**
   * Fixes layoutType at 2; inflate uses this constructor.
   */
  public FragmentPhotoPickerBinding(LinearLayout rootView, ImageView goBack,
      RecyclerView picker) {
    layoutType = 2;
    this.rootView = rootView;
    this.goBack = goBack;
    this.picker = picker;
  }

  /**
   * Lets the caller choose layoutType. Because getRoot returns rootView for every value, any int
   * gives the same root.
   */
  public FragmentPhotoPickerBinding(LinearLayout rootView, RecyclerView picker,
      ImageView goBack, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.picker = picker;
    this.goBack = goBack;
  }

  @Override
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

  public static FragmentPhotoPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.fragment_photo_picker, parent, false);
    int id;
    missingId: {
      id = R.id.go_back;
      ImageView goBack = ViewBindings.findChildViewById(root, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.picker;
      RecyclerView picker = ViewBindings.findChildViewById(root, id);
      if (picker == null) {
        break missingId;
      }

      // publish_title_layout must exist for inflate to succeed, even though only goBack and picker
      // are stored.
      id = R.id.publish_title_layout;
      RelativeLayout publishTitleLayout = ViewBindings.findChildViewById(root, id);
      if (publishTitleLayout == null) {
        break missingId;
      }

      return new FragmentPhotoPickerBinding((LinearLayout) root, goBack, picker);
    }
    // id holds the lookup that failed; for example, if go_back resolved but picker did not, the
    // message names picker.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
