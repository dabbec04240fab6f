package com.yixia.privatechat.contract;

import com.yixia.privatechat.base.IPresenter;
import com.yixia.privatechat.base.IView;

/**
 * 私聊页：标题与举报/拉黑
 */
public interface ChatContract {

    interface View extends IView<Presenter> {
        void setTitle(String title);

        /**
         * 操作菜单；black 为 true 时第二项是“解除拉黑”
         */
        void showActionSheet(boolean black);
    }

    interface Presenter extends IPresenter {
        void setUserId(long userId);

        void reportMember();

        void addBlack();

        void removeBlack();
    }
}
