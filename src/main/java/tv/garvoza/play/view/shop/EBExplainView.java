/*
 * Presents the product being explained in a live room. A top banner with image, name, price and an
 * optional coupon slides in. After about five seconds a handler message turns the banner into a
 * small card on the right and plays a surface-rendered transition from the banner. The handler,
 * product, isSelf and parentView link these steps, and hideExplain cancels every pending message
 * and slides the card away. Tapping the banner or the card tells the parent to show its bottom
 * view; for viewers other than the live's own member it also opens the product link.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.macwindowanim.AnimationCallback;
import tv.garvoza.play.view.macwindowanim.EnterAnimation;
import tv.garvoza.play.view.macwindowanim.MagicEffect;
import tv.garvoza.play.view.macwindowanim.MagicRenderBuilder;
import tv.garvoza.play.view.macwindowanim.MagicRenderData;
import tv.garvoza.play.view.macwindowanim.MagicSurfaceView;
import tv.garvoza.play.view.macwindowanim.MagicViewEffect;
import tv.garvoza.play.view.macwindowanim.MagicWindowUtils;

public class EBExplainView extends RelativeLayout implements View.OnClickListener{

	private ShopProductBean product;
	private boolean isSelf = false;
	private EBParentView parentView;
	private LinearLayout topLayout;
	private RelativeLayout rightLayout;
	private SimpleDraweeView wareImage;
	private SimpleDraweeView wareImageB;
	private TextView wareName;
	private TextView warePrice;
	private TextView warePriceB;
	private MagicSurfaceView surfaceView;
	private Context context;
	private TextView couponText;
	private ImageView couponIcon;
	private LiveBean liveBean;
	private View closeView;//关闭视图，展示讲解商品时需要隐藏

	public void setData(boolean isSelf,ShopProductBean product,EBParentView parentView) {
		this.isSelf = isSelf;
		this.product = product;
		this.parentView = parentView;
	}
	
	public void setCloseView(View v){
		this.closeView = v;
	}

	public EBExplainView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    public EBExplainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public EBExplainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_eb_explain, this);
		topLayout = (LinearLayout) this.findViewById(R.id.eb_top_layout);
		wareImage = (SimpleDraweeView) this.findViewById(R.id.eb_ware_pic_iv);
		wareName = (TextView) this.findViewById(R.id.eb_ware_name_tv);
		warePrice = (TextView) this.findViewById(R.id.eb_ware_pirce_tv);
		couponText = (TextView) findViewById(R.id.tv_coupon);
		rightLayout = (RelativeLayout) this.findViewById(R.id.eb_right_layout);
		wareImageB = (SimpleDraweeView) this.findViewById(R.id.eb_ware_pic_b_iv);
		warePriceB = (TextView) this.findViewById(R.id.eb_ware_pirce_b_tv);

		couponIcon = (ImageView) findViewById(R.id.iv_coupon);

		surfaceView = (MagicSurfaceView) findViewById(R.id.surface_view);
		
		RelativeLayout.LayoutParams lp=(LayoutParams) topLayout.getLayoutParams();
		// Pushes the banner below the status bar, using the estimated height from
		// getStatusBarHeight.
		lp.topMargin = (int) getStatusBarHeight();
		topLayout.setLayoutParams(lp);

		topLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	public void bindExplain(LiveBean liveBean, final EBParentView parentView,View closeView) {
		this.liveBean = liveBean;
		this.closeView = closeView;
		this.parentView = parentView;
		product = liveBean.getExplainProduct();
		// The live's own member sees the banner only after a five-second delay; any other viewer
		// sees it at once.
		isSelf = liveBean.getMemberid() == MemberBean.getInstance().getMemberid();
		if (isSelf) {
			// Posted on the same handler, so a hideExplain within those five seconds also cancels
			// this pending show.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showExplain();
				}
			}, 5000);
		} else {
			showExplain();
		}
	}
	
	public void showExplain(){
		if(closeView != null){
			closeView.setVisibility(View.GONE);
		}
		// A card left over from an earlier product is hidden first; hideExplain also clears the
		// handler's pending messages.
		if(rightLayout.getVisibility() == View.VISIBLE){
			hideExplain();
		}
		topLayout.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
		// Expects the product to have at least one image.
		wareImage.setImageURI(Uri.parse(product.getImgs().get(0).getImg()));
		wareName.setText(product.getTitle());
		warePrice.setText("\u00a5"+product.getPrice());

		// The coupon label appears only when the coupon flag is positive, and it shows the coupon
		// amount.
		if (product.getGoodsHaveCoupon() > 0) {
			couponText.setVisibility(View.VISIBLE);
			couponText.setText("\uffe5" + product.getGoosCouponAmount());
		} else {
			couponText.setVisibility(View.GONE);
		}

		Animation anim=AnimationUtils.loadAnimation(context, R.anim.anim_eb_push_up_in);
		topLayout.startAnimation(anim);
		
		// Removing any earlier message restarts the timer, so repeated calls produce one card 5350
		// ms after the last call.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 5350);
	}
	
	public void hideExplain(){
		if(this.surfaceView != null){
			this.surfaceView.setVisibility(View.GONE);
			surfaceView.release();
		}
		if(topLayout.getVisibility() == View.VISIBLE){
			topLayout.setVisibility(View.GONE);
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		// Slides the card one full width to the right over 300 ms, then leaves it invisible but
		// still taking up layout space.
		TranslateAnimation myAnimation_Translate=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
				  Animation.RELATIVE_TO_SELF,1.0f,
				  Animation.RELATIVE_TO_SELF,0.0f,
				  Animation.RELATIVE_TO_SELF,0.0f);
		myAnimation_Translate.setDuration(300);
		myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				rightLayout.setVisibility(View.INVISIBLE);
			}
		});
		rightLayout.startAnimation(myAnimation_Translate);
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if(closeView != null){
					closeView.setVisibility(View.VISIBLE);
				}
				// Fills the card from the same product that the banner showed before the
				// transition plays.
				wareImageB.setImageURI(Uri.parse(product.getImgs().get(0).getImg()));
				warePriceB.setText("\u00a5"+product.getPrice());
				rightLayout.setVisibility(View.VISIBLE);
				couponIcon.setVisibility(product.getGoodsHaveCoupon()>0 ? View.VISIBLE : View.GONE);
				playPushAnimation();
				break;

			default:
				break;
			}

			return true;
		}
	});

	private void playPushAnimation() {
		surfaceView.setVisibility(View.VISIBLE);
		// The anchor is the card's horizontal centre as a fraction of its parent's width; for
		// example, left 900, width 160 and parent 1080 give 980 / 1080, about 0.91.
		float x=rightLayout.getLeft()+rightLayout.getWidth()/2.0f;
		int w=((View)rightLayout.getParent()).getWidth();
		float anchorX=x/w;
		// The direction must stay the same as in the getStartMargin and getEndMargin calls
		// below.
		EnterAnimation enterAnimation=new EnterAnimation(true,MagicWindowUtils.DIRECTION_BOTTOM,anchorX,false);
		enterAnimation.setCallback(new AnimationCallback() {
			@Override
			public void onAnimationStart() {
				// The real banner hides once the surface starts drawing, and the surface is
				// released when the animation ends.
				topLayout.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationEnd() {
				surfaceView.setVisibility(View.GONE);
				surfaceView.release();
			}
		});
		MagicViewEffect effect=new MagicViewEffect(topLayout)
				.setMargins(getStartMargin(MagicWindowUtils.DIRECTION_BOTTOM),getEndMargin(MagicWindowUtils.DIRECTION_BOTTOM))
				.setEnterAnimation(enterAnimation);
		MagicRenderData data=new MagicRenderBuilder(surfaceView)
				.withEffects(new MagicEffect[]{effect})
				.build();
		surfaceView.setVisibility(View.VISIBLE);
		surfaceView.render(data);
    }
	
    /**
     * Left-side directions get a start margin of 20 and an end margin of 8; all other directions
     * get the reverse.
     */
    private int getStartMargin(int direction){
        if(MagicWindowUtils.isLeftSide(direction)){
            return 20;
        }else {
            return 8;
        }
    }

    private int getEndMargin(int direction){
        if(MagicWindowUtils.isLeftSide(direction)){
            return 8;
        }else {
            return 20;
        }
    }
    
    private double getStatusBarHeight() {
    	float density = context.getResources().getDisplayMetrics().density;
        // 25dp rounded up to whole pixels, for example 69 at a density of 2.75.
        return Math.ceil(25.0f * density);
    }

	@Override
	public void onClick(View v) {
		// Both areas notify the parent in the same way but log different events, and the member ID
		// is logged only once bindExplain has supplied a LiveBean.
		if(v.getId() == R.id.eb_top_layout){
			notifyParentClick();
			if (liveBean != null){
				PlayLogger.logEvent10000302(String.valueOf(liveBean.getMemberid()));
			}
		}
		if(v.getId() == R.id.eb_right_layout){
			notifyParentClick();
			if (liveBean != null){
				PlayLogger.logEvent10000303(String.valueOf(liveBean.getMemberid()));
			}
		}
	}
	
	private void notifyParentClick(){
		if(parentView != null){
			parentView.showBottomView();
			// The live's own member gets only the bottom view, not the product link.
			if(!isSelf){
				parentView.openProductLink(product);
			}
		}
	}
}
