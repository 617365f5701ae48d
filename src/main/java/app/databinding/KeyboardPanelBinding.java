/*
 * Holds the widgets of two different layouts in one set of fields. The static bind looks up
 * thirteen child views of a comment row by ID and builds variant 0, while the second constructor
 * takes variant 1's widgets from the caller. bind checks the IDs in a fixed order and throws on
 * the first one absent, naming it. Fields typed as View are shared slots whose real widget type
 * depends on the variant, so a caller must check variant before casting them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telratia.koalas.R;
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout;
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout;

/**
 * Binding shared by two layouts; the fields typed as View hold different widgets in each.
 */
public final class KeyboardPanelBinding implements ViewBinding {

  // 0 or 1, depending on which constructor built this binding
  public final int variant;

  public final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView hintView;

  /**
   * A TextView in variant 0, an ImageView in variant 1.
   */
  public final View actionView;

  /**
   * An ImageFilterView in variant 0 and an AppCompatEditText in variant 1, so casting to
   * AppCompatEditText is valid only in variant 1.
   */
  public final View inputView;

  public final ImageView iconView;

  /**
   * A TextView in variant 0, a RecyclerView in variant 1.
   */
  public final View gridView;

  public final LinearLayout bottomLayout;

  /**
   * Any View in variant 0, a KeyboardRootLayout in variant 1.
   */
  public final View keyboardRootView;

  /**
   * A TextView in variant 0, a RecyclerView in variant 1.
   */
  public final View pageView;

  public final RecyclerView listView;

  /**
   * A TextView in variant 0, a KeyboardPanelLayout in variant 1.
   */
  public final View panelView;

  /**
   * In variant 0, when built by bind, this is a TextView holding the same object as panelView; in
   * variant 1 it is an ImageView.
   */
  public final View cancelView;

  /**
   * Variant 0 constructor. Its parameters differ from the variant 1 constructor in both order and
   * the concrete types of the View-typed slots, which is how Java tells the two overloads apart.
   */
  public KeyboardPanelBinding(LinearLayout rootView, LinearLayout contentLayout,
      TextView titleView, TextView subtitleView, TextView hintView, TextView actionView,
      ImageFilterView inputView, ImageView iconView, TextView gridView,
      LinearLayout bottomLayout, View keyboardRootView, TextView pageView,
      RecyclerView listView, TextView panelView, TextView cancelView) {
    this.variant = 0;
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.hintView = hintView;
    this.actionView = actionView;
    this.inputView = inputView;
    this.iconView = iconView;
    this.gridView = gridView;
    this.bottomLayout = bottomLayout;
    this.keyboardRootView = keyboardRootView;
    this.pageView = pageView;
    this.listView = listView;
    this.panelView = panelView;
    this.cancelView = cancelView;
  }

  @Override
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Variant 1 constructor: fifteen widgets passed by the caller in this order, which differs from
   * the variant 0 constructor; for example, titleView comes before contentLayout here.
   */
  public KeyboardPanelBinding(LinearLayout rootView, TextView titleView,
      LinearLayout contentLayout, RecyclerView listView, ImageView iconView,
      ImageView actionView, RecyclerView gridView, RecyclerView pageView,
      KeyboardPanelLayout panelView, ImageView cancelView, TextView subtitleView,
      AppCompatEditText inputView, KeyboardRootLayout keyboardRootView, TextView hintView,
      LinearLayout bottomLayout) {
    this.variant = 1;
    this.rootView = rootView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.listView = listView;
    this.iconView = iconView;
    this.actionView = actionView;
    this.gridView = gridView;
    this.pageView = pageView;
    this.panelView = panelView;
    this.cancelView = cancelView;
    this.subtitleView = subtitleView;
    this.inputView = inputView;
    this.keyboardRootView = keyboardRootView;
    this.hintView = hintView;
    this.bottomLayout = bottomLayout;
  }

  /**
   * comment_item (variant 0). rootView is the row, contentLayout the block around the comment
   * text, bottomLayout the row of reply toggles, keyboardRootView the praise region, inputView the
   * portrait and listView the replies. The text slots: titleView the comment, subtitleView
   * "expand", hintView "expand more", actionView "collapse", gridView the praise count, pageView
   * the nickname, panelView and cancelView the time.
   */
  public static KeyboardPanelBinding bind(View rootView) {
    // id always holds the ID about to be looked up, so when any check fails the throw below
    // reports that view. For example, a row that has everything up to praise_icon but lacks
    // praise_count reports praise_count.
    int id = R.id.reply;
    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
    if (contentLayout != null) {
      id = R.id.comment_content;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView != null) {
        id = R.id.expansion;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView != null) {
          id = R.id.expansion_more;
          TextView hintView = ViewBindings.findChildViewById(rootView, id);
          if (hintView != null) {
            id = R.id.retraction;
            TextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView != null) {
              id = R.id.portrait;
              ImageFilterView inputView = ViewBindings.findChildViewById(rootView, id);
              if (inputView != null) {
                id = R.id.praise_icon;
                ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                  id = R.id.praise_count;
                  TextView gridView = ViewBindings.findChildViewById(rootView, id);
                  if (gridView != null) {
                    id = R.id.expansion_region;
                    LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                    if (bottomLayout != null) {
                      id = R.id.praise_region;
                      // This view only has to exist; it is stored as a plain View.
                      View praiseRegion = ViewBindings.findChildViewById(rootView, id);
                      if (praiseRegion != null) {
                        id = R.id.nick_name;
                        TextView pageView = ViewBindings.findChildViewById(rootView, id);
                        if (pageView != null) {
                          id = R.id.reply_list_view;
                          RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
                          if (listView != null) {
                            id = R.id.time;
                            // The one time TextView fills both panelView and cancelView.
                            TextView time = ViewBindings.findChildViewById(rootView, id);
                            if (time != null) {
                              // The root is cast to LinearLayout only after all thirteen children
                              // are found, so a root of another type throws ClassCastException
                              // here instead of the missing-view exception.
                              return new KeyboardPanelBinding((LinearLayout) rootView,
                                  contentLayout, titleView, subtitleView, hintView, actionView,
                                  inputView, iconView, gridView, bottomLayout, praiseRegion,
                                  pageView, listView, time, time);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached when any lookup returned null; the message carries the resource name of that ID.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
