/*
 * Add-friend screen combining a search entry, a contacts entry, the member's own id, share buttons
 * and a paged list of follow messages. The adapter and share helper are created in initData and
 * used by initView and setListener, and initView binds the adapter, then starts the first page
 * load and a new-fans request. Further pages come from the adapter's load-more callback through
 * loadFriends, which allows one follow request at a time via the friendsRequest field and tracks
 * paging in currentPage and totalPage. The share helper receives forwarded activity results and is
 * released in onDestroy.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.adapter.FollowMessageAdapter;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.bean.NewFriendListBean;
import com.yixia.live.bean.NewFriendsBean;
import com.yixia.live.request.friend.FollowMessageRequest;
import com.yixia.live.request.friend.NewFansRequest;
import com.yixia.live.share.GameShareHelper;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnLoadMoreListener;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.HeaderView;

/**
 * 添加好友页面
 */
public class AddFriendActivity extends AppBaseActivity implements View.OnClickListener {

    public HeaderView headerView;
    public LinearLayout searchLayout;//搜索
    public TextView myIdText;//我的ID
    public ImageView saveEnterView;
    public RelativeLayout mailListLayout;//通讯录好友
    public RecyclerView recyclerView;
    public FollowMessageAdapter adapter;

    private FollowMessageRequest friendsRequest;
    private int currentPage;//当前页
    private int totalPage;//总页数

    //QQ分享
    private ImageView qqShareView;
    //QQ空间分享
    private ImageView qzoneShareView;
    //微信分享
    private ImageView weixinShareView;
    //朋友圈分享
    private ImageView weixinCircleShareView;
    //微博分享
    private ImageView weiboShareView;

    //分享
    private GameShareHelper shareHelper;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.AddFriendA_title);
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
        adapter = new FollowMessageAdapter();
        // Load more starts off, and loadFriends turns it on only after a successful page that
        // leaves pages still unread.
        adapter.setLoadMoreEnabled(false);
        shareHelper = new GameShareHelper(this);
        return true;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(com.yixia.mars.R.id.header_view);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        myIdText = (TextView) findViewById(R.id.tv_my_member_id);
        saveEnterView = (ImageView) findViewById(R.id.iv_save_enter);
        mailListLayout = (RelativeLayout) findViewById(R.id.ll_mail_list);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);

        qqShareView = (ImageView) findViewById(R.id.iv_qq_share);
        qzoneShareView = (ImageView) findViewById(R.id.iv_qzone_share);
        weixinShareView = (ImageView) findViewById(R.id.iv_weixin_share);
        weixinCircleShareView = (ImageView) findViewById(R.id.iv_weixin_circle_share);
        weiboShareView = (ImageView) findViewById(R.id.iv_weibo_share);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));

        myIdText.setText(String.format(ResourceUtil.getString(R.string.AddFriend_A_my_id),
                String.valueOf(MemberBean.getInstance().getMemberid())));
        loadFriends(true);
        loadNewFriendList();
    }

    @Override
    protected void setListener() {
        searchLayout.setOnClickListener(this);
        mailListLayout.setOnClickListener(this);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        // Tapping a row opens the profile of that message's member, and a null item is skipped so
        // no profile opens.
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FollowMessageBean messageBean = (FollowMessageBean) adapter.getItem(position);
                if (messageBean != null) {
                    LaunchHelper.openMemberInfo(context, Long.valueOf(messageBean.getMemberid()));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareHelper.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share helper can handle results of screens it started.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(this, SearchUserActivity.class));
                break;

            case R.id.ll_mail_list:
                startActivity(new Intent(this, ContactsActivity.class));
                break;

            case R.id.iv_qq_share:
                // Each share action runs only once the helper holds share info; with none, the tap
                // does nothing.
                if (shareHelper.getShareInfo() != null) {
                    shareHelper.shareToQQ();
                }
                break;

            case R.id.iv_qzone_share:
                if (shareHelper.getShareInfo() != null) {
                    shareHelper.shareToQZone();
                }
                break;

            case R.id.iv_weixin_share:
                if (shareHelper.getShareInfo() != null) {
                    shareHelper.shareToWeixin();
                }
                break;

            case R.id.iv_weixin_circle_share:
                if (shareHelper.getShareInfo() != null) {
                    shareHelper.shareToWeixinTimeline();
                }
                break;

            case R.id.iv_weibo_share:
                if (shareHelper.getShareInfo() != null) {
                    shareHelper.shareToWeibo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 加载朋友列表
     */
    private void loadFriends(final boolean reset) {
        // A non-null friendsRequest means a page is still loading, so a second call, such as a
        // repeated load-more, is dropped rather than queued.
        if (friendsRequest == null) {
            // Resetting zeroes the page counter so the pre-increment below requests page 1;
            // without a reset the next page number follows the last one requested.
            if (reset) {
                currentPage = 0;
            }
            friendsRequest = new FollowMessageRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<FollowMessageBean> object) {
                    onResult(success, message, object);
                }

                public void onResult(boolean success, String message, ResponseDataBean<FollowMessageBean> result) {
                    // On reset the list is cleared and the total page count is refreshed, while
                    // later pages keep the count from the first response.
                    if (reset) {
                        adapter.clear();
                        if (result != null) {
                            totalPage = result.getTotalPage();
                        }
                    }
                    if (success && result != null) {
                        // Rows are appended only on success with a body, so a failed later page
                        // leaves the existing rows in place.
                        adapter.addAll(result.getList());
                    }
                    // Load more stays on only while pages remain. For example, with totalPage 3 it
                    // is on after pages 1 and 2 and off after page 3, and a failed request turns
                    // it off.
                    adapter.setLoadMoreEnabled(success && currentPage < totalPage);
                    adapter.notifyDataSetChanged();
                    // Clearing the field lets the next loadFriends call start a new request.
                    friendsRequest = null;
                }
            }.loadPage(++currentPage);
        }
    }

    /**
     * 加载新朋友列表
     */
    private void loadNewFriendList() {
        NewFansRequest request = new NewFansRequest() {
            @Override
            public void onFinish(boolean success, String message, NewFriendListBean<NewFriendsBean> object) {
                onResult(success, message, object);
            }

            public void onResult(boolean success, String message, NewFriendListBean<NewFriendsBean> result) {

            }
        };
        // Only the first page of new fans is requested.
        request.loadPage(1);
    }
}
