/*
 * Shows the verdict icon for an answered question and can replace it with an animated revive hint
 * loaded from a local asset. setResult picks the icon from a ResultState, and setReviveTips hides
 * that icon and starts the animation; both work on the layout that initView inflates once.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;

public class ACheckCorrectView extends LinearLayout {

    public enum ResultState {
        ERROR,
        CORRECT,
        NONE
    }

    private ImageView resultImage;
    private SimpleDraweeView reviveTipsImage;

    public ACheckCorrectView(Context context) {
        super(context);
        initView(context);
    }

    public ACheckCorrectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ACheckCorrectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_check_correct, this, true);

        resultImage = (ImageView) contentView.findViewById(R.id.image_is_correct);
        reviveTipsImage = (SimpleDraweeView) contentView.findViewById(R.id.revive_tips);

    }

    /**
     * NONE shows the same error drawable as ERROR, so only CORRECT gives the correct icon; a null
     * state throws when the switch reads it.
     */
    public void setResult(ResultState resultState) {
        switch (resultState) {
            case CORRECT:
                resultImage.setImageResource(R.drawable.answer_correct);
                break;
            case ERROR:
                resultImage.setImageResource(R.drawable.answer_error);
                break;
            case NONE:
                resultImage.setImageResource(R.drawable.answer_error);
                break;
            default:
                break;
        }
    }

    /**
     * The result icon is hidden with GONE, so the animation takes its place in the layout.
     */
    public void setReviveTips(GoldTenMsgBean goldTenMsgBean) {
        if (resultImage != null) {
            resultImage.setVisibility(GONE);
        }

        showReviveAnim();

    }

    private void showReviveAnim() {
        reviveTipsImage.setVisibility(VISIBLE);
        // The webp is loaded from the app's assets through the local asset URI scheme, with the
        // flag passed to the loader as true.
        ImageLoader.displayImageWithSchemeFlag(reviveTipsImage, "/revive_anim.webp", ImageLoader.UriScheme
                .LOCAL_ASSET_SCHEME, true);
    }
}
