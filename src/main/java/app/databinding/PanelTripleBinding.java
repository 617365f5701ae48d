package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Root plus two clickable views: publish_newbie_guide (variant 0: root, title_region) and
 * tab_chat_item_dialog_layout (variant 1: root, delete_chat_record). second/secondaryPanel and
 * third/footerPanel name the same views for the two callers.
 */
public final class PanelTripleBinding implements ViewBinding {
  public final int variant;

  public final RelativeLayout rootView;

  public final RelativeLayout second;

  public final LinearLayout third;

  public final RelativeLayout secondaryPanel;

  public final LinearLayout footerPanel;

  public PanelTripleBinding(RelativeLayout rootView, RelativeLayout second, LinearLayout third,
      int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.second = second;
    this.third = third;
    this.secondaryPanel = second;
    this.footerPanel = third;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
