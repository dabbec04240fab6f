package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.image.ImageInitializer;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.activity.ChooseCountryActivity;
import tv.yixia.login.activity.ModifyProfileActivity;
import tv.yixia.login.activity.RegisterByPhoneActivity;

/** Register / forgotten password / bind phone (RegisterByPhoneActivity), edit profile (ModifyProfileActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterAndProfileTest {

    static ApiServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // the test JVM's loopback API stand-in (one for all tests, so the session key stays valid)
        server = LoopbackApplication.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        ApiRequest.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        MemberBean.logout();
        DeviceBean.getInstance().setAccessToken("");
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private RegisterByPhoneActivity open(int type, String mobile) {
        Intent intent = new Intent(app, RegisterByPhoneActivity.class).putExtra("type", type).putExtra("mobile", mobile);
        return Robolectric.buildActivity(RegisterByPhoneActivity.class, intent).setup().get();
    }

    private String sendCode(RegisterByPhoneActivity activity, final String mobile) throws Exception {
        activity.findViewById(R.id.send_security_code_btn).performClick();
        assertTrue(waitFor(() -> server.state().smsCode(mobile) != null));
        return server.state().smsCode(mobile);
    }

    @Test
    public void registerThenResetThePassword() throws Exception {
        String mobile = "13711112222";
        RegisterByPhoneActivity register = open(1, mobile);
        type(register, R.id.password_edit, "secret12");
        type(register, R.id.security_code_edit, sendCode(register, mobile));
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(mobile, MemberBean.getInstance().getMobile());
        JsonObject member = server.state().memberBy("mobile", mobile);
        assertEquals("secret12", member.get("password").getAsString());

        // forgotten password: the code goes to the phone, ok_btn resets and logs in
        RegisterByPhoneActivity forgot = open(2, mobile);
        type(forgot, R.id.password_edit, "newsecret");
        type(forgot, R.id.security_code_edit, sendCode(forgot, mobile));
        forgot.findViewById(R.id.ok_btn).performClick();
        assertTrue(waitFor(forgot::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        assertEquals("newsecret", member.get("password").getAsString());
        assertEquals(member.get("memberid").getAsLong(), MemberBean.getInstance().getMemberid());
    }

    @Test
    public void bindPhoneWithTheChosenCountry() throws Exception {
        long id = server.state().createMember(new JsonObject()).get("memberid").getAsLong();
        MemberBean bean = new MemberBean();
        bean.setMemberid(id);
        bean.setAccesstoken(server.state().login(id).get("accesstoken").getAsString());
        MemberBean.login(bean);

        RegisterByPhoneActivity bind = open(3, null);
        bind.findViewById(R.id.tv_select_country).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(ChooseCountryActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picker lists the server's codes; the user takes Hong Kong
        ChooseCountryActivity chooser = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 1));
        list.performItemClick(list, 1, 1);
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals("852", chosen.getStringExtra("code"));
        shadowOf(bind).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertEquals("+852", ((TextView) bind.findViewById(R.id.tv_select_country)).getText().toString());

        String mobile = "61234567";
        type(bind, R.id.phone_edit, mobile);
        type(bind, R.id.security_code_edit, sendCode(bind, mobile));
        bind.findViewById(R.id.register_btn).performClick();
        assertTrue(waitFor(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(1, MemberBean.getInstance().getCheckmobile());
        assertEquals(mobile, server.state().member(id).get("mobile").getAsString());
        assertEquals("852", server.state().member(id).get("country").getAsString());
    }

    @Test
    public void editProfileUploadsAvatarAndSaves() throws Exception {
        // the start chain's image setup (BasicApplication)
        new ImageInitializer().initialize(app);
        long id = server.state().createMember(new JsonObject()).get("memberid").getAsLong();
        MemberBean bean = new MemberBean();
        bean.setMemberid(id);
        bean.setAccesstoken(server.state().login(id).get("accesstoken").getAsString());
        bean.setNickname("old");
        MemberBean.login(bean);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        ModifyProfileActivity activity = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // nickname through the editor screen
        activity.findViewById(R.id.nickname_layout).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("value", "newnick"));
        // sex from the list sheet: the second row
        activity.findViewById(R.id.sex_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(1).performClick();

        // avatar: picker -> crop -> two uploads under the spinner
        activity.findViewById(R.id.modify_avatar_layout).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertNotNull(crop);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)));
        final Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !spinner.isShowing()));
        HeaderView header = (HeaderView) activity.findViewById(R.id.header_view);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertTrue(waitFor(activity::isFinishing));
        JsonObject member = server.state().member(id);
        assertEquals("newnick", member.get("nickname").getAsString());
        assertEquals(2, member.get("sex").getAsInt());
        assertTrue(member.get("avatar").getAsString(), member.get("avatar").getAsString().contains("/res/headface-"));
        assertEquals("newnick", MemberBean.getInstance().getNickname());
    }
}
