/*
 * Bundles the fifteen views of one card layout: a ConstraintLayout root, a nested content
 * ConstraintLayout, an ExpandableTextView, five ImageFilterViews, two ImageViews and five
 * TextViews. Construction stores every reference once. The fields are final, so a binding always
 * points at the views it was built with. getRoot returns the outer layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public final class ExpandableCardBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final TextView textA;
    public final TextView textB;
    public final ExpandableTextView expandableText;
    public final ImageFilterView imageFilter;
    public final ConstraintLayout contentLayout;
    public final ImageView imageView;
    public final TextView textC;
    public final TextView textD;
    public final ImageView imageView2;
    public final ImageFilterView filterA;
    public final ImageFilterView filterB;
    public final ImageFilterView filterC;
    public final ImageFilterView filterD;
    public final TextView textE;

   /**
    * The parameter order differs from the field order, so callers must pass views in this
    * constructor's sequence. Several parameters share a type, and a swapped pair would compile but
    * bind the wrong views.
    */
   public ExpandableCardBinding(ConstraintLayout rootLayout, TextView textA, TextView textB, ExpandableTextView expandableText, ImageFilterView imageFilter, ConstraintLayout contentLayout, ImageView imageView, TextView textC, TextView textD, ImageView imageView2, ImageFilterView filterA, ImageFilterView filterB, ImageFilterView filterC, ImageFilterView filterD, TextView textE) {
      this.rootLayout = rootLayout;
      this.textA = textA;
      this.textB = textB;
      this.expandableText = expandableText;
      this.imageFilter = imageFilter;
      this.contentLayout = contentLayout;
      this.imageView = imageView;
      this.textC = textC;
      this.textD = textD;
      this.imageView2 = imageView2;
      this.filterA = filterA;
      this.filterB = filterB;
      this.filterC = filterC;
      this.filterD = filterD;
      this.textE = textE;
   }
   
   public View getRoot() {
      return rootLayout;
   }
}
