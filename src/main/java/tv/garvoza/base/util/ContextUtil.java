package tv.garvoza.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for code that has none at hand, and the activity in front.
 * BaseApplication calls init once at start.
 */
public class ContextUtil {
    private static final ContextUtil instance = new ContextUtil();

    private Application application;
    private WeakReference<Activity> current;

    public static ContextUtil getInstance() {
        return instance;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application && instance.application != app) {
            instance.application = (Application) app;
            instance.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    instance.current = new WeakReference<>(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    instance.current = new WeakReference<>(activity);
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    if (instance.current != null && instance.current.get() == activity) {
                        instance.current = null;
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                    if (instance.current != null && instance.current.get() == activity) {
                        instance.current = null;
                    }
                }
            });
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public static Activity getTopActivity() {
        return instance.current != null ? instance.current.get() : null;
    }

    /**
     * The activity in front if there is one, else the application context.
     */
    public static Context getCurrentContext() {
        Activity activity = instance.current != null ? instance.current.get() : null;
        return activity != null ? activity : instance.application;
    }
}
