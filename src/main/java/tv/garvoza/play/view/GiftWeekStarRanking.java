/*
 * Shows a right-side badge that cycles through up to three items for a member's weekly gift
 * ranking: a gift icon, the current week's "Top N" with a cover image, and last week's first-place
 * cover. loadRanking's request and long-link messages with command 27 both fill currentText,
 * currentCover and lastWeekCover, then drive showNextItem. Each item runs a chain: fadeIn,
 * scaleIn, a delayed hide message on RankHandler, scaleOut, fadeOut, then showNextItem again. The
 * pendingUpdate flag halts that chain while a changed message restarts it from stage 0 one second
 * later. On small screens, AnnouncementBanner scroll progress dims the badge.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.valvivio.im.bean.WeekStartRankBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.WeekRankingMsg.WeekRankingMsgRequest;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.WeekStarGiftRankRequest;
import tv.garvoza.play.panel.AnnouncementBanner;
import tv.garvoza.play.reflex.stats.ActionReporter;

public class GiftWeekStarRanking extends RelativeLayout {
	
	private LinearLayout bgLayout;
	private TextView bgText;
	private SimpleDraweeView icon;
	private Context context;
	private RankHandler handler;
	
	/**
	 * Durations in ms: fadeDuration for the icon's alpha and horizontal scale, scaleDuration for
	 * bgLayout's horizontal scale.
	 */
	private int fadeDuration = 400;
	private int scaleDuration = 300;
	
	/**
	 * 0：显示周星礼物图标；1：显示本周排名；2：显示上周冠军
	 */
	private int stage = 0;
	/**
	 * Wait in ms before the shown item is hidden. showNextItem raises it from 2000 to 3000 and
	 * then to 300000 on entering stage 1. reset and a changed message set it back to 2000.
	 */
	private int delay = 2000;
	
	/**
	 * Zero means no member is loaded; clicks, ranking messages and loadRanking then do nothing.
	 */
	private long memberId = 0;
	
	/**
	 * Null or empty means the item is absent. The current-week pair is stored only together, from
	 * a nonzero rank and a non-empty cover. lastWeekCover is stored only when last week's rank is
	 * 1.
	 */
	private String currentText = null;
	private String currentCover = null;
	private String lastWeekCover = null;

    /**
     * Alpha animators from the latest banner scroll, kept so the next scroll can cancel them.
     */
    @Nullable
    private Animator alphaOutAnimator;
    @Nullable
    private Animator alphaInAnimator;

	public GiftWeekStarRanking(Context context) {
		super(context);
		init(context);
	}

	public GiftWeekStarRanking(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GiftWeekStarRanking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// init also adds the same listener once; onDetachedFromWindow removes it.
		adjustPosition();
		// 27：周星排名消息
		LongLinkDispatcher.getInstance().addListener(27, rankingListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 27：周星排名消息
		LongLinkDispatcher.getInstance().removeListener(27, rankingListener);
	}

	/**
	 * Only on screens 480 px wide or less, moves the root's parent_week_ranking container to the
	 * right edge below guardian_list, with a 5 dp top margin and a 90 dp right margin. If that
	 * container is missing or of another type, the exception is caught and printed.
	 */
	public void adjustPosition() {
		if (isLargeScreen()) {
			return;
		}
		try {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.BELOW, R.id.guardian_list);
			lp.setMargins(0, DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 90f), 0);
			RelativeLayout rl = (RelativeLayout) getRootView().findViewById(R.id.parent_week_ranking);
			rl.setLayoutParams(lp);
			rl.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.weekranking, this);
		bgLayout = (LinearLayout) findViewById(R.id.week_bg);
		bgText = (TextView) findViewById(R.id.week_bg_tv);
		icon = (SimpleDraweeView) findViewById(R.id.week_icon);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the ranking screen only once a member is loaded. isLiveTeleCast is 1 when
				// that member matches MemberBean's own member id, otherwise 0.
				if (memberId != 0) {
					ActionReporter.report(context, "Gift_entrance", "Gift_entrance");
					Intent intent = new Intent("com.yixia.live.activity.WeekStarGiftRankingActivity");
					intent.putExtra("memberid", memberId);
					intent.putExtra("isLiveTeleCast", memberId == MemberBean.getInstance().getMemberid() ? 1 : 0);
					GiftWeekStarRanking.this.context.startActivity(intent);
				}
			}
		});
		
		setVisibility(View.GONE);
		
		// The no-argument Handler binds to the looper of the thread running the constructor.
		handler = new RankHandler();
		
		LongLinkDispatcher.getInstance().addListener(27, rankingListener);
	}
	
	/**
	 * A zero id is stored but sends no request. A successful reply with data fills the fields by
	 * the same rules as ranking messages and calls showNextItem, which continues from the current
	 * stage. Fields the reply leaves unset keep their earlier values.
	 */
	public void loadRanking(long memberid) {
		this.memberId = memberid;
		if (this.memberId != 0) {
			WeekStarGiftRankRequest request = new WeekStarGiftRankRequest() {
				@Override
				public void onFinish(boolean result, String message, WeekStartRankBean object) {
					handleResult(result, message, object);
				}
				
				public void handleResult(boolean result, String message, WeekStartRankBean data) {
					if (data != null && result) {
						if (data != null) {
							if (data.getCurrentWeek() != null && data.getCurrentWeek().getRank() != 0 && !TextUtils.isEmpty(data.getCurrentWeek().getCover())) {
								currentText = "Top " + data.getCurrentWeek().getRank();
								currentCover = data.getCurrentWeek().getCover();
							}
							if (data.getLastWeek() != null && data.getLastWeek().getRank() == 1 && !TextUtils.isEmpty(data.getLastWeek().getCover())) {
								lastWeekCover = data.getLastWeek().getCover();
							}
							
							showNextItem();
						}
					}
				}
			};
			request.query("" + this.memberId);
		}
	}
	
	/**
	 * True from a changed ranking message until its show message one second later. While it is
	 * true, scaleIn ends without scheduling a hide and scaleOut ends without calling fadeOut, so
	 * the old cycle stops.
	 */
	boolean pendingUpdate = false;
	
	private LongLinkDispatcher.CmdListener<WeekRankingMsgRequest> rankingListener =
	 		new LongLinkDispatcher.CmdListener<WeekRankingMsgRequest>() {
				@Override
				public void onMessage(int cmd, final WeekRankingMsgRequest request) {
					switch (cmd) {
					// 周星排名消息，切到主线程处理
					case 27:
						// Posts the work to the main thread, since handleRankingMessage changes
						// views and shared fields.
						io.reactivex.Observable.just("")
								.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
								.subscribe(new io.reactivex.functions.Consumer<String>() {
									@Override
									public void accept(String s) throws Exception {
										handleRankingMessage(request);
									}
								});
						break;
					}
				}

				@Override
				public Class<WeekRankingMsgRequest> getMessageClass() {
					return WeekRankingMsgRequest.class;
				}
	};
	
	/**
	 * A message with neither a ranked current week with a cover nor a last-week winner with a
	 * cover resets the badge. Otherwise, new and stored values are compared after null and empty
	 * are mapped to "", and only a difference restarts the cycle. Example: with "Top 3" and cover
	 * A stored, a message with rank 3, cover A and the same last-week cover changes nothing. Rank
	 * 2 instead shows "Top 2" from stage 0 after 1000 ms.
	 */
	public void handleRankingMessage(WeekRankingMsgRequest request) {
		try {
			if (memberId == 0) {
				return;
			}
			
			if (request != null) {
				if ((request.getCurrentWeek() != null && request.getCurrentWeek().getRank() != 0 && !TextUtils.isEmpty(request.getCurrentWeek().getCover()))
						|| (request.getLastWeek() != null && !TextUtils.isEmpty(request.getLastWeek().getCover()) && request.getLastWeek().getRank() == 1)) {
					String newText = "";
					String newCover = "";
					String newLastWeekCover = "";
					if (request.getCurrentWeek() != null) {
						if (request.getCurrentWeek().getRank() != 0) {
							newText = "Top " + request.getCurrentWeek().getRank();
						}
						newCover = request.getCurrentWeek().getCover();
					}
					if (request.getLastWeek() != null && request.getLastWeek().getRank() == 1 && !TextUtils.isEmpty(request.getLastWeek().getCover())) {
						newLastWeekCover = request.getLastWeek().getCover();
					}
					
					if (TextUtils.isEmpty(newText)) {
						newText = "";
					}
					if (TextUtils.isEmpty(newCover)) {
						newCover = "";
					}
					if (TextUtils.isEmpty(newLastWeekCover)) {
						newLastWeekCover = "";
					}
					
					if (TextUtils.isEmpty(currentText)) {
						currentText = "";
					}
					if (TextUtils.isEmpty(currentCover)) {
						currentCover = "";
					}
					if (TextUtils.isEmpty(lastWeekCover)) {
						lastWeekCover = "";
					}
					if (currentText.equals(newText)
							&& currentCover.equals(newCover)
							&& lastWeekCover.equals(newLastWeekCover)) {
						// all message same. do nothing.
					} else {
						// message changed.
						if (handler != null) {
							handler.removeMessages(handler.hideWhat);
							handler.removeMessages(handler.showWhat);
						}
						// Set before the animation is cancelled, so an end callback fired by
						// cancel halts the chain instead of advancing it.
						pendingUpdate = true;
						try {
							if (bgLayout != null && bgLayout.getAnimation() != null) {
								bgLayout.getAnimation().cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Restarts from the gift icon with the short first delay, rebuilding the
						// fields from the message by loadRanking's rules.
						stage = 0;
						delay = 2000;
						currentText = null;
						currentCover = null;
						lastWeekCover = null;
						if (request.getCurrentWeek() != null && request.getCurrentWeek().getRank() != 0 && !TextUtils.isEmpty(request.getCurrentWeek().getCover())) {
							currentText = "Top " + request.getCurrentWeek().getRank();
							currentCover = request.getCurrentWeek().getCover();
						}
						if (request.getLastWeek() != null && request.getLastWeek().getRank() == 1 && !TextUtils.isEmpty(request.getLastWeek().getCover())) {
							lastWeekCover = request.getLastWeek().getCover();
						}
						setVisibility(View.GONE);
						bgLayout.setVisibility(View.INVISIBLE);
						icon.setVisibility(View.INVISIBLE);
						handler.sendEmptyMessageDelayed(handler.showWhat, 1000);
					}
				} else {
					reset();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels both queued messages and the running bgLayout animation, clears all ranking data and
	 * hides the badge. memberId is kept, so a later message or loadRanking can start the cycle
	 * again.
	 */
	public void reset() {
		try {
			pendingUpdate = false;
			
			if (handler != null) {
				handler.removeMessages(handler.hideWhat);
				handler.removeMessages(handler.showWhat);
			}
			if (bgLayout.getAnimation() != null) {
				bgLayout.getAnimation().cancel();
			}
			stage = 0;
			delay = 2000;
			currentText = null;
			currentCover = null;
			lastWeekCover = null;
			setVisibility(View.GONE);
			bgLayout.setVisibility(View.INVISIBLE);
			icon.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void release() {
		reset();
		if (handler != null) {
			// Beyond reset, drops every message and callback on the handler.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Tag 0 (gift icon) skips the icon and goes straight to scaleIn. Tag 1 shows the icon, growing
	 * it horizontally from nothing while it fades in, and calls scaleIn only when that scale ends.
	 * The tag must hold an integer, which showNextItem sets first.
	 */
	private void fadeIn() {
		if (Integer.parseInt(icon.getTag().toString()) == 0) {
			scaleIn();
		}else {
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(icon, View.ALPHA, 0, 1f);
			fadeIn.setDuration(fadeDuration);
			
			ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0, 1f);
			scaleXUp.setDuration(fadeDuration);
			scaleXUp.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					scaleIn();
				}
			});
			AnimatorSet as = new AnimatorSet();
			as.play(fadeIn).with(scaleXUp);
			icon.setVisibility(View.VISIBLE);
			as.start();
		}
	}
	
	private void scaleIn() {
		// Scales horizontally from 0 to 1 around bgLayout's left edge and vertical centre, so it
		// unrolls to the right.
		ScaleAnimation sAnimation = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sAnimation.setDuration(scaleDuration);
		sAnimation.setInterpolator(new AccelerateInterpolator(2f));
		sAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// While an update is pending, the chain ends here. Otherwise a hide is scheduled
				// only while delay is still 2000 (the gift icon) or when all three values exist.
				// With one or two items, the badge therefore stays on the first ranking item it
				// shows.
				if (pendingUpdate) {
				} else if (delay == 2000 || (!TextUtils.isEmpty(currentText) && !TextUtils.isEmpty(currentCover) && !TextUtils.isEmpty(lastWeekCover))) {
					if (handler != null) {
						handler.sendEmptyMessageDelayed(handler.hideWhat, delay);
					}
				}
			}
		});
		bgLayout.clearAnimation();
		bgLayout.setVisibility(View.VISIBLE);
		bgLayout.startAnimation(sAnimation);
	}
	
	/**
	 * Tag 0 goes straight to showNextItem. Tag 1 first shrinks and fades the icon, hides it, then
	 * calls showNextItem.
	 */
	private void fadeOut() {
		if (Integer.parseInt(icon.getTag().toString()) == 0) {
			showNextItem();
		}else {
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f);
			fadeOut.setDuration(fadeDuration);
			ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1f, 0f);
			scaleXDown.setDuration(fadeDuration);
			scaleXDown.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					icon.setVisibility(View.INVISIBLE);
					showNextItem();
				}
			});
			AnimatorSet as = new AnimatorSet();
			as.play(fadeOut).with(scaleXDown);
			as.start();
		}
	}
	
	private void scaleOut() {
		ScaleAnimation sAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sAnimation.setDuration(scaleDuration);
		sAnimation.setInterpolator(new AccelerateInterpolator(2f));
		sAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A ScaleAnimation does not keep its final state by default, so the collapsed
				// layout is hidden explicitly.
				bgLayout.setVisibility(View.INVISIBLE);
				if (pendingUpdate) {
				} else {
					fadeOut();
				}
			}
		});
		bgLayout.clearAnimation();
		bgLayout.startAnimation(sAnimation);
	}
	
	/**
	 * Runs the timed steps: hideWhat starts scaleOut, and showWhat clears pendingUpdate and shows
	 * the next item.
	 */
	class RankHandler extends Handler {
		
		public int hideWhat = 266;
		public int showWhat = 267;
		
		@Override
		public void handleMessage(Message msg) {
			try {
				if (showWhat == msg.what) {
					pendingUpdate = false;
					showNextItem();
				} else if (hideWhat == msg.what) {
					scaleOut();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * stage names the item to show now and advances at once: 0 shows the icon and moves to 1, 1
	 * shows the current rank and moves to 2, 2 shows the winner and moves back to 1. With no data
	 * at all, the badge goes GONE. A missing item recurses once into the other branch, which the
	 * outer check proves has data. Example with only lastWeekCover: stage 1 sets 2 and recurses,
	 * which shows the winner and sets stage 1.
	 */
	public void showNextItem() {
		icon.setVisibility(View.INVISIBLE);
		
		bgLayout.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		
		bgText.setText("");
		bgText.setBackgroundResource(0);
		
		if (stage == 0) {
			stage++;
			if ((TextUtils.isEmpty(currentText) || TextUtils.isEmpty(currentCover)) && TextUtils.isEmpty(lastWeekCover)) {
				setVisibility(View.GONE);
			} else {
				bgLayout.setPadding(DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8), 0);
				bgText.setBackgroundResource(R.drawable.gift_week_ranking_icon);
				// Tag 0 makes fadeIn and fadeOut leave the icon hidden for this item.
				icon.setTag(0);
				fadeIn();
			}
		} else if (stage == 1) {
			// Each entry into stage 1 lengthens later hide delays: 2000 becomes 3000, and 3000
			// becomes 300000, which then stays.
			if (delay == 2000) {
				delay = 3000;
			} else if (delay == 3000) {
				delay = 30 * 10000;
			}
			stage = 2;
			if ((TextUtils.isEmpty(currentText) || TextUtils.isEmpty(currentCover)) && TextUtils.isEmpty(lastWeekCover)) {
				setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(currentText) || TextUtils.isEmpty(currentCover)) {
					showNextItem();
				} else {
					bgLayout.setPadding(DensityUtil.dip2px(context, 11), 0, DensityUtil.dip2px(context, 5), 0);
					bgText.setText(currentText);
					icon.setTag(1);
					icon.setImageURI(currentCover);
					fadeIn();
				}
			}
		} else {
			stage = 1;
			if ((TextUtils.isEmpty(currentText) || TextUtils.isEmpty(currentCover)) && TextUtils.isEmpty(lastWeekCover)) {
				setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(lastWeekCover)) {
					showNextItem();
				} else {
					bgLayout.setPadding(DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 6), 0);
					bgText.setBackgroundResource(R.drawable.last_week_first_icon);
					icon.setTag(1);
					icon.setImageURI(lastWeekCover);
					fadeIn();
				}
			}
		}
	}

	/**
	 * Checks only the pixel width; above 480 counts as large, which turns off repositioning and
	 * scroll dimming.
	 */
	private boolean isLargeScreen() {
		DisplayMetrics screenInfo = ScreenUtil.getDisplayMetrics(context);
		return screenInfo.widthPixels > 480;
	}

	public void setAnnouncementMoveListener(@NonNull AnnouncementBanner banner) {
		banner.setListener(new AnnouncementMoveListener());
	}

	private class AnnouncementMoveListener implements AnnouncementBanner.ScrollListener {
		@Override
		public void onScroll(int curr, int total) {
			// Skipped on large screens, where adjustPosition changes nothing, and while the badge
			// is not visible.
			if (isLargeScreen() || GiftWeekStarRanking.this.getVisibility() != VISIBLE) {
				return;
			}
			startAlphaAnimation(curr, total);
		}
	}

	/**
	 * Both animators start at once. One dims the badge to 0.4 after hideSt ms, and the other
	 * restores 1.0 after showSt ms; each lasts curr - showSt ms. The values use int math,
	 * multiplying before dividing. Example: screen 480, rightMargin 90, width 100, total 800, curr
	 * 4000 gives hideSt = 290*4000/800 = 1450, showSt = 410*4000/800 = 2050 and duration 1950. A
	 * total of 0 throws, and the exception is caught.
	 */
	private void startAlphaAnimation(int curr, int total) {
        try {
            // Stops the previous scroll's pair so two pairs never write alpha at once.
            cancelMoveAnimators();

            int w = getMeasuredWidth();
            RelativeLayout parent = (RelativeLayout) getRootView().findViewById(R.id.parent_week_ranking);
            RelativeLayout.LayoutParams paramsPre = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            DisplayMetrics screenInfo = ScreenUtil.getDisplayMetrics(getContext());
            int hideSt = (screenInfo.widthPixels - paramsPre.rightMargin - w) * curr / total;
            int showSt = (total - w - (screenInfo.widthPixels - w - paramsPre.rightMargin)) * curr / total;
            int duration = curr - showSt;
            alphaOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.4f);
            alphaOutAnimator.setDuration(duration);
            alphaOutAnimator.setStartDelay(hideSt);
            alphaOutAnimator.start();
            alphaInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 1.0f);
			alphaInAnimator.setDuration(duration);
			alphaInAnimator.setStartDelay(showSt);
            alphaInAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void cancelMoveAnimators() {
        if (alphaOutAnimator != null && alphaOutAnimator.isStarted()) {
            alphaOutAnimator.cancel();
        }
        if (alphaInAnimator != null && alphaInAnimator.isStarted()) {
            alphaInAnimator.cancel();
        }
    }
}
