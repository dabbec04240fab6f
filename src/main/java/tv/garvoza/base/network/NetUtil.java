/*
 * Two network helpers: readAll drains a stream into a byte array 1024 bytes at a time, and
 * isNetworkAvailable checks the active connection.
 */
package tv.garvoza.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetUtil {

    /**
     * Reads until -1 and leaves the stream open for the caller to close; an empty stream gives an
     * empty array.
     */
    public byte[] readAll(InputStream is) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;

        while(true){
            len = is.read(buf);
            if(len == -1){
                break;
            }
            bos.write(buf, 0, len);
            bos.flush();
        }

        bos.close();

        return bos.toByteArray();

    }

    /**
     * 判断是否有网络连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return activeNetwork != null ? activeNetwork.isAvailable() : false;
    }
}
