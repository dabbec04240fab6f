/*
 * Shows an anchor's fan-group page: the header, degree, member list, honors, the task or power
 * panel and a pay entry, all filled from one GroupFansRequest result. loadFansData runs at start,
 * on pull-to-refresh and after a follow event for this anchor. On success it stores fansBean, and
 * showFansInfo redraws every panel from it. Scrolling past 200 px swaps in a compact title bar and
 * a light status bar, and the help button opens a FAQ page built from server config.
 */
package tv.garvoza.play.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.ResourceUtil;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import tv.garvoza.play.R;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.GroupFansRequest;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.view.FansDegreeView;
import tv.garvoza.play.view.FansHonorView;
import tv.garvoza.play.view.FansPowerView;
import tv.garvoza.play.view.IntimateTaskView;
import tv.garvoza.play.view.ListenerScrollView;
import tv.garvoza.play.view.LoveFansListView;
import tv.garvoza.play.view.LoverFansHeaderView;
import tv.garvoza.play.view.ScrollTextView;

public class TrueLoveActivity extends AppBaseActivity {

    /**
     * Read from the intent with a default of 0 when the extra is absent; it is used for requests,
     * the pay screen and event matching.
     */
    private long anchorId;
    private ScrollTextView scrollText;
    private IntimateTaskView intimateTask;
    private FansPowerView fansPower;
    private LoverFansHeaderView loverHeader;
    private FansDegreeView fansDegree;
    private LoveFansListView fansList;
    private FansHonorView fansHonor;
    private RelativeLayout chargeLayout;
    /**
     * Stays null until the first successful load; the pay click checks it before use.
     */
    private LoveFansBean fansBean;
    /**
     * Starts from the intent's "status" extra and is replaced by the server value in showFansInfo.
     */
    private int isFans;
    private TextView tagText;
    private PtrClassicFrameLayout refreshLayout;
    private ListenerScrollView scrollView;
    private RelativeLayout titleLayout;
    private ImageView backButton,helpButton;
    private TextView titleText;

    @Override
    protected int getContentView() {
        return R.layout.activity_truelove;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        scrollText = (ScrollTextView) findViewById(R.id.view_scrolltext);
        intimateTask = (IntimateTaskView) findViewById(R.id.view_intimatetask);
        fansPower = (FansPowerView) findViewById(R.id.view_fanspower);
        loverHeader = (LoverFansHeaderView) findViewById(R.id.view_lovefansheaderview);
        fansList = (LoveFansListView) findViewById(R.id.view_lovefanslist);
        fansDegree = (FansDegreeView) findViewById(R.id.view_fansdegree);
        fansHonor = (FansHonorView) findViewById(R.id.view_fanshonor);
        chargeLayout = (RelativeLayout) findViewById(R.id.layout_charge);
        tagText = (TextView) findViewById(R.id.tag);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        scrollView = (ListenerScrollView) findViewById(R.id.slv);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        backButton = (ImageView) findViewById(R.id.ib_back_title);
        helpButton = (ImageView) findViewById(R.id.ib_help_title);
        titleText = (TextView) findViewById(R.id.tv_title_title);
        loverHeader.setIsAnchor(0);
        fansHonor.initDefaultMedal();
        fansHonor.showHonorLayouts();
    }

