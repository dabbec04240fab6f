/*
 * Builds a token from a member id, a device token and the current time. The three are concatenated
 * and passed through FileNameUtil.getFileName, and the result replaces the token field.
 */
package tv.garvoza.play.api;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.util.FileNameUtil;

/**
 * 令牌
 */

public class TokenGenerator {

    private String token;
    private Gson gson = new Gson();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void refreshToken(final long memberid, @NonNull final String devicetoken) {
        long timeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(memberid)
                .append(devicetoken)
                .append(timeMillis);
        String md5Str = sb.toString();
        // The current milliseconds are part of the input, so two calls with the same memberid and
        // devicetoken give different input strings.
        token = FileNameUtil.getFileName(md5Str);

    }

}
