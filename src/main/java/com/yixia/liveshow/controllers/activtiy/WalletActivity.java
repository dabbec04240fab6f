/*
 * Runs the wallet screen: income and withdrawal record lists switched by a top tab bar in one
 * frame, balance labels, and a withdraw button that leads through an identity check.
 * IncomeRecordFragment reports reward info through onRewardInfo, which stores it, fills the labels
 * and enables the button. A withdraw click then requires a positive balance and asks
 * CheckUserAuthRequest for the auth status, which opens either the certification result dialog or
 * the withdraw dialog. EventBus events close the loop: APPLY_WITHDRAW_SUCCESS swaps the withdraw
 * dialog for a success popup, UPDATE_INCOME_INFO reloads reward info, and a ZhiMaVerfyEvent
 * repeats the auth check.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.alicertification.bean.ZhiMaVerfyEvent;
import com.yixia.alicertification.widget.dialog.CertificationResultDialog;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.SdkSetup;
import com.yixia.liveshow.controllers.fragment.IncomeRecordFragment;
import com.yixia.liveshow.controllers.fragment.WithdrawRecordFragment;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.CheckUserAuthBean;
import com.yixia.liveshow.model.IncomeDetailBean;
import com.yixia.liveshow.request.CheckUserAuthRequest;
import com.yixia.liveshow.request.IncomeDetailRequest;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.utils.LiveShowEventLogger;
import com.yixia.liveshow.view.WalletTopTabView;
import com.yixia.liveshow.view.WithdrawDialog;
import com.yixia.liveshow.view.WithdrawSuccessPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends SXBaseActivity implements IncomeRecordFragment.RewardInfoListener{
    private ImageView closeButton;
    private WalletTopTabView topTabView;

    private Button withdrawButton; //点击提现
    /**
     * Dialogs are created lazily on first use and reused afterwards; each show method skips the
     * call while its dialog is already showing.
     */
    private CertificationResultDialog authResultDialog;
    private WithdrawDialog withdrawDialog;

    private IncomeRecordFragment incomeFragment;
    private WithdrawRecordFragment withdrawFragment;
    /**
     * Fragment currently visible in list_frame; showFragment compares against it to avoid
     * redundant transactions.
     */
    private Fragment currentFragment;
    private TextView titleView;
    private TextView moneyView;
    private TextView availableMoneyView;

    private WithdrawSuccessPopup withdrawSuccessDialog;
    /**
     * Last non-null reward info from onRewardInfo. The withdraw check and both dialogs read the
     * wallet balance from it, and they do nothing while it is null.
     */
    private IncomeDetailBean.RewardInfo rewardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the EventBus registration below, so events posted during
        // base-class setup are not delivered to this activity.
        super.onCreate(savedInstanceState);
        //注册回调
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销消息
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            if ("APPLY_WITHDRAW_SUCCESS".equals(event)) {
                // Relies on withdrawDialog having been created by showWithdrawDialog before this
                // event arrives.
                withdrawDialog.dismiss();
                showWithdrawSuccessDialog();
                LiveShowEventLogger.reportEventWithParam(context,LiveShowEventLogger.withdrawSuccess,"default",LiveShowEventLogger.withdrawSuccess);
            }

            if ("UPDATE_INCOME_INFO".equals(event)) {
                // The button stays disabled until the reload delivers non-null reward info to
                // onRewardInfo. If the bean comes back null, nothing further happens and the
                // button remains off; a bean without reward info resets the labels to zero.
                withdrawButton.setEnabled(false);
                new IncomeDetailRequest() {
                    @Override
                    public void onFinish(boolean isSuccess, String message, IncomeDetailBean bean) {
                        handleIncomeDetail(isSuccess, message, bean);
                    }

                    public void handleIncomeDetail(boolean success, String message, IncomeDetailBean bean) {
                        if (bean != null) {
                            onRewardInfo(bean.getReward_info());
                        }
                    }
                }.fetchIncomeDetails("1", "1", "10");
            }

        }
    }

    /**
     * Any verification event, whatever its contents, reruns the auth check so the dialog matches
     * the new status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZhiMaVerfyEvent event) {
        requestUserAuth();
    }


    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_user_wallet);
        super.initTopNav();
        topTabView = (WalletTopTabView) findViewById(R.id.wallet_top_tab_view);
        // The button starts disabled and is enabled only when onRewardInfo receives non-null
        // reward info.
        withdrawButton = (Button) findViewById(R.id.withdraw_btn);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        //默认不可用
        withdrawButton.setEnabled(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        moneyView = (TextView) findViewById(R.id.tv_money);
        availableMoneyView = (TextView) findViewById(R.id.tv_money_available);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        topTabView.setTitle("", "");
        Intent intent = getIntent();
        if (intent != null) {
            String rewardPeriodSum = intent.getStringExtra("reward_period_sum");
            titleView.setText(String.format("", rewardPeriodSum));
        }

    }

    @Override
    protected void initViews() {

        // Tab fragments are built on first selection and kept; only the income fragment is given
        // this activity as its RewardInfoListener.
        topTabView.setOnTabChangedListener(new WalletTopTabView.WalletTabListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
                        if (incomeFragment == null) {
                            incomeFragment = new IncomeRecordFragment();
                            incomeFragment.setRewardInfoListener(WalletActivity.this);
                        }
                        showFragment(incomeFragment, R.id.list_frame);
                        break;
                    case 1:

                        if (withdrawFragment == null) {
                            withdrawFragment = new WithdrawRecordFragment();
                        }
                        showFragment(withdrawFragment, R.id.list_frame);
                        break;
                    default:
                }
            }
        });
        // Selecting tab 0 here shows the income list first, which is the fragment wired to
        // onRewardInfo.
        topTabView.selectTab(0);
        withdrawButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Switches list_frame by hide and show instead of replace, so each fragment keeps its state.
     * Example: the first switch from income to withdraw hides income and adds withdraw; switching
     * back hides withdraw and shows the already added income fragment.
     */
    protected void showFragment(Fragment newFragment, int frameId) {
        // A null target, or the fragment already shown, ends the call without a transaction.
        if (newFragment == null || currentFragment == newFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (!newFragment.isAdded()) {
            ft.add(frameId, newFragment, newFragment.getClass().getSimpleName());
        } else {
            ft.hide(currentFragment).show(newFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, at the
        // cost that the change may be lost when the state is restored.
        ft.commitAllowingStateLoss();
        currentFragment = newFragment;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.withdraw_btn) {
            // The click is logged before any check, so it is reported even when no withdraw
            // follows.
            LiveShowEventLogger.reportEventWithParam(this,LiveShowEventLogger.withdrawClick,"position", LiveShowEventLogger.withdrawClick);
            if(activity == null){
                return;
            }
            // A non-positive or missing balance shows the withdraw tip instead of starting the
            // auth check.
            if(canWithdraw(rewardInfo)){
                requestUserAuth();
            }else {
                ToastUtils.showToast(this, getResources().getString(R.string.withdraw_tips));
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    private void requestUserAuth() {
        new CheckUserAuthRequest() {

            @Override
            public void onFinish(boolean isSuccess, String message, CheckUserAuthBean bean) {
                handleAuthResult(isSuccess, message, bean);
            }

            // Failures and null beans are dropped. Status 0, 2 and 3 show the certification result
            // with the server comment. Status 1 opens the withdraw dialog with the real name, or
            // an empty string, and any other status does nothing.
            public void handleAuthResult(boolean success, String message, CheckUserAuthBean bean) {
                if (success && bean != null) {
                    if (bean.getStatus() == 0 || bean.getStatus() == 2 || bean.getStatus() == 3) {
                        showAuthResultDialog(bean.getStatus(), bean.getComment());
                    } else if (bean.getStatus() == 1) {
                        showWithdrawDialog(TextUtils.isEmpty(bean.getTruename()) ? "" : bean.getTruename());
                    }
                }
            }
        }.checkUserAuth();
    }

    /**
     * Shown only once reward info exists, since the dialog displays the wallet balance alongside
     * the status and message.
     */
    private void showAuthResultDialog(int status, String error_msg) {
        if (rewardInfo != null) {
            if (authResultDialog == null) {
                authResultDialog = new CertificationResultDialog(activity, com.yixia.liveplay.R.style.Dialog);
            }
            if (!authResultDialog.isShowing()) {
                authResultDialog.showResult(rewardInfo.getMember_wallet_money(), status, error_msg);
            }
        }
    }


    /**
     * Accepts only a non-empty balance that parses to a number above zero. Example: "12.50" gives
     * true, while "0" or "-3" give false. "abc" throws NumberFormatException, which is caught and
     * gives false.
     */
    private boolean canWithdraw(IncomeDetailBean.RewardInfo neededInfo) {
        boolean result = false ;
        if (neededInfo != null) {
            try{
                if (!TextUtils.isEmpty(neededInfo.getMember_wallet_money()) && !(Float.parseFloat(neededInfo.getMember_wallet_money())<= 0)){
                    result = true ;
                }
            }catch (Exception e){
            }
        }
        return result;
    }

    @Override
    protected void setupStatusBar() {

    }

    /**
     * The popup is created once against this activity's window and shown at the top unless it is
     * already visible.
     */
    private void showWithdrawSuccessDialog() {
        if (withdrawSuccessDialog == null) {
            withdrawSuccessDialog = new WithdrawSuccessPopup(activity, activity.getWindow());
        }
        if (!withdrawSuccessDialog.isShowing()) {
            withdrawSuccessDialog.showAtTop();
        }

    }

    /**
     * Needs reward info to show the withdrawable balance; with rewardInfo null the dialog is not
     * opened.
     */
    private void showWithdrawDialog(String truename) {

        if (rewardInfo != null) {
            if (withdrawDialog == null) {
                withdrawDialog = new WithdrawDialog(activity, com.yixia.liveplay.R.style.Dialog);
            }
            if (!withdrawDialog.isShowing()) {
                withdrawDialog.showWithdraw(rewardInfo.getMember_wallet_money(), truename);
            }
        }
    }

    /**
     * Called by IncomeRecordFragment and by the UPDATE_INCOME_INFO reload. Non-null info enables
     * the button, becomes rewardInfo and fills the labels; a wallet money of 8.00 is inserted into
     * the available-balance text. Null info only resets the labels, leaving rewardInfo and the
     * button state as they were.
     */
    @Override
    public void onRewardInfo(IncomeDetailBean.RewardInfo neededInfo) {
        if (neededInfo != null) {
            withdrawButton.setEnabled(true);
            rewardInfo = neededInfo;
            String reward_period_sum = neededInfo.getReward_period_sum();
            String reward_rmb_sum = neededInfo.getReward_rmb_sum();
            String member_wallet_money = neededInfo.getMember_wallet_money();

            titleView.setText(String.format("", reward_period_sum));
            moneyView.setText(reward_rmb_sum);
            availableMoneyView.setText(String.format("可提现余额 %s元",member_wallet_money));
        } else {
            titleView.setText(String.format("", 0));
            moneyView.setText("0");
            availableMoneyView.setText("");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to ShareLauncher only when SdkSetup.shareSdksReady is
        // set.
        if (SdkSetup.shareSdksReady) {
            ShareLauncher.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
