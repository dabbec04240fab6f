/*
 * Transparent relay that rebuilds a ShareModel from intent extras and dispatches it to the
 * ShareHelper method chosen by "toType", then finishes itself. It serves as the Activity context
 * the share calls start their activities from. A missing or unknown toType (default -1) matches no
 * case, so nothing is shared and the activity just closes; other missing extras default to 0 or -1
 * for ints and null for strings.
 */
package com.yixia.liveshow.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.liveshow.model.ShareModel;

public class ShareIntermediateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            int to = intent.getIntExtra("toType", -1);
            int type = intent.getIntExtra("shareType", 0);
            String title = intent.getStringExtra("title");
            String describe = intent.getStringExtra("describe");
            String shareText = intent.getStringExtra("shareText");
            String path = intent.getStringExtra("bitmapPath");
            String weburl = intent.getStringExtra("webUrl");
            String invitationCode = intent.getStringExtra("invitationCode");
            int from = intent.getIntExtra("from", -1);

            ShareModel model = new ShareModel();
            model.setShareType(type);
            model.setTitle(title);
            model.setDescribe(describe);
            model.setShareText(shareText);
            model.setBitmapPath(path);
            model.setWebUrl(weburl);
            model.setInvitationCode(invitationCode);
            model.setReportFrom(from);

            // WEI_XIN and WEI_FRIEND both go to shareToWeixin and differ only in the isWxFriend
            // flag.
            switch (to) {
                case ShareModel.ShareToType.WEI_BO:
                    ShareHelper.shareToWeibo(ShareIntermediateActivity.this, model);
                    break;

                case ShareModel.ShareToType.WEI_XIN:
                    ShareHelper.shareToWeixin(ShareIntermediateActivity.this, false, model);
                    break;

                case ShareModel.ShareToType.WEI_FRIEND:
                    ShareHelper.shareToWeixin(ShareIntermediateActivity.this, true, model);
                    break;

                case ShareModel.ShareToType.QQ:
                    ShareHelper.shareToQq(ShareIntermediateActivity.this, model);
                    break;

                case ShareModel.ShareToType.QZONE:
                    ShareHelper.shareToQzone(ShareIntermediateActivity.this, model);
                    break;
            }

            // Finishing right after dispatch is enough, since the share runs in the activities or
            // SDK calls started above.
            finish();
        }
    }
}
