package com.yixia.privatechat.presenter;

import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.contract.ChatContract;
import com.yixia.privatechat.network.AddBlackRequest;
import com.yixia.privatechat.network.PrivateChatFeedbackRequest;
import com.yixia.privatechat.request.CancleBlackRequest;

/**
 * 私聊页的 Presenter：标题取本地用户表的昵称；举报、拉黑、解除拉黑走服务端，
 * 拉黑名单（MemberRelationBiz.blackSet）随请求结果更新
 */
public class ChatPersenter implements ChatContract.Presenter {

    private final ChatContract.View view;
    private long userId;

    public ChatPersenter(ChatContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
        start();
    }

    @Override
    public void start() {
        if (userId == 0) {
            return;
        }
        UserBean user = DaoBiz.getUser(userId);
        if (user != null && user.getUserName() != null) {
            view.setTitle(user.getUserName());
        }
    }

    /**
     * 打开操作菜单，第二项按对方是否已被拉黑显示
     */
    public void showActionSheet() {
        view.showActionSheet(MemberRelationBiz.blackSet.contains(userId));
    }

    @Override
    public void reportMember() {
        new PrivateChatFeedbackRequest().reportMember(userId);
    }

    @Override
    public void addBlack() {
        new AddBlackRequest().start(userId);
    }

    @Override
    public void removeBlack() {
        new CancleBlackRequest().start(userId);
    }

    @Override
    public void destroy() {
    }
}
