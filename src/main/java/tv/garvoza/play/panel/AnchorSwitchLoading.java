/*
 * Shows and hides an overlay used while switching to another anchor. showLoading makes the root
 * visible, fills in the name and avatar, then loads the cover image, blurs it and sets it as the
 * background. hideLoading hides the root and clears all three views. The root's visibility is the
 * state shared with the asynchronous image callback, which applies its bitmap only while the root
 * is still visible. A cover that arrives after hideLoading is therefore dropped instead of showing
 * up on a hidden or reused overlay.
 */
package tv.garvoza.play.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageSize;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.R;

public class AnchorSwitchLoading {

    @NonNull
    private View root;
    @NonNull
    private Context context;

    @NonNull
    private ImageView bgImage;
    @NonNull
    private SimpleDraweeView anchorHeader;
    @NonNull
    private TextView anchorName;

    public AnchorSwitchLoading(@NonNull View root, @NonNull Context context) {
        this.root = root;
        this.context = context;
        bgImage = this.root.findViewById(R.id.loading_bg);
        anchorHeader = this.root.findViewById(R.id.anchor_header);
        anchorName = this.root.findViewById(R.id.anchor_name);
    }

    public void showLoading(@NonNull String coverUrl, @NonNull String avatar, @NonNull String nickname) {
        LogUtil2.log("-------------showAnchorSwitchLoading");
        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }
        anchorName.setText(nickname);
        anchorHeader.setImageURI(avatar);
        loadBlurBg(coverUrl);
    }

    public void hideLoading() {
        // The log and the clearing run only when the root is not already GONE, so repeated hides
        // do nothing after the first.
        if (root.getVisibility() != View.GONE) {
            LogUtil2.log("-------------hideAnchorSwitchLoading");
            root.setVisibility(View.GONE);
            clearViews();
        }
    }

    private void clearViews() {
        anchorName.setText("");
        anchorHeader.setImageURI("");
        bgImage.setImageBitmap(null);
    }

    private void loadBlurBg(String url) {
        ImageLoader loader = new ImageLoader();
        // Requests the cover at ImageSize(100, 100); the listener may be called after showLoading
        // has returned.
        loader.load(context, url, new ImageSize(100, 100), new ImageLoadListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (isBitmapValid(bitmap)) {
                    ImageUtil.blurBitMap(bitmap, 10);
                    // The visibility check runs once before posting and again inside the Runnable,
                    // because hideLoading can run between the post and its execution.
                    if (root.getVisibility() == View.VISIBLE) {
                        bgImage.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is checked again because it may have been recycled
                                // while the Runnable waited in the view's queue.
                                if (isBitmapValid(bitmap) && root.getVisibility() == View.VISIBLE) {
                                    bgImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }

            // A failed load leaves the background as it was; after a hideLoading that is no image.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A recycled bitmap cannot be drawn, so it must not be handed to the ImageView.
     */
    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
