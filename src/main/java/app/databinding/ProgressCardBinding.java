/*
 * Holds the eleven views of a card layout with a progress bar: two ConstraintLayouts, three
 * ImageFilterViews, an ImageView, a ProgressBar and four TextViews. The named getters return the
 * same objects as some of the lettered fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProgressCardBinding implements ViewBinding {
   public final ImageFilterView filterA;
   public final ImageFilterView filterB;
   public final ConstraintLayout rootLayout;
   public final ImageFilterView filterC;
   public final ConstraintLayout layout;
   public final ProgressBar progressBar;
   public final ImageView imageView;
   public final TextView textA;
   public final TextView textB;
   public final TextView textC;
   public final TextView textD;

   /**
    * The argument order differs from the field order, with filterA third and filterC last. A
    * same-typed swap among the three ImageFilterViews or the four TextViews compiles but binds the
    * wrong views.
    */
   public ProgressCardBinding(ConstraintLayout rootLayout, ImageView imageView, ImageFilterView filterA, ConstraintLayout layout, ImageFilterView filterB, ProgressBar progressBar, TextView textA, TextView textB, TextView textC, TextView textD, ImageFilterView filterC) {
      this.rootLayout = rootLayout;
      this.imageView = imageView;
      this.filterA = filterA;
      this.layout = layout;
      this.filterB = filterB;
      this.progressBar = progressBar;
      this.textA = textA;
      this.textB = textB;
      this.textC = textC;
      this.textD = textD;
      this.filterC = filterC;
   }
   
   /**
    * getRoot returns the outer ConstraintLayout, not the nested layout field.
    */
   public View getRoot() {
      return rootLayout;
   }

   /**
    * The names ChatAdapter reads on the right-side video row (chat_item_video_right), in the
    * constructor's order: refusal, time, verify, video_duration, media_video and video_play.
    */
   public TextView getRefusalView() {
      return textA;
   }

   public TextView getTimeView() {
      return textB;
   }

   public TextView getVerifyView() {
      return textC;
   }

   public TextView getDurationView() {
      return textD;
   }

   /**
    * media_video maps to filterB and video_play to filterC, while filterA has no getter.
    */
   public ImageFilterView getMediaVideo() {
      return filterB;
   }

   public ImageFilterView getVideoPlay() {
      return filterC;
   }
}
