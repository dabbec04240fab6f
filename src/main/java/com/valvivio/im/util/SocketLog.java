/*
 * Writes Android log lines prefixed with the caller's file, line and method, found by walking the
 * stack past SocketLog's own frames. All output is gated by isLoggable against minLevel.
 */
package com.valvivio.im.util;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志
 *
 */
public class SocketLog {

    /**
     * 100 sits above Android's Log level constants, so isLoggable is false for VERBOSE and INFO,
     * and log and logException return at once unless this is lowered.
     */
    private static int minLevel = 100;

    public static void log(String msg, Object... args) {
        if (!isLoggable(Log.VERBOSE)) return;
        if (args != null) {
            // Routing: log("Conn", "up") logs "up" under tag Conn. log("id=%s", 7) has one
            // argument, so it logs "7" under tag "id=%s". log("a %s %s", 1, 2) logs "a 1 2" under
            // SocketLog. log("Conn", 1, 2) logs "[1, 2]" under Conn.
            if (args.length == 1) {
                Log.i(msg, formatMessage(String.valueOf(args[0]), null));
            } else if (args.length == 0 || msg.contains("%s")) {
                Log.i("SocketLog", formatMessage(msg, args));
            } else {
                Log.i(msg, formatMessage(Arrays.toString(args), null));
            }
        } else
            Log.i("SocketLog", formatMessage(msg, null));
    }

    public static void logException(Throwable ex) {
        if (!isLoggable(Log.INFO))
            return;
        ex.printStackTrace();
    }

    public static boolean isLoggable(int level) {
        return level >= minLevel;
    }

    private static String formatMessage(String msg, Object[] args) {
        try {
            if (args != null && args.length > 0) msg = String.format(msg, args);
        } catch (Exception e) {
            // A pattern that does not match its arguments replaces the message with the exception
            // text instead of throwing.
            msg = e.toString();
        }
        return buildMessage(msg);
    }

    private static StackTraceElement getCallerElement() {
        final StackTraceElement[] callStack = new Exception().getStackTrace();
        final String selfName = SocketLog.class.getSimpleName();
        int i = 0;
        for (StackTraceElement element : callStack) {
            if (element.getFileName().startsWith(selfName))
                i++;
            else
                break;
        }
        return callStack[i];
    }

    private static String buildMessage(String msg) {
        final StackTraceElement caller = getCallerElement();
        return new StringBuilder().append('[').append(caller.getFileName())
                .append('|').append(caller.getLineNumber()).append('|')
                .append(caller.getMethodName()).append("] ").append(msg).toString();
    }
}
