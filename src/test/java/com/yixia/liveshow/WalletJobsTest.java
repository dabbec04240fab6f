package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.state;
import static com.yixia.liveshow.ShellTestSupport.texts;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.yixia.alicertification.widget.CertificationActivity;
import com.yixia.alicertification.widget.CertificationSuccessActivity;
import com.yixia.liveshow.controllers.activtiy.WalletActivity;
import com.zmxy.ZMCertification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.routes.ShellRoutes;

/** Income and withdraw records, withdraw, real-name check through the Zhima SDK stand-in, analytics. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private static List<String> screen(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static WalletActivity openWallet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("reward_period_sum", "0");
        return Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
    }

    @Test
    public void walletListsPrizesAndWithdrawsToAlipay() throws Exception {
        final long me = logIn("13900000201");
        ShellRoutes.ledger(state()).addPrize(me, 1250, 12);
        ShellRoutes.ledger(state()).setAuth(me, 1, "张三", "11010519491231002X", "");
        final WalletActivity wallet = openWallet();
        waitFor(() -> screen(wallet).contains("12.50") && wallet.findViewById(R.id.withdraw_btn).isEnabled());
        assertTrue(screen(wallet).toString(), screen(wallet).contains("答对12题"));

        wallet.findViewById(R.id.withdraw_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog withdraw = ShadowDialog.getLatestDialog();
        ((EditText) withdraw.findViewById(R.id.et_withdraw_pay)).setText("payee@example.com");
        withdraw.findViewById(R.id.tv_withdraw_confirm).performClick();
        waitFor(() -> ShellRoutes.ledger(state()).withdrawn(me) == 1250 && !withdraw.isShowing());
        // The wallet's analytics events reach the analytics SDK (stand-in)
        List<String> events = com.umeng.analytics.MobclickAgent.getRecordedEvents();
        assertTrue(events.toString(), events.contains("Withdraw_Click") && events.contains("Credit_SuccessWithdraw"));

        // the records tabs say what they list (the wallet gives them no titles of its own)
        assertEquals("提现记录", ((android.widget.TextView) wallet.findViewById(R.id.second_title)).getText().toString());
        wallet.findViewById(R.id.second_layout).performClick();
        waitFor(() -> {
            android.support.v4.app.Fragment records = wallet.getSupportFragmentManager().findFragmentByTag("WithdrawRecordFragment");
            if (records == null || records.getView() == null) {
                return false;
            }
            List<String> shown = new ArrayList<>();
            texts(records.getView(), shown);
            return shown.contains("12.50");
        });
    }

    @Test
    public void withoutRealNameTheWalletLeadsToTheZhimaCheck() throws Exception {
        final long me = logIn("13900000202");
        ShellRoutes.ledger(state()).addPrize(me, 800, 12);
        final WalletActivity wallet = openWallet();
        waitFor(() -> wallet.findViewById(R.id.withdraw_btn).isEnabled());
        assertTrue(screen(wallet).toString(), screen(wallet).contains(wallet.getString(R.string.liveshow_withdraw)));
        wallet.findViewById(R.id.withdraw_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog says why and offers the check, beside "cancel".
        List<String> asked = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertTrue(asked.toString(), asked.contains(wallet.getString(R.string.cert_needed)) && asked.contains(wallet.getString(R.string.cert_go)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class, next).setup().get();
        ((EditText) cert.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) cert.findViewById(R.id.edit_cardid)).setText("11010519491231002X");
        ZMCertification.getInstance().setNextOutcome(true);
        cert.findViewById(R.id.text_zm).performClick();
        waitFor(cert::isFinishing);
        assertEquals(CertificationSuccessActivity.class.getName(),
                shadowOf(cert).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShellRoutes.ledger(state()).auth(me).get("status").getAsInt());
    }

    @Test
    public void aWrongIdNumberStartsNoCheck() {
        logIn("13900000203");
        CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        ((EditText) cert.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) cert.findViewById(R.id.edit_cardid)).setText("110105194912310021");
        String before = ZMCertification.getInstance().getLastBizNo();
        cert.findViewById(R.id.text_zm).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(before, ZMCertification.getInstance().getLastBizNo());
        assertTrue(!cert.isFinishing());
    }
}
