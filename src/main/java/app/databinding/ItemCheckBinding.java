package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

/**
 * Shared by fragment_login (variant 0) and fragment_mine_profile (variant 1). The two screens read
 * the same field names for different views; where one screen has no view of the type the other
 * needs, the field is null for it (see each constructor).
 */
public final class ItemCheckBinding implements ViewBinding {
  public final int variant;

  public final ViewGroup rootView;

  // login: the root; profile: go_back
  public final View rootLayout;

  // login: agreement_info; profile: code
  public final TextView titleText;

  // login: login; profile: mark
  public final TextView subtitleText;

  // login: login_name; profile: mark_check
  public final TextView captionText;

  // login: old_login; profile: nickname
  public final TextView valueText;

  // login: operator; profile: nickname_check
  public final TextView hintText;

  // login: identifying; profile: portrait_check
  public final TextView actionButton;

  // login: agreement; profile: null
  public final CheckBox checkBox;

  // login: code_login_name; profile: null
  public final EditText inputField;

  // login: old_login_name; profile: null
  public final TextView extraView;

  // login: isp_region; profile: portrait_region
  public final View detailRow;

  // login: code_region; profile: nickname_region
  public final View actionRow;

  // login: null; profile: portrait
  public final ImageView footerView;

  // login: old_region; profile: mark_region
  public final View footerRow;

  // login: null; profile: code_region
  public final View codeRow;

  /**
   * fragment_login, in the order LoginFragment passes the views.
   */
  public ItemCheckBinding(RelativeLayout rootView, CheckBox agreement, TextView agreementInfo,
      AppCompatEditText codeLoginName, LinearLayout codeRegion, Button identifying,
      LinearLayout ispRegion, TextView login, TextView loginName, TextView oldLogin,
      AppCompatTextView oldLoginName, LinearLayout oldRegion, TextView operatorView) {
    this.variant = 0;
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.titleText = agreementInfo;
    this.subtitleText = login;
    this.captionText = loginName;
    this.valueText = oldLogin;
    this.hintText = operatorView;
    this.actionButton = identifying;
    this.checkBox = agreement;
    this.inputField = codeLoginName;
    this.extraView = oldLoginName;
    this.detailRow = ispRegion;
    this.actionRow = codeRegion;
    this.footerView = null;
    this.footerRow = oldRegion;
    this.codeRow = null;
  }

  /**
   * fragment_mine_profile, in the order ProfileFragment passes the views.
   */
  public ItemCheckBinding(FrameLayout rootView, TextView code, RelativeLayout codeRegion,
      ImageView goBack, TextView mark, TextView markCheck, RelativeLayout markRegion,
      TextView nickname, TextView nicknameCheck, RelativeLayout nicknameRegion,
      ImageFilterView portrait, TextView portraitCheck, RelativeLayout portraitRegion) {
    this.variant = 1;
    this.rootView = rootView;
    this.rootLayout = goBack;
    this.titleText = code;
    this.subtitleText = mark;
    this.captionText = markCheck;
    this.valueText = nickname;
    this.hintText = nicknameCheck;
    this.actionButton = portraitCheck;
    this.checkBox = null;
    this.inputField = null;
    this.extraView = null;
    this.detailRow = portraitRegion;
    this.actionRow = nicknameRegion;
    this.footerView = portrait;
    this.footerRow = markRegion;
    this.codeRow = codeRegion;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
