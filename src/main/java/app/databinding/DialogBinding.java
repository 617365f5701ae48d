package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Shared by affirm_dialog_layout and agreement_dialog_layout. Both dialogs click first, third and
 * one more field; the agreement dialog writes its linked text into second, the affirm dialog its
 * message into fourth.
 */
public final class DialogBinding implements ViewBinding {
  public final RelativeLayout rootView;

  // affirm / agree
  public final TextView first;

  // cancel / agreement_info
  public final TextView second;

  // the root in both layouts: a tap on the backdrop
  public final View third;

  // hint_content / disagree
  public final TextView fourth;

  // title of affirm_dialog_layout; null for the agreement dialog
  public final TextView titleView;

  /**
   * affirm_dialog_layout: root, affirm, root, cancel, hint_content, title.
   */
  public DialogBinding(RelativeLayout rootView, TextView first, RelativeLayout third,
      TextView second, TextView fourth, TextView titleView) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.titleView = titleView;
  }

  /**
   * agreement_dialog_layout: root, agree, agreement_info, root, disagree.
   */
  public DialogBinding(RelativeLayout rootView, TextView first, TextView second,
      RelativeLayout third, TextView fourth) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.titleView = null;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
