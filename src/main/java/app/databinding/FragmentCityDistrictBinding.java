package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_city_district, the district pin screen (app.ui.CityDistrictFragment).
 */
public final class FragmentCityDistrictBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final ImageView goBack;
   // one tab per level: province, city, district
   public final TabLayout tabLayout;
   // one page of places per level
   public final ViewPager2 viewPager;

   public FragmentCityDistrictBinding(LinearLayout rootView, ImageView goBack, TabLayout tabLayout,
         ViewPager2 viewPager) {
      this.rootView = rootView;
      this.goBack = goBack;
      this.tabLayout = tabLayout;
      this.viewPager = viewPager;
   }

   public View getRoot() {
      return this.rootView;
   }
}
