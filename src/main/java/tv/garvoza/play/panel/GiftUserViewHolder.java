/*
 * Fills one row view with the sender of an IMGiftBean: avatar, nickname, level badges, a seat or
 * sender tag, and a background chosen by the gift's coin value. The views are looked up once in
 * the constructor, so bind can be called again with another gift on the same holder. The seat
 * number picks one of three layouts. Tapping tagView builds a UserBean from the bound gift and
 * hands it to the listener.
 */
package tv.garvoza.play.panel;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.util.BadgeIconHelper;
import tv.garvoza.play.view.LevelView;
import tv.garvoza.play.view.LoveFansLevelView;
import tv.garvoza.play.view.NobelMedalView;

public class GiftUserViewHolder {

    private @NonNull View itemView;

    private @Nullable View tagView;

    private @Nullable SimpleDraweeView avatarView;
    private @Nullable TextView nameView;
    private @Nullable TextView giftTagView;
    private @Nullable TextView positionView;
    private @Nullable LevelView levelView;
    private @Nullable LoveFansLevelView loveFansView;
    private @Nullable ImageView vipView;
    private @Nullable NobelMedalView medalView;
    private @Nullable UserSelectListener listener;

    /**
     * All view lookups happen once here; bind only reuses the cached references.
     */
    public GiftUserViewHolder(@NonNull View itemView){
        this.itemView = itemView;
        bindViews();
    }

    private void bindViews(){
        tagView = itemView.findViewById(R.id.tag2);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
        vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        levelView = (LevelView) itemView.findViewById(R.id.level_view);
        loveFansView = (LoveFansLevelView) itemView.findViewById(R.id.love_fans_level_layout);
        medalView = (NobelMedalView) itemView.findViewById(R.id.nobel_medal);
        giftTagView = (TextView) itemView.findViewById(R.id.gift_tag);
        positionView = (TextView) itemView.findViewById(R.id.user_position);
    }

    /**
     * The listener is read at tap time, so it may be set before or after bind.
     */
    public void setListener(@NonNull UserSelectListener listener){
        this.listener = listener;
    }

    public void bind(@Nullable final IMGiftBean gift){
        // A null gift leaves every view showing whatever it held before.
        if(gift == null){
            return;
        }

        if (!TextUtils.isEmpty(gift.getAvatar()) && avatarView != null) {
            avatarView.setImageURI(Uri.parse(gift.getAvatar()));
        }

        if(nameView != null){
            nameView.setText(gift.getNickname());
        }

        // Noble level 5 or higher switches the name to the noble color; a lower level leaves the
        // current color unchanged.
        if(gift.getNobleLevel() >= 5 ){
            nameView.setTextColor(itemView.getResources().getColor(R.color.noble_nickname_color1));
        }

        if(levelView != null){
            levelView.setLevel(gift.getLevel());
        }
        if (vipView != null) {
            BadgeIconHelper.setVipIcon(vipView, gift.getYtypevt());
        }
        if (null != loveFansView) {
            // Fan-group name and level come from the nested gift bean, which this call uses
            // without the null check applied further down.
            loveFansView.setLoveFansNickLevel(gift.getGiftBean().getGroup_name(), gift.getGiftBean().getGroup_level());
        }

        if(medalView != null){
            medalView.setNobleLevel(gift.getNobleLevel());
        }
        // Unlike the guarded calls above, these branches use giftTagView, positionView, levelView
        // and loveFansView directly, so the row layout must supply all four. Example: seat 3 shows
        // the seat tag with 3 formatted into the position text; seat 0 shows the same tag with a
        // fixed position text; seats 99 and -1 fall through to the last branch.
        if (gift.getSeatno() != 0 && gift.getSeatno() != 99 && gift.getSeatno() != -1) {
            giftTagView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3012));

            positionView.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2385),
                    gift.getSeatno()));
            positionView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.GONE);
            loveFansView.setVisibility(View.GONE);
        } else if (gift.getSeatno() == 0) {
            giftTagView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3012));
            positionView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_956));
            positionView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.GONE);
            loveFansView.setVisibility(View.GONE);
        } else {
            giftTagView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_131));
            positionView.setVisibility(View.GONE);
            levelView.setVisibility(View.VISIBLE);
            // The fan badge needs both a positive group level and a non-empty group name; for
            // example level 2 with an empty name hides it.
            if (gift.getGiftBean().getGroup_level() > 0 && !TextUtils.isEmpty(gift.getGiftBean().getGroup_name())) {
                loveFansView.setVisibility(View.VISIBLE);
            } else {
                loveFansView.setVisibility(View.GONE);
            }
        }

        // Coin value 100000 or more gets the opaque background and 99999 or less the alpha one;
        // the nested bean's price is used when present, otherwise the gift's own coin count.
        if(tagView != null){
            GiftBean giftBean = gift.getGiftBean();
            if (giftBean != null) {
                if (giftBean.getGoldcoin() >= 100000) {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg);
                } else {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg_with_alpha);
                }
            } else {
                if (gift.getGoldcoins() >= 100000) {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg);
                } else {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg_with_alpha);
                }
            }

            // Each bind replaces the click listener, so a tap always reports the most recently
            // bound gift, rebuilt into a fresh UserBean.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserBean userBean = new UserBean();
                    userBean.setMemberid(gift.getMemberid());
                    userBean.setNickname(gift.getNickname());
                    userBean.setAvatar(gift.getAvatar());
                    userBean.setYtypevt(gift.getYtypevt());
                    userBean.setYtypename(gift.getYtypename());
                    userBean.setIsAnnoy(gift.getIsAnnoy());
                    userBean.setMsgFrom(gift.getMsgFrom());

                    if(listener != null){
                        listener.onUserSelected(userBean);
                    }
                }
            });
        }
    }

}
