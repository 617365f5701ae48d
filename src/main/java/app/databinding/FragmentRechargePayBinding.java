package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_recharge_pay, the VIP recharge screen (app.ui.RechargePayFragment).
 */
public final class FragmentRechargePayBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final ImageView goBack;
   // current VIP level and expiry
   public final TextView vipInfo;
   // the recharge types
   public final RecyclerView rechargeList;
   // notice of the selected recharge type
   public final TextView notice;
   // the chosen pay way; a tap opens the pay way dialog
   public final TextView payWay;
   // pays the selected type
   public final TextView join;

   public FragmentRechargePayBinding(LinearLayout rootView, ImageView goBack, TextView vipInfo,
         RecyclerView rechargeList, TextView notice, TextView payWay, TextView join) {
      this.rootView = rootView;
      this.goBack = goBack;
      this.vipInfo = vipInfo;
      this.rechargeList = rechargeList;
      this.notice = notice;
      this.payWay = payWay;
      this.join = join;
   }

   public View getRoot() {
      return this.rootView;
   }
}
