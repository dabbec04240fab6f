/*
 * Builds share images offscreen. Each method inflates a detached layout, fills it with the current
 * member's avatar, nickname, prize or invitation code, forces a 375 by 667 dp layout and captures
 * a sub-view as a bitmap. The invitation image is captured at once and stored in ShareBitmapCache
 * under the avatar link and code. The two result images are captured later on a Handler of the
 * calling thread and saved as PNG files. Those methods return the file path before the file has
 * been written.
 */
package com.yixia.liveplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.utils.AppUtils;
import com.yixia.liveshow.utils.LiveShowFileUtils;
import com.yixia.liveshow.utils.ShareBitmapCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import tv.garvoza.base.bean.MemberBean;

public class ShareImageHelper {
    /**
     * 生成分享图片
     */
    public static ShareModel createInvitationShareModel(Context context, Bitmap bitmap, String inviteCode) {
        // Inflated with a null parent, so the view is never attached or shown; it exists only to
        // be measured, laid out and drawn into a bitmap.
        View inviteShareBitmapView = LayoutInflater.from(context).inflate(R.layout.home_share_bitmap_layout, null);
        FrameLayout codeLayout = (FrameLayout) inviteShareBitmapView.findViewById(R.id.home_share_invitation_code_layout);
        CircleImageView memberAvatar = (CircleImageView) inviteShareBitmapView.findViewById(R.id.home_share_invitation_avatar);
        TextView invitationCode = (TextView) inviteShareBitmapView.findViewById(R.id.home_share_invitation_code);

        // The avatar link serves both to find the cached avatar bitmap and as part of the
        // share-image cache key below.
        String myAvatarLink = MemberBean.getInstance().getAvatar();
        invitationCode.setText(inviteCode);

        ShareModel shareModel = new ShareModel();
        shareModel.setShareType(ShareModel.SHARE_TYPE_IMAGE);
        shareModel.setReportFrom(1);

        // 添加头像
        if (null != bitmap) {// 优先使用传入的图片
            // The avatar comes from the passed bitmap first, then from the cache. If neither is
            // available, the layout's default image stays.
            memberAvatar.setImageBitmap(bitmap);
        } else if (ShareBitmapCache.hasCachedBitmap(myAvatarLink)) {
            memberAvatar.setImageBitmap(ShareBitmapCache.getCachedBitmap(myAvatarLink));
        }

        int width = DensityUtil.dip2px(context, 375);
        int height = DensityUtil.dip2px(context, 667);
        // A detached view has no size until it is measured and laid out. measure(0, 0) passes
        // UNSPECIFIED specs so children take their wanted size, and layout then fixes the root
        // bounds. Any change to the views must happen before these two calls.
        inviteShareBitmapView.measure(0, 0);
        inviteShareBitmapView.layout(0, 0, width, height);

        // 生成本地图片
        String cachedBitmapPath;
        // The share image is cached by avatar link and inviteCode together. Once stored, it is
        // reused for that pair, and codeLayout is not captured again.
        String shareBitmapKey = myAvatarLink + "_" + inviteCode;
        if (ShareBitmapCache.hasCachedShareBitmap(shareBitmapKey)) {
            cachedBitmapPath = ShareBitmapCache.getCachedShareBitmapPath(shareBitmapKey);
        } else {
            // The capture happens at once here, right after layout, unlike the delayed captures in
            // the other two methods.
            Bitmap cachedBitmap = LiveShowFileUtils.captureViewBitmap(codeLayout, Bitmap.Config.ARGB_4444);
            cachedBitmapPath = ShareBitmapCache.cacheShareBitmap(shareBitmapKey, cachedBitmap);
        }

        // The code and path are set only when non-empty. If the cache yields no path, the model
        // carries no bitmap path.
        if (!TextUtils.isEmpty(inviteCode)) {
            shareModel.setInvitationCode(inviteCode);
        }
        if (!TextUtils.isEmpty(cachedBitmapPath)) {
            shareModel.setBitmapPath(cachedBitmapPath);
        }
        return shareModel;
    }

