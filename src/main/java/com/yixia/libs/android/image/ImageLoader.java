/*
 * Central entry point for loading images through Fresco, either as Bitmaps passed to a callback or
 * as controllers set on a SimpleDraweeView. The loadImage variants all go through
 * loadImageResized, which wraps the callback in a data subscriber and hands it to fetchImage.
 * fetchImage picks a pipeline and builds the ImageRequest. It then either only prefetches to disk
 * (when there is no callback) or fetches the decoded image and subscribes on the chosen executor.
 * A non-null bitmap config selects a pipeline kept in configPipelines and shared across calls. The
 * display methods rely on Fresco already being initialized.
 */
package com.yixia.libs.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * base on facebook Fresco
 * centralize image loading
 */
public class ImageLoader {

    /**
     * Called from the subscriber on the executor chosen in fetchImage. onSuccess receives a copied
     * bitmap, not the pooled one the pipeline owns.
     */
    public interface ImageLoadCallback {
        public void onSuccess(Bitmap img);
        public void onFailure();
    }

    /**
     * Picks the executor the subscriber runs on. Both null and CallerThreadExecutorIns mean the
     * caller-thread executor.
     */
    public enum ExecutorType {
        CallerThreadExecutorIns,
        UiThreadImmediateExecutorServiceIns
    }

    /**
     * Only AllTypeBitmp changes the request, by turning on preview-frame decoding. Null and
     * CloseableBitmap both keep the default decode options.
     */
    public enum DecodeMode {
        CloseableBitmap, AllTypeBitmp
    }

    /**
     * Used only by buildController when its decodeOption flag is true. It forces a static image
     * and decodes the preview frame of animated sources.
     */
    private static ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
            .setForceStaticImage(true).setDecodePreviewFrame(true).build();
    /**
     * buildController reads this each time it runs, so a change affects only controllers built
     * afterwards. buildSimpleController ignores it and always autoplays.
     */
    public static boolean autoPlayAnimations = false;

    /**
     * Holds one pipeline per bitmap config, created lazily in fetchImage. All access is
     * synchronized on the map itself.
     */
    private static final Map<Bitmap.Config, ImagePipeline> configPipelines =
            new HashMap<Bitmap.Config, ImagePipeline>();

    /**
     * There is no callback here, so fetchImage only prefetches the image into the disk cache and
     * nothing is decoded.
     */
    public static void loadImage(final Context appctx,
                                 @NonNull String url) {

        loadImageResized(appctx, url, 0, 0, null, null, null, null, null);
    }

    /**
     * Only the executor differs from the defaults: no resize, no custom config, no view to tie the
     * image's lifetime to.
     */
    public static void loadImageWithExecutor(final Context appctx, @NonNull String url, ExecutorType e,
                                             ImageLoadCallback imageLoadCallback) {

        loadImageResized(appctx, url, 0, 0, null, e, null, null, imageLoadCallback);
    }

    /**
     * A non-null config makes fetchImage use, or create, the dedicated pipeline for that bitmap
     * config, and also sets the config of the copy passed to the callback.
     */
    public static void loadImageWithConfig(final Context appctx,
                                           @NonNull String url,
                                           Bitmap.Config bitmapConfig,
                                           ImageLoadCallback imageLoadCallback) {

        loadImageResized(appctx, url, 0, 0, bitmapConfig, null, null, null, imageLoadCallback);
    }

