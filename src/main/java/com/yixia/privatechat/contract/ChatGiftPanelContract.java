package com.yixia.privatechat.contract;

import android.widget.ImageView;

import com.yixia.privatechat.base.IPresenter;
import com.yixia.privatechat.base.IView;

import java.util.List;

/**
 * 私聊礼物面板：钱包余额、按页的礼物格、选中后购买并以礼物消息发出
 */
public interface ChatGiftPanelContract {

    interface View extends IView<Presenter> {
        /**
         * 发送按钮可用与否
         */
        void setGiftBackground(boolean available);

        void onResetGold(long value);

        /**
         * 新的一页礼物格
         */
        android.view.View getItemGiftView();

        void onInitViewPager();

        void onInitPagerPoint(ImageView point);

        void onSelectPager(int pageIndex);

        /**
         * 余额不足，提示充值
         */
        void showDialog();
    }

    interface Presenter extends IPresenter {
        void setUserId(long userId);

        List<android.view.View> getAllViews();

        List<ImageView> getAllPointIV();

        /**
         * 选中了可送的礼物且余额够时为 true
         */
        boolean checkGift();

        void buyGift();
    }
}
