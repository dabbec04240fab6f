package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.state;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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

/** S15: the manual real-name check: ID photo upload, then the form goes in and the check is pending. */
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
        File photo = new File(manual.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // the cropper's answer with the cropped ID photo
        input.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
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
