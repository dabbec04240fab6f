package tv.garvoza.play.view.media;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yzb.msg.bo.SystemInfoMessage;

import tv.garvoza.play.R;
import tv.garvoza.play.view.BaseDialogView;

/**
 * System message card of the room (DialogContainerLayout, long-link cmds 19 and 6): the message text
 * and an OK button that dismisses it; a tap outside the card dismisses it too. Written for the
 * rebuild (the original class is missing).
 */
public class MessageDialog extends BaseDialogView {

    private TextView messageText;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_play_message_dialog, this);
        messageText = (TextView) findViewById(R.id.message_dialog_text);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.message_dialog_ok).setOnClickListener(close);
        setOnClickListener(close);
        // Taps on the card itself do not close it.
        findViewById(R.id.message_dialog_card).setClickable(true);
    }

    public void setMsg(SystemInfoMessage.SystemInfoMessageRequest info) {
        messageText.setText(info == null ? "" : info.getMessage());
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }
}
