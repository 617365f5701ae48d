package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * A back icon, one input and one action text on a LinearLayout root: fragment_nickname,
 * fragment_youth_open and fragment_member_code. The three constructors take the views in the order
 * each caller passes them.
 */
public final class SearchRowBinding implements ViewBinding {
  public final LinearLayout rootRow;

  public final ImageView iconView;

  public final EditText inputField;

  public final TextView labelText;

  /**
   * fragment_nickname: root, go_back, nickname, save_data.
   */
  public SearchRowBinding(LinearLayout rootRow, ImageView iconView, EditText inputField,
      TextView labelText) {
    this.rootRow = rootRow;
    this.iconView = iconView;
    this.inputField = inputField;
    this.labelText = labelText;
  }

  /**
   * fragment_youth_open: root, go_back, open, password.
   */
  public SearchRowBinding(LinearLayout rootRow, ImageView iconView, TextView labelText,
      EditText inputField) {
    this.rootRow = rootRow;
    this.iconView = iconView;
    this.inputField = inputField;
    this.labelText = labelText;
  }

  /**
   * fragment_member_code: root, code, go_back, verify.
   */
  public SearchRowBinding(LinearLayout rootRow, EditText inputField, ImageView iconView,
      TextView labelText) {
    this.rootRow = rootRow;
    this.iconView = iconView;
    this.inputField = inputField;
    this.labelText = labelText;
  }

  @Override
  public final View getRoot() {
    return rootRow;
  }
}
