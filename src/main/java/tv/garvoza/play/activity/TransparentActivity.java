package tv.garvoza.play.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Blank, see-through page that AdvertisingView starts just before the push-link page
 * (action tv.garvoza.GetPushInfoActivity), so that page opens over a new task entry rather than
 * over the room. It closes itself at once. Written for the rebuild (the original class is missing).
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