    /**
     * 生成直播分享图片
     */
    public static String saveLivingShareImage(Context context, String prize) {
        // No member means no image: the caller gets null instead of a path.
        if (MemberBean.getInstance() == null) {
            return null;
        }

        View livingShareBitmapView = LayoutInflater.from(context).inflate(R.layout.living_share_bitmap_layout, null);
        final FrameLayout winnerLayout = (FrameLayout) livingShareBitmapView.findViewById(R.id.living_share_winner_layout);
        CircleImageView winnerAvatar = (CircleImageView) livingShareBitmapView.findViewById(R.id.living_share_winner_avatar);
        TextView winnerNickname = (TextView) livingShareBitmapView.findViewById(R.id.living_share_winner_nickname);
        TextView winningMoney = (TextView) livingShareBitmapView.findViewById(R.id.living_share_money);
        TextView winnerInvitationCode = (TextView) livingShareBitmapView.findViewById(R.id.living_share_winner_invitation_code);

        // 添加头像
        if (ShareBitmapCache.hasCachedBitmap(MemberBean.getInstance().getAvatar())) {
            winnerAvatar.setImageBitmap(ShareBitmapCache.getCachedBitmap(MemberBean.getInstance().getAvatar()));
        }

        // 添加昵称
        if (MemberBean.getInstance() != null && !TextUtils.isEmpty(MemberBean.getInstance().getNickname())) {
            String nickname = AppUtils.truncateByWidth(MemberBean.getInstance().getNickname(), 6);
            winnerNickname.setText(nickname);
        }

        // 添加金额
        winningMoney.setText(prize);

        // 添加邀请码
        winnerInvitationCode.setText(ShareBitmapCache.getInvitationCode());

        int width = DensityUtil.dip2px(context, 375);
        int height = DensityUtil.dip2px(context, 667);
        livingShareBitmapView.measure(0, 0);
        livingShareBitmapView.layout(0, 0, width, height);

        // 生成本地图片
        final String path = LiveShowFileUtils.getStorageRoot() + "liveshow"
                + File.separator + System.currentTimeMillis() + ".png";

        // 延迟截图并保存
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap cachedBitmap = LiveShowFileUtils.captureViewBitmap(winnerLayout, Bitmap.Config.ARGB_4444);
                if (cachedBitmap != null) {
                    LiveShowFileUtils.saveBitmapAsPng(cachedBitmap, path);
                }
            }
        }, 100);
        return path;
    }

    /**
     * 战队答题分享图片
     */
    public static String saveTeamSuccessShareImage(Context context, String prize, TeamAccessBean teamAccessBean, boolean isWin) {
        // Returns null without a member or team data, before any layout is inflated.
        if (MemberBean.getInstance() == null || teamAccessBean == null) {
            return null;
        }
        View livingShareBitmapView = LayoutInflater.from(context).inflate(R.layout.team_success_share_bitmap_layout, null);
        // Here the whole root layout is captured, not a sub-view.
        final FrameLayout winnerLayout = (FrameLayout) livingShareBitmapView.findViewById(R.id.root);
        CircleImageView winnerAvatar = (CircleImageView) livingShareBitmapView.findViewById(R.id.avatar);
        TextView winnerNickname = (TextView) livingShareBitmapView.findViewById(R.id.nick_name);

        // 添加头像
        if (ShareBitmapCache.hasCachedBitmap(MemberBean.getInstance().getAvatar())) {
            winnerAvatar.setImageBitmap(ShareBitmapCache.getCachedBitmap(MemberBean.getInstance().getAvatar()));
        }
        // 添加昵称
        if (MemberBean.getInstance() != null && !TextUtils.isEmpty(MemberBean.getInstance().getNickname())) {
            String nickname = AppUtils.truncateByWidth(MemberBean.getInstance().getNickname(), 6);
            winnerNickname.setText(nickname);
        }

        // 添加金额
        TextView winningMoney = (TextView) livingShareBitmapView.findViewById(R.id.money);
        // The span starts at index 1, so only the amount is enlarged to 32 dip and the "¥" keeps
        // the TextView's own size. For example, prize "12.5" gives "¥12.5" of length 5, and the
        // span covers indices 1 to 5, the text "12.5". A null prize shows as "¥null".
        SpannableString spannableString = new SpannableString("¥" + prize);
        spannableString.setSpan(new AbsoluteSizeSpan(32, true), 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        winningMoney.setText(spannableString);

        TextView info = (TextView) livingShareBitmapView.findViewById(R.id.info);
        TextView title = (TextView) livingShareBitmapView.findViewById(R.id.title);
        // isWin chooses both the info string resource and the title text.
        if (isWin) {
            info.setText(context.getString(R.string.TEAM_YXLOCALIZABLESTRING_2916));
            title.setText("战队的骄傲");
        } else {
            info.setText(context.getString(R.string.TEAM_YXLOCALIZABLESTRING_2917));
            title.setText("战队躺赢家");
        }

        if (teamAccessBean.getQaTeamAccessItemMemberBeanList() != null
                && teamAccessBean.getQaTeamAccessItemMemberBeanList().size() > 0) {
            LinearLayout avatarContainer = (LinearLayout) livingShareBitmapView.findViewById(R.id.team_avatar);
            // One avatar item is inflated per member and appended in list order.
            for (int i = 0; i < teamAccessBean.getQaTeamAccessItemMemberBeanList().size(); i++) {
                TeamAccessItemMemberBean bean = teamAccessBean.getQaTeamAccessItemMemberBeanList().get(i);
                String avatarUrl = bean.getPhotoUrl();
                View avatarItemView = LayoutInflater.from(context).inflate(R.layout.team_success_share_avatar_item_view, null);
                final CircleImageView itemAvatar = (CircleImageView) avatarItemView.findViewById(R.id.avatar);
                final ImageView flagView = (ImageView) avatarItemView.findViewById(R.id.iv_flag);
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // The avatar loads asynchronously at 50 by 50 in RGB_565, and the callback
                    // sets it on the item. On failure the default image stays. An avatar that
                    // arrives after the capture at 1000 ms is missing from the saved image.
                    ImageLoader.loadImageResized(context, avatarUrl, 50, 50, Bitmap.Config.RGB_565,
                            ImageLoader.ExecutorType.UiThreadImmediateExecutorServiceIns, ImageLoader.DecodeMode.AllTypeBitmp,
                            null, new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Bitmap b) {
                                    if (b != null) {
                                        itemAvatar.setImageBitmap(b);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                }
                // Answered and qualified shows the all-right flag, and answered but not qualified
                // shows the error flag. Unanswered keeps the layout's default flag, drawn at 30%
                // opacity.
                if (bean.getIsAnswered()) {
                    if (bean.getQualified()) {
                        flagView.setImageResource(R.drawable.team_qa_all_right);
                    } else {
                        flagView.setImageResource(R.drawable.team_qa_error);
                    }
                } else {
                    flagView.setAlpha(0.3f);
                }
                // Items are added before the measure and layout below, so they are sized together
                // with the rest of the view.
                avatarContainer.addView(avatarItemView);
            }
        }

        int width = DensityUtil.dip2px(context, 375);
        int height = DensityUtil.dip2px(context, 667);
        livingShareBitmapView.measure(0, 0);
        livingShareBitmapView.layout(0, 0, width, height);

        // 生成本地图片
        String localPath = LiveShowFileUtils.getStorageRoot() + "liveshow"
                + File.separator + System.currentTimeMillis() + ".png";
        final String path = localPath;
        // 延迟1000毫秒截图并保存
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap cachedBitmap = LiveShowFileUtils.captureViewBitmap(winnerLayout, Bitmap.Config.ARGB_4444);
                if (cachedBitmap != null) {
                    LiveShowFileUtils.saveBitmapAsPng(cachedBitmap, path);
                }
            }
        }, 1000);
        return path;
    }
}
