/*
 * Builds the end screen for a card-game room. newInstance stores a room id, a name, a count and
 * the LiveBean in fields. initView then fills in the name, member id, avatar, cover and blurred
 * background, and picks the visible buttons and stats from whether the count is negative and
 * whether the current member owns the room. Stats arrive through a FinishLiveRequest callback that
 * writes into the stat text views. The follow button flips liveBean's isfocus before its request
 * answers and rolls it back on failure. A Handler carries bitmap updates from the image loader,
 * and onDestroy clears it.
 */
package tv.garvoza.cardgame.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.image.AvatarHierarchyFactory;
import com.valvivio.custom.ActivityLauncher;

import java.util.Map;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.play.R;
import tv.garvoza.play.api.CancelFollowRequest;
import tv.garvoza.play.api.FinishLiveRequest;
import tv.garvoza.play.api.FollowFriendsRequest;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppConfig;
import tv.yixia.share.view.LiveShareView;

public class CardGamePlayEndFragment extends BaseFragment {
    private SimpleDraweeView coverView;
    private SimpleDraweeView avatarView;
    private TextView personNumView;
    private TextView nameView;
    private TextView idView;
    private TextView diamondView;
    private TextView praiseView;
    private TextView commentView;
    private TextView totalView;
    private TextView maxOnlineView;
    private LiveShareView shareView;
    private Button goHomeButton;
    private Button followButton;
    private Button saveButton;
    private ImageView coverBgView;
    private LiveBean liveBean;
    private LinearLayout headLayout;

    /**
     * Holds the viewers argument of newInstance. The default of -1, or any negative value, selects
     * the first branch in initView, which shows the share view and loads the room stats.
     */
    private long duration = -1;
    private String coverUrl;
    /**
     * No code here assigns this field, so finishLive always receives -1 as its third argument.
     */
    private int roomType = -1;
    private String gameId;
    private String gameName;

    /**
     * The end screen of a card-game room: the room's scid (its stats are loaded with it), the
     * anchor's name and the viewer count shown for a room that ended while watched.
     */
    public static CardGamePlayEndFragment newInstance(String scid, String nickname, long viewers, LiveBean liveBean) {
        CardGamePlayEndFragment fragment = new CardGamePlayEndFragment();
        fragment.gameId = scid;
        fragment.gameName = nickname;
        fragment.duration = viewers;
        fragment.liveBean = liveBean;
        // liveBean must be non-null here. When it has no covers, coverUrl stays null and loadCover
        // leaves the cover view untouched.
        if (liveBean.getCovers() != null) {
            fragment.coverUrl = liveBean.getCovers().getB();
        }
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_card_game_play_end;
    }

    @Override
    protected void initData() {
        WindowHelper.with(getActivity().getWindow()).apply();
    }

    @Override
    protected void findView() {
        coverView = rootView.findViewById(R.id.cover_iv);
        avatarView =  rootView.findViewById(R.id.avatar);
        personNumView = (TextView) rootView.findViewById(R.id.person_num);
        nameView = (TextView) rootView.findViewById(R.id.name_tv);
        idView = (TextView) rootView.findViewById(R.id.id_tv);
        diamondView = (TextView) rootView.findViewById(R.id.diamond_num_tv);
        praiseView = (TextView) rootView.findViewById(R.id.praise_tv);
        commentView = (TextView) rootView.findViewById(R.id.comment_tv);
        totalView = (TextView) rootView.findViewById(R.id.grand_total_tv);
        maxOnlineView = (TextView) rootView.findViewById(R.id.max_online_tv);
        shareView = (LiveShareView) rootView.findViewById(R.id.share_im);
        goHomeButton = (Button) rootView.findViewById(R.id.go_home);
        followButton = (Button) rootView.findViewById(R.id.follow_bt);
        saveButton = (Button)rootView.findViewById(R.id.save_btn);
        coverBgView = (ImageView) rootView.findViewById(R.id.cover_bg);

        // The avatar hierarchy is installed here so it is already in place when initView sets the
        // avatar URI.
        avatarView.setHierarchy(new AvatarHierarchyFactory()
                .createHierarchy(getContext().getResources()));
        headLayout = (LinearLayout) rootView.findViewById(R.id.chang_head_layout);
    }

