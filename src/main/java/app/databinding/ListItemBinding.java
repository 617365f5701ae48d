/*
 * Keeps the views of one nearby-square list entry as final fields, set only by the constructor in
 * parameter order, with getRoot returning rootView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * square_nearby_item. The root is passed twice; layout is the same object as rootView.
 */
public final class ListItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView age;

  public final TextView markInfo;

  public final ConstraintLayout layout;

  public final TextView nick;

  public final ImageFilterView portrait;

  public final TextView roughlyInfo;

  public final ImageView sex;

  /**
   * No null or type check happens, so a wrong argument order shows up only when a field is used;
   * layout and rootView are one object, so padding or visibility set through layout applies to the
   * whole entry.
   */
  public ListItemBinding(ConstraintLayout rootView, TextView age, TextView markInfo,
      ConstraintLayout layout, TextView nick, ImageFilterView portrait, TextView roughlyInfo,
      ImageView sex) {
    this.rootView = rootView;
    this.age = age;
    this.markInfo = markInfo;
    this.layout = layout;
    this.nick = nick;
    this.portrait = portrait;
    this.roughlyInfo = roughlyInfo;
    this.sex = sex;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
