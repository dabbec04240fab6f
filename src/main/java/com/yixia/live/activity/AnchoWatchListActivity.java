package com.yixia.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.adapter.ExpertRankAdapter;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.api.WatchMembersRequest;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * An anchor's guardians (ActivityLauncher.startAnchorWatchList: memberId, name, scid, canJump):
 * the anchor's name as the title and the members of /member/api/get_watch_members in rank order;
 * with canJump a row opens the member's page.
 */
public class AnchoWatchListActivity extends BaseActivity {

    private RecyclerView listView;
    private ExpertRankAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_expert_rank_list;
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void findView() {
        listView = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        return true;
    }

    @Override
    protected void initView() {
        adapter = new ExpertRankAdapter();
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        loadMembers();
    }

    /** Asks for the first page of the list; its reply goes to showMembers. */
    protected void loadMembers() {
        new WatchMembersRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<RecommendExpertBean> data) {
                showMembers(success, message, data);
            }
        }.query(String.valueOf(getIntent().getLongExtra("memberId", 0)), 1, "0", getIntent().getStringExtra("scid"));
    }

    protected void showMembers(boolean success, String message, ResponseDataBean<RecommendExpertBean> data) {
        if (success && data != null) {
            adapter.addAll(data.getList());
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(context, message);
        }
    }

    @Override
    protected void setListener() {
        if (getIntent().getBooleanExtra("canJump", false)) {
            adapter.setOnItemClickListener(listView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    LaunchHelper.openMemberInfo(context, ((RecommendExpertBean) adapter.getItem(pos)).getMemberid());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }
}
