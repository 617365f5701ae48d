/*
 * Covers layouts whose root is a single widget rather than a container. rootView is that widget
 * and variant names the class getRoot casts it to. inflate builds the photo pager layout and bind
 * wraps an emoji TextView that is already inflated. Both reject a null root before casting, and
 * both pass the same object as rootView and secondaryView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telratia.koalas.R;

public final class PhotoPagerBinding implements ViewBinding {
    public final View rootView;
    public final View secondaryView;
    // Identifies which of the layouts sharing this binding was inflated.
    public final int variant;

    /**
     * Any variant is accepted. getRoot throws ClassCastException if rootView is not the class that
     * variant names, for example a LinearLayout passed with variant 3.
     */
    public PhotoPagerBinding(View rootView, View secondaryView, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.secondaryView = secondaryView;
    }

    public View getRoot() {
        switch (variant) {
            case 0:
                return (RecyclerView) rootView;
            case 1:
                return (ImageFilterView) rootView;
            case 2:
                return (TextView) rootView;
            case 3:
                return (ViewPager2) rootView;
            case 4:
                return (LinearLayout) rootView;
            case 5:
                return (ConstraintLayout) rootView;
            default:
                // Negative values and variant 6 and above cast to RelativeLayout.
                return (RelativeLayout) rootView;
        }
    }

    public static PhotoPagerBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the new view is returned rather than added to container, which
        // only supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_photo_outside, container, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        } else {
            // The layout's root must be a ViewPager2; any other root class throws
            // ClassCastException here.
            ViewPager2 viewPager = (ViewPager2) root;
            return new PhotoPagerBinding(viewPager, viewPager, 3);
        }
    }

    /**
     * emoji_item, whose root is the TextView itself (variant 2).
     */
    public static PhotoPagerBinding bind(View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) root;
        return new PhotoPagerBinding(textView, textView, 2);
    }
}
