/*
 * Shows up to six fan avatars and a "view all" link for a fan group, all driven by the
 * LoveFansBean passed to setBean. The constructor inflates the layout, binds the six avatar slots
 * and wires the link, and setBean then fills the slots in list order. Tapping an avatar opens a
 * member-info screen by class name for that fan, unless the stored app_state is 3. Tapping the
 * link opens the group's full fan list in a web screen built from a configured URL.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.stats.ActionReporter;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;

public class LoveFansListView extends RelativeLayout {
	private LoveFansBean loveFansBean;
	/**
	 * Fixed slots filled by list index 0 to 5; list entries past the sixth have no slot.
	 */
	private SimpleDraweeView avatar1,avatar2,avatar3,avatar4,avatar5,avatar6;
	private TextView viewAllText;
	private Context context;
	
	public LoveFansListView(Context context) {
		super(context);
		initView(context);
	}

	public LoveFansListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
    
	public LoveFansListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_lovefanslist, this);
		bindViews();
		initClickListeners();
	}

	private void bindViews() {
		avatar1 = (SimpleDraweeView)findViewById(R.id.iv_list_1);
		avatar2 = (SimpleDraweeView)findViewById(R.id.iv_list_2);
		avatar3 = (SimpleDraweeView)findViewById(R.id.iv_list_3);
		avatar4 = (SimpleDraweeView)findViewById(R.id.iv_list_4);
		avatar5 = (SimpleDraweeView)findViewById(R.id.iv_list_5);
		avatar6 = (SimpleDraweeView)findViewById(R.id.iv_list_6);
		viewAllText = (TextView)findViewById(R.id.tv_alllist);
	}
	
	/**
	 * A null or empty fans list still stores the bean but leaves the slots as they were; the link
	 * still works as long as the bean has a group.
	 */
	public void setBean(LoveFansBean bean){
		this.loveFansBean = bean;
		if(bean.getFansList()!=null&&bean.getFansList().size()!=0){
			showFansAvatars();
		}
	}

	public void showFansAvatars(){
		// Each index is matched against the slot positions, so a list of 3 fills avatar1 to
		// avatar3 and a list of 9 fills all six and skips the rest.
		for(int i=0;i<loveFansBean.getFansList().size();i++){
			if(i==0){
				loadAvatar(avatar1, i);
			}
			if(i==1){
				loadAvatar(avatar2, i);
			}
			if(i==2){
				loadAvatar(avatar3, i);
			}
			if(i==3){
				loadAvatar(avatar4, i);
			}
			if(i==4){
				loadAvatar(avatar5, i);
			}
			if(i==5){
				loadAvatar(avatar6, i);
			}
		}
	}
	
	private void loadAvatar(SimpleDraweeView avatar,final int position){
		String url = loveFansBean.getFansList().get(position).getAvatar();
		// An empty URL leaves the slot without an image and without a click listener.
		if(!TextUtils.isEmpty(url)){
			avatar.setImageURI(url);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reads the current bean at click time, so if setBean later
					// swapped in a shorter list, this bound check keeps get(position) in range.
					if(position<=loveFansBean.getFansList().size()-1){
						// no member page while app_state is 3
						SharedPreferences sp = context.getSharedPreferences("directSP", Context.MODE_PRIVATE);
						int appState = sp.getInt("app_state", 0);
						if(appState==3){
							return;
						}
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(context.getPackageName(),"com.yixia.live.activity.MemberInfoActivity"));
						intent.putExtra("bean", loveFansBean.getFansList().get(position));
						context.startActivity(intent);
					}
				}
			});
		}
	}
	
	private void initClickListeners(){
		viewAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loveFansBean==null||loveFansBean.getLoveFansGroupBean()==null){
					return;
				}
				String url = ApiConfigRequest.getGroupUrls(getContext()).get("group_fans_list");
				if (!TextUtils.isEmpty(url)) {
					// For example, group id 42 with app_state 0 gives the path followed by
					// ?group_id=42&tv_now=0&secdata=..., appended to the scheme and www host.
					String fullPath = AppUrls.scheme+AppUrls.wwwHost + url + "?group_id="+ loveFansBean.getLoveFansGroupBean().getGroupId() + "&tv_now="+getType() + "&secdata="+ AsyncRequest.getSecData();
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(context.getPackageName(),"com.yixia.live.activity.WebActivity"));
					intent.putExtra("url", fullPath);
					context.startActivity(intent);
					ActionReporter.report(context, "Audience_FansGroupFullpage_PublishRank", "Audience_FansGroupFullpage_PublishRank");
				} else {
					ToastUtil.show(getContext(),ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
				} 
			}
		});
	}
	
	/**
	 * Maps the stored app_state to the tv_now query value: 3 gives 1, and any other value gives 0,
	 * including when nothing is stored and the default 0 is read.
	 */
	private int getType(){
		SharedPreferences sp = context.getSharedPreferences("directSP", Context.MODE_PRIVATE);
		int appState = sp.getInt("app_state",0);
		return appState==3?1:0;
	}
}
