package com.soundcloud.android.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The crop step InputFragment starts (library Crop) reaches the manifest's CropImageActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropJoinTest {

    @Test
    public void squareCrop_startsTheRegisteredCropActivity_andReturnsTheOutput() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Uri out = Uri.parse("file:///cache/crop.jpg");
        Crop.of(Uri.parse("file:///cache/pick.jpg"), out).asSquare().start(activity, 6709);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6709, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNotNull(activity.getPackageManager().resolveActivity(started.intent, 0));
        assertEquals(out, Crop.getOutput(new Intent().putExtra("output", out)));
    }
}
