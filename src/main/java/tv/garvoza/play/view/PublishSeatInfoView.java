package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import tv.garvoza.play.bean.SeatInfoBean;

/**
 * The anchor's VIP seat panel: who holds the seat and what they paid. The anchor cannot bid.
 */
public class PublishSeatInfoView extends SeatInfoView {

    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView priceView;

    public PublishSeatInfoView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        int size = DensityUtil.dip2px(context, 48);
        avatarView = new SimpleDraweeView(context);
        nameView = new TextView(context);
        priceView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        priceView.setTextColor(Color.WHITE);
        addView(avatarView, new LayoutParams(size, size));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(context.getResources().getConfiguration().orientation);
    }

    @Override
    public void setOrientation(int orientation) {
        // Landscape stacks the panel at the side, portrait lays it across the bottom.
        super.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? VERTICAL : HORIZONTAL);
    }

    @Override
    public void setSeatInfo(SeatInfoBean seatInfoBean) {
        this.seatInfo = seatInfoBean;
        if (!TextUtils.isEmpty(seatInfoBean.getAvatar())) {
            avatarView.setImageURI(Uri.parse(seatInfoBean.getAvatar()));
        } else {
            avatarView.setImageURI((Uri) null);
        }
        nameView.setText(seatInfoBean.getNickName());
        priceView.setText(String.valueOf(seatInfoBean.getCurrentPrice()));
    }
}
