package tv.garvoza.play.util;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.TurnVideoPlayActivity;

/**
 * 桥接播放器（预览）
 */

public class TurnVideoLauncher {

    /**
     * 启动桥接播放（观看）
     */
    public static void startTurnVideo(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            // Only live type 3 is launched; any other type or a null bean does nothing.
            if (liveBean.getLivetype() == 3) {
                Intent intent = new Intent(context,TurnVideoPlayActivity.class);
                // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP reuses an
                // existing instance in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("bean", (Parcelable) liveBean);
                // The room reads its type from the bean; a finance-course room (play_type 1) sells
                // the course of this same bean.
                intent.putExtra("finance_bean", (Parcelable) liveBean);
                context.startActivity(intent);
            }
        }
    }
}
