package com.yixia.privatechat.contract;

import android.content.Intent;
import android.widget.EditText;

import com.yixia.privatechat.base.IPresenter;
import com.yixia.privatechat.base.IView;

/**
 * 聊天输入面板：文字/表情、语音、图片
 */
public interface ChatPanelContract {

    interface View extends IView<Presenter> {
        /**
         * 切到按住说话
         */
        void initAudioView();

        /**
         * 输入框填入（草稿）文字
         */
        void initEditView(String content);
    }

    interface Presenter extends IPresenter {
        void setFriendId(long friendId);

        void sendMessage(String message);

        void setExpression(EditText editText, String text);

        void onInitAudio();

        void onPicChoose();

        void onPhotoChoose();

        void onAudioRecordFinish(String filePath, float seconds);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onResetEditText();

        void onTemporary(String content);

        void onDestory();
    }
}
