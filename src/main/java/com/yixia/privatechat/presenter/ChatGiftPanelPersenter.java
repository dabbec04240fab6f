package com.yixia.privatechat.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvivio.gift.bean.GiftBean;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.GiftAdapter;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.contract.ChatGiftPanelContract;
import com.yixia.privatechat.request.GetPrivateGiftsListRequest;
import com.yixia.privatechat.request.GetWalletRequest;
import com.yixia.privatechat.request.P2pChatBuyGiftsRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.util.ActivityUtil;

/**
 * 私聊礼物面板的 Presenter：取余额与可送的礼物（每页 8 个），选中一个礼物后用金币买下，
 * 成功后以礼物消息（类型 3）发给好友
 */
public class ChatGiftPanelPersenter implements ChatGiftPanelContract.Presenter {

    private static final int PAGE_SIZE = 8;

    private final ChatGiftPanelContract.View view;
    private final Context context;
    private long userId;
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> points = new ArrayList<>();
    private final List<GiftAdapter> adapters = new ArrayList<>();
    private List<GiftBean> gifts = new ArrayList<>();
    private GiftBean selected;

    /**
     * GiftAdapter 的格子点击：obj 是礼物
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof GiftBean)) {
                return;
            }
            selected = (GiftBean) msg.obj;
            for (GiftBean gift : gifts) {
                gift.setIsChecked(gift == selected ? 1 : 0);
            }
            for (GiftAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
            view.setGiftBackground(true);
        }
    };

    public ChatGiftPanelPersenter(ChatGiftPanelContract.View view) {
        this.view = view;
        this.context = ((View) view).getContext();
        view.setPresenter(this);
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void start() {
        new GetWalletRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean data) {
                if (success && data != null) {
                    WalletBean.localWallet = data.getGoldcoin();
                    view.onResetGold(data.getGoldcoin());
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), "");
        new GetPrivateGiftsListRequest(context) {
            @Override
            public void onFinish(boolean success, String msg, List<GiftBean> list) {
                if (success && list != null) {
                    showGifts(list);
                }
            }
        }.start("", userId);
    }

    private void showGifts(List<GiftBean> list) {
        gifts = list;
        pages.clear();
        points.clear();
        adapters.clear();
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtil.getTopActivity();
        int pageCount = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            View page = view.getItemGiftView();
            GridView grid = (GridView) page.findViewById(R.id.gift_grid);
            GiftAdapter adapter = new GiftAdapter(activity, i, handler);
            adapter.setData(list);
            grid.setAdapter(adapter);
            adapters.add(adapter);
            pages.add(page);
            ImageView point = new ImageView(context);
            int size = DensityUtil.dip2px(context, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            point.setLayoutParams(params);
            points.add(point);
            view.onInitPagerPoint(point);
        }
        view.onInitViewPager();
        if (pageCount > 0) {
            view.onSelectPager(0);
        }
    }

    @Override
    public List<View> getAllViews() {
        return pages;
    }

    @Override
    public List<ImageView> getAllPointIV() {
        return points;
    }

    @Override
    public boolean checkGift() {
        if (selected == null || userId == 0) {
            return false;
        }
        if (selected.getIsForbbiden() == 1) {
            if (!TextUtils.isEmpty(selected.getForbbidenTips())) {
                ToastUtil.show(context, selected.getForbbidenTips());
            }
            return false;
        }
        if (WalletBean.localWallet < selected.getGoldcoin()) {
            view.showDialog();
            return false;
        }
        return true;
    }

    @Override
    public void buyGift() {
        final GiftBean gift = selected;
        final long to = userId;
        new P2pChatBuyGiftsRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean wallet) {
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(context, msg);
                    }
                    return;
                }
                if (wallet != null) {
                    WalletBean.localWallet = wallet.getGoldcoin();
                    view.onResetGold(wallet.getGoldcoin());
                    EventBus.getDefault().post(new EventBusWalletBean(wallet.getDiamond(), wallet.getGoldcoin(), wallet.getTotalcash()));
                }
                DaoBiz.insertGiftAndSendService(to, gift.getGiftid(), gift.getCover(), 1, gift.getName(), "",
                        MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING);
            }
        }.start(to, MemberBean.getInstance().getMemberid(), gift.getGiftid(), 0L, "");
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
