/*
 * Wraps an already inflated empty-state or fail-state view in a binding. bindEmpty and bindFail
 * each look up four required children by ID, stop at the first one that is absent and throw with
 * that ID's resource name. Otherwise they build one binding tagged with variant 0 or 1. Both
 * variants fill the same fields, so callers read describeView, knockView and regionLayout the same
 * way whichever state was bound.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;

public final class EmptyFailStateBinding implements ViewBinding {

  // 0 for the empty state, 1 for the fail state
  public final int variant;

  public final View rootView;

  public final TextView describeView;

  public final TextView knockView;

  public final RelativeLayout regionLayout;

  public EmptyFailStateBinding(View rootView, TextView describeView,
      TextView knockView, RelativeLayout regionLayout, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.describeView = describeView;
    this.knockView = knockView;
    this.regionLayout = regionLayout;
  }

  /**
   * Each lookup first stores its ID in id, so when a check fails the throw below names exactly
   * that view. For example, a root with the image and empty_describe but no empty_knock reports
   * empty_knock.
   */
  public static EmptyFailStateBinding bindEmpty(View rootView) {
    int id = R.id.empty;
    // The image only has to exist; it is not kept in the binding.
    if ((ImageView) ViewBindings.findChildViewById(rootView, R.id.empty) != null) {
      id = R.id.empty_describe;
      TextView describeView = ViewBindings.findChildViewById(rootView, R.id.empty_describe);
      if (describeView != null) {
        id = R.id.empty_knock;
        TextView knockView = ViewBindings.findChildViewById(rootView, R.id.empty_knock);
        if (knockView != null) {
          id = R.id.empty_region;
          RelativeLayout regionLayout = ViewBindings.findChildViewById(rootView, R.id.empty_region);
          if (regionLayout != null) {
            return new EmptyFailStateBinding(rootView, describeView, knockView, regionLayout, 0);
          }
        }
      }
    }
    // Reached only when some lookup returned null; getResourceName turns the numeric ID into a
    // readable name for the message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static EmptyFailStateBinding bindFail(View rootView) {
    int id = R.id.fail;
    if ((ImageView) ViewBindings.findChildViewById(rootView, R.id.fail) != null) {
      id = R.id.fail_describe;
      TextView describeView = ViewBindings.findChildViewById(rootView, R.id.fail_describe);
      if (describeView != null) {
        id = R.id.fail_knock;
        TextView knockView = ViewBindings.findChildViewById(rootView, R.id.fail_knock);
        if (knockView != null) {
          id = R.id.fail_region;
          RelativeLayout regionLayout = ViewBindings.findChildViewById(rootView, R.id.fail_region);
          if (regionLayout != null) {
            return new EmptyFailStateBinding(rootView, describeView, knockView, regionLayout, 1);
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final View getRoot() {
    // Both branches return the same view, so the variant never changes the root.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}
