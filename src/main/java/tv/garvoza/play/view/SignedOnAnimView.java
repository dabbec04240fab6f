/*
 * Plays a sign-in success animation. Every constructor inflates the layout, finds a rotating
 * background, an animated frame view and a message text, and starts both animations at once.
 * setSuccessMsg then fills in the coin text and, for one day count, swaps the icon.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;

public class SignedOnAnimView extends FrameLayout {
    private ImageView rotateBg;
    private SimpleDraweeView animFrame;
    private TextView successMsg;

    public SignedOnAnimView(Context context) {
        super(context);
        init(context);
    }

    public SignedOnAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignedOnAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.signed_on_anim_view_layout, this);
        rotateBg = (ImageView) findViewById(R.id.rotate_bg);
        animFrame = (SimpleDraweeView) findViewById(R.id.im_fram_anim);
        successMsg = (TextView) findViewById(R.id.tv_success_msg);
        // Called during construction, so the animations start as soon as the view is created,
        // before it is attached to a window.
        playAnimations(context);
    }

    public void setSuccessMsg(int consecutivedays, String getcoins) {
        // Only a value of exactly 6 changes the icon to the seven-day success drawable; other
        // values keep the icon from the layout. The coin string is shown as given.
        if (consecutivedays == 6) {
            ImageView imageView = (ImageView) findViewById(R.id.signed_on_icon_im);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_sign_seven_success));
        }
        successMsg.setText(getcoins);
    }

    private void playAnimations(Context context) {
        // Fresco loads the animated WebP from the app's assets and plays it as soon as it is
        // ready; passing the old controller lets Fresco reuse it rather than build a new one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(animFrame.getController())
                .setUri(Uri.parse("asset:///anim_signed.webp"))
                .build();
        animFrame.setController(controller);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sign_on_rotate_center);
        // The linear interpolator turns the background at a steady rate instead of easing in and
        // out.
        animation.setInterpolator(new LinearInterpolator());
        rotateBg.startAnimation(animation);
    }
}
