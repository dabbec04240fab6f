/*
 * Runs the match-finding screen: a search animation, a horizontal paged list of recent matches,
 * and a filter label that opens a filter dialog. When the animation reports a match tick, a
 * success view is placed in successContainer. Its callbacks send or store a game-like message for
 * the matched member and open a chat with them. The filter dialog is hosted in the same container,
 * so the back button first empties that container before leaving the screen. Recent matches load
 * through loadLastMatches, which uses the request field to allow one page request at a time.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.util.ConfigStore;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.live.adapter.LastMatchAdapter;
import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.bean.LastMatchFriendBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.network.match.LastMatchListRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.privatechat.util.MeetTypeUtil;
import com.yixia.live.view.ChooseFilterDialogView;
import com.yixia.live.view.FindMatchAnimView;
import com.yixia.live.view.FoundMatchSucceedView;
import com.yixia.liveshow.R;
import com.yixia.privatechat.bean.ChatGame4ChatBean;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.GameLikeRequest;
import com.yixia.privatechat.util.InvitationGameUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.view.BaseDialogView;

public class FindMatchActivity extends AppBaseActivity {
    private RecyclerView recyclerView;
    private LastMatchAdapter adapter;
    /**
     * successContainer holds either the match success view or the filter dialog; onBackPressed
     * treats any child in it as something to close first.
     */
    private FrameLayout animContainer, successContainer;
    private FindMatchAnimView matchAnimView;
    private FoundMatchSucceedView matchSucceedView;
    private TextView filterText;
    /**
     * Starts as a fresh ChooseFilterBean and is replaced on each filter confirm; it drives both
     * the label text and the filter handed to the animation view.
     */
    private ChooseFilterBean filterBean = new ChooseFilterBean();
    private LinearLayout latestMatchLayout;
    /**
     * Non-null while a recent-matches page request is in flight; loadLastMatches starts nothing
     * new until the response handler clears it.
     */
    private LastMatchListRequest request;
    /**
     * currentPage counts pages requested, and is pre-incremented per request; totalPage comes from
     * refresh responses only.
     */
    private int currentPage, totalPage;
    private ImmersionBar immersionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_find_match;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.FindMatchA_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initData() {
        adapter = new LastMatchAdapter(this);
        // Load-more stays off until the first response sets it from the page counts.
        adapter.setHasMore(false);
        return true;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        animContainer = (FrameLayout) findViewById(R.id.fl_match_anim);
        successContainer = (FrameLayout) findViewById(R.id.fl_match_sucess);
        filterText = (TextView) findViewById(R.id.tv_choice_factor);
        latestMatchLayout = (LinearLayout) findViewById(R.id.ll_latest_match);
    }

    @Override
    protected void initView() {
        LinearLayoutManager mgr = new LinearLayoutManager(context);
        // Recent matches scroll sideways in a single row.
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        matchAnimView = new FindMatchAnimView(this);
        animContainer.addView(matchAnimView);

        updateFilterText();

        // The first page loads during view setup; later pages come only from the adapter's
        // load-more callback.
        loadLastMatches(true);
    }

    @Override
    public void onBackPressed() {
        // With nothing shown in the overlay container the activity closes normally; otherwise only
        // the overlay is dismissed.
        if (successContainer == null || successContainer.getChildCount() <= 0) {
            super.onBackPressed();
        } else {
            clearMatchSucceed();
        }
    }


    /**
     * 清除配对成功界面
     */
    private void clearMatchSucceed() {
        if (matchSucceedView != null) {
            // Lets the success view run its own cancel handling before it is removed from the
            // container.
            matchSucceedView.onCancelClick();
        }

        if (successContainer != null) {
            successContainer.removeAllViews();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            // The bar helper is rebuilt on every onResume, so this releases the most recent one.
            immersionBar.destroy();
        }
        if (matchAnimView != null) {
            // Stops the search animation so its timer does not keep running after the screen is
            // gone.
            matchAnimView.stopSearch();
        }
    }

    @Override
    protected void setListener() {

        mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each match tick replaces whatever the container held with a new success view that starts
        // from the reported tick time.
        matchAnimView.setFindMatchAnimCallback(new FindMatchAnimView.FindMatchCallback() {
            @Override
            public void onMatchTick(final int tickTime) {
                successContainer.removeAllViews();
                matchSucceedView = new FoundMatchSucceedView(context);
                matchSucceedView.startMatching(tickTime, "");
                matchSucceedView.setMatchCallback(new FoundMatchSucceedView.FoundMatchCallback() {
                    @Override
                    public void onMatchDone(MatchSucceedBean bean, int relationStatus) {
                        // A result without an enemy member is ignored, and the success view stays
                        // in place.
                        if (bean == null || bean.getEnemy() == null) {
                            return;
                        }

                        if (bean.getEnemy().getRobot() == 1) {
                        }

                        //弹出聊天界面
                        ChatGameMemberBean chatMember = new ChatGameMemberBean();
                        // The enemy id arrives as a string and is parsed to a long here; this
                        // parse has no catch, unlike the one in onInfoShown.
                        chatMember.setMemberid(Long.parseLong(bean.getEnemy().getMemberId()));
                        chatMember.setNickname(bean.getEnemy().getNickName());
                        chatMember.setRelation_status(relationStatus);
                        chatMember.setAvatar(bean.getEnemy().getAvatar());
                        chatMember.setBirthday(bean.getEnemy().getBirthday());
                        // Marks the conversation as met through the game before the chat is
                        // opened, so the chat sees the meet type.
                        MeetTypeUtil.updataMeetType(String.valueOf(chatMember.getMemberid()), MsgTypeUtil.MEETTYPE_FROM_GAME);
                        LaunchHelper.openChat(context, chatMember, true);//通过游戏认识

                        // The success view is removed once the chat has been launched.
                        if (successContainer != null){
                            successContainer.removeAllViews();
                        }

                    }

                    @Override
                    public void onInfoShown(MatchSucceedBean bean) {
                        // handleMatchSucceed parses member ids with Long.parseLong; a non-numeric
                        // id is printed and swallowed so the success view keeps running.
                        try {
                            handleMatchSucceed(bean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // clearMatchSucceed already empties the container; the extra
                        // removeAllViews that follows has no further effect.
                        clearMatchSucceed();
                        if(successContainer != null){
                            successContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onMatchFailed() {
                        if(successContainer != null){
                            successContainer.removeAllViews();
                        }
                    }
                });
                // The view is added only after its callback is set, so no callback is missed.
                successContainer.addView(matchSucceedView);
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap; it is shown inside successContainer, not as
                // a separate window.
                final ChooseFilterDialogView dialog = new ChooseFilterDialogView(context);
                dialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the dialog removes itself from the container and the label is
                        // rebuilt from the current filterBean.
                        successContainer.removeView(dialog);
                        updateFilterText();
                    }
                });
                dialog.setCloseCallback(new ChooseFilterDialogView.ChooseFilterCallback() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ChooseFilterBean bean) {
                        dialog.dismiss();
                        // Age and sex choices are stored as their integer values under the
                        // "filter_age" and "filter_sex" keys.
                        ConfigStore.getInstance().putInt("filter_age", bean.getAgeType().getValue());
                        ConfigStore.getInstance().putInt("filter_sex", bean.getSexType().getValue());
                        filterBean = bean;
                        if (matchAnimView != null) {
                            // The animation view gets the new filter so that later searches use
                            // it.
                            matchAnimView.setFilterBean(filterBean);
                        }
                    }
                });
                successContainer.addView(dialog);
                dialog.show();
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends the next page of recent matches; this does nothing while an earlier page
                // request is pending.
                loadLastMatches(false);
            }
        });

        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike the match-done path, this uses the stored numeric member id and sets no
                // relation status before opening the chat with false.
                LastMatchFriendBean member = adapter.getItem(position);
                if (member != null) {
                    ChatGameMemberBean chatMember = new ChatGameMemberBean();
                    chatMember.setMemberid(member.getMember_id());
                    chatMember.setNickname(member.getNickname());
                    chatMember.setAvatar(member.getAvatar());
                    chatMember.setBirthday(member.getBirthday());
                    MeetTypeUtil.updataMeetType(String.valueOf(chatMember.getMemberid()), MsgTypeUtil.MEETTYPE_FROM_GAME);
                    LaunchHelper.openChat(context, chatMember, false);
                }
            }
        });
    }

    private void updateFilterText() {
        // Four label forms: both values at their checked constants (age 4, sex 3) give the plain
        // filter string; only age at 4 shows the sex label; only sex at 3 shows the age label;
        // otherwise both labels fill the two-argument format.
        if (filterBean.getAgeType().getValue() == 4 && filterBean.getSexType().getValue() == 3) {
            filterText.setText(R.string.ChooseFilterV_filter);
        } else if (filterBean.getAgeType().getValue() == 4) {
            filterText.setText(String.format(ResourceUtil.getString(R.string.FindMatchA_filter_text_one), filterBean.getSexType().getLabel()));
        } else if (filterBean.getSexType().getValue() == 3) {
            filterText.setText(String.format(ResourceUtil.getString(R.string.FindMatchA_filter_text_one),
                    filterBean.getAgeType().getLabel()));
        } else {
            filterText.setText(String.format(ResourceUtil.getString(R.string.FindMatchA_filter_text), filterBean.getSexType().getLabel(),
                    filterBean.getAgeType().getLabel()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initImmersionBar();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The same paging scheme as the other list screens: refresh resets to page 1 and clears the
     * adapter, and load-more appends the next page.
     */
    private void loadLastMatches(final boolean refresh) {
        if (request == null) {
            if (refresh) {
                // The reset happens only when no request is running, so an in-flight page is not
                // renumbered.
                currentPage = 0;
            }
            // Started with the current member's id and the pre-incremented page, so the first call
            // after a reset asks for page 1.
            request = new LastMatchListRequest() {

                @Override
                public void onFinish(boolean result, String message, Object response) {
                    handleResult(result, message, (ResponseDataBean) response);
                }

                public void handleResult(boolean result, String message, ResponseDataBean<LastMatchFriendBean> response) {
                    if (refresh) {
                        adapter.clear();
                        if (null != response) {
                            totalPage = response.getTotalPage();
                        }
                    }
                    // Rows are added only for a successful, non-null response; a failure leaves
                    // the cleared or existing list as it is.
                    if (result && response != null) {
                        adapter.addAll(response.getList());
                    }
                    // Example: with totalPage 2, load-more stays on after page 1 and turns off
                    // after page 2, since 2 < 2 is false.
                    adapter.setHasMore(result && currentPage < totalPage);
                    adapter.notifyDataSetChanged();

                    // The header and the list are hidden together when no recent matches exist,
                    // and both are shown again once any arrive.
                    if (adapter.getItemCount() == 0) {
                        latestMatchLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        latestMatchLayout.setVisibility(View.VISIBLE);
                    }
                    // Cleared last so the next loadLastMatches call can start a new request.
                    request = null;
                }
            }.start(MemberBean.getInstance().getMemberid(), ++currentPage);
        }
    }

    /**
     * Used for a real matched member: once the game-like request returns a non-null response, it
     * is sent as a message from the current user to that member.
     */
    private void sendGameLikeById(final long memberId) {
        // Member info for the target id is requested before the game-like request starts.
        InvitationGameUtil.getMemberInfo(memberId);
        new GameLikeRequest() {

            @Override
            public void onFinish(boolean result, String message, ChatGame4ChatBean response) {
                handleResult(result, message, response);
            }

            public void handleResult(boolean result, String message, ChatGame4ChatBean response) {
                // A null response means nothing is sent; the result flag is not checked.
                if (response != null) {
                    sendGameMessage(response, memberId);
                }
            }
        }.start(String.valueOf(memberId), 3);
    }

    /**
     * Used for a robot match: the request is keyed on toId, and a non-null response is written to
     * the local message store as sent from fromId to toId, with nothing sent over the network.
     */
    private void sendGameLikeByIds(final String fromId, final String toId) {
        InvitationGameUtil.getMemberInfo(Long.parseLong(fromId));
        new GameLikeRequest() {

            @Override
            public void onFinish(boolean result, String message, ChatGame4ChatBean response) {
                handleResult(result, message, response);
            }

            public void handleResult(boolean result, String message, ChatGame4ChatBean response) {
                if (response != null) {
                    insertGameMessage(response, fromId, toId);
                }
            }
        }.start(String.valueOf(toId), 3);
    }

    /**
     * The chat bean is serialized to JSON as the message body, while nickname, avatar and level
     * come from the current user's MemberBean whatever fromId holds.
     */
    private void insertGameMessage(ChatGame4ChatBean chatBean, String fromId, String toId) {
        Gson gson = new Gson();
        String message = gson.toJson(chatBean);
        MemberBean bean = MemberBean.getInstance();//游戏邀请方
        NetTransationBean netMessage = new NetTransationBean();
        netMessage.setTo("" + toId);//被邀请方
        netMessage.setFrom("" + fromId);
        netMessage.setNickname(bean.getNickname());
        netMessage.setAvatar(bean.getAvatar());
        netMessage.setYtypevt(bean.getYtypevt());
        netMessage.setLevel(bean.getLevel());
        netMessage.setType(MsgTypeUtil.GAME_LIKE);
        // The local insert is stamped with the current time; the network path in sendGameMessage
        // sets no time here.
        netMessage.setTime(System.currentTimeMillis());
        netMessage.setMessage(message);
        netMessage.setMeetType(1);
        // Writes the message to the local message store instead of sending it to the service.
        DaoBiz.insertMsg(netMessage);
    }

    /**
     * Chooses the path by the enemy's robot flag: robots get a locally stored message between the
     * two ids from the bean, and others get a network message to the parsed enemy id.
     */
    private void handleMatchSucceed(MatchSucceedBean bean) {
        if (bean.getEnemy().getRobot() == 1) {
            sendGameLikeByIds(bean.getEnemy().getMemberId(), bean.getMember().getMemberId());
        } else {
            sendGameLikeById(Long.parseLong(bean.getEnemy().getMemberId()));
        }
    }

    /**
     * 发送游戏邀请消息
     */
    private void sendGameMessage(ChatGame4ChatBean bean, long mate) {
        // Builds a GAME_LIKE transport message whose body is the JSON of the game bean, sent from
        // the current user to mate.
        Gson gson = new Gson();
        String message = gson.toJson(bean);
        MemberBean self = MemberBean.getInstance();//游戏邀请方
        NetTransationBean netMessage = new NetTransationBean();
        netMessage.setTo("" + mate);//被邀请方
        netMessage.setFrom("" + self.getMemberid());
        netMessage.setNickname(self.getNickname());
        netMessage.setAvatar(self.getAvatar());
        netMessage.setYtypevt(self.getYtypevt());
        netMessage.setLevel(self.getLevel());
        netMessage.setType(MsgTypeUtil.GAME_LIKE);
        netMessage.setMessage(message);
        netMessage.setAckId("99999");
        netMessage.setMeetType(1);
        // Hands the message to the service for delivery, unlike insertGameMessage, which only
        // stores it locally.
        DaoBiz.sendToService(netMessage);
    }


    /**
     * Runs on each onResume so the bar settings are set again whenever the screen returns to the
     * front.
     */
    private void initImmersionBar() {
        // Sets dark status-bar text, transparent status and navigation bars and layout that fits
        // the system windows; it hides the navigation bar and applies all of this on init.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        int statusBarColorId = com.yixia.mars.R.color.transparent;
        immersionBar.statusBarColor(statusBarColorId);
        immersionBar.fitsSystemWindows(true);
        int navigationBarColorId = com.yixia.mars.R.color.transparent;
        immersionBar.navigationBarColor(navigationBarColorId);
        BarHide barHide = BarHide.FLAG_HIDE_NAVIGATION_BAR;
        immersionBar.hideBar(barHide);
        immersionBar.init();
    }
}
