/*
 * Binds the state overlays of a page. bindEmpty and bindFail look up an image, a description and a
 * region inside an inflated view and tag the result variant 0 or 1. bindLocation, and bind, which
 * forwards to it, checks five location-setting children of a RelativeLayout and builds variant 2
 * through its own constructor. Every factory throws on the first absent child, naming its ID, and
 * all three variants fill the same two fields, describeView and regionLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;

public final class LocationStateBinding implements ViewBinding {

  // 0 for the empty state, 1 for the fail state, 2 for the location setting
  public final int variant;

  public final View rootView;

  public final TextView describeView;

  public final RelativeLayout regionLayout;

  /**
   * Used for variants 0 and 1; the caller supplies the variant number.
   */
  public LocationStateBinding(View rootView, TextView describeView,
      RelativeLayout regionLayout, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.describeView = describeView;
    this.regionLayout = regionLayout;
  }

  /**
   * Needs three children, one fewer than EmptyFailStateBinding.bindEmpty, which also requires
   * empty_knock.
   */
  public static LocationStateBinding bindEmpty(View rootView) {
    int id = R.id.empty;
    if ((ImageView) ViewBindings.findChildViewById(rootView, R.id.empty) != null) {
      id = R.id.empty_describe;
      TextView describeView = ViewBindings.findChildViewById(rootView, R.id.empty_describe);
      if (describeView != null) {
        id = R.id.empty_region;
        RelativeLayout regionLayout = ViewBindings.findChildViewById(rootView, R.id.empty_region);
        if (regionLayout != null) {
          return new LocationStateBinding(rootView, describeView, regionLayout, 0);
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Of the five children checked, only location_region and one_stop_open are kept;
   * setting_describe, setting_location and setting_title just have to exist. In this variant
   * describeView is the one_stop_open TextView.
   */
  public static LocationStateBinding bindLocation(RelativeLayout rootView) {
    int id = R.id.location_region;
    RelativeLayout regionLayout = ViewBindings.findChildViewById(rootView, R.id.location_region);
    if (regionLayout != null) {
      id = R.id.one_stop_open;
      TextView describeView = ViewBindings.findChildViewById(rootView, R.id.one_stop_open);
      if (describeView != null) {
        id = R.id.setting_describe;
        if ((TextView) ViewBindings.findChildViewById(rootView, R.id.setting_describe) != null) {
          id = R.id.setting_location;
          if ((ImageView) ViewBindings.findChildViewById(rootView, R.id.setting_location) != null) {
            id = R.id.setting_title;
            if ((TextView) ViewBindings.findChildViewById(rootView, R.id.setting_title) != null) {
              // Arguments are region first, then text, matching the three-argument constructor
              // that sets variant 2.
              return new LocationStateBinding(rootView, regionLayout, describeView);
            }
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Same steps as bindEmpty with the fail IDs; for example, a root without the fail image reports
   * fail.
   */
  public static LocationStateBinding bindFail(View rootView) {
    int id = R.id.fail;
    if ((ImageView) ViewBindings.findChildViewById(rootView, R.id.fail) != null) {
      id = R.id.fail_describe;
      TextView describeView = ViewBindings.findChildViewById(rootView, R.id.fail_describe);
      if (describeView != null) {
        id = R.id.fail_region;
        RelativeLayout regionLayout = ViewBindings.findChildViewById(rootView, R.id.fail_region);
        if (regionLayout != null) {
          return new LocationStateBinding(rootView, describeView, regionLayout, 1);
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final View getRoot() {
    // All branches return rootView, so getRoot behaves the same for every variant.
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Sets variant 2 itself; the root is the RelativeLayout given to bindLocation.
   */
  public LocationStateBinding(RelativeLayout rootView, RelativeLayout regionLayout,
      TextView describeView) {
    this.variant = 2;
    this.rootView = rootView;
    this.regionLayout = regionLayout;
    this.describeView = describeView;
  }

  /**
   * The location overlay of a page with a RelativeLayout root; the same lookups as bindLocation.
   */
  public static LocationStateBinding bind(RelativeLayout rootView) {
    // Delegates entirely, so an absent child reports the same IDs as bindLocation.
    return bindLocation(rootView);
  }
}
