/*
 * Displays one ad item as a full image, a playing video, or a small image stacked above the video.
 * canShow stores the item, takes the mode from getMediaType, and runs the matching show method.
 * That method sets visibilities, loads the media and sizes the views from the current measured
 * size. onLayoutChanged reapplies the same sizing for the stored mode when bounds change. onPaused
 * and onResumed drive the player only in the two video modes. release drops the view references,
 * so a later show call throws.
 */
package com.yixia.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.sdk.R;
import com.yixia.sdk.ad.AdResponse;

import java.io.File;

public class LivePlayerView extends TimerLayout {

  // view
  private ImageView imageView;
  private ViewGroup videoHome;
  private XVideoView videoView;
  private View bufferingView;
  private ImageView smallImageView;

  /**
   * Set by canShow. The layout methods return early while it is null, and the show methods and the
   * video listener read it at call time.
   */
  private AdResponse.AdItem data;

  /**
   * Stays UNKNOWN until the first canShow. It selects which layout onLayoutChanged reapplies and
   * whether pause and resume touch the player.
   */
  private MediaType playMode = MediaType.UNKNOWN;

  public LivePlayerView(@NonNull Context context) {
    super(context);
  }

  public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns the first two arguments and ignores minw and minh. Callers therefore get exactly the
   * width and height they pass, whatever media size they supply.
   */
  private Pair<Integer, Integer> makePair(int width, int height, int minw, int minh) {
    return Pair.create(width, height);
  }

  // 计算上下放置小屏和大屏的元素布局
  private Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> computeLayoutBounds(int width, int height, Pair<Integer, Integer> videoSize, Pair<Integer, Integer> endSize) {
    if (endSize == null) {
      endSize = Pair.create(0, 0);
    }
    int endHeight = 0;
    // The end part keeps the end media's aspect ratio at full width. For example, width 1080 and
    // endSize (720, 640) give 640 * 1080 / 720 = 960.
    if (endSize.second > 0 && endSize.first > 0) {
      // width 为准
      endHeight = endSize.second * width / endSize.first;
    }

    // The upper part gets the height that is left. With height 1920 and endHeight 960, both parts
    // are (1080, 960). An endHeight of 2400 is clamped to 1920, which leaves the upper part at 0.
    // A zero endSize keeps endHeight at 0, so the upper part takes all 1920.
    if (endHeight <= 0) {
      endHeight = 0;
    } else if (endHeight >= height) {
      // 仅下边
      endHeight = height;
      height = 0;
    } else {
      // 上下都有
      height = height - endHeight;
    }

    // A part with no height is returned as (0, 0), so its view gets zero width as well as zero
    // height. The returned pair and both inner pairs are never null.
    return Pair.create(
            height == 0 ? Pair.create(0, 0) : Pair.create(width, height),
            endHeight == 0 ? Pair.create(0, 0) : Pair.create(width, endHeight));
  }

