/*
 * Binds LiveBean items into grid or full-width cards for a RecyclerView. bindCard picks a layout
 * by the bean's type: types 2, 4 and 16 become topic cards whose cover is loaded by
 * loadTopicCover, and every other type becomes a broadcast card filled by the holder's
 * bindStatusIcon, bindInfo and bindTags. bindStatusIcon and bindInfo write into the adapter-wide
 * liveBean and showMode fields, and bindInfo reads showMode to pick the count text, so
 * bindStatusIcon must run first for each card. Side margins alternate by position parity in
 * two-column mode and are zeroed when fullWidth is set.
 */
package com.yixia.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.mediatype.MediaType;
import com.yixia.live.utils.HierarchyFactory;
import com.yixia.liveshow.R;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveTagBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.util.BadgeIconHelper;

public class LiveCardAdapter extends BaseRecyclerAdapter {

	private Context context;

	private boolean singleColumn;

	private final int gap = 16;

	/**
	 * Target decode size in pixels for cover images, a quarter of the screen width; on a
	 * 1080-pixel-wide screen covers are resized to 270 by 270.
	 */
	private int imageSize;

	/**
	 * Shared by all holders and overwritten on each bindStatusIcon and bindInfo call, so it only
	 * reflects the card bound most recently.
	 */
	private LiveBean liveBean;

	/**
	 * Set by bindStatusIcon and read afterwards by bindInfo to choose between the online count and
	 * the view count.
	 */
	private MediaType showMode;

	/**
	 * When true, photos are as tall as the screen is wide and the content view's side margins are
	 * zero.
	 */
	private boolean fullWidth = false;
	/**
	 * Looks up the card's views once; the photo hierarchy and the forwarding of clicks to
	 * onItemClick are also set up at creation, not at bind.
	 */
	class CardViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout tagLayout;
		SimpleDraweeView photo;
		TextView nameText;
		
