/*
 * Drives the anchor level/PK entrance view: data updates pass straight to the view, and the view
 * is dimmed while an announcement banner scrolls. bindScrollListener hooks into
 * AnnouncementBanner, which calls animateProgress with the scroll's duration and distance when
 * each scroll starts. animateProgress cancels any earlier fades, then schedules a fade to 0.4
 * alpha and a fade back to full alpha. Both fades are timed from the banner's ms-per-pixel rate
 * and from the entrance's width, its margins and the screen width.
 */
package tv.garvoza.play.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.PKRankInfoBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.view.AnchorRankLevelEntranceView;

public class AnchorRankLevelController {

    @NonNull
    private AnchorRankLevelEntranceView entranceView;
    /**
     * Both fades start null and are replaced on each scroll; they are kept so the next scroll can
     * cancel them.
     */
    @Nullable
    private Animator fadeOutAnimator, fadeInAnimator;

    public AnchorRankLevelController(@NonNull AnchorRankLevelEntranceView entranceView) {
        this.entranceView = entranceView;
    }

    /**
     * Passes both flags and both beans to the view in one call, while the two setters below each
     * update one part.
     */
    public void updateLevelAndPk(boolean showLevel, boolean showPk, AnchorLevelInfoBean anchorLevelInfo, PKRankInfoBean pkRankInfo) {
        entranceView.setData(showLevel, showPk, anchorLevelInfo, pkRankInfo);
    }

    public void setLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        entranceView.updateLevel(anchorLevelInfo);
    }

    public void setPkRankInfo(PKRankInfoBean pkRankInfo) {
        entranceView.updateRank(pkRankInfo);
    }

    public void hide() {
        entranceView.setContentVisible(false);
    }

    /**
     * Uses the banner's package-private listener slot and replaces whatever it held; the banner's
     * public setListener slot is separate and also gets each onScroll.
     */
    public void bindScrollListener(@NonNull AnnouncementBanner banner) {
        banner.setScrollListener(new ProgressAnimListener());
    }

    /**
     * Worked example for a 1580 px scroll at 6320 ms with an entrance 200 px wide: the fade-in
     * starts at 6320*1380/1580 = 5520 ms and runs 800 ms, so it ends exactly when the scroll ends.
     * The fade-out runs for the same 800 ms after the maxAlphaDuration delay.
     */
    private void animateProgress(int duration, int distance) {
        cancelAnimations();
        int width = entranceView.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entranceView.getLayoutParams();
        int screenWidth = ScreenUtil.getDisplayMetrics(entranceView.getContext()).widthPixels;
        // The banner moves at duration/distance ms per pixel (4 with AnnouncementBanner's
        // values). This delay is the time it takes to cross the free space beside the entrance;
        // e.g. screen 1080, width 200, margins 40: 4*840 = 3360 ms. Multiplying before dividing
        // keeps integer precision.
        int maxAlphaDuration = duration * (screenWidth - width - params.leftMargin - params.rightMargin) / distance;
        // This is the time the banner takes to move distance minus width pixels, and it is used as
        // the fade-in delay.
        int minAlphaDuration = duration * (distance - width) / distance;
        // Works out to duration*width/distance, the time to cross the entrance itself; e.g.
        // width 200 gives about 800 ms.
        int minAlphaElapsed = duration - minAlphaDuration;
        // Dims to 0.4 after the free-space delay; the fade-in below restores 1.0, and because its
        // delay plus its duration equals duration, it finishes together with the scroll.
        fadeOutAnimator = ObjectAnimator.ofFloat(entranceView, "alpha", 1f, 0.4f);
        fadeOutAnimator.setDuration(minAlphaElapsed);
        fadeOutAnimator.setStartDelay(maxAlphaDuration);
        fadeOutAnimator.start();
        fadeInAnimator = ObjectAnimator.ofFloat(entranceView, "alpha", 0.4f, 1f);
        fadeInAnimator.setDuration(minAlphaElapsed);
        fadeInAnimator.setStartDelay(minAlphaDuration);
        fadeInAnimator.start();
    }

    /**
     * isStarted is true from start() on, including any start delay, so fades still waiting to
     * begin are cancelled too, and a new scroll never inherits pending alpha changes.
     */
    private void cancelAnimations() {
        if (fadeOutAnimator != null && fadeOutAnimator.isStarted()) {
            fadeOutAnimator.cancel();
        }
        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.cancel();
        }
    }

    /**
     * This is an inner, non-static class, so a banner holding this listener keeps the controller
     * reachable.
     */
    private class ProgressAnimListener implements AnnouncementBanner.ScrollListener {
        @Override
        public void onScroll(int duration, int distance) {
            animateProgress(duration, distance);
        }
    }
}
