/*
 * Holds the views of a member screen for three different layouts, and layoutType records which
 * constructor filled the fields. Slots are typed as View or TextView because each set stores
 * different widget classes in them; for example, archives is a RelativeLayout, a MotionLayout or
 * an ImageFilterView. inflate builds fragment_member, requires eleven ids to resolve and returns a
 * set 2 binding. getRoot and getPayStatus then read the stored views according to layoutType.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.telratia.koalas.R;

public final class FragmentMemberBinding implements ViewBinding {
  // Which layout this binding was built for; set by the constructor used
  public final int layoutType;

  public final LinearLayout rootView;

  public final View archives;

  public final ImageView goBack;

  public final View group;

  public final View join;

  public final View leave;

  public final TextView name;

  public final View note;

  public final TextView userId;

  /**
   * Set 0 constructor; layoutType 0 makes getRoot return rootView.
   */
  public FragmentMemberBinding(LinearLayout rootView,
      RelativeLayout archives, ImageView goBack, ProgressBar group,
      RelativeLayout join, RelativeLayout leave, TextView name,
      RelativeLayout note, TextView userId) {
    layoutType = 0;
    this.rootView = rootView;
    this.archives = archives;
    this.goBack = goBack;
    this.group = group;
    this.join = join;
    this.leave = leave;
    this.name = name;
    this.note = note;
    this.userId = userId;
  }

  /**
   * Set 1 constructor. The layout's root is the MotionLayout passed as archives, which is why
   * getRoot returns archives for layoutType 1 instead of the LinearLayout in rootView.
   */
  public FragmentMemberBinding(MotionLayout archives, MotionLayout join, LinearLayout rootView,
      TabLayout leave, ViewPager2 note, TextView name, ImageView goBack, ImageView group,
      TextView userId) {
    layoutType = 1;
    this.archives = archives;
    this.join = join;
    this.rootView = rootView;
    this.leave = leave;
    this.note = note;
    this.name = name;
    this.goBack = goBack;
    this.group = group;
    this.userId = userId;
  }

  /**
   * Set 2 constructor, which inflate uses; its parameter order decides which looked-up view ends
   * up in which field.
   */
  public FragmentMemberBinding(LinearLayout rootView, TextView name, TextView userId,
      ImageView goBack, ImageFilterView archives, TextView join, TextView leave,
      TextView note, TextView group) {
    layoutType = 2;
    this.rootView = rootView;
    this.name = name;
    this.userId = userId;
    this.goBack = goBack;
    this.archives = archives;
    this.join = join;
    this.leave = leave;
    this.note = note;
    this.group = group;
  }

  @Override
  public final View getRoot() {
    // The cast holds for layoutType 1 because that constructor accepts only a MotionLayout for
    // archives. Other sets store other classes there and fall through to rootView.
    switch (layoutType) {
      case 0:
        return rootView;
      case 1:
        return (MotionLayout) archives;
      default:
        return rootView;
    }
  }

  /**
   * The name ResultHandler reads: the city tab row in set 1 (a TabLayout) and pay_status in set 2.
   */
  public View getPayStatus() {
    return leave;
  }

  public static FragmentMemberBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters, and the caller must add
    // the returned root to a parent itself.
    View root = inflater.inflate(R.layout.fragment_member, parent, false);
    int id;
    // The labeled block replaces deep nesting. Any failed lookup breaks out with id still set to
    // that lookup, and only a complete pass reaches the return.
    missingId: {
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(root, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.cost_price;
      TextView costPrice = ViewBindings.findChildViewById(root, id);
      if (costPrice == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(root, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.go_back;
      ImageView goBack = ViewBindings.findChildViewById(root, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.image_gender;
      ImageFilterView imageGender = ViewBindings.findChildViewById(root, id);
      if (imageGender == null) {
        break missingId;
      }

      id = R.id.join;
      TextView join = ViewBindings.findChildViewById(root, id);
      if (join == null) {
        break missingId;
      }

      id = R.id.pay_status;
      TextView payStatus = ViewBindings.findChildViewById(root, id);
      if (payStatus == null) {
        break missingId;
      }

      id = R.id.pay_way;
      TextView payWay = ViewBindings.findChildViewById(root, id);
      if (payWay == null) {
        break missingId;
      }

      id = R.id.sale_price;
      TextView salePrice = ViewBindings.findChildViewById(root, id);
      if (salePrice == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(root, id);
      if (tips == null) {
        break missingId;
      }

      id = coil.base.R.id.title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      // The set 2 constructor maps code to name, costPrice to userId, imageGender to archives,
      // payStatus to leave, payWay to note and salePrice to group. desc, tips and title are only
      // checked for presence.
      return new FragmentMemberBinding((LinearLayout) root, code, costPrice, goBack, imageGender,
          join, payStatus, payWay, salePrice);
    }
    // Names the first id whose lookup failed; the NullPointerException propagates to whoever
    // called inflate.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
