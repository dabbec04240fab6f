package com.yixia.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads an image URL into a Bitmap through the image pipeline (set up at start by
 * {@link ImageInitializer}) and hands a copy of it to the listener on the main thread.
 * A null size decodes at full size.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public void load(Context context, String url, ImageSize size, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(size.getWidth(), size.getHeight()));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                if (bitmap == null) {
                    listener.onFailure();
                    return;
                }
                // The pipeline recycles its bitmap after this call; the listener keeps a copy.
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                listener.onSuccess(copy);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Log.w(TAG, "image load failed", dataSource.getFailureCause());
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public void loadBitmap(Context context, String url, ImageSize size, ImageLoadListener listener) {
        load(context, url, size, listener);
    }

    public void loadImage(Context context, String url, ImageSize size, ImageLoadListener listener) {
        load(context, url, size, listener);
    }
}
