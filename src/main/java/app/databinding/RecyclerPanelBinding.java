/*
 * Keeps a list page's root row, the panel around the list, the list itself and the back icon, plus
 * an int that records which page built the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A titled list page: fragment_mine_dynamic (variant 0), fragment_newest_friend (variant 2) and
 * fragment_mine_talk (variant 1, four-argument constructor).
 */
public final class RecyclerPanelBinding implements ViewBinding {
  /**
   * variant is only stored and never read here; the four-argument constructor always sets it to 1,
   * and the five-argument one keeps whatever the caller passes.
   */
  public final int variant;

  public final LinearLayout rootRow;

  // the RelativeLayout holding the list and the empty/fail states
  public final RelativeLayout contentPanel;

  public final RecyclerView listView;

  // go_back
  public final ImageView iconView;

  public RecyclerPanelBinding(LinearLayout rootRow, RelativeLayout contentPanel,
      RecyclerView listView, ImageView iconView, int variant) {
    this.variant = variant;
    this.rootRow = rootRow;
    this.contentPanel = contentPanel;
    this.listView = listView;
    this.iconView = iconView;
  }

  /**
   * Takes iconView before listView, the reverse of the main constructor, and swaps them back when
   * it delegates.
   */
  public RecyclerPanelBinding(LinearLayout rootRow, RelativeLayout contentPanel,
      ImageView iconView, RecyclerView listView) {
    this(rootRow, contentPanel, listView, iconView, 1);
  }

  @Override
  public final View getRoot() {
    return rootRow;
  }
}
