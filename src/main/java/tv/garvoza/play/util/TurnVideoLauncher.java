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
                intent.putExtra("play_type",liveBean.getPlay_type());
                context.startActivity(intent);
            }
        }
    }
}
