/*
 * Shows command-22 ranking-change prompts one at a time in a RankView inside the play info view,
 * fading out the guardian list and hiding the anchor level entrance while a prompt is on screen.
 * Prompts wait in promptQueue: the head is displayed, later ones only queue while suppressed is
 * true, and each finished prompt triggers the next. RankView callbacks drive the state. Shown
 * removes the prompt and sets suppressed; finished clears it and shows the next prompt or restores
 * the list and entrance; clicked opens the anchor's watch list and empties the queue. Everything
 * after a message arrives runs on the main thread.
 */
package tv.garvoza.play.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivio.custom.ActivityLauncher;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.RankPromptMsg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RankPromptBean;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.RankView;

public class RankPromptController {

    /**
     * Weak, so the controller does not keep the Context alive; once it is collected, no new
     * RankView is built.
     */
    private WeakReference<Context> contextRef;
    private PlayInfoView playInfoView;
    private TextView guardianListView;
    private FrameLayout rankViewLayout;
    private View anchorLevelEntranceView;
    private LiveBean liveBean;
    /**
     * First-in first-out: index 0 is the next prompt. contains and remove rely on RankPromptBean
     * equality.
     */
    private List<RankPromptBean> promptQueue = new ArrayList<>();
    /**
     * True from the moment a prompt is shown until it finishes or is clicked. While true, incoming
     * prompts are only queued.
     */
    private boolean suppressed;

    private LongLinkDispatcher.CmdListener rankPromptListener = new LongLinkDispatcher
            .CmdListener<RankPromptMsg.RankPromptMsgRequest>() {
        @Override
        public void onMessage(int commandId, RankPromptMsg.RankPromptMsgRequest rankPromptMsg) {
            // The message is copied into a bean on the dispatcher's thread, then shown on the main
            // thread.
            if (commandId == 22) {
                RankPromptBean bean = new RankPromptBean();
                bean.setAfter(rankPromptMsg.getAfter());
                bean.setBefore(rankPromptMsg.getBefore());
                bean.setAnimation(rankPromptMsg.getAnimation());
                bean.setBackwardAvatar(rankPromptMsg.getBackwardAvatar());
                bean.setBackwardNickName(rankPromptMsg.getBackwardNickName());
                bean.setTranscenderAvatar(rankPromptMsg.getTranscenderAvatar());
                bean.setTranscenderNickName(rankPromptMsg.getTranscenderNickName());
                io.reactivex.Observable.just(bean)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RankPromptBean>() {
                            @Override
                            public void accept(RankPromptBean rankPromptBean) throws Exception {
                                showRankPrompt(rankPromptBean);
                            }
                        });
            }
        }

