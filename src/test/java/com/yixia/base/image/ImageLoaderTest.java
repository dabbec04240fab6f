package com.yixia.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An image file goes through the image pipeline started at app start and reaches the
 * listener as a bitmap (under whichever callback name the listener uses); a missing file ends in
 * the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsAnImageFileIntoABitmap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final Bitmap[] loaded = {null};
        final boolean[] failed = {false};
        new ImageLoader().load(app, Uri.fromFile(file).toString(), new ImageSize(100, 100), new ImageLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onLoadFailed() {
                failed[0] = true;
            }
        });
        for (int i = 0; i < 100 && loaded[0] == null && !failed[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("image not delivered (failed=" + failed[0] + ")", loaded[0]);
        assertEquals(8, loaded[0].getWidth());

        final boolean[] missing = {false};
        new ImageLoader().loadBitmap(app, Uri.fromFile(new File(app.getCacheDir(), "none.png")).toString(), null,
                new ImageLoadListener() {
                    @Override
                    public void onFailure() {
                        missing[0] = true;
                    }
                });
        for (int i = 0; i < 100 && !missing[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, missing[0]);
    }

    @Test
    public void appImageLoaderHandsACopyToItsCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final Bitmap[] loaded = {null};
        com.yixia.libs.android.image.ImageLoader.loadImageResized(app, Uri.fromFile(file).toString(), 0, 0,
                Bitmap.Config.ARGB_8888, com.yixia.libs.android.image.ImageLoader.ExecutorType.UiThreadImmediateExecutorServiceIns,
                null, null, new com.yixia.libs.android.image.ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap img) {
                        loaded[0] = img;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded[0]);
        assertEquals(4, loaded[0].getHeight());
    }
}
