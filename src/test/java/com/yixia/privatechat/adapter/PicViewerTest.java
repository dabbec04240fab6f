package com.yixia.privatechat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.valvivio.im.ImTestSupport;
import com.yixia.privatechat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.garvoza.base.util.ContextUtil;

/** The full-screen picture viewer shows a picture; a long press offers saving it as a PNG under /sdcard/picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PicViewerTest {

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsAPictureAndSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        ImTestSupport.initFresco();
        File picture = new File(app.getCacheDir(), "seen.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);

        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pager = new FrameLayout(viewer);
        viewer.setContentView(pager);
        PicPageAdapter adapter = new PicPageAdapter(viewer, images);
        View page = (View) adapter.instantiateItem(pager, 0);
        assertEquals(View.GONE, page.findViewById(R.id.load_faile_tv).getVisibility());
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 300);

        page.findViewById(R.id.page_image).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        withText(sheet.getWindow().getDecorView(), app.getString(R.string.YXLOCALIZABLESTRING_2077)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "picture").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(saved[0].length() > 0);
    }
}