        @Override
        public Class<RankPromptMsg.RankPromptMsgRequest> getMessageClass() {
            return RankPromptMsg.RankPromptMsgRequest.class;
        }
    };

    /**
     * playInfoView must not be null; the guardian list, rank layout and entrance views are looked
     * up once, here.
     */
    public RankPromptController(Context context, LiveBean bean, PlayInfoView playInfoView) {
        contextRef = new WeakReference<>(context);
        liveBean = bean;
        this.playInfoView = playInfoView;
        LongLinkDispatcher.getInstance().addListener(22, rankPromptListener);//收到榜单变化
        guardianListView = (TextView) playInfoView.findViewById(R.id.guardian_list);
        rankViewLayout = (FrameLayout) playInfoView.findViewById(R.id.rank_view_layout);
        anchorLevelEntranceView = playInfoView.findViewById(R.id.anchor_level_entrance_view);
    }

    public void release() {
        LongLinkDispatcher.getInstance().removeListener(22, rankPromptListener);//收到榜单变化
    }

    /**
     * 更新守护榜单变更
     */
    public void showRankPrompt(RankPromptBean rankPromptBean) {
        // A null argument means "show the queue head". Example: A arrives while idle, is queued
        // and shown, and onPromptShown removes it and sets suppressed. B then arrives and only
        // queues. When A finishes, suppressed clears and showRankPrompt(B) runs; B is already
        // queued, so it is not added twice, and it is displayed.
        if (liveBean == null) {
            return;
        }
        // While suppressed, prompts are appended without the duplicate check below.
        if (suppressed && rankPromptBean != null) {
            promptQueue.add(rankPromptBean);//动画处理排队
            return;
        }
        if (!promptQueue.contains(rankPromptBean) && rankPromptBean != null) {
            promptQueue.add(rankPromptBean);//动画处理排队
        }
        // A prompt that arrives while the info view is gone stays queued for a later call.
        if (playInfoView.getVisibility() == View.GONE) {
            return;
        }
        // A null call with an empty queue only sets the guardian list's visibility from
        // suppressed.
        if (rankPromptBean == null) {
            if (promptQueue.size() == 0) {
                if (suppressed) {
                    guardianListView.setVisibility(View.INVISIBLE);
                } else {
                    guardianListView.setVisibility(View.VISIBLE);
                }
                return;
            }
            rankPromptBean = promptQueue.get(0);
        }
        // Only one RankView exists at a time; any earlier one is removed first.
        rankViewLayout.removeAllViews();
        if (contextRef.get() != null) {
            RankView rankView = new RankView(contextRef.get());
            rankViewLayout.addView(rankView);
            // A prompt whose animation value is -1 leaves the guardian list as it is.
            if (guardianListView.getVisibility() == View.VISIBLE && rankPromptBean != null
                    && rankPromptBean.getAnimation() != -1) {
                fadeGuardianList(true);
            }
            rankView.setRankViewListener(new RankView.RankViewListener() {
                @Override
                public void onPromptShown(RankPromptBean bean) {
                    // Dequeues the shown prompt and hides the guardian list and the level entrance
                    // for as long as it is displayed.
                    promptQueue.remove(bean);
                    suppressed = true;
                    guardianListView.setVisibility(View.INVISIBLE);
                    if (anchorLevelEntranceView.getVisibility() != View.GONE) {
                        anchorLevelEntranceView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPromptFinished(RankPromptBean bean) {
                    suppressed = false;
                    rankViewLayout.removeAllViews();
                    // Prompts with animation -1 are also removed from the queue on finish.
                    if (bean != null && bean.getAnimation() == -1) {
                        promptQueue.remove(bean);//无动画处理
                    }
                    // The guardian list fades back and the entrance returns only once the queue is
                    // empty, so back-to-back prompts keep them hidden.
                    if (guardianListView.getVisibility() == View.INVISIBLE
                            && promptQueue != null && promptQueue.size() == 0) {
                        fadeGuardianList(false);

                        if (anchorLevelEntranceView.getVisibility() != View.VISIBLE) {
                            anchorLevelEntranceView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Chains to the next prompt; because it is already queued, showRankPrompt does
                    // not add it again.
                    if (promptQueue.size() != 0) {
                        showRankPrompt(promptQueue.get(0));
                    }
                }

                @Override
                public void onPromptClicked(RankPromptBean bean) {
                    // The scid is passed only when the live status is 10, otherwise an empty
                    // string. The queue is then cleared, so waiting prompts are discarded. All of
                    // this runs only if the Context still exists.
                    suppressed = false;
                    if (contextRef.get() != null) {
                        new ActivityLauncher().startAnchorWatchList(
                                contextRef.get(),
                                liveBean.getMemberid(),
                                liveBean.getNickname(),
                                liveBean.getStatus() == 10 ? liveBean
                                        .getScid() : "",
                                true);
                        if (guardianListView.getVisibility() == View.INVISIBLE) {
                            fadeGuardianList(false);
                        }
                        rankViewLayout.removeAllViews();
                        promptQueue.clear();
                    }
                }
            });
            rankView.showPrompt(rankPromptBean);
        }
    }

    /**
     * Animates alpha to 0 or 1 over 200 ms. Visibility switches only in onAnimationEnd, once the
     * animation is done.
     */
    public void fadeGuardianList(final boolean hide) {
        if (guardianListView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(guardianListView, View.ALPHA, hide ? 0 : 1);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    guardianListView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Removes the current RankView but leaves promptQueue and suppressed unchanged.
     */
    public void clearRankView() {
        if (rankViewLayout != null) {
            rankViewLayout.removeAllViews();
        }
    }
}
