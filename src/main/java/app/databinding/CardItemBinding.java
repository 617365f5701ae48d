/*
 * Holds direct references to the views of one inflated ConstraintLayout-rooted layout, so callers
 * reach them without repeated view lookups. The constructor fixes every reference once and getRoot
 * hands back the root for attaching. The named getters return the same TextView objects as textA
 * to textD.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {
   public final ConstraintLayout rootLayout;
   public final ImageView imageView;
   public final ImageFilterView avatarImage;
   public final TextView textA;
   public final TextView textB;
   public final TextView textC;
   public final TextView textD;
   
   /**
    * Arguments are stored as given with no null check, so a null argument surfaces only when a
    * caller later uses that field.
    */
   public CardItemBinding(ConstraintLayout rootLayout, ImageView imageView, ImageFilterView avatarImage, TextView textA, TextView textB, TextView textC, TextView textD) {
      this.rootLayout = rootLayout;
      this.imageView = imageView;
      this.avatarImage = avatarImage;
      this.textA = textA;
      this.textB = textB;
      this.textC = textC;
      this.textD = textD;
   }
   
   public View getRoot() {
      return rootLayout;
   }

   /**
    * The names ChatAdapter reads on the right-side text row (chat_item_text_right), in the
    * constructor's order: refusal, text_content, time and verify.
    */
   public TextView getRefusalView() {
      return textA;
   }

   public TextView getContentView() {
      return textB;
   }

   public TextView getTimeView() {
      return textC;
   }

   public TextView getVerifyView() {
      return textD;
   }
}
