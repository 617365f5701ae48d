package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * chat_item_video_left: a received video message.
 */
public final class VideoMessageSelfBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageFilterView avatarImage;

  // media_layout, sized to the video by VideoMessageViewHolder
  public final ConstraintLayout layout;

  // media_video: the still image that opens the video
  public final ImageFilterView mediaVideo;

  // media_video again, for the shared-element transition name
  public final View transitionView;

  public final TextView timeView;

  // video_duration
  public final TextView durationView;

  public VideoMessageSelfBinding(ConstraintLayout rootView, ImageFilterView head,
      ConstraintLayout mediaLayout, ImageFilterView mediaVideo, TextView time,
      TextView videoDuration) {
    this.rootView = rootView;
    this.avatarImage = head;
    this.layout = mediaLayout;
    this.mediaVideo = mediaVideo;
    this.transitionView = mediaVideo;
    this.timeView = time;
    this.durationView = videoDuration;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
