package tv.garvoza.play.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.api.GroupSignInRequest;
import tv.garvoza.play.bean.FansSignBean;
import tv.garvoza.play.view.FansSignSuccessView;

/**
 * Fans-group sign-in page, opened by LoverFansHeaderView when today is not yet signed (extras
 * "signDay", "anchorId", "from"). It signs in for the anchor (/group/api/group_sign_in) and shows
 * the awards in FansSignSuccessView; its button closes the page. A failed sign-in shows the server
 * message and closes. Written for the rebuild (the original class is missing).
 */
public class FansSignActivitiy extends Activity {

    private FansSignSuccessView successView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        successView = new FansSignSuccessView(this);
        successView.setVisibility(View.INVISIBLE);
        setContentView(successView);
        successView.okFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String anchorId = getIntent().getStringExtra("anchorId");
        if (TextUtils.isEmpty(anchorId)) {
            finish();
            return;
        }
        new GroupSignInRequest() {
            @Override
            public void onFinish(boolean success, String msg, ResponseDataBean<FansSignBean> data) {
                if (isFinishing()) {
                    return;
                }
                if (success && data != null) {
                    successView.setAwardList(FansSignActivitiy.this, data);
                    successView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(FansSignActivitiy.this, msg);
                    finish();
                }
            }
        }.withAnchorId(anchorId);
    }
}