    @Override
    protected void initView() {
        // After 100 ms the handler applies the dark status bar; it ignores the message code, so
        // the value 17 only labels the message.
        handler.sendEmptyMessageDelayed(17, 100L);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeDarkStatusBar();
        }
    };

    @Override
    protected boolean initData() {

        String anchorNick = getIntent().getStringExtra("anchorNick");
        if (!TextUtils.isEmpty(anchorNick)) {
            // Names longer than six characters are cut to six plus "..."; for example, "abcdefgh"
            // becomes "abcdef..." and a six-character name is unchanged.
            if (anchorNick.length() > 6) {
                anchorNick = anchorNick.substring(0, 6) + "...";
            }
            loverHeader.setTitle(anchorNick);
        }

        chargeLayout.setSelected(true);
        anchorId = getIntent().getLongExtra("anchorId", 0);
        isFans = getIntent().getIntExtra("status", 0);
        loadFansData();
        return true;
    }

    @Override
    protected void setListener() {
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a successful load, or when there is no pay bean, are ignored.
                if (fansBean != null && fansBean.getFansPayBean() != null) {
                    Intent intent = new Intent();
                    // The pay screen is started by its class name inside this app's package,
                    // passing the anchor as seller and the product id from the loaded bean.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.LoveFansPayActivity"));
                    intent.putExtra("sellerid", anchorId);
                    intent.putExtra("productid", fansBean.getFansPayBean().getProductId());
                    context.startActivity(intent);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 列表已滚到顶部时才允许下拉刷新
                return Build.VERSION.SDK_INT < 14 ? !(ViewCompat.canScrollVertically(scrollView, -1) || scrollView.getScrollY() > 0) : !ViewCompat.canScrollVertically(scrollView, -1);
            }
        });

        loverHeader.setEditGroupListener(new LoverFansHeaderView.EditGroupListener() {

            // Left empty, so edit-name taps from the header do nothing here.
            @Override
            public void onEditName() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        scrollView.setScrollListener(new ListenerScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                updateTitleBar(t);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaq();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    private void loadFansData() {
        // The scrolling text loads its own data apart from the fans request, and it reloads on
        // every refresh too.
        scrollText.loadData(anchorId);
        new GroupFansRequest() {
            @Override
            public void onFinish(boolean success, String message, LoveFansBean data) {
                handleResult(success, message, data);
            }

            public void handleResult(boolean success,
                           String message, LoveFansBean response) {
                // Only an active pull is completed, so the first load does not touch the refresh
                // header.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (success) {
                    fansBean = response;
                    showFansInfo();
                } else {
                    // On failure the message is shown and the previous fansBean and panels are
                    // kept.
                    ToastUtil.show(context, message);
                }
            }
        }.requestFans(anchorId + "", "1");
    }

    private void showFansInfo() {
        isFans = fansBean.getIsFans();
        loverHeader.setBean(fansBean, 1);
        fansDegree.setBean(fansBean);
        fansList.setBean(fansBean);
        fansHonor.setBean4Anchor(fansBean);

        // The task panel replaces the power panel only for a fan whose status string is exactly
        // "0"; a null or empty status counts as not matching.
        if (isFans == 1 && !TextUtils.isEmpty(fansBean.getStatus()) && fansBean.getStatus().equals("0")) {
            fansPower.setVisibility(View.GONE);
            intimateTask.setbean(fansBean);
            intimateTask.setVisibility(View.VISIBLE);
            loverHeader.showFansStatus();
        } else {
            intimateTask.setVisibility(View.GONE);
            fansPower.setVisibility(View.VISIBLE);
        }

        if (isFans == 0) {
            tagText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1318));
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            // A fan with status "0" and more than five expire days hides the pay entry; at exactly
            // 5 days, or with any other status, the entry stays visible with the other tag text.
            if (!TextUtils.isEmpty(fansBean.getStatus()) && fansBean.getStatus().equals("0") && fansBean.getExpireDay() > 5) {
                chargeLayout.setVisibility(View.GONE);
            } else {
                tagText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_352));
                chargeLayout.setVisibility(View.VISIBLE);
            }
        }

        // The server anchor name goes through the same six-character cut as the intent nick, and
        // then sets both the header and the compact title.
        String nick = fansBean.getLoveFansGroupBean().getAnchorName();
        if(!TextUtils.isEmpty(nick)){
            if(nick.length()> 6){
                nick = nick.substring(0,6) + "...";
            }
            loverHeader.setTitle(nick + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2367));
            titleText.setText(nick+ ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2367));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        // Only follow events for this anchor that report yourfans == 1 count. Each such event adds
        // one to the shared group count before reloading, so repeated events add repeatedly.
        if (event.getMember() == anchorId && event.getYourfans() == 1) {
            MemberBean.getInstance().getGroup().setGroupCount(MemberBean.getInstance().getGroup().getGroupCount() + 1);
            loadFansData();
        }
    }

    private void updateTitleBar(int t) {
        // For example, t = 250 shows the compact title with a light status bar, while t = 200
        // hides it and restores the dark style.
        if (t > 200) {
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            changeLightStatusBar();
        } else {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
            }
            changeDarkStatusBar();
        }
    }
    private void openFaq() {
        // The FAQ path comes from the server config map under "group_faq"; an empty or missing
        // value shows a toast instead of opening a page.
        String faqUrl = (String) ApiConfigRequest.getGroupUrls(context).get("group_faq");
        if(TextUtils.isEmpty(faqUrl)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
            // The full address is built as scheme plus host plus the configured path.
            intent.putExtra("url", AppUrls.scheme + AppUrls.wwwHost + faqUrl);
            context.startActivity(intent);
        }
    }
}
