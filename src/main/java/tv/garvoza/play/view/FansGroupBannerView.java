package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

import com.yixia.base.util.DensityUtil;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.AdBean;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝团Banner
 */
public class FansGroupBannerView extends RelativeLayout {

    private Context context;
    private SimpleDraweeView bannerImage;
    private AdBean banner;

    /**
     * Added as tv_now to web banner urls; stays 0 until setIsAnchor is called.
     */
    private int isAnchor;

    public FansGroupBannerView(Context context) {
        super(context);
        init(context);
    }

    public FansGroupBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansGroupBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fansgroup_banner, this);
        findBannerView();
        refresh();
        setListeners();
    }

    private void findBannerView() {
        bannerImage = (SimpleDraweeView) findViewById(R.id.iv_banner);
    }

    public void refresh() {
    }

    private void setListeners() {
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBannerLink();
            }
        });
    }

    private void showBanner(String cover) {
        bannerImage.setVisibility(VISIBLE);
        bannerImage.setImageURI(cover);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Height is (screen width − 15 dp) × 84 / 345 in integer math; at 1080 px wide with 15 dp
        // = 45 px that is 1035 × 84 / 345 = 252.
        int width = (metrics.widthPixels - DensityUtil.dp2px(context, 15)) * 84 / 345;
        bannerImage.getLayoutParams().height = width;
    }

    public void setBean(LoveFansBean bean) {
        // A null bean or empty banner list returns early, leaving any earlier banner and its
        // visibility unchanged.
        if (bean == null || bean.getBanner() == null || bean.getBanner().size() == 0) {
            return;
        }
        // Only the first banner is used; later entries are ignored.
        banner = bean.getBanner().get(0);
        if (!TextUtils.isEmpty(banner.getCover())) {
            //如果Banner图片有效则显示
            showBanner(banner.getCover());
        }
    }

    private void openBannerLink() {
        boolean linkEmpty = TextUtils.isEmpty(banner.getLink_data());
        JSONObject json = null;
        try {
            if (!linkEmpty) {
                json = new JSONObject(banner.getLink_data());
                String type = json.optString("t");
                String dataStr = json.optString("d");
                String shareUrl = json.optString("s");
                // Keys t and d must both be non-empty; otherwise the tap does nothing.
                if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(dataStr))) {
                    if ("0".equals(type)) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
                        // With d = /page and isAnchor 1 the url becomes /page?tv_now=1&secdata=
                        // followed by AsyncRequest.getSecData().
                        intent.putExtra("url", dataStr + "?tv_now=" + isAnchor + "&secdata=" + AsyncRequest.getSecData());
                        // Falls back to d when s is empty.
                        intent.putExtra("share_url", TextUtils.isEmpty(shareUrl) ? dataStr : shareUrl);
                        if (!TextUtils.isEmpty(banner.getExt_data())) {
                            JSONObject extJson = new JSONObject(banner.getExt_data());
                            // Each share key defaults to empty, and is_share to "0", when ext_data
                            // lacks it.
                            intent.putExtra("is_share", extJson.optString("state", "0"));
                            intent.putExtra("cover", extJson.optString("cover", ""));
                            intent.putExtra("weibo_other", extJson.optString("weibo", ""));
                            intent.putExtra("weixin_other", extJson.optString("weixin", ""));
                            intent.putExtra("weixinCircle_other", extJson.optString("weixinCircle", ""));
                            intent.putExtra("qq_other", extJson.optString("qq", ""));
                            intent.putExtra("qZone_other", extJson.optString("qZone", ""));
                        }
                        context.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", type, dataStr));
                        Intent actionIntent = new Intent(Intent.ACTION_VIEW, uri);
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(actionIntent);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed link_data or ext_data lands here, so no activity is started.
            e.printStackTrace();
        }

    }

    public void setIsAnchor(int anchor) {
        this.isAnchor = anchor;
    }
}
