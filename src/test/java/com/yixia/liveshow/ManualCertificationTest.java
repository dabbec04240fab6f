package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.state;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.yixia.alicertification.widget.CommitSuccessActivity;
import com.yixia.alicertification.widget.ManualActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.routes.ShellRoutes;

/** The manual real-name check: ID photo picked and cropped, uploaded, then the form goes in and the check is pending. */
@RunWith(RobolectricTestRunner.class)
public class ManualCertificationTest {

    @After
    public void close() {
        ShellTestSupport.closeAll();
    }

    @Test
    public void photoAndFormMakeThePendingCheck() throws Exception {
        final long me = logIn("13900000501");
        final ManualActivity manual = ShellTestSupport.open(ManualActivity.class, null);
        final Fragment input = manual.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        File photo = new File(manual.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker's answer: the form opens the cropper, whose DONE answers it with the cropped ID photo
        input.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(manual).getNextStartedActivityForResult().intent;
        final Activity cropper = ShellTestSupport.open(com.soundcloud.android.crop.CropImageActivity.class, crop);
        // DONE counts once the cropper has the photo in (it loads it in the background)
        waitFor(() -> {
            if (!cropper.isFinishing()) {
                cropper.findViewById(R.id.btn_done).performClick();
            }
            return cropper.isFinishing();
        });
        shadowOf(manual).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ((EditText) manual.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) manual.findViewById(R.id.edit_idcard)).setText("11010519491231002X");
        ((EditText) manual.findViewById(R.id.edit_phone)).setText("13900000501");
        waitFor(() -> manual.findViewById(R.id.text_submit).isEnabled());
        manual.findViewById(R.id.text_submit).performClick();
        waitFor(() -> ShellRoutes.ledger(state()).auth(me) != null);
        assertEquals(2, ShellRoutes.ledger(state()).auth(me).get("status").getAsInt());
        waitFor(() -> {
            Intent next = shadowOf(manual).peekNextStartedActivity();
            return next != null && CommitSuccessActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
