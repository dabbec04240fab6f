/*
 * Builds a Fresco drawee hierarchy for avatar images: a circular crop, with the same default
 * header drawable shown while loading and on failure. Each call creates a new hierarchy from the
 * given Resources.
 */
package com.yixia.base.image;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.yixia.base.R;

public class AvatarHierarchyFactory {
  public GenericDraweeHierarchy createHierarchy(Resources res) {

    GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(res);

    builder.setPlaceholderImage(res.getDrawable(R.drawable.default_header_m));

    builder.setFailureImage(res.getDrawable(R.drawable.default_header_m));

    // Round-as-circle clips the image to a circle rather than rounding its corners.
    builder.setRoundingParams(new RoundingParams().setRoundAsCircle(true));

    return builder.build();
  }
}