    /**
     * Core loader. A resize applies only when both width and height are positive. With a non-null
     * view, the decoded reference stays open until the view detaches; without one, it is closed
     * right after the callback.
     */
    public static void loadImageResized(final Context appctx,
                                        @NonNull String url,
                                        int width, int height,
                                        final Bitmap.Config config,
                                        ExecutorType e,
                                        DecodeMode mode,
                                        final View view,
                                        final ImageLoadCallback imageLoadCallback) {

        BaseDataSubscriber subscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>
                () {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results, such as progressive scans, are ignored, so the callback
                // fires at most once, on the final result.
                if (!dataSource.isFinished()) {
                    return;
                }
                // A finished source with a null result calls neither onSuccess nor onFailure.
                CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
                if (closeableReference != null) {
                    DebugLog.log("fresco return  closeableReference:" + closeableReference
                            .toString());
                    Bitmap bitmap = null;
                    try {
                        // A static image yields its underlying bitmap and an animated image yields
                        // its preview bitmap if one was decoded. Any other image type leaves
                        // bitmap null and leads to onFailure.
                        if (closeableReference.get() instanceof CloseableBitmap) {
                            CloseableBitmap closeableBitmap = (CloseableBitmap) closeableReference.get();
                            bitmap = closeableBitmap.getUnderlyingBitmap();
                        } else if (closeableReference.get() instanceof CloseableAnimatedImage) {
                            CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) closeableReference.get();
                            if (animatedImage != null && animatedImage.getImageResult() != null
                                    && animatedImage
                                    .getImageResult().getPreviewBitmap() != null) {
                                bitmap = animatedImage.getImageResult().getPreviewBitmap().get();
                            }
                        }

                        if (bitmap == null || bitmap.isRecycled()) {
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onFailure();
                            }
                        } else {
                            if (imageLoadCallback != null) {
                                // The copy gives the callback a bitmap that is independent of the
                                // pooled reference closed below. With no config it is RGB_565, so
                                // for example an ARGB_8888 pipeline result reaches the callback as
                                // RGB_565.
                                Bitmap.Config bconfig = config == null ? Bitmap.Config.RGB_565 : config;
                                Bitmap copyBitmap = bitmap.copy(bconfig, true);
                                imageLoadCallback.onSuccess(copyBitmap);
                            }
                            // Runs even when the callback is null, so a view still holds the
                            // reference until it detaches.
                            addDetachListener(view, closeableReference);
                        }
                    } finally {
                        // The reference is closed here unless it was just handed to the detach
                        // listener, which happens only with a view and a live bitmap.
                        if (view == null || bitmap == null || bitmap.isRecycled()) {
                            closeableReference.close();
                        }
                    }
                }
            }

            @Override
            public void onFailureImpl(@NonNull DataSource dataSource) {
                dataSource.getFailureCause();
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure();
                }
            }
        };

        fetchImage(appctx, url, width, height, config, subscriber, e, mode, imageLoadCallback);
    }

    /**
     * 保持图片实例 当view detached时则关闭图片 view attached 则不需处理
     */
    private static void addDetachListener(View view, final CloseableReference<CloseableImage> closeableReference) {
        // With a null view nothing is registered, and the caller's finally block has already
        // closed the reference.
        if (view != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    //never close attached
                    if (closeableReference != null) {
                    }
                }

                // Detaching releases the reference that has been held since the load finished.
                // closeSafely tolerates a reference that is already closed or null.
                @Override public void onViewDetachedFromWindow(View v) {
                    CloseableReference.closeSafely(closeableReference);
                    DebugLog.log("fresco detach close ref:" + closeableReference.toString());
                }
            });
        }
    }

    /**
     * Builds the ImageRequest from the URL and starts it on the chosen pipeline. The mode adds
     * decode options and width and height add a resize. Whether imageLoadCallback is null decides
     * between disk prefetch and a full decode.
     */
    private static void fetchImage(final Context context,
                                   String tempUri,
                                   int width,
                                   int height,
                                   Bitmap.Config config,
                                   DataSubscriber dataSubscriber,
                                   ExecutorType e,
                                   DecodeMode mode,
                                   ImageLoadCallback imageLoadCallback) {
        // A null or empty URL returns quietly, so no callback method is ever called.
        if (TextUtils.isEmpty(tempUri)) {
            return;
        }
        ImagePipeline imagePipeline = null;
        // A non-null config uses a separate pipeline with that bitmap config and downsampling,
        // built once per config.
        // The shared instance from Fresco is used otherwise.
        if (config == null) {
            imagePipeline = Fresco.getImagePipeline();
        } else {
            //必须得PipeLine
            synchronized (configPipelines) {
                imagePipeline = configPipelines.get(config);
                if (imagePipeline == null) {
                    // The dedicated pipeline sets only the bitmap config, chunk type and
                    // downsampling. Every other setting, such as the disk cache sizes from
                    // FrescoInitializer, is left at the builder's defaults.
                    ImagePipelineConfig pipelineconfig = ImagePipelineConfig.newBuilder
                            (context.getApplicationContext())
                            .setBitmapsConfig(config)
                            .setMemoryChunkType(FrescoInitializer.getMemoryChunkType(context))
                            .setDownsampleEnabled(true).build();
                    imagePipeline = new ImagePipelineFactory(pipelineconfig).getImagePipeline();
                    configPipelines.put(config, imagePipeline);
                }
            }
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(tempUri));

        if (mode != null && mode == DecodeMode.AllTypeBitmp) {
            ImageDecodeOptions localDecodeOptions = ImageDecodeOptions
                    .newBuilder()
                    .setDecodePreviewFrame(true)
                    .build();
            builder.setImageDecodeOptions(localDecodeOptions);
        }

        // Both sides must be positive, so for example 200x0 means the image is not resized.
        if (width > 0 && height > 0) {
            ResizeOptions resize = new ResizeOptions(width, height);
            builder.setResizeOptions(resize);
        }
        ImageRequest imageRequest = builder.build();

        if (imageLoadCallback == null) {//只写disk不管memory
            // In this branch the subscriber built by loadImageResized is never subscribed, so none
            // of its callbacks run.
            imagePipeline.prefetchToDiskCache(imageRequest, context);
        } else {
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest, context
                    .getApplicationContext());
            // Any value other than UiThreadImmediateExecutorServiceIns, including null, delivers
            // results on the thread that completes the data source.
            if (e != null && e == ExecutorType.UiThreadImmediateExecutorServiceIns) {
                dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService
                        .getInstance());
            } else {
                dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
            }

        }
    }

    /**
     * Builds a controller that carries a full ImageRequest, so resize and decode options can
     * apply. Passing the view's current controller as the old controller lets Fresco reuse it
     * rather than allocate a new one.
     */
    private static DraweeController buildController(final SimpleDraweeView view, final Uri uri,
                                                    final boolean tapToRetry, final ResizeOptions
                                                            resizeOptions,boolean decodeOption) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder
                .setUri(uri)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setTapToRetryEnabled(tapToRetry)
                .setOldController(view.getController());

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            imageRequestBuilder.setResizeOptions(resizeOptions);
        }

        // Decode options apply only when the caller asks for them. displayImage is the only caller
        // that passes true.
        if(decodeOption&&decodeOptions!=null){
            imageRequestBuilder.setImageDecodeOptions(decodeOptions);
        }

        ImageRequest request = imageRequestBuilder.build();
        controllerBuilder.setImageRequest(request);
        return controllerBuilder.build();
    }

    /**
     * Builds the controller from the URI alone, with no resize and no custom request, and
     * animations always autoplay regardless of autoPlayAnimations.
     */
    private static DraweeController buildSimpleController(final SimpleDraweeView view, final Uri uri,
                                                         final boolean tapToRetry, boolean decodeOption) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(tapToRetry)
                .setOldController(view.getController());

        return controllerBuilder.build();
    }

    public static void displayImage(SimpleDraweeView view, String img)
    {
        // Applies the shared static decode options, so animated sources show only their preview
        // frame.
        view.setController(buildController(view, Uri.parse(StringUtils2.safeString(img)),false,null,true));
    }

    public static void displayUri(SimpleDraweeView view, Uri uri, final boolean tapToRetry) {
        // No resize and default decode options; only tap-to-retry is taken from the caller.
        view.setController(buildController(view, uri, tapToRetry, null,false));
    }
    public static void displayUriWithFlag(SimpleDraweeView view, Uri uri, final boolean tapToRetry,boolean decodeOption) {
        // Goes through buildSimpleController, so animations always autoplay here.
        view.setController(buildSimpleController(view, uri, tapToRetry,decodeOption));
    }

    public static void displayImageNoResize(SimpleDraweeView view, String url) {
        // Same controller setup as displayUri with tap-to-retry off, but starting from a string
        // URL.
        displayImageResized(view, url, false, null);
    }

    public static void displayImageResized(SimpleDraweeView view, String url, final boolean tapToRetry,
                                           ResizeOptions options) {
        view.setController(buildController(view, Uri.parse(StringUtils2.safeString(url)),
                tapToRetry,
                options,false));
    }

    /**
     * Schemes used to build URIs in the displayImageWithScheme methods. toString returns the raw
     * scheme string that is passed to Uri.Builder.
     */
    public enum UriScheme {
        HTTP_SCHEME("http"),
        LOCAL_FILE_SCHEME("file"),
        LOCAL_ASSET_SCHEME("asset"),
        LOCAL_RESOURCE_SCHEME("res");
        private String scheme;

        UriScheme(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public String toString() {
            return String.valueOf(this.scheme);
        }
    }

    /**
     * Builds a URI from the scheme and path with no authority. Any exception is printed and leaves
     * the view's controller unchanged.
     */
    public static void displayImageWithScheme(SimpleDraweeView view, String path, UriScheme uriScheme) {
        try {
            Uri uri = new Uri.Builder().scheme(uriScheme.toString()).path(StringUtils2.safeString
                    (path)).build();
            displayUri(view, uri, false);
            DebugLog.log("urischeme name=" + uriScheme.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URI construction as displayImageWithScheme, but uses the simple controller, so
     * animations autoplay and no resize applies.
     */
    public static void displayImageWithSchemeFlag(SimpleDraweeView view, String path, UriScheme uriScheme,boolean decodeOption) {
        try {
            Uri uri = new Uri.Builder().scheme(uriScheme.toString()).path(StringUtils2.safeString
                    (path)).build();
            displayUriWithFlag(view, uri, false,decodeOption);
            DebugLog.log("urischeme name=" + uriScheme.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
