// Stand-in for the closed Alibaba Baichuan trade SDK's AlibcTrade: no trade runs here; the page
// is opened with a plain VIEW intent, and the trade never completes (no success is reported).
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {

    /** 0 when the page was handed on; -1 (and onFailure) when nothing can show it. */
    public static int show(Activity activity, AlibcPage page, AlibcShowParams params, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        if (activity == null || page == null || page.getUrl() == null) {
            if (callback != null) {
                callback.onFailure(-1, "no page");
            }
            return -1;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
            return 0;
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onFailure(-1, "no page handler");
            }
            return -1;
        }
    }
}
