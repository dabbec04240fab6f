/*
 * Plays a gift's animated WebP, read from files in the gift's directory, in a Fresco view, and
 * reports back when the animation should be over. setInfo must come before playAnimation.
 * playAnimation picks a file through a chain of fallbacks, then posts a finish message timed to
 * the gift's animation length. The handler turns that message into onAnimationEnd, which hands
 * this view to the listener.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import java.io.File;

import tv.garvoza.play.R;
import tv.garvoza.play.listener.ViewClickListener;

public class AnimFrameView extends FrameLayout {

	private SimpleDraweeView animView;
	private IMGiftBean giftInfo;
	private ViewClickListener finishListener;
	/**
	 * Message code shared by the immediate and the delayed finish signals.
	 */
	private final int finishWhat = 0x11;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
        public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case finishWhat:
					onAnimationEnd();
					break;
			}
	        // Returning true marks every message as handled here.
	        return true;
        }
	});
	
    public AnimFrameView(Context context) {
        super(context);
        initView(context);
    }

    public AnimFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context){
    	LayoutInflater.from(context).inflate(R.layout.view_anim_webp, this);
    	animView = (SimpleDraweeView) findViewById(R.id.anim_content_view);
    }
    
    public void setOnAnimationFinishListener(ViewClickListener listener){
    	finishListener = listener;
    }
    
    public void setInfo(IMGiftBean info) {
		this.giftInfo = info;
	}
    
    public void playAnimation() {
    	// Nothing is played or signalled when the gift info has no GiftBean.
    	GiftBean giftBean = giftInfo.getGiftBean();
    	File animationFile = null;
    	if (giftBean != null) {
    		//超级彩蛋礼物针对高版本和低版本分别加载不同的图
    		if (giftBean.isSuperEggGift()) {
    			if (giftInfo.isAnimationLowLevel()) {
    				// Below Android N the file with the _r suffix is tried first; if that file is
    				// absent, or on N and later, the plain file is used.
    				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
    					animationFile = new File(String.format("%s/small_blasting_anim_r.webp", giftBean.getWebpurl()));
    				}
    				if (null == animationFile || !animationFile.exists()) {
    					animationFile = new File(String.format("%s/small_blasting_anim.webp", giftBean.getWebpurl()));
    				}
    			} else if (giftInfo.isAnimationHighLevel()){
    				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
    					animationFile = new File(String.format("%s/big_blasting_anim_r.webp", giftBean.getWebpurl()));
    				}
    				if (null == animationFile || !animationFile.exists()) {
    					animationFile = new File(String.format("%s/big_blasting_anim.webp", giftBean.getWebpurl()));
    				}
    			}
    		}
    		// The combo file applies only when no earlier file exists and the message's combo
    		// count equals the gift's positive combo count, for example 10 and 10, but not 5
    		// against 10.
    		if ((null == animationFile || !animationFile.exists())
    				&& giftBean.getCombonum() > 0 && giftBean.getCombonum() == giftInfo.getCombonum()) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
					animationFile = new File(String.format("%s/combo_r.webp", giftBean.getWebpurl()));
				}
				if (null == animationFile || !animationFile.exists()) {
					animationFile = new File(String.format("%s/combo.webp", giftBean.getWebpurl()));
				}
			} 
    		// Generic animation, used when every earlier candidate is missing.
    		if (null == animationFile || !animationFile.exists()) {
    			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
    				animationFile = new File(String.format("%s/anim_r.webp", giftBean.getWebpurl()));
    			}
    			if (null == animationFile || !animationFile.exists()) {
    				animationFile = new File(String.format("%s/anim.webp", giftBean.getWebpurl()));
    			}
    		}
    		// With no file on disk the finish message goes out at once, so the listener still
    		// hears back.
    		if (!animationFile.exists()) {
    			handler.sendEmptyMessage(finishWhat);
    		} else {
    			// The delay is in milliseconds, so the finish signal follows getAnimationtime
    			// rather than the end of the animation itself.
    			handler.sendEmptyMessageDelayed(finishWhat, giftBean.getAnimationtime());
    			// Passing the old controller lets Fresco reuse it for the new image, and auto-play
    			// starts the animation as soon as it loads.
    			AbstractDraweeController controller =
                    	Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setOldController(animView.getController())
                        .setUri(Uri.fromFile(animationFile))
                        .build();
    			animView.setController(controller);
    		}
    	}
	}
	
	public void onAnimationEnd() {
		if (finishListener != null) {
			finishListener.onViewClick(this);
		}
	}
}
