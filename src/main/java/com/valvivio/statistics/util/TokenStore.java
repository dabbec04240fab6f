/*
 * Holds a token in memory and in a stat.token file inside a ".stat" folder of the internal cache.
 * getToken reads the file only when no token is held in memory. saveToken updates memory first,
 * then overwrites the file.
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

public class TokenStore {

    private volatile static TokenStore instance;
    @Nullable
    private String token;

    public static TokenStore getInstance() {
        if (instance == null) {
            synchronized (TokenStore.class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }

    private void setToken(@NonNull String token) {
        this.token = token;
    }

    @Nullable
    public String getToken(@NonNull Context context) {
        // An empty token triggers a re-read, so a missing file is checked again on each call.
        if (TextUtils.isEmpty(token)) {
            token = readStoredToken(context);
        }
        Logger.debug("getToken : " + token);
        return token;
    }

    public boolean hasToken(@NonNull Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    @Nullable
    private static String readStoredToken(@NonNull Context context) {
        String filePath = tokenFilePath(context);
        return readTokenFile(filePath);
    }

    @NonNull
    private static String tokenFilePath(@NonNull Context context) {
        // Always the internal cache, unlike StatDirs, which may pick external storage, so this
        // file can sit apart from stat.aid and stat.iid.
        return context.getCacheDir().getAbsolutePath() + File.separator + ".stat"
                + File.separator + "stat.token";
    }

    @Nullable
    private static String readTokenFile(@NonNull String filePath) {
        return FileUtil.readFile(new File(filePath), "");
    }

    public void saveToken(@NonNull Context context, @NonNull String token) {
        setToken(token);
        // FileUtil creates a missing .stat folder; the write result is ignored, and the token
        // still lives in memory for this process.
        FileUtil.writeFile(tokenFilePath(context), token);
    }
}
