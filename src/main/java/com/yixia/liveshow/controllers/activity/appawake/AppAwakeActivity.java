/*
 * Handles VIEW intents that wake the app from a URI: it reads a type parameter and an optional raw
 * payload from the URI, passes both to AppPushActivity and finishes itself. A VIEW intent with no
 * data URI just finishes, and intents with any other action are not handled here.
 */
package com.yixia.liveshow.controllers.activity.appawake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveshow.controllers.activity.AppPushActivity;
import com.yixia.liveshow.utils.UmengEventReporter;

public class AppAwakeActivity extends AppCompatActivity {

    private String type;
    private String pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logDebug("appAwakeActivity ");

        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri_data = intent.getData();
            DebugLog.logWithTag("liveshow", "received Uri=" + uri_data);
            if (uri_data == null) {
                finish();
                return;
            }

            String uri_str = uri_data.toString();
            String[]   dataArray  = uri_str.split("&dataStr=");
            if (dataArray.length > 0){
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
                // No parameter is registered, so unregistered ones must be allowed or
                // getValue("type") would return null; the all-but-NUL sanitizer keeps the other
                // characters of the value.
                urlQuerySanitizer.setAllowUnregisteredParamaters(true);
                urlQuerySanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
                String uri_decoder = Uri.decode(dataArray[0]);
                urlQuerySanitizer.parseUrl(uri_decoder);
                type = urlQuerySanitizer.getValue("type");
                if (dataArray.length > 1) {
                    pushData = dataArray[1];
                }

                // The title is passed as empty, and this activity finishes right after starting
                // the push screen; the log and the event report follow.
                openGameFromMessage(this, type, pushData, "");

                finish();

                DebugLog.log("jump to pushActivity:type=" + type );
                UmengEventReporter.reportEvent(this, "AppAwakeFromweb", "AppAwakeFromweb");
            }else{
                finish();
            }
        }
    }

    /**
     * Builds an explicit intent for AppPushActivity with the keys t, d and LIVESHOW_PUSH_TITLE and
     * the action liveshow_push_action; a null payload becomes a null extra.
     */
    public void openGameFromMessage(Context context, String type, String pushData, String title) {
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", type);
        intent.putExtra("d", pushData);
        intent.putExtra("LIVESHOW_PUSH_TITLE", title);
        intent.setAction("liveshow_push_action");
        context.startActivity(intent);
    }

}
