/*
 * Shows a horizontal member list with up to two action buttons, and rearranges the title, buttons,
 * empty placeholder and cover for three states chosen by setApplyMike (1), setCancleApplyMike (2)
 * and setSelectConnMikeUser (3). Clicks on the first button, second button and cover reach the
 * registered listener as codes 1, 2 and 3. In state 3, the first button also selects the first
 * list member. setList appends members and reapplies the state 3 layout when that state is active.
 * The static connMikeState is shared by every instance and is separate from the per-instance
 * mikeState.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.MikeUserAdapter;
import tv.garvoza.play.bean.RoomMemberBean;

import com.yixia.base.util.DensityUtil;

public class ConnMikeDialog extends BaseDialogView {
    /**
     * Class-wide value shared by all instances and changed only through the static accessors
     * below. Nothing in this class reads it when picking a layout.
     */
    public static int connMikeState = 0;

    /**
     * The type passed to onClick is 1 for the first button, 2 for the second button and 3 for the
     * cover layout.
     */
    public interface OnMikeActionListener{
        void onClick(int type);
    }
    OnMikeActionListener listener;
    private TextView titleView;
    private Button firstButton;
    private Button secondButton;
    private RecyclerView mikeUserList;
    private MikeUserAdapter mikeUserAdapter;
    private ImageView emptyUserView;
    private LinearLayout coverLayout;
    /**
     * Stays 0 until one of the three state setters runs. The first-button handler and setList only
     * branch on the value 3.
     */
    private int mikeState = 0;

    public ConnMikeDialog(Context context) {
        super(context);
    }
    public ConnMikeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnMikeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getConnMikeState() {
        return connMikeState;
    }

    public static void setConnMikeState(int connMikeState) {
        ConnMikeDialog.connMikeState = connMikeState;
    }

    /**
     * Inflates the layout into this view and looks up the child views. The views must exist before
     * any state setter is called, because those setters use the fields without null checks.
     */
    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_apply_recoder, this);
        // A click on the dialog background dismisses it. Child views that have their own click
        // listeners take their clicks, so those clicks do not dismiss.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        emptyUserView = (ImageView) findViewById(R.id.empty_user);
        mikeUserList = (RecyclerView) findViewById(R.id.mike_user_list_view);
        firstButton = (Button) findViewById(R.id.btn_one);
        secondButton = (Button) findViewById(R.id.btn_two);
        coverLayout = (LinearLayout)findViewById(R.id.cover_layout);
        // The cover only forwards code 3 and does not hide itself. It is hidden by an item click
        // in state 3, or by refreshMikeState when a member is already selected.
        coverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(3);
                }
            }
        });

        // Items start out clickable. Each state setter then turns clickability on or off for its
        // own state.
        mikeUserAdapter = new MikeUserAdapter(mikeUserList);
        mikeUserAdapter.setItemClickable(true);
        mikeUserList.setAdapter(mikeUserAdapter);
        mikeUserList.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_user));
        mikeUserList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the selection changes, so getSelectUser inside
                // the callback still returns the old selection.
                if(listener != null){
                    listener.onClick(1);
                }
                // In state 3 with members [A, B], A becomes selected and the list is redrawn. In
                // any other state, or with an empty list, the selection is cleared without a
                // redraw.
                if(mikeState == 3 && mikeUserAdapter.getList() != null && mikeUserAdapter.getList().size() > 0){
                    RoomMemberBean member = mikeUserAdapter.getList().get(0);
                    mikeUserAdapter.setSelectedMember(member);
                    mikeUserAdapter.notifyDataSetChanged();
                }else{
                    mikeUserAdapter.setSelectedMember(null);
                }
            }
        });

        secondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(2);
                }
            }
        });
    }

    /**
     * Null-guarded, so it is harmless before initContent has created the adapter. It clears the
     * selection but does not redraw the list.
     */
    public void setClearClickMember(){
        if(mikeUserAdapter != null ){
            mikeUserAdapter.setSelectedMember(null);
        }
    }

    /**
     * State 1 empties the list and shows one centered first button. The second button and the
     * cover are hidden, and items are not clickable.
     */
    public void setApplyMike() {
    	mikeState = 1;
    	mikeUserAdapter.clearList();
    	mikeUserAdapter.refresh();
    	titleView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1108));
    	firstButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1109));
        firstButton.setTextColor(getResources().getColor(R.color.white));
        firstButton.setBackgroundResource(R.drawable.shape_live_conn_mike_bg_btn_no);
        // The cast requires the button's parent to be a LinearLayout. The margins convert 50dp on
        // each side to pixels for the current screen density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstButton.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(getContext(), 50), 0, DensityUtil.dp2px(getContext(), 50), 0);
        firstButton.setLayoutParams(layoutParams);
        secondButton.setVisibility(View.GONE);
    	if(mikeUserAdapter.getItemCount() > 0){
    		emptyUserView.setVisibility(View.GONE);
    	}else{
    		emptyUserView.setVisibility(View.VISIBLE);
    	}
    	mikeUserAdapter.setItemClickable(false);
        coverLayout.setVisibility(View.GONE);

    }

    /**
     * State 2 replaces the list with one entry built from the current member singleton: its id,
     * avatar, level and nickname.
     */
    public void setCancleApplyMike() {
    	mikeState = 2;
    	RoomMemberBean user = new RoomMemberBean();
    	user.setMemberid(MemberBean.getInstance().getMemberid());
    	user.setAvatar(MemberBean.getInstance().getAvatar());
    	user.setLevel(MemberBean.getInstance().getLevel());
    	user.setNickname(MemberBean.getInstance().getNickname());
    	mikeUserAdapter.clearList();
    	mikeUserAdapter.addMember(user);
    	mikeUserAdapter.refresh();
    	// A single entry uses the fixed title. Any other count is placed between two strings, so 2
    	// entries give prefix + "2" + suffix.
    	if(mikeUserAdapter.getItemCount() == 1){
    		titleView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1113));
    	}else{
    		titleView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2400)+mikeUserAdapter.getItemCount()+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2282));
    	}
        firstButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1110));
        firstButton.setTextColor(Color.parseColor("#F8743C"));
        firstButton.setBackgroundResource(R.drawable.shape_live_conn_mike_bg_btn_none);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstButton.getLayoutParams();
		layoutParams.setMargins(DensityUtil.dp2px(getContext(), 50), 0, DensityUtil.dp2px(getContext(), 50), 0);
		firstButton.setLayoutParams(layoutParams);
		secondButton.setVisibility(View.GONE);
    	emptyUserView.setVisibility(View.GONE);
    	mikeUserAdapter.setItemClickable(false);
        coverLayout.setVisibility(View.GONE);
    }

    /**
     * refreshMikeState runs first and sets visibility from the item count. The button texts and
     * colors are then set even when that step has hidden the buttons.
     */
    public void  setSelectConnMikeUser() {
    	mikeState = 3;
    	refreshMikeState();
        firstButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_305));
		firstButton.setBackgroundResource(R.drawable.shape_live_conn_mike_bg_btn_none);
		firstButton.setTextColor(Color.parseColor("#F9743A"));
        secondButton.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1107));
        secondButton.setBackgroundResource(R.drawable.shape_live_conn_mike_bg_btn_no);
        secondButton.setTextColor(Color.parseColor("#FFFFFF"));
        mikeUserAdapter.setItemClickable(true);
        // Tapping any item hides the cover. The position is not used here.
        mikeUserAdapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				coverLayout.setVisibility(View.GONE);
			}
		});
    }

    /**
     * With 0 items, the title is fixed, the empty image is moved 63dp down, and both buttons and
     * the cover are hidden. With 3 items and nothing selected, the title reads prefix + "3" +
     * suffix, both buttons show, and the cover stays visible until a member is selected.
     */
    protected void refreshMikeState(){
    	if(mikeUserAdapter.getItemCount() == 0){
    		titleView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1106));
    		emptyUserView.setVisibility(View.VISIBLE);
    		// The cast requires the empty image's parent to be a RelativeLayout.
    		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyUserView.getLayoutParams();
    		layoutParams.setMargins(0, DensityUtil.dp2px(getContext(), 63), 0, 0);
    		emptyUserView.setLayoutParams(layoutParams);
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            coverLayout.setVisibility(View.GONE);
    	}else{
    		titleView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2400)+mikeUserAdapter.getItemCount()+ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2449));
    		emptyUserView.setVisibility(View.GONE);
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
			if(mikeUserAdapter.getSelectedMember() != null){
				coverLayout.setVisibility(View.GONE);
			}else{
				coverLayout.setVisibility(View.VISIBLE);
			}
    	}
    }

    /**
     * The data is appended to what the adapter already holds, so repeated calls add up. Only state
     * 3 recomputes its title and cover. States 1 and 2 keep their existing title.
     */
    public void setList(List<RoomMemberBean> data) {
    	if(mikeUserAdapter != null){
	    	mikeUserAdapter.addAll(data);
	    	mikeUserAdapter.refresh();
	    	if(mikeState == 3){
	    		setSelectConnMikeUser();	
	    	}
    	}
	}
    /**
     * Returns null before the adapter exists or when nothing is selected.
     */
    public RoomMemberBean getSelectUser(){
        if(mikeUserAdapter != null){
            return mikeUserAdapter.getSelectedMember();
        }
        return null;
    }

    public void setCanItemClickable(boolean isCan){
        if(mikeUserAdapter != null){
            mikeUserAdapter.setItemClickable(isCan);
        }
    }
    /**
     * Both the enter and exit animators are loaded from animator resources, and both animate this
     * view itself.
     */
    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }



    /**
     * Holds one listener, and a new call replaces the old one. Passing null stops forwarding,
     * because every click checks for null first.
     */
    public void setListener(OnMikeActionListener listener) {
        this.listener = listener;
    }
}
