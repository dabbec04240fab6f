/*
 * Bare activity with no layout or behavior beyond the default onCreate.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Bundle;

public class GeTuiTestActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
