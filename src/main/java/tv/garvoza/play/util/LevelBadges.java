/*
 * Turns user, anchor and noble levels into level icons and coloured level backgrounds. Icon
 * methods put a level, or a band number derived from it, after a fixed prefix and resolve that
 * name with getIdentifier in the app's own package. Background methods build a rectangle
 * GradientDrawable with 3dp corners, fill it with the band's colour and set it through
 * applyBackground. Each mapping is a fixed chain of if/else ranges. A level outside every range
 * leaves an image unchanged, or gives a background with no fill colour.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

public class LevelBadges {

    /**
     * A level of 0 or below hides the view. Levels above 60 are clamped, so 75 uses
     * user_level_small_60. The view must already have layout params, because they are changed in
     * place to 30×14 dp before the background is set.
     */
    public static void setUserLevelSmallIcon(int level, TextView textView, Context mContext) {
        if (level <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }

        if (level > 60) {
            level = 60;
        }

        textView.setVisibility(View.VISIBLE);
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        // getIdentifier returns 0 when no drawable has that name; with the clamp, names here run
        // from user_level_small_1 to user_level_small_60.
        int drawableId = mContext.getResources().getIdentifier("user_level_small_" + level, "drawable", applicationInfo.packageName);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, 14f);
        params.width = DensityUtil.dip2px(mContext, 30f);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(drawableId);
    }

    /**
     * Levels fall into 15 bands: steps of 5 up to 25, steps of 6 up to 67, then 68–69, 70 on its
     * own, and 71–80. For example, level 33 is in 32–37, gives band 7 and loads
     * anchor_level_big_7.
     */
    public static void setAnchorLevelBigIcon(int level, @NonNull ImageView imageView, @NonNull Context mContext) {
        int userLevel = 0;

        if (level > 0 && level <= 5) {
            userLevel = 1;
        } else if (level > 5 && level <= 10) {
            userLevel = 2;
        } else if (level > 10 && level <= 15) {
            userLevel = 3;
        } else if (level > 15 && level <= 20) {
            userLevel = 4;
        } else if (level > 20 && level <= 25) {
            userLevel = 5;
        } else if (level > 25 && level <= 31) {
            userLevel = 6;
        } else if (level > 31 && level <= 37) {
            userLevel = 7;
        } else if (level > 37 && level <= 43) {
            userLevel = 8;
        } else if (level > 43 && level <= 49) {
            userLevel = 9;
        } else if (level > 49 && level <= 55) {
            userLevel = 10;
        } else if (level > 55 && level <= 61) {
            userLevel = 11;
        } else if (level > 61 && level <= 67) {
            userLevel = 12;
        } else if (level > 67 && level <= 69) {
            userLevel = 13;
        } else if (level == 70) {
            userLevel = 14;
        } else if (level > 70 && level <= 80) {
            userLevel = 15;
        }

        // The band stays 0 for a level of 0 or below or above 80, and then the ImageView keeps
        // whatever image it had.
        if (userLevel != 0) {
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            int drawableId = mContext.getResources().getIdentifier("anchor_level_big_" + userLevel, "drawable", applicationInfo.packageName);
            imageView.setImageResource(drawableId);
        }
    }

    /**
     * Nine bands: 1–6, 7–10, 11–15, 16–20, 21–26, 27–33, 34–40 and 41–50, then everything above 50
     * is band 9. For example, 45 gives band 8. The band number follows the prefix with no
     * separator, as in user_level_big8.
     */
    public static void setUserLevelBigIcon(int level, @NonNull ImageView imageView, @NonNull Context mContext) {
        int userLevel = 0;

        if (level > 0 && level <= 6) {
            userLevel = 1;
        } else if (7 <= level && level <= 10) {
            userLevel = 2;
        } else if (11 <= level && level <= 15) {
            userLevel = 3;
        } else if (16 <= level && level <= 20) {
            userLevel = 4;
        } else if (21 <= level && level <= 26) {
            userLevel = 5;
        } else if (27 <= level && level <= 33) {
            userLevel = 6;
        } else if (34 <= level && level <= 40) {
            userLevel = 7;
        } else if (41 <= level && level <= 50) {
            userLevel = 8;
        } else if (50 < level) {
            userLevel = 9;
        }

        if (userLevel != 0) {
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            int drawableId = mContext.getResources().getIdentifier("user_level_big" + userLevel, "drawable", applicationInfo.packageName);
            imageView.setImageResource(drawableId);
        }
    }

    /**
     * Uses the same nine bands as setUserLevelBigIcon, from 1–6 up to above 50, each with its own
     * colour.
     */
    public static void setAnchorLevelBackground(int level, @NonNull View view, @NonNull Context mContext) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil.dip2px(mContext, 3.0f));
        gd.setShape(GradientDrawable.RECTANGLE);
        String colorString = "";

        if (level > 0 && level <= 6) {
            colorString = "#0eb571";
        } else if (level > 6 && level <= 10) {
            colorString = "#03b9aa";
        } else if (level > 10 && level <= 15) {
            colorString = "#fea52d";
        } else if (level > 15 && level <= 20) {
            colorString = "#fe6627";
        } else if (level > 20 && level <= 26) {
            colorString = "#b247f2";
        } else if (level > 26 && level <= 33) {
            colorString = "#e93080";
        } else if (level > 33 && level <= 40) {
            colorString = "#f53f41";
        } else if (level > 40 && level <= 50) {
            colorString = "#3c51f2";
        } else if (level > 50) {
            colorString = "#511f8f";
        }

        // When no band matches (level 0 or below), the drawable is still applied with corners but
        // no colour, so it replaces any earlier background.
        if (!TextUtils.isEmpty(colorString)) {
            gd.setColor(Color.parseColor(colorString));
        }
        applyBackground(view, gd);
    }

    /**
     * Uses the same 15 bands as setAnchorLevelBigIcon; 62–67 and 68–69 share one colour. Levels of
     * 0 or below, or above 80, get no fill.
     */
    public static void setUserLevelBackground(int level, @NonNull View view, @NonNull Context mContext) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil.dip2px(mContext, 3.0f));
        gd.setShape(GradientDrawable.RECTANGLE);
        String colorString = "";

        if (level > 0 && level <= 5) {
            colorString = "#ffaee8";
        } else if (level > 5 && level <= 10) {
            colorString = "#fb79c3";
        } else if (level > 10 && level <= 15) {
            colorString = "#ea449d";
        } else if (level > 15 && level <= 20) {
            colorString = "#d232c1";
        } else if (level > 20 && level <= 25) {
            colorString = "#9e15da";
        } else if (level > 25 && level <= 31) {
            colorString = "#8810d8";
        } else if (level > 31 && level <= 37) {
            colorString = "#ac2ef6";
        } else if (level > 37 && level <= 43) {
            colorString = "#8001ff";
        } else if (level > 43 && level <= 49) {
            colorString = "#6906c5";
        } else if (level > 49 && level <= 55) {
            colorString = "#5b08a3";
        } else if (level > 55 && level <= 61) {
            colorString = "#4a0580";
        } else if (level > 61 && level <= 67) {
            colorString = "#3f0476";
        } else if (level > 67 && level <= 69) {
            colorString = "#3f0476";
        } else if (level == 70) {
            colorString = "#1f0557";
        } else if (level > 70 && level <= 80) {
            colorString = "#410f91";
        }

        if (!TextUtils.isEmpty(colorString)) {
            gd.setColor(Color.parseColor(colorString));
        }
        applyBackground(view, gd);
    }

    /**
     * The view is made visible before the range check. For levels outside 1..7 it stays visible
     * with its previous image, and the false result is the only sign that no medal was set.
     */
    public static boolean setNobelMedalIcon(Context mContext, int level, ImageView ivNobelMedalIcon) {
        boolean show = false;
        ivNobelMedalIcon.setVisibility(View.VISIBLE);
        if (0 < level && level <= 7) {
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            int drawableId = mContext.getResources().getIdentifier("headface_nobel_medal_" + level, "drawable", applicationInfo.packageName);
            ivNobelMedalIcon.setImageResource(drawableId);
            show = true;
        }

        return show;
    }

    /**
     * View.setBackground exists from API 16; older devices go through the older
     * setBackgroundDrawable.
     */
    private static void applyBackground(@NonNull View view, @NonNull GradientDrawable gd) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }
}
