package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LiveGameBean;
import tv.garvoza.play.bean.LiveGameChildBean;

/**
 * The room's game chooser (two or more H5 games): one row per game by name; a tap on a row picks
 * that game, a tap outside the card is "else" (the room closes the chooser).
 */
public class ChooseGameDialog extends BaseDialogView {

    public interface GameElseListener {
        void onElse();
    }

    public interface GameChooseListener {
        void onGameChosen(LiveGameBean infoBean, int position);
    }

    private LinearLayout card;
    private GameElseListener elseListener;
    private GameChooseListener chooseListener;

    public ChooseGameDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent(Context context) {
        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(0xFFFFFFFF);
        card.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(card, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elseListener != null) {
                    elseListener.onElse();
                }
            }
        });
    }

    /** The games of the room (memberid and scid of the room the list was asked for). */
    public void setInfoBean(Context context, final LiveGameBean infoBean, long memberid, String scid) {
        card.removeAllViews();
        if (infoBean == null || infoBean.getGames() == null) {
            return;
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < infoBean.getGames().size(); i++) {
            LiveGameChildBean game = infoBean.getGames().get(i);
            TextView row = new TextView(context);
            row.setText(game.getName());
            row.setTextColor(0xFF333333);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseListener != null) {
                        chooseListener.onGameChosen(infoBean, position);
                    }
                }
            });
            card.addView(row);
        }
    }

    public void setGameElseListener(GameElseListener listener) {
        elseListener = listener;
    }

    public void setGameListener(GameChooseListener listener) {
        chooseListener = listener;
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return card;
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return card;
    }
}
