package com.yixia.live.utils;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.yixia.liveshow.R;

/**
 * The look of live covers: rounded corners, and the default shape while loading or on failure.
 */
public class HierarchyFactory {

    public GenericDraweeHierarchy createHierarchy(Resources res, Context context) {
        RoundingParams rounding = new RoundingParams();
        rounding.setCornersRadius(10 * res.getDisplayMetrics().density);
        return GenericDraweeHierarchyBuilder.newInstance(res)
                .setRoundingParams(rounding)
                .setPlaceholderImage(res.getDrawable(R.drawable.shape_default_image))
                .setFailureImage(res.getDrawable(R.drawable.shape_default_image))
                .build();
    }
}
