/*
 * Holds typed references to seventeen views of a keyboard panel, root included, in one of two
 * shapes told apart by variant. The variant 1 constructor takes mostly RelativeLayout containers,
 * while the variant 0 constructor takes a mix that includes an AppBarLayout, RecyclerView,
 * ExpandableTextView, EditText, KeyboardRootLayout, FrameLayout and MotionLayout. Each field is
 * declared with a type that both shapes fit, so code reading one must cast to the class its
 * variant really holds. Nothing is inflated here: callers build the views and pass them in.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout;

public final class KeyboardPanelBinding2 implements ViewBinding {
  // Selects which of the layouts sharing this binding class the instance wraps.
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewGroup footer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ViewGroup panel;

  @NonNull
  public final View overlay;

  @NonNull
  public final View body;

  /**
   * Typed RelativeLayout, yet the variant 0 constructor stores a KeyboardRootLayout here, so that
   * class must extend RelativeLayout for this to compile.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewGroup container;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView caption;

  @NonNull
  public final View spacer;

  @NonNull
  public final ViewGroup header;

  /**
   * A TextView in variant 1 and a MotionLayout in variant 0, hence the plain View type.
   */
  @NonNull
  public final View handle;

  @NonNull
  public final TextView note;

  public KeyboardPanelBinding2(@NonNull LinearLayout rootView, @NonNull RelativeLayout header,
      @NonNull RelativeLayout footer, @NonNull View divider, @NonNull ImageView icon,
      @NonNull RelativeLayout panel, @NonNull RelativeLayout overlay, @NonNull TextView title,
      @NonNull RelativeLayout body, @NonNull TextView subtitle, @NonNull RelativeLayout toolbar,
      @NonNull ImageView arrow, @NonNull TextView caption, @NonNull TextView note,
      @NonNull RelativeLayout spacer, @NonNull RelativeLayout container, @NonNull TextView handle) {
    // Parameter order differs from the variant 0 constructor, so arguments must be matched by name
    // and not by position; several RelativeLayout parameters sit in a row, where swapping two
    // still compiles.
    variant = 1;
    this.rootView = rootView;
    this.header = header;
    this.footer = footer;
    this.divider = divider;
    this.icon = icon;
    this.panel = panel;
    this.overlay = overlay;
    this.title = title;
    this.body = body;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
    this.arrow = arrow;
    this.caption = caption;
    this.note = note;
    this.spacer = spacer;
    this.container = container;
    this.handle = handle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Both branches return rootView, so the root is the same LinearLayout whatever the variant.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  public KeyboardPanelBinding2(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull AppBarLayout footer, @NonNull TextView subtitle, @NonNull RecyclerView panel,
      @NonNull ExpandableTextView overlay, @NonNull EditText body,
      @NonNull KeyboardRootLayout toolbar, @NonNull ImageView icon, @NonNull View divider,
      @NonNull FrameLayout container, @NonNull ImageView arrow, @NonNull TextView caption,
      @NonNull ImageView spacer, @NonNull LinearLayout header, @NonNull MotionLayout handle,
      @NonNull TextView note) {
    variant = 0;
    this.rootView = rootView;
    this.title = title;
    this.footer = footer;
    this.subtitle = subtitle;
    this.panel = panel;
    this.overlay = overlay;
    this.body = body;
    this.toolbar = toolbar;
    this.icon = icon;
    this.divider = divider;
    this.container = container;
    this.arrow = arrow;
    this.caption = caption;
    this.spacer = spacer;
    this.header = header;
    this.handle = handle;
    this.note = note;
  }
}
