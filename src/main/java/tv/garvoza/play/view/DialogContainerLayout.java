/*
 * Stacks dialog views in a FrameLayout. For long-link commands 19 and 6, it parses the payload as
 * a system-info message and shows a MessageDialog for each non-empty message. Adding a child
 * through addView sets the dimmed background, and any removal clears it. registerListeners and
 * unregisterListeners must be paired because the dispatcher is a singleton that keeps this
 * listener.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.SystemInfoMessage;

import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.view.media.MessageDialog;

public class DialogContainerLayout extends FrameLayout {
    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parsing happens on the dispatcher's calling thread, and a payload that fails to parse is
     * printed and dropped. subscribeOn(mainThread) moves the emission, so showMessageDialog runs
     * on the UI thread.
     */
    private LongLinkDispatcher.RawCmdListener imListener = new LongLinkDispatcher.RawCmdListener() {
        @Override
        public void onMessage(int cmdId, byte[] data) {
            try {
                io.reactivex.Observable.just(SystemInfoMessage.SystemInfoMessageRequest.parseFrom(data))
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<SystemInfoMessage.SystemInfoMessageRequest>() {
                            @Override
                            public void accept(SystemInfoMessage.SystemInfoMessageRequest info) throws Exception {
                                showMessageDialog(info);
                            }
                        });
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    };

    public void registerListeners() {
        // One listener handles both command ids, and unregisterListeners removes it from both.
        LongLinkDispatcher.getInstance().addListener(19, imListener);
        LongLinkDispatcher.getInstance().addListener(6, imListener);
    }

    public void unregisterListeners() {
        LongLinkDispatcher.getInstance().removeListener(19, imListener);
        LongLinkDispatcher.getInstance().removeListener(6, imListener);
    }

    public void showMessageDialog(SystemInfoMessage.SystemInfoMessageRequest info) {
        // A message with empty text is ignored and no dialog is added.
        if (!TextUtils.isEmpty(info.getMessage())) {
            final MessageDialog dialog =  new MessageDialog(getContext());
            dialog.setMsg(info);
            // On dismiss, the dialog removes itself through the overridden removeView, which also
            // clears the background.
            dialog.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    DialogContainerLayout.this.removeView(dialog);
                }
            });
            addView(dialog);
            dialog.show();
        }
    }

    /**
     * 如果容器内有子view需要显示
     */
    public boolean hasChildViews() {
        return getChildCount() > 0;
    }

    /**
     * 关闭最上层的弹窗
     * @return 如果成功关闭，则返回true；否则，返回false
     */
    public boolean dismissTopDialog() {
        // Only the last-added child is considered. A BaseDialogView closes through its own
        // dismiss, and an AnchorOnLiveDialog is removed with a 400 ms animation. Any other type,
        // or no children at all, returns false.
        if (hasChildViews()) {
            View topView = getChildAt(getChildCount() - 1);
            if (topView instanceof BaseDialogView) {
                ((BaseDialogView)topView).dismiss();
                return true;
            }else if(topView instanceof AnchorOnLiveDialog){
                ViewAnimUtil.removeViewAnimated(this, topView, 400);
                return true;
            }
        }
        return false;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Any add through this method dims the background. Any removal clears it, even when other
        // children remain.
        setBackgroundResource(R.drawable.shape_bg_dialog);
    }

    /**
     * Adds a child while leaving the container without a background.
     */
    public void addViewTransparent(View child) {
        super.addView(child);
        setBackgroundResource(0);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        setBackgroundResource(R.drawable.shape_bg_dialog);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        setBackgroundResource(0);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        setBackgroundResource(0);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        setBackgroundResource(0);
    }

    public boolean allChildrenHidden() {
        // Returns true when there are no children, or when every child is INVISIBLE or GONE.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
