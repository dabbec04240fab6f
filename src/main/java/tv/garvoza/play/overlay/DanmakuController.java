/*
 * Receives command-310 bullet messages from the long link, builds a danmaku row for each and adds
 * it to a DanmakuLiveView. For every message it first loads the sender's avatar as a bitmap. On
 * success that bitmap is placed in the rounded header image, on failure a default picture is used,
 * and then the row is added. createDanmakuView inflates the layout and applies the nickname, text,
 * level, fan-group, noble and VIP decorations. It returns null for blank content, so such messages
 * never appear. unregister removes the listener.
 */
package tv.garvoza.play.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;
import com.yixia.base.util.DensityUtil;
import com.yzb.msg.bo.BulletMsg;
import com.valvivio.im.dispatch.LongLinkDispatcher;

import tv.garvoza.play.R;
import tv.garvoza.play.util.BadgeIconHelper;
import tv.garvoza.play.util.LevelBadges;
import tv.garvoza.play.view.LoveFansLevelView;
import tv.garvoza.play.view.NobelMedalView;
import tv.garvoza.play.view.NobleNameTextView;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

public class DanmakuController {

    private Context context;
    private String scid;
    /**
     * The square avatar size requested from the image loader: 100dp converted to pixels once, in
     * the constructor.
     */
    private int avatarSize;
    private DanmakuLiveView danmakuView;

    /**
     * Unlike the other controllers, this listener does not check the command id. Every bullet
     * message it receives is shown with isFakeDanmaku false.
     */
    private LongLinkDispatcher.CmdListener msgListener = new LongLinkDispatcher.CmdListener<BulletMsg.BulletMsgRequest>() {
        @Override
        public void onMessage(int commandId, BulletMsg.BulletMsgRequest bulletMsg) {
            showDanmaku(bulletMsg, false);
        }

        @Override
        public Class<BulletMsg.BulletMsgRequest> getMessageClass() {
            return BulletMsg.BulletMsgRequest.class;
        }
    };

    public DanmakuController(Context context, DanmakuLiveView danmakuLiveView, String scid) {
        this.context = context;
        this.scid = scid;
        danmakuView = danmakuLiveView;
        avatarSize = DensityUtil.dip2px(context, 100);

        LongLinkDispatcher.getInstance().addListener(310, msgListener);
    }

    public void unregister() {
        LongLinkDispatcher.getInstance().removeListener(310, msgListener);
    }

    /**
     * Returns null when content is null or only whitespace. Noble tiers stack: above 0 shows the
     * medal instead of the VIP icon, 3 or more switches to the noble background, 5 or more turns
     * on the noble name style, and exactly 7 shows the hat view. Example: level 5 gets the medal,
     * the noble background and the noble name style, but no hat.
     */
    @Nullable
    private View createDanmakuView(final BulletMsg.BulletMsgRequest bulletMsg, boolean isFakeDanmaku) {
        View rootView = null;
        if (bulletMsg.getContent() != null && !bulletMsg.getContent().trim().equals("")) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_danmaku_layout, null);
            rootView.setTag(bulletMsg);
            // The view is inflated without a parent, so wrap-content params are set here for when
            // it is added to the danmaku view.
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            NobleNameTextView nicknameTextView = (NobleNameTextView) rootView.findViewById(R.id.name);
            nicknameTextView.setText(bulletMsg.getNickname());
            ((TextView) rootView.findViewById(R.id.message)).setText(bulletMsg.getContent());
            LevelBadges.setUserLevelSmallIcon(bulletMsg.getLevel(), (TextView) rootView.findViewById(R.id.vip), context.getApplicationContext());

            if (!TextUtils.isEmpty(bulletMsg.getAvatar())) {
                SimpleDraweeView avatarView = (SimpleDraweeView) rootView.findViewById(R.id.head);
                avatarView.setImageURI(Uri.parse(bulletMsg.getAvatar()));
            }

            LoveFansLevelView loveFansLevelView = (LoveFansLevelView) rootView.findViewById(R.id.love_fans_level_layout);
            loveFansLevelView.setLoveFansNickLevel(bulletMsg.getGroupName(), bulletMsg.getGroupLevel());

            if (bulletMsg.getNobleLevel() > 0) {
                NobelMedalView nobelMedalView = (NobelMedalView) rootView.findViewById(R.id.nobel_medal);
                nobelMedalView.setNobleLevel(bulletMsg.getNobleLevel());
            } else {
                ImageView vTypeImageView = (ImageView) rootView.findViewById(R.id.celebrity_vip);
                BadgeIconHelper.setVipWhiteIcon(vTypeImageView, bulletMsg.getYtypevt());
            }

            if (bulletMsg.getNobleLevel() >= 3) {
                rootView.findViewById(R.id.ll_message_content).setBackgroundResource(R.drawable.shape_danmaku_bg_noble);
            }

            if (bulletMsg.getNobleLevel() >= 5) {
                nicknameTextView.setShowNobleStyle(true);
            }

            if (bulletMsg.getNobleLevel() == 7) {
                rootView.findViewById(R.id.view_wang_hat).setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * The row is built inside the image-load callback, only after the avatar load ends. Both
     * outcomes build it the same way, passing true to createDanmakuView and the caller's flag to
     * addDanmakuView; they differ only in the header image.
     */
    private void showDanmaku(final BulletMsg.BulletMsgRequest bulletMsg, final boolean isFakeDanmaku) {
        new ImageLoader().loadBitmap(context, bulletMsg.getAvatar(), new ImageSize(avatarSize, avatarSize),
                new ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        View rootView = createDanmakuView(bulletMsg, true);
                        if (rootView != null) {
                            // Hides the drawee avatar set in createDanmakuView and shows the
                            // RoundedImageView holding the loaded bitmap instead.
                            rootView.findViewById(R.id.head).setVisibility(View.INVISIBLE);
                            ((RoundedImageView) rootView.findViewById(R.id.header_iv)).setImageBitmap(bitmap);
                            rootView.findViewById(R.id.header_iv).setVisibility(View.VISIBLE);
                            danmakuView.addDanmakuView(rootView, isFakeDanmaku);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed avatar load still shows the message, using the default header
                        // drawable.
                        View rootView = createDanmakuView(bulletMsg, true);
                        if (rootView != null) {
                            rootView.findViewById(R.id.head).setVisibility(View.INVISIBLE);
                            ((RoundedImageView) rootView.findViewById(R.id.header_iv))
                                    .setImageResource(R.drawable.default_header_b);
                            rootView.findViewById(R.id.header_iv).setVisibility(View.VISIBLE);
                            danmakuView.addDanmakuView(rootView, isFakeDanmaku);
                        }
                    }
                });
    }
}
