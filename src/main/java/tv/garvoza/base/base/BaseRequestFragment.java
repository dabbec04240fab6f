/*
 * Defers a subclass's loadData until about 200 ms after its view is first created, doing the wait
 * on a background thread and the load back on the UI thread.
 */
package tv.garvoza.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRequestFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before super.onCreateView runs, so the delay starts only when no root view
        // existed yet; a kept root view gets no reload.
        boolean isFirst = rootView == null;
        View rl = super.onCreateView(inflater, container, savedInstanceState);
        if (isFirst) {
            delayLoad();
        }
        return rl;
    }

    private void delayLoad() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only prints a trace; the load still goes ahead.
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // the fragment may have been detached during the delay
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }.start();
    }

    protected abstract void loadData();

}
