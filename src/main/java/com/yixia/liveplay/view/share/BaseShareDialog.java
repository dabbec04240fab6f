/*
 * Base for bottom-anchored share dialogs. Subclasses supply the layout and wire platform buttons
 * to this onClick, which dispatches by view id to one of five protected share methods and then
 * dismisses. Each share method hands the current ShareModel's share type, bitmap path and web url
 * to ShareLauncher, with the app name as title and description and shareSource as the last
 * argument. Subclasses can override individual share methods to send different content.
 */
package com.yixia.liveplay.view.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.view.BaseDialog;

public abstract class BaseShareDialog extends BaseDialog implements View.OnClickListener {

    protected ShareModel shareModel;
    /**
     * Sent with every share; it stays 1 until showWithSource sets another value, which then
     * persists for later show calls.
     */
    protected int shareSource = 1;

    public BaseShareDialog(Context context, int themeResId,ShareModel shareModel) {
        super(context, themeResId);
        this.shareModel = shareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    /**
     * Records the source before showing, so shares made from this display carry it.
     */
    public void showWithSource(int source){
        shareSource = source;
        show();
    }

    @Override
    public void onClick(View v) {
        // Without a model there is nothing to share, so any click only closes the dialog.
        if (shareModel == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.sina_weibo) {
            shareToWeibo();
        } else if (id == R.id.weixin) {
            shareToWeixin();

        } else if (id == R.id.weixin_friends) {
            shareToWeixinFriends();

        } else if (id == R.id.qq) {
            shareToQq();

        } else if (id == R.id.qq_zone) {
            shareToQzone();
        }
        // Runs after every click that had a model, including ids not matched above, so any handled
        // click closes the dialog.
        dismiss();
    }

    protected void shareToWeibo() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, shareModel.getShareType(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareSource);
    }

    protected void shareToWeixin() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, shareModel.getShareType(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareSource);
    }

    protected void shareToWeixinFriends() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, shareModel.getShareType(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareSource);
    }

    protected void shareToQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ, shareModel.getShareType(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareSource);
    }

    protected void shareToQzone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, shareModel.getShareType(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareSource);
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // Lifts the window 10dp off the bottom edge and leaves a 10dp margin on each side;
            // e.g. a 1080px-wide screen at 3x density gives about 1080 - 2 × 30 = 1020px.
            wl.y = DensityUtil.dip2px(context, 10.0f);
            wl.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0f) * 2;
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(wl);
        }
    }

    @Override
    protected void setWindowAnimation() {
        // The base animation is applied first, then replaced by the DialogBottom style below.
        super.setWindowAnimation();
        Window window = getWindow();
        if (window != null) {

            window.setWindowAnimations(R.style.DialogBottom); // 添加动画
        }
    }
}
