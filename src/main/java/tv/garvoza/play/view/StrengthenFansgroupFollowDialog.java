/*
 * Bottom-sheet dialog that shows an anchor's avatar, nickname and fan-group honor icon, with a
 * charge entry that opens a payment screen. setInfo fills the visible fields and then fires an
 * asynchronous fan-group request; its result is kept in fansPayBean and supplies the honor icon.
 * The charge click reads sellerId, set in setInfo, and fansPayBean, so it launches the payment
 * screen only after that request has succeeded. The tag2 card serves as the animated view for
 * enter and exit and also absorbs taps.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.api.GroupFansRequest;
import tv.garvoza.play.reflex.stats.ActionReporter;

/**
 * 加强版关注的dialog
 */

public class StrengthenFansgroupFollowDialog extends BaseDialogView {

    private SimpleDraweeView headerImage;
    private SimpleDraweeView honorIcon;
    private TextView nameText;
    /**
     * Null until the fan-group request succeeds, so the charge click stays inert before data
     * arrives.
     */
    private LoveFansBean fansPayBean;

    private Context context;

    public StrengthenFansgroupFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFansgroupFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFansgroupFollowDialog(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent(Context context) {
        // Kept for setInfo and the charge click, so both depend on initContent having run first.
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.dialog_strengthen_fansgroup_follow, this);

        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        honorIcon = (SimpleDraweeView)findViewById(R.id.iv_honor);
        nameText = (TextView)findViewById(R.id.tv_name);

        findViewById(R.id.layout_charge).setSelected(true);
        // Taps on the area around the card reach this root listener and close the dialog.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An empty listener makes the card clickable, so taps inside it are consumed here and do
        // not fall through to the root listener that dismisses.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.layout_charge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismiss runs first, so a tap made before the request returns still closes the
                // dialog but opens nothing.
                if (null == fansPayBean || null == fansPayBean.getFansPayBean()) {
                    return ;
                }
                Intent intent = new Intent();
                // The activity is addressed by class name inside the app's own package. The extras
                // carry the seller from setInfo and the product from the request result.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.LoveFansPayActivity"));
                intent.putExtra("sellerid", sellerId);
                intent.putExtra("productid", fansPayBean.getFansPayBean().getProductId());
                context.startActivity(intent);

                ActionReporter.report(context, "Audience_FansGroup_Popupjoin", "Audience_FansGroup_Popupjoin");
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    /**
     * Written only by setInfo and 0 until then. Both the request and the payment extras read it.
     */
    private long sellerId;

    /**
     * 重新赋值
     * @param avatar
     * @param memberId
     */
    public void setInfo(String avatar, long memberId, String nickname) {
        sellerId = memberId;
        if (!TextUtils.isEmpty(avatar)) {
            headerImage.setImageURI(Uri.parse(avatar));
        }
        // String concatenation turns a null nickname into the literal text "null" instead of
        // throwing.
        nameText.setText(""+nickname);

        getData();

        ActionReporter.report(context, "Audience_FansGroup_Popup", "Audience_FansGroup_Popup");
    }

    //获取数据
    private void getData() {
        // Anonymous request whose callback runs handleResult. The seller id is sent as a decimal
        // string, so 1024 becomes "1024".
        new GroupFansRequest() {

            @Override
            public void onFinish(boolean success, String error, LoveFansBean data) {
                handleResult(success, error, data);
            }

            private void handleResult(boolean success, String error, LoveFansBean data) {
                if (!success) {
                    ToastUtil.showToast(getContext(), error);
                    return;
                }
                // On success the result and its level bean are dereferenced directly, and the icon
                // is applied only when its URL string is non-empty.
                fansPayBean = data;
                if (!TextUtils.isEmpty(fansPayBean.getAnchorLevelBean().getsIcon())) {//获取到头衔
                    honorIcon.setImageURI(Uri.parse(fansPayBean.getAnchorLevelBean().getsIcon()));
                }
            }
        }.requestFans(""+sellerId, "0");
    }
}
