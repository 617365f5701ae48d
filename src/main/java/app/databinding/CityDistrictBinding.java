/*
 * Holds the views of one of two layouts, chosen by which constructor runs. A reader checks variant
 * before using a field, because the other layout's fields are null and calling a method on one
 * throws NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Two layouts share this type: chat_rows_item (variant 0) and fragment_precise_location
 * (variant 1). Fields of the other layout stay null.
 */
public final class CityDistrictBinding implements ViewBinding {
  /**
   * Set only by the constructor, 0 or 1, and it is the one field that says which views are filled;
   * for example, a binding built with a LinearLayout root has variant 1 and a null chatRoot.
   */
  public final int variant;

  /**
   * Typed as ViewGroup because the chat row's root is a ConstraintLayout and the location screen's
   * root a LinearLayout.
   */
  public final ViewGroup rootView;

  // chat_rows_item
  public final ConstraintLayout chatRoot;
  public final TextView latestMessage;
  public final TextView latestTime;
  public final TextView nickName;
  public final ImageFilterView portrait;
  public final TextView unreadNumber;

  // fragment_precise_location
  public final TextView cancel;
  public final TextView locationGoBack;
  public final RecyclerView locationRecyclerView;
  public final TextView search;
  public final EditText searchText;
  public final SwipeRefreshLayout suggestionRefresh;

  /**
   * Fills the six chat row fields and fixes variant at 0; all six location fields are set to null.
   */
  public CityDistrictBinding(ConstraintLayout rootView, ConstraintLayout chatRoot,
      TextView latestMessage, TextView latestTime, TextView nickName, ImageFilterView portrait,
      TextView unreadNumber) {
    this.variant = 0;
    this.rootView = rootView;
    this.chatRoot = chatRoot;
    this.latestMessage = latestMessage;
    this.latestTime = latestTime;
    this.nickName = nickName;
    this.portrait = portrait;
    this.unreadNumber = unreadNumber;
    this.cancel = null;
    this.locationGoBack = null;
    this.locationRecyclerView = null;
    this.search = null;
    this.searchText = null;
    this.suggestionRefresh = null;
  }

  /**
   * The argument types, starting with a LinearLayout root, select this overload; it fills the six
   * location fields, nulls the six chat row fields and fixes variant at 1.
   */
  public CityDistrictBinding(LinearLayout rootView, TextView cancel, TextView locationGoBack,
      RecyclerView locationRecyclerView, TextView search,
      EditText searchText, SwipeRefreshLayout suggestionRefresh) {
    this.variant = 1;
    this.rootView = rootView;
    this.chatRoot = null;
    this.latestMessage = null;
    this.latestTime = null;
    this.nickName = null;
    this.portrait = null;
    this.unreadNumber = null;
    this.cancel = cancel;
    this.locationGoBack = locationGoBack;
    this.locationRecyclerView = locationRecyclerView;
    this.search = search;
    this.searchText = searchText;
    this.suggestionRefresh = suggestionRefresh;
  }

  /**
   * Returns the root of either variant, so generic ViewBinding code can use the binding without
   * checking variant.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
