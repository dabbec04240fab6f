/*
 * Image view whose Uri setters load through a custom Fresco request instead of the default one.
 * Both Uri overloads of setImageURI end in the two-argument version, which asks for a 100 by 100
 * resize and attaches a postprocessor named redMeshPostprocessor before building and installing a
 * new controller.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GaussianBlurImageView extends SimpleDraweeView{
    public GaussianBlurImageView(Context context) {
        super(context);
        init();
    }

    public GaussianBlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GaussianBlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null callerContext is passed, so both entry points share the request setup below.
        setImageURI(uri, null);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
            }
        };
        // ResizeOptions(100, 100) asks the pipeline to decode the image near 100 by 100 pixels,
        // which keeps memory low for large sources.
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(100, 100))
                        .setPostprocessor(redMeshPostprocessor)
                        .build();
        // Passing the current controller through setOldController lets Fresco reuse it instead of
        // allocating a new one on every call; callerContext is forwarded as given.
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setCallerContext(callerContext)
                        .setImageRequest(request)
                        .setOldController(getController())
                        .build();
        setController(controller);
    }
}
