package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.state;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.AppConstants;
import com.yixia.base.network.ApiConfig;
import com.yixia.liveshow.controllers.activity.ChangeUserSdkSeverActivity;
import com.yixia.liveshow.controllers.activity.EditUserInfoActivity;
import com.yixia.liveshow.controllers.activity.PreferenceDomainActivity;
import com.yixia.liveshow.controllers.activity.SettingActivity;
import com.yixia.liveshow.controllers.activity.update.UpdateManager;
import com.yixia.liveshow.model.CheckVersionModel;
import com.yixia.liveshow.request.CheckVersionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.garvoza.base.bean.MemberBean;

/** Version check, update dialog and installer, edit profile, profile page, debug server switch (both screens). */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {

    @Test
    public void editedNicknameIsSavedToTheAccount() throws Exception {
        long me = logIn("13900000301");
        final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("答题王");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("答题王", MemberBean.getInstance().getNickname());
        assertEquals("答题王", state().member(me).get("nickname").getAsString());
    }

    @Test
    public void profilePageShowsThePrizesAndOpensTheEditor() throws Exception {
        long me = logIn("13900000302");
        standin.server.routes.ShellRoutes.ledger(state()).addPrize(me, 3300, 12);
        final com.yixia.liveshow.controllers.activtiy.UserInfoActivity profile =
                Robolectric.buildActivity(com.yixia.liveshow.controllers.activtiy.UserInfoActivity.class).setup().get();
        waitFor(() -> "33.00".equals(((android.widget.TextView) profile.findViewById(R.id.tv_total)).getText().toString()));
        profile.findViewById(R.id.avatar_layout).performClick();
        assertEquals(EditUserInfoActivity.class.getName(),
                shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    static class VersionCheck extends CheckVersionRequest {
        Boolean success;
        CheckVersionModel model;

        @Override
        public void onFinish(boolean success, String msg, CheckVersionModel model) {
            this.success = success;
            this.model = model;
        }
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdate() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String installed = AppConstants.appVersion;
        AppConstants.appVersion = "0.9.0";
        try {
            final VersionCheck check = new VersionCheck();
            check.checkVersion();
            waitFor(() -> check.success != null);
            assertNotNull(check.model);
            new UpdateManager().showUpdateDialog(screen, check.model);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        } finally {
            AppConstants.appVersion = installed;
        }
        final VersionCheck current = new VersionCheck();
        current.checkVersion();
        waitFor(() -> current.success != null);
        assertEquals(false, current.success);
        assertNull(current.model);
    }

    @Test
    public void updateInstallerReadsThePackageThroughTheFileProvider() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final java.io.File apk = new java.io.File(app.getExternalCacheDir(), "app-9.9.9.apk");
        java.io.FileOutputStream out = new java.io.FileOutputStream(apk);
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
        new UpdateManager() {
            {
                installApk(app, apk);
            }
        };
        android.content.Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.yixia.liveshow.fileprovider", installer.getData().getAuthority());
        java.io.InputStream in = app.getContentResolver().openInputStream(installer.getData());
        assertEquals('P', in.read());
        in.close();
    }

    @Test
    public void debugServerSwitchStoresTheChosenServer() {
        String inUse = AppRunState.baseEntry;
        PreferenceDomainActivity settings = Robolectric.buildActivity(PreferenceDomainActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        // opened, it keeps the servers in use (the stand-in's) until one is chosen
        assertEquals(inUse, AppRunState.baseEntry);
        assertEquals("http://", ApiConfig.baseUrl);
        // what choosing "test" in the user-server list does
        ((ListPreference) settings.findPreference(app.getString(R.string.user_key))).setValue("http://test.");
        assertEquals("http://test.", ApiConfig.baseUrl);
        assertEquals("http://test.", app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString("server_address", null));
        // the quiz server choice becomes the entry the quiz requests are sent to
        ((ListPreference) settings.findPreference(app.getString(R.string.java_key))).setValue("http://test.api.liveapp.example");
        assertEquals("http://test.api.liveapp.example", AppRunState.javaEntry);
    }

    @Test
    public void settingsOpenTheServerSwitchWhichStoresTheTappedServer() {
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new android.content.Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.change_request_user_domain).performClick();
        ChangeUserSdkSeverActivity servers = Robolectric.buildActivity(ChangeUserSdkSeverActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) servers.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the server in use (the stand-in's scheme) is the ticked row
        View inUse = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("http", ((TextView) inUse.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((CheckBox) inUse.findViewById(R.id.checkbox)).isChecked());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(servers.isFinishing());
        assertEquals("http://test.", ApiConfig.baseUrl);
        assertEquals("http://test.", app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString("server_address", null));
    }
}