  /**
   * Sizes the view to the given width and height, centred. Its existing params are cast to
   * FrameLayout.LayoutParams, so the view must sit in a FrameLayout or the cast throws. Nothing
   * happens while no item is loaded.
   */
  private void layoutFrameView(View view, Pair<Integer, Integer> size, int width, int height) {
    if (view == null || data == null) {
      return;
    }
    if (size == null) {
      size = Pair.create(0, 0);
    }
    Pair<Integer, Integer> minSize = makePair(width, height, size.first, size.second);
    // view
    FrameLayout.LayoutParams lp = view.getLayoutParams() != null ? (FrameLayout.LayoutParams) view.getLayoutParams() : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (minSize == null) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      lp.width = minSize.first;
      lp.height = minSize.second;
    }
    lp.gravity = Gravity.CENTER;
    // Calling setLayoutParams is what requests a new layout pass, even when the existing params
    // object was changed in place.
    view.setLayoutParams(lp);
  }

  // 小屏和大屏放上下
  private void layoutSplitViews(View upperView, View lowerView, int width, int height) {
    // The show methods pass the current measured size, which can be zero before the first layout.
    // In that case nothing is sized here until onLayoutChanged calls again with positive bounds.
    if (upperView == null || lowerView == null || width <= 0 || height <= 0 || data == null) {
      return;
    }
    Pair<Integer, Integer> videoSize = data.getVideoSize();
    if (videoSize == null) {
      videoSize = Pair.create(0, 0);
    }
    Pair<Integer, Integer> endSize = data.getEndSize();
    if (endSize == null) {
      endSize = Pair.create(0, 0);
    }
    // Only endSize affects the split. With height 1920 and endSize (720, 640) at width 1080, the
    // image on top gets (1080, 960) and the video container below gets (1080, 960).
    Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> pairs = computeLayoutBounds(width, height, videoSize, endSize);
    Pair<Integer, Integer> vsize = pairs.first;
    Pair<Integer, Integer> esize = pairs.second;
    // The params are cast to LinearLayout.LayoutParams, so both views must be children of a
    // LinearLayout.
    LinearLayout.LayoutParams lp = upperView.getLayoutParams() != null ? (LinearLayout.LayoutParams) upperView.getLayoutParams() : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
    if (vsize == null) {
      if (esize != null) {
        esize.first.intValue();
      }
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = 0;
      lp.weight = 1;
    } else {
      // 上下
      lp.width = vsize.first;
      lp.height = vsize.second;
    }
    upperView.setLayoutParams(lp);
    // The lower view (the video container) gets the end-sized part. With a zero endSize it becomes
    // 0 x 0, and the upper image takes the whole area.
    lp = lowerView.getLayoutParams() != null ? (LinearLayout.LayoutParams) lowerView.getLayoutParams() : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (esize == null) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      // 上下
      lp.width = esize.first;
      lp.height = esize.second;
    }
    lowerView.setLayoutParams(lp);
  }

  // 适合尾帧
  private void layoutLinearView(View view, Pair<Integer, Integer> size, int width, int height) {
    // Does the same full-size, centred sizing as layoutFrameView but with LinearLayout params, so
    // the view's parent must be a LinearLayout. The size argument has no effect because makePair
    // drops it.
    if (view == null || data == null) {
      return;
    }
    if (size == null) {
      size = Pair.create(0, 0);
    }
    Pair<Integer, Integer> minSize = makePair(width, height, size.first, size.second);
    LinearLayout.LayoutParams lp = view.getLayoutParams() != null ? (LinearLayout.LayoutParams) view.getLayoutParams() : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (minSize == null) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      lp.width = minSize.first;
      lp.height = minSize.second;
    }
    lp.gravity = Gravity.CENTER;
    view.setLayoutParams(lp);
  }

  /**
   * Returns true or throws. A missing view or a null item surfaces as an exception to canShow's
   * caller, never as false.
   */
  private boolean showImage() {
    try {
      if (imageView == null) throw new Exception("imageView is null");
      // view
      setImageViewVisibility(View.VISIBLE);
      setVideoHomeVisibility(View.GONE);
      setSmallViewVisibility(View.GONE);
      // data
      imageView.setImageURI(Uri.fromFile(new File(data.getImageUrl())));
      // layout
      layoutFrameView(imageView, data.getVideoSize(), getMeasuredWidth(), getMeasuredHeight());
      return true;
    } catch (Throwable e) {
      // The catch only rethrows. It changes nothing about which exception escapes.
      throw sneakyThrow(e);
    }
  }

  /**
   * A new instance is attached per show call and replaces the earlier one. It reads the outer data
   * field when an event arrives, so it reports whichever item is current. Ready and progress
   * events are ignored.
   */
  private class LiveVideoListener implements XVideoView.VideoEventListener {

    @Override
    public void onReady() {

    }

    @Override
    public void onProgress(int seconds) {

    }

    @Override
    public void onBufferingEnd() {
      // The buffering indicator, shown by the show methods, stays visible until the player reports
      // the end of buffering.
      setVideoBufferingVisibility(View.GONE);
    }

    @Override
    public void onError(int status) {
      // Reports CERROR for the current item, then calls showNext.
      dispatchState(data, LiveFeedListener.FeedAction.CERROR);
      showNext();
    }

    @Override
    public void onStop() {
      dispatchState(data, LiveFeedListener.FeedAction.STOP);
    }
  }

  /**
   * Shows the video container with its buffering indicator and hides both images. getLandingPage
   * is passed as the video path.
   */
  private boolean showVideo() {
    try {
      if (videoView == null || videoHome == null) throw new Exception("videoView is null");
      // view
      setVideoHomeVisibility(View.VISIBLE);
      setVideoBufferingVisibility(View.VISIBLE);
      setSmallViewVisibility(View.GONE);
      setImageViewVisibility(View.GONE);
      // data
      videoView.setVideoPath(data.getLandingPage());
      videoView.setOnVideoViewListener(new LiveVideoListener());
      // While the view is paused, playback is left to onResumed, which starts it for the video
      // modes.
      if (!isPaused()) {
        videoView.startPlayback();
      }
      // Sizes the container through LinearLayout params to the full measured size.
      layoutLinearView(videoHome, data.getEndSize(), getMeasuredWidth(), getMeasuredHeight());
      return true;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Plays the video and shows the small image at the same time, hiding the full image. It requires
   * the video view, its container and the small image, and throws if any is missing.
   */
  private boolean showImageAndVideo() {
    try {
      if (videoView == null || videoHome == null) throw new Exception("videoView is null");
      if (smallImageView == null) throw new Exception("imageView is null");
      // view
      setVideoHomeVisibility(View.VISIBLE);
      setVideoBufferingVisibility(View.VISIBLE);
      setSmallViewVisibility(View.VISIBLE);
      setImageViewVisibility(View.GONE);
      // data
      videoView.setVideoPath(data.getLandingPage());
      videoView.setOnVideoViewListener(new LiveVideoListener());
      if (!isPaused()) {
        videoView.startPlayback();
      }
      // The small image comes from the local file at getImageUrl. The split then places it on top,
      // with the video container below at the height derived from getEndSize.
      smallImageView.setImageURI(Uri.fromFile(new File(data.getImageUrl())));
      // layout
      layoutSplitViews(smallImageView, videoHome, getMeasuredWidth(), getMeasuredHeight());
      return true;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * These null checks let the visibility helpers run before setupViews or after release without
   * throwing.
   */
  private void setImageViewVisibility(int visibility) {
    if (imageView != null) {
      imageView.setVisibility(visibility);
    }
  }

  private void setSmallViewVisibility(int visibility) {
    if (smallImageView != null) {
      smallImageView.setVisibility(visibility);
    }
  }

  private void setVideoBufferingVisibility(int visibility) {
    if (bufferingView != null) {
      bufferingView.setVisibility(visibility);
    }
  }

  private void setVideoHomeVisibility(int visibility) {
    if (videoHome != null) {
      videoHome.setVisibility(visibility);
    }
  }

  @Override
  protected void setupViews() {
    // Inflates the layout as children of this view, then looks up the parts by id; the show
    // methods depend on these fields. A tap anywhere on the view reaches onClick with v == this.
    LayoutInflater.from(getContext())
            .inflate(R.layout.widget_live_player, this, true);
    imageView = findViewById(R.id.live_player_image);
    videoHome = findViewById(R.id.live_player_video_home);
    videoView = findViewById(R.id.live_player_video);
    bufferingView = findViewById(R.id.live_player_video_buffering);
    smallImageView = findViewById(R.id.live_player_image_small);
    inflateTimerLayout(R.id.live_player_timer);
    setOnClickListener(this);
    setCloseVisible(true);
  }

  @Override
  protected void onLayoutChanged(int layoutWidth, int layoutHeight) {
    // Ignores empty bounds and the state before the first item. Otherwise it resizes the views of
    // the stored mode, since a show method may have run with a zero measured size.
    if (layoutWidth <= 0 || layoutHeight <= 0 || data == null) {
      return;
    }
    switch (playMode) {
      case IMAGE:
        layoutFrameView(imageView, data.getVideoSize(), layoutWidth, layoutHeight);
        break;
      case VIDEO:
        layoutLinearView(videoHome, data.getEndSize(), layoutWidth, layoutHeight);
        break;
      case IMAGE_VIDEO:
        layoutSplitViews(smallImageView, videoHome, layoutWidth, layoutHeight);
        break;
      default:
        break;
    }
  }

  @Override
  protected boolean canShow(AdResponse.AdItem data) {
    // Both fields are stored before any show method runs, because those methods, the layout code
    // and the video listener all read them.
    this.data = data;
    this.playMode = this.getMediaType(this.data);
    boolean status;
    switch (playMode) {
      case IMAGE:
        status = showImage();
        break;
      case VIDEO:
        status = showVideo();
        break;
      case IMAGE_VIDEO:
        status = showImageAndVideo();
        break;
      default:
        // An UNKNOWN mode makes the item unshowable. Exceptions from the show methods are not
        // caught here.
        status = false;
        break;
    }
    return status;
  }

  @Override
  protected MediaType getMediaType(AdResponse.AdItem data) {
    MediaType type;
    // A null item or a getImpCount of 0 falls back to TimerLayout's detection. Counts 1, 2 and 3
    // select IMAGE, VIDEO and IMAGE_VIDEO. Any other count, such as 4 or -1, gives UNKNOWN, so
    // canShow returns false.
    if (data == null || data.getImpCount() == 0) {
      type = super.getMediaType(data);
    } else {
      switch (data.getImpCount()) {
        case 1:
          type = MediaType.IMAGE;
          break;
        case 2:
          type = MediaType.VIDEO;
          break;
        case 3:
          type = MediaType.IMAGE_VIDEO;
          break;
        default:
          type = MediaType.UNKNOWN;
          break;
      }
    }
    return type;
  }

  @Override
  protected void onResumed() {
    // Only the two video modes have a player to resume; IMAGE and UNKNOWN do nothing.
    if (playMode == MediaType.VIDEO || playMode == MediaType.IMAGE_VIDEO) {
      if (videoView != null) {
        videoView.startPlayback();
      }
    }
  }

  @Override
  protected void onPaused() {
    if (playMode == MediaType.VIDEO || playMode == MediaType.IMAGE_VIDEO) {
      if (videoView != null) {
        videoView.pausePlayback();
      }
    }
  }

  @Override
  public void release() {
    // super.release runs first, then the references are dropped. Clearing the listener stops later
    // player events from reaching this view.
    super.release();
    videoHome = null;
    bufferingView = null;
    if (videoView != null) {
      videoView.setOnVideoViewListener(null);
      videoView = null;
    }
    smallImageView = null;
    imageView = null;
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void onClick(View v) {
    // A whole-view tap is dropped until an item with clicks is loaded.
    if (v == this) {
      if (data == null || data.hasClickCount() == false) return;
      notifyClick(data);
    } else if (v == skipView) {
      // skipView is inherited. The skip is reported with the current item, which may be null.
      dispatchState(data, LiveFeedListener.FeedAction.SKIP);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable leaves unchanged, whether
    // checked or not. The RuntimeException return type only lets callers write throw
    // sneakyThrow(e).
    throw (T) thrown;
  }
}
