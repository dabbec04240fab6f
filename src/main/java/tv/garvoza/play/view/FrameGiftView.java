/*
 * Plays a frame-by-frame gift animation as this view's background and reports when it ends. A
 * static FrameGiftHandler holds the view through a SoftReference and reacts to message 0 by
 * setting frameAnimation as the background, starting it and calling showGift with the message's
 * GiftBean, and to message -1 by finishing at once. startAnimation schedules finishAnimation after
 * the summed frame durations; finishAnimation recycles the frame bitmaps, calls the finish
 * listener with this view and clears every pending handler callback and message.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;

import java.lang.ref.SoftReference;

import tv.garvoza.play.R;
import tv.garvoza.play.listener.GiftEventListener;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.util.NumberStringComparator;

public class FrameGiftView extends RelativeLayout{

    private NumberStringComparator giftLoader;
    /**
     * Null means no animation is loaded; startAnimation then finishes immediately and
     * recycleFrames does nothing.
     */
    private AnimationDrawable frameAnimation = null;
    private int preAnimId;

    /**
     * Created with the view, so postDelayed and removeCallbacksAndMessages in this class act on
     * the same handler.
     */
    private FrameGiftHandler handler = new FrameGiftHandler(this);
    private ViewClickListener animationFinishListener;
    private Context context;
    private GiftEventListener giftAnimaErrorListener;
    private UserSelectListener userInfoListener;

    public FrameGiftView(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        giftLoader = new NumberStringComparator(context);
    }

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setGiftAnimaError(GiftEventListener giftAnimaError) {
        this.giftAnimaErrorListener = giftAnimaError;
    }

    /**
     * Every frame is cast to BitmapDrawable, so frameAnimation must hold only bitmap frames.
     * Recycled bitmaps cannot be drawn again, so the same animation must not be shown after this
     * runs.
     */
    private void recycleFrames() {
        if(null != frameAnimation){
            for(int i = 0; i < frameAnimation.getNumberOfFrames(); i++){
                BitmapDrawable d = (BitmapDrawable) frameAnimation.getFrame(i);
                if(null != d && null != d.getBitmap()){
                    d.getBitmap().recycle();
                }
            }
        }
    }

    public int getPreAnimId(){
        return preAnimId;
    }

    private void showGift(final GiftBean gift) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_anim_frame, null);
        SimpleDraweeView headerIV = (SimpleDraweeView) view.findViewById(R.id.header_iv);
        TextView nameTV = (TextView) view.findViewById(R.id.name_tv);
        TextView msgTV = (TextView) view.findViewById(R.id.msg_tv);
        LevelView levelView = (LevelView) view.findViewById(R.id.level_view);
        headerIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setOnAnimationFinishListener(ViewClickListener listener){
        this.animationFinishListener = listener;
    }

    /**
     * The finish delay is the sum of the frame durations. For example, three 100 ms frames make
     * finishAnimation run 300 ms after start. With no frameAnimation it finishes at once.
     */
    private void startAnimation() {
        if (frameAnimation != null) {
            frameAnimation.start();
            int duration = 0;
            for(int i = 0; i < frameAnimation.getNumberOfFrames();i++){
                duration += frameAnimation.getDuration(i);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAnimation();
                }
            },duration);
        } else {
            finishAnimation();
        }
    }

    /**
     * Bitmaps are recycled before the listener runs, and removing all callbacks last drops the
     * delayed finish posted by startAnimation when this is reached early through message -1, so
     * that delayed call does not notify the listener a second time.
     */
    private void finishAnimation(){
        recycleFrames();
        if(null != animationFinishListener){
            animationFinishListener.onViewClick(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    static class FrameGiftHandler extends Handler{

        /**
         * A SoftReference lets the view be collected while messages are still queued;
         * handleMessage returns without action once it is gone.
         */
        private final SoftReference<FrameGiftView> viewRef;

        public FrameGiftHandler(FrameGiftView view){
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameGiftView view = viewRef.get();
            if(null == view){
                return;
            }
            switch (msg.what){
                /**抛到UI主线程 更新UI*/
                case 0:
                    // Setting the animation as the background first makes it the drawn content
                    // before startAnimation starts it.
                    if(view.frameAnimation != null){
                        view.setBackgroundDrawable(view.frameAnimation);
                    }

                    if(null != view){
                        view.startAnimation();
                        // msg.obj must be a GiftBean or the cast throws.
                        view.showGift((GiftBean) msg.obj);
                    }
                    break;
                case -1:
                    if(null != view){
                        view.finishAnimation();
                    }
                    break;
            }
        }
    }

}
