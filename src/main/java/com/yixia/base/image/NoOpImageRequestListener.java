/*
 * Implements Fresco's RequestListener with every callback empty, so request and producer events
 * are accepted and discarded without side effects.
 */
package com.yixia.base.image;

import android.support.annotation.Nullable;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

public class NoOpImageRequestListener implements RequestListener {

  @Override public void onRequestStart(ImageRequest request, Object callerContext,
      String requestId, boolean isPrefetch) {

  }

  @Override public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

  }

  @Override public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable,
      boolean isPrefetch) {

  }

  @Override public void onRequestCancellation(String requestId) {

  }

  @Override public void onProducerStart(String requestId, String producerName) {

  }

  @Override public void onProducerEvent(String requestId, String producerName,
      String producerEventName) {

  }

  /**
   * The extraMap arguments here and in the other finish callbacks may be null.
   */
  @Override
  public void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {

  }

  @Override public void onProducerFinishWithFailure(String requestId, String producerName,
      Throwable t, @Nullable Map<String, String> extraMap) {

  }

  @Override
  public void onProducerFinishWithCancellation(String requestId, String producerName, @Nullable Map<String, String> extraMap) {

  }

  @Override public void onUltimateProducerReached(String requestId, String producerName,
      boolean successful) {

  }

  /**
   * Returning false for every request tells the pipeline no producer extra map is needed, so the
   * finish callbacks above may receive null maps.
   */
  @Override public boolean requiresExtraMap(String requestId) {
    return false;
  }
}
