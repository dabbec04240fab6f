/*
 * Looks up a progress text, a wave view and a task-complete view inside the given root and keeps a
 * reference to each, together with two flags that start false.
 */
package tv.garvoza.play.panel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.view.WaveView;

public class AnchorLevelView {

    @NonNull
    private View root;

    private boolean progressReady = false;
    private boolean taskDone = false;

    @NonNull
    private TextView progressText;
    @NonNull
    private WaveView waveView;
    @NonNull
    private View taskCompleteView;

    /**
     * The root must contain all three ids; each lookup is made once, here, and the results are
     * kept for the object's lifetime.
     */
    public AnchorLevelView(@NonNull View root) {
        this.root = root;
        progressText = this.root.findViewById(R.id.open_anchor_level_progress);
        waveView = this.root.findViewById(R.id.wave_view);
        taskCompleteView = this.root.findViewById(R.id.open_anchor_level_task_complete);
    }

}
