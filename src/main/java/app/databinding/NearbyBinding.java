package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.telratia.koalas.widget.RecyclerView2;

/**
 * The square list pages fragment_recommend, fragment_square_nearby and fragment_talk. Each caller
 * passes the same six views in its own order and reads them under its own names, so the list,
 * the refresh layout, the fail banner and the motion layout each have several names here.
 */
public final class NearbyBinding implements ViewBinding {
  public final RelativeLayout rootLayout;

  // outer_fail_region
  public final LinearLayout failRegion;
  public final LinearLayout outerFailRegion;
  public final LinearLayout failView;
  public final LinearLayout overlayView;

  // outer_fail_text
  public final TextView failText;
  public final TextView outerFailText;

  // the list
  public final RecyclerView2 recycler;
  public final RecyclerView2 recyclerView;
  public final RecyclerView2 recommendRecycler;

  // the refresh layout around the list
  public final SwipeRefreshLayout refresh;
  public final SwipeRefreshLayout refresher;
  public final SwipeRefreshLayout refreshLayout;
  public final SwipeRefreshLayout smartRefresh;
  public final SwipeRefreshLayout recommendSmartRefresh;

  // square_content
  public final MotionLayout squareContent;
  public final MotionLayout motionLayout;

  private NearbyBinding(RelativeLayout rootLayout, LinearLayout failRegion, TextView failText,
      RecyclerView2 recycler, SwipeRefreshLayout refresh, MotionLayout squareContent, int order) {
    this.rootLayout = rootLayout;
    this.failRegion = failRegion;
    this.outerFailRegion = failRegion;
    this.failView = failRegion;
    this.overlayView = failRegion;
    this.failText = failText;
    this.outerFailText = failText;
    this.recycler = recycler;
    this.recyclerView = recycler;
    this.recommendRecycler = recycler;
    this.refresh = refresh;
    this.refresher = refresh;
    this.refreshLayout = refresh;
    this.smartRefresh = refresh;
    this.recommendSmartRefresh = refresh;
    this.squareContent = squareContent;
    this.motionLayout = squareContent;
  }

  /**
   * fragment_recommend: root, fail region, fail text, list, refresh, square_content.
   */
  public NearbyBinding(RelativeLayout rootLayout, LinearLayout failRegion, TextView failText,
      RecyclerView2 recycler, SwipeRefreshLayout refresh, MotionLayout squareContent) {
    this(rootLayout, failRegion, failText, recycler, refresh, squareContent, 0);
  }

  /**
   * fragment_square_nearby: root, list, refresh, fail region, fail text, square_content.
   */
  public NearbyBinding(RelativeLayout rootLayout, RecyclerView2 recycler,
      SwipeRefreshLayout refresh, LinearLayout failRegion, TextView failText,
      MotionLayout squareContent) {
    this(rootLayout, failRegion, failText, recycler, refresh, squareContent, 1);
  }

  /**
   * fragment_talk: root, fail region, fail text, square_content, list, refresh.
   */
  public NearbyBinding(RelativeLayout rootLayout, LinearLayout failRegion, TextView failText,
      MotionLayout squareContent, RecyclerView2 recycler, SwipeRefreshLayout refresh) {
    this(rootLayout, failRegion, failText, recycler, refresh, squareContent, 2);
  }

  @Override
  public final View getRoot() {
    return rootLayout;
  }
}
