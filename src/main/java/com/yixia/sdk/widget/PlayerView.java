/*
 * Shows one ad item full size, either as an image from a local file or as a video with a buffering
 * indicator. canShow stores the item, takes the mode from TimerLayout's getMediaType, refreshes
 * the click label and runs the matching show method. onLayoutChanged resizes the active view once
 * bounds are known. onPaused and onResumed pause and restart the player in video mode only. The
 * player listener reports errors and stops.
 */
package com.yixia.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.sdk.R;
import com.yixia.sdk.ad.AdResponse;

import java.io.File;

/**
 * Two-mode ad view: showImage shows the image and showVideo plays the video. A
 * separate click label is the only tap target besides skip.
 */
public class PlayerView extends TimerLayout {

  // views
  private ImageView imageView;
  private ViewGroup videoHome;
  private XVideoView videoView;
  private View bufferingView;
  /**
   * Visible only while the current item has clicks; updateClickLabel controls that.
   */
  private TextView clickView;

  //data
  private AdResponse.AdItem data;

  /**
   * Stays UNKNOWN until the first canShow. It decides what onLayoutChanged resizes and whether
   * pause and resume reach the player.
   */
  private MediaType playMode = MediaType.UNKNOWN;

  public PlayerView(@NonNull Context context) {
    super(context);
  }

  public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns width and height as given; minw and minh are ignored.
   */
  private Pair<Integer, Integer> makePair(int width, int height, int minw, int minh) {
    return Pair.create(width, height);
  }

  /**
   * Sizes the view, image or video container alike, to the given width and height, centred. Its
   * params are cast to FrameLayout.LayoutParams, so the parent must be a FrameLayout. Nothing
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
    view.setLayoutParams(lp);
  }

  private void updateClickLabel() {
    if (clickView != null) {
      // The label is hidden first, so a null item or an item without clicks leaves no stale label.
      // The text fills R.string.click_text with getLandingUrl, or with the details string when
      // that URL is null or empty.
      clickView.setVisibility(View.GONE);
      if (data != null && data.hasClickCount()) {
        clickView.setVisibility(View.VISIBLE);
        clickView.setText(getResources().getString(R.string.click_text,
                TextUtils.isEmpty(data.getLandingUrl()) ? getResources().getString(R.string.details) : data.getLandingUrl()));
      }
    }
  }

  /**
   * Returns true or throws. A missing view or a null item reaches canShow's caller as an
   * exception.
   */
  private boolean showImage() {
    try {
      if (imageView == null) throw new Exception("imageView is null");
      // view
      setImageViewVisibility(View.VISIBLE);
      // Hiding the video container keeps a previous video from showing behind the image. The image
      // is then loaded from the file path in getImageUrl and sized to the measured size.
      setVideoHomeVisibility(View.GONE);
      // data
      imageView.setImageURI(Uri.fromFile(new File(data.getImageUrl())));
      // layout
      layoutFrameView(imageView, data.getVideoSize(), getMeasuredWidth(), getMeasuredHeight());
      return true;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Uses getLandingPage as the video path. The buffering indicator stays visible until
   * onBufferingEnd.
   */
  private boolean showVideo() {
    try {
      if (videoView == null || videoHome == null) throw new Exception("videoView is null");
      // view
      setVideoHomeVisibility(View.VISIBLE);
      setVideoBufferingVisibility(View.VISIBLE);
      setImageViewVisibility(View.GONE);
      // data
      videoView.setVideoPath(data.getLandingPage());
      // A new listener per call replaces the earlier one. Its callbacks read the data field when
      // they fire.
      videoView.setOnVideoViewListener(new XVideoView.VideoEventListener() {
        @Override
        public void onReady() {

        }

        @Override
        public void onProgress(int seconds) {

        }

        @Override
        public void onBufferingEnd() {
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
      });
      // When paused, the start is left to onResumed.
      if (!isPaused()) {
        videoView.startPlayback();
      }
      // The measured size can be zero here; onLayoutChanged applies the real bounds later.
      layoutFrameView(videoHome, data.getEndSize(), getMeasuredWidth(), getMeasuredHeight());
      return true;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private void setImageViewVisibility(int visibility) {
    if (imageView != null) {
      imageView.setVisibility(visibility);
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
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    // Only the label is registered as a click target here. It starts hidden until canShow
    // evaluates the first item.
    inflater.inflate(R.layout.widget_player, this, true);
    imageView = findViewById(R.id.player_image);
    videoHome = findViewById(R.id.player_video_home);
    videoView = findViewById(R.id.player_video);
    bufferingView = findViewById(R.id.player_video_buffering);
    clickView = findViewById(R.id.player_click);
    clickView.setOnClickListener(this);
    clickView.setVisibility(View.GONE);
    inflateTimerLayout(R.id.player_timer);
  }

  @Override
  protected void onLayoutChanged(int layoutWidth, int layoutHeight) {
    // Skips empty bounds and the state before the first item. The mode decides which single view
    // is resized.
    if (layoutWidth <= 0 || layoutHeight <= 0 || data == null) {
      return;
    }
    switch (playMode) {
      case IMAGE:
        layoutFrameView(imageView, data.getVideoSize(), layoutWidth, layoutHeight);
        break;
      case VIDEO:
        layoutFrameView(videoHome, data.getEndSize(), layoutWidth, layoutHeight);
        break;
      default:
        break;
    }
  }

  @Override
  protected boolean canShow(AdResponse.AdItem data) {
    this.data = data;
    playMode = getMediaType(this.data);
    // The label is refreshed before the mode switch, so it matches the new item even when false is
    // returned.
    updateClickLabel();
    boolean status;
    switch (playMode) {
      case IMAGE:
        status = showImage();
        break;
      case VIDEO:
        status = showVideo();
        break;
      default:
        // Every mode other than IMAGE and VIDEO, including IMAGE_VIDEO, makes the item unshowable
        // here.
        status = false;
        break;
    }
    return status;
  }

  @Override
  protected void onResumed() {
    // Only video mode has a player to restart.
    if (playMode == MediaType.VIDEO) {
      if (videoView != null) {
        videoView.startPlayback();
      }
    }
  }

  @Override
  protected void onPaused() {
    if (playMode == MediaType.VIDEO) {
      if (videoView != null) {
        videoView.pausePlayback();
      }
    }
  }

  @Override
  public void release() {
    // After super.release the view references are dropped and the listener is detached. Later show
    // calls therefore throw.
    super.release();
    videoHome = null;
    bufferingView = null;
    if (videoView != null) {
      videoView.setOnVideoViewListener(null);
      videoView = null;
    }
    imageView = null;
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void onClick(View v) {
    // hasClickCount is not checked here, because the label is visible only for items with clicks,
    // and a gone view receives no taps.
    if (v == clickView) {
      notifyClick(data);
    } else if (v == skipView) {
      dispatchState(data, LiveFeedListener.FeedAction.SKIP);
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast lets the original throwable pass through unchanged. The return type exists
    // only for the throw sneakyThrow(e) form.
    throw (T) thrown;
  }
}
