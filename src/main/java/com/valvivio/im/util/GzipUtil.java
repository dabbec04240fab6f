/*
 * Converts between strings and gzip bytes in memory, logging any error through SocketLog. compress
 * returns null for null or empty input or on failure. decompress returns an empty string for null
 * input or on failure.
 */
package com.valvivio.im.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩/解压缩
 */
public class GzipUtil {

    private static Gson gson = null;

    /**
     * 压缩字符串
     */
    public static byte[] compress(String input){
        byte[] output = null;
        if (!TextUtils.isEmpty(input)){
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // getBytes uses the platform default charset while decompress decodes UTF-8; on
                // Android the default is UTF-8, so the two match.
                gzip.write(input.getBytes());
                // Closing writes the gzip trailer, so it must come before toByteArray or the bytes
                // would be incomplete.
                gzip.close();

                output = out.toByteArray();
            } catch (Exception e) {
                SocketLog.logException(e);
            }
        }
        return output;
    }

    /**
     * 解压缩字符串
     */
    public static String decompress(byte[] input){
        String output = "";
        if (input != null){
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(input);
                GZIPInputStream gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int offset = -1;
                while ((offset = gunzip.read(buffer))!= -1) {
                    out.write(buffer, 0, offset);
                }
                gunzip.close();

                output = out.toString("UTF-8");
            } catch (Exception e) {
                SocketLog.logException(e);
            }
        }
        return output;
    }
}
