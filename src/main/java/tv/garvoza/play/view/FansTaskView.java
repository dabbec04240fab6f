/*
 * Shows today's counts for six fan tasks and a link that opens the fans ranking page in a web
 * activity. Construction inflates view_fanstask and wires the link's click handler; the handler
 * does nothing until setBean has stored a LoveFansBean, because it reads the group id from that
 * bean. setBean writes each count from the bean's task map into its own TextView, and showFansList
 * makes the link visible.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.AppUrls;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.stats.ActionReporter;

public class FansTaskView extends RelativeLayout{

    private Context context;
    private TextView fansListView;
    /**
     * Set only by setBean with a bean that has a task map; null until then, which makes the link's
     * click do nothing.
     */
    private LoveFansBean loveFansBean;

    /**
     * Every constructor inflates the layout and attaches the click handler. With this
     * constructor, fansListView is set as well.
     */
    public FansTaskView(Context context) {
        super(context);
        initView(context);
    }

    public FansTaskView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public FansTaskView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fanstask, this);

        fansListView = (TextView)findViewById(R.id.tv_fanslist);
        fansListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loveFansBean != null){
                    // The path comes from the group URL map under the group_fans_list key; if it
                    // is missing or empty the user only sees a toast and nothing is reported.
                    String fansListUrl = ApiConfigRequest.getGroupUrls(getContext()).get("group_fans_list");
                    if (TextUtils.isEmpty(fansListUrl)){
                        ToastUtil.show(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2814));
                    }else {
                        // The full address is scheme, host, path, then three query parameters: for
                        // group id 42 it ends in ?group_id=42&tv_now=1&secdata= followed by the
                        // value from AsyncRequest.getSecData().
                        String webUrl = new StringBuilder(AppUrls.scheme).append(AppUrls.wwwHost).append(fansListUrl)
                                .append("?group_id=").append(loveFansBean.getLoveFansGroupBean().getGroupId())
                                .append("&tv_now=1").append("&secdata=").append(AsyncRequest.getSecData()).toString();

                        // The activity is chosen by class name inside this app's own package, and
                        // the page address is passed in the url extra.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getPackageName(),
                                "com.yixia.live.activity.WebActivity"));
                        intent.putExtra("url", webUrl);
                        context.startActivity(intent);
                        //统计点击
                        ActionReporter.report(context, "Audience_FansGroupHalfpage_FansRank", "Audience_FansGroupHalfpage_FansRank");
                    }
                }
            }
        });
    }

    public void setBean(LoveFansBean loveFansBean){
        // Without a task map nothing changes, and any bean stored earlier stays in place.
        if(loveFansBean == null || loveFansBean.getFansTaskToday() == null){
            return;
        }
        // Stored first so the click handler can use it. Each text view then shows the count stored
        // under its key, 1 to 5 and 9, followed by one shared suffix string, and a missing key
        // shows 0; for example, a map with key 2 mapped to 3 and no key 4 shows 3 plus the suffix
        // in tv_newdynamic and 0 plus the suffix in tv_newrecharge.
        this.loveFansBean = loveFansBean;

        ((TextView) findViewById(R.id.tv_newlook)).setText((loveFansBean.getFansTaskToday().get("1") == null ? 0 : loveFansBean.getFansTaskToday().get("1"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
        ((TextView) findViewById(R.id.tv_newdynamic)).setText((loveFansBean.getFansTaskToday().get("2") == null ? 0 : loveFansBean.getFansTaskToday().get("2"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
        ((TextView) findViewById(R.id.tv_newgift)).setText((loveFansBean.getFansTaskToday().get("3") == null ? 0 : loveFansBean.getFansTaskToday().get("3"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
        ((TextView) findViewById(R.id.tv_newrecharge)).setText((loveFansBean.getFansTaskToday().get("4") == null ? 0 : loveFansBean.getFansTaskToday().get("4"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
        ((TextView) findViewById(R.id.tv_newshare)).setText((loveFansBean.getFansTaskToday().get("5") == null ? 0 : loveFansBean.getFansTaskToday().get("5"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
        ((TextView) findViewById(R.id.tv_sign)).setText((loveFansBean.getFansTaskToday().get("9") == null ? 0 : loveFansBean.getFansTaskToday().get("9"))
                + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2999));
    }

    /**
     * 显示粉丝榜入口
     */
    public void showFansList(){
        fansListView.setVisibility(VISIBLE);
    }
}
