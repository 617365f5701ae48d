/*
 * Holds a layout's root, text field, image and label. Three constructors take the same four views
 * in different orders, each records its own layoutType, and getRoot returns rootView for all
 * three.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReplyAdapter implements ViewBinding {
  public final int layoutType;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText pContent;

  @NonNull
  public final ImageView pPic;

  @NonNull
  public final TextView label;

  /**
   * Each parameter position has a distinct type across the three overloads, so javac picks one
   * from argument order alone. The order (ImageView, EditText, TextView) after the root lands here
   * and sets layoutType to 1.
   */
  public ReplyAdapter(@NonNull LinearLayout rootView, @NonNull ImageView pPic,
      @NonNull EditText pContent, @NonNull TextView label) {
    this.layoutType = 1;
    this.rootView = rootView;
    this.pPic = pPic;
    this.pContent = pContent;
    this.label = label;
  }

  /**
   * Takes the views in (ImageView, TextView, EditText) order and sets layoutType to 2, which
   * getRoot handles in its default branch.
   */
  public ReplyAdapter(@NonNull LinearLayout rootView, @NonNull ImageView pPic,
      @NonNull TextView label, @NonNull EditText pContent) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.pPic = pPic;
    this.label = label;
    this.pContent = pContent;
  }

  /**
   * Takes the views in (EditText, ImageView, TextView) order and sets layoutType to 0.
   */
  public ReplyAdapter(@NonNull LinearLayout rootView, @NonNull EditText pContent,
      @NonNull ImageView pPic, @NonNull TextView label) {
    this.layoutType = 0;
    this.rootView = rootView;
    this.pContent = pContent;
    this.pPic = pPic;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (layoutType) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }
}