		TextView addressText;
		TextView countText;
		TextView descText;
		SimpleDraweeView vipBadge;
		ImageView liveIcon;
		ImageView videoIcon;
		LinearLayout topicLayout;
		RelativeLayout typeLayout;
		TextView topicText;
		TextView joinText;
		public CardViewHolder(View itemView) {
			super(itemView);
			 tagLayout = (RelativeLayout) itemView.findViewById(R.id.tag_layout);
			photo = (SimpleDraweeView) itemView.findViewById(R.id.photo_iv);
			nameText = (TextView) itemView.findViewById(tv.yixia.login.R.id.name_tv);
			 addressText = (TextView)itemView.findViewById(R.id.address_tv);
			countText = (TextView) itemView.findViewById(R.id.person_count);
			descText = (TextView) itemView.findViewById(R.id.desc_tv);
			vipBadge = (SimpleDraweeView)itemView.findViewById(tv.yixia.login.R.id.celebrity_vip);
			liveIcon = (ImageView) itemView.findViewById(R.id.live_iv);
			videoIcon = (ImageView) itemView.findViewById(R.id.video_im);
			topicLayout = (LinearLayout) itemView.findViewById(R.id.topic_ll);
			typeLayout = (RelativeLayout)itemView.findViewById(R.id.type_normol);
			topicText = (TextView)itemView.findViewById(R.id.topic_tv);
			joinText = (TextView)itemView.findViewById(R.id.topic_join);
			photo.setHierarchy(new HierarchyFactory().createHierarchy(itemView.getResources(),context));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(CardViewHolder.this, v);
				}
			});
			
			if (getAdapterPosition() % 2 == 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView
						.getLayoutParams();
				layoutParams.rightMargin = DensityUtil.dp2px(context, 20.0f);
				itemView.setLayoutParams(layoutParams);
			} 
			
		}
		
		/**
		 * Picks the corner icon from showtype and pay_live_status. Showtype 0 ignores the pay
		 * status. Showtype 1 or 3 uses status 0 for the free icon, 1 for the pay icon and 2 for
		 * the paid icon; any other status leaves the previous image. For example, a live bean with
		 * showtype 3 and status 1 gets pay_live_big. A null bean or an empty showtype leaves both
		 * icons as the recycled view had them.
		 */
		public void bindStatusIcon(MediaType showMode, LiveBean liveBean) {
			LiveCardAdapter.this.liveBean = liveBean;
			LiveCardAdapter.this.showMode = showMode;
			if (LiveCardAdapter.this.liveBean != null && !TextUtils.isEmpty(LiveCardAdapter.this.liveBean.getShowtype())) {
				// Live mode hides the video marker, and livetype 1 swaps the free live icon for
				// the microphone variant.
				if (LiveCardAdapter.this.showMode == MediaType.LIVE) {//直播
					videoIcon.setVisibility(View.GONE);
					 if (LiveCardAdapter.this.liveBean.getShowtype().equals("0")) {
						if(LiveCardAdapter.this.liveBean.getLivetype()==1){
							liveIcon.setImageResource(R.drawable.live_mike_icon);
						}else{
							liveIcon.setImageResource(R.drawable.live_icon);
						}
					} else if (LiveCardAdapter.this.liveBean.getShowtype().equals("1") || LiveCardAdapter.this.liveBean.getShowtype().equals("3")) {
						if (LiveCardAdapter.this.liveBean.getPay_live_status() == 0) {
							if(LiveCardAdapter.this.liveBean.getLivetype()==1){
								liveIcon.setImageResource(R.drawable.live_mike_icon);
							}else{
								liveIcon.setImageResource(R.drawable.live_icon);
							}
						}else if(LiveCardAdapter.this.liveBean.getPay_live_status() == 1){
							liveIcon.setImageResource(R.drawable.pay_live_big);
						}else if(LiveCardAdapter.this.liveBean.getPay_live_status() == 2){
							liveIcon.setImageResource(R.drawable.paid_live_big);
						}
					}
				} else {
					// Video mode shows the video marker and uses the video versions of the free,
					// pay and paid icons.
					videoIcon.setVisibility(View.VISIBLE);
					if (LiveCardAdapter.this.liveBean.getShowtype().equals("0")) {
						liveIcon.setImageResource(R.drawable.icon_tag_video);
					} else if (LiveCardAdapter.this.liveBean.getShowtype().equals("1") || LiveCardAdapter.this.liveBean.getShowtype().equals("3")) {
						if (LiveCardAdapter.this.liveBean.getPay_live_status() == 0) {
							liveIcon.setImageResource(R.drawable.icon_tag_video);
						}else if(LiveCardAdapter.this.liveBean.getPay_live_status() == 1){
							liveIcon.setImageResource(R.drawable.pay_video_big);
						}else if(LiveCardAdapter.this.liveBean.getPay_live_status() == 2){
							liveIcon.setImageResource(R.drawable.paid_video_big);
						}
					}
				}
			}

		}

		/**
		 * Fills the name, badge, cover, address and count. The badge is the PK icon URL when one
		 * is present, otherwise the VIP icon chosen from getYtypevt.
		 */
		public void bindInfo(LiveBean liveBean){
			LiveCardAdapter.this.liveBean = liveBean;
			
			nameText.setText(liveBean.getNickname());
			if (liveBean.getPkLevelInfoBean() != null
					&& !TextUtils.isEmpty(liveBean.getPkLevelInfoBean()
							.getPkIcon())) {
				vipBadge.setImageURI(Uri.parse(liveBean.getPkLevelInfoBean()
						.getPkIcon()));
				vipBadge.setVisibility(View.VISIBLE);
			} else {
				BadgeIconHelper.setVipWhiteIcon(vipBadge, liveBean.getYtypevt());
			}
			// Falls back to a fixed cover URI when the covers object or its image string is
			// missing; the decode is downscaled to an imageSize square.
			ImageRequest imageRequest1 = ImageRequestBuilder
					.newBuilderWithSource(
							Uri.parse(liveBean.getCovers() != null && !TextUtils.isEmpty(liveBean
									.getCovers().getB()) ? liveBean.getCovers()
									.getB() : "http://cover.example"))
					.setResizeOptions(
							new ResizeOptions(imageSize, imageSize))
					.build();
			// Passing the old controller lets Fresco reuse it for the recycled view.
			PipelineDraweeControllerBuilder builder1 = Fresco.newDraweeControllerBuilder().setOldController(photo.getController());
			AbstractDraweeController controller = builder1.setImageRequest(imageRequest1).build();
			photo.setController(controller);
			if (!TextUtils.isEmpty(liveBean.getAddress())) {
				addressText.setText(liveBean.getAddress());
				addressText.setVisibility(View.VISIBLE);
			} else {
				addressText.setVisibility(View.GONE);
			}
			// Live cards show the online count and other cards show the view count, each formatted
			// by CountFormatter and followed by a localized suffix.
			if (LiveCardAdapter.this.showMode==MediaType.LIVE) {
				countText.setText(CountFormatter
						.format(LiveCardAdapter.this.liveBean.getOnline())
						+ ResourceUtil
								.getString(R.string.YXLOCALIZABLESTRING_2750));
			} else {
				// 非直播
				countText
						.setText(CountFormatter.format(LiveCardAdapter.this.liveBean.getViews())
								+ ResourceUtil
										.getString(R.string.YXLOCALIZABLESTRING_2297));
			}

		}

		/**
		 * Rebuilds the tag overlay on every bind by clearing the old views and inflating one
		 * view_live_tag per tag. Tags with an empty widget_type are skipped entirely. Widget type
		 * 0 shows an image loaded asynchronously; any other type shows styled text.
		 */
		public void bindTags(LiveBean liveBean){
			tagLayout.removeAllViewsInLayout();
										List<LiveTagBean> tagLists = liveBean.getLiveTagList();
										if(tagLists!=null){
											if(tagLists.size()!=0){
												for(int i =0;i<tagLists.size();i++){
													View view = View.inflate(context, R.layout.view_live_tag, null);
													final LiveTagBean tagBean = tagLists.get(i);
													if(!TextUtils.isEmpty(tagBean.getWidget_type())){
														if(tagBean.getWidget_type().equals("0")){
															final ImageView tagImage = (ImageView) view.findViewById(R.id.tag_img);
															tagImage.setVisibility(View.VISIBLE);
															ImageLoader imageLoader = new ImageLoader();
															// The success callback posts back through
															// runOnUiThread, which needs the adapter's context
															// to be an Activity or the cast throws
															// ClassCastException.
															imageLoader.loadImage(context, tagBean.getImg_url(), null, new ImageLoadListener() {
																@Override
																public void onFailure() {
	
																}
	
																@Override
																public void onSuccess(final Bitmap bitmap) {
																	((Activity)context).runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			RelativeLayout.LayoutParams tagLp = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
																			// The bitmap's pixel size times 0.33 is taken as dp,
																			// so a 60 by 30 bitmap is shown at 19.8 by 9.9 dp
																			// before conversion to pixels.
																			tagLp.height = DensityUtil.dp2px(context,((float)bitmap.getHeight()*0.33f));
																			tagLp.width = DensityUtil.dp2px(context,((float)bitmap.getWidth()*0.33f));
																			tagImage.setImageBitmap(bitmap);
																			tagImage.setLayoutParams(tagLp);
																		}
																	});
																}
															});
	
														}else{
															final TextView tagTv = (TextView) view.findViewById(R.id.tag_tv);
															tagTv.setVisibility(View.VISIBLE);
															tagTv.setText(tagBean.getWord());
															try {
																// A null or unparsable foreground color is logged,
																// and the text keeps its default color.
																tagTv.setTextColor(Color.parseColor(tagBean.getForeground_color()));
															}catch (Exception e){
																e.printStackTrace();
															}
	
															try {
																// right-side tags round their left corners, left-side tags their right corners
																if (!tagBean.getLocation().equals("0")&&!tagBean.getLocation().equals("2")) {
																	// The gradient runs left to right from
																	// background_color to background_color_right. Radii
																	// come in pairs for top-left, top-right,
																	// bottom-right and bottom-left, so this rounds only
																	// the left corners by 11.5 dp and pads 10 dp on that
																	// side.
																	GradientDrawable drawable = new GradientDrawable(
																			GradientDrawable.Orientation.LEFT_RIGHT ,new int[]{Color.parseColor(tagBean.getBackground_color()),Color.parseColor(tagBean.getBackground_color_right())});
																	drawable.setCornerRadii(new float[]{DensityUtil.dp2px(context, 11.5f),DensityUtil.dp2px(context, 11.5f),0,0,0,0,DensityUtil.dp2px(context, 11.5f),DensityUtil.dp2px(context, 11.5f)});
																	drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
																	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
																		tagTv.setBackground(drawable);
																	} else {
																		tagTv.setBackgroundDrawable(drawable);
																	}
																	tagTv.setPadding(DensityUtil.dp2px(context, 10.0f),0,DensityUtil.dp2px(context, 4.0f),0);
																}else{
																	GradientDrawable drawable = new GradientDrawable(
																			GradientDrawable.Orientation.LEFT_RIGHT ,new int[]{Color.parseColor(tagBean.getBackground_color()),Color.parseColor(tagBean.getBackground_color_right())});
																	// Mirror case for locations 0 and 2: rounds only the
																	// right corners and puts the 10 dp padding on the
																	// right.
																	drawable.setCornerRadii(new float[]{0,0,DensityUtil.dp2px(context, 11.5f),DensityUtil.dp2px(context, 11.5f),DensityUtil.dp2px(context, 11.5f),DensityUtil.dp2px(context, 11.5f),0,0});
																	drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
																	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
																		tagTv.setBackground(drawable);
																	} else {
																		tagTv.setBackgroundDrawable(drawable);
																	}
																	tagTv.setPadding(DensityUtil.dp2px(context, 4.0f),0,DensityUtil.dp2px(context, 10.0f),0);
																}
															}catch (Exception e){
																// A failure parsing either background color or
																// reading location hides the text, but the tag view
																// is still positioned and added below.
																tagTv.setVisibility(View.GONE);
															}
														}
														RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.WRAP_CONTENT,
																RelativeLayout.LayoutParams.WRAP_CONTENT);
														// Location 0 is top-left, 1 top-right and 2
														// bottom-left; any other value falls to
														// bottom-right.
														if(tagBean.getLocation().equals("0")){
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
														}else if(tagBean.getLocation().equals("1")){
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
														}else if(tagBean.getLocation().equals("2")){
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
														}else{
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
															tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
														}
														// Margins arrive as numeric strings, and each is
														// parsed as a double and truncated before dp
														// conversion, so "3.8" gives 3 dp.
														tagLp.setMargins(DensityUtil.dp2px(context,Double.valueOf(tagBean.getMargin_left()).intValue()),
																DensityUtil.dp2px(context,Double.valueOf(tagBean.getMargin_top()).intValue()),
																DensityUtil.dp2px(context,Double.valueOf(tagBean.getMargin_right()).intValue())
																,DensityUtil.dp2px(context,Double.valueOf(tagBean.getMargin_bottom()).intValue()));
														view.setLayoutParams(tagLp);
														tagLayout.addView(view);
													}
												}
											}
										}								
		}
	}

	public CardViewHolder inflateViewHolder(ViewGroup parent) {
		// Inflated with no parent, so the root view's layout params come from the RecyclerView
		// rather than from the layout file.
		View cardView  = View.inflate(parent.getContext(), R.layout.item_card_game, null);
		return new CardViewHolder(cardView);
	}

	public LiveCardAdapter(Context context, boolean singleColumn) {
		this.context = context;
		this.singleColumn = singleColumn;
		this.imageSize = ScreenUtil.getDisplayMetrics(context).widthPixels / 4;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return inflateViewHolder(parent);
	}

	@Override
	public Object getItem(int position) {
		return getLiveBean(position);
	}

	public LiveBean getLiveBean(int position) {
		LiveBean liveBean = null;
		// Returns null for a negative position, which makes bindCard skip the card.
		if (position >= 0 && position <= dataList.size()) {
			liveBean = (LiveBean) super.getItem(position);
		}

		return liveBean;
	}

	@Override
	public void onBindItem(RecyclerView.ViewHolder holder,
			int position) {
		CardViewHolder vh = (CardViewHolder) holder;
		bindCard(vh, position);
	}

	public void bindCard(CardViewHolder holder,
			final int position) {
		final LiveBean liveBean = getLiveBean(position);
		// With a null bean, the recycled holder keeps its previous content.
		if (liveBean != null) {
			// The photo is 187 dp tall in grid mode, or exactly as tall as the screen is wide in
			// fullWidth mode.
			int height = DensityUtil.dp2px(context, 187f);
			if (fullWidth) {
				height = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
			}
			holder.photo.setLayoutParams(
							new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
			);
			// Types 2 and 4 are topic cards, each with its own fixed topic text color. They hide
			// every broadcast-only view and show the sub-title as the join text.
			if (liveBean.getType() == 2 || liveBean.getType() == 4) {
				holder.topicLayout.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.typeLayout.setVisibility(View.GONE);
				holder.liveIcon.setVisibility(View.GONE);
				holder.addressText.setVisibility(View.GONE);
				holder.topicText.setText(liveBean.getTopic());
				holder.topicText.setTextColor(liveBean.getType()==2?0xFF868686:0xFFFF834C);
				holder.joinText.setText(liveBean.getSub_title());
				loadTopicCover(holder, liveBean);
			}else if(liveBean.getType() == 16){
				holder.topicLayout.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.typeLayout.setVisibility(View.GONE);
				holder.liveIcon.setVisibility(View.GONE);
				holder.addressText.setVisibility(View.GONE);
				holder.topicText.setText(liveBean.getTitle());
				holder.topicText.setTextColor(context.getResources().getColor(tv.yixia.login.R.color.colorAccent2));
				holder.joinText.setText(liveBean.getLive_total()+context.getResources().getString(tv.garvoza.play.R.string.YXLOCALIZABLESTRING_2378));
				loadTopicCover(holder, liveBean);
			} else {
				holder.topicLayout.setVisibility(View.GONE);
				holder.typeLayout.setVisibility(View.VISIBLE);
				holder.liveIcon.setVisibility(View.VISIBLE);
				holder.addressText.setVisibility(View.VISIBLE);
				// Status above 10 selects video mode, otherwise live. bindStatusIcon must run
				// before bindInfo because bindInfo reads the showMode it stores.
				holder.bindStatusIcon(liveBean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, liveBean);
				holder.bindInfo(liveBean);
				holder.bindTags(liveBean);
				holder.descText.setText(liveBean.getTitle());
			}
			if (fullWidth) {
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.itemView.findViewById(tv.yixia.login.R.id.content).getLayoutParams();
				layoutParams.rightMargin=0;
				layoutParams.leftMargin=0;
			}else {
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.itemView.findViewById(tv.yixia.login.R.id.content).getLayoutParams();
				// In two-column mode, odd positions get 5 dp on both sides and even positions 5 dp
				// on the right only. For example, position 3 gets both margins and position 4 only
				// the right one. The params object is changed in place.
				if (position%2==1) {
					layoutParams.leftMargin=DensityUtil.dp2px(context,5.0f);
					layoutParams.rightMargin=DensityUtil.dp2px(context,5.0f);			
				}else {
					layoutParams.rightMargin=DensityUtil.dp2px(context,5.0f);
					layoutParams.leftMargin=0;
				}		
			}
		}		
	}
	
	/**
	 * Topic cards (types 2, 4 and 16) load getCover, or the fixed cover when it is empty.
	 */
	private void loadTopicCover(CardViewHolder holder, LiveBean liveBean) {
		// Uses the same imageSize downscale and controller reuse as the broadcast cover in
		// bindInfo.
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse(liveBean.getCover()!=null&&!TextUtils.isEmpty(liveBean.getCover())?liveBean.getCover():"http://cover.example"))
				.setResizeOptions(
						new ResizeOptions(imageSize, imageSize))
				.build();
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(holder.photo.getController());
		AbstractDraweeController controller = builder.setImageRequest(imageRequest).build();
		holder.photo.setController(controller);
	}

}
