package tv.garvoza.play.reflex.stats;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Counts a user action with the share module's analytics helper. The helper is looked up by name,
 * so the live room has no compile-time dependency on that module; when it is absent the event is
 * dropped.
 */
public class ActionReporter {

    private static final String REPORTER_CLASS = "tv.yixia.share.umeng.UmengUtil";

    public static void report(Context context, String type, String eventName) {
        try {
            Class<?> reporter = Class.forName(REPORTER_CLASS);
            Method method = reporter.getMethod("reportToUmengByType", Context.class, String.class, String.class);
            method.invoke(null, context, type, eventName);
        } catch (Exception e) {
            // Analytics are optional; the action itself goes on.
        }
    }
}
