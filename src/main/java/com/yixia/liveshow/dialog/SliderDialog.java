/*
 * Shows a fixed-width dialog with an image loaded by URL and a close button. The constructor
 * inflates slider_dialog_window_layout and requests the image while imageUrl is still null. The
 * picture is meant to come from setImageUrl, which stores the URL and loads it into the same view.
 * Clicking the close button dismisses the dialog.
 */
package com.yixia.liveshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.mainlib.R;

public class SliderDialog extends Dialog implements View.OnClickListener {


    private Context context;
    private ImageButton closeButton;
    private SimpleDraweeView sliderImage;
    private String imageUrl;

    public SliderDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slider_dialog_window_layout, null);
        // The width is 285.5 dp converted to pixels for the screen, about 571 px at density 2.0;
        // the height wraps the content.
        setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dpToPx(context,285.5f), LinearLayout.LayoutParams.WRAP_CONTENT));
        sliderImage = (SimpleDraweeView) view.findViewById(R.id.slider_simple);
        ImageLoader.displayImageNoResize(sliderImage, imageUrl);
        closeButton = (ImageButton) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks the id because this one listener serves as the dialog's click handler and only
        // the close button should dismiss.
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    /**
     * Works only after construction, because sliderImage is assigned in initView, which the
     * constructor runs.
     */
    public void setImageUrl(String url){
        this.imageUrl=url;
        com.yixia.libs.android.image.ImageLoader.displayImageNoResize(sliderImage,imageUrl);
    }
}
