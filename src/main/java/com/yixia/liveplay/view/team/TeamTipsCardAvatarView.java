/*
 * Fills a horizontal row of team member avatars through TeamAccessAdapter. setData passes the
 * member list, the message bean and the showResult flag into a new adapter and layout manager on
 * every call, so each call rebuilds the whole row.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.TeamAccessAdapter;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;

import java.util.List;

import com.yixia.base.recycler.LinearLayoutManager;

/**
 * Horizontal avatar row like TeamAccessCardView but without a title. It uses TeamAccessAdapter and
 * the LinearLayoutManager from tv.garvoza.base.recycler.
 */
public class TeamTipsCardAvatarView extends LinearLayout {
    /**
     * Kept so setData can build the adapter and layout manager from the same context.
     */
    private Context context;
    private RecyclerView teamList;

    public TeamTipsCardAvatarView(Context context) {
        super(context);
        init(context);
    }

    public TeamTipsCardAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeamTipsCardAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root the layout is attached to the view and the returned group is the
        // view itself.
        ViewGroup rootContainer = (ViewGroup) inflater.inflate(R.layout.view_team_tips_card_avatar, this);
        teamList = (RecyclerView) rootContainer.findViewById(R.id.rv_team_list);
    }

    public void setData(GoldTenMsgBean msgBean, TeamAccessBean data, boolean showResult) {
        // A null bean, a null list or an empty list returns early, and the RecyclerView keeps
        // whatever adapter it had before.
        if (data == null || data.getQaTeamAccessItemMemberBeanList() == null
                || data.getQaTeamAccessItemMemberBeanList().size() == 0) {
            return;
        }

        List<TeamAccessItemMemberBean> dataList = data.getQaTeamAccessItemMemberBeanList();
        TeamAccessAdapter teamAdapter = new TeamAccessAdapter(context, msgBean, dataList, showResult);
        // The layout manager comes from the base recycler package; it is set horizontal here
        // before being attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teamList.setLayoutManager(layoutManager);
        teamList.setAdapter(teamAdapter);
    }
}
