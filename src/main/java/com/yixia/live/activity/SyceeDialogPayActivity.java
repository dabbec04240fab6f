package com.yixia.live.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.linkchat.prefs.RestorePrefs;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.order.InpourOrderRequest;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.view.pay.PayMethodView;
import tv.garvoza.wallet.WalletRequest;

/**
 * Pays one product of the charge page (LiveSyceePayHalfActivity: productid, sellerid, scid,
 * payMoney, totalSycee, give): the coins and the price, the pay methods (0 Alipay, 1 WeChat), and
 * "pay", which creates the recharge order and hands a WeChat order to the WeChat client. The
 * payment itself happens in the pay client, whose answer comes back as event 276
 * (WXPayEntryActivity); on "SUCCESS" the wallet is fetched again and the screen closes with
 * RESULT_OK, otherwise the order stays and pay may be tapped again.
 */
public class SyceeDialogPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView syceeText;
    private TextView moneyText;
    private PayMethodView methodView;
    protected int payType = 0;
    private OrderBean order;

    @Override
    protected int getContentView() {
        return R.layout.activity_sycee_dialog_pay;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        syceeText = (TextView) findViewById(R.id.sycee_num_tv);
        moneyText = (TextView) findViewById(R.id.rmb_txt);
        methodView = (PayMethodView) findViewById(R.id.pay_method_view);
    }

    @Override
    protected boolean initData() {
        String give = getIntent().getStringExtra("give");
        syceeText.setText(getIntent().getLongExtra("totalSycee", 0) + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2964) + (give == null ? "" : give));
        moneyText.setText(getIntent().getStringExtra("payMoney") + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2259));
        return true;
    }

    @Override
    protected void initView() {
        methodView.setMethodBeans(new PayMethodBean[]{
                new PayMethodBean(R.drawable.pay_method_alipay, getString(R.string.SyceeDialogPayA_alipay)),
                new PayMethodBean(R.drawable.pay_method_wechat, getString(R.string.SyceeDialogPayA_wechat))});
    }

    @Override
    protected void setListener() {
        methodView.setOnItemClickListener(new PayMethodView.OnMethodSelectedListener() {
            @Override
            public void onSelected(int pos) {
                payType = pos;
            }
        });
        findViewById(R.id.pay_now).setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_now) {
            createOrder((int) getIntent().getLongExtra("productid", 0), getIntent().getStringExtra("sellerid"),
                    getIntent().getStringExtra("scid"));
        } else {
            finish();
        }
    }

    /** Creates the recharge order of the product for the seller; the reply's order is kept for the pay answer. */
    protected void createOrder(int productId, String sellerId, String scid) {
        final int orderPayType = payType;
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, OrderBean result) {
                if (!success || result == null) {
                    ToastUtil.show(context, message);
                } else {
                    result.setPayType(orderPayType);
                    order = result;
                    payInClient(context, result);
                }
            }
        }.createInpourOrder(RestorePrefs.getLastPscid(context), MemberBean.getInstance().getMemberid(), payType,
                productId, AppUtils.getDeviceId(context), sellerId, scid);
    }

    /** A WeChat order (pay type 1) goes to the WeChat client as a pay request naming it; without the client, says so. */
    static void payInClient(Context context, OrderBean order) {
        if (order.getPayType() != 1) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(context, R.string.sns_weixin_uninstall);
            return;
        }
        api.registerApp("WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.prepayId = order.getOrderid();
        api.sendReq(req);
    }

    /**
     * The pay client's answer (event 276) for the order this screen created: SUCCESS, CANCEL or
     * FAILED. On "SUCCESS" the wallet is fetched again and posted, and the screen closes with
     * RESULT_OK; otherwise the order stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() != 276 || order == null || !"SUCCESS".equals(bean.getData())) {
            return;
        }
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean wallet) {
                if (!success) {
                    ToastUtil.show(context, message);
                    return;
                }
                WalletBean.localWallet = wallet.getGoldcoin();
                EventBus.getDefault().post(new EventBusWalletBean(wallet.getDiamond(), wallet.getGoldcoin(), wallet.getTotalcash()));
                setResult(RESULT_OK);
                finish();
            }
        }.reportPayment(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(context));
    }
}
