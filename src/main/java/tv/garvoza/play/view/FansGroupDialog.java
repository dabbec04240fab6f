package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.yixia.base.util.ToastUtil;

import tv.garvoza.play.R;
import tv.garvoza.play.api.GroupFansRequest;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * Half-page fans group of the room's anchor, opened from the header's fans button: the group
 * head (tap opens TrueLoveActivity), the viewer's fans degree and today's tasks, loaded from
 * /group/api/group_info_fans (full_screen 0). type 0 is the fans group, 1 the super fans group;
 * the super group shows the head without its fans list.
 */
public class FansGroupDialog extends Dialog {
    private final Context roomContext;
    private final long memberId;
    private final int type;
    private String scidString;
    private long scid;
    private int scidStatus;
    private FansGroupHeadView headView;
    private FansDegreeView degreeView;
    private FansTaskView taskView;

    public FansGroupDialog(Context context, int theme, long memberId, int type) {
        super(context, theme);
        this.roomContext = context;
        this.memberId = memberId;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the room's context, not the dialog's themed wrapper: the group head starts
        // the name editor for a result from its context.
        setContentView(LayoutInflater.from(roomContext).inflate(R.layout.dialog_fans_group, null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headView = (FansGroupHeadView) findViewById(R.id.view_fansgroup);
        degreeView = (FansDegreeView) findViewById(R.id.view_fansdegree);
        taskView = (FansTaskView) findViewById(R.id.view_fanstask);
        if (type == 1) {
            headView.lockFansList();
        }
        loadFans();
    }

    /** The room the dialog was opened from (its scid as text and number, and its live status). */
    public void setScidInfo(String scidString, long scid, int scidStatus) {
        this.scidString = scidString;
        this.scid = scid;
        this.scidStatus = scidStatus;
    }

    private void loadFans() {
        new GroupFansRequest() {
            @Override
            public void onFinish(boolean success, String message, LoveFansBean data) {
                if (!isShowing()) {
                    return;
                }
                if (success && data != null) {
                    headView.setBean(data);
                    degreeView.setBean(data);
                    taskView.setBean(data);
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.requestFans(String.valueOf(memberId), "0");
    }
}
