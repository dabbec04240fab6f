/*
 * Supplies each page view for a banner carousel through the Holder interface. createView builds
 * one Fresco image view with rounded corners and keeps it in a field, and UpdateUI later loads the
 * slide's cover URL into that same view. createView therefore has to run before any UpdateUI call
 * on a holder.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.bean.SliderBean;

public class BannerViewHolder implements Holder<SliderBean> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);

        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        //设置圆角角度
        RoundingParams roundingParams = new RoundingParams().setCornersRadius(10);
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(roundingParams).build();
        imageView.setHierarchy(hierarchy);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, SliderBean data) {
        //数据绑定
        imageView.setImageURI(Uri.parse(data.getCover()));
    }
}
