/*
 * Turns command-21 long-link announcements into AnnouncementBean objects and shows them in a
 * banner inside the play info view. The constructor finds the announcement container and the
 * week-star ranking, and creates the banner. It links the banner to the rank-level controller's
 * scroll listener and the ranking's move listener, then registers for messages. Each accepted
 * message is copied into a bean on the dispatcher's thread and handed to the banner on the main
 * thread.
 */
package tv.garvoza.play.overlay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.AfficheMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.AnnouncementBean;
import tv.garvoza.play.panel.AnchorRankLevelController;
import tv.garvoza.play.panel.AnnouncementBanner;
import tv.garvoza.play.view.GiftWeekStarRanking;
import tv.garvoza.play.view.PlayInfoView;

public class AnnouncementController {

    private Context context;
    private PlayInfoView playInfoView;
    private AnchorRankLevelController infoCallback;
    private GiftWeekStarRanking weekStarRanking;
    private FrameLayout announcementLayout;
    private AnnouncementBanner announcementView;

    /**
     * Drops messages whose plat equals "wb" exactly; a null or empty plat passes. The bean is
     * fully built before the move to the main thread, so the consumer only displays it.
     */
    private LongLinkDispatcher.CmdListener afficheMsgListener = new LongLinkDispatcher.CmdListener<AfficheMsg.AfficheMsgRequest>() {
        @Override
        public void onMessage(int commandId, AfficheMsg.AfficheMsgRequest afficheMsg) {
            // 忽略 plat 为 "wb" 的公告
            if (commandId == 21 && afficheMsg != null && (TextUtils.isEmpty
                    (afficheMsg.getPlat()) || !afficheMsg.getPlat().equals("wb"))) {
                AnnouncementBean bean = new AnnouncementBean();
                bean.setTextShadowColor(afficheMsg.getShadowColor());
                bean.setBgAlpha(Float.valueOf(afficheMsg.getBgAlpha()));
                bean.setTextColor(afficheMsg.getMessageColor());
                bean.setBgColor(afficheMsg.getBgColor());
                bean.setPicUrl(afficheMsg.getPreffix());
                bean.setMsg(afficheMsg.getMessage());
                io.reactivex.Observable.just(bean)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AnnouncementBean>() {
                            @Override
                            public void accept(AnnouncementBean announcementBean) throws Exception {
                                showAnnouncement(announcementBean);
                            }
                        });
            }
        }

        @Override
        public Class<AfficheMsg.AfficheMsgRequest> getMessageClass() {
            return AfficheMsg.AfficheMsgRequest.class;
        }
    };

    /**
     * With a null playInfoView nothing is looked up, no banner is made and no listener is
     * registered, so no announcement is ever shown. Release still calls removeListener in that
     * case.
     */
    public AnnouncementController(Context context, PlayInfoView playInfoView, AnchorRankLevelController callback) {
        this.context = context;
        this.playInfoView = playInfoView;
        infoCallback = callback;

        if (playInfoView != null) {
            weekStarRanking = (GiftWeekStarRanking) playInfoView.findViewById(R.id.week_ranking);
            announcementLayout = (FrameLayout) playInfoView.findViewById(R.id.announcement);
            announcementView = new AnnouncementBanner(
                    context, announcementLayout);
            // Binding comes before registration, so the banner is already linked to both listeners
            // when the first message can arrive.
            bindAnnouncementView(announcementView);
            LongLinkDispatcher.getInstance().addListener(21, afficheMsgListener);
        }
    }

    /**
     * Only unregisters; the banner and its bindings are left in place.
     */
    public void release() {
        LongLinkDispatcher.getInstance().removeListener(21, afficheMsgListener);
    }

    private void showAnnouncement(AnnouncementBean bean) {
        if (announcementView != null) {
            announcementView.show(bean);
        }
    }

    /**
     * Each link is optional: a null rank-level controller or a missing week-star view just skips
     * that binding.
     */
    private void bindAnnouncementView(@NonNull AnnouncementBanner announcementView) {
        if (infoCallback != null) {
            infoCallback.bindScrollListener(announcementView);
        }
        if (weekStarRanking != null) {
            weekStarRanking.setAnnouncementMoveListener(announcementView);
        }
    }
}
