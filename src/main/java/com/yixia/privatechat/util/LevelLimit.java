/*
 * Decides whether the current member is blocked by the app-wide level limit. levelLimit compares
 * the member's level with the configured limit and logs both; when the member is blocked it shows
 * a toast that includes the required level and returns true.
 */
package com.yixia.privatechat.util;

import android.content.Context;

import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * @描述：等级限制
 */
public class LevelLimit {

    public static boolean levelLimit(Context context) {
        int level = MemberBean.getInstance().getLevel();
        int levelLimit = APPConfigBean.getInstance().getLevel_limit();
        LogUtil.log("当前等级：" + level);
        LogUtil.log("限制等级：" + levelLimit);
        LogUtil.log("ID：" + MemberBean.getInstance().getMemberid());
        boolean result = false;
        // A level of 0 is never blocked. For example, level 3 with a limit of 5 blocks, while
        // level 5 with a limit of 5 passes.
        if (level != 0 && levelLimit > level) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2652) + levelLimit + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2688));
            result = true;
        }
        return result;
    }
}
