/*
 * Wraps a LinearLayout row holding one TextView, tagged with a variant number chosen by the
 * caller.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LabelRowBinding implements ViewBinding {
   public final LinearLayout layout;
   public final TextView textView;
   // Identifies which of the layouts sharing this binding was inflated.
   public final int variant;

   public LabelRowBinding(LinearLayout layout, TextView textView, int variant) {
      this.variant = variant;
      this.layout = layout;
      this.textView = textView;
   }
   
   /**
    * Returns the LinearLayout for variant 0 and for every other value alike, so the variant has no
    * effect on the root.
    */
   public View getRoot() {
      switch (this.variant) {
         default:
            return this.layout;
         case 0:
            break;
      } 
      return this.layout;
   }
}