    @Override
    protected void initView() {
        // The share view only receives the bean when a cover exists; the branches below can still
        // change its visibility.
        if (liveBean != null && liveBean.getCover() != null) {
            shareView.setLiveBean(liveBean);
        } else {
            shareView.setVisibility(View.GONE);
        }
        loadCover();

        nameView.setText(String.format("%s", gameName));
        idView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2608)+liveBean.getMemberid());
        avatarView.setImageURI(liveBean.getAvatar());

        // There are three cases. A negative count means stats are loaded and the share view is
        // shown. If the current member owns the room and its type is not 1, stats are loaded and
        // go-home is offered. Anyone else sees the viewer count, and sees the follow button only
        // when isfocus is 3.
        if (duration < 0) {
            personNumView.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            goHomeButton.setVisibility(View.GONE);
            saveButton.setText( ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_68));
            loadVideoStats();
        } else if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && liveBean.getType() != 1) {
            shareView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            goHomeButton.setVisibility(View.VISIBLE);
            personNumView.setVisibility(View.GONE);
            saveButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_644));
            loadVideoStats();
        } else {
            if (liveBean.getIsfocus() == 3) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
            personNumView.setVisibility(View.VISIBLE);
            goHomeButton.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
            // For example, a count of 2500 becomes CountFormatter's text for 2500, a newline, and
            // the viewer label in the smaller, dimmer style from buildStatText.
            personNumView.setText(buildStatText(CountFormatter.format(duration), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_637)));
            shareView.setVisibility(View.GONE);
            saveButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_644));
        }

        // These switches run after the branches, so a disabled feature stays hidden whichever
        // branch ran.
        if (!AppConfig.followSwitch) {
            followButton.setVisibility(View.GONE);
        }

        if (!AppConfig.showGoHome) {
            goHomeButton.setVisibility(View.GONE);
        }

        if (liveBean.getAvatar() != null) {
            loadBlurCover(liveBean.getAvatar());
        }

        //如果是主播就显示edit头像的按钮
        if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            // A null avatar hides the edit prompt. The edit prompt shows only with no icon and an
            // avatar equal to the cover.
            if (TextUtils.isEmpty(MemberBean.getInstance().getIcon())
                    && liveBean.getAvatar() != null
                    && liveBean.getAvatar().equals(liveBean.getCover())) {
                headLayout.setVisibility(View.VISIBLE);
            }else {
                headLayout.setVisibility(View.GONE);
            }
        }else {
            headLayout.setVisibility(View.GONE);
        }

        // A non-empty mic-house scid hides go-home no matter what the earlier steps chose.
        if(!TextUtils.isEmpty(liveBean.getMicHouseScid())){
            hideGoHome();
        }

        if (liveBean.getLivetype() == 5) {
            // INVISIBLE keeps the share view's space in the layout, whereas GONE would remove it.
            shareView.setVisibility(View.INVISIBLE);
        }

        // These three views end up hidden whatever the branches above set for them.
        goHomeButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        personNumView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the room owner, once the member has an icon, the avatar switches to the member's own
        // avatar and the edit prompt is hidden. That way a change made in the profile screen
        // opened by openEditProfile shows up when this screen resumes.
        if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            if (!TextUtils.isEmpty(MemberBean.getInstance().getIcon())) {
                avatarView.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar()));
                headLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCard();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isfocus transitions: 0 to 1 and 3 to 2 follow; 1 to 0 and 2 to 3 unfollow. Local
                // state changes before the request answers and is restored if it fails.
                switch (liveBean.getIsfocus()) {

                    // Each case calls the request first, so followUser or unfollowUser captures
                    // the old isfocus before setIsfocus overwrites it. Any other isfocus value
                    // does nothing.
                    case 0: {
                        CardGamePlayEndFragment.this.followUser();
                        liveBean.setIsfocus(1);
                    }
                    break;

                    case 1: {
                        CardGamePlayEndFragment.this.unfollowUser();
                        liveBean.setIsfocus(0);
                    }
                    break;

                    case 2: {
                        CardGamePlayEndFragment.this.unfollowUser();
                        liveBean.setIsfocus(3);
                    }
                    break;

                    case 3: {
                        CardGamePlayEndFragment.this.followUser();
                        liveBean.setIsfocus(2);
                    }
                    break;
                }
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardGamePlayEndFragment.this.openEditProfile();
            }
        });
    }

    /**
     * Loads the avatar at 100x100 into the background image. A failed load leaves the background
     * as it is. View writes go through handler, so they run on the thread that created this
     * fragment.
     */
    private void loadBlurCover(String avatarUrl) {
        new ImageLoader().load(getContext(), avatarUrl, new ImageSize(100, 100), new ImageLoadListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoaded(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBgView.setImageBitmap(bitmap);
                    }
                });
                // The resized bitmap is passed to blurBitMap with 10 and posted after the plain
                // one, so when the view is visible the second post replaces the first image.
                final Bitmap blurBmp = ImageUtil.resize(bitmap, 100, 100);
                ImageUtil.blurBitMap(blurBmp, 10);

                if (coverBgView.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverBgView.setImageBitmap(blurBmp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports the tap, then starts the profile editor by class name inside this app's package. If
     * no activity by that name exists there, startActivity throws.
     */
    public void openEditProfile() {
        ActionReporter.report(context, "LiveEndChangeHead", "LiveEndChangeHead");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "tv.yixia.login.activity.ModifyProfileActivity"));
        intent.putExtra("isShowActionSheet", true);
        intent.putExtra("isUpdateNotifyALL", false);
        context.startActivity(intent);
    }

    private void loadCover() {
        // A null or empty URL leaves the cover view untouched.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setImageURI(Uri.parse(coverUrl));
        }
    }

    /**
     * The number stays in the default style, and everything from the newline on is 12 dp and
     * #70FFFFFF (white at about 44 percent alpha). For stat "35" and subtitle "Likes", the text is
     * "35\nLikes" and the spans cover characters 2 to 8.
     */
    private SpannableString buildStatText(String stat, String subTitle) {
        String text = stat + "\n" + subTitle;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), stat.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#70FFFFFF")), stat.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Asks the server for this room's stats using gameId, 1 and roomType. On success with a
     * result, tag1 replaces tag2 and five stat views are filled. A failure or a null result only
     * shows the message as a toast.
     */
    public void loadVideoStats() {
        new FinishLiveRequest() {
            @Override
            public void onFinish(boolean success, String message, SaveVideoBean result) {
                onStatsLoaded(success, message, result);
            }

            public void onStatsLoaded(boolean success, String message, SaveVideoBean result) {
                if (success && result != null) {
                    rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tag1).setVisibility(View.VISIBLE);
                    diamondView.setText(buildStatText(CountFormatter.format(result.getGoldcoins()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143)));
                    praiseView.setText(buildStatText(CountFormatter.format(result.getIncr_fans()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_619)));
                    commentView.setText(buildStatText(CountFormatter.format(result.getComments()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_634)));
                    // A play_type of 2 shows the buyer total here; any other play_type shows hits.
                    totalView.setText(liveBean.getPlay_type() == 2 ? buildStatText(CountFormatter.format(result.getBuyer_total()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_635)) : buildStatText(CountFormatter.format(result.getHits()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_637)));
                    maxOnlineView.setText(buildStatText(CountFormatter.format(result.getMax_online()), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_636)));
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.finishLive(gameId, 1, roomType);
    }

    /**
     * Builds a MemberBean from five of the room's fields and opens that member's info screen. A
     * null liveBean does nothing.
     */
    private void openUserCard() {
        if (liveBean != null) {
            MemberBean memberBean = new MemberBean();
            memberBean.setMemberid(liveBean.getMemberid());
            memberBean.setNickname(liveBean.getNickname());
            memberBean.setAvatar(liveBean.getAvatar());
            memberBean.setDesc(liveBean.getDesc());
            memberBean.setLevel(liveBean.getLevel());
            new ActivityLauncher().startMemberInfo(context, memberBean);
        }
    }

    /**
     * Follows the room's member. For example, with isfocus at 3 this captures 3, and the click
     * handler then sets 2. If the request fails, isfocus goes back to 3 and the message is
     * toasted.
     */
    private void followUser() {
        final int focusBefore = liveBean.getIsfocus();
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> result) {
                onFollowed(success, message, result);
            }

            public void onFollowed(boolean success, String message, Map<Long, Integer> result) {
                // The label is set only when the request succeeds.
                if (!success) {
                    liveBean.setIsfocus(focusBefore);
                    ToastUtil.show(context, message);
                    return;
                }
                followButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_453));
            }
        }.followFriends(liveBean.getMemberid());
    }

    /**
     * Undoes a follow in the same way as followUser: it captures the current isfocus, restores it
     * and toasts the message on failure, and sets the unfollowed label on success.
     */
    private void unfollowUser() {
        final int focusBefore = liveBean.getIsfocus();
        new CancelFollowRequest() {
            @Override
            public void onFinish(boolean success, String message, Integer result) {
                onUnfollowed(success, message, result);
            }

            public void onUnfollowed(boolean success, String message, Integer result) {
                if (!success) {
                    liveBean.setIsfocus(focusBefore);
                    ToastUtil.show(context, message);
                    return;
                }
                followButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_648));
            }
        }.cancelFollow(liveBean.getMemberid());
    }

    /**
     * Created with no Looper argument, so posts run on the thread that constructed the fragment.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending bitmap posts so they cannot touch views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    private void hideGoHome() {
        // The null check lets this run before findView has assigned the button.
        if (goHomeButton != null) {
            goHomeButton.setVisibility(View.GONE);
        }
    }
}
