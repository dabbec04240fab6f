/*
 * Chat input bar with a text box, a voice-record button and a collapsible panel (more menu, emoji
 * grid, gift panel, game list) that shares space with the soft keyboard. User actions go to the
 * ChatPanelContract presenter: sending, recording, picking images and keeping temporary drafts.
 * The presenter can call back into initAudioView and initEditView. Modes switch by toggling the
 * visibility of sibling views, and toMsgView is the common reset to text mode that toMoreView and
 * toExpression build on. The AirPanel.Boss found as content_view opens and closes the panel, and
 * its keyboard and panel callbacks set the two flags that checkPanelShow reports to
 * OnPanelListener.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ExpressionAdapter;
import com.yixia.privatechat.airpanel.AirPanel;
import com.yixia.privatechat.contract.ChatPanelContract;
import com.yixia.privatechat.listener.OnPanelListener;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.presenter.PresenterView;
import com.yixia.privatechat.util.ExpressionUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

public class ChatPanelView extends PresenterView<ChatPanelContract.Presenter> implements ChatPanelContract.View {
    /**
     * Id of the chat partner; it is passed to the presenter, to the gift panel and to each new
     * game list.
     */
    private long friendId;

    private ImageView to_audio_iv,to_expression_iv;
    private ImageView to_msg_iv;
    private ImageView to_more_iv;
    private ImageView game;
    private EditText edit_chat;
    private AudioRecordButton recordButton;
    private FrameLayout giftPanel;
    private LinearLayout menu_picture_ll;
    private LinearLayout menu_photo_ll;
    private LinearLayout menu_gift_ll;
    private LinearLayout more_menu_layout;
    private SendExpressionView expression_layout;

    // 是否是视频直播间内，如果不是，需要去掉一些选项
    boolean isLiveVideoRoom = false;

    private ChatGameListView chatGameListView;

    private ChatGiftPanelView chatGiftPanelView;

    private FrameLayout privateChatGamePanel;

    /**
     * Set by a touch on edit_chat and cleared by the next afterTextChanged, so only the first text
     * change after a touch triggers expression re-rendering.
     */
    boolean isEditTouch = false;

    /**
     * Same view as content_view; it opens and closes the bottom panel and reports its state
     * through the listeners set in setListener.
     */
    private AirPanel.Boss mPanelBoss;

    private ChatPanelListener chatPanelListener;
    private OnPanelListener onPanelListener;
    private OnGamelListener OnGamelListener;

    private boolean isSoftKeyBoardShow = false; //键盘是否弹出
    private boolean isPanelShow = false; //面板是否弹出

    public ChatPanelView(Context context) {
        super(context);
    }

    public ChatPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showView(int viewMode) {

    }

    @Override
    public void hideView(int viewMode) {
        // viewMode is used as a view id; an id not found in this layout is ignored.
        if (findViewById(viewMode) != null)
            findViewById(viewMode).setVisibility(GONE);
    }

    @Override
    protected void findView() {
        // Inflates into this view itself, so every later findViewById resolves inside that layout.
        LayoutInflater.from(mContext).inflate(R.layout.send_any_new_layout, this);
        to_audio_iv = findViewById(R.id.to_audio_iv);
        to_msg_iv = findViewById(R.id.to_msg_iv);
        to_more_iv = findViewById(R.id.to_more_iv);
        game = findViewById(R.id.game);
        to_expression_iv = findViewById(R.id.to_expression_iv);
        edit_chat = findViewById(R.id.edit_chat);
        recordButton = findViewById(R.id.recordButton);
        menu_picture_ll = findViewById(R.id.menu_picture_ll);
        menu_photo_ll = findViewById(R.id.menu_photo_ll);
        menu_gift_ll = findViewById(R.id.menu_gift_ll);
        more_menu_layout = findViewById(R.id.more_menu_layout);
        expression_layout = findViewById(R.id.expression_layout);
        giftPanel = findViewById(R.id.private_chat_gift_panel);
        privateChatGamePanel = findViewById(R.id.private_chat_game_panel);
        mPanelBoss = (AirPanel.Boss) findViewById(R.id.content_view);
    }

    @Override
    protected void initView() {
        // friendId is whatever setUserId stored before this point, or 0 if it was never called.
        mPresenter.setFriendId(friendId);
        mPresenter.start();
        // The photo item is hidden in a live video room; changing isLiveVideoRoom after this call
        // does not update it.
        menu_photo_ll.setVisibility(isLiveVideoRoom ? GONE : VISIBLE);
    }

    @Override
    protected void setListener() {
        ((AirPanel.Boss) findViewById(R.id.content_view)).setup(new AirPanel.PanelListener() {
            @Override
            public void requestHideSoftKeyboard() {
                // Runs when AirPanel asks for the keyboard to go away; the keyboard is hidden
                // through edit_chat's window token.
                InputMethodManager imm = (InputMethodManager)ContextUtil.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_chat.getWindowToken(), 0);
            }
        });
        ((AirPanel.Boss) findViewById(R.id.content_view)).setOnStateChangedListener(new AirPanel.OnStateChangedListener() {
            @Override
            public void onPanelStateChanged(boolean open) {
                // Both state callbacks store their flag and re-run checkPanelShow, so the listener
                // hears open whenever either the keyboard or the panel is up.
                isPanelShow = open;
                checkPanelShow();

            }

            @Override
            public void onSoftKeyboardStateChanged(boolean open) {
                isSoftKeyBoardShow = open;
                checkPanelShow();
            }
        });

        edit_chat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // The event class is loaded by name, built reflectively with the EditText and
                    // posted on the default EventBus; if the class or its EditText constructor is
                    // absent, the exception is only printed and the touch handling below still
                    // runs.
                    Class<?> showSoftInputClass = Class.forName("com.yixia.player.component.roomconfig.softkeyboard.event.ShowSoftInputEvent");
                    Constructor<?> softInputClass = showSoftInputClass.getConstructor(EditText.class);
                    EventBus.getDefault().post(softInputClass.newInstance(edit_chat));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                // Marks the touch for afterTextChanged, returns to text mode and notifies
                // onMoveToEnd; returning false lets the EditText still process the touch itself.
                isEditTouch = true;
                toMsgView();
                if(chatPanelListener != null){
                    chatPanelListener.onMoveToEnd();
                }
                return false;
            }
        });
        edit_chat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Whitespace-only input is not sent and the action is reported unhandled;
                    // non-blank text is sent as typed, untrimmed, and then the field is cleared.
                    if (TextUtils.isEmpty(edit_chat.getText().toString().trim())) {
                        return handled;
                    }
                    mPresenter.sendMessage(edit_chat.getText().toString());
                    edit_chat.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        edit_chat.addTextChangedListener(new TextWatcher() {
            String beforeStr = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && isEditTouch) {
                    isEditTouch = false;
                    int selstart = edit_chat.getSelectionStart();
                    int selend = edit_chat.getSelectionEnd();
                    // The presenter gets the whole text to re-render in the field; the selection
                    // is read first and restored afterwards so the cursor stays where the user put
                    // it.
                    mPresenter.setExpression(edit_chat, s.toString());
                    edit_chat.setSelection(selstart, selend);
                }
            }
        });
        to_audio_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Voice messages are refused with a toast inside a live video room; otherwise the
                // presenter handles audio mode and the game panel is hidden.
                if(isLiveVideoRoom){
                    ToastUtil.showToast(ContextUtil.getInstance().getContext(),ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_110));
                } else {
                    mPresenter.onInitAudio();
                    privateChatGamePanel.setVisibility(GONE);
                }
            }
        });
        to_msg_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toMsgView();
            }
        });
        to_more_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more, game and expression buttons all notify onMoveToEnd before switching,
                // as a touch on the text box does.
                if(chatPanelListener != null){
                    chatPanelListener.onMoveToEnd();
                }
                toMoreView();
            }
        });
        game.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(chatPanelListener != null){
                    chatPanelListener.onMoveToEnd();
                }
                toGameView();
            }
        });
        to_expression_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(chatPanelListener != null){
                    chatPanelListener.onMoveToEnd();
                }
                toExpression();
            }
        });
        menu_picture_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.onPicChoose();
            }
        });
        menu_photo_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.onPhotoChoose();
            }
        });
        menu_gift_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toGiftPanel();
            }
        });

        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

            @Override
            public void onFinished(float seconds, String filePath) {
                // The argument order differs from the callback: the presenter takes the file path
                // first, then the duration in seconds.
                mPresenter.onAudioRecordFinish(filePath, seconds);
            }
        });

        // An empty click listener makes the menu background clickable, so taps on it are consumed
        // instead of reaching views behind it.
        more_menu_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });



        expression_layout.setExpressionClick(new SendExpressionView.ExpressionClick() {

            @Override
            public void onClick(int postion, int position) {
                // postion is the page index and position is the cell on that page; each page holds
                // END_POSITION - 1 expressions plus a delete cell in the last slot.
                ExpressionUtil expressionUtil = new ExpressionUtil(ContextUtil.getInstance().getContext());
                if (position == ExpressionAdapter.END_POSITION - 1) {
                    // 每个Gallery界面的最后一个显示为删除按钮
                    expressionUtil.delExpression(edit_chat);
                } else {
                    // 往输入框里写入表情相应的字符
                    try {
                        int iCursorStart = edit_chat.getSelectionStart();
                        String originalText = edit_chat.getText()
                                .toString();
                        // Global index = (END_POSITION - 1) * page + cell; for example, if
                        // END_POSITION were 21, page 2 cell 3 gives 20 * 2 + 3 = 43.
                        String newText = expressionUtil.getTagByPosition((ExpressionAdapter.END_POSITION - 1) * postion + position);
                        // With the cursor at the end, the tag is appended as a span that shows the
                        // drawable, and the existing spans are left untouched. Elsewhere the whole
                        // text is rebuilt with the tag spliced in at the cursor and then
                        // re-converted. For example, "hi" with the cursor at 1 and a tag of length
                        // n becomes "h" + tag + "i", with the cursor at 1 + n.
                        if (iCursorStart == originalText.length()) {
                            // 表情添加在原来的字符串末尾

                            ImageSpan imageSpan = new ImageSpan(getContext(),
                                    expressionUtil.getDrawableResourceID((ExpressionAdapter.END_POSITION - 1) * postion + position));
                            SpannableString spannableString = new SpannableString(newText);
                            spannableString.setSpan(imageSpan, 0, newText.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            edit_chat.append(spannableString);
                        } else {// 表情添加在原来字符串的其他位置
                            expressionUtil.tagToExpression(getContext(), edit_chat,
                                    (originalText.substring(0, iCursorStart) + newText
                                            + originalText.substring(iCursorStart, originalText.length())));
                            edit_chat.setSelection(iCursorStart + newText.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        expression_layout.findViewById(R.id.send_message_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expression panel's send button sends the current text as it is and clears
                // the field.
                mPresenter.sendMessage(edit_chat.getText().toString());
                edit_chat.setText("");
            }
        });

        // An empty listener keeps taps on the send bar from reaching views underneath.
        expression_layout.findViewById(R.id.send_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected ChatPanelContract.Presenter initPresenter() {
        return new ChatPanelPersenter(this);
    }

    /**
     * Text-entry mode shows the text box and the audio toggle and hides the record button, game
     * panel, more menu and emoji grid; callers then show their own part.
     */
    private void toMsgView() {
        privateChatGamePanel.setVisibility(GONE);
        to_msg_iv.setVisibility(GONE);
        to_audio_iv.setVisibility(VISIBLE);
        recordButton.setVisibility(GONE);
        edit_chat.setVisibility(VISIBLE);
        more_menu_layout.setVisibility(GONE);
        expression_layout.setVisibility(GONE);

        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
    }

    private void toMoreView() {
        // The panel opens before the layouts switch; toMsgView hides more_menu_layout, so the menu
        // must be shown again after that call.
        mPanelBoss.openPanel();
        toMsgView();
        more_menu_layout.setVisibility(VISIBLE);
        giftPanel.setVisibility(GONE);
        privateChatGamePanel.setVisibility(GONE);
        expression_layout.setVisibility(GONE);

        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
    }

    /**
     * Acts as a toggle. A second tap while the emoji grid is visible fakes a tap on the text box,
     * which runs its touch listener and toMsgView and goes back to typing. Otherwise the emoji
     * grid replaces the other panel contents and the button icon switches to the message selector.
     */
    private void toExpression() {
        mPanelBoss.openPanel();
        if (expression_layout.getVisibility() == VISIBLE) {
            // A down event and then an up event, 5 pixels in from the text box's left and top,
            // make up the synthetic tap.
            edit_chat.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, edit_chat.getLeft() + 5f, edit_chat.getTop() + 5f, 0));
            edit_chat.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, edit_chat.getLeft() + 5f, edit_chat.getTop() + 5f, 0));
        } else {
            toMsgView();
            expression_layout.setVisibility(VISIBLE);
            more_menu_layout.setVisibility(GONE);
            giftPanel.setVisibility(GONE);
            privateChatGamePanel.setVisibility(GONE);
            to_expression_iv.setImageResource(R.drawable.selector_chat_msg);
        }
    }

    /**
     * Collapses the keyboard, panel and game list through closePanel, then resets the bar to text
     * mode with the gift panel and emoji grid hidden.
     */
    private void close() {
        closePanel();
        giftPanel.setVisibility(GONE);
        expression_layout.setVisibility(GONE);
        to_msg_iv.setVisibility(GONE);
        to_audio_iv.setVisibility(VISIBLE);
        recordButton.setVisibility(GONE);
        edit_chat.setVisibility(VISIBLE);
        more_menu_layout.setVisibility(GONE);

        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
    }

    /**
     * The "more" menu's gift item: the gift panel takes the menu's place in the open panel. It is
     * built once, for this chat's friend.
     */
    private void toGiftPanel() {
        more_menu_layout.setVisibility(GONE);
        expression_layout.setVisibility(GONE);
        privateChatGamePanel.setVisibility(GONE);
        if (giftPanel.getChildCount() == 0) {
            chatGiftPanelView = new ChatGiftPanelView(getContext());
            chatGiftPanelView.setUserid(friendId);
            chatGiftPanelView.setLiveVideoRomm(isLiveVideoRoom);
            giftPanel.addView(chatGiftPanelView);
        }
        giftPanel.setVisibility(VISIBLE);
    }

    private void toGameView() {
        // Does nothing while the game list is already showing; otherwise everything else is closed
        // and a fresh ChatGameListView replaces any previous one, so each opening starts with a
        // new list.
        if (privateChatGamePanel.getVisibility() != VISIBLE) {
            close();
            privateChatGamePanel.setVisibility(VISIBLE);
            chatGameListView = new ChatGameListView(getContext());
            chatGameListView.setFriengId(friendId);
            privateChatGamePanel.removeAllViews();
            privateChatGamePanel.addView(chatGameListView);
            // The game listener hears true on opening and false when the list closes itself
            // through its callback.
            if(OnGamelListener != null){
                OnGamelListener.onGameOpen(true);
            }
            chatGameListView.setOnClosegameViewListener(new ChatGameListView.onClosegameViewListener() {
                @Override
                public void closeGameView() {
                    privateChatGamePanel.setVisibility(GONE);
                    if(OnGamelListener != null){
                        OnGamelListener.onGameOpen(false);
                    }
                }
            });
        }
    }

    // 关闭软件盘
    public void hideKeyBoard() {
        // Uses the application context from ContextUtil; the keyboard flag changes only when
        // AirPanel reports the new keyboard state.
        InputMethodManager imm = (InputMethodManager) ContextUtil.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_chat.getWindowToken(), 0);
    }

    @Override
    public void initAudioView() {
        // The panel and the keyboard are both closed first, so neither stays open while the record
        // button replaces the text box.
        if (mPanelBoss.isOpen()) {
            mPanelBoss.closePanel();
        }
        InputMethodManager imm = (InputMethodManager) ContextUtil.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_chat.getWindowToken(), 0);

        to_msg_iv.setVisibility(VISIBLE);
        to_audio_iv.setVisibility(GONE);
        expression_layout.setVisibility(GONE);
        recordButton.setVisibility(VISIBLE);
        edit_chat.setVisibility(GONE);
        more_menu_layout.setVisibility(GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
    }

    @Override
    public void initEditView(String content) {
        edit_chat.setText(content);
    }

    /**
     * Stores the friend id; once a presenter exists, it also receives the new id and is asked to
     * reset the edit text for the new chat.
     */
    public void setUserId(long userId) {
        this.friendId = userId;
        if (mPresenter != null) {
            mPresenter.setFriendId(friendId);
            mPresenter.onResetEditText();
        }
    }

    /**
     * Read by initView, by the audio button and when the gift panel is first built, so it should
     * be set before initView and before the gift panel is opened.
     */
    public void setLiveVideoRoom(boolean isLiveVideoRoom) {
        this.isLiveVideoRoom = isLiveVideoRoom;
    }


    /**
     * The wallet changed (WalletBean.localWallet is already the new amount): the gift panel, once
     * built, shows it.
     */
    public void updateGiftGold() {
        if (chatGiftPanelView != null) {
            chatGiftPanelView.onResetGold(WalletBean.localWallet);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mPresenter.onActivityResult(requestCode, resultCode, data);

    }

    public interface ChatPanelListener {
        void onMoveToEnd();
    }

    public void setChatPanelListener(ChatPanelListener chatPanelListener) {
        this.chatPanelListener = chatPanelListener;
    }

    /**
     * 返回键:
     * 如果菜单展开了，先关闭展开的菜单
     * @return true菜单展开了，否则返回false
     */
    public boolean onBackPressed(){
        if (mPanelBoss.isOpen()) {
            mPanelBoss.closePanel();
            return true;
        }
        return false;
    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        this.onPanelListener = onPanelListener;
    }

    public interface OnGamelListener{
        public void onGameOpen(boolean isOpen);
    }

    public void setGameListener(OnGamelListener l){
        this.OnGamelListener = l;
    }

    /**
     * Returns true and reports open when the keyboard or the panel is up, and reports closed only
     * when both are down; both open branches report the same value.
     */
    public boolean checkPanelShow(){
        if(isSoftKeyBoardShow){
            if (onPanelListener != null) {
                onPanelListener.onPanelOpen(true);
            }
            return true;
        } else if(isPanelShow){
            if (onPanelListener != null) {
                onPanelListener.onPanelOpen(true);
            }
            return true;
        } else {
            if (onPanelListener != null) {
                onPanelListener.onPanelOpen(false);
            }
            return false;
        }
    }

    public void closePanel(){
        // Each step runs only if its state is up: the keyboard by the flag AirPanel reported, the
        // panel by both its flag and isOpen, and the game list if it is visible.
        if(isSoftKeyBoardShow){
            InputMethodManager imm = (InputMethodManager)ContextUtil.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_chat.getWindowToken(), 0);
        }
        if(isPanelShow){
            if(mPanelBoss.isOpen()){
                mPanelBoss.closePanel();
            }
        }
        if(privateChatGamePanel.getVisibility() == VISIBLE){
            privateChatGamePanel.setVisibility(GONE);
        }
    }

    public void onCheckTemporary() {
       // Hands the trimmed text to the presenter as a draft, even when it is empty, then clears
       // the field.
       if (edit_chat != null && mPresenter != null) {
            String content = edit_chat.getText().toString().trim();
            mPresenter.onTemporary(content);
            edit_chat.setText("");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The draft is saved while the presenter is still alive, and only then does onDestory run.
        onCheckTemporary();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDetachedFromWindow();
    }
}
