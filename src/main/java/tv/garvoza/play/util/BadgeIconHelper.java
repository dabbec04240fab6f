/*
 * Maps numeric VIP and user-level values onto icon drawables in a given ImageView, setting
 * visibility together with the image. The two VIP methods share one value rule and differ only in
 * the drawable pair they pick. The level method groups levels into bands of six.
 */
package tv.garvoza.play.util;

import android.view.View;
import android.widget.ImageView;

import tv.garvoza.play.R;

/**
 * 图标标记帮助类
 */
public class BadgeIconHelper {


    /**
     * Only vip values 1 and 2 show an icon. Any other value, including 0 or a negative one, hides
     * the view with GONE so it takes no layout space.
     */
    public static void setVipIcon(ImageView iv, int vip) {
        if (vip == 1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_orange);
        } else if (vip == 2) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_red);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Same value rule as setVipIcon, but it picks the white variants of the two drawables.
     */
    public static void setVipWhiteIcon(ImageView iv, int vip) {
        if (vip == 1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_orange_white);
        } else if (vip == 2) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_red_white);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户等级
     */
    public static void setUserLevelIcon(ImageView iv, int level) {
        // Levels fall into bands of six: 1–6 gives the first icon, 7–12 the second, and so on up
        // to 49–54. For example, level 20 lands in 19–24 and gets the fourth icon. Anything at or
        // below 6, including zero or negative, uses the first icon, and anything above 54 uses the
        // tenth, so the view is always made visible.
        if (level <= 6) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest1);
        } else if (level >= 7 && level <= 12) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest2);
        } else if (level >= 13 && level <= 18) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest3);
        } else if (level >= 19 && level <= 24) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest4);
        } else if (level >= 25 && level <= 30) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest5);
        } else if (level >= 31 && level <= 36) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest6);
        } else if (level >= 37 && level <= 42) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest7);
        } else if (level >= 43 && level <= 48) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest8);
        } else if (level >= 49 && level <= 54) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest9);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.user_level_smallest10);
        }
    }

}
